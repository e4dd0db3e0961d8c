package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.util.ConfigUtil;

import java.util.Arrays;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.util.StringList;

/**
 * Class used to check whether a Logical object is used in an applicability
 * Configuration or not.
 */
public class ConfigDeleteOperationCheckerApplicability {

    private static final String TRACE_CHECKER_APP = "CFG_NAVSERVICES_TRACES";

    /**
     * The Matrix context
     */
    private Context context;

    public ConfigDeleteOperationCheckerApplicability(Context iContext) {
        this.context = iContext;
    }

    /**
     * This method is used to check if an Object is used in an applicability through other objects.
     * For a Build, the usage of the Model attached to it is checked.
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The Object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation, OBJECT_NOT_CONCERNED if the object is not a Build
     * @throws Exception
     */
    private ConfigDeleteOperationResult getObjectUsageInApplicabilityFromOtherObjects(BusinessObjectWithSelect pBusinessObject) throws Exception {
        // Returns one of three results. Only a Build gets a definite USED or NOT_USED here. Every
        // other type gets OBJECT_NOT_CONCERNED, which tells the caller to run the Expression
        // Criteria path check instead.
        final String METHOD = "getObjectUsageInApplicabilityFromOtherObjects";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        String type = pBusinessObject.getSelectData("type");

        if (ConfigInfraDicoAccess.isKindOfType(context, type, "Builds")) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Analyzing the model attached to the build...");
            // Only OBJECT_USED from the Model blocks the Build. Any other result lets it through.
            // The Build itself is never searched in Expression Criteria paths.
            if (getModelUsageFromBuildObject(pBusinessObject) == ConfigDeleteOperationResult.OBJECT_USED) {
                ConfigTrace.TraceOut(TRACE_CHECKER_APP);
                return ConfigDeleteOperationResult.OBJECT_USED;
            }
            else {
                // Nothing more to check for a Build
                ConfigTrace.TraceOut(TRACE_CHECKER_APP);
                return ConfigDeleteOperationResult.OBJECT_NOT_USED;
            }
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return ConfigDeleteOperationResult.OBJECT_NOT_CONCERNED;
    }

    /**
     * Loads the object by PID and runs the full applicability check on it. It is reached for the
     * Model of a Build, so the check goes one level up from the Build.
     */
    private ConfigDeleteOperationResult getObjectUsageInApplicability(String pPID) throws Exception {
        final String METHOD = "getObjectUsageInApplicability";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        ConfigDeleteOperationSelectSupplier lSelectable = new ConfigDeleteOperationSelectSupplier(context);

        // Get all the needed select for the Expression path
        StringList iSelects = new StringList();

        // Get the basic selects
        lSelectable.addBasicSelectClausesForObject(iSelects);

        // Add the effectivity Usage object selects
        lSelectable.addSelectClausesForEffectivityUsageObj(iSelects);
    
        // The overload called below reads "type", "physicalid" and "to[Model
        // Build].from.physicalid". The selects built above must therefore supply them.
        BusinessObjectWithSelectList lBOWST = BusinessObject.getSelectBusinessObjectData(context, new String[] { pPID }, iSelects, false);
        
        // A PID that returns no object is treated as not used, so the delete is not blocked by
        // this check.
        if (lBOWST.isEmpty())
        {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Object PID = " + pPID + " should not be empty... Delete Operation checking aborted");
            ConfigTrace.TraceOut(TRACE_CHECKER_APP);
            // Return OK meaning the object can be deleted
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }
        
        // Only one PID is requested, so at most the first element is relevant.
        BusinessObjectWithSelect lBWS = (BusinessObjectWithSelect) lBOWST.firstElement();
        
        ConfigDeleteOperationResult oResult = getObjectUsageInApplicability(lBWS);

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return oResult;
    }

    /**
     * This method checks if the busObject in input is used by a pointer
     * in the applicability configuration or not
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The object to check for deletion
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation check
     * @throws Exception
     */
    public ConfigDeleteOperationResult getObjectUsageInApplicability(BusinessObjectWithSelect pBusinessObject) throws Exception {

        final String METHOD = "getObjectUsageInApplicability";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);

        // 1st, let's check the usage through other objects
        ConfigDeleteOperationResult utilizationResultFromObjectsInLS = getObjectUsageInApplicabilityFromOtherObjects(pBusinessObject);

