/*
 * Detects SR objects whose IdRel repeats under the same owner. The rule remembers every IdRel seen
 * per owner across calls, so one instance must be reused for a whole scan. Results depend on visit
 * order: the first occurrence passes and later ones fail.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class DCPGP_SRNonUniqueIdRel_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {

    /**
     * Owner to IdRels already seen; it only grows for the lifetime of the rule instance and is
     * never cleared.
     */
    private Map<String, List<String>> relids = new HashMap<String, List<String>>();

    public DCPGP_SRNonUniqueIdRel_Error(){
        this.ErrorCode = "ERR_PGP_SR_NONUNIQUE_IDREL";
        this.ErrorMessage = "IdRel of the SR is not unique for this owner";
        this.ErrSeverity = Severity.Error;
    }

    public ReturnCode check(Context context,DCPGPObject PGPObject){
        ReturnCode rep = ReturnCode.OK;
        if(PGPObject.isSR()) {
            if (!relids.containsKey(PGPObject.getOwner()))
                relids.put(PGPObject.getOwner(), new ArrayList<>());

            // ArrayList.contains compares with equals and accepts null, so a repeated null IdRel
            // also counts. For example, owner A with IdRels x, y, x gives OK, OK, KO.
            if (relids.get(PGPObject.getOwner()).contains(PGPObject.getIdRel())) {
                rep = ReturnCode.KO; //Found SRNonUniqueIdRel error
                _xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", PGPObject.getNavBus());
            } else {
                //Not in the list, add it
                relids.get(PGPObject.getOwner()).add(PGPObject.getIdRel());
            }
        } //end if sr
        return rep;
    }

}// end DCPGP_SRNonUniqueIdRel_Error
