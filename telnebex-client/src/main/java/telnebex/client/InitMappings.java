/*
 * Registers a fixed set of API types with two kinds of database object through two static methods
 * that keep no state and never call each other. loadNSClasses gives a NetDB one relative path per
 * type and passes the caller's cache flag through to Init.loadNSClass unchanged.
 * addDefaultMappings pairs each type's CLASS_ID constant with that type's fully qualified name in
 * an RDFDB. Both lists currently name the same 51 types in the same order, grouped by subpackage,
 * with each plain type followed by its Home counterpart. A caller that wants both registrations
 * must invoke each method itself.
 */
package telnebex.client;

import telnebex.api.NetDB;

/**
 * Loads the namespace and class mapping for the default
 * RDF bindings. Use when you create a new NetDB for getting
 * the default Telnebex API to use.
 * @see telnebex.api.NetDB
 */
public class InitMappings {
	
	/**
	 * Makes one Init.loadNSClass call per type, 102 in all, strictly in the order written. Each
	 * path matches a class name under telnebex.api with slashes in place of dots, so
	 * "faster/Study2" lines up with telnebex.api.faster.Study2 in addDefaultMappings. Every call
	 * can throw, and nothing here catches, so the first failure ends the method. Calls above it
	 * have already run and calls below it never do, which can leave db partly loaded. The same
	 * list is walked whether useCache is true or false; only Init gives the flag any effect.
	 */
	public static void loadNSClasses(NetDB db, boolean useCache) throws Exception {
		// Group under acu, five pairs, each path immediately followed by its Home path as in every
		// group below. These paths are plain strings, so the compiler does not catch a misspelt or
		// moved type.
		Init.loadNSClass(db,"acu/Agreement",useCache);
		Init.loadNSClass(db,"acu/AgreementHome",useCache);
		Init.loadNSClass(db,"acu/Project",useCache);
		Init.loadNSClass(db,"acu/ProjectHome",useCache);
		Init.loadNSClass(db,"acu/Purpose",useCache);
		Init.loadNSClass(db,"acu/PurposeHome",useCache);
		Init.loadNSClass(db,"acu/Role",useCache);
		Init.loadNSClass(db,"acu/RoleHome",useCache);
		Init.loadNSClass(db,"acu/User",useCache);
		Init.loadNSClass(db,"acu/UserHome",useCache);
		// Group under common, fourteen pairs. EGMSResource and EGMSResource2 are distinct entries,
		// each with its own Home.
		Init.loadNSClass(db,"common/Concept",useCache);
		Init.loadNSClass(db,"common/ConceptHome",useCache);
		Init.loadNSClass(db,"common/DCResource",useCache);
		Init.loadNSClass(db,"common/DCResourceHome",useCache);
		Init.loadNSClass(db,"common/EGMSResource",useCache);
		Init.loadNSClass(db,"common/EGMSResourceHome",useCache);
		Init.loadNSClass(db,"common/EGMSResource2",useCache);
		Init.loadNSClass(db,"common/EGMSResource2Home",useCache);
		Init.loadNSClass(db,"common/Event",useCache);
		Init.loadNSClass(db,"common/EventHome",useCache);
		Init.loadNSClass(db,"common/GeographicalUnit",useCache);
		Init.loadNSClass(db,"common/GeographicalUnitHome",useCache);
		Init.loadNSClass(db,"common/NSDStatEngine",useCache);
		Init.loadNSClass(db,"common/NSDStatEngineHome",useCache);
		Init.loadNSClass(db,"common/Organisation",useCache);
		Init.loadNSClass(db,"common/OrganisationHome",useCache);
		Init.loadNSClass(db,"common/Person",useCache);
		Init.loadNSClass(db,"common/PersonHome",useCache);
		Init.loadNSClass(db,"common/Resource",useCache);
		Init.loadNSClass(db,"common/ResourceHome",useCache);
		Init.loadNSClass(db,"common/Server",useCache);
		Init.loadNSClass(db,"common/ServerHome",useCache);
		Init.loadNSClass(db,"common/Statement",useCache);
		Init.loadNSClass(db,"common/StatementHome",useCache);
		Init.loadNSClass(db,"common/StatFormat",useCache);
		Init.loadNSClass(db,"common/StatFormatHome",useCache);
		Init.loadNSClass(db,"common/Term",useCache);
		Init.loadNSClass(db,"common/TermHome",useCache);
		// Group under cosmos, six pairs. Its Variable is a different path from faster/Variable
		// further down because the prefix differs, so each keeps its own line.
		Init.loadNSClass(db,"cosmos/CodeList",useCache);
		Init.loadNSClass(db,"cosmos/CodeListHome",useCache);
		Init.loadNSClass(db,"cosmos/IPISDataset",useCache);
		Init.loadNSClass(db,"cosmos/IPISDatasetHome",useCache);
		Init.loadNSClass(db,"cosmos/Row",useCache);
		Init.loadNSClass(db,"cosmos/RowHome",useCache);
		Init.loadNSClass(db,"cosmos/Value",useCache);
		Init.loadNSClass(db,"cosmos/ValueHome",useCache);
		Init.loadNSClass(db,"cosmos/ValueDomain",useCache);
		Init.loadNSClass(db,"cosmos/ValueDomainHome",useCache);
		Init.loadNSClass(db,"cosmos/Variable",useCache);
		Init.loadNSClass(db,"cosmos/VariableHome",useCache);
		// Group under faster, nineteen pairs and the largest block. Each numbered variant, such as
		// Study through Study5 or Cube and Cube2, is listed as its own path with its own Home.
		Init.loadNSClass(db,"faster/Catalog",useCache);
		Init.loadNSClass(db,"faster/CatalogHome",useCache);
		Init.loadNSClass(db,"faster/CategoryStatistic",useCache);
		Init.loadNSClass(db,"faster/CategoryStatisticHome",useCache);
		Init.loadNSClass(db,"faster/Cube",useCache);
		Init.loadNSClass(db,"faster/CubeHome",useCache);
		Init.loadNSClass(db,"faster/Cube2",useCache);
		Init.loadNSClass(db,"faster/Cube2Home",useCache);
		Init.loadNSClass(db,"faster/Datafile",useCache);
		Init.loadNSClass(db,"faster/DatafileHome",useCache);
		Init.loadNSClass(db,"faster/Datafile2",useCache);
		Init.loadNSClass(db,"faster/Datafile2Home",useCache);
		Init.loadNSClass(db,"faster/Dimension",useCache);
		Init.loadNSClass(db,"faster/DimensionHome",useCache);
		Init.loadNSClass(db,"faster/Measure",useCache);
		Init.loadNSClass(db,"faster/MeasureHome",useCache);
		Init.loadNSClass(db,"faster/Range",useCache);
		Init.loadNSClass(db,"faster/RangeHome",useCache);
		Init.loadNSClass(db,"faster/Section",useCache);
		Init.loadNSClass(db,"faster/SectionHome",useCache);
		Init.loadNSClass(db,"faster/Series",useCache);
		Init.loadNSClass(db,"faster/SeriesHome",useCache);
		Init.loadNSClass(db,"faster/Study",useCache);
		Init.loadNSClass(db,"faster/StudyHome",useCache);
		Init.loadNSClass(db,"faster/Study2",useCache);
		Init.loadNSClass(db,"faster/Study2Home",useCache);
		Init.loadNSClass(db,"faster/Study3",useCache);
		Init.loadNSClass(db,"faster/Study3Home",useCache);
		Init.loadNSClass(db,"faster/Study4",useCache);
		Init.loadNSClass(db,"faster/Study4Home",useCache);
		Init.loadNSClass(db,"faster/Study5",useCache);
		Init.loadNSClass(db,"faster/Study5Home",useCache);
		Init.loadNSClass(db,"faster/Variable",useCache);
		Init.loadNSClass(db,"faster/VariableHome",useCache);
		Init.loadNSClass(db,"faster/Variable2",useCache);
		Init.loadNSClass(db,"faster/Variable2Home",useCache);
		Init.loadNSClass(db,"faster/Variable3",useCache);
		Init.loadNSClass(db,"faster/Variable3Home",useCache);
		// Group under hc, three pairs.
		Init.loadNSClass(db,"hc/Factsheet",useCache);
		Init.loadNSClass(db,"hc/FactsheetHome",useCache);
		Init.loadNSClass(db,"hc/Table",useCache);
		Init.loadNSClass(db,"hc/TableHome",useCache);
		Init.loadNSClass(db,"hc/VariableGroup",useCache);
		Init.loadNSClass(db,"hc/VariableGroupHome",useCache);
		// Top-level types with no subpackage prefix, four pairs. The matching entries in
		// addDefaultMappings show that Catalog and Server here stand for telnebex.api.Catalog and
		// telnebex.api.Server, not faster/Catalog or common/Server above.
		Init.loadNSClass(db,"Catalog",useCache);
		Init.loadNSClass(db,"CatalogHome",useCache);
		Init.loadNSClass(db,"Dataset",useCache);
		Init.loadNSClass(db,"DatasetHome",useCache);
		Init.loadNSClass(db,"Explorer",useCache);
		Init.loadNSClass(db,"ExplorerHome",useCache);
		Init.loadNSClass(db,"Server",useCache);
		Init.loadNSClass(db,"ServerHome",useCache);
	}
	
