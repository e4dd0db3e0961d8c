package com.lanvebex.vplm.config.nav.interfaces.modeler;

import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import java.util.List;

import matrix.db.Context;

/**
 * Entities have two identifiers, an M1 id and a PLMID. These methods convert each form into the
 * other, one at a time or as lists, which lets the sub-interfaces accept either form.
 */
public interface IConfigurationAbstractNavModeler extends IPLMCoreAbstractModeler {

	// M1-PLMID Accessors

	/**
	 * Returns the PLMIdentifier for the given M1Id
	 * 
	 * @param context IEF Matrix Context
	 * @param m1id M1 Id
	 * @return the PLMIdentifier for the given M1Id
	 * @throws Exception
	 */
	public String getPLMID(Context context, String m1id) throws Exception;

	/**
	 * Returns the PLMIdentifier list for the given M1Ids
	 * 
	 * @param context IEF Matrix Context
	 * @param listM1id List of M1Ids
	 * @return the PLMIdentifier list for the given M1Ids
	 * @throws Exception
	 */
	public List<String> getPLMIDs(Context context, List<String> listM1id) throws Exception;

	// PLMID-M1 accessors

	/**
	 * Returns the M1Id for the given PLMIdentifier
	 * 
	 * @param context IEF Matrix Context
	 * @param plmid PLMIdentifier
	 * @return the M1Id for the given PLMIdentifier
	 */
	public String getM1ID(Context context, String plmid) throws Exception;

	/**
	 * Returns the M1Id list for the given PLMIdentifiers
	 * 
	 * @param context IEF Matrix Context
	 * @param listPLMid List of PLMIdentifier
	 * @return the M1Id list for the given PLMIdentifiers
	 */
	public List<String> getM1IDs(Context context, List<String> listPLMid) throws Exception;
}
