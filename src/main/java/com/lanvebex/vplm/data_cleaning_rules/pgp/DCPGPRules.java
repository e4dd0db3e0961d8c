/*
 * Supplies the PGP rule set and loads the interface names attached to the objects under check.
 * initRules builds a new list of fifteen rule objects on each call, in a fixed order.
 * queryAttributes fetches the interfaces of every object in a scope in a single service call and
 * stores them back into that scope.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_ColorWithoutInheritance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_IncoherentColor_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_IncoherentInheritance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_IncoherentOpacity_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_LineTypeWithoutInheritance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_NoInheritanceWithColor_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_NoInheritanceWithLineType_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_NoInheritanceWithOpacity_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_NoInheritanceWithWidth_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_OpacityWithoutInheritance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_SRNonUniqueIdRel_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_SRNullIdRel_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_SROwnerNotVPMInstance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_SRWithoutExtension_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.DCPGP_WidthWithoutInheritance_Error;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.IPGPInternalRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class DCPGPRules {

	/**
	 * Each call returns new rule instances, so callers never share a list. Rules appear in exactly
	 * the order they are added here.
	 */
	public static List<IPGPInternalRules>  initRules() {
		List<IPGPInternalRules> Rules = new ArrayList<IPGPInternalRules>();   
		Rules.add(new DCPGP_IncoherentColor_Error());
		Rules.add(new DCPGP_IncoherentOpacity_Error());
		Rules.add(new DCPGP_IncoherentInheritance_Error());
		Rules.add(new DCPGP_SRNullIdRel_Error());
		Rules.add(new DCPGP_SRNonUniqueIdRel_Error());
		Rules.add(new DCPGP_SROwnerNotVPMInstance_Error());
		Rules.add(new DCPGP_SRWithoutExtension_Error());
		Rules.add(new DCPGP_LineTypeWithoutInheritance_Error());
		Rules.add(new DCPGP_WidthWithoutInheritance_Error());
		Rules.add(new DCPGP_ColorWithoutInheritance_Error());
		Rules.add(new DCPGP_OpacityWithoutInheritance_Error());
		Rules.add(new DCPGP_NoInheritanceWithColor_Error());
		Rules.add(new DCPGP_NoInheritanceWithOpacity_Error());
		Rules.add(new DCPGP_NoInheritanceWithWidth_Error());
		Rules.add(new DCPGP_NoInheritanceWithLineType_Error());
		return Rules;		
	}

	/* Update meta data for details query */
	public static DCDataScope<DCPGPObject> queryAttributes(Context iContext, DCDataScope<DCPGPObject> iScope) throws CommonWebException, MatrixException  {
	 	List<INavBus> slPathId= iScope.getAllNavBus();
		Map<INavBus,List<String>> lMMap =MdNavigationBaseServices.getAssociatedStringInterfaces(iContext, slPathId);
		iScope.addAttributes(lMMap);
		return iScope;
	}

}
