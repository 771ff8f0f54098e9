/*
 * Holds hard-coded lookup tables for the EJB types and answers static queries on them: prefixed
 * name to bare type name, name to package, name to JNDI key, and single steps or whole walks along
 * a chain of linked type names. populate() builds all seven collections at once when the class
 * loads; each getter still checks its own collection and calls populate() while that is null.
 * getJNDIName first walks the chain through getLastChild and only then looks the result up in
 * jndiMap. A missing key gives "" from getUniqueNane and getJNDIName, but
 * null from getPackage, getChild and getParent.
 */
package telnebex.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 This class provides static information about the EJB documentation types
 */
public class ClassDescription {

/**
 * Every name populate adds, in insertion order and with repeats: "Resource" appears three times,
 * "Study" five times (once more for its EJB block), "Dataset" and "Variable" twice each, so
 * callers must not treat it as a set.
 */
static Vector cls;
/**
 * Maps a prefixed name such as "aAgreementEJB" to the bare type "Agreement"; read only by
 * getUniqueNane.
 */
private static Hashtable map;
/**
 * Four keys per type lead to the same package: the prefixed name, the plain EJB name, the package
 * name itself, and a qualified key such as "ACU.AgreementEJB" or "common.ConceptEJB".
 */
private static Hashtable packages;
/**
 * Maps a name to the next name in its chain. A key put more than once keeps only its last value,
 * so "Resource" ends mapped to "Person" and "Study" to "Study2".
 */
private static Hashtable parenthood;
/**
 * Reverse of parenthood, keyed by the value, so links that parenthood overwrote survive here:
 * "DCResource", "Organisation" and "Person" all map back to "Resource". So
 * getChild(getParent("DCResource")) gives "Person", not "DCResource".
 */
private static Hashtable childhood;
/**
 * One plain EJB name per type, such as "AgreementEJB", with no repeats and no chain names.
 */
private static Vector tables;
/**
 * Maps the plain EJB name to its prefixed form, e.g. "AgreementEJB" to "aAgreementEJB"; read only
 * by getJNDIName after the chain walk.
 */
private static Hashtable jndiMap;


// Vector with all xxxEJB names with the xxxEJB coded string
public static Vector getEJBObjects() {
    // Returns the Vector held in the field itself, so elements a caller adds or removes show up in
    // every later call until populate runs again.
    if (cls == null) populate();
    return cls;
}


// will return the unique name for the EJB object
// and "" if failed
public static String getUniqueNane(String name ) {
    // The try catches the NullPointerException that Hashtable.get throws for a null name, prints
    // its stack trace and falls through to "".
    try {
        if (map == null) populate();
        // Only prefixed names are keys here: "aAgreementEJB" gives "Agreement", while the plain
        // "AgreementEJB" finds nothing and returns "".
        String str = (String) map.get(name);
        if (str == null) return "";
        return str;
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return "";
}


// will return the package name for the EJB object
public static String getPackage(String cls) {
    // Unlike getUniqueNane there is no try, so a null argument throws NullPointerException, and an
    // unknown name returns null rather than "". Example: "common.ConceptEJB" and "cConceptEJB"
    // both give "telnebex.ejbean.common".
    if (packages == null) populate();
    return (String) packages.get(cls);
}


// Return the top of the family tree
public static String getLastChild(String parent) {

    // Starts from the given name and follows parenthood until a name has no entry, returning the
    // last name reached; a name with no entry at all comes back unchanged. A null argument throws
    // NullPointerException from Hashtable.get.
    if (parenthood == null) populate();
    String child = parent;
    parent = (String) parenthood.get(parent);

    // while there more generations to be found
    while(parent != null) {
	child = parent;
	parent = (String) parenthood.get(parent);
    }

    return child;
}


// Return the child type
public static String getChild(String parent) {

    // Takes one step only. Because parenthood keeps the last put, getChild("Resource") returns
    // "Person" even though "DCResource" and "Organisation" were linked to it first; names without
    // an entry return null.
    if (parenthood == null) populate();
    return (String) parenthood.get(parent);
}


/**
 * One reverse step through childhood, e.g. "Study3" gives "Study" and "EGMSResource" gives
 * "DCResource"; returns null when the name is not a key.
 */
public static String getParent(String child) {

    if (childhood == null) populate();
    return (String) childhood.get(child);
}


/**
 * Returns the live Vector of plain EJB names, filled lazily like the other getters.
 */
public static Vector getTables() {
    if (tables == null) populate();
    return tables;
}

public static String getJNDIName(String name) {

    try {
	if (jndiMap == null) populate();

	// The name is replaced by the end of its chain before the lookup, so only names with no
	// parenthood entry reach jndiMap unchanged. "StudyEJB" has none and gives "fStudyEJB"; "Study"
	// becomes "Study2", which jndiMap lacks, so "" is returned. A null name fails inside
	// getLastChild and is caught below, also giving "".
	name = getLastChild(name);

        String str = (String) jndiMap.get(name);
        if (str == null) return "";
        return str;
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return "";
}




// Filled once when the class is loaded, which the JVM finishes before any other thread can call a
// getter, so no getter sees a table that is only partly filled.
static {
    populate();
}

// hardcoded data start here
static void populate() {

    // Fresh collections are assigned before anything is added, so calling populate again discards
    // all earlier contents, including any edits made through the Vectors returned by getEJBObjects
    // and getTables.
    cls = new Vector();
    map = new Hashtable();
    jndiMap = new Hashtable();
    packages = new Hashtable();
    parenthood = new Hashtable();
    childhood = new Hashtable();
    tables = new Vector();

    // Each EJB type block adds the plain and prefixed names to cls, the plain name to tables,
    // prefixed to bare name in map, plain to prefixed in jndiMap, and four package keys. The
    // prefix letter follows the package: "a" for acu, "c" for common, "x" for cosmos, "f" for
    // faster, "h" for hc.
    cls.addElement("AgreementEJB");
    cls.addElement("aAgreementEJB");
    tables.addElement("AgreementEJB");
    map.put("aAgreementEJB", "Agreement");
    jndiMap.put("AgreementEJB", "aAgreementEJB");
    packages.put("aAgreementEJB", "telnebex.ejbean.acu");
    packages.put("AgreementEJB", "telnebex.ejbean.acu");
    // Every block of the same package puts this self-mapping again; Hashtable.put just replaces it
    // with an equal value, so the repeats change nothing, and getPackage of a package name returns
    // that name.
    packages.put("telnebex.ejbean.acu", "telnebex.ejbean.acu");
    packages.put("ACU.AgreementEJB", "telnebex.ejbean.acu");

    cls.addElement("ProjectEJB");
    cls.addElement("aProjectEJB");
    tables.addElement("ProjectEJB");
    map.put("aProjectEJB", "Project");
    jndiMap.put("ProjectEJB", "aProjectEJB");
    packages.put("aProjectEJB", "telnebex.ejbean.acu");
    packages.put("ProjectEJB", "telnebex.ejbean.acu");
    packages.put("telnebex.ejbean.acu", "telnebex.ejbean.acu");
    packages.put("ACU.ProjectEJB", "telnebex.ejbean.acu");

    cls.addElement("PurposeEJB");
    cls.addElement("aPurposeEJB");
    tables.addElement("PurposeEJB");
    map.put("aPurposeEJB", "Purpose");
    jndiMap.put("PurposeEJB", "aPurposeEJB");
    packages.put("aPurposeEJB", "telnebex.ejbean.acu");
    packages.put("PurposeEJB", "telnebex.ejbean.acu");
    packages.put("telnebex.ejbean.acu", "telnebex.ejbean.acu");
    packages.put("ACU.PurposeEJB", "telnebex.ejbean.acu");

    cls.addElement("RoleEJB");
    cls.addElement("aRoleEJB");
    tables.addElement("RoleEJB");
    map.put("aRoleEJB", "Role");
    jndiMap.put("RoleEJB", "aRoleEJB");
    packages.put("aRoleEJB", "telnebex.ejbean.acu");
    packages.put("RoleEJB", "telnebex.ejbean.acu");
    packages.put("telnebex.ejbean.acu", "telnebex.ejbean.acu");
    packages.put("ACU.RoleEJB", "telnebex.ejbean.acu");

    cls.addElement("UserEJB");
    cls.addElement("aUserEJB");
    tables.addElement("UserEJB");
    map.put("aUserEJB", "User");
    jndiMap.put("UserEJB", "aUserEJB");
    packages.put("aUserEJB", "telnebex.ejbean.acu");
    packages.put("UserEJB", "telnebex.ejbean.acu");
    packages.put("telnebex.ejbean.acu", "telnebex.ejbean.acu");
    packages.put("ACU.UserEJB", "telnebex.ejbean.acu");

    cls.addElement("ConceptEJB");
    cls.addElement("cConceptEJB");
    tables.addElement("ConceptEJB");
    map.put("cConceptEJB", "Concept");
    jndiMap.put("ConceptEJB", "cConceptEJB");
    packages.put("cConceptEJB", "telnebex.ejbean.common");
    packages.put("ConceptEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.ConceptEJB", "telnebex.ejbean.common");

    cls.addElement("EGMSResourceEJB");
    cls.addElement("cEGMSResourceEJB");
    tables.addElement("EGMSResourceEJB");
    map.put("cEGMSResourceEJB", "EGMSResource");
    jndiMap.put("EGMSResourceEJB", "cEGMSResourceEJB");
    packages.put("cEGMSResourceEJB", "telnebex.ejbean.common");
    packages.put("EGMSResourceEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.EGMSResourceEJB", "telnebex.ejbean.common");

    // Chain entries add a name to cls and link it in parenthood and childhood only; they add
    // nothing to tables, map, jndiMap or packages, so getPackage returns null and getUniqueNane ""
    // for names such as "EGMSResource".
    cls.addElement("EGMSResource");

    parenthood.put("EGMSResource", "EGMSResource2");
    childhood.put("EGMSResource2", "EGMSResource");

    cls.addElement("DCResource");

    // Together with the link above this forms DCResource to EGMSResource to EGMSResource2, so
    // getLastChild("DCResource") returns "EGMSResource2".
    parenthood.put("DCResource", "EGMSResource");
    childhood.put("EGMSResource", "DCResource");

    cls.addElement("Resource");

    // First of three puts for "Resource"; the later links to "Organisation" and "Person" overwrite
    // it in parenthood, while childhood still maps "DCResource" back to "Resource".
    parenthood.put("Resource", "DCResource");
    childhood.put("DCResource", "Resource");

    cls.addElement("EventEJB");
    cls.addElement("cEventEJB");
    tables.addElement("EventEJB");
    map.put("cEventEJB", "Event");
    jndiMap.put("EventEJB", "cEventEJB");
    packages.put("cEventEJB", "telnebex.ejbean.common");
    packages.put("EventEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.EventEJB", "telnebex.ejbean.common");

    cls.addElement("GeographicalUnitEJB");
    cls.addElement("cGeographicalUnitEJB");
    tables.addElement("GeographicalUnitEJB");
    map.put("cGeographicalUnitEJB", "GeographicalUnit");
    jndiMap.put("GeographicalUnitEJB", "cGeographicalUnitEJB");
    packages.put("cGeographicalUnitEJB", "telnebex.ejbean.common");
    packages.put("GeographicalUnitEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.GeographicalUnitEJB", "telnebex.ejbean.common");

    cls.addElement("NSDStatEngineEJB");
    cls.addElement("cNSDStatEngineEJB");
    tables.addElement("NSDStatEngineEJB");
    map.put("cNSDStatEngineEJB", "NSDStatEngine");
    jndiMap.put("NSDStatEngineEJB", "cNSDStatEngineEJB");
    packages.put("cNSDStatEngineEJB", "telnebex.ejbean.common");
    packages.put("NSDStatEngineEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.NSDStatEngineEJB", "telnebex.ejbean.common");

    cls.addElement("OrganisationEJB");
    cls.addElement("cOrganisationEJB");
    tables.addElement("OrganisationEJB");
    map.put("cOrganisationEJB", "Organisation");
    jndiMap.put("OrganisationEJB", "cOrganisationEJB");
    packages.put("cOrganisationEJB", "telnebex.ejbean.common");
    packages.put("OrganisationEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.OrganisationEJB", "telnebex.ejbean.common");

    cls.addElement("Resource");

    // Replaces the "DCResource" link for "Resource", and is itself replaced by the "Person" link
    // further down.
    parenthood.put("Resource", "Organisation");
    childhood.put("Organisation", "Resource");

    cls.addElement("PersonEJB");
    cls.addElement("cPersonEJB");
    tables.addElement("PersonEJB");
    map.put("cPersonEJB", "Person");
    jndiMap.put("PersonEJB", "cPersonEJB");
    packages.put("cPersonEJB", "telnebex.ejbean.common");
    packages.put("PersonEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.PersonEJB", "telnebex.ejbean.common");

    cls.addElement("Resource");

    // Last put for "Resource", so this is the link getChild and getLastChild see:
    // getLastChild("Resource") returns "Person".
    parenthood.put("Resource", "Person");
    childhood.put("Person", "Resource");

    cls.addElement("ServerEJB");
    cls.addElement("cServerEJB");
    tables.addElement("ServerEJB");
    map.put("cServerEJB", "Server");
    jndiMap.put("ServerEJB", "cServerEJB");
    packages.put("cServerEJB", "telnebex.ejbean.common");
    packages.put("ServerEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.ServerEJB", "telnebex.ejbean.common");

    cls.addElement("StatementEJB");
    cls.addElement("cStatementEJB");
    tables.addElement("StatementEJB");
    map.put("cStatementEJB", "Statement");
    jndiMap.put("StatementEJB", "cStatementEJB");
    packages.put("cStatementEJB", "telnebex.ejbean.common");
    packages.put("StatementEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.StatementEJB", "telnebex.ejbean.common");

    cls.addElement("StatFormatEJB");
    cls.addElement("cStatFormatEJB");
    tables.addElement("StatFormatEJB");
    map.put("cStatFormatEJB", "StatFormat");
    jndiMap.put("StatFormatEJB", "cStatFormatEJB");
    packages.put("cStatFormatEJB", "telnebex.ejbean.common");
    packages.put("StatFormatEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.StatFormatEJB", "telnebex.ejbean.common");

    cls.addElement("TermEJB");
    cls.addElement("cTermEJB");
    tables.addElement("TermEJB");
    map.put("cTermEJB", "Term");
    jndiMap.put("TermEJB", "cTermEJB");
    packages.put("cTermEJB", "telnebex.ejbean.common");
    packages.put("TermEJB", "telnebex.ejbean.common");
    packages.put("telnebex.ejbean.common", "telnebex.ejbean.common");
    packages.put("common.TermEJB", "telnebex.ejbean.common");

    // Cosmos types use a plain name starting with "cosmos" and the prefix "x"; map drops both,
    // giving "CodeList", and the qualified package key is "cosmos.cosmosCodeListEJB".
    cls.addElement("cosmosCodeListEJB");
    cls.addElement("xcosmosCodeListEJB");
    tables.addElement("cosmosCodeListEJB");
    map.put("xcosmosCodeListEJB", "CodeList");
    jndiMap.put("cosmosCodeListEJB", "xcosmosCodeListEJB");
    packages.put("xcosmosCodeListEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosCodeListEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosCodeListEJB", "telnebex.ejbean.cosmos");

    cls.addElement("cosmosIPISDatasetEJB");
    cls.addElement("xcosmosIPISDatasetEJB");
    tables.addElement("cosmosIPISDatasetEJB");
    map.put("xcosmosIPISDatasetEJB", "IPISDataset");
    jndiMap.put("cosmosIPISDatasetEJB", "xcosmosIPISDatasetEJB");
    packages.put("xcosmosIPISDatasetEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosIPISDatasetEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosIPISDatasetEJB", "telnebex.ejbean.cosmos");

    cls.addElement("Dataset");

    // This "Dataset" link is overwritten later by "Dataset" to "Study"; only childhood keeps
    // "IPISDataset" mapped back to "Dataset".
    parenthood.put("Dataset", "IPISDataset");
    childhood.put("IPISDataset", "Dataset");

    cls.addElement("cosmosRowEJB");
    cls.addElement("xcosmosRowEJB");
    tables.addElement("cosmosRowEJB");
    map.put("xcosmosRowEJB", "Row");
    jndiMap.put("cosmosRowEJB", "xcosmosRowEJB");
    packages.put("xcosmosRowEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosRowEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosRowEJB", "telnebex.ejbean.cosmos");

    cls.addElement("cosmosValueEJB");
    cls.addElement("xcosmosValueEJB");
    tables.addElement("cosmosValueEJB");
    map.put("xcosmosValueEJB", "Value");
    jndiMap.put("cosmosValueEJB", "xcosmosValueEJB");
    packages.put("xcosmosValueEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosValueEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosValueEJB", "telnebex.ejbean.cosmos");

    cls.addElement("cosmosValueDomainEJB");
    cls.addElement("xcosmosValueDomainEJB");
    tables.addElement("cosmosValueDomainEJB");
    map.put("xcosmosValueDomainEJB", "ValueDomain");
    jndiMap.put("cosmosValueDomainEJB", "xcosmosValueDomainEJB");
    packages.put("xcosmosValueDomainEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosValueDomainEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosValueDomainEJB", "telnebex.ejbean.cosmos");

    cls.addElement("cosmosVariableEJB");
    cls.addElement("xcosmosVariableEJB");
    tables.addElement("cosmosVariableEJB");
    map.put("xcosmosVariableEJB", "Variable");
    jndiMap.put("cosmosVariableEJB", "xcosmosVariableEJB");
    packages.put("xcosmosVariableEJB", "telnebex.ejbean.cosmos");
    packages.put("cosmosVariableEJB", "telnebex.ejbean.cosmos");
    packages.put("telnebex.ejbean.cosmos", "telnebex.ejbean.cosmos");
    packages.put("cosmos.cosmosVariableEJB", "telnebex.ejbean.cosmos");

    cls.addElement("CatalogEJB");
    cls.addElement("fCatalogEJB");
    tables.addElement("CatalogEJB");
    map.put("fCatalogEJB", "Catalog");
    jndiMap.put("CatalogEJB", "fCatalogEJB");
    packages.put("fCatalogEJB", "telnebex.ejbean.faster");
    packages.put("CatalogEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.CatalogEJB", "telnebex.ejbean.faster");

    cls.addElement("CategoryStatisticEJB");
    cls.addElement("fCategoryStatisticEJB");
    tables.addElement("CategoryStatisticEJB");
    map.put("fCategoryStatisticEJB", "CategoryStatistic");
    jndiMap.put("CategoryStatisticEJB", "fCategoryStatisticEJB");
    packages.put("fCategoryStatisticEJB", "telnebex.ejbean.faster");
    packages.put("CategoryStatisticEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.CategoryStatisticEJB", "telnebex.ejbean.faster");

    cls.addElement("CubeEJB");
    cls.addElement("fCubeEJB");
    tables.addElement("CubeEJB");
    map.put("fCubeEJB", "Cube");
    jndiMap.put("CubeEJB", "fCubeEJB");
    packages.put("fCubeEJB", "telnebex.ejbean.faster");
    packages.put("CubeEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.CubeEJB", "telnebex.ejbean.faster");

    cls.addElement("Cube");

    // "Cube2" has no entry of its own, so getLastChild("Cube") returns "Cube2" and
    // getParent("Cube2") returns "Cube".
    parenthood.put("Cube", "Cube2");
    childhood.put("Cube2", "Cube");

    cls.addElement("DatafileEJB");
    cls.addElement("fDatafileEJB");
    tables.addElement("DatafileEJB");
    map.put("fDatafileEJB", "Datafile");
    jndiMap.put("DatafileEJB", "fDatafileEJB");
    packages.put("fDatafileEJB", "telnebex.ejbean.faster");
    packages.put("DatafileEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.DatafileEJB", "telnebex.ejbean.faster");

    cls.addElement("Datafile");

    parenthood.put("Datafile", "Datafile2");
    childhood.put("Datafile2", "Datafile");

    cls.addElement("DimensionEJB");
    cls.addElement("fDimensionEJB");
    tables.addElement("DimensionEJB");
    map.put("fDimensionEJB", "Dimension");
    jndiMap.put("DimensionEJB", "fDimensionEJB");
    packages.put("fDimensionEJB", "telnebex.ejbean.faster");
    packages.put("DimensionEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.DimensionEJB", "telnebex.ejbean.faster");

    cls.addElement("MeasureEJB");
    cls.addElement("fMeasureEJB");
    tables.addElement("MeasureEJB");
    map.put("fMeasureEJB", "Measure");
    jndiMap.put("MeasureEJB", "fMeasureEJB");
    packages.put("fMeasureEJB", "telnebex.ejbean.faster");
    packages.put("MeasureEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.MeasureEJB", "telnebex.ejbean.faster");

    cls.addElement("RangeEJB");
    cls.addElement("fRangeEJB");
    tables.addElement("RangeEJB");
    map.put("fRangeEJB", "Range");
    jndiMap.put("RangeEJB", "fRangeEJB");
    packages.put("fRangeEJB", "telnebex.ejbean.faster");
    packages.put("RangeEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.RangeEJB", "telnebex.ejbean.faster");

    cls.addElement("SectionEJB");
    cls.addElement("fSectionEJB");
    tables.addElement("SectionEJB");
    map.put("fSectionEJB", "Section");
    jndiMap.put("SectionEJB", "fSectionEJB");
    packages.put("fSectionEJB", "telnebex.ejbean.faster");
    packages.put("SectionEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.SectionEJB", "telnebex.ejbean.faster");

    cls.addElement("SeriesEJB");
    cls.addElement("fSeriesEJB");
    tables.addElement("SeriesEJB");
    map.put("fSeriesEJB", "Series");
    jndiMap.put("SeriesEJB", "fSeriesEJB");
    packages.put("fSeriesEJB", "telnebex.ejbean.faster");
    packages.put("SeriesEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.SeriesEJB", "telnebex.ejbean.faster");

    cls.addElement("StudyEJB");
    cls.addElement("fStudyEJB");
    tables.addElement("StudyEJB");
    map.put("fStudyEJB", "Study");
    jndiMap.put("StudyEJB", "fStudyEJB");
    packages.put("fStudyEJB", "telnebex.ejbean.faster");
    packages.put("StudyEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.StudyEJB", "telnebex.ejbean.faster");

    cls.addElement("Study");

    // Four puts for "Study" run from "Study5" down to "Study2"; parenthood keeps only "Study2",
    // while childhood maps all four numbered names back to "Study".
    parenthood.put("Study", "Study5");
    childhood.put("Study5", "Study");

    cls.addElement("Study");

    parenthood.put("Study", "Study4");
    childhood.put("Study4", "Study");

    cls.addElement("Study");

    parenthood.put("Study", "Study3");
    childhood.put("Study3", "Study");

    cls.addElement("Study");

    parenthood.put("Study", "Study2");
    childhood.put("Study2", "Study");

    cls.addElement("Dataset");

    // Joins two links into Dataset to Study to Study2, so getLastChild("Dataset") returns
    // "Study2", and childhood maps "Study" back to "Dataset".
    parenthood.put("Dataset", "Study");
    childhood.put("Study", "Dataset");

    cls.addElement("VariableEJB");
    cls.addElement("fVariableEJB");
    tables.addElement("VariableEJB");
    // Both "fVariableEJB" and "xcosmosVariableEJB" map to "Variable", so getUniqueNane gives the
    // same bare name for the two, while getPackage still tells them apart.
    map.put("fVariableEJB", "Variable");
    jndiMap.put("VariableEJB", "fVariableEJB");
    packages.put("fVariableEJB", "telnebex.ejbean.faster");
    packages.put("VariableEJB", "telnebex.ejbean.faster");
    packages.put("telnebex.ejbean.faster", "telnebex.ejbean.faster");
    packages.put("faster.VariableEJB", "telnebex.ejbean.faster");

    cls.addElement("Variable");

    // Overwritten by the next put, leaving "Variable" linked to "Variable2" in parenthood;
    // childhood keeps both "Variable3" and "Variable2" mapped to "Variable".
    parenthood.put("Variable", "Variable3");
    childhood.put("Variable3", "Variable");

    cls.addElement("Variable");

    parenthood.put("Variable", "Variable2");
    childhood.put("Variable2", "Variable");

    // The hc blocks use the prefix "h" and qualified keys such as "hc.FactsheetEJB".
    cls.addElement("FactsheetEJB");
    cls.addElement("hFactsheetEJB");
    tables.addElement("FactsheetEJB");
    map.put("hFactsheetEJB", "Factsheet");
    jndiMap.put("FactsheetEJB", "hFactsheetEJB");
    packages.put("hFactsheetEJB", "telnebex.ejbean.hc");
    packages.put("FactsheetEJB", "telnebex.ejbean.hc");
    packages.put("telnebex.ejbean.hc", "telnebex.ejbean.hc");
    packages.put("hc.FactsheetEJB", "telnebex.ejbean.hc");

    cls.addElement("TableEJB");
    cls.addElement("hTableEJB");
    tables.addElement("TableEJB");
    map.put("hTableEJB", "Table");
    jndiMap.put("TableEJB", "hTableEJB");
    packages.put("hTableEJB", "telnebex.ejbean.hc");
    packages.put("TableEJB", "telnebex.ejbean.hc");
    packages.put("telnebex.ejbean.hc", "telnebex.ejbean.hc");
    packages.put("hc.TableEJB", "telnebex.ejbean.hc");

    // Last block; no chain entries follow, so the parenthood and childhood contents are final once
    // this block has run.
    cls.addElement("VariableGroupEJB");
    cls.addElement("hVariableGroupEJB");
    tables.addElement("VariableGroupEJB");
    map.put("hVariableGroupEJB", "VariableGroup");
    jndiMap.put("VariableGroupEJB", "hVariableGroupEJB");
    packages.put("hVariableGroupEJB", "telnebex.ejbean.hc");
    packages.put("VariableGroupEJB", "telnebex.ejbean.hc");
    packages.put("telnebex.ejbean.hc", "telnebex.ejbean.hc");
    packages.put("hc.VariableGroupEJB", "telnebex.ejbean.hc");
}
}
