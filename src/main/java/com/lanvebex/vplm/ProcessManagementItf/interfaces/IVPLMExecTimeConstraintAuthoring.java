package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Authoring of execution time constraint connections between operations, and of the overlap,
 * transfer quantity and category extensions on them. Sources, targets and attribute maps are given
 * as lists with one entry per connection to create. pADO is optional. The bidirectional overload
 * also connects each target back to its source. Extension methods take one value map per
 * connection, and pIface may be null. Every method returns one LinkOutputAndErrorInfo per object,
 * so callers read the status and errors of each entry individually.
 */
public interface IVPLMExecTimeConstraintAuthoring {

	/**
	 * Create execution time constraint connections based on the supplied attributes between the two lists of sources and targets.
	 *
	 * @param context      the current business context.
	 * @param pSrcBos      the list of sources of each connections
	 * @param pTgtBos      the list of targets of each connections
	 * @param pADO         an optional list of ADO.
	 * @param pAttrMapList the list of attribute maps of each connections
	 * @return a list containing the identifiers of the newly created connection(s)
	 * @throws Exception.
	 */
	List<LinkOutputAndErrorInfo> createTimeConstraintRelations(Context context, List<INavBusObject> pSrcBos, List<INavBusObject> pTgtBos, List<IPLMDictionaryPublicInterfaceItf> pADO,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> pAttrMapList) throws CommonWebException, Exception;

	/**
	 * Create execution time constraint connections based on the supplied attributes between the two lists of sources and targets.
	 *
	 * @param context      the current business context.
	 * @param pSrcBos      the list of sources of each connections
	 * @param pTgtBos      the list of targets of each connections
	 * @param pADO         an optional list of ADO.
	 * @param pAttrMapList the list of attribute maps of each connections
	 * @param pIsBidirectional Define if the connection is connect from SrcBo to pTgtBo and vice-versa
	 * @return a list containing the identifiers of the newly created connection(s)
	 * @throws Exception.
	 */
	List<LinkOutputAndErrorInfo> createTimeConstraintRelations(Context context, List<INavBusObject> pSrcBos, List<INavBusObject> pTgtBos, List<IPLMDictionaryPublicInterfaceItf> pADO,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> pAttrMapList, boolean pIsBidirectional) throws CommonWebException, Exception;

	/**
	 * Set the overlap quantity of the connections.
	 *
	 * @param context   the current business context.
	 * @param pTgtBos  list of connections to set the overLapQuantity on.
	 * @param pIface  optional ADO for the connections. Can be null.
	 * @param pKweVal list of overlap quantity value map to set:
	 * <ul>
	 * <li>DELFmiFunctionIdentifier.OverlapQuantity_Mag: The magnitude of type {@link OverlapQuantityMagnitude}
	 * <li>DELFmiFunctionIdentifier.OverlapQuantity_Val: The value of type {@link Double} 
	 * </li></ul>
	 * @return a list containing operation status per object
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> addOverLapQuantityExtensionOnTimeConstraints(Context context, List<INavBusConnection> pTgtBos, IPLMDictionaryPublicInterfaceItf pIface,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> pKweVal) throws CommonWebException, Exception;

	/**
	 * Add time constraint connection custom attributes used by Quantity control set.
	 *
	 * @param context       the current business context.
	 * @param pTgtBos       list of connections to set the transfer quantity on.
	 * @param pIface        optional ADO for the connections. Can be null.
	 * @param pKweVal       list of transfer quantity value map to set:
	 * <ul><li>DELFmiFunctionIdentifier.TransferQuantity_Val = the quantity value, of type Integer
	 * <li>DELFmiFunctionIdentifier.TransferQuantity_UOM = the quantity unit, of type String used with DELFmiFunctionIdentifier.TransferQuantity_Val
	 * <li>DELFmiFunctionIdentifier.TransferQuantity_Min = the minimum quantity value, of type Integer
	 * <li>DELFmiFunctionIdentifier.TransferQuantity_Max = the maximum quantity value, of type Integer
	 * <li>DELFmiFunctionIdentifier.TransferQuantity_Mag = the magnitude, of type {@link OverlapQuantityMagnitude}
	 * </li></ul>
	 * @param pCategoryRequired Whether the category attribute should be added
	 * @return a list containing operation status per object
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> addTransferQuantityExtensionOnTimeConstraints(Context context, List<INavBusConnection> pTgtBos, IPLMDictionaryPublicInterfaceItf pIface,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> pKweVal, boolean pCategoryRequired) throws CommonWebException, Exception;

	/**
	 * Add the category condition attributes on the supplied time constraint connections.
	 *
	 * @return a list containing operation status per object
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> addCategoryConditionExtensionOnTimeConstraints(Context context, List<INavBusConnection> pTgtBos, IPLMDictionaryPublicInterfaceItf pIface,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> pKweVal) throws CommonWebException, Exception;

	/**
	 * Deletes the supplied execution time constraints.
	 *
	 * @param context the current business context.
	 * @param pTgtBos the execution time constraint connections to delete.
	 * @return a list containing operation status per object
	 * @throws Exception.
	 */
	List<LinkOutputAndErrorInfo> deleteTimeConstraintsRelations(Context context, List<INavBusConnection> pTgtBos) throws CommonWebException, Exception;

	/**
	 * Magnitude enum for Overlap quantity
	 */
	public enum OverlapQuantityMagnitude {
		/**
		 * Magnitude of an overlap or transfer quantity, stored under OverlapQuantity_Mag or
		 * TransferQuantity_Mag in the value maps. The quantity value itself is a Double for
		 * overlap. For transfer it is an Integer, with Integer minimum and maximum and a String
		 * unit.
		 */
		Each_Mag,
		Weight_Mag,
		Volume_Mag,
		Length_Mag,
		Area_Mag
	}

	/**
	 * Failed, Alternative, Scrapped
	 */
	public enum CategoryType {
		/**
		 * Category values for the category condition extension.
		 * addTransferQuantityExtensionOnTimeConstraints adds the category attribute only when
		 * pCategoryRequired is true.
		 */
		Failed,
		Alternative,
		Scrapped
	}
}
