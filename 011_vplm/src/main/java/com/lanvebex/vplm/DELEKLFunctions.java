package com.lanvebex.vplm;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds the EKL function wrappers for process, product, system and requirement navigation. It also
 * holds the EKL_FUNCTIONS table, which maps each EKL function name to its implementing class, its
 * argument list (name, direction, type) and its return type. Each nested wrapper shown here only
 * passes a .plmql query file name and a flag to IPMLOpeningFunction.
 */
public class DELEKLFunctions {

    private static final String _typeCnxRFLP = "RFLPLMImplementConnection";
 
    /**
     * The nested classes are static, so loading or instantiating one does not initialize this
     * outer class. The environment lookups and factory calls further down run only when an outer
     * static member, such as EKL_FUNCTIONS, is first touched.
     */
    public static class DELEKLFunctions_GetProcessOutputs extends IPMLOpeningFunction {
        /**
         * The file name and flag are public and not final, and the constructor reads them each
         * time an instance is created. Reassigning either one changes every wrapper created
         * afterwards but leaves already built instances alone. The same holds for every wrapper
         * below.
         */
        public static String _fileName = "DELFmiFunctionReference_ProcessOutputs.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProcessOutputs() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetMaterializationLinks extends IPMLOpeningFunction {
        public static String _fileName = "VPMReference_MaterializationLinks.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetMaterializationLinks() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetResourceScopes extends IPMLOpeningFunction {
        public static String _fileName = "DELLmiProductionSystemReference_ResourceScopes.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetResourceScopes() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetProductScopesFromProcess extends IPMLOpeningFunction {
        public static String _fileName = "DELFmiFunctionReference_ProductScope.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProductScopesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetPartScopesFromProcess extends IPMLOpeningFunction {
        public static String _fileName = "DELFmiFunctionReference_PartScope.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetPartScopesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetProcessScopesFromProduct extends IPMLOpeningFunction {
        public static String _fileName = "VPMReference_ProcessScopes.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProcessScopesFromProduct() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_PPRGetAlternatesParts extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetAlternatesParts.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetAlternatesParts() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_PPRGetPrimaryParts extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetPrimaryParts.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetPrimaryParts() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_GetPrimaryProcessesFromProcess extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetPrimaryProcessesFromProcess.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetPrimaryProcessesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_PPRGetPLMParametersFromRsc extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetPLMParametersFromRsc.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetPLMParametersFromRsc() {
            super(_fileName, _returnAll);
        }
    }

    public static class DELEKLFunctions_PPRGetScopingProcessesFromPart extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetScopingProcessesFromPart.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetScopingProcessesFromPart() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered in EKL_FUNCTIONS as "GetObjectsIsCapableResourceOf", without the PPR prefix, so a
     * search by EKL name will not match this class name.
     */
    public static class DELEKLFunctions_PPRGetObjectsIsCapableResourceOf extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetObjectsIsCapableResourceOf.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetObjectsIsCapableResourceOf() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered in EKL_FUNCTIONS as "PPRGetLinkedRequirements", so the EKL name carries a PPR
     * prefix that the class name lacks.
     */
    public static class DELEKLFunctions_GetLinkedRequirements extends IPMLOpeningFunction {
        public static String _fileName = "GetLinkedRequirements.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetLinkedRequirements() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered in EKL_FUNCTIONS as "PPRGetLinkedRequirementsCnxs", with the same PPR prefix
     * mismatch as the class above.
     */
    public static class DELEKLFunctions_GetLinkedRequirementsCnxs extends IPMLOpeningFunction {
        public static String _fileName = "GetLinkedRequirementsCnxs.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetLinkedRequirementsCnxs() {
            super(_fileName, _returnAll);
        }
    }

    
    /**
     * Static fields and the static block run once, in source order, when this class is
     * initialized. If any factory call here throws, the error surfaces as
     * ExceptionInInitializerError and the class stays unusable for the rest of the run.
     */
    private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
    private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
    /**
     * Null when the variable is not set. It is read only once, at class initialization, so later
     * changes to the environment are not seen.
     */
    private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");
    /**
     * Obtained once per class initialization and shared by every caller of this class.
     */
    private static IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();
    /**
     * Must stay declared above the static block. Initializers run in source order, so if this line
     * came after the block its "= false" would overwrite the value the block just set.
     */
    private static boolean _debugTraces = false;
    static {
        // Only the value "true", in any letter case, turns traces on; unset, empty or any other
        // value leaves them off. The null check is required because getenv returns null for an
        // unset variable, and calling equalsIgnoreCase on it would throw.
        String trace = System.getenv("vplm_ildebug");
        if (null != trace) {
            if (trace.equalsIgnoreCase("true")) {
                _debugTraces = true;
            }
        }
    }

    /**
     * True whenever ODTLWC is present at all, even if it is set to an empty string or to "false";
     * only its presence is tested, never its value.
     */
    private static boolean _odtLWC = (System.getenv("ODTLWC") != null);
    private static String _typePLMReference = "PLMReference" ;
    /**
     * Obtained once at class initialization, after the value factory and dictionary above,
     * following source order.
     */
    private static IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
    

    // Each entry: implementing class, EKL function name, arguments (name, direction, type), return type.
    public static Object[][] EKL_FUNCTIONS = new Object[][]{
        {DELEKLFunctions_GetSystemScopesFromProcess      .class.getName(),"GetSystemScopesFromProcess",                       new Object[][]{{"process reference","In", "PLMCoreReference"}},                             "List"},
        {DELEKLFunctions_GetProcessOutputs               .class.getName(),"GetProcessOutputs",                                new Object[][]{{"process reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetMaterializationLinks         .class.getName(),"GetMaterializationLinks",                          new Object[][]{{"product reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetResourceScopes               .class.getName(),"GetResourceScopes",                                new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetProcessScopesFromSystem      .class.getName(),"GetProcessScopesFromSystem",                       new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetCapableResources             .class.getName(),"GetCapableResources",                              new Object[][]{{"process or system reference","In","PLMCoreReference"}},                    "List"},
        {DELEKLFunctions_GetProductScopesFromProcess     .class.getName(),"GetProductScopesFromProcess",                      new Object[][]{{"process reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetProcessScopesFromProduct     .class.getName(),"GetProcessScopesFromProduct",                      new Object[][]{{"product reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetExecutingResource            .class.getName(),"GetExecutingResource",                             new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetLocalizationResource         .class.getName(),"GetLocalizationResource",                          new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetUsedResources                .class.getName(),"GetUsedResources",                                 new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetImplementedObjectFromResource.class.getName(),"GetImplementedObjectFromResource",                 new Object[][]{{"system scope","In","PLMCoreReference"},{"resource occurrence","In","List"}},         "List"},
        {DELEKLFunctions_GetCandidateResources           .class.getName(),"GetCandidateResources",                            new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetSystemsFromCandidateResource .class.getName(),"GetSystemsFromCandidateResource",                  new Object[][]{{"resource occurrence","In","List"}},                                        "List"},
        {DELEKLFunctions_GetProductFlowNextBrothers      .class.getName(),"GetProductFlowNextBrothers",                       new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousBrothers  .class.getName(),"GetProductFlowPreviousBrothers",                   new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowNextParent        .class.getName(),"GetProductFlowNextParent",                         new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousParent    .class.getName(),"GetProductFlowPreviousParent",                     new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowNextChildren      .class.getName(),"GetProductFlowNextChildren",                       new Object[][]{{"Production System Reference","In","PLMCoreReference"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousChildren  .class.getName(),"GetProductFlowPreviousChildren",                   new Object[][]{{"Production System Reference","In","PLMCoreReference"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetPartScopesFromProcess        .class.getName(), "GetPartScopesFromProcess",                        new Object[][]{{"process reference", "In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_PPRGetAlternatesParts           .class.getName(), "PPRGetAlternatesParts",                           new Object[][]{{"Part entity", "In", "Part"}},                                              "List"},
        {DELEKLFunctions_PPRGetPrimaryParts              .class.getName(),"PPRGetPrimaryParts",                               new Object[][]{{"Part entity","In", "Part"}},                                               "List"},
        {DELEKLFunctions_PPRGetPLMParametersFromRsc      .class.getName(),"PPRGetPLMParametersFromRsc",                       new Object[][]{{"resource reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation.class.getName(),"GetAllOutputProcessesFromSystemOrOperation",new Object[][]{{"System or Operation reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf       .class.getName(),"GetAllSystemsAndOperationsProcessIsOutputOf",                       new Object[][]{{"Process reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAlternateProcessesFromProcess       .class.getName() , "GetAlternateProcessesFromProcess"  ,             new Object[][]{{"process reference", "In", "PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetPrimaryProcessesFromProcess         .class.getName() , "GetPrimaryProcessesFromProcess"    ,             new Object[][]{{"process reference", "In", "PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetListOfNewReferencesFrom.class.getName(),"GetListOfNewReferencesFrom",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetOriginalReferencesFrom.class.getName(), "GetOriginalReferencesFrom",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_PPRGetScopingProcessesFromPart       .class.getName(),"PPRGetScopingProcessesFromPart",                       new Object[][]{{"Part entity","In", "Part"}},                            "List"},
        {DELEKLFunctions_PPRGetObjectsIsCapableResourceOf        .class.getName(),"GetObjectsIsCapableResourceOf",                 new Object[][]{{"product reference","In", "PLMCoreReference"}},"List"},

        {DELEKLFunctions_GetLinkedRequirements.class.getName(),"PPRGetLinkedRequirements",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetLinkedRequirementsCnxs.class.getName(),"PPRGetLinkedRequirementsCnxs",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetLinkedPPREntitiesFromReq.class.getName(),"GetLinkedPPREntitiesFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq.class.getName(),"GetLinkedPPREntitiesCnxsFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedRequirements.class.getName(),"PPRGetGlobalLinkedRequirements",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedRequirementsCnxs.class.getName(),"PPRGetGlobalLinkedRequirementsCnxs",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
         {DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq.class.getName(),"GetGlobalLinkedPPREntitiesFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq.class.getName(),"GetGlobalLinkedPPREntitiesCnxsFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
       {DELEKLFunctions_GetSpecifingReqFromHowToCnx.class.getName(), "GetSpecifingReqFromSpecifyHowToCnx", new Object[][]{{"Requirement Specify How To Cnx", "In", "PLMReqSpecifyHowToCnxAbstract"}},"List"},
       {DELEKLFunctions_GetSpecifiedObjectFromHowToCnx.class.getName(), "GetSpecifiedObjectFromSpecifyHowToCnx", new Object[][]{{"Requirement Specify How To Cnx", "In", "PLMReqSpecifyHowToCnxAbstract"}},"List"},
       {DELEKLFunctions_GetSystemScopesFromRsc.class.getName(), "GetSystemScopesFromRsc", new Object[][]{{"Resource Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations.class.getName(), "GetListOfMfgAlternateProcessAndRelations", new Object[][]{{"Process Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate.class.getName(), "GetPrimaryProcessesAndRelationshipsFromAlternate", new Object[][]{{"Process Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks.class.getName(),"GetListOfNewReferencesFromAndHistorizationLinks",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks.class.getName(), "GetOriginalReferencesFromAndHistorizationLinks", new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetImplemented.class.getName(), "GetImplemented", new Object[][]{{"iImplementingObject", "In", "List"}, {"oImplementLinks", "Out", "List"}},"List"},
        {DELEKLFunctions_GetImplementing.class.getName(), "GetImplementing", new Object[][]{{"iImplementedObject", "In", "List"}, {"oImplementLinks", "Out", "List"}},"List"}

    };
}
