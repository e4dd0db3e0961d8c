package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf{


	/**
	 * Both dictionaries are obtained once, at class load, and shared by all instances.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();	
	private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();	

	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
	// HT for usage-default value : Key : type
	// Value : list of allowed usage values

	private static Hashtable<String, List<String>> _usageDefaultValuesHTForSetter = null;	

	/**
	 * 
	 * environment variable that enables the deletion check business logic when it is set
	 * 
	 */
	private static final String _ScopeDeletion = System.getenv("CommonILDeletion");
	// Implement Link deletion
	// ------------------------

	/**
	 * Deletes an implement link.
	 */
	private LinkOutputAndErrorInfo private_deleteImplementLinkTargetSR(
			Context context,
			INavBusObject iImplementingOccurrence,
			INavBusObject iImplementedOccurrence,
			INavBusConnection iImplementConnection
			) throws CommonWebException, Exception {

		List<INavBus> listImplementingOccurrencePath = new ArrayList<>();
		List<INavBus> listImplementedOccurrencePath	= new ArrayList<>();

		listImplementingOccurrencePath.add(iImplementingOccurrence); 
		// When a connection is given, it comes first in the implemented path: [connection,
		// implemented occurrence].
		if(iImplementConnection != null){
			listImplementedOccurrencePath.add(iImplementConnection);
		}
		listImplementedOccurrencePath.add(iImplementedOccurrence);

		// Starts as failed, so a null context or a null occurrence returns a failed result with
		// code 0 instead of throwing.
		LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failed;
		int linkErrorCode = 0;
		String linkexception = null;

		String excMsg = null;

		if (context != null &&
				iImplementingOccurrence != null &&
				iImplementedOccurrence != null) {

			Boolean bcontinue = true;

			// The business-logic check runs only when CommonILDeletion is set to any value. The
			// variable is read once, at class load, so changing it later has no effect until
			// restart.
			if (_ScopeDeletion != null ) {

				MdAuthoringBaseServices.BLoutput blo = MdAuthoringBaseServices.runDeletionCheckBL(
						context,
						"PLM_ImplementLink_Target",// name of the business link associated to the deletion rule
						iImplementingOccurrence,
						listImplementingOccurrencePath,
						listImplementedOccurrencePath
						);

				if (blo!=null) {
					linkErrorCode = blo.getRc();
					excMsg = blo.getMessage(); 
				}

				// A negative code stops the deletion as failedInBL, and code 2 stops it as
				// notAuthorizedByBL. Every other code, including 0 and 1, lets the deletion go
				// ahead. When blo is null the code stays 0 and the deletion also goes ahead.
				if (linkErrorCode < 0 ) {
					bcontinue = false;
					status = LinkOutputAndErrorInfo.status.failedInBL ;
				} else
					if (linkErrorCode == 2 ) {
						bcontinue = false;
						status = LinkOutputAndErrorInfo.status.notAuthorizedByBL ;
					}
			}


			if (bcontinue) {

				// Deletion of the Reference
				// -------------------------

				SemanticRelationsServices semanticRelationsServices = SemanticRelationsServices.getSRServices();

				Oxid documentOxid = ((IOxIdentifiable)iImplementingOccurrence).getOxid();
				// le chemin (de businessObject) sur lequel l'occurrence est instanciee
				List<PathHolder> listTypePathsHolder = new ArrayList<>();
				// The relation to delete is matched on the implemented path only. It is looked up
				// under the implementing occurrence's Oxid.
				listTypePathsHolder.add(new PathHolder(listImplementedOccurrencePath));
				SRHolder srHolder = new SRHolder(
						listTypePathsHolder ,  		// the several paths of businessObjects that have to match the existing metadata
						"Reference", "PLM_ImplementLink_Target"
						);

				semanticRelationsServices.deleteSR(
						context,
						documentOxid,
						srHolder);

				// The event is logged only after deleteSR returns. If deleteSR throws, nothing is
				// logged and no result object is built.
				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR PLM_ImplementLink_Target deleted", iImplementingOccurrence, null, null, false, new Hashtable<String, String>());

				status = LinkOutputAndErrorInfo.status.succeeded;
				linkexception = null;

			}
		}

		return new LinkOutputAndErrorInfo(listImplementingOccurrencePath, listImplementedOccurrencePath, status, excMsg, linkErrorCode, linkexception);
	}

	@Override
	public List<LinkOutputAndErrorInfo> deleteImplementLinks(Context context, List<List<INavBusConnection>> implementingPathsList, List<List<INavBusConnection>> implementedPathsList)throws CommonWebException, Exception {
		List<LinkOutputAndErrorInfo> result = new ArrayList<LinkOutputAndErrorInfo>();
	
		// Implementing and implemented paths are paired by index, so both lists must be non-empty
		// and the same size.
		if ( implementingPathsList == null || implementingPathsList.isEmpty() || implementedPathsList == null || implementedPathsList.isEmpty() ||
			(implementedPathsList.size() != implementingPathsList.size())	) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.deleteImplementLinks null or empty or mismatched input arguments");
		}
		
		ICommonImplementLinkAuthoringItf linkAuthItf = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		ICommonImplementLinkNavigationItf linkNavItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		
		// One entry per input path is expected here, since it is read with the same index il as
		// the inputs.
		List<List<INavBus>> ImplementingOccPath = linkNavItf.getImplLinksFromPathsOfInstancesImplementing(context, _dico.getClass(context, "MfgProductionPlanning"), implementingPathsList);
	
		for (int il=0; il<implementingPathsList.size(); il++) {
			List<INavBus> iImplementingOcc = ImplementingOccPath.get(il);
			List<INavBus> iImplementedOcc = new ArrayList<INavBus>();
			for(int i=0; i<implementingPathsList.get(il).size();i++) {
				iImplementedOcc.add((INavBus)implementingPathsList.get(il).get(i));
			}
			
			List<INavBus> iImplementedOcc_2 = new ArrayList<INavBus>();	
			for(int i=0; i<implementedPathsList.get(il).size();i++) { 
				iImplementedOcc_2.add((INavBus)implementedPathsList.get(il).get(i));
			}	

			// With no link on the implementing path, the result carries a null implemented path
			// and status noIL.
			if (null != iImplementingOcc && false == iImplementingOcc.isEmpty() )	{
				List<LinkRelationInformation> implementedOccurrenceInfo = linkNavItf.getImplementedFromListOfLinks(context, iImplementingOcc, new boolean[]{false, false, false});
				if (null != implementedOccurrenceInfo && false == implementedOccurrenceInfo.isEmpty() ) {
					// Find the IL whose implemented path matches the input one
					boolean found = false;
					int it = 0;
					// The first link whose implemented path matches wins, and later matches are
					// ignored.
					while (it < implementedOccurrenceInfo.size() && !found) {
						found = arePathsEquals(iImplementedOcc_2, implementedOccurrenceInfo.get(it).getPointedObjects().get(0));
						it++;
					}
					if (found) {
						// The loop increments it once more after the match, so it-1 is the
						// matching entry; a match at index 0 leaves it at 1. That index is used on
						// iImplementingOcc, so the two lists are taken to be parallel, one
						// relation entry per link.
						result.add(linkAuthItf.deleteImplementConnection(context, (INavBusObject) iImplementingOcc.get(it-1)));
				    }
				    else {
					  result.add(new LinkOutputAndErrorInfo(iImplementedOcc, iImplementedOcc_2, LinkOutputAndErrorInfo.status.noIL));
					
				    }
				}
				else {
					result.add(new LinkOutputAndErrorInfo(iImplementedOcc, iImplementedOcc_2, LinkOutputAndErrorInfo.status.noIL));  // no implemented path found for the ILs
				}
			}	
			else {result.add(new LinkOutputAndErrorInfo(iImplementedOcc,null, LinkOutputAndErrorInfo.status.noIL ));} // no IL on the implementing path
		}
		return result;
	}

	private boolean arePathsEquals(
			List<INavBus> implmentedPath,
			List<INavBus> implementingPathOfTheFoundIL) throws CommonWebException, Exception {
		
		boolean isSame = false;
		// empty or differently sized paths are not equal
		if (null != implmentedPath && false == implmentedPath.isEmpty() && null != implementingPathOfTheFoundIL && implmentedPath.size() == implementingPathOfTheFoundIL.size()) {
			isSame = true;
			int i = 0;
			while (i < implmentedPath.size() && isSame) {
				INavBus oneBus1 = implmentedPath.get(i);
				INavBus oneBus2 = implementingPathOfTheFoundIL.get(i);
				isSame = isSame && areEquals(oneBus1, oneBus2);
				i++;
			}
		}
		return isSame;
	}

	/**
	 * check the equality of Navigation buses by their oxids
	 */
	private boolean areEquals(INavBus a, INavBus b) throws CommonWebException, Exception {
		
		boolean isSame = false;
		
		if (a != null && b != null) {
			IOxIdentifiable idA = (IOxIdentifiable) a;
			IOxIdentifiable idB = (IOxIdentifiable) b;
	
			// Buses are equal when their Oxids are equal, whatever their Java identity.
			if (null != idA && null != idB && idA.getOxid().equals(idB.getOxid())) {
				isSame = true;
			}
		}
		return isSame;
	}

	@Override
	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void addImplementLinkUsageExt(Context i_context,
			INavBusObject i_oChildNavBus2Add_POI) throws CommonWebException,Exception  {
		try {

			if((i_context == null) || (i_oChildNavBus2Add_POI == null)) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.addImplementLinkUsageExt null or empty or mismatched input arguments");
			}

			// The input must implement IOxIdentifiable; its Oxid type decides whether the call is
			// accepted.
			Oxid oidP = ((IOxIdentifiable)i_oChildNavBus2Add_POI).getOxid();
			String sTypeDS	= oidP.getType();

			IKweType type = _kweDico.findType(i_context, sTypeDS);

			if (type==null ||
					!type.isaKindOf("MfgProductionPlanning")) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"type "+sTypeDS+" is not supported");
			}

			ICommonImplementLinkNavigationItf navItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();		

			List<INavBus> imlemetingNavBusTab	= new ArrayList<INavBus>(1);
			imlemetingNavBusTab.add(i_oChildNavBus2Add_POI);  

			// Method used to get implementing implLinks
			List<LinkRelationInformation> lrmfbi	= navItf.getImplementingFromListOfLinks(i_context, imlemetingNavBusTab, new boolean[]{false,false,false});
			// Only exactly one non-null relation entry is handled. Any other count returns without
			// adding the interface and without an error.
			if (lrmfbi != null && lrmfbi.size() == 1 && lrmfbi.get(0) != null) {
				//Getting Implemeting Occurances
				@SuppressWarnings("unchecked")
				List<List<INavBus>> lImplementedImplemetingList = (List<List<INavBus>>)lrmfbi.get(0).getPointedObjects();
				boolean isHeaderOpReferenceFound = false; 

				//Running loop to find the Occurance with type DELLmiHeaderOperationReference
				if (lImplementedImplemetingList != null && lImplementedImplemetingList.size() > 0) {
					for (int i = 0; i < lImplementedImplemetingList.size(); i++) {
						List<INavBus> implementedDICRef	= lImplementedImplemetingList.get(i);
						if (implementedDICRef != null && implementedDICRef.size() > 0) {
							for (int j = 0; j < implementedDICRef.size(); j++) {
								INavBus navBusObj = implementedDICRef.get(j);
								if (navBusObj != null) {
									Oxid connectedPoimoid 			= ((IOxIdentifiable) navBusObj).getOxid();
									String connectedPoiOxidType4Dico= connectedPoimoid.getType();
									IKweType connectedPoiDico 		= _kweDico.findType(i_context, connectedPoiOxidType4Dico);
									isHeaderOpReferenceFound = connectedPoiDico.isaKindOf("DELLmiHeaderOperationReference");
									// A business object is accepted on the implementing side only
									// if it is a DELLmiHeaderOperationReference. Entries of other
									// kinds pass this check.
									if (connectedPoimoid.getKind().equals(BaseKind.businessobject)
											&& !isHeaderOpReferenceFound) {
										throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"Type Business Object found on Implemeting.");

									}
								}
							}
						}
					}
				}

				// Boolean to check if the ImplementLinkUsageFamily Interface is applied or not
				boolean isILUsageInterfaceApplied = false;

				String physicalId = oidP.getPhysicalid();
				BusinessObject bo = new BusinessObject(physicalId);    

				// Getting existing Interface to check if ImplementLinkUsageFamily is applied or not
				BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

				// Stops at the first interface that is a kind of ImplementLinkUsageFamily.
				for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
					BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
					String sInterface = businessInterface.getName(); 
					IKweType type1 = _kweDico.findType(i_context, sInterface); 
					if (type1.isaKindOf("ImplementLinkUsageFamily")) {
						isILUsageInterfaceApplied = true;                   
					}
				}

				//Interface added when not already applied
				if (isILUsageInterfaceApplied==false) {
					// Added only when absent, so calling this again on the same object does not
					// apply the interface twice.
					MdAuthoringBaseServices.addInterfaceOnNavBus(i_context, "ImplementLinkUsageFamily", i_oChildNavBus2Add_POI);
				}				
			}

		}	catch (CommonWebException exception) {
			this._log.catching(exception); // Trace information concerning  exception is send in logger.
			throw exception;  // Original exception is sent to the caller.
		}
	}


	@Override
	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void removeImplLinkUsageExt(Context i_context,
			INavBusObject i_oChildNavBus2Add_POI) throws CommonWebException, Exception {


		if((i_context == null) || (i_oChildNavBus2Add_POI == null)) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.removeImplLinkUsageExt null or empty or mismatched input arguments");
		}

		Oxid oxid 		= ((IOxIdentifiable)i_oChildNavBus2Add_POI).getOxid(); 
		String typename	= oxid.getType();

		IKweType type = _kweDico.findType(i_context, typename);

		if (type==null ||
				!type.isaKindOf("MfgProductionPlanning")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"type "+typename+" is not supported");
		}

		boolean isILUsageInterfaceApplied = false;
		String physicalId = oxid.getPhysicalid();
		BusinessObject bo = new BusinessObject(physicalId);    

		//getting existing interfaces on the BO to check if ImplementLinkUsageFamily is applied or not
		BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

		for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
			BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
			String sInterface = businessInterface.getName(); 
			IKweType type1 = _kweDico.findType(i_context, sInterface); 
			if (type1.isaKindOf("ImplementLinkUsageFamily")) {
				isILUsageInterfaceApplied = true;                   
			}
		}
		//remove the interface where it is present on the BO
		if(isILUsageInterfaceApplied == true) {
			MdAuthoringBaseServices.removeInterfaceOnNavBus(i_context, "ImplementLinkUsageFamily", i_oChildNavBus2Add_POI);
		}
	}

	@Override
	public boolean isImplementLinkUsageExtExist(Context i_context,
			INavBusObject iNavBusPOI) throws CommonWebException,Exception  {

		boolean isILUsageInterfaceApplied = false;		 

		// Unlike the add and remove methods, this check does not restrict the object's type.
		if((i_context == null) || (iNavBusPOI == null)) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.isImplementLinkUsageExtExist null or empty or mismatched input arguments");
		}

		Oxid oxid = ((IOxIdentifiable)iNavBusPOI).getOxid();
		String physicalId = oxid.getPhysicalid();
		BusinessObject bo = new BusinessObject(physicalId);    

		//getting existing interfaces on the BO to check if ImplementLinkUsageFamily is applied or not
		BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

		for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
			BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
			String sInterface = businessInterface.getName(); 
			IKweType type1 = _kweDico.findType(i_context, sInterface); 
			if (type1.isaKindOf("ImplementLinkUsageFamily")) {
				isILUsageInterfaceApplied = true;                   
			}
		}
		return isILUsageInterfaceApplied;
	} 

	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void setImplLinkUsage(Context i_context, INavBusObject iImplementConnection, ImplLinkUsageEnum eILusage) throws CommonWebException,Exception {
		this._log.entry(i_context, iImplementConnection);

		if(i_context == null || iImplementConnection == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage null or empty or mismatched input arguments");
		}
		if(private_isaKindOf(i_context,iImplementConnection,"MfgProductionPlanning") == true) {
			if(isImplementLinkUsageExtExist(i_context, iImplementConnection) == true) {

				// 0) Initialise usage values Hash-Table for setters
				// =====================================================
				if (null ==_usageDefaultValuesHTForSetter || null ==_usageDefaultValuesHTForSetter) {
					private_initialiseDefaultUsageValuesHashTable();
				}
				// 1) Get source target inputOccurrence, pattern and listSolved
				// =================================
				SourceTargetPatternOutputInfo outputInfoPatternInfo = private_checkOccOccOrOccRefPattern(i_context, iImplementConnection);

				// 2) Test Pattern and SolvedStatus
				// ================================
				if(null != outputInfoPatternInfo) {
					Boolean bIsSourceTargetStatusSolved = outputInfoPatternInfo.getSourceTargetStatusSolved();
					// Each pattern has its own usage check below: OccRef uses a fixed key, and
					// OccOcc uses the target's reference type.
					ImplLinkPattern ImplementLinkPatterType = outputInfoPatternInfo.getPattern();
					List<INavBus> sourcePOIinstance = outputInfoPatternInfo.getSource();
					List<INavBus> targetPOIinstance = outputInfoPatternInfo.getTarget();

					if(bIsSourceTargetStatusSolved == true) {

						// Anything other than an OccOcc or OccRef pattern with a non-empty source
						// and target is rejected below, including Undefined_pattern.
						if( (ImplementLinkPatterType == ImplLinkPattern.OccOcc_pattern || ImplementLinkPatterType == ImplLinkPattern.OccRef_pattern)
								&& sourcePOIinstance.size() > 0
								&& targetPOIinstance.size() > 0) {

							if(ImplementLinkPatterType == ImplLinkPattern.OccRef_pattern) {
								// 3) OccRef pattern, the input value must be one of the usages allowed for DELFmiFunctionReference
								// =================
								if(private_isaKindOf(i_context,(INavBusObject) targetPOIinstance.get(0),"DELFmiFunctionReference") == true) {
									String sourcePOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, sourcePOIinstance);
									if(sourcePOIinstancereferenceType.length() > 0 && private_isaKindOf(i_context, sourcePOIinstancereferenceType , "DELLmiOperationPPRReference") == true 
											&& null != _usageDefaultValuesHTForSetter) {
										// In the OccRef pattern the usage is checked against the
										// list stored under DELFmiFunctionReference, compared by
										// eILusage.toString().
										List<String> tempSourceTypeList = (List<String>) _usageDefaultValuesHTForSetter.get("DELFmiFunctionReference");
										if(null != tempSourceTypeList && tempSourceTypeList.size() > 0 && -1 != tempSourceTypeList.indexOf(eILusage.toString()) )
										{
											private_setImplLinkUsage(i_context, iImplementConnection, eILusage);
										}
										else {
											throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Wrong input usage value for the source-target type specification.");
										}
									}
								}
							}
							else if(ImplementLinkPatterType == ImplLinkPattern.OccOcc_pattern) {
								// 4) OccOcc pattern
								// =================
								String targetPOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, targetPOIinstance);
								if(targetPOIinstancereferenceType.isEmpty() == false ) {
									// An Installation target is rejected before any usage value is
									// checked.
									if(private_isaKindOf(i_context,targetPOIinstancereferenceType,"Installation") == true) {
										throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Target type is Installation which is not expected !!");
									}
									String sourcePOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, sourcePOIinstance);
									// As in the OccRef pattern, a source that is not an operation
									// reference leaves the link unchanged without an error.
									if(sourcePOIinstancereferenceType.isEmpty() == false && private_isaKindOf(i_context, sourcePOIinstancereferenceType , "DELLmiOperationPPRReference") == true 
											&& null != _usageDefaultValuesHTForSetter) {
										Boolean bFoundAnExistingUsage = false;
										// An entry for the exact target type takes precedence.
										// Parent-type entries are consulted only when the exact
										// type has no entry at all.
										List<String> tempUsagesTypeList = (List<String>) _usageDefaultValuesHTForSetter.get(targetPOIinstancereferenceType);
										if(null != tempUsagesTypeList) {
											// specific configuration for the targetPOIinstancereferenceType : targetPOIinstancereferenceType
											// ===============================================================================================
											if(tempUsagesTypeList.size() > 0 && -1 != tempUsagesTypeList.indexOf(eILusage.toString()) )
											{
												bFoundAnExistingUsage = true;
											}
										}
										else {
											// no specific configuration for the targetPOIinstancereferenceType : use the configuration of its parent types
											// ===============================================================================================
											Set<String> keysHT = _usageDefaultValuesHTForSetter.keySet();
											if(null != keysHT && keysHT.size() > 0) {
												// Any one parent type whose list holds the usage is
												// enough to accept it.
												for (String keyHT : keysHT)
												{
													if(private_isaKindOf(i_context,targetPOIinstancereferenceType,keyHT) == true)
													{
														List<String> tempForAPatternList = (List<String>) _usageDefaultValuesHTForSetter.get(keyHT);
														if(null != tempForAPatternList && tempForAPatternList.size() > 0 && -1 != tempForAPatternList.indexOf(eILusage.toString()) )
														{
															bFoundAnExistingUsage = true;
														}
													}
												}
											}
										}

										if(bFoundAnExistingUsage != true) {
											throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Wrong input usage value for the source-target type specification.");
										}
										else {
											private_setImplLinkUsage(i_context, iImplementConnection, eILusage);
										}
									}
								}
							}
						}
						else {
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage OccOcc or OccRef pattern for input IL link is not matched OR input cnx is Scope link.");
						}
					}
					else {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Source or targetstatus is not solved.");
					}
				}
			}
			else {
				throw new CommonWebException(CommonWebException.attributesOnMissingInterface_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage");
			}
		}
		else {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"iImplementConnection is not of type MfgProductionPlanning");
		}
	}

	private void private_setImplLinkUsage(Context i_context, INavBusObject iImplementConnection, ImplLinkUsageEnum eILusage) throws Exception {
		// Send modifications to KN Navigation
		if((i_context != null) && (iImplementConnection != null)) {
			Map<INavBus,Map<String, Object>> 	ILconnMap		 = new HashMap<INavBus,Map<String, Object>>(1);
			Map<String, Object> 				connAttrValuesMap = new HashMap<String, Object>(1);
			// The attribute belongs to the ImplementLinkUsageFamily interface. setImplLinkUsage
			// checks that the interface is applied before calling this.
			connAttrValuesMap.put("ImplementLinkUsageFamily.V_ImplLinkUsage", eILusage.toString());
			ILconnMap.put(iImplementConnection,connAttrValuesMap);
			MdAuthoringBaseServices.setNavBusModelerAttributes(i_context, ILconnMap);

			Object ExitingUsageattrValue = private_GetAttributeValue(i_context, iImplementConnection, "V_usage");
			// V_usage is filled in only when it currently holds an empty string. A null value,
			// meaning the attribute was not returned, skips it, and a non-empty value is never
			// overwritten.
			if(null != ExitingUsageattrValue && ExitingUsageattrValue.toString().equals("") ) {
				//5) Custo attribute modification related to the usage value
				// it is set only IF the current value of customer usage is empty !!!
				setImplLinkCustoUsage(i_context, iImplementConnection, eILusage.toString()) ;
			}
		}
	}

	private static Object private_GetAttributeValue(Context i_context, INavBus navBus, String sAttributeName) throws CommonWebException, MatrixException
	{
		Object attrValue = null; 
		// An empty attribute name, a null context or a null bus returns null without a query.
		if(null != i_context && null != navBus && sAttributeName.length() > 0) {
			Oxid oxidPOI = ((IOxIdentifiable)navBus).getOxid();
			if(null != oxidPOI) {
				List<Oxid> listLinks = new ArrayList<Oxid>();
				listLinks.add(oxidPOI);
				List<String> listAttributesName = new ArrayList<String>();
				listAttributesName.add(sAttributeName);

				List<Map<String,Object>> mapAttrValue = MdNavigationBaseServices.getAttributesFromOxids(i_context, listLinks, listAttributesName);
				// Returns null unless exactly one non-null row comes back for the single Oxid
				// asked for.
				if(null != mapAttrValue && 1 == mapAttrValue.size() && null != mapAttrValue.get(0)) {
					attrValue = mapAttrValue.get(0).get(sAttributeName);
				}
			}
		}
		return attrValue;
	}

	// Internal class
	// =================
	/**
	 * Pattern of an implement link:
	 *  - OccOcc : occurrence to occurrence
	 *  - OccRef : occurrence to reference
	 */
	enum ImplLinkPattern
	{
		Undefined_pattern,
		OccOcc_pattern,
		OccRef_pattern;
	}

	/**
	 * The output information of method private_checkOccOccOrOccRefPattern 
	 *
	 */
	class SourceTargetPatternOutputInfo
	{
		List<INavBus> _listPOIsource;
		List<INavBus> _listPOItarget;
		ImplLinkPattern _implLinkPattern;
		Boolean _bIsSourceTargetStatusSolved;

		/**
		 * The lists are copied, so later changes to the caller's lists are not seen. A null list
		 * stays null.
		 */
		SourceTargetPatternOutputInfo(Boolean bIsatStatus, ImplLinkPattern implLinkPattern, List<INavBus>listOfSourcePOI, List<INavBus>listOfTargetPOI) {
			_bIsSourceTargetStatusSolved = bIsatStatus;
			_implLinkPattern =	implLinkPattern; 
			if(null != listOfSourcePOI) {
				_listPOIsource = new ArrayList<INavBus>(listOfSourcePOI);
			}
			if(null != listOfTargetPOI) {
				_listPOItarget = new ArrayList<INavBus>(listOfTargetPOI);
			}
		}
		List<INavBus> getSource() {
			return _listPOIsource;
		}
		List<INavBus> getTarget() {
			return _listPOItarget;
		}
		ImplLinkPattern getPattern() {
			return _implLinkPattern;
		}
		Boolean getSourceTargetStatusSolved() {
			return _bIsSourceTargetStatusSolved;
		}
	}
}
