package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Process Implement Link Authoring API Operations Interface.
 *
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf
{
	// Interfaces are declared as final, beware of concurrent calls.

	/** IPLMDictionaryPublicItf dictionary */ 
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();

	/** IKweDictionary instance */
	private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
		/**
		 * The dictionaries above are static and shared by all instances. The logger is per
		 * instance and is named after the runtime class.
		 */
		private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/** Dictionary Services of MdInfra */
	private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();

	/**
	 * This method modifies an attribute of the implement link connection representing the contributing quantity.
	 * <p><b>ROLE:</b> Provide Implement link manufacturing extension attribute reserve for contributing quantity: 
	 * DELFmiContQuantity_Volume or DELFmiContQuantity_Mass or DELFmiContQuantity_Length or DELFmiContQuantity_Area.<br>
	 * This method first find the implement link extension then update its attribute.
	 * Requirements 
	 * <p> This method accepts :  The user context, implement link connection extension attribute name, the new attribute value.
	 * <p> This method returns :  Returns void (by default).
	 * <p>
	 * @param ipContext (required): The user session context.
	 * @param iImplLinkConnection  (required): The occurrence implement link connection whose contributing quantity needs to be changed.
	 * @param newQuantity  (required): The new contributing quantity value.
	 * @exception CommonWebException and its explicit inheritors if the service opered has business errors inside
	 * @exception MatrixException (by default). will be thrown in case of DataBase error
	 *            return what is returned
	 * <br>Sample code of the usage of the method is :
	 * <br><b>Input:</b><br>
	 * <pre><code>		
	 * ...
	 * //user context
	 * Context ctx = Util.retrieveVPMContext(matrixContext.getVPLMContext());
	 * 
	 * final String aImplementConnectionId = "5B4AF93300001444070F7C6D000FCA55";
	 * 
	 * // Create an attribute map
	 * Map aAttributeMap = new HashMap();
	 * // Fill the attributes list here map.put("DELFmiContQuantity_Volume.V_ContQuantity", <New_Quantity_Value>)
	 * 
	 * // create the corresponding Objects
	 * final NavTemplate_Objects anImplementConnectionDataIds = new NavTemplate_Objects(aImplementConnectionId,
	 *		                                           		  "DELFmiImplementLinkContRole");
	 *		                                           		  
	 * CnxTemplate aCnxTemplate = new CnxTemplate(anImplementConnectionDataIds,aAttributeMap);	                                           		  
	 *		                                           		  
	 * // Make the service Call
	 * Factory f = new Factory();
	 * ProcessImplLinkServices iProcessImplLinkService = f.getService();
	 * iProcessImplLinkService.setContQuantityExtnAttribute(BusinessObjectUtil.retrieveVPMContext(), aCnxTemplate, <New Quantity value>);
	 *
	 * ....				
	 * </code></pre>
	 * @see IDelImplementLinkAuthoringItf
	 */

	public void setContQuantityExtnAttribute(Context ipContext, INavBusObject iImplLinkConnection, double newQuantity)
	throws CommonWebException, Exception
	{
		//checking if inputs are null
		if (ipContext == null || iImplLinkConnection == null){
			_log.trace("[IDelImplementLinkAuthoringItf.setContQuantityExtnAttribute]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}

		// The connection must implement IOxIdentifiable, otherwise this cast throws
		// ClassCastException. The oxid supplies the type, kind and physical id used below.
		Oxid oxid = ((IOxIdentifiable) iImplLinkConnection).getOxid();
		String connectionType = oxid.getType();
		//type check
		if (!_dico.getClass(ipContext, connectionType).isKindOf(ipContext, "MfgProductionPlanning")){		
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.setContQuantityExtnAttribute: iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[]{connectionType}, "type " + connectionType + " is not supported");
		}

		BaseKind kind = oxid.getKind();
		String physicalid = oxid.getPhysicalid();
		BusinessObject busObj = null;
		BusinessInterfaceList intList = null;
		// Interfaces are read only for a business object. For any other kind intList stays null,
		// and the method returns without writing anything and without an error.
		if (kind.equals(BaseKind.businessobject)){
			busObj = new BusinessObject(physicalid);
			intList = busObj.getBusinessInterfaces(ipContext);
		}


		String extName=null;
		String preStrForExt = null;
		String attrName = null;
		if (intList != null){

			// The loop stops at the first interface matching any of the five extensions. When
			// several are present, the one earlier in intList decides which attribute is written.
			for (int i = 0; i < intList.size(); i++) {
				String interfaceName = ((BusinessInterface)intList.get(i)).getName();
				// Looking for attribute extension, attribute value depends on extension type found
				if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Area")){
					extName = "DELFmiContQuantity_Area";
				}else{
					if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Length")){
						extName = "DELFmiContQuantity_Length";
					}else{
						if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Mass")){
							extName = "DELFmiContQuantity_Mass";
						}else{
							if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Volume")){
								extName = "DELFmiContQuantity_Volume";
							}else if(_dicoServices.isKindOf(ipContext, interfaceName, "DELLmiUsageQuantity_Ratio")){
								preStrForExt = "DELLmiUsageQuantity_Ratio";
							}
						}
					}
				}
				if (extName != null || preStrForExt != null)
					break;
			}
			if (extName != null && extName.length()>0){
				// The base extension name is used, not the name of the interface found. For
				// example, an interface deriving from DELFmiContQuantity_Mass gives
				// "DELFmiContQuantity_Mass.V_ContQuantity", and a Ratio extension gives
				// "DELLmiUsageQuantity_Ratio.V_UsageQuantityRatio".
				attrName = extName + ".V_ContQuantity";
			}else if(preStrForExt != null && preStrForExt.length()>0){
				attrName =  preStrForExt + ".V_UsageQuantityRatio";
			}
			//setting the quantity
			if (attrName != null && attrName.length()>0){
				Map map = new HashMap();
				Map attrMap = new HashMap();
				attrMap.put(attrName, newQuantity);
				// The map is keyed by the connection itself, with its attribute map as value.
				// newQuantity is boxed to a Double.
				map.put(iImplLinkConnection, attrMap);
				MdAuthoringBaseServices.setNavBusModelerAttributes(ipContext, map);
			}        	
		}
	}

	/**
	 * This method sets attribute "Usage" of an occurrence implement link instance.
	 * <p>This method accepts:
	 * <ul>
	 * <li>Context -  The user session context.</li>
	 * <li>IMPLEMENTLINK - Occurrence instance of Implement link to update.</li>
	 * <li>ROLEUSAGE - attribute value</li>
	 * </ul>
	 * <p> The error conditions (by default):
	 * <li><b>CommonWebException.unsupportedType_ErrorCode</b> error if the provided type is not IMPLEMENTLINK</li>
	 * <p> This method returns void (by default).
	 * <p> This method update attribute "Usage"
	 * @param pContext (required): The user session context.
	 * @param pImplLink  (required): The occurrence implement link instance whose attribute need to be changed.
	 * @param pRole  (required): The usage value.
	 * @exception CommonWebException and its explicit inheritors if the service operated has errors
	 * @exception Exception (by default) will be thrown in case of DataBase error
	 *            return what is returned
	 * @see IDelImplementLinkAuthoringItf
	 */
	public void setImplLinkCustoUsage(Context pContext, INavBusObject pImplLink, String pRole) throws CommonWebException,
	Exception
	{
		_log.entry(pContext, pImplLink, pRole);

		// Check Inputs
		if (pContext == null || pImplLink == null)
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
			"IDelImplementLinkAuthoringItf.setImplLinkCustoUsage null or empty or mismatched input arguments");
		}

		String implLinkType = this.getType(pImplLink);

		IKweType implLinkTypeKWE = _kweDico.findType(pContext, implLinkType);
		// A type unknown to the knowledge dictionary (null) is rejected the same way as one
		// outside MfgProductionPlanning.
		if (implLinkTypeKWE == null || !implLinkTypeKWE.isaKindOf("MfgProductionPlanning")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					"type " + implLinkType + " is not supported");
		}

		// The usage is written only when the link's source is an occurrence or a Header Operation
		// Reference. Any other source is reported as bad input, and nothing is changed.
		boolean sourceIsOcc = this.PRIVATE_checkSourceIsOccurrence(pContext, pImplLink);
		if (sourceIsOcc == true)
		{
			Map imap = new HashMap(1);
			Map omap = new HashMap(1);
			omap.put("PLMEntity.V_usage", pRole);

			imap.put(pImplLink, omap);

			MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, imap);
		}
		else
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
			"Source of input IL connection is not occurrence.");
		}
	}

	/**
	 * Returns true when the last object of the first implementing path is either a connection of
	 * any type or a business object whose type derives from DELLmiHeaderOperationReference.
	 * Returns false when the navigation service is missing, when the result is not exactly one
	 * link with exactly one path, or when that path is empty.
	 */
	private boolean PRIVATE_checkSourceIsOccurrence(Context pContext, INavBusObject pImplLink) throws Exception
	{
		boolean sourceIsOcc = false;

		ICommonImplementLinkNavigationItf aNavigItf =	CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		if(null!=aNavigItf){
			List<INavBus> implementLinksList = new ArrayList<INavBus>();
			boolean[] booleanFlags =  new boolean[]{false,false,false};
			implementLinksList.add(pImplLink);
			List<LinkRelationInformation> finalList = aNavigItf.getImplementingFromListOfLinks(pContext, implementLinksList, booleanFlags);
			// One link was passed in, so anything other than a single non-null result counts as
			// not an occurrence.
			if(null!=finalList && finalList.size()==1 && null!=finalList.get(0)){
				List<List<INavBus>> pairsList = finalList.get(0).getPointedObjects();
				if(null!=pairsList && pairsList.size()==1 && null!=pairsList.get(0)){
					List<INavBus> fstPath = pairsList.get(0);
					if(fstPath.isEmpty()==false){
						// The last element of the path is taken as the source object.
						INavBus sourceObj = fstPath.get(fstPath.size()-1);
						if(((IOxIdentifiable) sourceObj).getOxid().getKind().equals(BaseKind.connection)){//if source object is an occurrence, the attribute will be set
							sourceIsOcc = true;
						}else{
							String typeOfSourceObj = ((IOxIdentifiable) sourceObj).getOxid().getType();

							IKweType sourceTypeKWE = _kweDico.findType(pContext, typeOfSourceObj);
							if(sourceTypeKWE.isaKindOf("DELLmiHeaderOperationReference"))//Implement link on HO Ref: attribute will be set
								sourceIsOcc = true;
						}
					}
				}
			}
		}
		return sourceIsOcc;
	}

	/**
	 * This private method gets the contributing quantity extension depending on the input.
	 * @param ipMagnitudeEnum (required) - The ENUM.
	 * @return String the corresponding string value.
	 */
	private String private_mapEnumToDELFmiContQuantityExtType(ImplLinkMagnitudeEnum ipMagnitudeEnum)
	{
		String opType = "";
		switch(ipMagnitudeEnum)
		{
			case AREA:
				opType = "DELFmiContQuantity_Area";
				break;
			case VOLUME:
				opType = "DELFmiContQuantity_Volume";
				break;
			case MASS:
				opType = "DELFmiContQuantity_Mass";
				break;
			case LENGTH:
				opType = "DELFmiContQuantity_Length";
				break;
			case RATIO:
				opType = "DELLmiUsageQuantity_Ratio";
				break;
		}
		return opType;
	}

	/**
	 * This private method checks whether the contributing quantity update should be done. Essentially checks if the Production Planning
	 * path at the source of given Implement link connection goes up to the operation occurrence (connection).
	 * @param ipContext (required) - The user session context.
	 * @param ipImplLinkCnx (required) - The implement link connection.
	 * @return boolean value depending on the final check or need on the input ImplementLink path.
	 * @exception Exception
	 */
	private boolean private_CheckSourceIsOperationOcc(Context ipContext, INavBusObject ipImplLinkCnx) throws Exception
	{
		boolean sourceIsOcc = false;

		if (ipContext != null && ipImplLinkCnx != null )
		{
			ICommonImplementLinkNavigationItf aNavigItf =	CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
			if(null!=aNavigItf){
				List<INavBus> implementLinksList = new ArrayList<INavBus>();
				boolean[] booleanFlags =  new boolean[]{false,false,false};
				implementLinksList.add(ipImplLinkCnx);
				List<LinkRelationInformation> finalList = aNavigItf.getImplementingFromListOfLinks(ipContext, implementLinksList, booleanFlags);
				if(null!=finalList && finalList.size()==1 && null!=finalList.get(0)){
					List<List<INavBus>> pairsList = finalList.get(0).getPointedObjects();
					if(null!=pairsList && pairsList.size()==1 && null!=pairsList.get(0)){
						List<INavBus> fstPath = pairsList.get(0);
						int sizeOfSource = fstPath.size();
						if(sizeOfSource>0)
						{
							INavBus sourceObj = fstPath.get(sizeOfSource-1);
							if(null!=sourceObj)
							{
								Oxid oxidSrc = ((IOxIdentifiable) sourceObj).getOxid();
								BaseKind typeOfSourceObj = oxidSrc.getKind();
								if(typeOfSourceObj.equals(BaseKind.connection))
								{
									sourceIsOcc = private_isaKindOf(ipContext, oxidSrc.getType(), "DELLmiOperationInstance");
								}
								//source is a business object: check it is a Header Operation Reference
								else if(typeOfSourceObj.equals(BaseKind.businessobject))
								{
									sourceIsOcc = private_isaKindOf(ipContext, oxidSrc.getType(), "DELLmiHeaderOperationReference");
								}
							}
						}
					}
				}
			}
		}
		return sourceIsOcc;
	}

	/**
	 * Returns the name of the first interface on the object that derives from one of the five
	 * quantity extensions. The name is returned as found on the object and may be a subtype name.
	 * Returns "" when there is no such interface or when the oxid is not a business object.
	 */
	private String private_RetrieveDELFmiContQuantityExtn(Context ipContext,
	INavBusObject iImplLinkConnection) throws CommonWebException, Exception{
		//checking if inputs are null
		if (ipContext == null || iImplLinkConnection == null){
			_log.trace("[IDelImplementLinkAuthoringItf.private_RetrieveDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		
		String ObjectExtn="";
		Oxid oxid = ((IOxIdentifiable) iImplLinkConnection).getOxid();
		// Checked before the interfaces are read, so a missing dictionary service surfaces as
		// serviceFailed rather than as a NullPointerException in the loop.
		if(null == _dicoServices){
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.private_RetrieveDELFmiContQuantityExtn: MdDictionaryServices not found");
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
					new String[]{"MdDictionaryServices"}, "MdDictionaryServices not found");
		}
		
		String physicalid = oxid.getPhysicalid();
		BusinessObject busObj = null;
		BusinessInterfaceList intList = null;
		if (BaseKind.businessobject == oxid.getKind()){
			busObj = new BusinessObject(physicalid);
			intList = busObj.getBusinessInterfaces(ipContext);			
			}
		
		if (intList != null){
			String interfaceName;
			for (int i = 0; i < intList.size(); i++) {
				interfaceName = ((BusinessInterface)intList.get(i)).getName();
				// Looking for attribute extension, attribute value depends on extension type found
				if (!(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Area"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Length"))	
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Mass"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Volume"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELLmiUsageQuantity_Ratio"))){
				      continue;
				      }else{
				    	  return interfaceName;
				      }
			}
		}
		return ObjectExtn;
	}

	/**
	 * Deletes every tracking-model connection under the reference whose V_SymbolicIDForScope
	 * equals iImplLinkId, not only the first one. An empty id does nothing, and a null id throws
	 * NullPointerException.
	 */
	private void PRIVATE_RemoveAssociatedTrackingModelCnx(Context iContext,
																String iImplLinkId,
																INavBusObject iAtRefThroughImplLink)
	throws CommonWebException, Exception
	{
		if (iImplLinkId.isEmpty() == false)
		{
			List<INavBusObject> connectionList = this.PRIVATE_GetTrackingCnxUnderRef(iContext, iAtRefThroughImplLink);

			for (INavBusObject current_connection: connectionList)
			{
				List<INavBusObject> current_ObjList = new ArrayList<INavBusObject>();
				current_ObjList.add(current_connection);
				List<String> current_ObjAttrList = Arrays.asList("SymbolicLinkForScope.V_SymbolicIDForScope");

				// Attributes are read one connection at a time, each request using a
				// single-element list.
				Map current_ObjAttrValMap = NavigationTemplates.getNavBusModelerAttributes(iContext, current_ObjList, current_ObjAttrList);
				if (current_ObjAttrValMap != null && current_ObjAttrValMap.isEmpty() == false)
				{
					Map current_CurrentObjValMap = (Map) current_ObjAttrValMap.get(current_connection);
					String current_symbolicIDValue = (String) current_CurrentObjValMap.get("SymbolicLinkForScope.V_SymbolicIDForScope");

					if (current_symbolicIDValue.equals(iImplLinkId) == true) {
						//this is the right cnx to delete -> let's delete it
						ICommonImplementLinkAuthoringItf aAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
						aAuthoringItf.deleteImplementConnection(iContext, current_connection);
					}
				}
			}
		}
	}


	/**
	 * Lists the DELTrackingModelCnx objects directly related to the reference through V_Owner. It
	 * never returns null: a null or empty query result gives an empty list.
	 */
	private List<INavBusObject> PRIVATE_GetTrackingCnxUnderRef(Context iContext, INavBusObject iAtRefThroughImplLink)
	throws CommonWebException, Exception
	{
		List<INavBusObject> output = new ArrayList<INavBusObject>();

		Oxid oxidOfRef = this.getOxid(iAtRefThroughImplLink);
		String refPID = oxidOfRef.getPhysicalid();

		List<String> current_ObjAttrList = new ArrayList<String>();
		// physicalid, kind and type are requested so that each row can be turned into a navigation
		// object below.
		current_ObjAttrList.add("physicalid");
		current_ObjAttrList.add("kind");
		current_ObjAttrList.add("type");

		List<Map> connectionListAsMap = NavigationTemplates.getDirectBusinessObjectToBusinessObjects(iContext,
				refPID,
				"VPLMrel/PLMConnection/V_Owner",
				"DELTrackingModelCnx",
				current_ObjAttrList);
		if (connectionListAsMap != null && connectionListAsMap.size() > 0)
		{

			i3DxPPRBaseNavigationSevices navigSvc = new i3DxPPRBaseNavigationSevices();

			List<INavBusObject> connectionList = navigSvc.createNavBusObjects(iContext, connectionListAsMap);
			if (connectionList != null && connectionList.size() > 0)
			{
				output.addAll(connectionList);
			}
		}

		return output;
	}

	/**
	 * This method is used in Class Implementation Tracking feature to move an Implement Link source/target.
	 * Given an Implement Link, this method changes either its source/target, and returns the reconnected Implement Link.<br>
	 * <b>Method role:</b><br>
	 * When a partial scope is picked up for Implement Link authoring, this method enables the connection 
	 * of the partial scope to a container through imagine link. Scopes can be Operation List Item, Classes or Process Structure.<br>
	 * The method modifies target in case of Container as source endpoint and modifies source in case of Container as target endpoint.<br>
	 * IF Container is not a candidate then Container only can be replaced by an Outline Process.<br>
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipImplLink (required) - the occurrence Implement Link to reconnect.
	 * @param ipContainerCollabSpaceList (required) - List (representing Container-Content paths) of list (to facilities the use of several independent container-content paths simultaneously). Each element i in the list corresponds to a container-content path Pi.
	 * First element in Pi is the Container id to link to the partial scope, last element in Pi is the partial scope id, midle elements represent the intermediate Ids between Container and partial scope as follow:<br>
	 * Scopes are Implementedlink, PLM Entry, DELFmiFunctionReference, VPMReference or Classes<br>
	 * +-+--------------------+-+-------------------------+-+--------+---+ <br>
	 * | |   DELFmiFunction   | |                         | |        |   | <br>
	 * | |     Reference      | |                         | | PLMEn- |   | <br>
	 * | |        (F1)        | |                         | |  try   |   | <br>
	 * | +--+>               -+ |                         | |  (P1)  |   | <br>
	 * | |  |              E | |                         | |        |   | <br>
	 * | | Implement          | |                         | |        |   | <br>
	 * | |   Link       Implement   +------------------------+ |        |   | <br>
	 * | |    (IL)      Instance | |      VPM Reference     | |        |   | <br>
	 * | |   S       L        I | |          (R1)          I |        |   | <br>
	 * | |-          S        - | |                        - |        |   | <br>
	 * | |           C        E | |                        E |        |   | <br>
	 * | |                    N | |                        N |        |   | <br>
	 * | |                    C | |                        C |        |   | <br>
	 * | |                    E | |                        E |        |   | <br>
	 * | |                      | |                          | |        |   | <br>
	 * | |                      | |                          | |        |   | <br>
	 * +-+----------------------+-+--------------------------+-+--------+---+ <br>
	 * In this example IL (Implement Link) is to be reconnected to VPMReference (R1). where <b>----</b> representes actual path IDs.<br>
	 * IL is originally connected to PharsacuticalEntity (P1) then (P1)-->(R1) is the Container-Content path and (P1) is the container, (R1) is the content<br><br>
	 * Pi[0]: P1 (PharmaceuticalEntity)<br>
	 * Pi[1]: R1 (IL reconnect target)<br>
	 * IL is then moved from being pointed at R1 to PharmaceuticalEntity P1<br><br>
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<ScopeLinkOutputInfo> (by default) is the modified Implement link encapsulated in ScopeLinkOutputInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<ScopeLinkOutputInfo> reconnectPartialScopeTargets(Context ipContext,
																  List<INavBusObject> ipImplLink,
																  List<List<String>> ipContainerCollabSpaceList,
																  List<List<INavBus>> ipContainerList)
	throws CommonWebException, Exception
	{
		// Pure delegation. No input check is done here, so validation and errors come from the
		// common authoring service.
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		List<ScopeLinkOutputInfo> outputList = aCommonImplementLinkAuthoringItf.reconnectPartialScopeTargets(ipContext,
					ipImplLink, 
					ipContainerCollabSpaceList,
					ipContainerList);

		return outputList;
	}

	/**
	 * Handy private getPID method to accept INavBus and IRemoteNavBus
	 * @param input the bus
	 * @return The string PID
	 */

	private String getPID(INavBus input) throws CommonWebException
	{
		if (input instanceof INavBus){
			return this.getOxid(input).getPhysicalid();
		}
		else if (input instanceof INavBus){
			return ((IOxIdentifiable) input).getOxid().getPhysicalid();
		}
		else
			throw new CommonWebException("DelImplementLinkAuth.getPID, error the input of the method is neither a INavBus nor a IRemoteNavBus") ;
	}
	
	/**
	 * This method deletes the Implement Links between the given Header Operation References and the given scope paths.<br>
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipHeaderOperations (required) - list of Header Operation Reference whose Implement Links are to be deleted.
	 * @param ipScopeNavBusObjList (required) list (to facilities the use of several partial scopes simultaneously). Each element P in the list corresponds to the implemented path of the Implement Link to delete for the Header Operation Reference of the same index.
	 * Scopes are Implementedlink, PLM Entry, DELFmiFunctionReference, VPMReference or Classes
	 * <br>
	 * <br>
	 * 
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<LinkOutputAndErrorInfo> is the deletion result or error for each Header Operation Reference, encapsulated in LinkOutputAndErrorInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<LinkOutputAndErrorInfo> deleteImplementLinksOnHeaderOperations(Context ipContext,
																	    List<INavBusObject> ipHeaderOperations,
																	    List<List<INavBusConnection>> ipScopeNavBusObjList)
	throws CommonWebException, Exception {
		//parameters check input
		List<LinkOutputAndErrorInfo> output = new ArrayList<LinkOutputAndErrorInfo>();
		// Scope path i belongs to Header Operation i, hence the size check. Null, empty or unequal
		// lists are rejected before any lookup.
		if (ipHeaderOperations == null || ipHeaderOperations.isEmpty() == true
				|| ipScopeNavBusObjList == null || ipScopeNavBusObjList.isEmpty() == true
				|| ipScopeNavBusObjList.size() != ipHeaderOperations.size())
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IDelImplementLinkAuthoringItf.deleteImplementLinksOnHeaderOperations null or empty or mismatched input arguments");
		}


		/**
		 * Check type of inputs to be Header Operation Reference, if not an exception is thrown
		 */

		//Type of ipHeaderOperations elements
		int sz = ipHeaderOperations.size() ;
		// Every Header Operation is type-checked before anything is deleted, so one wrong input
		// aborts the whole call with no deletion done.
		for (int i = 0; i < sz; i++)
		{
			String containerKweType = this.getType(ipHeaderOperations.get(i));
			if (!_dico.getClass(ipContext, containerKweType).isKindOf(ipContext, "DELLmiHeaderOperationReference")) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"ICommonImplementLinkNavigationItf.deleteImplementLinksOnHeaderOperations input args is not of type Header Operation Reference");
			}
		}


		//delete Implement link in this case
		//get Implement links and compare to input
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthorItf =  CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		ICommonImplementLinkNavigationItf aCommonImplementLinkNavigItf =  CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		// All three flags are passed as false, unchanged, to the navigation call below.
		boolean[] idsToSkip = {false, false, false};
		String iImplementLinkType = "MfgProductionPlanning";


		// One list is expected per Header Operation, in input order. Entry i is read for
		// ipHeaderOperations.get(i), and a null or empty entry yields a noIL result rather than an
		// exception.
		List<List<INavBusObject>> listOfRelationsOnHeaderOperations =
			aCommonImplementLinkNavigItf.getImplLinksFromHeaderOperationsImplementing(ipContext, _dico.getClass(ipContext,iImplementLinkType), ipHeaderOperations);
		for (int i = 0; i < ipHeaderOperations.size(); i++) {
			List<INavBusObject> currRelations = listOfRelationsOnHeaderOperations.get(i);
			List<INavBus> idErrCnx = new ArrayList<INavBus>();
			idErrCnx.add(ipHeaderOperations.get(i));
			List<INavBus> idPathIds = new ArrayList<INavBus>();
			for (int j = 0; j < ipScopeNavBusObjList.get(i).size(); j++) {
				INavBus idNavBus = ipScopeNavBusObjList.get(i).get(j);
				idPathIds.add(idNavBus);
			}
			if (currRelations != null && !currRelations.isEmpty()) {
				List<LinkRelationInformation> implementLinksOutput = aCommonImplementLinkNavigItf.getImplementedFromListOfLinks(ipContext, currRelations, idsToSkip);
				if (implementLinksOutput != null && !implementLinksOutput.isEmpty()) {
					//check if path matched to our selection
					//first path of implementing Link
					boolean foundMatch = false;
					int index = 0;
					// Only the first path of each link is compared, and the loop stops at the
					// first match, so at most one Implement Link is deleted per Header Operation
					// even if several point to the same scope path.
					while(index < implementLinksOutput.size() && !foundMatch) {
						List<INavBus> currImplementLinksPath = implementLinksOutput.get(index).getPointedObjects().get(0);
						if (this.arePathsEquals(idPathIds, currImplementLinksPath))
							foundMatch = true;
						else
							index++;
					}
					if (foundMatch) {
						// The match index found in implementLinksOutput is used to pick from
						// currRelations, so this relies on getImplementedFromListOfLinks returning
						// one entry per link, in the same order as currRelations.
						INavBusObject currInputIS = currRelations.get(index);
						LinkOutputAndErrorInfo delInfo = aCommonImplementLinkAuthorItf.deleteImplementConnection(ipContext, currInputIS);
						output.add(delInfo);
					}else{//error no matched found
						LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, idPathIds, LinkOutputAndErrorInfo.status.noIL);
						output.add(err);	
					}
				}else{//error no Implement Link found
					LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, idPathIds, LinkOutputAndErrorInfo.status.noIL);
					output.add(err);	
				}
			}else{//error no Implement Link found
				// With no links at all the error carries a null path, while the no-match cases
				// above carry the requested path.
				LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, null, LinkOutputAndErrorInfo.status.noIL);
				output.add(err);		

			}
		}
		// Unless an exception is thrown, the output has exactly one entry per Header Operation, in
		// input order: either the deletion result or a noIL error.
		return output;
	}

	
	
	/**
	 * This method is used in Class Implementation Tracking feature to create an Implement Link from and Operation (or part) to Header Operation Reference.
	 * <b>Method role:</b><br>
	 * When a Header Operation Reference is selected as target, this method enables the connection 
	 * of the Operation (or part) to the Header Operation. The method connects an Implement Link from the left node on the Operation path 
	 * to the last element of a path.
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipHeaderOperations (required) - list of Header Operation Reference to link to the Operation (or part) to.
	 * @param ipOpPathFromLeftNodeList (required) list (to facilities the use of several partial scopes simultaneously).
	 * <br>

	 * 
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<LinkOutputAndErrorInfo> is the modified Implement link encapsulated in LinkOutputAndErrorInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperations(
			Context ipContext, List<INavBusObject> ipHeaderOperations,
			List<List<INavBusConnection>> ipOpPathFromLeftNodeList)
			throws CommonWebException, Exception
	{
		// Pure delegation, as in reconnectPartialScopeTargets; inputs are not checked here.
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();		
		return aCommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations(ipContext, ipHeaderOperations, ipOpPathFromLeftNodeList);
	}
}
