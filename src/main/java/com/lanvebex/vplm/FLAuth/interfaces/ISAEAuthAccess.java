package com.lanvebex.vplm.FLAuth.interfaces;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Map;

/** Sub definition for authoring
 * 
 *
 */
public interface ISAEAuthAccess extends ISAENavAccess {


	/** Update attributes list inside this entity def
	 * @param liEntityDef (in) entityDef to update
	 * @param mpAttributesList (in) list of attributes to modify
	 * @return update entityDef
	 * @throws PLMxModelerException
	 */
	public PLMxEntityDef updateAttributes(PLMxEntityDef liEntityDef, Map<String,Object> mpAttributesList) throws PLMxModelerException ;
	
	/** Update and save attributes list inside this entity def
	 * @param liEntityDef (in) entityDef to update
	 * @return update entityDef
	 * @throws PLMxModelerException
	 */
	public PLMxEntityDef updateAttributes(PLMxEntityDef liEntityDef) throws PLMxModelerException ;

	

	
	
}
