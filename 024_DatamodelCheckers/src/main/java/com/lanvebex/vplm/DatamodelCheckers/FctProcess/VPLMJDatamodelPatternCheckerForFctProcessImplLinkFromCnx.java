package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

/**
 * Pattern checker for implement links from connections.
 * The patterns are declared, but no check or repair is performed.
 **/
public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx extends VPLMJDatamodelPatternCheckerAdapter {

        /**
         * Only declared. The check and repair methods below have empty bodies, so this class sets
         * no result itself.
         */
        protected static String PTRNCHKD_S_KO_P_OK_L_N0 = "PTRNCHKD_S_KO_P_OK_L_N0";
        protected static String PTRNCHKD_S_KO_P_OK_L_N1 = "PTRNCHKD_S_KO_P_OK_L_N1";
        protected static String PTRNCHKD_S_KO_P_OK_L_NI = "PTRNCHKD_S_KO_P_OK_L_NI";

    public VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx(Object aObjectToCheck, Context aCtx) {
            super(aObjectToCheck, aCtx);
    }
    /**
     * No check is performed.
     */
    @Override
    protected void internCheckForPatterns(Object aObject2Check, Context aCtx, StringBuilder retCodeDetails,  StringBuilder reason2NoCheck) throws Exception  
    {
    }

    /**
     * No repair is performed.
     */
    @Override
    protected void internCheckAndRepairForPatterns(Object aObject2Check, Context aCtx, StringBuilder retCodeDetails) throws Exception 
    {
    }


    /**
     * Returns the list of patterns checked.
     */
    @Override
    protected List<String> internGetListOfPatternsChecked() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries. The
        // pattern order is the order of this array.
        return Arrays.asList(new String[]{PTRNCHKD_S_KO_P_OK_L_N0, PTRNCHKD_S_KO_P_OK_L_N1, PTRNCHKD_S_KO_P_OK_L_NI});
    }

}
