/*
 * Flags SR objects of type "476" whose owner type is not exactly VPMInstance; other SRs and non-SR
 * objects pass as OK.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public class DCPGP_SROwnerNotVPMInstance_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    public DCPGP_SROwnerNotVPMInstance_Error(){
        this.ErrorCode = "ERR_PGP_SR_OWNER_NOT_VPMINSTANCE";
        this.ErrorMessage = "The present SR owner is not a VPM instance";
        this.ErrSeverity = Severity.Error;
    }

    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        // equals is called on the returned value, so getType, and getOwnerType below, must not
        // return null for SR objects or a NullPointerException follows.
        if(PGPObject.isSR() && PGPObject.getType().equals("476")) {
            if (!PGPObject.getOwnerType().equals("VPMInstance")) {
                rep = ReturnCode.KO; //Found error in data
                _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
            }
        } //end if sr
        return rep;
    }

}// end DCPGP_SROwnerNotVPMInstance_Error
