package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessExtensionMngt;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkNav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;

/**
 * This class allows to access the attributes of the Process objects (operation, process, activity, logical layout etc...)
 *
 */
public final class VPLMProcessAttributesAccess {

	/**
	 * sequence mode of the child operations.
	 * Possible values :<br>
	 * Advanced : the child operations are sequenced using scheduling time constraints
	 * Linear : the child operations are linearly sequenced along their order in a tree view
	 */
	public enum SequenceMode {
		Advanced,
		Linear
	}
	
	/**
	 * value of the attribute that defines the mode of implicit filtering
	 * Possible values :<br>
	 * NoImplicitFiltering : Implicit filtering not enabled for this header operation<br>
	 * ImplicitFilteringWithoutTransientFlow : Implicit filtering enabled for this header operation but without transient flow<br>
	 * ImplicitFilteringWithTransientFlow : Implicit filtering enabled for this header operation with transient flow.<br>
	 * The attribute V_ImplicitFilteringMode belongs to the DELLmiImplicitFilteringExt extension.
	 */

	
	public enum ImplicitFilteringEnums {
		NoImplicitFiltering,
		ImplicitFilteringWithoutTransientFlow,
		ImplicitFilteringWithTransientFlow

	}
	
	public enum OOTBRoleEnums {
		SetUp,
		CloseUp,
		Procedure
	}
		

	private static final String _typeAsmProcessCanUseCnx = "DELAsmProcessCanUseCnx";
	private static final String _typeCnxCapable = "DELLmiCandidateResourcesCnx";
	private static final String _typeCnxPrimaryCapable = "CandidateResourceLink";

	// link between Product OutputConnection and Activity (MBOM)
	private static final String _typeOutputCnxToMBOM = "DELLmiProductionSystemOutputCnxToMBOM";

	// link between Product OutputConnection and BOP Product
	private static final String _typeOutputCnxToProduct = "DELLmiProductionSystemOutputCnxToProduct";

	private final static MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();

	
	/**
	 * set the APS data to a resource representing a BOP, Activity or Operation
	 * @param context
	 * @param iNavBusObject Object representing a BOP, Activity or Operation
	 * @param iApsData new value of APS data
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setAPSData(Context context, INavBusObject iNavBusObject, String iApsData)
			throws CommonWebException, Exception {
		

		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		if ( !ikwetype.isaKindOf("DELLmiUPRSystemReference") && !ikwetype.isaKindOf("DELLmiOperationUPRReference") &&
			    !ikwetype.isaKindOf("DELSProductionPlanAbstract") ) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();		
		
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put(("DELLmiAPSInternalInfo.V_APSData"), iApsData);
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;
	}
	
	/**
	 * set the quantity transferred on a link
	 * @param context
	 * @param iNavBusObject Link representing a time constraint (DELLmiExecTimeConstraintRelation)
	 * @param iTransferQty new value of the transfer quantity on link
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setTransferQty(Context context, INavBusConnection iNavBusObject,Object iTransferQty)
			throws CommonWebException, Exception {
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		Oxid oxid = null;
		String physicalid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusConnection" }, "iNavBusConnection has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);
		
		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		
		if ( !ikwetype.isaKindOf("DELLmiExecTimeConstraintRelation")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusConnection is not from supported type ");
		}
		
		// get the DELLmiExecTCTransferQty... extensions of this link, look if any
		Relationship relation = new Relationship(physicalid);
		BusinessInterfaceList bil = relation.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {
			IKweType ikwetypeExtension = dictionary.findType(context, ((BusinessInterface) bil.get(i)).getName());
			if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Abstract")) {
				//we get the type name to deduce the attribute name
				if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Each")) {
					abstractTransferQtyExtensionName = "DELLmiExecTCTransferQty_Each";
				} else if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Length")) {
					abstractTransferQtyExtensionName = "DELLmiExecTCTransferQty_Length";
				} else if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Volume")) {
					abstractTransferQtyExtensionName = "DELLmiExecTCTransferQty_Volume";
				} else if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Weight")) {
					abstractTransferQtyExtensionName = "DELLmiExecTCTransferQty_Weight";
				} else if (ikwetypeExtension.isaKindOf("DELLmiExecTCTransferQty_Area")) {
					abstractTransferQtyExtensionName = "DELLmiExecTCTransferQty_Area";
				}
			}
			if (!abstractTransferQtyExtensionName.isEmpty()) { break; }
		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusConnection has no extension of DELLmiExecTCTransferQty... type");
		}
		String attributeName = abstractTransferQtyExtensionName + ".V_TransferQty";

		
		
		if ( abstractTransferQtyExtensionName.equals("DELLmiExecTCTransferQty_Each")) {
			// for int, check that the value is positive integer
			
			int toInt = -1;
			try {
				if (iTransferQty instanceof Integer) {
					toInt = (int) iTransferQty;
				} else {
					toInt = Integer.parseInt(iTransferQty.toString());
				}
				if (toInt<=0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iTransferQty" },
							"iTransferQty must be positive");
				}
			} catch (Exception e) {
				// invalid value : not an integer
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iTransferQty" },
						"iTransferQty must be an int");
			}
			
			// value is a valid positve int
			mapAttributeToValue.put(attributeName, toInt);
		} else {
			// for double, check that the value is positive double
			
			double toDouble = -1;
			try {
				if (iTransferQty instanceof Double) {
					toDouble = (double) iTransferQty;
				} else {
					toDouble = Double.parseDouble(iTransferQty.toString());
				}
				if (toDouble<=0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iTransferQty" },
							"iTransferQty must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iTransferQty" },
						"iTransferQty must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);
		}
		
		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;
	}
	
	
	/**
	 * get the APS data of a resource representing a BOP, Activity or Operation
	 * @param context
	 * @param iNavBusObject Objects representing a BOP, Activity or Operation
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 * @return the APS data
	 */
	public static Map<INavBusObject, String> getAPSData(Context context, List<INavBusObject> iNavBusObject)
			throws CommonWebException, Exception {
		
		Map<INavBusObject, String> apsDataList = new HashMap <>();
		List<INavBusObject> inavbusList = new ArrayList <>();
		
		Oxid oxid = null;
		String type = null;
		
		for (INavBusObject currentNavBus : iNavBusObject) {
			oxid = ((IOxIdentifiable) currentNavBus).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
			}
			type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);
			
