package com.lanvebex.vplm.xcad.family.authoring.interfaces;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.family.nav.utility.VPLMXCADFamilyModelerException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Family authoring operations, obtained through XCADFamilyAuthoringProvider with version "v1".
 * Every method reports failure as VPLMXCADFamilyModelerException. createFamilyModelRep is
 * deprecated, and createFamiliesFromProxies builds families in bulk from proxies. Its params may
 * carry the key held by
 * XCADFamilyAuthoringProvider.PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION. That string
 * differs from the constant of the same name in XCADECAuthoringProvider, so use the family
 * provider's constant here. addFamilyItems takes the family name, but deleteFamilyItems takes only
 * the item names.
 */
public interface IVPLMXCADFamilyModelRepAuthoring {

	/**
	 * 
	 * @param iContext
	 *            User Context
	 * @param iFamilyName
	 *            Family name
	 * @param iFamilyType
	 *            Family type
	 * @param iDescription
	 *            Description
	 * @param iUnit
	 *            Unit
	 * @param pPublicPropertiesName
	 *            Public Properties Name
	 * @param pPublicPropertiesValues
	 *            Public Properties Value
	 * @param iWorkingStore
	 *            Working Store
	 * 
	 * @return XCADFamilyModelRepresentation
	 * @throws VPLMXCADFamilyModelerException
	 * 
	 * @deprecated
	 */
	@Deprecated
	INavBusObject createFamilyModelRep(Context iContext, String iFamilyName, String iFamilyType, String iDescription, String iUnit, Integer iMinValue, Integer iMaxValue, Set<String> pPublicPropertiesName, Map<String, String> pPublicPropertiesValues, String iWorkingStore)
			throws VPLMXCADFamilyModelerException;

	/**
	 * Add Family Items to the Family
	 * 
	 * @param iContext
	 *            User Context
	 * @param iFamilyName
	 *            Family name
	 * @param pFamilyItems
	 *            { Family Item Name }
	 * @throws VPLMXCADFamilyModelerException
	 */
	void addFamilyItems(Context iContext, String iFamilyName, Set<String> pFamilyItems)
			throws VPLMXCADFamilyModelerException;

	/**
	 * Set current active family Item for the Family
	 * 
	 * @param iContext
	 *            User Context
	 * @param iFamilyName
	 *            Family name
	 * @param iActiveFamilyItem
	 *            active Family Item
	 * @throws VPLMXCADFamilyModelerException
	 */
	void setActiveFamilyItem(Context iContext, String iFamilyName, String iActiveFamilyItem)
			throws VPLMXCADFamilyModelerException;

	/**
	 * Delete Family Items
	 * 
	 * @param iContext
	 *            User Context
	 * @param pFamilyItems
	 *            { Family Item Name }
	 * @throws VPLMXCADFamilyModelerException
	 */
	void deleteFamilyItems(Context iContext, Set<String> pFamilyItems) throws VPLMXCADFamilyModelerException;

	/**
	 * Delete Family modelRep
	 * 
	 * @param iContext
	 *            User Context
	 * @param pFamily
	 *            { Family Name }
	 * @throws VPLMXCADFamilyModelerException
	 */
	void deleteFamilyModel(Context iContext, String pFamily) throws VPLMXCADFamilyModelerException;

	/**
	 * Get the Family Representation Store
	 * 
	 * @param iContext
	 *            User Context
	 * @return familyRepresentationStore
	 * @throws VPLMXCADFamilyModelerException
	 */
	String getXCADFamilyRepresentationStore(Context iContext) throws VPLMXCADFamilyModelerException;

	/**
	 * Set the Family Items Attributes
	 * <FamilyItemName> => { <ItemPhysicalID> }
	 * <ItemPhysicalID> => { <AttributeName> -> <AttributeValue> }
	 * 
	 * @param iContext
	 *            User Context
	 * @return void
	 * @throws VPLMXCADFamilyModelerException
	 */
	void setFamilyItemsAttributes(Context iContext, Map<String, Map<String, String>> familyItemNameToAttributesMap) throws VPLMXCADFamilyModelerException;
	
	
	/**
	 * Set the Family Attributes
	 * 
	 * @param iContext
	 *            User Context
	 * @return void
	 * @throws VPLMXCADFamilyModelerException
	 */
	void setFamilyAttributes(Context iContext, Map<String, Map<String, String>> familyNameToAttributesMap ) throws VPLMXCADFamilyModelerException;
	
	

	/**
	 * This method is creating in bulk the families from the proxies
	 * @param iContext
	 * @param pListProxies
	 * @param listFamilyTypes : list of names per type and role
	 * @param listDescription
	 * @param listUnits
	 * @param listMinValues
	 * @param listMaxValues
	 * @param listFamilyItemNames  
	 * @param params : Can contain the following keys :  PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION
	 * @return List<INavBusObject>
	 * @throws VPLMXCADFamilyModelerException
	 */
	List<INavBusObject> createFamiliesFromProxies(Context iContext, LinkedList<IMdProxy> pListProxies, LinkedList<String> listFamilyTypes, LinkedList<String> listDescription, LinkedList<String> listUnits, LinkedList<Integer> listMinValues, LinkedList<Integer> listMaxValues, LinkedList<Set<String>> listFamilyItemNames, Hashtable<String, Object> params)	throws VPLMXCADFamilyModelerException;
	
}
