/*
 * Static service methods that read PLM data for web callers. They cover a dated type query, a
 * structure expansion filtered by a configuration and flattened into display rows, a where-used
 * expansion, link navigation between manufacturing items, products, systems and resources, and
 * implement-path resolution. Most public methods wrap their work the same way: start a log
 * context, start a transaction on the main context and open a web-service session, then in finally
 * close the session, end the transaction and stop logging, in that order. Structure and where-used
 * expansion gather ids, read attributes in bulk, then build MapList rows keyed by id,
 * id[connection] and level, recursing depth first so each row is followed by its descendants. All
 * link queries go through two private fetchers and one converter that shows the from side, the to
 * side or both of each link.
 */
package com.lanvebex.vplm;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusTree;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.pprRestServices.utils.AdvancedNavUtil;
import com.lanvebex.pprRestServices.utils.InstanceNavUtilLWC;
import com.lanvebex.pprRestServices.utils.LogContext;
import com.lanvebex.pprRestServices.utils.LogUtil;
import com.lanvebex.pprRestServices.utils.ModelerUtil;
import com.lanvebex.pprRestServices.utils.NavBusUtil;
import com.lanvebex.pprRestServices.utils.PLMIDUtil;
import com.lanvebex.pprRestServices.utils.RelationNavUtil;
import com.lanvebex.pprRestServices.utils.RelationNavUtilLWC;
import com.lanvebex.pprRestServices.utils.WebServiceContext;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfiguration;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.ws.rs.WebApplicationException;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Holds no state: every method is static and takes its context, session data and ids as arguments,
 * so the public methods can be called in any order.
 */
public class DELJNavigationServices {

