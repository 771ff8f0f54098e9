/*
 * API type IPISDatasetHome (http://www.telnebex.org/rdf/cosmos/IPISDatasetHome): the home (factory) of IPISDataset objects, mapped by InitMappings. Only its class id is used by the
 * client code.
 */
package telnebex.api.cosmos;

import java.net.URL;

import telnebex.rdf.RDFDB;
import telnebex.rdf.RDFObject;

public class IPISDatasetHome extends RDFObject {
    public static String CLASS_ID = "http://www.telnebex.org/rdf/cosmos/IPISDatasetHome";

    public IPISDatasetHome(RDFDB db, URL id) throws Exception {
        init(db, id);
    }
}