	/**
	 * Adds 102 key-to-name entries to db, one per type, in the same order and grouping as
	 * loadNSClasses. Each key is read from the type's own CLASS_ID constant, so the compiler
	 * checks that the type exists. The second argument is a hand-written string that the compiler
	 * does not check, so renaming or moving a type means changing both parts of its line together.
	 * An exception from any addMapping call stops the method and leaves earlier entries in place.
	 */
	public static void addDefaultMappings(telnebex.rdf.RDFDB db) throws Exception {
		// Pattern for every line below: the key is telnebex.api.acu.Agreement.CLASS_ID and the
		// value is the string "telnebex.api.acu.Agreement", naming the same class that supplies the
		// key.
		db.addMapping(telnebex.api.acu.Agreement.CLASS_ID,"telnebex.api.acu.Agreement");
		db.addMapping(telnebex.api.acu.AgreementHome.CLASS_ID,"telnebex.api.acu.AgreementHome");
		db.addMapping(telnebex.api.acu.Project.CLASS_ID,"telnebex.api.acu.Project");
		db.addMapping(telnebex.api.acu.ProjectHome.CLASS_ID,"telnebex.api.acu.ProjectHome");
		db.addMapping(telnebex.api.acu.Purpose.CLASS_ID,"telnebex.api.acu.Purpose");
		db.addMapping(telnebex.api.acu.PurposeHome.CLASS_ID,"telnebex.api.acu.PurposeHome");
		db.addMapping(telnebex.api.acu.Role.CLASS_ID,"telnebex.api.acu.Role");
		db.addMapping(telnebex.api.acu.RoleHome.CLASS_ID,"telnebex.api.acu.RoleHome");
		db.addMapping(telnebex.api.acu.User.CLASS_ID,"telnebex.api.acu.User");
		db.addMapping(telnebex.api.acu.UserHome.CLASS_ID,"telnebex.api.acu.UserHome");
		// Group under common, fourteen pairs, matching the common paths in loadNSClasses one for
		// one.
		db.addMapping(telnebex.api.common.Concept.CLASS_ID,"telnebex.api.common.Concept");
		db.addMapping(telnebex.api.common.ConceptHome.CLASS_ID,"telnebex.api.common.ConceptHome");
		db.addMapping(telnebex.api.common.DCResource.CLASS_ID,"telnebex.api.common.DCResource");
		db.addMapping(telnebex.api.common.DCResourceHome.CLASS_ID,"telnebex.api.common.DCResourceHome");
		db.addMapping(telnebex.api.common.EGMSResource.CLASS_ID,"telnebex.api.common.EGMSResource");
		db.addMapping(telnebex.api.common.EGMSResourceHome.CLASS_ID,"telnebex.api.common.EGMSResourceHome");
		db.addMapping(telnebex.api.common.EGMSResource2.CLASS_ID,"telnebex.api.common.EGMSResource2");
		db.addMapping(telnebex.api.common.EGMSResource2Home.CLASS_ID,"telnebex.api.common.EGMSResource2Home");
		db.addMapping(telnebex.api.common.Event.CLASS_ID,"telnebex.api.common.Event");
		db.addMapping(telnebex.api.common.EventHome.CLASS_ID,"telnebex.api.common.EventHome");
		db.addMapping(telnebex.api.common.GeographicalUnit.CLASS_ID,"telnebex.api.common.GeographicalUnit");
		db.addMapping(telnebex.api.common.GeographicalUnitHome.CLASS_ID,"telnebex.api.common.GeographicalUnitHome");
		db.addMapping(telnebex.api.common.NSDStatEngine.CLASS_ID,"telnebex.api.common.NSDStatEngine");
		db.addMapping(telnebex.api.common.NSDStatEngineHome.CLASS_ID,"telnebex.api.common.NSDStatEngineHome");
		db.addMapping(telnebex.api.common.Organisation.CLASS_ID,"telnebex.api.common.Organisation");
		db.addMapping(telnebex.api.common.OrganisationHome.CLASS_ID,"telnebex.api.common.OrganisationHome");
		db.addMapping(telnebex.api.common.Person.CLASS_ID,"telnebex.api.common.Person");
		db.addMapping(telnebex.api.common.PersonHome.CLASS_ID,"telnebex.api.common.PersonHome");
		db.addMapping(telnebex.api.common.Resource.CLASS_ID,"telnebex.api.common.Resource");
		db.addMapping(telnebex.api.common.ResourceHome.CLASS_ID,"telnebex.api.common.ResourceHome");
		db.addMapping(telnebex.api.common.Server.CLASS_ID,"telnebex.api.common.Server");
		db.addMapping(telnebex.api.common.ServerHome.CLASS_ID,"telnebex.api.common.ServerHome");
		db.addMapping(telnebex.api.common.Statement.CLASS_ID,"telnebex.api.common.Statement");
		db.addMapping(telnebex.api.common.StatementHome.CLASS_ID,"telnebex.api.common.StatementHome");
		db.addMapping(telnebex.api.common.StatFormat.CLASS_ID,"telnebex.api.common.StatFormat");
		db.addMapping(telnebex.api.common.StatFormatHome.CLASS_ID,"telnebex.api.common.StatFormatHome");
		db.addMapping(telnebex.api.common.Term.CLASS_ID,"telnebex.api.common.Term");
		db.addMapping(telnebex.api.common.TermHome.CLASS_ID,"telnebex.api.common.TermHome");
		// Group under cosmos, six pairs. telnebex.api.cosmos.Variable supplies its own CLASS_ID,
		// separate from the faster Variable classes below.
		db.addMapping(telnebex.api.cosmos.CodeList.CLASS_ID,"telnebex.api.cosmos.CodeList");
		db.addMapping(telnebex.api.cosmos.CodeListHome.CLASS_ID,"telnebex.api.cosmos.CodeListHome");
		db.addMapping(telnebex.api.cosmos.IPISDataset.CLASS_ID,"telnebex.api.cosmos.IPISDataset");
		db.addMapping(telnebex.api.cosmos.IPISDatasetHome.CLASS_ID,"telnebex.api.cosmos.IPISDatasetHome");
		db.addMapping(telnebex.api.cosmos.Row.CLASS_ID,"telnebex.api.cosmos.Row");
		db.addMapping(telnebex.api.cosmos.RowHome.CLASS_ID,"telnebex.api.cosmos.RowHome");
		db.addMapping(telnebex.api.cosmos.Value.CLASS_ID,"telnebex.api.cosmos.Value");
		db.addMapping(telnebex.api.cosmos.ValueHome.CLASS_ID,"telnebex.api.cosmos.ValueHome");
		db.addMapping(telnebex.api.cosmos.ValueDomain.CLASS_ID,"telnebex.api.cosmos.ValueDomain");
		db.addMapping(telnebex.api.cosmos.ValueDomainHome.CLASS_ID,"telnebex.api.cosmos.ValueDomainHome");
		db.addMapping(telnebex.api.cosmos.Variable.CLASS_ID,"telnebex.api.cosmos.Variable");
		db.addMapping(telnebex.api.cosmos.VariableHome.CLASS_ID,"telnebex.api.cosmos.VariableHome");
		// Group under faster, nineteen pairs. Each numbered variant takes its key from its own
		// class, so Study2 through Study5 each add a separate call.
		db.addMapping(telnebex.api.faster.Catalog.CLASS_ID,"telnebex.api.faster.Catalog");
		db.addMapping(telnebex.api.faster.CatalogHome.CLASS_ID,"telnebex.api.faster.CatalogHome");
		db.addMapping(telnebex.api.faster.CategoryStatistic.CLASS_ID,"telnebex.api.faster.CategoryStatistic");
		db.addMapping(telnebex.api.faster.CategoryStatisticHome.CLASS_ID,"telnebex.api.faster.CategoryStatisticHome");
		db.addMapping(telnebex.api.faster.Cube.CLASS_ID,"telnebex.api.faster.Cube");
		db.addMapping(telnebex.api.faster.CubeHome.CLASS_ID,"telnebex.api.faster.CubeHome");
		db.addMapping(telnebex.api.faster.Cube2.CLASS_ID,"telnebex.api.faster.Cube2");
		db.addMapping(telnebex.api.faster.Cube2Home.CLASS_ID,"telnebex.api.faster.Cube2Home");
		db.addMapping(telnebex.api.faster.Datafile.CLASS_ID,"telnebex.api.faster.Datafile");
		db.addMapping(telnebex.api.faster.DatafileHome.CLASS_ID,"telnebex.api.faster.DatafileHome");
		db.addMapping(telnebex.api.faster.Datafile2.CLASS_ID,"telnebex.api.faster.Datafile2");
		db.addMapping(telnebex.api.faster.Datafile2Home.CLASS_ID,"telnebex.api.faster.Datafile2Home");
		db.addMapping(telnebex.api.faster.Dimension.CLASS_ID,"telnebex.api.faster.Dimension");
		db.addMapping(telnebex.api.faster.DimensionHome.CLASS_ID,"telnebex.api.faster.DimensionHome");
		db.addMapping(telnebex.api.faster.Measure.CLASS_ID,"telnebex.api.faster.Measure");
		db.addMapping(telnebex.api.faster.MeasureHome.CLASS_ID,"telnebex.api.faster.MeasureHome");
		db.addMapping(telnebex.api.faster.Range.CLASS_ID,"telnebex.api.faster.Range");
		db.addMapping(telnebex.api.faster.RangeHome.CLASS_ID,"telnebex.api.faster.RangeHome");
		db.addMapping(telnebex.api.faster.Section.CLASS_ID,"telnebex.api.faster.Section");
		db.addMapping(telnebex.api.faster.SectionHome.CLASS_ID,"telnebex.api.faster.SectionHome");
		db.addMapping(telnebex.api.faster.Series.CLASS_ID,"telnebex.api.faster.Series");
		db.addMapping(telnebex.api.faster.SeriesHome.CLASS_ID,"telnebex.api.faster.SeriesHome");
		db.addMapping(telnebex.api.faster.Study.CLASS_ID,"telnebex.api.faster.Study");
		db.addMapping(telnebex.api.faster.StudyHome.CLASS_ID,"telnebex.api.faster.StudyHome");
		db.addMapping(telnebex.api.faster.Study2.CLASS_ID,"telnebex.api.faster.Study2");
		db.addMapping(telnebex.api.faster.Study2Home.CLASS_ID,"telnebex.api.faster.Study2Home");
		db.addMapping(telnebex.api.faster.Study3.CLASS_ID,"telnebex.api.faster.Study3");
		db.addMapping(telnebex.api.faster.Study3Home.CLASS_ID,"telnebex.api.faster.Study3Home");
		db.addMapping(telnebex.api.faster.Study4.CLASS_ID,"telnebex.api.faster.Study4");
		db.addMapping(telnebex.api.faster.Study4Home.CLASS_ID,"telnebex.api.faster.Study4Home");
		db.addMapping(telnebex.api.faster.Study5.CLASS_ID,"telnebex.api.faster.Study5");
		db.addMapping(telnebex.api.faster.Study5Home.CLASS_ID,"telnebex.api.faster.Study5Home");
		db.addMapping(telnebex.api.faster.Variable.CLASS_ID,"telnebex.api.faster.Variable");
		db.addMapping(telnebex.api.faster.VariableHome.CLASS_ID,"telnebex.api.faster.VariableHome");
		db.addMapping(telnebex.api.faster.Variable2.CLASS_ID,"telnebex.api.faster.Variable2");
		db.addMapping(telnebex.api.faster.Variable2Home.CLASS_ID,"telnebex.api.faster.Variable2Home");
		db.addMapping(telnebex.api.faster.Variable3.CLASS_ID,"telnebex.api.faster.Variable3");
		db.addMapping(telnebex.api.faster.Variable3Home.CLASS_ID,"telnebex.api.faster.Variable3Home");
		// Group under hc, three pairs.
		db.addMapping(telnebex.api.hc.Factsheet.CLASS_ID,"telnebex.api.hc.Factsheet");
		db.addMapping(telnebex.api.hc.FactsheetHome.CLASS_ID,"telnebex.api.hc.FactsheetHome");
		db.addMapping(telnebex.api.hc.Table.CLASS_ID,"telnebex.api.hc.Table");
		db.addMapping(telnebex.api.hc.TableHome.CLASS_ID,"telnebex.api.hc.TableHome");
		db.addMapping(telnebex.api.hc.VariableGroup.CLASS_ID,"telnebex.api.hc.VariableGroup");
		db.addMapping(telnebex.api.hc.VariableGroupHome.CLASS_ID,"telnebex.api.hc.VariableGroupHome");
		// Top-level telnebex.api types, four pairs. These keys come from classes distinct from the
		// same-named faster.Catalog and common.Server above, and their value strings carry no
		// subpackage.
		db.addMapping(telnebex.api.Catalog.CLASS_ID,"telnebex.api.Catalog");
		db.addMapping(telnebex.api.CatalogHome.CLASS_ID,"telnebex.api.CatalogHome");
		db.addMapping(telnebex.api.Dataset.CLASS_ID,"telnebex.api.Dataset");
		db.addMapping(telnebex.api.DatasetHome.CLASS_ID,"telnebex.api.DatasetHome");
		db.addMapping(telnebex.api.Explorer.CLASS_ID,"telnebex.api.Explorer");
		db.addMapping(telnebex.api.ExplorerHome.CLASS_ID,"telnebex.api.ExplorerHome");
		db.addMapping(telnebex.api.Server.CLASS_ID,"telnebex.api.Server");
		db.addMapping(telnebex.api.ServerHome.CLASS_ID,"telnebex.api.ServerHome");
	}

}
