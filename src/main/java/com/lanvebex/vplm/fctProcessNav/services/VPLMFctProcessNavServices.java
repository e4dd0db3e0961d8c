/*
 * Helpers for process navigation that load entity definitions, test whether relationships exist,
 * and sort PLM ids by their dictionary type. The openEntity pair builds entities from the rows of
 * a core-access result set. The relationship checks build a matchlist where expression on
 * physicalid, run a RelationshipQuery over all vaults, and split list input into bundles of 500
 * ids. The type checks turn each URN or path id into a PLMID, cut its type name after the first
 * slash, and ask the public dictionary whether that relation class is a kind of
 * DELFmiFunctionInstance or VPMInstance. No state is shared between calls, and most methods print
 * exceptions and answer null instead of throwing them.
 */
package com.lanvebex.vplm.fctProcessNav.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.services.MdIDBaseServices;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.util.StringList;

public class VPLMFctProcessNavServices {

    /**
     * Reads the properties of one id and builds an entity from the first row only. Any further
     * rows are ignored. A null core access, an empty result set or any caught exception gives
     * null.
     */
    public static PLMxEntityDef openEntity(IPLMxCoreAccess coreAccess, String id) throws PLMxModelerException {
        PLMxEntityDef entity = null;
        try {
            if (coreAccess == null)
                return null;

            PLMxJResultSet resultSet = coreAccess.getProperties(id);
            if ((resultSet != null) && (resultSet.next()))
                entity = resultSet.extractEntityFromRow();
            return entity;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Batch form: fetches the properties of all ids in one call and returns one entity per result
     * row, in the order the rows come back. A null core access or any caught exception gives null.
     */
    public static PLMxEntityDef[] openEntity(IPLMxCoreAccess coreAccess, String[] ids) throws PLMxModelerException {
        PLMxEntityDef[] entities = null;
        try {
            if (coreAccess == null)
                return null;

            PLMxJResultSet resultSet = coreAccess.getProperties(ids);
            if (resultSet != null) {
                ArrayList entityList = new ArrayList();
                if (null != entityList) {
                    while (resultSet.next())
                        entityList.add(resultSet.extractEntityFromRow());
                    entityList.trimToSize();
                    int size = entityList.size();
                    // With zero rows the array is never created, so callers get null rather than
                    // an empty array.
                    if (size >= 1) {
                        entities = new PLMxEntityDef[size];
                        for (int index = 0; index < size; index++)
                            entities[index] = ((PLMxEntityDef) entityList.get(index));
                    }
                }
            }
            return entities;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Reports whether at least one relationship of the given type carries this physical id. The
     * loop stops after the first match, so only existence is learned. A failed query is logged and
     * reads as false, the same as no match.
     */
    public static boolean isExistingRelationship(Context context, String physicalId, String relationshipType) {
        boolean found = false;
        RelationshipQuery query = new RelationshipQuery();

        query.setRelationshipType(relationshipType);
        query.setVaultPattern("*");
        // matchlist takes a quoted list of values followed by a quoted separator, here a comma, so
        // a single id forms a list of one.
        String whereExpression = "physicalid matchlist '" + physicalId + "' ','";
        query.setWhereExpression(whereExpression);

        StringList selects = new StringList();
        selects.addElement("physicalid");

        RelationshipQueryIterator iterator = null;
        try {
            iterator = query.getIterator(context, selects, (short) 20);

            if (null != iterator)
                while ((iterator.hasNext()) && (!found)) {
                    iterator.next();
                    found = true;
                }
        } catch (Exception exception) {
            exception.getMessage();
            System.out.println("==== query relationship failed");
        }

        // The iterator is closed after the try whether or not the query threw, as long as one was
        // obtained.
        if (null != iterator) {
            iterator.close();
        }
        return found;
    }

    /**
     * Returns an entry for every id in the list. Ids found on a relationship of the given type map
     * to true, and the rest are filled in as false at the end. Duplicate ids collapse into one
     * key. A failed bundle is only logged, so its ids end up false.
     */
    public static Map<String, Boolean> AreExistingRelationship(Context context, List<String> physicalIds, String relationshipType) {
        Map existence = new HashMap();

        Integer QUERY_PID_BUNDLE = Integer.valueOf(500);

        Integer count = Integer.valueOf(physicalIds.size());
        Integer start = Integer.valueOf(0);

        // Example for 1200 ids: the bundles are [0,500), [500,1000) and [1000,1200). end is
        // clamped to count, and end equal to count marks the last pass.
        Integer end = Integer.valueOf(QUERY_PID_BUNDLE.intValue());
        if (end.intValue() > count.intValue())
            end = count;

        // Physical ids are queried in bundles of QUERY_PID_BUNDLE
        Boolean lastBundle = Boolean.valueOf(false);
        while (!lastBundle.booleanValue()) {
            // The flag is set before the query, so the pass that reaches count still runs.
            if (end.intValue() == count.intValue())
                lastBundle = Boolean.valueOf(true);

            RelationshipQuery query = new RelationshipQuery();

            query.setRelationshipType(relationshipType);
            query.setVaultPattern("*");
            String whereExpression = "physicalid matchlist '";
            for (Integer Id = start; Id.intValue() < end.intValue(); Id = Integer.valueOf(Id.intValue() + 1)) {
                String physicalId = physicalIds.get(Id.intValue());
                // The first id of a bundle goes in without a leading comma and later ones are
                // joined with commas, which matches the separator given at the end of the
                // expression.
                if (Id == start)
                    whereExpression = whereExpression + physicalId;
                else
                    whereExpression = whereExpression + "," + physicalId;
            }
            whereExpression = whereExpression + "' ','";

            query.setWhereExpression(whereExpression);

            StringList selects = new StringList();
            selects.addElement("physicalid");

            RelationshipQueryIterator iterator = null;
            try {
                iterator = query.getIterator(context, selects, (short) 20);

                if (null != iterator)
                    while (iterator.hasNext())
                        existence.put(iterator.next().getSelectData("physicalid"), Boolean.valueOf(true));
            } catch (Exception exception) {
                exception.getMessage();
                System.out.println("==== query relationship failed");
            }

            if (null != iterator) {
                iterator.close();
            }

            start = end;
            end = Integer.valueOf(end.intValue() + QUERY_PID_BUNDLE.intValue());
            if (end.intValue() > count.intValue())
                end = count;
        }
        // Ids without any matching relationship are reported as not existing
        for (Integer Id = Integer.valueOf(0); Id.intValue() < count.intValue(); Id = Integer.valueOf(Id.intValue() + 1)) {

            String physicalId = physicalIds.get(Id.intValue());
            if (!existence.containsKey(physicalId)) {
                existence.put(physicalId, Boolean.valueOf(false));
            }
        }
        return existence;
    }

    /**
     * Classifies one URN. Its type name is cut after the first slash, so a name 'A/B' is looked up
     * as 'B'. A name without a slash is kept whole, because indexOf gives -1. That class must be a
     * kind of DELFmiFunctionInstance. Returns true or false, or null when there is no type name or
     * any step throws.
     */
    public static Boolean isPLMIDAMBOMinstance(Context context, String urn) {
        String typeName = "";
        try {
            typeName = PLMIDService.convertToPLMID(urn).getTypeName();
            if (null == typeName)
                return null;
            System.out.println("[VPLMImplementLinkNav::getTypeOfEntity]--> Type of object is : " + typeName);

            typeName = typeName.substring(typeName.indexOf("/") + 1);

            IPLMDictionaryPublicItf IDictionaryItf = new IPLMDictionaryPublicFactory().getDictionary();
            String relFctInst = "DELFmiFunctionInstance";
            if (!IDictionaryItf.getRelationClass(context, typeName).isKindOf(context, relFctInst)) {
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * True only if the relation class of every URN is a kind of DELFmiFunctionInstance, so an
     * empty list gives true. The scan stops at the first failing type, so a later URN without a
     * type name is never seen. A null type name met earlier, or any exception, gives null.
     */
    public static Boolean areAllPLMIDsAMBOMinstance(Context context, List<String> urns) {
        String typeName = "";
        Boolean allInstances = Boolean.valueOf(true);
        try {
            List checkedTypes = new ArrayList();
            // One dictionary handle is created before the loop and reused for every URN.
            IPLMDictionaryPublicItf IDictionaryItf = new IPLMDictionaryPublicFactory().getDictionary();
            Iterator iterator = urns.iterator();
            while ((iterator.hasNext()) && (allInstances.booleanValue())) {
                String urn = (String) iterator.next();
                typeName = PLMIDService.convertToPLMID(urn).getTypeName();

                if (null != typeName) {
                    System.out.println("[VPLMImplementLinkNav::getTypeOfEntity]--> Type of object is : " + typeName);
                    typeName = typeName.substring(typeName.indexOf("/") + 1);

                    // Each type is checked against the dictionary only once
                    if (!checkedTypes.contains(typeName)) {
                        checkedTypes.add(typeName);

                        String relFctInst = "DELFmiFunctionInstance";
                        if (!IDictionaryItf.getRelationClass(context, typeName).isKindOf(context, relFctInst))
                            allInstances = Boolean.valueOf(false);
                    }
                } else {
                    return null;
                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return allInstances;
    }

    /**
     * Per-URN form: the list has one entry per URN, in input order. A URN whose type name is null
     * yields false here, not null as in the single check. Any exception discards all results and
     * returns null.
     */
    public static List<Boolean> arePLMIDsAMBOMinstance(Context context, List<String> urns) {
        String typeName = "";
        List results = new ArrayList();
        try {
            Map knownTypes = new HashMap();
            IPLMDictionaryPublicItf IDictionaryItf = new IPLMDictionaryPublicFactory().getDictionary();
            Iterator iterator = urns.iterator();
            while (iterator.hasNext()) {
                String urn = (String) iterator.next();
                typeName = PLMIDService.convertToPLMID(urn).getTypeName();

                if (null != typeName) {
                    Boolean isInstance = Boolean.valueOf(true);

                    System.out.println("[VPLMImplementLinkNav::getTypeOfEntity]--> Type of object is : " + typeName);
                    typeName = typeName.substring(typeName.indexOf("/") + 1);

                    // Results are cached per type
                    if (!knownTypes.containsKey(typeName)) {
                        String relFctInst = "DELFmiFunctionInstance";
                        if (!IDictionaryItf.getRelationClass(context, typeName).isKindOf(context, relFctInst))
                            isInstance = Boolean.valueOf(false);
                        // Both outcomes are stored, so a repeated type skips the dictionary call
                        // whether it passed or failed.
                        knownTypes.put(typeName, isInstance);
                    } else {
                        isInstance = (Boolean) knownTypes.get(typeName);
                    }
                    results.add(isInstance);
                } else {
                    results.add(Boolean.valueOf(false));
                }

            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return (List<Boolean>) results;
    }

    /**
     * Checks that each id in the full path is of a relation class that is a kind of VPMInstance,
     * and stops at the first one that is not. An empty path gives null. A null type name or any
     * exception also ends in null, and an exception prints only its message.
     */
    public static Boolean isPathOfProductInstances(Context context, PLMxEntityPath path) {
        Boolean allInstances = Boolean.valueOf(true);

        try {
            String[] pathIds = path.getFullPathIDs();

            Integer pathLength = Integer.valueOf(pathIds.length);

            String typeName = "";
            Integer i;
            // This test means the path is not empty.
            if (Integer.valueOf(1).intValue() <= pathLength.intValue()) {
                allInstances = Boolean.valueOf(true);
                IPLMDictionaryPublicItf IDictionaryItf = new IPLMDictionaryPublicFactory().getDictionary();
                for (i = Integer.valueOf(0); (i.intValue() < pathLength.intValue()) && (allInstances.booleanValue()); i = Integer.valueOf(i.intValue() + 1)) {
                    typeName = PLMIDService.convertToPLMID(pathIds[i.intValue()]).getTypeName();

                    if (null != typeName) {
                        System.out.println("[VPLMImplementLinkNav::getTypeOfEntity]--> Type of object is : " + typeName);

                        typeName = typeName.substring(typeName.indexOf("/") + 1);
                        if (null != typeName) {
                            String relFctInst = "VPMInstance";

                            if (!IDictionaryItf.getRelationClass(context, typeName).isKindOf(context, relFctInst))
                                allInstances = Boolean.valueOf(false);
                        } else {
                            allInstances = null;
                        }
                    } else {
                        allInstances = null;
                    }
                }
            } else {
                return null;
            }

            return allInstances;
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
        }
        return null;
    }

    /**
     * Applies the path check to each path and returns one entry per path, in input order. Each
     * entry is true or false, or null for a null path, an empty path or an element without a type
     * name.
     */
    public static List<Boolean> arePathsOfProductInstances(Context context, List<PLMxEntityPath> paths) {

        List results = new ArrayList();

        try {
            for (Integer i = Integer.valueOf(0); i.intValue() < paths.size(); i = Integer.valueOf(i.intValue() + 1)) {

                Boolean allInstances = Boolean.valueOf(true);
                PLMxEntityPath path = paths.get(i.intValue());

                if (null == path) {
                    allInstances = null;
                } else {
                    String[] pathIds = path.getFullPathIDs();
                    Integer pathLength = Integer.valueOf(pathIds.length);

                    String typeName = "";
                    Integer k;
                    if (Integer.valueOf(1).intValue() <= pathLength.intValue()) {
                        // A fresh dictionary handle is fetched for every non-empty path.
                        IPLMDictionaryPublicItf IDictionaryItf = new IPLMDictionaryPublicFactory().getDictionary();
                        // Boolean.TRUE.equals ends the element loop on false or on null without
                        // unboxing a null value.
                        for (k = Integer.valueOf(0); (k.intValue() < pathLength.intValue()) && Boolean.TRUE.equals(allInstances); k = Integer.valueOf(k.intValue() + 1)) {
                            typeName = PLMIDService.convertToPLMID(pathIds[k.intValue()]).getTypeName();

                            if (null != typeName) {
                                System.out
                                        .println("[VPLMImplementLinkNav::getTypeOfEntity]--> Type of object is : " + typeName);

                                typeName = typeName.substring(typeName.indexOf("/") + 1);
                                if (null != typeName) {
                                    String relFctInst = "VPMInstance";

                                    if (!IDictionaryItf.getRelationClass(context, typeName).isKindOf(context, relFctInst))
                                        allInstances = Boolean.valueOf(false);
                                } else {
                                    allInstances = null;
                                }
                            } else {
                                allInstances = null;
                            }
                        }
                    } else {
                        allInstances = null;
                    }
                }
                results.add(allInstances);
            }
        } catch (Exception exception) {
            System.out.println(exception.getMessage());
            // Any exception drops all results gathered so far and returns null.
            return null;
        }
        return (List<Boolean>) results;
    }

    /**
     * Converts each id of the full path to its physical id through MdIDBaseServices and appends
     * them in path order with no separator. Exceptions are not caught here.
     */
    public static String getPIDElementsListFromPath(PLMxEntityPath path) {
        String physicalIds = "";

        String[] pathIds = path.getFullPathIDs();
        String physicalId = null;
        Integer pathLength = Integer.valueOf(pathIds.length);

        for (Integer i = Integer.valueOf(0); i.intValue() < pathLength.intValue(); i = Integer.valueOf(i.intValue() + 1)) {

            physicalId = MdIDBaseServices.getPhysicalIDfromPLMId(pathIds[i.intValue()]);
            physicalIds = physicalIds + physicalId;
        }

        return physicalIds;
    }
}