			if ( !ikwetype.isaKindOf("DELLmiUPRSystemReference") && !ikwetype.isaKindOf("DELLmiOperationUPRReference") &&
				    !ikwetype.isaKindOf("DELSProductionPlanAbstract") ) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
						"at least one iNavBusObject is not from supported type ");
			}
			inavbusList.add(currentNavBus);
		}

		
		List<String> attributesList = new ArrayList <>();
		String attributeAPSData = "DELLmiAPSInternalInfo.V_APSData";
		attributesList.add(attributeAPSData);

		if (inavbusList.size()>0) {
			Map<INavBus, Map<String, Object>> currentNavBusAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, inavbusList, attributesList);
			//now from all InavBus found, extract the attribute description
			
			for (INavBus inavbus : inavbusList) {
				
				if (currentNavBusAttributes.containsKey(inavbus)) {
					Map<String, Object> mapOfAttributes = currentNavBusAttributes.get(inavbus);
					
					if (mapOfAttributes.containsKey(attributeAPSData)) {
						String currentApsData = (String) (mapOfAttributes.get(attributeAPSData));
						apsDataList.put((INavBusObject) inavbus, currentApsData);
					}
				}
			}
		}

		return apsDataList;
	}
	
	
	/**
	 * set the MESS data to a resource representing a BOP, Activity or Operation
	 * @param context
	 * @param iNavBusObject Object representing a BOP, Activity or Operation
	 * @param iMesData new value of MES data
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setMESData(Context context, INavBusObject iNavBusObject, String iMesData)
			throws CommonWebException, Exception {
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		if ( !ikwetype.isaKindOf("DELLmiUPRSystemReference") && !ikwetype.isaKindOf("DELLmiOperationUPRReference") ) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();		
		
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put("DELLmiMESInternalInfo.V_MESData", iMesData);
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;
	}
	
	
	/**
	 * get the MESS data of a resource representing a BOP, Activity or Operation
	 * @param context
	 * @param iNavBusObject Objects representing a BOP, Activity or Operation
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 * @return the MES data
	 */
	public static Map<INavBusObject, String> getMESData(Context context, List<INavBusObject> iNavBusObject)
			throws CommonWebException, Exception {
	
		Map<INavBusObject, String> mesDataList = new HashMap <>();
		List<INavBusObject> inavbusList = new ArrayList <>();
		
		Oxid oxid = null;
		String type = null;
		
		for (INavBusObject currentNavBus : iNavBusObject) {
			oxid = ((IOxIdentifiable) currentNavBus).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
			}
			type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);
			
			if ( !ikwetype.isaKindOf("DELLmiUPRSystemReference") && !ikwetype.isaKindOf("DELLmiOperationUPRReference") ) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
						"at least one iNavBusObject is not from supported type ");
			}
			inavbusList.add(currentNavBus);
		}

		
		List<String> attributesList = new ArrayList <>();
		String attributeMESData = "DELLmiMESInternalInfo.V_MESData";
		attributesList.add(attributeMESData);

		if (inavbusList.size()>0) {
			Map<INavBus, Map<String, Object>> currentNavBusAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, inavbusList, attributesList);
			//now from all InavBus found, extract the attribute description
			
			for (INavBus inavbus : inavbusList) {
				
				if (currentNavBusAttributes.containsKey(inavbus)) {
					Map<String, Object> mapOfAttributes = currentNavBusAttributes.get(inavbus);
					
					if (mapOfAttributes.containsKey(attributeMESData)) {
						String currentMesData = (String) (mapOfAttributes.get(attributeMESData));
						mesDataList.put((INavBusObject) inavbus, currentMesData);
					}
				}
			}
		}

		return mesDataList;
	}
	
	
	/**
	 * set the actual start and end dates to a resource representing a Work order or an Operation
	 * @param context
	 * @param iNavBusObject Object representing a Work order or an Operation
	 * @param iActualStardDate new value of actual start date
	 *@param iActualEndDate new value of actual end date
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setActualStartAndEndDate(Context context, INavBusObject iNavBusObject, String iActualStardDate, String iActualEndDate)
			throws CommonWebException, Exception {
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		String actualStartDateAttributeName = "";
		String actualEndDateAttributeName = "";

		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		if(ikwetype.isaKindOf("DELLmiWorkOrderReference")){
			
			if (iActualStardDate != null){
				actualStartDateAttributeName = "DELLmiUPRSystemReference.V_ActualStartDate";
			}
			if(iActualEndDate != null){
				actualEndDateAttributeName = "DELLmiUPRSystemReference.V_ActualEndDate";
			}
		} else if(ikwetype.isaKindOf("DELLmiOperationUPRReference")){
			if (iActualStardDate != null){
				actualStartDateAttributeName = "DELLmiOperationUPRReference.V_ActualStartDate";
			}
			if(iActualEndDate != null){
				actualEndDateAttributeName = "DELLmiOperationUPRReference.V_ActualEndDate";
			}
		}else{ 
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");	
		}

		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();		
		
		Map<String, Object> mapAttributeToValue = new HashMap <>();

		if(!actualStartDateAttributeName.isEmpty()){
			mapAttributeToValue.put(actualStartDateAttributeName, iActualStardDate);
		}
		if(!actualEndDateAttributeName.isEmpty()){
			mapAttributeToValue.put(actualEndDateAttributeName, iActualEndDate);
		}
		
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;
	}	
	
	/**
	 * set the initial quantity to be produced to a resource representing an Operation
	 * @param context
	 * @param operation Object representing an Operation
	 * @param iQuantity new value of initial quantity
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setInitialQuantity(Context context, INavBusObject operation, Object iQuantity)
			throws CommonWebException, Exception {
		
		if (iQuantity instanceof Integer) {
			if (0 == (Integer) iQuantity) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
				"attribute value must be strictly positive");
			}
		}
		else if (iQuantity instanceof Double) {
			if (0 == (double) iQuantity) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
				"attribute value must be strictly positive");
			}
		}
		final String lAttributeName = "V_InitialQuantity";	
		setIntOrDoubleAttributeOnDELLmiEOQuantityExt(context, operation, iQuantity, lAttributeName);
		
	}	
	
	/**
	 * set the Remaining quantity to be produced to a resource representing an Operation
	 * @param context
	 * @param operation Object representing an Operation
	 * @param iQuantity new value of Remaining quantity
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setRemainingQuantity(Context context, INavBusObject operation, Object iQuantity)
			throws CommonWebException, Exception {
		final String lAttributeName = "V_RemainingQuantity";	
		setIntOrDoubleAttributeOnDELLmiEOQuantityExt(context, operation, iQuantity, lAttributeName);
		
	}	
	
	/**
	 * set the Completed quantity to be produced to a resource representing an Operation
	 * @param context
	 * @param operation Object representing a Operation
	 * @param iQuantity new value of Completed quantity
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setCompleteQuantity(Context context, INavBusObject operation, Object iQuantity)
			throws CommonWebException, Exception {
		final String lAttributeName = "V_CompletedQuantity";	
		setIntOrDoubleAttributeOnDELLmiEOQuantityExt(context, operation, iQuantity, lAttributeName);
		
	}	
	
	/**
	 * set a value on a INteger or Real attribute of a DELLmiEOQuantityExt type
	 * @param context
	 * @param iNavBusObject Object representing an Operation
	 * @param iQuantity new value Quantity
	 *@param iAttributeName name of the INteger or Real attribute
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	private static void setIntOrDoubleAttributeOnDELLmiEOQuantityExt(Context context, INavBusObject iNavBusObject, Object iQuantity, final String iAttributeName)
			throws CommonWebException, Exception {
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		Oxid oxid = null;
		String physicalid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);
		
		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		
		if ( !ikwetype.isaKindOf("DELLmiOperationUPRReference")) {
			
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		
		// get the DELLmiEOQuantity... extensions of this operation, look if any
		BusinessObject bus = new BusinessObject(physicalid);
		BusinessInterfaceList bil = bus.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {
			IKweType ikwetypeExtension = dictionary.findType(context, ((BusinessInterface) bil.get(i)).getName());
			if (ikwetypeExtension.isaKindOf("DELLmiEOQuantityAbstract")) {
				//we get the type name to deduce the attribute name
				if (ikwetypeExtension.isaKindOf("DELLmiEOQuantity_Each")) {
					abstractTransferQtyExtensionName = "DELLmiEOQuantity_Each";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOQuantity_Length")) {
					abstractTransferQtyExtensionName = "DELLmiEOQuantity_Length";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOQuantity_Volume")) {
					abstractTransferQtyExtensionName = "DELLmiEOQuantity_Volume";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOQuantity_Weight")) {
					abstractTransferQtyExtensionName = "DELLmiEOQuantity_Weight";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOQuantity_Area")) {
					abstractTransferQtyExtensionName = "DELLmiEOQuantity_Area";
				}
			}
			
		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject has no extension of DELLmiEOQuantity... type");
		}
		String attributeName = abstractTransferQtyExtensionName + "." +iAttributeName;
		

		
		if ( abstractTransferQtyExtensionName.equals("DELLmiEOQuantity_Each")) {
			// for int, check that the value is positive integer
			
			int toInt = -1;
			try {
				if (iQuantity instanceof Integer) {
					toInt = (int) iQuantity;
				} else {
					toInt = Integer.parseInt(iQuantity.toString());
				}
				if (toInt<0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
					"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not an integer
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribut value must be an int");
			}
			
			// value is a valid positve int
			mapAttributeToValue.put(attributeName, toInt);
		} else {
			// for double, check that the value is positive double
			
			double toDouble = -1;
			try {
				if (iQuantity instanceof Double) {
					toDouble = (double) iQuantity;
				} else {
					toDouble = Double.parseDouble(iQuantity.toString());
				}
				if (toDouble<=0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribute value must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);
		}
		
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;		
		
	}
		
	
	/**
	 * Set the order quantity to a resource representing a Work Order
	 * @param context Context
	 * @param iNavBusObject Resource representing the Work Order
	 * @param iOrderQuantity Quantity to be set
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setOrderQuantity(Context context, INavBusObject iNavBusObject,Object iOrderQuantity)
			throws CommonWebException, Exception {

		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}

		Oxid oxid = null;
		String physicalid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		
		if ( !ikwetype.isaKindOf("DELLmiWorkOrderReference")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		
		// get the DELLmiWOQuantity... extensions of this entity, look if any
		BusinessObject bus = new BusinessObject(physicalid);
		BusinessInterfaceList bil = bus.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {
			IKweType ikwetypeExtension = dictionary.findType(context, ((BusinessInterface) bil.get(i)).getName());
			if (ikwetypeExtension.isaKindOf("DELLmiWOQuantityAbstract")) {
				//we get the type name to deduce the attribute name
				if (ikwetypeExtension.isaKindOf("DELLmiWOQuantity_Each")) {
					abstractTransferQtyExtensionName = "DELLmiWOQuantity_Each";
				} else if (ikwetypeExtension.isaKindOf("DELLmiWOQuantity_Length")) {
					abstractTransferQtyExtensionName = "DELLmiWOQuantity_Length";
				} else if (ikwetypeExtension.isaKindOf("DELLmiWOQuantity_Volume")) {
					abstractTransferQtyExtensionName = "DELLmiWOQuantity_Volume";
				} else if (ikwetypeExtension.isaKindOf("DELLmiWOQuantity_Weight")) {
					abstractTransferQtyExtensionName = "DELLmiWOQuantity_Weight";
				} else if (ikwetypeExtension.isaKindOf("DELLmiWOQuantity_Area")) {
					abstractTransferQtyExtensionName = "DELLmiWOQuantity_Area";
				}
			}
			if (!abstractTransferQtyExtensionName.isEmpty()) { break; }
		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject has no extension of DELLmiWOQuantity... type");
		}
		String attributeName = abstractTransferQtyExtensionName + ".V_OrderQuantity";

		if ( abstractTransferQtyExtensionName.equals("DELLmiWOQuantity_Each")) {
			// for int, check that the value is positive integer
			
			int toInt = -1;
			try {
				if (iOrderQuantity instanceof Integer) {
					toInt = (int) iOrderQuantity;
				} else {
					toInt = Integer.parseInt(iOrderQuantity.toString());
				}
				if (toInt<=0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iOrderQuantity" },
							"iOrderQuantity must be positive");
				}
			} catch (Exception e) {
				// invalid value : not an integer
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iOrderQuantity" },
						"iOrderQuantity must be an int");
			}
			
			// value is a valid positve int
			mapAttributeToValue.put(attributeName, toInt);
		} else {
			// for double, check that the value is positive double
			
			double toDouble = -1;
			try {
				if (iOrderQuantity instanceof Double) {
					toDouble = (double) iOrderQuantity;
				} else {
					toDouble = Double.parseDouble(iOrderQuantity.toString());
				}
				if (toDouble<=0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iOrderQuantity" },
							"iOrderQuantity must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iOrderQuantity" },
						"iOrderQuantity must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);
		}
		
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;
	}
	
	public static void setTimeZone(Context context, INavBusObject iNavBusObject, String iTimeZone)throws CommonWebException, Exception {
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		Map<String, Object> mapAttributeToValue = new HashMap <>();
		if (ikwetype.isaKindOf("DELSProductionPlanAbstract")){
			mapAttributeToValue.put("DELTimeZone.V_TimeZone",iTimeZone);

		}
		else
		{ 
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");	
		}
		
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
	}	
	
	
	/**
	 * set the quantity of a resource on a capable Link
	 * @param context
	 * @param iCapableLink Link representing the capability of the resource to an activity
	 * @param iQuantity new value of the quantity for this resource
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setResourceQuantity(Context context, INavBusObject iCapableLink,double iQuantity)
			throws CommonWebException, Exception {
		
		if (null == iCapableLink) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iCapableLink" }, "iCapableLink is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iCapableLink).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iCapableLink" }, "iCapableLink has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		//1) verify type of link
		if ( !ikwetype.isaKindOf(_typeAsmProcessCanUseCnx) && !ikwetype.isaKindOf(_typeCnxCapable)) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iCapableLink is not from supported type ");
		}
		
		
		//2) verify interfaces of the link
		
		IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
		if (null == plmdictionary) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
					new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
		}
			Oxid oxidResource = null;
			String physicalidResource = null;

			String physicalid = oxid.getPhysicalid();
			BusinessObject bus = new BusinessObject(physicalid);
			BusinessInterfaceList bil = bus.getBusinessInterfaces(context);
			for (int i = 0; i < bil.size(); i++ ) {
				//a positioning link accepts a quantity of at most 1
					if (plmdictionary.getInterface(context, ((BusinessInterface) bil.get(i)).getName()).isKindOf(context, "DELLmiIsPositioning")) {
						if (iQuantity>1) {
							//invalid value of quantity
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
									"iQuantity value is not supported");
						}
					}
			}
			
		
		//3) set quantity
			//quantity is a Real
			if (iQuantity>0) {
				Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();		

				Map<String, Object> mapAttributeToValue = new HashMap <>();
				if (type.equals(_typeCnxPrimaryCapable)) {
					mapAttributeToValue.put("CandidateResourceLink.V_ResourcesQuantity", iQuantity);
				} else if (type.equals("SecondaryCandidateResourceLink")) {
					mapAttributeToValue.put("SecondaryCandidateResourceLink.V_ResourcesQuantity", iQuantity);
				} else if (type.equals("AllocatedResourceLink")) {
					mapAttributeToValue.put("AllocatedResourceLink.V_ResourcesQuantity", iQuantity);
				} else if (type.equals("DELAsmProcessCanUseCnx")) {
					mapAttributeToValue.put("DELAsmProcessCanUseCnx.V_ResourcesQuantity", iQuantity);
				}
				mapNavBusToAttributes.put(iCapableLink, mapAttributeToValue);
				MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
			} 
			
		
		
		return;
	}
	
	
	/**
	 * Set the Resource Relative Position attribute to the DELAsmProcessCanUseCnx relation
	 * @param context Context
	 * @param iCapableLink DELAsmProcessCanUseCnx relation
	 * @param iRelativePosition A list of double containing the attributes of the Resource Relative Position. The length of the list must be 12, the first 9 elements contain the rotation matrix, and the last
	 *  three elements contains the translation vector of the position in the homogeneous matrix.
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setResourceRelativePosition(Context context, INavBusObject iCapableLink, List<Double> iRelativePosition)throws CommonWebException, Exception {	
		if ((null == iCapableLink) || (iRelativePosition.size() != 12 )){
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,new String[] { "iCapableLink" }, "iCapableLink is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iCapableLink).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iCapableLink" }, "iCapableLink has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		//1) verify type of link
		if ( !ikwetype.isaKindOf(_typeAsmProcessCanUseCnx) && !ikwetype.isaKindOf(_typeCnxCapable)) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iCapableLink is not from supported type ");
		}
		
		//2) set relative position
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();		

		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put("DELLmi_relativePosition.V_CandidateResourceRelativePosition",iRelativePosition);
		
		mapNavBusToAttributes.put(iCapableLink, mapAttributeToValue);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
	
		return ;
	}
	
	/**
	 * Get the Resource Relative Position attribute to the DELAsmProcessCanUseCnx relation
	 * @param context Context
	 * @param iCapableLinks List of DELAsmProcessCanUseCnx relation
	 * @return the position of the link. ( rotation matrix + translation vector of the 4*4 homogeneous matrix representation)
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	
		public static Map<INavBus, List<Double>> getResourceRelativePosition(Context context, List<INavBusObject> iCapableLinks)throws CommonWebException, Exception 
		{	
		List<INavBusObject> inavbusList = new ArrayList <>();
		Map<INavBus, List<Double>> resourceRelativePosition = new HashMap <>();
		Oxid oxid = null;
		String type = null;

		for (INavBusObject currentNavBus : iCapableLinks) {
			oxid = ((IOxIdentifiable) currentNavBus).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
			}
			type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);
			
			if ( !ikwetype.isaKindOf("DELAsmProcessCanUseCnx") && !ikwetype.isaKindOf("DELLmiCandidateResourcesCnx")) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
						"at least one iNavBusObject is not from supported type ");
			}
			inavbusList.add(currentNavBus);
		}
		
		List<String> attributesList = new ArrayList <>();
		String attributesRelativePosition = "DELLmi_relativePosition.V_CandidateResourceRelativePosition";
		attributesList.add(attributesRelativePosition);

		if (inavbusList.size()>0) {
			Map<INavBus, Map<String, Object>> currentNavBusAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, inavbusList, attributesList);
			//now from all InavBus found, extract the attribute description
			
			if(currentNavBusAttributes != null){
			
				for (INavBus inavbus : inavbusList) {
					
						Map<String, Object> mapOfAttributes = currentNavBusAttributes.get(inavbus);
						if(mapOfAttributes != null){
						
							Object Result = mapOfAttributes.get(attributesRelativePosition);
							
							List<Double> listDoubleResult = new ArrayList<Double>();
							
							if(Result != null){
								// the values are separated by the BEL character
								String[] listStringResult = ((String)Result).split("\u0007");
								for (String strRes : listStringResult)
								{
									listDoubleResult.add(Double.parseDouble(strRes));
								}
								
							}
						
							resourceRelativePosition.put(inavbus,listDoubleResult);
					}
				}
			}
		}
		return resourceRelativePosition;
	}
	
	
	/**
	 * set the track time of an operation
	 * @param context
	 * @param iNavBusObject Operation 
	 * @param iTrackTime new value for the track time
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setTrackTime(Context context, INavBusObject iNavBusObject,double iTrackTime)
			throws CommonWebException, Exception {
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}
		if (iTrackTime<0){
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iTrackTime" }, "iTrackTime must be positive");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		if ( !ikwetype.isaKindOf("DELLmiOperationReference")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put("DELLmiOperationReference.V_TrackTime", iTrackTime);
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;		
	}
	
	
	
	/**
	 * set the x and y attributes of a 2D position in a process link
	 * @param context
	 * @param iNavBusCnx LinkRelation between an Activity/Operation and a Group/Sync
	 * @param iX2DPos x 2D position in 3DXContent
	 * @param iY2DPos y 2D position in 3DXContent
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	
	public static void setXandY2DPos(Context context, INavBusConnection iNavBusCnx,double iX2DPos,double iY2DPos)
			throws CommonWebException, Exception {
		
		if (null == iNavBusCnx) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusCnx).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

	
		final String lXAttributeName = "DELLmiOperationInstance.V_X2DPos";
		final String lYAttributeName = "DELLmiOperationInstance.V_Y2DPos";

		
		if ( !ikwetype.isaKindOf("DELLmiOperationInstance")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put(lXAttributeName, iX2DPos);
		mapAttributeToValue.put(lYAttributeName, iY2DPos);
		mapNavBusToAttributes.put(iNavBusCnx, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;		
	}
	
	/**
	 * set the x attribute of a 2D position in a process link
	 * @param context
	 * @param iNavBusCnx LinkRelation between an Activity/Operation and a Group/Sync
 	 * @param iX2DPos x 2D position in 3DXContent
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	
	public static void setX2DPos(Context context, INavBusConnection iNavBusCnx,double iX2DPos)
			throws CommonWebException, Exception {
		
		if (null == iNavBusCnx) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusCnx).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

	
		final String lXAttributeName = "DELLmiOperationInstance.V_X2DPos";

		
		if ( !ikwetype.isaKindOf("DELLmiOperationInstance")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put(lXAttributeName, iX2DPos);
		mapNavBusToAttributes.put(iNavBusCnx, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;		
	}
	
	/**
	 * set the y attribute of a 2D position in a process link
	 * @param context
	 * @param iNavBusCnx LinkRelation between an Activity/Operation and a Group/Sync
 	 * @param iY2DPos y 2D position in 3DXContent
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setY2DPos(Context context, INavBusConnection iNavBusCnx,double iY2DPos)
			throws CommonWebException, Exception {
		
		if (null == iNavBusCnx) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusCnx).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusCnx" }, "iNavBusCnx has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

	
		final String lYAttributeName = "DELLmiOperationInstance.V_Y2DPos";

		
		if ( !ikwetype.isaKindOf("DELLmiOperationInstance")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToValue = new HashMap <>();

		mapAttributeToValue.put(lYAttributeName, iY2DPos);
		mapNavBusToAttributes.put(iNavBusCnx, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		
		return;		
	}
	
	
	
	/**
	 * get the x and y attributes of a 2D position in a process link
	 * @param context
	 * @param iNavBusCnxs LinkRelations between an Activity/Operation and a Group/Sync
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 * @return the position in list of 2 elements (x,y)
	 */
	public static Map<INavBusConnection, List<Double>> getXAndY2DPos(Context context, List<INavBusConnection> iNavBusCnxs)
			throws CommonWebException, Exception {
		
		List<INavBusConnection> inavbusList = new ArrayList <>();
		Map<INavBusConnection, List<Double>> map2DPositions = new HashMap <>();
		
		for (INavBusConnection currentNavBus : iNavBusCnxs) {
			Oxid oxid = ((IOxIdentifiable) currentNavBus).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
			}
			String type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);
			
			if (!ikwetype.isaKindOf("DELLmiOperationInstance")) {
		        throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type }, 
		            "at least one iNavBusObject is not from supported type ");
		    }
			inavbusList.add(currentNavBus);
		}
		
		List<String> attributesList = new ArrayList <>();
		final String lXAttributeName = "DELLmiOperationInstance.V_X2DPos";
		final String lYAttributeName = "DELLmiOperationInstance.V_Y2DPos";
		attributesList.add(lXAttributeName);
		attributesList.add(lYAttributeName);
		if (inavbusList.size()>0) {
			Map<INavBus, Map<String, Object>> currentNavBusAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, inavbusList, attributesList);
			//now from all InavBus found, extract the attribute description
			 
			for (INavBus inavbus : inavbusList) {
				
				if (currentNavBusAttributes.containsKey(inavbus)) {
					List<Double> listOfAttributesValues = new LinkedList <>();
					
					Map<String, Object> mapOfAttributes = currentNavBusAttributes.get(inavbus);
					
					if (mapOfAttributes.containsKey(lXAttributeName)) {
						listOfAttributesValues.add(Double.parseDouble((String)mapOfAttributes.get(lXAttributeName)));
					}
					if (mapOfAttributes.containsKey(lYAttributeName)) {
						listOfAttributesValues.add(Double.parseDouble((String)mapOfAttributes.get(lYAttributeName)));
					}
					
					
					map2DPositions.put((INavBusConnection)inavbus, listOfAttributesValues);
				}
			}
		}
		
		
		
		
		
		return map2DPositions;		
	}


	
	/**
	 * set the InTransit attribute to a InstantiatedOutputConnection link between a Product Instance and an activity representing a BOP
	 * @param context
	 * @param iOutputCnxToMBOM Link to use
	 * @param iInTransit new Value of the InTransit attribute
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setTransitAttribute(Context context, INavBusObject iOutputCnxToMBOM, boolean iInTransit)throws CommonWebException, Exception {
		
		try {
		if (null == iOutputCnxToMBOM) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iOutputCnxToMBOM" }, "iOutputCnxToMBOM is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iOutputCnxToMBOM).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iOutputCnxToMBOM" }, "iOutputCnxToMBOM has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		//1) verify type of link
		if ( !ikwetype.isaKindOf(_typeOutputCnxToMBOM)) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iOutputCnxToMBOM is not from supported type ");
		}
		
		//set value on link
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap<>();		
		Map<String, Object> mapAttributeToValue = new HashMap<>();
		mapAttributeToValue.put("DELLmiProductionSystemOutputCnxToMBOM.V_InTransit", iInTransit);
		mapNavBusToAttributes.put(iOutputCnxToMBOM, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
	} catch (CommonWebException bc) {
		throw bc;
	}
		
		return;
	}

	
	
	/**
	 * set the IsConputed attribute to a InstantiatedOutputConnection link between a Product Instance and an activity representing a BOP product
	 * @param context
	 * @param iOutputCnxToProduct Link to use
	 * @param iComputed new Value of the IsComputed attribute
	 * @throws CommonWebException
	 * @throws Exception propagate error
	 */
	public static void setComputedAttribute(Context context, INavBusObject iOutputCnxToProduct, boolean iComputed)throws CommonWebException, Exception {
		
		try {
		if (null == iOutputCnxToProduct) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iOutputCnxToProduct" }, "iOutputCnxToProduct is null");
		}
		
		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iOutputCnxToProduct).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iOutputCnxToProduct" }, "iOutputCnxToProduct has no Oxid");
		}
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);

		//1) verify type of link
		if ( !ikwetype.isaKindOf(_typeOutputCnxToProduct)) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iOutputCnxToProduct is not from supported type ");
		}
		
		//set value on link
		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap<>();		
		Map<String, Object> mapAttributeToValue = new HashMap<>();
		mapAttributeToValue.put("DELLmiProductionSystemOutputCnxToProduct.V_IsComputed", iComputed);
		mapNavBusToAttributes.put(iOutputCnxToProduct, mapAttributeToValue);
		
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
	} catch (CommonWebException bc) {
		throw bc;
	}
		
		return;
	}
	
	
	
	
	/**
	 * Set the sequencing mode on
	 * - the set up operation of header operation
	 * - close up operation of header oepration
	 * - header operation 
	 * - activity
	 * 
	 * @param context
	 * @param iNavBusObject The nav bus object representing the header operation the set up or close up operations
	 * @param iSequencingMode Sequence mode of the header operation. Possible values are Advanced or Linear
	 * @throws CommonWebException type not supported
	 * @throws Exception 
	 */
	public static void setSequencingMode(Context context, INavBusObject iNavBusObject, SequenceMode iSequencingMode)
			throws CommonWebException, Exception {
		
		try {
			if (null == iNavBusObject) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[] { "iNavBusObject" }, "iNavBusObject is null");
			}
			Oxid oxid = null;
			String type = null;

			oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
			}
			type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);

			if ( !ikwetype.isaKindOf("DELLmiPPRSystemReference") && !ikwetype.isaKindOf("DELLmiHeaderOperationReference") 
					&& !ikwetype.isaKindOf("DELLmiGeneralOperationReference") && !ikwetype.isaKindOf("DELLmiPPRHeaderProcessReferenceAbstract")) 
			{
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type }, "iNavBusObject is not from supported type ");
			}

			Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
			Map<String, Object> mapAttributeToValue = new HashMap <>();
			
			if (_dicoServices.isKindOf(context, type, "DELLmiPPRSystemReference")){
				mapAttributeToValue.put("DELLmiPPRSystemReference.V_SequencingMode", iSequencingMode);
			} else if(_dicoServices.isKindOf(context, type, "DELLmiHeaderOperationReference")){
				mapAttributeToValue.put("DELLmiHeaderOperationReference.V_SequencingMode", iSequencingMode);
			} else if(_dicoServices.isKindOf(context, type, "DELLmiGeneralOperationReference")){			
				mapAttributeToValue.put("DELLmiGeneralOperationReference.V_SequencingMode", iSequencingMode);
			}  else if (_dicoServices.isKindOf(context, type, "DELLmiHeaderWorkPlanReference") ) {			
				mapAttributeToValue.put("DELLmiPPRHeaderProcessReferenceAbstract.V_SequencingMode", iSequencingMode);
			}  else if (_dicoServices.isKindOf(context, type, "DELLmiServiceHeaderWorkPlanReference") ) {			
				mapAttributeToValue.put("DELLmiPPRHeaderProcessReferenceAbstract.V_SequencingMode", iSequencingMode);
			}
			
			mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
			
			MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
			
			// in linear mode, the aggregated time constraints are removed
			if(iSequencingMode.equals(SequenceMode.Linear)){
				IVPLMTimeConstraintLinkNav constraintItfNav = IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkNavItf();
				List<INavBusObject> listPPRSystemObj = new ArrayList<INavBusObject>();
				listPPRSystemObj.add(iNavBusObject);
				List<List<INavBusObject>> listOfTimeConstraintConnection = constraintItfNav.getAllAggregatedTimeConstraintConnections(context, listPPRSystemObj);
				IVPLMTimeConstraintLinkAuthoring constraintAuthoringItf = IVPLMTimeConstraintLinkProvider.getTimeConstraintLinkAuthoringItf();
				
				for (int i = 0; i < listOfTimeConstraintConnection.size(); i++){
					List<INavBusObject> list = listOfTimeConstraintConnection.get(i);
					if(list != null && !list.isEmpty())
						constraintAuthoringItf.deleteTimeConstraints(context, list);
				}
			}
			
		} catch (CommonWebException bc) {
			throw bc;
		}	
		return;
	}

	
	/**
	 * To set an integer value of the scrap quantity.
	 * 
	 * @param context Context
	 * @param iProductInstance on which the extension has to be set or modified
	 * The extension has to be added before modifying the value.  
	 * @param iScrapeQuantity value 
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	public static void setScrapQuantityEachExtnAttribute(Context context, INavBusObject iProductInstance, int iScrapeQuantity) throws CommonWebException, Exception {
		
		setIntOrDoubleAttributeOnDELLmiEOScrapQuantityExt(context, iProductInstance, iScrapeQuantity );
		
	}
	
	
	/**
	 * Method for setting the attribute V_ScrapQuantity of the DELLmiEOScrapQuantity... extension
	 * @param context
	 * @param iProductInstance on which theextension has to be set or modified
	 * the extension has to be added before modifying the value.  
	 * @param iScrapeQuantity value of the V_ScrapQuantity attribute
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	public static void setScrapQuantityExtnAttribute(Context context, INavBusObject iProductInstance, double iScrapeQuantity) throws CommonWebException, Exception {
		setIntOrDoubleAttributeOnDELLmiEOScrapQuantityExt(context, iProductInstance, iScrapeQuantity );
		
	}
	
	
	/**
	 * This helper method sets the value of the V_ScrapQuantity attribute of the DELLmiEOScrapQuantity... extension
	 * 	
	 * setScrapQuantityEachExtnAttribute and setScrapQuantityExtnAttribute delegates its job to this method.
	 * 
	 * @param context
	 * @param iNavBusObject on which the extension has to be set or modified. 
	 * @param iScrapQuantity value of the attribute
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	private static void setIntOrDoubleAttributeOnDELLmiEOScrapQuantityExt(Context context, INavBusObject iNavBusObject, Object iScrapQuantity )
			throws CommonWebException, Exception {		


		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}

		final String lAttributeName = "V_ScrapQuantity";

		Oxid oxid = null;
		String physicalid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		type = oxid.getType();
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikwetype = dictionary.findType(context, type);
		
		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		
		if ( !ikwetype.isaKindOf("DELLmiOperationUPRReference")) {
			
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject is not from supported type ");
		}
		
		// get the DELLmiEOScrapQuantity... extensions of this entity, look if any
		BusinessObject bus = new BusinessObject(physicalid);
		BusinessInterfaceList bil = bus.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {
			IKweType ikwetypeExtension = dictionary.findType(context, ((BusinessInterface) bil.get(i)).getName());
			if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantityAbstract")) {
				//we get the type name to deduce the attribute name
				if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantity_Each")) {
					abstractTransferQtyExtensionName = "DELLmiEOScrapQuantity_Each";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantity_Length")) {
					abstractTransferQtyExtensionName = "DELLmiEOScrapQuantity_Length";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantity_Volume")) {
					abstractTransferQtyExtensionName = "DELLmiEOScrapQuantity_Volume";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantity_Mass")) {
					abstractTransferQtyExtensionName = "DELLmiEOScrapQuantity_Mass";
				} else if (ikwetypeExtension.isaKindOf("DELLmiEOScrapQuantity_Area")) {
					abstractTransferQtyExtensionName = "DELLmiEOScrapQuantity_Area";
				}
			}

		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusObject has no extension of DELLmiEOScrapQuantity... type");
		}
		String attributeName = abstractTransferQtyExtensionName + "." +lAttributeName;

		if ( abstractTransferQtyExtensionName.equals("DELLmiEOScrapQuantity_Each")) {
			// for int, check that the value is positive integer

			int toInt = -1;
			try {
				if (iScrapQuantity instanceof Integer) {
					toInt = (int) iScrapQuantity;
				} else {
					toInt = Integer.parseInt(iScrapQuantity.toString());
				}
				if (toInt<0) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
							"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not an integer
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribut value must be an int");
			}

			// value is a valid positve int
			mapAttributeToValue.put(attributeName, toInt);
		} else {
			// for double, check that the value is positive double

			double toDouble = -1;
			try {
				if (iScrapQuantity instanceof Double) {
					toDouble = (double) iScrapQuantity;
				} else {
					toDouble = Double.parseDouble(iScrapQuantity.toString());
				}
				if (toDouble<=1e-11) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
							"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribute value must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);
		}

		Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		return;		

	}
	
	/**
	 * Set the value of the attribute V_WIPQuantityRatio of the DELLmiWIPQuantity_Ratio extension
	 * @param context
	 * @param iNavBusObject on which theextension has to be set or modified
	 * the extension has to be added before modifying the value.  
	 * @param iWIPQuantity
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	public static void setDoubleAttributeOnDELLmiWIPQuantityExt(Context context, INavBusConnection iNavBusObject, Object iWIPQuantity)throws CommonWebException, Exception {		

		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}

		final String lAttributeName = "V_WIPQuantityRatio";

		Oxid oxid = null;
		String physicalid = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
		if (null == plmdictionary) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
					new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
		}
		
		String ikwetype = oxid.getType();
		
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikweStructuretype = dictionary.findType(context, ikwetype);
		

		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();

		if ( !ikweStructuretype.isaKindOf("DELLmiHeaderOperationInstance")) {

			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { ikwetype },
					"iNavBusObject is not from supported type ");
		}

		// get the DELLmiWIPQuantity_Ratio extension of this link, look if any
		Relationship rel = new Relationship(physicalid);
		matrix.db.BusinessInterfaceList bil = rel.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {

			if (plmdictionary.getInterface(context, ((BusinessInterface) bil.get(i)).getName()).isKindOf(context, "DELLmiWIPQuantity_Ratio")) {
				//we get the type name to deduce the attribute name
				abstractTransferQtyExtensionName = "DELLmiWIPQuantity_Ratio";
				break;
			}

		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { ikwetype },
					"iNavBusObject has no extension of DELLmiEOScrapQuantity... type");
		}
		String attributeName = abstractTransferQtyExtensionName + "." +lAttributeName;

		if (abstractTransferQtyExtensionName.equals("DELLmiWIPQuantity_Ratio") ) {
			// for double, check that the value is positive double

			double toDouble = -1;
			try {
				if (iWIPQuantity instanceof Double) {
					toDouble = (double) iWIPQuantity;
				} else {
					toDouble = Double.parseDouble(iWIPQuantity.toString());
				}
				if (toDouble<=1e-11) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
							"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribute value must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);

		} 

		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		return;		

	}
	
	/**
	 * Method for setting the attribute DELLmiScrapQuantity_Ratio.V_ScrapQuantityRatio
	 * @param context
	 * @param iNavBusObject link on which the attribute is set
	 * @param iScrapQuantity scrap value 
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	public static void setDoubleAttributeOnDELLmiScrapQuantityExt(Context context, INavBusConnection iNavBusObject, Object iScrapQuantity)throws CommonWebException, Exception {	
		
		if (null == iNavBusObject) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject is null");
		}

		final String lAttributeName = "V_ScrapQuantityRatio";

		Oxid oxid = null;
		String physicalid = null;

		oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
		}
		physicalid = oxid.getPhysicalid();
		IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
		if (null == plmdictionary) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
					new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
		}

		String ikwetype = oxid.getType();
		
		IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
		IKweType ikweStructuretype = dictionary.findType(context, ikwetype);

		String abstractTransferQtyExtensionName = "";
		Map<String, Object> mapAttributeToValue = new HashMap <>();

		if ( !ikweStructuretype.isaKindOf("DELLmiHeaderOperationInstance")) {

			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { ikwetype },
					"iNavBusObject is not from supported type ");
		}

		// get the DELLmiScrapQuantity_Ratio extension of this link, look if any
		Relationship rel = new Relationship(physicalid);
		matrix.db.BusinessInterfaceList bil = rel.getBusinessInterfaces(context);
		for (int i = 0; i < bil.size(); i++ ) {

			if (plmdictionary.getInterface(context, ((BusinessInterface) bil.get(i)).getName()).isKindOf(context, "DELLmiScrapQuantity_Ratio")) {
				//we get the type name to deduce the attribute name
				abstractTransferQtyExtensionName = "DELLmiScrapQuantity_Ratio";
				break;
			}

		}
		if (abstractTransferQtyExtensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { ikwetype },
					"iNavBusObject has no extension of DELLmiEOScrapQuantity... type");
		}
		String attributeName = abstractTransferQtyExtensionName + "." +lAttributeName;

		if (abstractTransferQtyExtensionName.equals("DELLmiScrapQuantity_Ratio") ) {
			// for double, check that the value is positive double

			double toDouble = -1;
			try {
				if (iScrapQuantity instanceof Double) {
					toDouble = (double) iScrapQuantity;
				} else {
					toDouble = Double.parseDouble(iScrapQuantity.toString());
				}
				if (toDouble<=1e-11) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
							"attribute value must be positive");
				}
			} catch (Exception e) {
				// invalid value : not a double
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
						"attribute value must be a double");
			}
			// value is a valid positve double
			mapAttributeToValue.put(attributeName, toDouble);

		} 

		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		Map<String, Object> mapAttributeToSet = new HashMap <>();
		mapAttributeToSet.put(attributeName, mapAttributeToValue.get(attributeName));
		mapNavBusToAttributes.put(iNavBusObject, mapAttributeToSet);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		return;		
		
	}
	
	
	 /**
	  * This methode sets the value of the V_ChangeOverRules attribute in the DELLmiChangeOverOperationReference Interface
	  * 
	  * @param context Context
	  * @param iNavBusObject The nav bus object on which the attribute is to be set
	  * @param iChangeOverRules value of the attribute V_ChangeOverRules
	  * @throws CommonWebException Business Exception
	  * @throws Exception propagate unexpected errors
	  */
	 public static void setChangeOverRules(Context context, INavBusObject iNavBusObject, String iChangeOverRules) throws CommonWebException, Exception {
			
			if (null == iNavBusObject) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[]{"iNavBusObject"}, "iNavBusObject is null");
			}

		 	
			Oxid oxid = null;
			String type = null;

			oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[]{"iNavBusObject"}, "iNavBusObject has no Oxid");
			}
			type = oxid.getType();
			IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
			IKweType ikwetype = dictionary.findType(context, type);

			
			if (ikwetype.isaKindOf("DELLmiChangeOverOperationReference")){
				
				Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap<>();

				Map<String, Object> mapAttributeToValue = new HashMap<>();
				
				mapAttributeToValue.put("DELLmiChangeOverOperationReference.V_ChangeOverRules", iChangeOverRules);
				mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
				MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
				
				
			} else
			{ 
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{type},
						"iNavBusObject is not from supported type ");

			
			}
		

			return;
			
			
		}
	
	 /**
	  * This methode gets the value of the V_ChangeOverRules attribute in the DELLmiChangeOverOperationReference Interface
	  * 
	  * @param context Context
	  * @param iNavBusObject The nav bus objects in which the attribute is required
	  * @return the value of the attribute V_ChangeOverRules for each nav bus object
	  * @throws CommonWebException Business Exception
	  * @throws Exception propagate unexpected errors
	  */
	 public static Map<INavBusObject,String> getChangeOverRules(Context context, List<INavBusObject> iNavBusObject) throws CommonWebException, Exception {
			
			Map<INavBusObject,String> listChangeOverRules = new HashMap<INavBusObject,String>();
		 	List<INavBusObject> listINavBusObjects = new ArrayList<INavBusObject>();

			
			Oxid oxid = null;
			String type = null;

			for (INavBusObject currentNavBus : iNavBusObject){
			 	
				oxid = ((IOxIdentifiable) currentNavBus).getOxid();
				if (null == oxid) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[]{"iNavBusObject"}, "iNavBusObject has no Oxid");
				}
				type = oxid.getType();
				IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
				IKweType ikwetype = dictionary.findType(context, type);

				if (!ikwetype.isaKindOf("DELLmiChangeOverOperationReference")){
				
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{type},
							"at least one iNavBusObject is not from supported type ");
				}				
				
				listINavBusObjects.add(currentNavBus);

			}
			
			List<String> lAttributesList = new ArrayList<String>();
			String lChangeOverRules = "DELLmiChangeOverOperationReference.V_ChangeOverRules" ;
			
			lAttributesList.add(lChangeOverRules);
			
			if (listINavBusObjects.size()>0){
				
				Map<INavBus, Map<String, Object>> mapAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, listINavBusObjects, lAttributesList);
				
				//now from all InavBus found, extract the attribute description
				for (INavBus currentNavBus : listINavBusObjects) {
					
					if (mapAttributes.containsKey(currentNavBus)) {
						Map<String, Object> mapOfAttributes = mapAttributes.get(currentNavBus);
						
						if (mapOfAttributes.containsKey(lChangeOverRules)) {
							
							String changeOverRules = (String) mapOfAttributes.get(lChangeOverRules);
							listChangeOverRules.put((INavBusObject)currentNavBus, changeOverRules);
						}
					
					}
				}
				
			}
			return listChangeOverRules;
			
		}
		
	 
	 /**
			 * To set a value of the Implicit Filtering tag on a PPR system reference.
			 * The DELLmiImplicitFilteringExt extension is added if it is missing.
			 * @param context
			 * @param iNavBusObject on which the extension has to be set or modified
			 * @param iImplicitFilteringMode value of the implicit filtering mode
			 * @throws CommonWebException Business Exception
			 * @throws Exception propagate unexpected errors
			 */
			public static void setImplicitFilteringExtnAttribute(Context context, INavBusObject iNavBusObject, ImplicitFilteringEnums iImplicitFilteringMode) throws CommonWebException, Exception {
				
				if (null == iNavBusObject) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[] { "iNavBusObject" }, "iNavBusObject is null");
				}

				final String lAttributeName = "V_ImplicitFilteringMode";

				Oxid oxid = null;
				String type = null;

				oxid = ((IOxIdentifiable) iNavBusObject).getOxid();
				if (null == oxid) {
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
				}
				IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
				if (null == plmdictionary) {
					throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
							new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
				}
					
				type = oxid.getType();
				IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
				IKweType ikwetype = dictionary.findType(context, type);

				if ( !ikwetype.isaKindOf("DELLmiPPRSystemReference")) {
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },"type " +type+ " is not supported");

				}
				if(iImplicitFilteringMode.equals(ImplicitFilteringEnums.NoImplicitFiltering)&&
						iImplicitFilteringMode.equals(ImplicitFilteringEnums.ImplicitFilteringWithTransientFlow)&&
						iImplicitFilteringMode.equals(ImplicitFilteringEnums.ImplicitFilteringWithoutTransientFlow)){
					
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "attribute value" },
							"attribute value is invalid");
				}

				String extensionName = "";
				String attributeName = "";
				IVPLMProcessExtensionMngt processExtensionMngt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
				if(processExtensionMngt != null) {
					String ImplicitFilteringExtension = null;
					ImplicitFilteringExtension = processExtensionMngt.retrieveImplicitFilteringExtn (context, iNavBusObject);
					if ("DELLmiImplicitFilteringExt".equals(ImplicitFilteringExtension)){
						extensionName = "DELLmiImplicitFilteringExt";
					}
					else
					{
						processExtensionMngt.addImplicitFilteringExtn(context, iNavBusObject);
						extensionName = "DELLmiImplicitFilteringExt";
						ImplicitFilteringExtension = processExtensionMngt.retrieveImplicitFilteringExtn(context, iNavBusObject);
						if (!"DELLmiImplicitFilteringExt".equals(ImplicitFilteringExtension)) {
							throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
									"Extension Manager not found");
						}
					}
				}
				else {
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
							"Extension Manager not found");
				}

				if (extensionName.isEmpty()) {
					throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
							"iNavBusObject has no extension of DELLmiImplicitFilteringExt... type");
				}
				attributeName = extensionName + "." +lAttributeName;
				
				Map<String, Object> mapAttributeToValue = new HashMap <>();
				mapAttributeToValue.put(attributeName, iImplicitFilteringMode);
				
				Map<INavBusObject, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
				mapNavBusToAttributes.put(iNavBusObject, mapAttributeToValue);
				MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
				return;				

			}
			
			
			 /**
			  * This methode sets the value of the V_RichText attribute in the DELLmiRichText Interface
			  * 
			  * @param context Context
			  * @param iNavBus The nav bus object on which the attribute is to be set
			  * @param iRichText value of the attribute RichText can be a string or an array of strings
			  * @throws CommonWebException Business Exception
			  * @throws Exception propagate unexpected errors
			  */
			 public static void setRichText(Context context, INavBus iNavBus, Object iRichText) throws CommonWebException, Exception {

				 if (null == iNavBus) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								new String[] { "iNavBusObject" }, "iNavBusObject is null");
					}

					
					
					Oxid oxid = null;
					String type = null;

					oxid = ((IOxIdentifiable) iNavBus).getOxid();
					if (null == oxid) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								new String[] { "iNavBusObject" }, "iNavBusObject has no Oxid");
					}
					IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
					if (null == plmdictionary) {
						throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
								new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
					}
					type = oxid.getType();
					IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
					IKweType ikwetype = dictionary.findType(context, type);
					boolean supportedType = false;
					if ( ikwetype.isaKindOf("DELLmiAbstractProductionEntity") || ikwetype.isaKindOf("DELLmiProductionSystemInstance")||ikwetype.isaKindOf("DELLmiOperationInstance")) {
						supportedType=true;

					}
					else
					{
						supportedType=false;
						throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },"type " +type+ " is not supported");
					}
					
					String extensionName = "";
					String attributeName = "";
					IVPLMProcessExtensionMngt processExtensionMngt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
					if(processExtensionMngt != null) {
						Boolean isRichTextExtensionPresent = null;

						isRichTextExtensionPresent = processExtensionMngt.isRichTextExtnAdded (context, iNavBus);
						if (isRichTextExtensionPresent  == true){
							extensionName = "DELLmiRichText";
						}
					}
					else {
						throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
								"Extension Manager not found");
					}

					if (extensionName.isEmpty()) {
						throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
								"iNavBusObject has no extension of DELLmiRichText... type");
					}
					String lAttributeName = "V_RichText";
					attributeName = extensionName + "." +lAttributeName;
					
					
					Map<String, Object> mapAttributeToValue = new HashMap <>();
					Map<INavBus, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	

					// an array of strings is joined into a single string
					if (iRichText!=null){
						if(iRichText instanceof String[]){
							String[] string = (String[])iRichText;
							List<String> list = Arrays.asList(string);
							StringBuilder sb = new StringBuilder();
						    for (String s : list)
						    {
						        sb.append(s);
						    }
						    iRichText = sb.toString();
						}
					}

					mapAttributeToValue.put(attributeName, iRichText);
					mapNavBusToAttributes.put(iNavBus, mapAttributeToValue);
					MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
					return;	
					
				}
			 
			 
			 /**
			  * This method gets the value of the V_RichText attribute in the DELLmiRichText Interface
			  * 

			  * @param context Context
			  * @param iINavBusObjects The list of nav bus object from which the attribute is to be get
			  * @return A map of the inavbus and its associated string.
			  * @throws CommonWebException Business Exception
			  * @throws Exception propagate unexpected errors
			  */
			  
			 public static Map<INavBus,Object> getRichText(Context context, List<INavBus> iINavBusObjects) throws CommonWebException, Exception {
				 
					Map<INavBus,Object> listRichTexts = new HashMap<INavBus,Object>();
				 	List<INavBus> listINavBusObjects = new ArrayList<INavBus>();

					
					Oxid oxid = null;
					String type = null;

					for (INavBus currentNavBus : iINavBusObjects){
					 	
						oxid = ((IOxIdentifiable) currentNavBus).getOxid();
						if (null == oxid) {
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,
									new String[]{"iNavBusObject"}, "iNavBus has no Oxid");
						}
						type = oxid.getType();
						
						IKweDictionary dictionary = KweInterfacesServices.getKweDictionary();
						IKweType ikwetype = dictionary.findType(context, type);
                        boolean IsTypeSupported = false;
						if ( ikwetype.isaKindOf("DELLmiAbstractProductionEntity") || ikwetype.isaKindOf("DELLmiProductionSystemInstance")||ikwetype.isaKindOf("DELLmiOperationInstance")) {
						IsTypeSupported=true;

							}
							else
							{
								IsTypeSupported = false;
							   throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{type},
								       "at least one iNavBus is not from supported type ");
									}
											
						listINavBusObjects.add(currentNavBus);

					}
					
					List<String> lAttributesList = new ArrayList<String>();
					String lRichText = "DELLmiRichText.V_RichText" ;
					
					lAttributesList.add(lRichText);
					
					if (listINavBusObjects.size()>0){
						
						Map<INavBus, Map<String, Object>> mapAttributes = MdNavigationBaseServices.getNavBusModelerAttributes(context, listINavBusObjects, lAttributesList);
						
						//now from all InavBus found, extract the attribute description
						for (INavBus currentNavBus : listINavBusObjects) {
							
							if (mapAttributes.containsKey(currentNavBus)) {
								Map<String, Object> mapOfAttributes = mapAttributes.get(currentNavBus);
								
								if (mapOfAttributes.containsKey(lRichText)) {
									
									String richText = (String) mapOfAttributes.get(lRichText);
									listRichTexts.put(currentNavBus, richText);
								}
							
							}
						}
						
					}
					return listRichTexts;			
				}
			 
			
  /**
   * To set the OOTB role of the DELServiceProcessRoleExt extension on a connection.
   * @param context
   * @param iNavBusConnection on which the extension has to be set or modified
   * The extension has to be added before modifying the value.  
   * @param iOOTBRole enum value of the OOTBRole.
   * @throws CommonWebException Business Exception
   * @throws Exception propagate unexpected errors
   */
  public static void setServiceProcessOOTBRoleExtnAttribute(Context context, INavBusConnection iNavBusConnection, OOTBRoleEnums iOOTBRole) throws CommonWebException, Exception {
	  
		if (null == iNavBusConnection) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusConnection" }, "iNavBusConnection is null");
		}

		final String lAttributeName = "V_OOTBRole";

		Oxid oxid = null;
		String type = null;

		oxid = ((IOxIdentifiable) iNavBusConnection).getOxid();
		if (null == oxid) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[] { "iNavBusConnection" }, "iNavBusConnection has no Oxid");
		}
		IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
		if (null == plmdictionary) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
					new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
		}
			
		type = oxid.getType();
	
		String extensionName = "";
		String attributeName = "";
		IVPLMProcessExtensionMngt processExtensionMngt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
		if(processExtensionMngt != null) {
			Boolean ServiceProcessRoleExtension = null;

			ServiceProcessRoleExtension = processExtensionMngt.isServiceProcessRoleExtnAdded (context, iNavBusConnection);
			if (ServiceProcessRoleExtension == true){
				extensionName = "DELServiceProcessRoleExt";
			}
		}
		else {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"Extension Manager not found");
		}

		if (extensionName.isEmpty()) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
					"iNavBusConnection has no extension of DELServiceProcessRoleExt... type");
		}
		attributeName = extensionName + "." +lAttributeName;
		
		String oOTBRoleString = "";

		if (iOOTBRole.equals(OOTBRoleEnums.SetUp))
		{
			oOTBRoleString = "Set-Up";
		}
		else if (iOOTBRole.equals(OOTBRoleEnums.CloseUp))
		{
			oOTBRoleString = "Close-Up";
		}
		else
		{
			oOTBRoleString = "Procedure";
		}
		Map<String, Object> mapAttributeToValue = new HashMap <>();
		mapAttributeToValue.put(attributeName, oOTBRoleString);
		
		Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
		mapNavBusToAttributes.put(iNavBusConnection, mapAttributeToValue);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
		return;				

	}
  
  /**
	 * To set the custom role of the DELServiceProcessRoleExt extension on a connection.
	 * @param context
	 * @param iNavBusConnection on which the extension has to be set or modified
	 * The extension has to be added before modifying the value.  
	 * @param iCustoRole value of the custom role.
	 * @throws CommonWebException Business Exception
	 * @throws Exception propagate unexpected errors
	 */
	  
	 public static void setServiceProcessCustoRoleExtnAttribute(Context context, INavBusConnection iNavBusConnection, String iCustoRole) throws CommonWebException, Exception {
			if (null == iNavBusConnection) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusConnection" }, "iNavBusConnection is null");
			}
	
			final String lAttributeName = "V_CustoRole";
	
			Oxid oxid = null;
			String type = null;
	
			oxid = ((IOxIdentifiable) iNavBusConnection).getOxid();
			if (null == oxid) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[] { "iNavBusConnection" }, "iNavBusConnection has no Oxid");
			}
			IPLMDictionaryPublicItf plmdictionary = new IPLMDictionaryPublicFactory().getDictionary();
			if (null == plmdictionary) {
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,
						new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
			}
				
			type = oxid.getType();
		
			String extensionName = "";
			String attributeName = "";
			IVPLMProcessExtensionMngt processExtensionMngt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
			if(processExtensionMngt != null) {
				Boolean ServiceProcessRoleExtension = null;
	
				ServiceProcessRoleExtension = processExtensionMngt.isServiceProcessRoleExtnAdded (context, iNavBusConnection);
				if (ServiceProcessRoleExtension == true){
					extensionName = "DELServiceProcessRoleExt";
				}
			}
			else {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
						"Extension Manager not found");
			}
	
			if (extensionName.isEmpty()) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type },
						"iNavBusConnection has no extension of DELServiceProcessRoleExt... type");
			}
			attributeName = extensionName + "." +lAttributeName;
			
			Map<String, Object> mapAttributeToValue = new HashMap <>();
			mapAttributeToValue.put(attributeName, iCustoRole);
			
			Map<INavBusConnection, Map<String, Object>> mapNavBusToAttributes = new HashMap <>();	
			mapNavBusToAttributes.put(iNavBusConnection, mapAttributeToValue);
			MdAuthoringBaseServices.setNavBusModelerAttributes(context, mapNavBusToAttributes);
			return;				
	
		}

}
