/*
 * Flags SR objects with an empty interface list and can delete them on request. Deletion runs only
 * when the PGP_DATACHECKER_FIX_NO_EXTENSION environment variable is set, whatever its value. The
 * fix first removes the path found by the object's PID, then calls deleteSR on the object.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.List;

import matrix.db.Context;
import matrix.db.Path;

public class DCPGP_SRWithoutExtension_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    public DCPGP_SRWithoutExtension_Error(){
        this.ErrorCode = "ERR_PGP_SR_WITHOUT_EXTENSION";
        this.ErrorMessage = "The present SR do not have any extension and is useless";
        this.ErrSeverity = Severity.Error;
    }

    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        List<String> infs = PGPObject.getInterface();
        // An SR with an empty list is KO; non-SR objects always pass as OK.
        if(PGPObject.isSR() && infs.isEmpty()) {
            rep = ReturnCode.KO; //Found SRWithoutExtension error
            _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
        } //end if sr
        return rep;
    }

    /**
     * Returns OK after deleting an SR, and KO when the variable is set but the object is not an SR
     * or a step threw. It returns NA when the fix is off, and it does not recheck that the
     * interface list is empty.
     */
    public ReturnCode fix(Context context,DCPGPObject PGPObject) {
        //Check if the fix is activated
        String envFixPGPNoExtension = System.getenv("PGP_DATACHECKER_FIX_NO_EXTENSION");
        // Only the presence of the variable matters; its value is never read.
        boolean mFixCascadeDelete = (envFixPGPNoExtension!= null);

        if (mFixCascadeDelete) {
            _xlog.debug("Fix the Object {}" , PGPObject.getNavBus());
            try {
                if (PGPObject.isSR())
                {
                    _xlog.info(PGPObject.getOwner());
                    _xlog.info(PGPObject.getType());

                    String[] pids = new String[1];
                    pids[0] = PGPObject.getPID();
                    // Path.remove runs before deleteSR; if it throws, deleteSR is skipped and the
                    // catch leads to KO.
                    Path.remove(context,pids);
                    PGPObject.deleteSR();
                    return ReturnCode.OK;
                }
            } catch (Exception e) {
                _xlog.info("Error detected fix failed for object {}" ,PGPObject.getNavBus());
                e.printStackTrace();
            }
            return ReturnCode.KO;
        }
       return ReturnCode.NA;
    }
}// end DCPGP_SRWithoutExtension_Error
