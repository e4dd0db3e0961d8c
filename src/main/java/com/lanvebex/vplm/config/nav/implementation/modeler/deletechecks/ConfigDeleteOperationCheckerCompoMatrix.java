package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class used to check whether a Logical object is used in Compo Matrix or not.
 */
public class ConfigDeleteOperationCheckerCompoMatrix {

    private static final String TRACE_CHECKER_CP = "CFG_NAVSERVICES_TRACES";

    /**
     * The Matrix context
     */
    private Context context;

    public ConfigDeleteOperationCheckerCompoMatrix(Context iContext) {
        this.context = iContext;
    }
    

    /**
     * This method is used to check if an object is used in Compo Matrix
     * through PCB or CCB links
     * @param pBOWS - <code>BusinessObjectWithSelect</code> - The input object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation check
     * @throws Exception
     */
    public ConfigDeleteOperationResult getObjectUsageInCompoMatrix(BusinessObjectWithSelect pBOWS) throws Exception {
        final String METHOD = "getObjectUsageInCompoMatrix";
        ConfigTrace.TraceIn(TRACE_CHECKER_CP, METHOD);

        // Let's first check for PCB links
        ConfigDeleteOperationResult deleteCode = getObjectUsageInPCB(pBOWS);
        // Assigned only in the else branch. The if branch returns, so the value is always set
        // before it is read below.
        ConfigDeleteOperationResult ccbDeleteCode;

        // A protected usage found through PCB wins outright, and the CCB check is skipped.
        if (deleteCode == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED) {
            ConfigTrace.TraceOut(TRACE_CHECKER_CP);
            return ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
        }
        else {
            // Check now for CCB links
            if ((ccbDeleteCode = getObjectUsageInCCB(pBOWS)) == ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED) {
                ConfigTrace.TraceOut(TRACE_CHECKER_CP);
                return ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
            }
        }

        // Precedence is USED_AND_PROTECTED over USED_NOT_PROTECTED over NOT_USED. For example, PCB
        // giving USED_NOT_PROTECTED and CCB giving NOT_USED returns USED_NOT_PROTECTED.
        if (deleteCode == ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED
                || ccbDeleteCode == ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED) {
            ConfigTrace.TraceOut(TRACE_CHECKER_CP);
            return ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED;
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_CP);
        return ConfigDeleteOperationResult.OBJECT_NOT_USED;
    }