    /**
     * Finds objects of the given types which have been modified in the last "daysSinceLastModification" days,
     * or between startDate and endDate when a start date is given, up to a maximum of "limit".
     * @param objectTypes Comma separated list of object types for which objects will be found.
     * @param limit Maximum number of objects to be returned.
     * @param where Additional where clause; when empty, only objects owned by the context user are found.
     */
    public static MapList findObjects(matrix.db.Context ctx, String objectTypes, int daysSinceLastModification, String startDate, String endDate, short limit, String where) throws MatrixException {
        final String LOG_CONTEXT = "Navigation.findObjects";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);
        MapList objectsInfo = new MapList();
        final StringList objectSPecifics = new StringList();
        String whereClause = "";
        String datewhereClause="";
        // With no start date the window is open-ended, covering everything modified after now
        // minus daysSinceLastModification days. With a start date both bounds are used and endDate
        // is taken as given.
        if (UIUtil.isNullOrEmpty(startDate)) {
                // The cast to long happens before the multiplication so the product cannot
                // overflow int: 30 days is 30 * 86,400,000 = 2,592,000,000 ms, above
                // Integer.MAX_VALUE of 2,147,483,647.
                long maxTime = new Date().getTime()
                                - ((long) daysSinceLastModification) * 24 * 60 * 60 * 1000;
                // The millisecond cut-off is turned into the date string form that the where
                // clause compares modified against.
                startDate =  DELJCommonUIServices.getDateFromMSValue(String.valueOf(maxTime));
                datewhereClause = "modified > '" + startDate + "'";
        }
        else
        {
            datewhereClause = "modified > '" + startDate + "' && modified < '" + endDate + "'";
        }
        // The comma-separated types are folded into one Pattern, with the first entry seeding it
        // and the rest added after, so one query covers every type; "A,B" gives a pattern holding
        // both A and B.
        StringList typeList = FrameworkUtil.split(objectTypes, ",");
        Pattern typePattern = new Pattern((String) typeList.get(0));
        for (int i = 1; i < typeList.size(); i++) {
            typePattern.addPattern((String) typeList.get(i));
        }
        try {
            // Each returned map carries the id, current state and physical id of a matching
            // object.
            objectSPecifics.add("id");
            objectSPecifics.add("current");
            objectSPecifics.add("physicalid");
            // A caller where clause replaces the owner filter instead of being added to it; the
            // date condition is kept in front in both cases.
            if (UIUtil.isNotNullAndNotEmpty(where)) {

                whereClause = datewhereClause + " && " + where;
            }
            else
            {
                whereClause = datewhereClause + " && owner == '" + ctx.getUser() + "'";
            }
            String busWhere = "*";
            System.out.println("FindObjs where expression: "+ whereClause);
            objectsInfo = DomainObject.findObjects(ctx, typePattern.getPattern(), busWhere, whereClause, objectSPecifics, limit, new StringList("modified"));
        } catch (Exception e) {
            logContext.println("findObjects call failed : " + e.toString());
            e.printStackTrace();
            throw new MatrixException(e.toString());
        } finally {
            logContext.stop();
        }
        return objectsInfo;
    }

    /*
     * Expands the structure filtered by the compiled form of the configuration whose physical id is ConfigPid.
     */
    public static MapList expandStructure(Context context, String[] objectSpecifics, String objectId,
            String connectionPath, String level, String maxDepth, String ConfigPid, String connectionFilterExpression,
            String objectFilterExpression, boolean useRowIds, String structureDisplayMode) throws MatrixException {
        // construct the basic call log context for operation expandStructure
        LogContext logContext = LogUtil.startLogContext("Navigation.expandStructure");

        // The transaction is started before the session opens and ended after it closes, both in
        // finally, so they are released even when the expansion fails.
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, true);
        MapList expandedResult = new MapList();
        try {
 // The modeler is looked up from the session by its implementation class name and cast to the
 // configured-entity navigation interface.
 IConfiguredEntityNavModeler configuredEntityNavModeler = (IConfiguredEntityNavModeler) wsContext
                    .getSession().getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
            // Every configuration of the object is scanned for the one whose physical id equals
            // ConfigPid; its compiled form becomes the filter for the expansion.
            List configurationsList  = configuredEntityNavModeler.getAllConfigurations(wsContext.getContext(), objectId);
            // Stays null when no configuration matches or ConfigPid is null, and that null is
            // passed on to the expansion unchanged.
            String Psid = null;
            for(int i=0;i<configurationsList.size();i++){
               Object Obj = configurationsList.get(i);
               IConfiguration iconfig= (IConfiguration)Obj;
                if(iconfig.getPhysicalIdentifier().equals(ConfigPid))
                {
                    Psid = iconfig.getCompiledForm();
                    break;
                }

            }
            // connectionPath becomes the parent connection id of the top-level rows, and level is
            // the number those rows' levels count up from.
            expandedResult = expandStructureInternal(wsContext, objectSpecifics, objectId, connectionPath, level,
                    maxDepth, Psid, useRowIds, structureDisplayMode);
        } catch (Exception e) {
            logContext.println("expandStructure call failed : " + e.toString());
            e.printStackTrace();
            throw new MatrixException(e.toString());
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }
        return expandedResult;
    }



    /**
     * Runs in three passes. It fetches the filtered navigation tree, collects every reference and
     * instance PID in it for two bulk attribute reads, then builds the rows recursively from the
     * tree root.
     */
    private static MapList expandStructureInternal(WebServiceContext wsContext, String[] objectSpecifics,
            String objectId, String connectionPath, String level, String maxDepth, String Psid, boolean useRowIds,
            String structureDisplayMode) throws Exception {
        MapList entityMap  = new MapList();
        // Stays -1 when maxDepth is empty; setExpandMapList treats any value of zero or less as no
        // depth limit.
        int numericMaxDepth = -1;
        if (UIUtil.isNotNullAndNotEmpty(maxDepth))
            numericMaxDepth = Integer.parseInt(maxDepth);
        // The same depth and compiled configuration filter limit the tree fetch itself.
        INavBusTree tree = InstanceNavUtilLWC.getExpandResults(wsContext, objectId, numericMaxDepth, Psid);
		// A null tree yields an empty list, not null.
		if(tree == null){
        return entityMap;
        }
        List<String> refPIDList = new ArrayList<String>(); // refPIDList contains list of all the reference objects
        List<String> instPIDsList = new ArrayList<String>(); // instPIDsList contains list of all the instances
        // Both lists are filled in step, one entry each per tree connection.
        extractRefAndInstPIDsFromExpandResult(tree, refPIDList, instPIDsList);
        INavBusObject rootNode = tree.getTreeRoot();

		// Rows are emitted at numericLevel + 1, so the default 0 puts the root's direct children
		// at level 1.
		int numericLevel = 0;
		if(UIUtil.isNotNullAndNotEmpty(level))
		numericLevel = Integer.parseInt(level);
		Context context= wsContext.getContext();

        // Attributes are read once for all nodes and looked up by PID while rows are built, not
        // fetched per row. Reference keys get the ref. prefix and instance keys inst.
        Map<String, Map<String, String>> refAttrsMap = DELJTypeNAttServices.getBusAtts_Bulk(context, objectSpecifics, refPIDList,DELJConstants.REF_ATTS_FOR_EXPAND, "ref.");
        Map<String, Map<String, String>> instAttrsMap = DELJTypeNAttServices.getRelAtts_Bulk(context, instPIDsList,DELJConstants.INST_ATTS_FOR_EXPAND, "inst.");
        entityMap = setExpandMapList(wsContext, objectSpecifics, rootNode, tree, refAttrsMap, instAttrsMap, objectId, connectionPath,
                numericLevel, numericMaxDepth, useRowIds, structureDisplayMode);
        return entityMap;
    }

    /**
     * Walks the whole tree depth first with an explicit stack, starting from the root's outgoing
     * connections. Each connection adds its target's PID to refPIDList and its own PID to
     * instPIDsList, so the two lists stay equal in length and the root is never listed. A
     * reference reached through several connections is added once per connection.
     */
    private static void extractRefAndInstPIDsFromExpandResult(INavBusTree tree, List<String> refPIDList, List<String> instPIDsList) throws Exception {
        Stack<INavBusConnection> stackInWorking = new Stack<INavBusConnection>(); // connections still to be visited
        INavBusObject rootObj = tree.getTreeRoot();
        Set<INavBusConnection> neigbors = tree.outgoingEdgesOf(rootObj);
        for (INavBusConnection connection : neigbors) {
            stackInWorking.push(connection);
        }
        while (!stackInWorking.isEmpty()) {
            INavBusConnection connection = stackInWorking.pop();
            INavBusObject child = connection.getTo();
            String refPID = NavBusUtil.getPIDFromNavBus(child); // Ref PID
            String instPID = NavBusUtil.getPIDFromNavBus(connection); // Inst CID
            refPIDList.add(refPID);
            instPIDsList.add(instPID);
            neigbors = tree.outgoingEdgesOf(child);
            for (INavBusConnection neighbour : neigbors) {
                stackInWorking.push(neighbour);
            }
        }
    }

    /**
     * Builds the rows for one level under rootNode and recurses for deeper levels. The returned
     * list is depth first, each row followed by its subtree. Null means there is nothing to add,
     * either because the depth was exceeded or because the node has no children, and every caller
     * checks for it.
     */
    private static MapList setExpandMapList(WebServiceContext context, String[] objectSpecifics, INavBusObject rootNode, INavBusTree tree,
            Map<String, Map<String, String>> busAtts, Map<String, Map<String, String>> relAtts, String parentId,
            String parentConnectionId, int numericLevel, int num_maxlevel, boolean useRowIds, String structureDisplayMode) throws Exception {

        // Rows built in this call sit one level below those of the calling invocation.
        numericLevel++;
        String level = String.valueOf(numericLevel);

        // Depth cut: with num_maxlevel 2 and a start level of 0, children get level 1 and
        // grandchildren level 2, and the call that would make level 3 returns null. A value of
        // zero or less disables the cut.
        if (numericLevel > num_maxlevel && num_maxlevel > 0) {
            return null;
        }

        MapList finalRelMapList = new MapList();
        StringList instPIDs = new StringList();

        // A connection id made of several "-" joined parts marks a grouped row produced by
        // groupByReferences; a single-part id goes straight to the normal child expansion below.
        StringList objectIdList = FrameworkUtil.split(parentConnectionId, "-");

        if (objectIdList.size() > 1) {
            MapList instGroupRows = new MapList();
            // InstanceGroup mode turns a grouped row back into one row per instance, each at this
            // level with the parent's id and type and a quantity of 1, and expands children
            // beneath each instance row.
            if ("InstanceGroup".equals(structureDisplayMode)) {
                List<String> emxInstPIDs = new ArrayList<String>();

                //get type for the row

                String emxParentType = DELJAdvancedNavUtil.getTypeByPID(context, parentId);

                for (int i = 0; i < objectIdList.size(); i++) {

                    String emxConnectionID = (String) objectIdList.get(i);

                    // The instance physical id is derived from this single connection id part
                    // through the shared helper.
                    String emxPhyId = DELJCommonUIServices.getInstPID(emxConnectionID);

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", parentId);

                    map.put("id[connection]", emxConnectionID);
                    map.put("level", level);
                    map.put("type", emxParentType);
                    map.put("inst.V_CalculatedQuantity", "1");

                    map.put("inst.physicalid", emxPhyId);
                    emxInstPIDs.add(emxPhyId);
                    instGroupRows.add(map);
                }

                // Attributes for these rows are read here rather than taken from busAtts and
                // relAtts, with the parent as the only reference and the group's instances as the
                // instance list.
                List<String> parentIds = Arrays.asList(new String[]{parentId});
                Context ctx = context.getContext();
                Map<String, Map<String, String>> refAtttsMap = DELJTypeNAttServices.getBusAtts_Bulk(ctx, objectSpecifics, parentIds, DELJConstants.REF_ATTS_FOR_EXPAND, "ref.");
                Map<String, Map<String, String>> cidMap = DELJTypeNAttServices.getRelAtts_Bulk(ctx, emxInstPIDs,DELJConstants.INST_ATTS_FOR_EXPAND, "inst.");

                for (int j = 0; j < objectIdList.size(); j++) {
                    // Rows are read back by the same index j at which they were added above.
                    Map<String, Object> objectMap1Row = (Map<String, Object>) instGroupRows.get(j);

                    String connectionidtopass = (String) objectMap1Row.get("inst.physicalid");

                    addRefnInstAttsToObjMap(objectMap1Row, refAtttsMap.get(parentId), cidMap.get(connectionidtopass));
                    finalRelMapList.add(objectMap1Row);
                    // Each instance row passes its single connection id as the parent connection
                    // id. The recursion therefore does a normal expansion of rootNode's children,
                    // listing the same children under every instance row one level deeper.
                    MapList relMapList = setExpandMapList(context, objectSpecifics, rootNode, tree, busAtts, relAtts,
                            parentId,
                            (String) objectMap1Row.get("id[connection]"), numericLevel, num_maxlevel, useRowIds, structureDisplayMode);
                    if (relMapList != null) {
                        finalRelMapList.addAll(relMapList);
                    }
                }
                return finalRelMapList;
            }
            // Quantity mode keeps the group as one row and expands only the children of its first
            // instance. numericLevel - 1 cancels the increment the recursion will make, so those
            // children land exactly one level below the grouped row.
            if ("Quantity".equals(structureDisplayMode)) {
                MapList relMapList = setExpandMapList(context, objectSpecifics, rootNode, tree, busAtts, relAtts,
                        parentId, (String) objectIdList.get(0),
                        numericLevel - 1, num_maxlevel, useRowIds, structureDisplayMode);
                if (relMapList != null) {
                    finalRelMapList.addAll(relMapList);
                }
                return finalRelMapList;
            }
        }

        // Remaining case: each direct child connection of rootNode becomes one row.
        Stack<INavBusConnection> stackInWorking = new Stack<INavBusConnection>(); // direct children connections of rootNode
        Set<INavBusConnection> neigbors = tree.outgoingEdgesOf(rootNode);
        for (INavBusConnection connection : neigbors) {
            stackInWorking.push(connection);
        }

        // A node with no outgoing connections returns null.
        if (stackInWorking.isEmpty()) {
            return null;
        }

        while (!stackInWorking.isEmpty()) {
            INavBusConnection connection = stackInWorking.pop();
            INavBusObject child = connection.getTo();
            String refPID = NavBusUtil.getPIDFromNavBus(child); // Ref PID
            String instPID = NavBusUtil.getPIDFromNavBus(connection); // Inst CID

            // The instance PID is turned into its PLM id and then into a logical id for the
            // inst.logicalid column.
            String instPLMId = PLMIDUtil.getPLMID(context.getSession(), instPID);
            String instLID = AdvancedNavUtil.getLIDfromPLMID(instPLMId);

            Map<String, Object> tempObjMap = new HashMap<String, Object>();
            Map<String, String> busAttsMap = busAtts.get(refPID);
            Map<String, String> relAttsMap = relAtts.get(instPID);


            // Now for the id[connection] key we are going to assign it the tree connectionID

            //Row ID
            String rowId = "";

            // The row id stored as id[connection] is derived from the parent connection id and
            // both PIDs when useRowIds is set, and is simply the instance PID otherwise.
            if (useRowIds) {
                rowId = DELJCommonUIServices.setChildRowRID(parentConnectionId, refPID, instPID);
            } else {
                rowId = instPID;
            }
            // The type is read from the bulk reference attributes, so refPID must be present in
            // busAtts for this lookup to work.
            String type = busAttsMap.get("ref.type");

            tempObjMap.put("id", refPID);
            tempObjMap.put("id[connection]", rowId);
            tempObjMap.put("level", level);
            tempObjMap.put("type", type);
            // Every row records the display mode under "Group Type", including when it is null.
            tempObjMap.put("Group Type", structureDisplayMode);
            // Default quantity of 1. addRefnInstAttsToObjMap overwrites it if the instance
            // attributes carry this key, and groupByReferences overwrites it for grouped rows.
            tempObjMap.put("inst.V_CalculatedQuantity", "1");
            tempObjMap.put("inst.physicalid", instPID);
            tempObjMap.put("inst.logicalid", instLID);

            addRefnInstAttsToObjMap(tempObjMap, busAttsMap, relAttsMap);
            // to make process faster, child node to insert in the list
            tempObjMap.put("childNode", child);
            // childNode is a temporary entry carrying the tree node to the recursion below, and it
            // is removed before the row is returned.
            finalRelMapList.add(tempObjMap);

        }
        // Stack pops come out in reverse push order, so rows are put into tree order here by the
        // numeric inst.V_TreeOrder value; in the grouping modes groupByReferences then re-sorts
        // them by id.
        finalRelMapList.sort("inst.V_TreeOrder", "ascending", "real");

        if ("InstanceGroup".equals(structureDisplayMode) || "Quantity".equals(structureDisplayMode)) {
          // Grouping only merges siblings, because each call sees the children of a single parent.
          finalRelMapList =  groupByReferences(context, objectSpecifics, finalRelMapList, structureDisplayMode);
        }

        // can't be done in previous loop because of out of bound in cas of Quantity or Reference group
        if (finalRelMapList.size() > 0) {
            // Walking backwards lets each subtree be inserted right after its row at i + 1 without
            // shifting rows still to be visited, which all have smaller indexes. With rows [A, B],
            // B's children go in first giving [A, B, b1], then A's children give [A, a1, B, b1].
            for (int i = finalRelMapList.size() - 1; i >= 0; i--) {
                Map<String, Object> objectMap1Row = (Map<String, Object>) finalRelMapList.get(i);
                String pid = (String) objectMap1Row.get("id");
                String cid = (String) objectMap1Row.get("id[connection]");
                // to pass instance into the loop
                INavBusObject logicalNodeInst = (INavBusObject) objectMap1Row.get("childNode");
                objectMap1Row.remove("childNode");
                // A grouped row's id[connection] still holds all its joined ids, which routes this
                // recursion into one of the group branches above.
                MapList relMapList = setExpandMapList(context, objectSpecifics, logicalNodeInst, tree, busAtts, relAtts,
                        pid, cid,
                        numericLevel, num_maxlevel, useRowIds, structureDisplayMode);
                if (relMapList != null) {
                    finalRelMapList.addAll(i + 1, relMapList);
                }

            }
        }
        return finalRelMapList;
    }

    /**
     * Adds the reference and instance attributes to the object map, empty values as "".
     * @param objectMapToAddAttrs map receiving the attributes
     * @param refAttrsMap : reference attributes, keys prefixed with ref.
     * @param relAttsMap : instance attributes, keys prefixed with inst.
     * @throws Exception
     */
    private static void addRefnInstAttsToObjMap(Map<String, Object> objectMapToAddAttrs, Map<String, String> refAttrsMap, Map<String, String> relAttsMap)
            throws Exception {
        String attName = "";
        String attValue = "";
        if (null != refAttrsMap) {
            // iterate over map and add the keys to the object map
            Iterator<?> busAttrsItr = refAttrsMap.entrySet().iterator();
            while (busAttrsItr.hasNext()) {
                Map.Entry pair = (Map.Entry) busAttrsItr.next();
                attName = (String) pair.getKey();
                attValue = (String) pair.getValue();
                if (UIUtil.isNullOrEmpty(attValue)) {
                    attValue = "";
                }
                // The reference's physical id and kind are left out; the row's id column already
                // holds the reference PID.
                if (!attName.equals("ref.physicalid") && !attName.equals("ref.kind")) { // not adding physicalid in the map
                    objectMapToAddAttrs.put(attName, attValue);
                }
            }
        }
        if (null != relAttsMap) {
            Iterator<?> relAttrsItr = relAttsMap.entrySet().iterator();
            while (relAttrsItr.hasNext()) {
                Map.Entry pair = (Map.Entry) relAttrsItr.next();
                attName = (String) pair.getKey();
                attValue = (String) pair.getValue();
                if (UIUtil.isNullOrEmpty(attValue)) {
                    attValue = "";
                }
                // Instance physical id, type, kind and V_DiscreteQuantity are left out, so the
                // caller's inst.physicalid and type entries survive. Any other fetched key
                // overwrites whatever the caller stored under the same name.
                if (!attName.equals("inst.physicalid") && !attName.equals("inst.type")
                        && !attName.equals("inst.kind")
                        && !attName.equals("inst.V_DiscreteQuantity")) {
                    objectMapToAddAttrs.put(attName, attValue);
                }
            }

        }

    }

    /**
     * Collapses rows that share an id into one row per id. After sorting by id, each row is
     * compared with the previous and next id. A lone row passes through unchanged, the first row
     * of a run becomes the group row, and the last row of a run completes it with all connection
     * ids joined by "-" and the count or summed continuous quantity. For example, ids [A, B, B, B,
     * C] with connections c1, c2, c3 on the B rows give [A, B with id[connection] "c1-c2-c3" and
     * quantity "3", C].
     */
    private static MapList groupByReferences(WebServiceContext context, String[] objectSpecifics, MapList finalRelMapList, String structureDisplayMode) throws Exception {
        MapList groupMapList = new MapList();
        int instCount = 0;
        String objectID = null;
        String prevObjectID = null;
        String nextObjectID = null;
        Map<String, String> completeInstMap = new HashMap<String, String>();
        String completeConnectionID = "";
        String calculatedQty = "";
        prevObjectID = "";
        String ObjectType = "";
        // Running sum of continuous quantities for the current run.
        double cumulQty = 0;

        if (finalRelMapList.size() > 0) {
            // The result therefore comes out in id order rather than in tree order.
            finalRelMapList.sort("id", "ascending", "string");

            for (int count = 0; count < finalRelMapList.size(); count++) {
                Map<String, String> objectMapRow = (Map<String, String>) finalRelMapList.get(count);

                objectID = objectMapRow.get("id");
                ObjectType = objectMapRow.get("type");

                // The last row has no successor; "" never equals a non-empty id, so the last row
                // always closes its run.
                if (count != finalRelMapList.size() - 1) {
                    Map<String, String> objectMapRowNext = (Map<String, String>) finalRelMapList.get(count + 1);
                    nextObjectID = objectMapRowNext.get("id");
                } else {
                    nextObjectID = "";
                }

                // Inside a run; the inner test decides whether this row is the run's last.
                if (objectID.equals(prevObjectID)) {
                    if (!objectID.equals(nextObjectID)) {
                        instCount++;
                        completeConnectionID = completeConnectionID + "-" + objectMapRow.get("id[connection]");
                        // For the two continuous process types the quantity is the sum of each
                        // instance's weighted quantity followed by the magnitude label; 2.5 and
                        // 1.5 give "4.0 " plus the label. An instance whose quantity comes back as
                        // -1 adds nothing.
                        if("ProcessContinuousCreateMaterial".equals(ObjectType) || "ProcessContinuousProvide".equals(ObjectType)){
                                    String objPID = objectMapRow.get("inst.physicalid");
                                    double qty = getContinuousQuantity(context.getContext(), objectID, objPID);
                                    if (qty != -1) {
                                        cumulQty = cumulQty + qty;
                                    }
                                    calculatedQty = Double.toString(cumulQty) + " " + getMagnitude(context.getContext(), objectSpecifics, objectID);
                            }
                        else {
                                calculatedQty = String.valueOf(instCount);
                        }

                        // completeInstMap is the first row's own map, not a copy, so these puts
                        // change that row, which keeps its id, other attributes and childNode.
                        completeInstMap.put("type", ObjectType);
                        completeInstMap.put("id[connection]", completeConnectionID); // all the connection IDs of the group
                        completeInstMap.put("inst.V_CalculatedQuantity", calculatedQty); // to consider the quantity of instances for provide creatematter objects
                        completeInstMap.put("inst.PLM_ExternalID", " "); // to suppress old PLM Id value for the refObj.
                        groupMapList.add(completeInstMap);

                    } else {
                        // Middle row of a run: it only extends the joined ids, the count and the
                        // continuous sum, and is not emitted itself.
                        completeConnectionID = completeConnectionID + "-" + objectMapRow.get("id[connection]");
                        instCount++;
                        if ("ProcessContinuousCreateMaterial".equals(ObjectType) || "ProcessContinuousProvide".equals(ObjectType)) {
                            String objPID = objectMapRow.get("inst.physicalid");
                            double qty = getContinuousQuantity(context.getContext(), objectID, objPID);
                            if (qty != -1) {
                                cumulQty = cumulQty + qty;
                            }
                        }
                    }
                } else {

                    // A run of one keeps the row as it is, with the quantity of 1 set by the
                    // caller.
                    if (!objectID.equals(nextObjectID)) {
                        groupMapList.add(objectMapRow);
                    } else {
                        // First row of a run opens a new group: its connection id starts the
                        // joined list and the count restarts at 1.
                        completeInstMap = objectMapRow;
                        completeInstMap.put("Group Type", structureDisplayMode);
                        completeConnectionID = objectMapRow.get("id[connection]");
                        instCount = 1;
                        if ("ProcessContinuousCreateMaterial".equals(ObjectType) || "ProcessContinuousProvide".equals(ObjectType)) {
                             // for the first instance of the object get its PID
                            String objPID = objectMapRow.get("inst.physicalid");
                            // The continuous sum is reset only for continuous types, just before
                            // this first instance's quantity is added.
                            cumulQty = 0;
                            
                            double qty = getContinuousQuantity(context.getContext(), objectID, objPID);
                            if(qty != -1){
                        	cumulQty = qty;
                            }
                        }
                    }
                }


                // Remembered so the next row can tell whether it continues this run.
                prevObjectID = objectID;
            }
        }
        return groupMapList;
}
    /**
     * Returns the object's V_ContQuantity times the instance's V_UsageContCoeff, both read with
     * MQL print commands, or -1 when the instance PID or the coefficient is empty. With no objId
     * the quantity counts as 1.0; quantity 2.5 and coefficient 4 give 10.0. A value parseDouble
     * cannot read throws NumberFormatException to the caller.
     */
    public static double getContinuousQuantity(Context pContext, String objId, String objInstPID) throws Exception{

	double qty = -1.0;
	String continuousUsageCoeff = "";

	if(objInstPID != null  && !"".equals(objInstPID)){
            continuousUsageCoeff = MqlUtil.mqlCommand(pContext, "print connection $1 select $2 dump $3", new String[]{objInstPID, "attribute[ProcessInstanceContinuous.V_UsageContCoeff].value", "|"});
            if(continuousUsageCoeff != null  && !"".equals(continuousUsageCoeff)){
                String quantity = "1.0";
                if(objId != null && !"".equals(objId)){

                    quantity = MqlUtil.mqlCommand(pContext, "print bus $1 select $2 dump $3", new String[]{objId, "attribute[V_ContQuantity].value", "|"});

                }
                qty = Double.parseDouble(quantity) * Double.parseDouble(continuousUsageCoeff);
            }
        }
        return qty;

    }

    /**
     * Finds which continuous-quantity interface (length, mass, area or volume) the object carries
     * and returns the matching localized label from the process editor string resource. Returns ""
     * when the object has no interfaces or none of the four.
     */
    public static String getMagnitude(Context pContext, String[] objectSpecifics, String manItemId) throws Exception {

    	String magnitude = "";
    	String magnitudeKey = null;

        final String MAG_LEN_RESOURCE = "emxVPLMProcessEditor.ManItem.MagnitudeLength";
        final String MAG_MASS_RESOURCE = "emxVPLMProcessEditor.ManItem.MagnitudeMass";
        final String MAG_AREA_RESOURCE = "emxVPLMProcessEditor.ManItem.MagnitudeArea";
        final String MAG_VOL_RESOURCE = "emxVPLMProcessEditor.ManItem.MagnitudeVolume";

    	String linkedInterfaces = MqlUtil.mqlCommand(pContext, "print bus $1 select $2 dump $3", new String[]{manItemId, "interface", "|"});

            if (! "".equals(linkedInterfaces)) {

                // split takes a regular expression, so the pipe separator is escaped;
                // "X|DELFmiContQuantity_Mass" selects the mass key.
                String[] linkedIntarfaceList = linkedInterfaces.split("\\|");

                // Every listed interface is checked, so when several match, the last matching one
                // in the list decides.
                for (String intName : linkedIntarfaceList) {

                    if("DELFmiContQuantity_Length".equals(intName)){
                        magnitudeKey = MAG_LEN_RESOURCE;
                    }else if("DELFmiContQuantity_Mass".equals(intName)){
                        magnitudeKey = MAG_MASS_RESOURCE;
                    }else if("DELFmiContQuantity_Area".equals(intName)){
                        magnitudeKey = MAG_AREA_RESOURCE;
                    }else if("DELFmiContQuantity_Volume".equals(intName)){
                        magnitudeKey = MAG_VOL_RESOURCE;
                    }

                }
                
                if( magnitudeKey != null ){
                    
                     // The locale comes from the object specifics passed down from the expand
                     // call.
                     magnitude = EnoviaResourceBundle.getProperty(pContext, "emxVPLMProcessEditorStringResource",DELJCommonUIServices.getLocale(pContext,objectSpecifics), magnitudeKey);
                }

            }

            return magnitude;

        }

    /**
     * Builds where-used rows climbing up from parentId, with the same level and depth rules as the
     * structure expansion: rows start at level + 1, and an empty maxDepth or one of zero or less
     * means no limit.
     */
    public static MapList getWhereUsedExpandStructure(Context context, String parentId, String parentConnectionId, String level, String maxDepth) throws Exception {
        MapList result = new MapList();
        boolean transactionStarted;
        WebServiceContext wsContext;
        LogContext logContext = LogUtil.startLogContext("Navigation.expandWhereUsedStructure");
        transactionStarted = DELJContextServices.startTransMainContext(context, false);
        wsContext = DELJContextServices.openSession(context, logContext, false);
        try {
            int maxLevel = -1;
            if (UIUtil.isNotNullAndNotEmpty(maxDepth))
                maxLevel = Integer.parseInt(maxDepth);
            int numericLevel = 0;
            if(UIUtil.isNotNullAndNotEmpty(level))
            numericLevel = Integer.parseInt(level);
            // result is filled in place by the recursion.
            getWhereUsedInstancesOfPPRObject(wsContext, parentId, parentConnectionId, numericLevel, maxLevel, result);

        } catch (Exception e) {
            logContext.println("expandWhereUsedStructure call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }
        return result;
    }

    /**
     * Each call fetches the where-used entries of one object and turns every instance into a row
     * whose id is the reference aggregating it. It appends that row to tree and recurses on that
     * reference, so tree ends up depth first with each row followed by the rows above it.
     */
    private static void getWhereUsedInstancesOfPPRObject(WebServiceContext wsContext, String parentId, String parentConnectionId, int numericLevel, int maxLevel, MapList tree) throws Exception, WebApplicationException {
        List<Object> instList = InstanceNavUtilLWC.whereUsedFromInternal(wsContext, parentId);

        // An object with no users ends this branch of the climb.
        if (instList.size() <= 0) {
            return;
        }
        //make level number as 1
        numericLevel++;


       HashMap<String, Object> reftAttr = new HashMap<String, Object>();
        Map<String, Object> instAttr = new HashMap<String, Object>();
        MapList tempTree = new MapList();
        getWhereUsedMapListFromJSONArray(instList,reftAttr, instAttr);
        // Rows follow the iteration order of the instance HashMap, not the order of instList.
        Iterator<?> refAttrItr = instAttr.entrySet().iterator();
        while(refAttrItr.hasNext())
        {
            Map.Entry pair = (Map.Entry) refAttrItr.next();
            String instPID = (String) pair.getKey();
            Map<?,?> instAttrMap = (Map<?, ?>) pair.getValue();
            // The parent that aggregates this instance becomes the row's reference and the next
            // object to climb from.
            String refPID = (String) instAttrMap.get("inst.isAggregatedBy");
          Map<String, Object> expandMapList1 = getExpandMapListOfWhereUsed(refPID,instPID,parentConnectionId,numericLevel,reftAttr,instAttr);
           tempTree.add(expandMapList1);
        }

        for (int i = 0; i < tempTree.size(); i++) {

            Map<String, String> instMap = (Map<String, String>) tempTree.get(i);
            tree.add(instMap);

            // With maxLevel 2 from level 0, level-1 rows recurse because 1 < 2 and level-2 rows do
            // not.
            if (maxLevel <= 0 || numericLevel < maxLevel) {
                // parentConnectionId is passed on unchanged, so row ids at every depth are derived
                // from the same starting connection id.
                getWhereUsedInstancesOfPPRObject(wsContext, instMap.get("id"), parentConnectionId, numericLevel, maxLevel, tree);

            }

        }
    }


 /**
  * Sorts entries into instances and references. An entry whose attributesValue has an isInstanceOf
  * key goes into instAttr under its PID with inst.-prefixed keys. Any other entry goes into
  * reftAttr with ref.-prefixed keys, and only the first entry seen for a PID is kept. Callers then
  * read a parent as inst.isAggregatedBy and a type as ref.type.
  */
 private static void getWhereUsedMapListFromJSONArray(List<Object> instList, Map<String, Object> reftAttr,
            Map<String, Object> instAttr) throws Exception {

        for (int i = 0; i < instList.size(); i++) {


            Map<?, ?> jsonEntry = (Map<?, ?>) instList.get(i);


            Map<String, String> attributeMap = (Map<String, String>) jsonEntry.get("attributesValue");

            Map<String, String> objectAttributeMap = new HashMap<String, String>();

            String pid = attributeMap.get("PID");

            if (attributeMap.containsKey("isInstanceOf"))
            {
                instAttr.put(pid, updatedMap(attributeMap, "inst."));
            } else {
                String refPid = attributeMap.get("PID");
                if (!reftAttr.containsKey(refPid)) {
                    reftAttr.put(refPid, updatedMap(attributeMap, "ref."));
                }

            }
        }
    }


    /**
     * Builds one where-used row. id is the reference PID, id[connection] is derived from the
     * starting connection id and both PIDs, ref.LinkName is "Instance", and the prefixed
     * attributes are merged in by addRefnInstAttsToObjMap. The reference must be in busAttsMap
     * because its ref.type is read directly.
     */
    private static Map<String, Object> getExpandMapListOfWhereUsed(String refPID, String instPID, String parentConnectionId, int level, Map<String, Object> busAttsMap,
            Map<String, Object> relAttsMap) throws Exception {

        Map<String, Object> finalObjMapList = new HashMap<String, Object>();
        String rowId;

        Map<String, String> busAttrsMap = (Map<String, String>) busAttsMap.get(refPID);
        Map<String, String> relAttrsMap = (Map<String, String>) relAttsMap.get(instPID);

        rowId = DELJCommonUIServices.setChildRowRID(parentConnectionId, refPID, instPID);
        String convertedLevel = String.valueOf(level);
        
        String type = busAttrsMap.get("ref.type");

        finalObjMapList.put("id", refPID);
        finalObjMapList.put("id[connection]", rowId);
        finalObjMapList.put("level", convertedLevel);
        finalObjMapList.put("type", type);
        finalObjMapList.put("inst.physicalid", instPID);
        finalObjMapList.put("ref.LinkName", "Instance");

        addRefnInstAttsToObjMap(finalObjMapList, busAttrsMap, relAttrsMap);

        return finalObjMapList;

    }
    
    /**
     * Fetches the raw link entries of an instance inside its own log context, transaction and
     * session. objectId goes in the second argument of getLinksInternal, where the reference
     * variant uses the first. On failure it logs and returns an empty list instead of throwing.
     */
    private static List<Object> getLinkedObjectsOfInstance(matrix.db.Context context, String objectId, String logContext, java.util.List<String> selects) throws MatrixException {
        List<Object> result = new ArrayList<Object>();
        final LogContext logContext2 = LogUtil.startLogContext(logContext);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext2, false);
        // The selects, which callers fill with relation names, are copied into a fresh list for
        // the call.
        List<String> attSelects = new ArrayList<String>();

        if (!selects.isEmpty()) {
            attSelects.addAll(selects);
        }

        try {
            result = RelationNavUtil.getLinksInternal(wsContext, null, objectId, null, attSelects);
        } catch (Exception e) {
            logContext2.println(logContext + " call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext2, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext2.stop();
        }
        return result;
    }

    /**
     * Works like the instance variant but passes objectId as the first argument. A failure is
     * rethrown as MatrixException after the session and transaction are released.
     */
    private static List<Object> getLinkedObjectsOfReference(matrix.db.Context context, String objectId, String logContext, java.util.List<String> selects) throws MatrixException {
        List<Object> result = new ArrayList<Object>();
        final LogContext logContext2 = LogUtil.startLogContext(logContext);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext2, false);
        List<String> attSelects = new ArrayList<String>();

        if (!selects.isEmpty()) {
            attSelects.addAll(selects);
        }

        try {
            result = RelationNavUtil.getLinksInternal(wsContext, objectId, null, null, attSelects);
        } catch (Exception e) {
            logContext2.println(logContext + " call failed : " + e.toString());
            e.printStackTrace();
            throw new MatrixException(e.toString());
        } finally {
            DELJContextServices.closeSession(wsContext, logContext2, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext2.stop();
        }
        return result;
    }

    /**
     * Fetches the link entries of a reference and turns each into a row showing the chosen side of
     * its link.
     */
    public static MapList getLinkedObjectsOfReference(matrix.db.Context context, String objectId, String logContext, java.util.List<String> selects, DELJConstants.LinkSide showObjects) throws Exception {
        return getLinkedObjectsMapListFromJSONArray(
                getLinkedObjectsOfReference(context, objectId, logContext, selects), showObjects);
    }
    
    /**
     * Fetches the link entries of an instance and turns each into a row showing the chosen side of
     * its link.
     */
    public static MapList getLinkedObjectsOfInstance(matrix.db.Context context, String objectId, String logContext, java.util.List<String> selects, DELJConstants.LinkSide showObjects) throws Exception {
        return getLinkedObjectsMapListFromJSONArray(
                getLinkedObjectsOfInstance(context, objectId, logContext, selects), showObjects);
    }

    /**
     * Converts each link entry into a row holding LinkName and LinkInfo, plus the physical id and
     * attributes of the requested side, or of both sides for any LinkSide other than From and To.
     */
    private static MapList getLinkedObjectsMapListFromJSONArray(List<Object> list, DELJConstants.LinkSide showObjects) throws Exception {
       MapList mapList = new MapList();
       String attName;
       Map<String,String> fromObjAttrsMapToReturn = null;
       Map<String,String> toObjAttrsMapToReturn = null;
       Map<String,String> fromObjAttrs = null;
       Map<String,String> toObjAttrs = null;

        for(int i = 0; i < list.size(); i++){
            Map<String, Object> temp = new HashMap<String, Object>();
            @SuppressWarnings("rawtypes")
			Map localMap = (Map) list.get(i);
            attName = "";
            Map<String,String> map = new HashMap<String,String>();
            // When the entry has a PID, LinkName is its text before the first "|" ("A|B" gives
            // "A") and LinkInfo stays an empty map. Otherwise LinkInfo is a copy of the link's own
            // attributes and LinkName their type value.
            if(localMap.containsKey("PID")){
                    attName = (String) FrameworkUtil.split((String)localMap.get("PID"), "|").get(0);
            }else{
                map = (Map)localMap.get("attributesValue");
                map = updatedMap(map, "");
                attName = map.get("type");
            }

            temp.put("LinkName",attName);
            temp.put("LinkInfo",map);
                // Both sides' attribute maps are copied without a prefix and their PID values
                // read, whichever side is shown in the end.
                map = (Map)localMap.get("from.attributesValue");
                fromObjAttrs = updatedMap(map, "");
                map = (Map)localMap.get("to.attributesValue");
                toObjAttrs = updatedMap(map, "");
                String fromObjPID = fromObjAttrs.get("PID");
                String toObjPID = toObjAttrs.get("PID");

            if (showObjects == DELJConstants.LinkSide.From){
                    temp.put("id", fromObjPID);
                    temp.put("physicalid", fromObjPID);
                    temp.put("Object_AttributesInfo", fromObjAttrs);
            }
            else if (showObjects == DELJConstants.LinkSide.To){
                    temp.put("id", toObjPID);
                    temp.put("physicalid", toObjPID);
                    temp.put("Object_AttributesInfo", toObjAttrs);
            }
            else{
                    temp.put("from.physicalid", fromObjPID);
                    temp.put("to.physicalid", toObjPID);
                    temp.put("FromObj_AttributesInfo", fromObjAttrs);
                    temp.put("ToObj_AttributesInfo", toObjAttrs);
            }
            mapList.add(temp);

        }

       return mapList;
    }

    /**
     * Returns a new map with every key prefixed by attPrefix and with null or empty values turned
     * into "", so prefix "ref." turns {type: X} into {ref.type: X}. The input map is left
     * unchanged.
     */
    private static Map<String,String> updatedMap(Map<String,String> obtainedMap, String attPrefix) throws Exception{

        String attValue = "";
        Map<String,String> updatedMap = new HashMap<String,String>();

        Set<String> attributeNames = obtainedMap.keySet();
        for(String key:attributeNames){

            attValue = obtainedMap.get(key);
            if (UIUtil.isNullOrEmpty(attValue)) {
                attValue = "";
            }
            updatedMap.put(attPrefix + key, attValue);

        }

        return updatedMap;
    }

    /**
     * Physical id of the first product reached through ProductImplementLink on the reference, or
     * "" when there is none.
     */
    public static String getPIDOfProductScopedWithManItem(Context context, String manItemId) throws Exception {

        String pid = "";
        Map<String, Object> product = getProductScopedWithManItem(context, manItemId);
        if (product != null) {
            pid = (String) product.get("physicalid");
        }
        return pid;

    }

    /**
     * Physical id of the first product reached through ProductImplementLinkOcc on the instance, or
     * "" when there is none.
     */
    public static String getPIDOfProductImplementedByManItem(Context context, String manItemId) throws Exception {

        String pid = "";
        Map<String, Object> product = getProductImplementedByManItem(context, manItemId);
        if (product != null) {
            pid = (String) product.get("physicalid");
        }
        return pid;

    }

    /**
     * First row of the product list, or null when the list is empty; any further products are
     * ignored.
     */
    public static Map<String, Object> getProductScopedWithManItem(Context context, String manItemId) throws Exception {

        MapList products = getProductsScopedWithManItem(context, manItemId);
        Map<String, Object> product = null;
        if (products.size() > 0) {

            product = (Map<String, Object>) products.get(0);

        }
        return product;

    }

    /**
     * First row of the implemented-product list, or null when the list is empty; any further
     * products are ignored.
     */
    public static Map<String, Object> getProductImplementedByManItem(Context context, String manItemId) throws Exception {

        MapList products = getProductsImplementedByManItem(context, manItemId);
        Map<String, Object> product = null;
        if (products.size() > 0) {

            product = (Map<String, Object>) products.get(0);

        }
        return product;

    }

    /**
     * First object on the To side of ProductOutputLink from the item, or null when there is none.
     */
    public static Map<String, Object> getResultingProductOfManItem(Context context, String manItemId) throws Exception {
        String logContext = "Navigation.getResultingProduct";
        String relationType = "ProductOutputLink";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        MapList products = getLinkedObjectsOfReference(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
        Map<String, Object> product = null;
        if (products.size() > 0) {

            product = (Map<String, Object>) products.get(0);

        }
        return product;
    }

    public static MapList getManItemsScopedWithProduct(Context context, String productId) throws Exception {
        String logContext = "Navigation.getManItemsScopedWithProduct";
        String relationType = "ProductImplementLink_inverse";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.From;

        // The _inverse relation name is read from its From side, mirroring how
        // ProductImplementLink is read from the To side in getProductsScopedWithManItem.
        return getLinkedObjectsOfReference(context, productId, logContext, Arrays.asList(relationType), showObjects);
    }

    private static MapList getProductsScopedWithManItem(Context context, String manItemId) throws Exception {
        String logContext = "Navigation.getProductsScopedWithManItem";
        String relationType = "ProductImplementLink";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return getLinkedObjectsOfReference(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
    }

    private static MapList getProductsImplementedByManItem(Context context, String manItemId) throws Exception {
    	
    	String logContext = "Navigation.getProductsImplementedByManItem";
        String relationType = "ProductImplementLinkOcc";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        // This is the one link query here that goes through the instance fetcher, so its failures
        // are logged and give an empty list rather than an exception.
        return getLinkedObjectsOfInstance(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getSystemsScopedWithManItem(Context context, String manItemId) throws Exception {
        String logContext = "Navigation.getSystemsScopedWithManItem";
        String relationType = "ProcessImplementLink_inverse";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.From;

        return getLinkedObjectsOfReference(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getManItemsScopedWithSystem(Context context, String systemId) throws Exception {
        String logContext = "Navigation.getManItemsScopedWithSystem";
        String relationType = "ProcessImplementLink";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return getLinkedObjectsOfReference(context, systemId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getResourcesScopedWithSystem(Context context, String systemId) throws Exception {
        String logContext = "Navigation.getResourcesScopedWithSystem";
        String relationType = "SystemImplementLink_inverse";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.From;

        return getLinkedObjectsOfReference(context, systemId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getSystemsScopedWithResources(Context context, String resourceId) throws Exception {
        String logContext = "Navigation.getSystemsScopedWithResources";
        String relationType = "SystemImplementLink";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return getLinkedObjectsOfReference(context, resourceId, logContext, Arrays.asList(relationType), showObjects);
    }

    /**
     * Alternates come from the To side of MfgProcessAlternate; getAlternateOfOfManItem reads the
     * inverse relation from the From side.
     */
    public static MapList getAlternatesOfManItem(Context context, String manItemId) throws Exception {
        String logContext = "Navigation.getAlternatesOfManItem";
        String relationType = "MfgProcessAlternate";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return getLinkedObjectsOfReference(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getAlternateOfOfManItem(Context context, String manItemId) throws Exception {
        String logContext = "Navigation.getAlternateOfOfManItem";
        String relationType = "MfgProcessAlternate_inverse";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.From;

        return getLinkedObjectsOfReference(context, manItemId, logContext, Arrays.asList(relationType), showObjects);
    }

    /**
     * Rows for the To side of HistorizationLinkRefRef; the next method reads its inverse from the
     * From side.
     */
    public static MapList getOriginatedFromOfPPRObject(Context context, String objectId) throws Exception {
        String logContext = "Navigation.getOriginatedFromOfPPRObject";
        String relationType = "HistorizationLinkRefRef";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return getLinkedObjectsOfReference(context, objectId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getOriginOfOfPPRObject(Context context, String objectId) throws Exception {
        String logContext = "Navigation.getOriginsOfOfPPRObject";
        String relationType = "HistorizationLinkRefRef_inverse";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.From;

        return getLinkedObjectsOfReference(context, objectId, logContext, Arrays.asList(relationType), showObjects);
    }

    public static MapList getCapableResourcesOfPPRObj(Context context, String objectId) throws Exception {

        String logContext = "Navigation.getCapableResourcesOfPPRObject";
        String relationType = "DELAsmProcessCanUseCnx";
        DELJConstants.LinkSide showObjects = DELJConstants.LinkSide.To;

        return  getLinkedObjectsOfReference(context, objectId, logContext, Arrays.asList(relationType), showObjects);
    }

   public static MapList getCapableResourcesInContextOfPPRObj(Context context, String objectId) throws Exception {

        MapList objectsMaps = new MapList();

        return objectsMaps;
    }

    /**
     * Maps each input item id to a one-element array holding the pointed occurrence path of its
     * implement link. Results are paired with manItemsId by index, so the navigation must return
     * one entry per id in input order. On failure the map filled so far is returned after logging.
     */
    public static Map getImplementPaths(Context context, java.util.List<String> manItemsId) throws MatrixException {

        final String LOG_CONTEXT = "Navigation.getImplementCompletePathPIDs";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, false);

        Map<String, String[]> implementationPathMap = new HashMap<String, String[]>();
        try {
            boolean[] relationAndSideNeeded = new boolean[]{true, true, false, true};
            List<LinkRelationInformation> mfgItemImplementLinksRelInfo = RelationNavUtilLWC.getMfgItemImplementLinksRelInfo(wsContext,
                    manItemsId, relationAndSideNeeded);
            for (int i = 0; i < mfgItemImplementLinksRelInfo.size(); i++) {
                String pointedOccPath = NavBusUtil.getPointedOccPath(mfgItemImplementLinksRelInfo.get(i));
                implementationPathMap.put(manItemsId.get(i), new String[]{pointedOccPath});
            }
        } catch (Exception e) {
            logContext.println("getImplementCompletePathPIDs call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }
        return implementationPathMap;

    }

    /**
     * Like getImplementPaths, but splits each pointed occurrence path on commas into instance ids
     * and converts them into a complete path. Ids whose link information is null get no key.
     */
    public static Map getCompleteImplementPaths(Context context, java.util.List<String> manItemsId) throws MatrixException {
        
        final String LOG_CONTEXT = "Navigation.getCompleteImplementPaths";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);

        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);

        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, false);

        Map<String, String[]> implementationPathMap = new HashMap<String, String[]>();

        try {
            boolean[] relationAndSideNeeded = new boolean[]{true, true, false, true};

            List<LinkRelationInformation> mfgItemImplementLinksRelInfo = RelationNavUtilLWC.getMfgItemImplementLinksRelInfo(wsContext, manItemsId, relationAndSideNeeded);

            for (int i = 0; i < mfgItemImplementLinksRelInfo.size(); i++) {
                LinkRelationInformation linkRelationInformation = mfgItemImplementLinksRelInfo.get(i);
                if (null != linkRelationInformation) {
                    String pointedOccPath = NavBusUtil.getPointedOccPath(linkRelationInformation);
                    String[] keyAuxAry = pointedOccPath.split(",");
                    // The converted array, not the raw path, becomes this item's value.
                    String[] valueAuxAry = DELJAdvancedNavUtil.getCompletePathFromInstancePath(wsContext, keyAuxAry);
                    implementationPathMap.put(manItemsId.get(i), valueAuxAry);
                }
            }
        } catch (Exception e) {
            logContext.println("getCompleteImplementPaths call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }
        return implementationPathMap;

    }

    /**
     * Converts each String[] instance path in the input map into a complete path stored under the
     * same key; a value of any other type fails the cast. On failure the map built so far is
     * returned after logging.
     */
    public static Map getCompletePathPIDs(Context context, Map implementationPathsToConvertedMap) throws MatrixException {

        final String LOG_CONTEXT = "Navigation.getCompletePathPIDs";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, false);

        Map pathsMap = new HashMap();

        try {
            Iterator keySetIterator = implementationPathsToConvertedMap.keySet().iterator();
            while (keySetIterator.hasNext()) {
                String key = null;
                key = (String) keySetIterator.next();
                String[] pathTable = (String[]) implementationPathsToConvertedMap.get(key);
                pathsMap.put(key, DELJAdvancedNavUtil.getCompletePathFromInstancePath(wsContext, pathTable));
            }
        } catch (Exception e) {
            logContext.println("getCompletePathPIDs call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }

        return pathsMap;

    }

    /**
     * Navigates the scope links of the given items and uses only the first link information entry.
     * For each list of pointed objects it reads V_Name, physicalid and type of the list's first
     * object. Each pass replaces manufProductMap, so with several pointed objects the last one's
     * attributes are returned, and with none an empty map.
     */
    public static Map<String, Object> getProductScopedWithManufItem(Context context, java.util.List<String> manufItemPIDsList) throws Exception {
        Map<String, Object> manufProductMap = new HashMap<String, Object>();
        final String LOG_CONTEXT = "Navigation.getProductScopedWithManufItem";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, false);
        List<String> attrsSelects = new ArrayList<String>();
        attrsSelects.add("V_Name");
        attrsSelects.add("physicalid");
        attrsSelects.add("type");

        try {
            boolean[] relationAndSideNeeded = new boolean[]{true, true, true};

            LinkRelationInformation linkRelationInformation = RelationNavUtilLWC.getMfgItemScopeLinksRelInfo(wsContext, manufItemPIDsList, relationAndSideNeeded).get(0);

            if (null != linkRelationInformation) {

                List<List<INavBus>> pointedObjects = linkRelationInformation.getPointedObjects();
                for (List<INavBus> list : pointedObjects) {
                    INavBus bus = list.get(0);
                    String manufProductID = NavBusUtil.getPIDFromNavBus(bus);
                    List<String> manuProdAryList = new ArrayList<String>();
                    manuProdAryList.add(manufProductID);
                    // Attributes are read one product per call, with a single-element id list.
                    Map<String, Map<String, Object>> attributeValuesBulk = DELJTypeNAttServices.getAttributeValues_bulk(context, manuProdAryList, attrsSelects);
                    manufProductMap = attributeValuesBulk.get(manufProductID);
                }
            }
        } catch (Exception e) {
            logContext.println("getProductScopedWithManufItem call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();

        }
        return manufProductMap;
    }

    /**
     * Asks the system navigation modeler for the scoping systems or workplans of every given item
     * and merges all results into one map keyed by physicalid. An object that scopes several items
     * appears once, holding the map seen last. Failures are logged and the map built so far is
     * returned.
     */
    public static Map<String, Object> getSystemScopedWithManufItem(Context context, java.util.List<String> manufItemPIDsList) throws Exception {

        Map<String, Object> linkedSystemMap = new HashMap<String, Object>();
        final String LOG_CONTEXT = "Navigation.getSystemScopedWithManItem";
        final LogContext logContext = LogUtil.startLogContext(LOG_CONTEXT);
        boolean transactionStarted = DELJContextServices.startTransMainContext(context, false);
        WebServiceContext wsContext = DELJContextServices.openSession(context, logContext, false);

        try {
            Map<String, List<Map<String, Object>>> pointedObjects = new HashMap<String, List<Map<String, Object>>>();

            pointedObjects = ModelerUtil.getSystemNavModeler(wsContext.getSession()).getScopingSystemOrWorkplanReferencePIDsFromMBOMorWorkplanReferencePIDsList(wsContext.getContext(), manufItemPIDsList);

            Iterator<Map.Entry<String, List<Map<String, Object>>>> iterator = pointedObjects.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, List<Map<String, Object>>> rec = iterator.next();

                List<Map<String, Object>> pointedObjectList = rec.getValue();
                for (int i = 0; i < pointedObjectList.size(); i++) {
                    Map<String, Object> pointedObjectsMap = pointedObjectList.get(i);
                    linkedSystemMap.put((String) pointedObjectsMap.get("physicalid"), pointedObjectsMap);
                }

            }
        } catch (Exception e) {
            logContext.println("getSystemScopedWithManItem call failed : " + e.toString());
            e.printStackTrace();
        } finally {
            DELJContextServices.closeSession(wsContext, logContext, false);
            DELJContextServices.endTransMainContext(context, transactionStarted);
            logContext.stop();
        }
        return linkedSystemMap;

    }

}
