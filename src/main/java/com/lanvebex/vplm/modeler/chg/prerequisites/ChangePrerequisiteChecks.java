/*
 * Holds static checks on change prerequisites, officialization and rejection, each taking a
 * Context plus object ids or names. Every method, public or private, ends by throwing a plain
 * Exception, so no int result ever reaches a caller. No state is shared between the methods.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

import java.util.HashSet;

import matrix.db.Context;

public class ChangePrerequisiteChecks {
    /**
     * The message is built from getSimpleName, so it starts with ChangePrerequisiteChecks and then
     * the method name; renaming the class changes that prefix.
     */
    public static int isPrerequesiteCreationAllowedBetween(Context context, String derivedChgPartId, String prerequisiteChgPartId) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".isPrerequesiteCreationAllowedBetween 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }

    public static int canOfficializeRejectBeDone(Context context, String draftChgId, String officiChgId) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".canOfficializeRejectBeDone 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }

    public static int isPrerequesiteDeletionAllowedBetween(Context context, String klient, String ecaed) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".isPrerequesiteDeletionAllowedBetween 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }

    public static int canOfficializationBeDone(Context context, String klient) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".canOfficializationBeDone 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }

    /**
     * Like the public methods, this throws at once without reading the context or the set, so an
     * empty or null set changes nothing.
     */
    private static void TestEcaIntegrity(Context context, HashSet<String> ecaNames) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".TestEcaIntegrity 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }

    private static void testForConsumption(Context context, String firstId, String perhapsOnSelectId, String eCA, String tadaaaKeyy) throws Exception {
        throw new Exception(ChangePrerequisiteChecks.class.getSimpleName() + ".testForConsumption 23x Beta01 - doesnt work anymore - move to official Config interfaces");
    }
}