    /**
     * This method checks if the input object (Model Version or Build) is used
     * through a Parent Composition Binary link
     * @param pBOWS - <code>BusinessObjectWithSelect</code> - The input object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation check
     * @throws Exception
     */
    private ConfigDeleteOperationResult getObjectUsageInPCB(BusinessObjectWithSelect pBOWS) throws Exception {
        final String METHOD = "getObjectUsageInPCB";
        ConfigTrace.TraceIn(TRACE_CHECKER_CP, METHOD);
        String type = pBOWS.getSelectData("type");
        ConfigDeleteOperationResult currentDeleteCode = ConfigDeleteOperationResult.OBJECT_NOT_USED;
        // Only the first matching kind is evaluated. An object that is a kind of both "Products"
        // and "Builds" is handled as a product.
        if (ConfigInfraDicoAccess.isKindOfType(context, type, "Products")) {
            // The object is a product version
            String poolId = pBOWS.getSelectData("from[Product Build].to.from[Parent Composition Binary]");

            // Existence selects are compared case-insensitively with "true". Any other value,
            // including null, counts as no link.
            if ("true".equalsIgnoreCase(poolId)) {
                ConfigTrace.Trace(TRACE_CHECKER_CP, "The Model Version is used and protected because it is linked to one or many builds that have a PCB link");
                currentDeleteCode = ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
            }
        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, type, "Builds")) {
            // The object is a build version
            String poolOfTheBuild = pBOWS.getSelectData("from[Parent Composition Binary]");

            if ("true".equalsIgnoreCase(poolOfTheBuild)) {
                ConfigTrace.Trace(TRACE_CHECKER_CP, "The Build is used because it has at least one PCB link, but not protected");
                currentDeleteCode = ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED;
            }
            else {
                ConfigTrace.Trace(TRACE_CHECKER_CP, "The Build does not have any PCB link");
            }
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_CP);
        return currentDeleteCode;
    }

    /**
     * This method checks if the input object (Model or Model Version) is used
     * through a Model Template or a Child Composition Binary link.
     * @param pBOWS - <code>BusinessObjectWithSelect</code> - The input object to be checked
     * @return <code>ConfigDeleteOperationResult</code> - The result of the operation check
     * @throws Exception
     */
    private ConfigDeleteOperationResult getObjectUsageInCCB(BusinessObjectWithSelect pBOWS) throws Exception {

        final String METHOD = "getObjectUsageInCCB";
        ConfigTrace.TraceIn(TRACE_CHECKER_CP, METHOD);
        String type = pBOWS.getSelectData("type");
        ConfigDeleteOperationResult currentDeleteCode = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        // "Model" is tested before "Products". A type of both kinds never reaches the Model
        // Version branch.
        if (ConfigInfraDicoAccess.isKindOfType(context, type, "Model")) {
            if ("true".equalsIgnoreCase(pBOWS.getSelectData("to[Model Template]"))) {
                ConfigTrace.Trace(TRACE_CHECKER_CP, "The Model is used and protected because it is pointed by a Model Template link");
                currentDeleteCode = ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
            }
            else {
                ConfigTrace.Trace(TRACE_CHECKER_CP, "The Model does not have any model template link");
            }

        }
        else if (ConfigInfraDicoAccess.isKindOfType(context, type, "Products")) {
            String logicalFeaturesPointing = pBOWS.getSelectData("to[Logical Features]");
            // A null list is treated the same as a list with no "true" entry.
            StringList fromParentLinks = pBOWS.getSelectDataList("to[Logical Features].from.from[Child Composition Binary]");

            // check if there is at least one true in the fromParentLinks list.
            boolean fromParentLinksUtilization = false;
            if (fromParentLinks != null) {
                fromParentLinksUtilization = fromParentLinks.stream().anyMatch(p -> "true".equalsIgnoreCase(p));
            }

            String logicalFeatureVersionId = pBOWS.getSelectData("to[Logical Features].from.physicalid");

            // Protected only when a Logical Features link exists and at least one of its source
            // objects carries a Child Composition Binary link.
            if ("true".equalsIgnoreCase(logicalFeaturesPointing) && fromParentLinksUtilization) {
                ConfigTrace.Trace(TRACE_CHECKER_CP,
                        "The Model Version is used and protected because it is referred in a CCB on the Model Version PID: " + logicalFeatureVersionId);
                currentDeleteCode = ConfigDeleteOperationResult.OBJECT_USED_AND_PROTECTED;
            }
            else {
                // A CCB link without any Product Build link makes the object used but not protected
                String fromBuild = pBOWS.getSelectData("from[Product Build]");

                String fromComposition = pBOWS.getSelectData("from[Child Composition Binary]");
                // The Product Build select must literally read "false". A null or missing value
                // does not meet this condition, so the object is then reported as not used.
                if ("false".equalsIgnoreCase(fromBuild) && "true".equalsIgnoreCase(fromComposition)) {
                    ConfigTrace.Trace(TRACE_CHECKER_CP,
                            "The Model Version is used because it has a CCB link but not protected since it does not have any Product Build link.");
                    currentDeleteCode = ConfigDeleteOperationResult.OBJECT_USED_NOT_PROTECTED;
                }
                else {
                    ConfigTrace.Trace(TRACE_CHECKER_CP, "The Model Version is not used by a CCB link");
                }

            }
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_CP);
        return currentDeleteCode;
    }
}
