/*
 * Reports an error when a PGP object lists the width extension but not the inheritance extension,
 * looking only at its interface names.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.List;

import matrix.db.Context;

public class DCPGP_WidthWithoutInheritance_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    public DCPGP_WidthWithoutInheritance_Error(){
        this.ErrorCode = "ERR_PGP_WIDTH_WITHOUT_INHERITANCE";
        this.ErrorMessage = "The attribute is present but inheritance is not";
        this.ErrSeverity = Severity.Error;
    }

    /**
     * Returns KO for width without inheritance and OK in every other case, including objects with
     * no extensions; it never returns NA.
     */
    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        List<String> infs = PGPObject.getInterface();
        if (infs.contains("PGPWidthExtension")) {
            if (!infs.contains("PGPInheritanceExtension")) {
                rep = ReturnCode.KO;
                _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
            }
        }
        return rep;
    }

}// end DCPGP_WidthWithoutInheritance_Error
