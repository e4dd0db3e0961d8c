/*
 * Flags SR objects whose IdRel is null or an empty string; non-SR objects always pass.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public class DCPGP_SRNullIdRel_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    public DCPGP_SRNullIdRel_Error(){
        this.ErrorCode = "ERR_PGP_SR_NULL_IDREL";
        this.ErrorMessage = "IdRel of the SR is null";
        this.ErrSeverity = Severity.Error;
    }

    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        // The null test comes first so isEmpty is never called on null, and isSR short-circuits
        // the IdRel checks for non-SR objects.
        if(PGPObject.isSR() && (PGPObject.getIdRel()==null || PGPObject.getIdRel().isEmpty())) {
            rep = ReturnCode.KO; //Found SRNullIdRel error
            _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
        } //end if sr
        return rep;
    }

}// end DCPGP_SRNullIdRel_Error
