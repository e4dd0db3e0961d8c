/*
 * Registers a set of custom EKL functions with the knowledge dictionary. A static table in the
 * nested data class describes each function by the class that evaluates it, the function name, its
 * parameter rows and its return type. When the knowledge framework calls the nested bootstrap
 * class's addInternal hook, that hook hands the data class to the dictionary, which builds the
 * functions from it. The evaluator classes named in the table are nested in ENOSTEval. The order
 * of each parameter list must match the array indexes those evaluators read.
 */
package com.lanvebex.vplm.STCusto;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

/*
 * Here we declare all functions of the library.
 */
public abstract class ENOSTDicoLibrary {

    /**
     * Read once when the class is initialised. It is true whenever CKE_ENOST is present in the
     * environment, even with an empty value, and it only gates the console message printed at load
     * time.
     */
    public static final boolean isDebugActive = (System.getenv("CKE_ENOST") != null);


    // Here we declare all functions of the dictionary.
    //
    // Each function is described by an array of 4 elements
    // | [
    // |		ENOSTEval._ENOSTevalXX class name ->                  class that implements the evaluation.
    // |	    , "STAutoNumbers" ->                                  function names using PascalCase. Example : CalculatorAdd
    // |	    , { ->
    // |			{ "iParam1Name", "In", "Integer" } ->         parameter description :  { parameter name, "In|Out", type }
    // |			, { "oParam2Name", "Out", "String" } ->
    // |		}
    // |      , "Boolean"                                             -> function return type
    // |   ]

    /**
     * Declare all EKL functions of the library.
     */
    public static class ENOSTDicoLibrary_Data {

        /**
         * Rows follow the four-element layout described above. The first element is the fully
         * qualified name produced by getName, so renaming or moving an evaluator class carries
         * over to the table automatically. The position of each parameter row is the index its
         * evaluator reads: STAutoNumbers reads iTypeName at 0 and iNbDigit at 1, then writes its
         * outputs into 2 and 3. The last two functions take an empty parameter array.
         */
        public static Object[][] EKL_FUNCTIONS = {
                { ENOSTEval._ENOSTeval00.class.getName(), "STAutoNumbers",
                        new Object[][] { { "iTypeName", "In", "String" },
                                { "iNbDigit", "In", "Integer" },
                                { "oNumberForId", "Out", "String" },
                                { "oNumberForTitle", "Out", "String" } },
                        "VoidType" },
                { ENOSTEval._ENOSTeval0c.class.getName(), "STObjectApplicableToProject",
                        new Object[][] { { "iFromObject", "In", "Feature" },
                                { "iToProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval2.class.getName(), "STStandardProject",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval21.class.getName(), "STPublicOrProtectedProject",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval22.class.getName(), "STPublicProject",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval23.class.getName(), "STMultiContextPrivateReadability",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval25.class.getName(), "STMultiContextPrivateApplicability",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval26.class.getName(), "STMultiContextModification",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval3.class.getName(), "STStrictLockingOnDefinition",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval4.class.getName(), "STStrictOwnershipOnDefinition",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval5.class.getName(), "STStrictOwnershipOnEvaluation",
                        new Object[][] { { "iProjectName", "In", "String" } },
                        "Boolean" },
                { ENOSTEval._ENOSTeval6.class.getName(), "STMinorRevisionAuthoringCommands",
                        new Object[][] {},
                        "Boolean" },
                { ENOSTEval._ENOSTeval7.class.getName(), "STMinorRevisionPolicyChoice",
                        new Object[][] {},
                        "Boolean" }
        };
    }



    /* =========================================================================== */

    /* Registers the library types in the knowledge dictionary */
    public static class ENOSTDicoLibrary_BootStrap
            extends KweAddLibraryAbstract {

        /**
         * Called by the knowledge framework with its context object, which is forwarded unchanged
         * to the dictionary.
         */
        @Override
        protected void addInternal(Object iContext) {
            if (isDebugActive)
                System.out.println("CKE_ENOST>>> loading ENOSTDicoLibrary");
            IKweDictionary dico = KweInterfacesServices
                    .getKweDictionary();

            try {
                // Only the data class is passed, and the dictionary builds the functions from its
                // table, so the bootstrap itself holds no function list.
                dico.addTypesToBuild(iContext,
                        new Class[] { ENOSTDicoLibrary_Data.class });
            }
            catch (Exception e) {
                // addInternal declares no checked exceptions, so any failure while registering is
                // rethrown unchecked, with the original exception kept as the cause.
                throw new RuntimeException("XPGKnowledgeImpl is not supported", e);
            }

        }

    }

}
