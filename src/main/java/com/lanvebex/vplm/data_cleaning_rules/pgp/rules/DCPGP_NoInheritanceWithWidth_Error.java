/*
 * Flags a PGP object that lists the width extension while bit 16 of its inheritance value is
 * clear. An object without the inheritance extension is reported as not applicable, and the rule
 * keeps no state between calls.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.List;

import matrix.db.Context;

public class DCPGP_NoInheritanceWithWidth_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    public DCPGP_NoInheritanceWithWidth_Error(){
        this.ErrorCode = "ERR_PGP_NO_INHERITANCE_WITH_WIDTH";
        this.ErrorMessage = "Inheritance is equal to 0 but the attribute is present";
        this.ErrSeverity = Severity.Error;
    }

    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        List<String> infs = PGPObject.getInterface();
        if (infs.contains("PGPInheritanceExtension")) {
            int Inheritance = PGPObject.getInheritance();
            // Masks a single bit: an Inheritance of 15 (0b01111) gives 0, so the width test runs,
            // while 16 or 31 has the bit set and the object passes as OK.
            boolean inheritance_not_full = ((Inheritance & 0b10000) == 0);
            if (inheritance_not_full)
            {
                if (infs.contains("PGPWidthExtension")) {
                    rep = ReturnCode.KO; //Found error in data
                    _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
                }
            }
        } else {
            // NA marks the rule as not applicable, and getInheritance is never called on such
            // objects.
            rep = ReturnCode.NA;
        }
        return rep;
    }

}// end DCPGP_NoInheritanceWithWidth_Error
