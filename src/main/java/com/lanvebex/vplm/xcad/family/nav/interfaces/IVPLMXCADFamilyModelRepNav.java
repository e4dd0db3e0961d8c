package com.lanvebex.vplm.xcad.family.nav.interfaces;

import com.lanvebex.vplm.xcad.family.nav.utility.VPLMXCADFamilyModelerException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * This Interface provides signatures for XCAD Family Model Nav APIs.
 **/
public interface IVPLMXCADFamilyModelRepNav {
	/**
	 * Returns the item(s) Ids from the FamilyModel ID.
	 * @param context the context of the user doing the service call.
	 * @param idFamilyModel - Item master ID under which items are stored.
	 * @return set of Item master IDs.
	 * @throws VPLMXCADFamilyModelerException
	 */
	Set<String> getItems(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException;
	
	/**
	 * Returns the active item id from the FamilyModel ID.
	 * @param context the context of the user doing the service call.
	 * @param idFamilyModel - Item master ID under which items are stored.
	 * @return active item id.
	 * @throws VPLMXCADFamilyModelerException
	 */
	String getActiveItem(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException;
	
	/**
	 * Returns the FamilyModel Id of the provided item master id
	 * @param context the context of the user doing the service call.
	 * @param oid - Item master ID of a family model item.
	 * @return item ID of the family model / empty string if not part of family
	 * @throws VPLMXCADFamilyModelerException
	 */
	String getFamilyModel(Context context, String oid) throws VPLMXCADFamilyModelerException;

	/**
	 * Returns the item(s) Ids and their active relation id from the ID of the family model item.
	 * @param context the context of the user doing the service call.
	 * @param oid - ID of the Item
	 * @return Map of item id and active relation id.
	 * @throws VPLMXCADFamilyModelerException
	 */
	Map<String, String> getItemsWithRel(Context context, String oid) throws VPLMXCADFamilyModelerException;
	
	/**
	 * Returns the item(s) Infos with their active relation info from the Item master ID of the family model item.
	 * @param context the context of the user doing the service call.
	 * @param idFamilyModel - Item master ID under which items are stored.
	 * @return Map of Family Model Item Id and its Infos.
	 * @throws VPLMXCADFamilyModelerException
	 */
	Map<String, Map<String, String>> getItemsWithInfos(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException;

	
	/**
	 * Returns true if the corresponding ID of OID is family item else false.
	 * @param context the context of the user doing the service call.
	 * @param ids list of oids
	 * @return map of oid and true/false values (true if familymodelitem).
	 * @throws VPLMXCADFamilyModelerException
	 */
	Map<String, Boolean> isFamilyItem(Context context, List<String> ids) throws VPLMXCADFamilyModelerException;

	/**
	 * Returns true if the corresponding ID of OID is stable, false otherwise.
	 * @param context  the context of the user doing the service call.
	 * @param kvIds map containing key as the historical object id and value as the object id.
	 * @return map of oid and true/false values (true if stable).
	 * @throws VPLMXCADFamilyModelerException
	 */
	Map<String, Boolean> areItemsIdStable(Context context, Map<String, String> kvIds) throws VPLMXCADFamilyModelerException;

}