        // A definite answer from the Build check ends the method. Only OBJECT_NOT_CONCERNED falls
        // through to the path search below.
        if (utilizationResultFromObjectsInLS == ConfigDeleteOperationResult.OBJECT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The object is used in an effectivity through other objects.");
            ConfigTrace.TraceOut(TRACE_CHECKER_APP);
            return ConfigDeleteOperationResult.OBJECT_USED;
        }
        else if (utilizationResultFromObjectsInLS == ConfigDeleteOperationResult.OBJECT_NOT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The object is not used in an applicability through other objects.");
            ConfigTrace.TraceOut(TRACE_CHECKER_APP);
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }

        // From here, the Object is not a Build

        // Let's check if this Object is being used in an Expression Criteria path
        ConfigDeleteOperationResult pathUsageResult = getObjectUsageInApplicabilityERorIRPC(pBusinessObject);

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return pathUsageResult;
    }
    
    /**
     * Same as getObjectUsageInApplicability, but any owner of an Expression Criteria path
     * containing the object makes it used, whatever its type.
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The Object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation
     * @throws Exception
     */
    public ConfigDeleteOperationResult getObjectUsageInApplicabilityBis(BusinessObjectWithSelect pBusinessObject) throws Exception {
        final String METHOD = "getObjectUsageInApplicabilityBis";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        // 1st, let's check the usage through other objects
        ConfigDeleteOperationResult utilizationResultFromObjectsInLS = getObjectUsageInApplicabilityFromOtherObjects(pBusinessObject);

        // Same three-way dispatch as getObjectUsageInApplicability. The two methods differ only in
        // the path check run on the fall-through.
        if (utilizationResultFromObjectsInLS == ConfigDeleteOperationResult.OBJECT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The object is used in an effectivity through other objects.");
            ConfigTrace.TraceOut(TRACE_CHECKER_APP);
            return ConfigDeleteOperationResult.OBJECT_USED;
        }
        else if (utilizationResultFromObjectsInLS == ConfigDeleteOperationResult.OBJECT_NOT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The object is not used in an applicability through other objects.");
            ConfigTrace.TraceOut(TRACE_CHECKER_APP);
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }

        // From here, the Object is not a Build

        // Let's check if this Object is being used in an Expression Criteria path
        ConfigDeleteOperationResult oResult = getObjectUsageInApplicabilityERorIRPCBis(pBusinessObject);

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return oResult;
    }

    /**
     * The purpose of this method is to return the usage of a Logical Object in an
     * Applicability. This method looks for all Expression Criteria paths containing
     * the object. The object is considered as used only if one of the path owners
     * is a Change Action.
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The Object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation
     * @throws Exception
     */
    private ConfigDeleteOperationResult getObjectUsageInApplicabilityERorIRPC(BusinessObjectWithSelect pBusinessObject) throws Exception {
        final String METHOD = "getObjectUsageInApplicabilityERorIRPC";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        String physicalId = pBusinessObject.getSelectData("physicalid");
        String type = pBusinessObject.getSelectData("type");
        ConfigDeleteOperationResult utilizationResult = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        // Look for the Expression Criteria paths that contain the object
        PathQuery query = new PathQuery();
        query.setVaultPattern("*");
        query.setPathType("Expression Criteria");

        // Matches any Expression Criteria path, in any vault, that holds this physicalid at any
        // position.
        query.setCriterion(PathQuery.QueryKind.CONTAINS_ANY, Arrays.asList(physicalId));

        StringList scalars = new StringList("owner.physicalid");
        scalars.add("owner.type");
        scalars.add("type");

        PathQueryIterator pathIterator = query.getIterator(context, scalars, (short) 60, null, false);

        while (pathIterator.hasNext()) {
            PathWithSelect childPathQueryResult = (PathWithSelect) pathIterator.next();

            // The owner PID list and owner type list are read with the same index. They are
            // assumed to have the same length and order.
            StringList childRelationList = childPathQueryResult.getSelectDataList("owner.physicalid");
            StringList childTypeList = childPathQueryResult.getSelectDataList("owner.type");
            String childPathType = childPathQueryResult.getSelectData("type");
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Object PID = " + physicalId + " of type = " + type + " is pointed by " + childRelationList.size()
                    + " structure elements through path type = " + childPathType);
            for (int index = 0; index < childRelationList.size(); index++) {
                // The type name must match exactly, so a type derived from "Change Action" does
                // not count here. The loop does not stop at the first match, so every owner is
                // traced.
                if ("Change Action".equals(childTypeList.get(index))) {
                    utilizationResult = ConfigDeleteOperationResult.OBJECT_USED;
                    ConfigTrace.Trace(TRACE_CHECKER_APP, "A " + childTypeList.get(index) + " (PID = " + childRelationList.get(index)
                            + ") is pointing the " + type + ". Hence, this " + type + " is being used");
                }
                else {
                    ConfigTrace.Trace(TRACE_CHECKER_APP, "The " + childTypeList.get(index)
                            + " the origin of this Expression Criteria path. It is not a Change Action, therefore, it is not considered as an element that could prevent the object to be deleted");
                }
            }   
        }
        if (null != pathIterator)
        {
            pathIterator.close();
        }
        // The query is closed after its iterator, once all results have been read.
        query.close(context);

        // If no path is found, or no path has a Change Action owner, the result stays at its
        // initial OBJECT_NOT_USED.
        if (utilizationResult == ConfigDeleteOperationResult.OBJECT_NOT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Object PID = " + physicalId + " is not used in any applicability");
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return utilizationResult;
    }

    /**
     * This method looks for all Expression Criteria paths containing the object.
     * The object is considered as used as soon as such a path has an owner.
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The Object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation
     * @throws Exception
     */
    private ConfigDeleteOperationResult getObjectUsageInApplicabilityERorIRPCBis(BusinessObjectWithSelect pBusinessObject) throws Exception {
        final String METHOD = "getObjectUsageInApplicabilityERorIRPCBis";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        String physicalId = pBusinessObject.getSelectData("physicalid");
        String type = pBusinessObject.getSelectData("type");
        ConfigDeleteOperationResult utilizationResult = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        // Look for the Expression Criteria paths that contain the object
        PathQuery query = new PathQuery();
        query.setVaultPattern("*");
        query.setPathType("Expression Criteria");

        query.setCriterion(PathQuery.QueryKind.CONTAINS_ANY, Arrays.asList(physicalId));

        StringList scalars = new StringList("owner.physicalid");
        scalars.add("owner.type");
        scalars.add("type");

        PathQueryIterator pathIterator = query.getIterator(context, scalars, (short) 60, null, false);

        while (pathIterator.hasNext()) {
            PathWithSelect childPathQueryResult = (PathWithSelect) pathIterator.next();

            StringList childRelationList = childPathQueryResult.getSelectDataList("owner.physicalid");
            StringList childTypeList = childPathQueryResult.getSelectDataList("owner.type");
            String childPathType = childPathQueryResult.getSelectData("type");
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Object PID = " + physicalId + " of type = " + type + " is pointed by " + childRelationList.size()
                    + " structure elements through path type = " + childPathType);
            // Any owner of any type makes the object used. A path returned with an empty owner
            // list leaves the result unchanged.
            for (int index = 0; index < childRelationList.size(); index++) {
                utilizationResult = ConfigDeleteOperationResult.OBJECT_USED;
                ConfigTrace.Trace(TRACE_CHECKER_APP, "A " + childTypeList.get(index) + " (PID = " + childRelationList.get(index)
                        + ") is pointing the " + type + ". Hence, this " + type + " is being used");
            }
        }
        if (null != pathIterator)
        {
            pathIterator.close();
        }
        query.close(context);

        if (utilizationResult == ConfigDeleteOperationResult.OBJECT_NOT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_APP, "Object PID = " + physicalId + " is not used in any applicability");
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return utilizationResult;
    }

    /**
     * This method is called when input object is a Build. It checks if a Model is
     * attached to the Build and, if so, returns the usage of that Model in an applicability.
     * @param pBusinessObject - <code>BusinessObjectWithSelect</code> - The Object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation
     * @throws Exception
     */
    private ConfigDeleteOperationResult getModelUsageFromBuildObject(BusinessObjectWithSelect pBusinessObject) throws Exception {
        final String METHOD = "getModelUsageFromBuildObject";
        ConfigTrace.TraceIn(TRACE_CHECKER_APP, METHOD);
        // Get the Model the Build is attached to, if any
        String modelPid = pBusinessObject.getSelectData("to[Model Build].from.physicalid");
        ConfigDeleteOperationResult deleteCode = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        if (ConfigUtil.isNotNullAndNotEmpty(modelPid)) {
            // Recursion ends because the Model is then checked as a non-Build. If the linked
            // object were itself a kind of "Builds", this would go through the Build branch again.
            deleteCode = getObjectUsageInApplicability(modelPid);
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The Model attached to the Build " + (deleteCode == ConfigDeleteOperationResult.OBJECT_NOT_USED ? "is not used" : "is used"));
        }
        else {
            // if the Build is not attached to any model, then it is considered as not used
            ConfigTrace.Trace(TRACE_CHECKER_APP, "The Build is standalone and is not attached to any Model. Nothing to check anymore here");
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_APP);
        return deleteCode;
    }

}
