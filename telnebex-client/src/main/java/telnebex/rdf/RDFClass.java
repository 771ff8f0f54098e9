/*
 * Models an RDF schema class stored in an RDFDB and also serves as a Type for method parameters.
 * getRDFClass returns the object already registered for a URL, or builds a new one. Methods and
 * properties are found by searching the database for entries whose domain is this class, and the
 * "all" variants add those of each superclass by walking up the chain. The static fields cache
 * schema resources that init looks up lazily; they are shared by every instance. Subclass checks
 * follow the subClassOf reference upward, comparing IDs.
 */
package telnebex.rdf;

import java.net.URL;
import java.util.Collections;
import java.util.Vector;

import telnebex.api.Parameters;
import telnebex.api.Type;
import telnebex.util.URLUtils;

public class RDFClass extends RDFObject implements Type{

  /**
   * Static, so the first database on which init runs fills these for all instances.
   */
  static RDFClass __property;
  static RDFClass __method;
  static RDFClass __class;
  static RDFProperty __domain;
  static RDFProperty __range;
  static RDFClass __Domain;

  public RDFClass(){
  }

  public RDFClass(RDFDB db,URL url)throws Exception{
    init(db,url);
  }

  public static RDFClass getRDFClass(RDFDB db,String url)throws Exception{
    return getRDFClass(db,new URL(url));
  }

  public static RDFClass getRDFClass(RDFDB db,URL url)throws Exception{
    // An entry already registered for the URL is reused and cast to RDFClass; a new one is built
    // only when the lookup returns null.
    RDFObj type=db.lookup(url);
    if(type==null){
      type=new RDFClass(db,url);
    }

    return (RDFClass)type;
  }


  /** Returns all the methods directly associated with this class.
   ** Methods for superclasses are NOT added to the result.
   ** @return A Vector of the methods associated with this class.
   */
  public Vector getMethods()throws Exception{
    init();
    // Finds the entries whose domain is this class and sorts them with RDFObjComparator.
    Vector methods=getDB().search(__method,__domain,this);
    Collections.sort(methods,new RDFObjComparator());
    return methods;
  }

  /** Returns the methods associated with this class and the
   ** superclasses of this class.
   */
  public Vector getAllMethods()throws Exception{
    Vector methods=getMethods();

    RDFClass cls=this;

    // Stops when retrieveSuperClass returns null; each superclass's own methods are appended, and
    // the whole list is sorted again afterwards.
    while((cls=cls.getDB().retrieveSuperClass(cls))!=null){
      methods.addAll(cls.getMethods());
    }

    Collections.sort(methods,new RDFObjComparator());

    return methods;
  }

  public Vector getProperties()throws Exception{
    init();

    Vector properties=getDB().search(
       __property,
       __domain,
       this);


    Collections.sort(properties,new RDFObjComparator());
    return properties;
  }

  public Vector getAllProperties()throws Exception{
    Vector properties=getProperties();

    RDFClass cls=this;

    while((cls=cls.getDB().retrieveSuperClass(cls))!=null){
      properties.addAll(cls.getProperties());
    }

    Collections.sort(properties,new RDFObjComparator());
    return properties;
  }

  public RDFProperty getProperty(String name)throws Exception{
    return (RDFProperty)getDB().lookup(
      URLUtils.completeURL(getPropertyPrefix(),name));
  }

  public Object getSuperClassRef()throws Exception{
    return get(new URL("http://www.w3.org/TR/1999/PR-rdf-schema-19990303#subClassOf"));
  }

  public RDFClass getSuperClass()throws Exception{
    Object supRef=getSuperClassRef();
    if(supRef==null){return null;}

    // The reference is a URLRef, and get() resolves it to the superclass object.
    return (RDFClass)(  ((URLRef)supRef).get());
  }

  public boolean isSubclassOf(RDFClass superClass)throws Exception{
    RDFClass sup=getSuperClass();

    if(sup==null){return false;}
    // Compares IDs rather than object identity; each recursive call climbs one level until it
    // finds a match or a class without a superclass.
    if(sup.getID().equals(superClass.getID())){return true;}

    return sup.isSubclassOf(superClass);
  }

  public boolean isAssignableFrom(RDFClass cls)throws Exception{
    // True for the same class or any descendant: if B is a subclass of A, A.isAssignableFrom(B)
    // holds, but B.isAssignableFrom(A) does not.
    return cls.getID().equals(getID())||cls.isSubclassOf(this);
  }

  public NSMethod getMethod(String name)throws Exception{
    return (NSMethod)getDB().lookup(
      URLUtils.completeURL(getPropertyPrefix(),name));
  }

  String getPropertyPrefix(){
    return getID().toString()+"#";
  }

  public void init()throws Exception{
    // Each lookup runs only while its field is null, so a resource the database lacks is looked up
    // again on the next call.
    if(__property==null){
      __property=(RDFClass)getDB().lookup(
        "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#Property");
    }
    if(__method==null){
      __method=(RDFClass)getDB().lookup(
        "http://www.telnebex.org/rdf/Method");
    }
    if(__class==null){
      __class=(RDFClass)getDB().lookup(
        "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#Class");
    }
    if(__domain==null){
      __domain=(RDFProperty)getDB().lookup(
        "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#domain");
    }
    if(__range==null){
      __range=(RDFProperty)getDB().lookup(
        "http://www.w3.org/TR/1999/PR-rdf-schema-19990303#range");
    }
    if(__Domain==null){
      __Domain=(RDFClass)getDB().lookup(
        "http://www.telnebex.org/rdf/Domain");
    }
  }

  public String toString(){
    return getID().toString();
  }

  public Object getValue(NSParameter parameter,Parameters params)throws Exception{
    // The parameter's value is taken from params as it is and cast to String, so a non-String
    // value throws ClassCastException.
    return (String)params.get(parameter);
  }
  public String getJavaType(){return "RDFObject";}
  public String getJavaSimpleType(){return getJavaType();}
  public String getFormType(){return "text";}
  public String getStringToTypeOp(){return null;}
  public String getDefaultValue(){return "null";}
  public int needsFormType(){return 2;}
}
