/*
 * Navigates configuration data in the database and classifies business objects by revision mode.
 * It walks the model, product and product configuration hierarchy in either direction, one level
 * at a time, builds matchlist where clauses for large identifier sets, and filters physical ids
 * down to the relationships or business objects that resolve. getSelectablesFromTypes defines the
 * selectable names that getRevisionMode, isModelBased and the Context overload of
 * getRevisionGraphProprietaryInfo later read. The select data passed to those methods must
 * therefore come from a query that used those lists. Each method brackets its work with
 * ConfigTrace TraceIn/TraceOut under the shared LOGGER name, and no other instance state is kept
 * between calls.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.enums.ConfigRevisionMode;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class ConfigConfigurationsServices {
    /**
     * Trace category passed to every ConfigTrace call; the only field the methods share.
     */
    private String LOGGER = "ConfigExpressionModeler";

    /**
     * Walks one level from a product to its model over the Products relationship, taking the
     * to-side only. Only the first related object is used, and an empty string is returned rather
     * than null when no model is connected.
     */
    private String getModelIdForProductId(Context context, String id) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getModelIdForProductId");

	DomainObject dom = new DomainObject(id);
	String modelId = "";

	// Arguments in order: relationship pattern, type pattern, object selects, relationship
	// selects, to-side true, from-side false, one level, no object or relationship where clause,
	// limit 0.
	Iterator<Map<String, Object>> itrmodel = dom.getRelatedObjects(context,
		ConfigDictionaryServices.RELATIONSHIP_PRODUCTS, ConfigDictionaryServices.TYPE_MODEL, new StringList("id"),
		new StringList("id[connection]"), true, false, (short) 1, null, null, 0).iterator();

	if (itrmodel.hasNext()) {
	    Map<String, Object> models = itrmodel.next();
	    modelId = (String) models.get("id");
	    ConfigTrace.TraceOut(LOGGER);
	    return modelId;
	}

	ConfigTrace.TraceOut(LOGGER);
	return modelId;
    }

    /**
     * Same one-level, to-side walk as getModelIdForProductId, from a product configuration to its
     * product. Returns an empty string when none is connected and the first match when several
     * are.
     */
    private String getProductIdForProductConfId(Context context, String id) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getProductIdForProductConfId");

	DomainObject dom = new DomainObject(id);
	String prodId = "";

	Iterator<Map<String, Object>> itrprod = dom.getRelatedObjects(context,
		ConfigDictionaryServices.RELATIONSHIP_PRODUCT_CONFIGURATION, ConfigDictionaryServices.TYPE_PRODUCTS,
		new StringList("id"), new StringList("id[connection]"), true, false, (short) 1, null, null, 0)
		.iterator();

	if (itrprod.hasNext()) {
	    Map<String, Object> products = itrprod.next();
	    prodId = (String) products.get("id");
	    ConfigTrace.TraceOut(LOGGER);
	    return prodId;
	}

	ConfigTrace.TraceOut(LOGGER);
	return prodId;
    }

    /**
     * Walks the from-side of Products to collect every product under the model. Results go into a
     * set, so a product reached twice is kept once.
     */
    private Set<String> getProductsIdForModelId(Context context, String id) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getProductsIdForModelId");

	ConfigTrace.Trace(LOGGER, "RELATIONSHIP_PRODUCTS : " + ConfigDictionaryServices.RELATIONSHIP_PRODUCTS);
	ConfigTrace.Trace(LOGGER, "TYPE_PRODUCTS         : " + ConfigDictionaryServices.TYPE_PRODUCTS);

	DomainObject dom = new DomainObject(id);

	MapList mpProducts = dom.getRelatedObjects(context, ConfigDictionaryServices.RELATIONSHIP_PRODUCTS,
		ConfigDictionaryServices.TYPE_PRODUCTS, new StringList("id"), new StringList("id[connection]"), false,
		true, (short) 1, null, null, 0);

	// Presized from the result count; an empty expansion gives an empty set.
	Set<String> products = new HashSet<String>(mpProducts.size());
	Iterator<Map<String, Object>> itrProds = mpProducts.iterator();

	while (itrProds.hasNext()) {
	    Map<String, Object> modelVersions = itrProds.next();
	    String ProductId = (String) modelVersions.get("id");
	    ConfigTrace.Trace(LOGGER, "found ModelVersion : " + ProductId);
	    products.add(ProductId);
	}

	ConfigTrace.TraceOut(LOGGER);
	return products;
    }

    /**
     * From-side, one-level walk collecting every product configuration of one product as a set of
     * ids.
     */
    private Set<String> getProductConfIdForProductId(Context context, String id) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getProductConfIdForProductId");

	DomainObject prod = new DomainObject(id);
	ConfigTrace.Trace(LOGGER,
		"RELATIONSHIP_PRODUCT_CONFIGURATION : " + ConfigDictionaryServices.RELATIONSHIP_PRODUCT_CONFIGURATION);
	ConfigTrace.Trace(LOGGER,
		"TYPE_PRODUCT_CONFIGURATION         : " + ConfigDictionaryServices.TYPE_PRODUCT_CONFIGURATION);

	MapList mpProdConf = prod.getRelatedObjects(context,
		ConfigDictionaryServices.RELATIONSHIP_PRODUCT_CONFIGURATION,
		ConfigDictionaryServices.TYPE_PRODUCT_CONFIGURATION, new StringList("id"),
		new StringList("id[connection]"), false, true, (short) 1, null, null, 0);

	Set<String> prodConf = new HashSet<String>(mpProdConf.size());
	Iterator<Map<String, Object>> itrProdConf = mpProdConf.iterator();

	while (itrProdConf.hasNext()) {
	    Map<String, Object> modelVersions = itrProdConf.next();
	    String ProductConfId = (String) modelVersions.get("id");
	    ConfigTrace.Trace(LOGGER, "found a PC : " + ProductConfId);
	    prodConf.add(ProductConfId);
	}

	ConfigTrace.TraceOut(LOGGER);
	return prodConf;
    }

    /**
     * Two-step fan-out: every product of the model, then every configuration of each product,
     * unioned into one set. A model with no products yields an empty set without further queries.
     */
    public Set<String> getProductConfIdFromModelId(Context context, String modelVersionId) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getProductConfIdFromModelId");

	Set<String> products = this.getProductsIdForModelId(context, modelVersionId);
	Set<String> out_productConf = new HashSet<String>();
	Iterator<String> itrpr = products.iterator();

	while (itrpr.hasNext()) {
	    String product = itrpr.next();
	    Set<String> tempProductConf = this.getProductConfIdForProductId(context, product);
	    out_productConf.addAll(tempProductConf);
	}

	ConfigTrace.Trace(LOGGER, "out_productConf : " + out_productConf);

	ConfigTrace.TraceOut(LOGGER);
	return out_productConf;
    }

    /**
     * Chains the two upward walks, product configuration to product, then product to model. The
     * model id depends on the first product found in the first step.
     */
    public String getModelIdFromProductConfId(Context context, String productConfId) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getModelIdFromProductConfId");

	String prod = getProductIdForProductConfId(context, productConfId);
	String modelVersionId = getModelIdForProductId(context, prod);

	ConfigTrace.TraceOut(LOGGER);
	return modelVersionId;
    }

    /**
     * Defaults shouldBeTrimmed to false, so no const keyword is written before the quoted list.
     */
    public StringBuffer buildWhereClauseForQueryWithMatchlist(String return_selectableName, String[] identifiers) {
	return buildWhereClauseForQueryWithMatchlist(return_selectableName, identifiers, false);
    }

    /**
     * Builds clauses of the form NAME matchlist 'a,b,c' ',' joined by OR, starting a new clause
     * every 950 identifiers. The second quoted argument gives the comma as the list separator.
     * Example with physicalid and {a,b}: physicalid matchlist 'a,b' ','. With 951 ids, the first
     * 950 form one clause, then " OR " and physicalid matchlist 'id951' ','. With shouldBeTrimmed,
     * const is written directly before the opening quote. An empty array returns an empty buffer.
     */
    public StringBuffer buildWhereClauseForQueryWithMatchlist(String return_selectableName, String[] identifiers,
	    boolean shouldBeTrimmed) {
	ConfigTrace.TraceIn(LOGGER, "buildWhereClauseForContextQuery");
	// Identifiers are split into several matchlist clauses joined by OR,
	// each holding at most matchlistLimit identifiers
	int matchlistLimit = 950;

	int identifiersNb = identifiers.length;

	ConfigTrace.Trace(LOGGER, "Number of identifiers to put in the where clause : " + identifiersNb);
	StringBuffer whereClause = new StringBuffer();
	// One-based position inside the current clause; position 1 means a new clause header must be
	// written first.
	int currentCount = 1;
	for (int index = 0; index < identifiersNb; index++) {
	    if (currentCount == 1) {
		StringBuffer start = new StringBuffer();
		start.append(return_selectableName + " matchlist ");
		if (shouldBeTrimmed) {
		    start.append("const");
		}
		start.append("'");
		whereClause.append(start);
	    }
	    whereClause.append(identifiers[index]);
	    // A clause closes when it is full or at the last identifier. Closing writes the end quote
	    // plus the separator argument, otherwise a comma separates identifiers.
	    if (!(currentCount == matchlistLimit || index == (identifiersNb - 1))) {
		whereClause.append(",");
	    } else {
		whereClause.append("' ','");
	    }
	    // OR goes only between clauses, so exactly 950 identifiers give a single clause with no
	    // trailing OR.
	    if (currentCount == matchlistLimit && index < (identifiersNb - 1)) {
		whereClause.append(" OR ");
	    }
	    currentCount++;
	    // Resetting after the limit makes the next identifier open a fresh clause header.
	    if (currentCount > matchlistLimit) {
		currentCount = 1;
	    }
	}
	ConfigTrace.Trace(LOGGER, "whereClause : " + whereClause.toString());
	ConfigTrace.TraceOut(LOGGER);
	return whereClause;
    }

    /**
     * Null input returns null, and an empty list returns an empty list without a database call.
     * Otherwise physicalid and type are fetched for all ids in one call. Entries whose physicalid
     * or type came back null or empty are dropped. The output holds physicalid values as returned,
     * in result order, not the input strings.
     */
    public List<String> confirmExistenceOfRelationships(Context context, List<String> inputRelPid) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "confirmExistenceOfRelationships");
	if (inputRelPid == null) {
	    ConfigTrace.TraceOut(LOGGER);
	    return null;
	}
	List<String> outputRelPid = new ArrayList<String>();
	int pidNb = inputRelPid.size();
	ConfigTrace.Trace(LOGGER, "number of input relationships physicalid : " + pidNb);
	if (pidNb > 0) {
	    // Copies the list into the String array form this getSelectRelationshipData call takes.
	    String[] inputRelPidArray = new String[pidNb];
	    for (int i = 0; i < pidNb; i++)
		inputRelPidArray[i] = inputRelPid.get(i);

	    StringList selectStmts = new StringList();
	    selectStmts.add("physicalid");
	    selectStmts.add("type");
	    RelationshipWithSelectList relationshipWithSelectList = Relationship.getSelectRelationshipData(context,
		    inputRelPidArray, selectStmts);
	    int relNb = relationshipWithSelectList.size();
	    for (int i = 0; i < relNb; i++) {
		RelationshipWithSelect relWithSel = (RelationshipWithSelect) relationshipWithSelectList.getElement(i);
		String currentRelPhysicalId = relWithSel.getSelectData("physicalid");
		String currentRelType = relWithSel.getSelectData("type");
		if (!(currentRelPhysicalId == null || currentRelPhysicalId.isEmpty() || currentRelType == null
			|| currentRelType.isEmpty())) {
		    ConfigTrace.Trace(LOGGER,
			    "relationship (" + (i + 1) + ") : " + currentRelPhysicalId + " " + currentRelType);
		    outputRelPid.add(currentRelPhysicalId);
		}
	    }
	    ConfigTrace.Trace(LOGGER, "number of existing relationships : " + outputRelPid.size());
	}
	ConfigTrace.TraceOut(LOGGER);
	return outputRelPid;
    }

    /**
     * Fetches physicalid and type for the given relationships and builds a connection-kind Oxid
     * for each entry where both are non-empty. The navigation bus provider then turns the Oxids
     * into connections, and the output takes the values of the map it returns. Any exception is
     * traced and rethrown; the finally block closes the trace on both paths.
     */
    public List<INavBusConnection> getListOfNavBusConnections(Context context, List<String> inputRelPid)
	    throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getListOfNavBusConnections");
	List<INavBusConnection> outputNavConnection = new ArrayList<INavBusConnection>();
	try {
	    StringList selectStmts = new StringList();
	    selectStmts.add("physicalid");
	    selectStmts.add("type");
	    INavBusProvider busProvider = NavigationServicesProvider.getNavBusProvider();
	    boolean isFrom = false;
	    RelationshipWithSelectList relationshipWithSelectList = Relationship.getSelectRelationshipData(context,
		    StringList.create(inputRelPid), selectStmts, isFrom);
	    int relNb = relationshipWithSelectList.size();
	    List<Oxid> oxidList = new ArrayList<Oxid>();
	    for (int i = 0; i < relNb; i++) {
		RelationshipWithSelect relWithSel = (RelationshipWithSelect) relationshipWithSelectList.getElement(i);
		String currentRelPhysicalId = relWithSel.getSelectData("physicalid");
		String currentRelType = relWithSel.getSelectData("type");
		if (!(currentRelPhysicalId == null || currentRelPhysicalId.isEmpty() || currentRelType == null
			|| currentRelType.isEmpty())) {
		    ConfigTrace.Trace(LOGGER,
			    "Relationship (" + (i + 1) + ") : " + currentRelPhysicalId + " " + currentRelType);
		    oxidList.add(new Oxid(currentRelPhysicalId, currentRelType, BaseKind.connection));
		}
	    }
	    outputNavConnection.addAll(busProvider.createNavBusConnections(context, oxidList).values());
	} catch (Exception ex) {
	    ConfigTrace.Trace(LOGGER, "Exception : " + ex.getMessage());
	    throw ex;
	} finally {
	    ConfigTrace.TraceOut(LOGGER);
	}
	return outputNavConnection;
    }

    /**
     * Same filter as confirmExistenceOfRelationships, applied to business objects: null in gives
     * null, empty in gives empty. Only entries with a non-empty physicalid and type survive.
     */
    public List<String> confirmExistenceOfBusinessObjects(Context context, List<String> inputBusObjPid)
	    throws Exception {
	ConfigTrace.TraceIn(LOGGER, "confirmExistenceOfBusinessObjects");
	if (inputBusObjPid == null) {
	    ConfigTrace.TraceOut(LOGGER);
	    return null;
	}
	List<String> outputBusObjPid = new ArrayList<String>();
	int pidNb = inputBusObjPid.size();
	ConfigTrace.Trace(LOGGER, "number of input business objects physicalid : " + pidNb);
	if (pidNb > 0) {
	    String[] inputBusObjPidArray = new String[pidNb];
	    for (int i = 0; i < pidNb; i++)
		inputBusObjPidArray[i] = inputBusObjPid.get(i);

	    StringList selectStmts = new StringList();
	    selectStmts.add("physicalid");
	    selectStmts.add("type");
	    BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context,
		    inputBusObjPidArray, selectStmts, false);
	    int objNb = busObjWithSelectList.size();
	    for (int i = 0; i < objNb; i++) {
		BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjWithSelectList
			.getElement(i);
		String currentObjPhysicalId = busObjWithSelect.getSelectData("physicalid");
		String currentObjType = busObjWithSelect.getSelectData("type");
		if (!(currentObjPhysicalId == null || currentObjPhysicalId.isEmpty() || currentObjType == null
			|| currentObjType.isEmpty())) {
		    ConfigTrace.Trace(LOGGER,
			    "business object (" + (i + 1) + ") : " + currentObjPhysicalId + " " + currentObjType);
		    outputBusObjPid.add(currentObjPhysicalId);
		}
	    }
	    ConfigTrace.Trace(LOGGER, "number of existing business objects : " + outputBusObjPid.size());
	}
	ConfigTrace.TraceOut(LOGGER);
	return outputBusObjPid;
    }

    /**
     * Gives each type its own select list. A type whose trimmed name equals the revision type gets
     * only type. Every other type gets ten selectables: type, the configuration and effectivity
     * flags, the revision primary/context relationships with the context target's physicalid, plus
     * physicalid and name. An empty set returns an empty map.
     */
    public Map<String, StringList> getSelectablesFromTypes(Set<String> types) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getSelectablesFromTypes");
	// Return a map of selectables with the name of the corresponding type as a key.
	Map<String, StringList> outputMap = new HashMap<String, StringList>();
	for (String type : types) {
	    ConfigTrace.Trace(LOGGER, "Finding selectables for type " + type);
	    StringList selectStmts = StringList.create();
	    selectStmts.add("type");
	    // Revisions only get the type selectable
	    if (!type.trim().equals(xRevisionStrings.revisionType)) {
    	    selectStmts.add("from[Configuration Context]");
    	    selectStmts.add("interface[ConfiguredReference]");
    	    selectStmts.add("attribute[ConfiguredReference.V_RefEffectivityKind]");
    	    selectStmts.add("attribute[PLMReference.V_hasConfigContext]");
    	    selectStmts.add("to[" + xRevisionStrings.relxRevisionPrimary + "]");
    	    selectStmts.add("from[" + xRevisionStrings.relxRevisionContext + "]");
    	    selectStmts.add("from[" + xRevisionStrings.relxRevisionContext + "].to.physicalid");
    	    selectStmts.add("physicalid");
    	    selectStmts.add("name");
	    }
		outputMap.put(type, selectStmts);
	}
	ConfigTrace.TraceOut(LOGGER);
	return outputMap;
    }

    /**
     * Decision order: a revision-type object returns null. An object whose revision-context
     * selectable is anything but the exact string FALSE is effectivity based; it returns
     * EFFECTIVITY_BASED when it is a primary target and EFFECTIVITY_BASED_REUSED otherwise. Other
     * objects fall through to isModelBased. Example: context TRUE, primary FALSE gives
     * EFFECTIVITY_BASED_REUSED.
     */
    public ConfigRevisionMode getRevisionMode(BusinessObjectWithSelect busObjectWithSelect) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getRevisionMode");
	String type = busObjectWithSelect.getSelectData("type");
	// The revision mode of a revision isn't evaluated here
	if (type.trim().equals(xRevisionStrings.revisionType)) {
	    ConfigTrace.Trace(LOGGER,
		    "The type of the BO is " + type + " so the revision mode isn't tested here");
	    ConfigTrace.TraceOut(LOGGER);
	    return null;
	}
	String fromContext = busObjectWithSelect
		.getSelectData("from[" + xRevisionStrings.relxRevisionContext + "]");
	ConfigTrace.Trace(LOGGER, "from[" + xRevisionStrings.relxRevisionContext + "] = " + fromContext);
	// Exact, case-sensitive comparisons here, unlike the case-insensitive check in isModelBased.
	if (!(fromContext.equals("FALSE"))) {
	    String toPrimary = busObjectWithSelect
		    .getSelectData("to[" + xRevisionStrings.relxRevisionPrimary + "]");
	    ConfigTrace.Trace(LOGGER, "to[" + xRevisionStrings.relxRevisionPrimary + "] = " + toPrimary);
	    ConfigTrace.TraceOut(LOGGER);
	    return toPrimary.equals("TRUE") ? ConfigRevisionMode.EFFECTIVITY_BASED
		    : ConfigRevisionMode.EFFECTIVITY_BASED_REUSED;
	}
	ConfigTrace.TraceOut(LOGGER);
	return isModelBased(busObjectWithSelect);
    }

    /**
     * Returns EFFECTIVITY_BASED_MODEL when any of four flags reads TRUE in any case, else null.
     * Example: only V_hasConfigContext equal to true gives model based. Each of the four values
     * must be non-null, since equalsIgnoreCase is called on it.
     */
    public ConfigRevisionMode isModelBased(BusinessObjectWithSelect busObjectWithSelect) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "isModelBased");
	String fromCC = busObjectWithSelect.getSelectData("from[Configuration Context]");
	ConfigTrace.Trace(LOGGER, "from[Configuration Context] = " + fromCC);
	String interfaceConfRef = busObjectWithSelect.getSelectData("interface[ConfiguredReference]");
	ConfigTrace.Trace(LOGGER, "interface[ConfiguredReference] = " + interfaceConfRef);
	String selectableRefEffKind = busObjectWithSelect
		.getSelectData("attribute[ConfiguredReference.V_RefEffectivityKind]");
	ConfigTrace.Trace(LOGGER, "attribute[ConfiguredReference.V_RefEffectivityKind] = " + selectableRefEffKind);
	String selectableHasConfContext = busObjectWithSelect.getSelectData("attribute[PLMReference.V_hasConfigContext]");
	ConfigTrace.Trace(LOGGER, "attribute[PLMReference.V_hasConfigContext] = " + selectableHasConfContext);
	String[] selectableList = { fromCC, interfaceConfRef, selectableRefEffKind, selectableHasConfContext };
	ConfigTrace.TraceOut(LOGGER);
	return Arrays.stream(selectableList).anyMatch(selectable -> selectable.equalsIgnoreCase("TRUE"))
		? ConfigRevisionMode.EFFECTIVITY_BASED_MODEL
		: null;
    }

    /**
     * A primary object reports its own physicalid, type and name, because the prefix stays empty.
     * Otherwise the generic item is read through the revision context. If its id is found, a fresh
     * select on that item reads the same three fields from its primary target. If the object is
     * not primary and no generic item id is present, the object's own values are used. Keys are
     * always physicalid, type and name.
     */
    public Map<String, String> getRevisionGraphProprietaryInfo(Context ctx,
	    BusinessObjectWithSelect busObjectWithSelect) throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getRevisionGraphProprietaryInfo");
	String toPrimary = busObjectWithSelect.getSelectData("to[" + xRevisionStrings.relxRevisionPrimary + "]");
	String fromPrimary = "";
	String genericPlmItemPID = null;
	// A non-primary revision takes its info from the primary of its generic item
	if (!(toPrimary.equals("TRUE"))) {
	    genericPlmItemPID = busObjectWithSelect
		    .getSelectData("from[" + xRevisionStrings.relxRevisionContext + "].to.physicalid");
	    ConfigTrace.Trace(LOGGER, "Found genericPLMItemPID = " + genericPlmItemPID);
	}
	if (!ConfigUtil.isNullOrEmpty(genericPlmItemPID)) {
	    ConfigTrace.Trace(LOGGER, "Creating new querry for = " + genericPlmItemPID);
	    StringList selectList = StringList.create();
	    selectList.add("from[" + xRevisionStrings.relxRevisionPrimary + "].to.physicalid");
	    selectList.add("from[" + xRevisionStrings.relxRevisionPrimary + "].to.type");
	    selectList.add("from[" + xRevisionStrings.relxRevisionPrimary + "].to.name");
	    BusinessObject genericItem = new BusinessObject(genericPlmItemPID);
	    // Replacing the parameter makes the reads below target the generic item. The prefix set
	    // next must match the select strings just listed.
	    busObjectWithSelect = genericItem.select(ctx, selectList);
	    fromPrimary = "from[" + xRevisionStrings.relxRevisionPrimary + "].to.";
	}
	Map<String, String> returnMap = new HashMap<String, String>();
	String physicalId = busObjectWithSelect.getSelectData(fromPrimary + "physicalid");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "physicalid = " + physicalId);
	returnMap.put("physicalid", physicalId);
	String type = busObjectWithSelect.getSelectData(fromPrimary + "type");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "type = " + type);
	returnMap.put("type", type);
	String name = busObjectWithSelect.getSelectData(fromPrimary + "name");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "name = " + name);
	returnMap.put("name", name);
	ConfigTrace.TraceOut(LOGGER);
	return returnMap;
    }

    /**
     * Context-free variant with an empty prefix that always reports the object's own physicalid,
     * type and name under the same keys as the Context overload.
     */
    public Map<String, String> getRevisionGraphProprietaryInfo(BusinessObjectWithSelect busObjectWithSelect)
	    throws Exception {
	ConfigTrace.TraceIn(LOGGER, "getRevisionGraphProprietaryInfo");
	String type = busObjectWithSelect.getSelectData("type");
	ConfigTrace.Trace(LOGGER, "The type of this Business object is " + type);
	String fromPrimary = "";
	Map<String, String> returnMap = new HashMap<String, String>();
	String physicalId = busObjectWithSelect.getSelectData(fromPrimary + "physicalid");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "physicalid = " + physicalId);
	returnMap.put("physicalid", physicalId);
	String BOType = busObjectWithSelect.getSelectData(fromPrimary + "type");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "type = " + BOType);
	returnMap.put("type", BOType);
	String name = busObjectWithSelect.getSelectData(fromPrimary + "name");
	ConfigTrace.Trace(LOGGER, "Found " + fromPrimary + "name = " + name);
	returnMap.put("name", name);
	ConfigTrace.TraceOut(LOGGER);
	return returnMap;
    }
}
