package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.mbom.itf.IMBOMCapableResourceNavItf;
import com.lanvebex.platform.model.mbom.services.MBOMCapableResourceProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.services.CapableAllocatedProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DELEKLFunctions {
	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
	private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
	/**
	 * Read once at class load. When this variable is set to any value, the PLMEnt output path is
	 * never taken and results are always built as LWC wrappers.
	 */
	private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");
	private static IPLMDictionaryPublicItf _dictionary = (new IPLMDictionaryPublicFactory()).getDictionary();



	/**
	 * GetCandidateResource signature method
	 */
	public static class DELEKLFunctions_GetCandidateResources extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		/**
		 * Takes a process instance in inputs[0] and returns a List of resource lists. The result
		 * is empty when the input is not a DELLmiAbstractProductionEntity or has no candidate
		 * links. Lookup failures throw; later failures are only printed, and finalOutputValue is
		 * returned as it stood.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			System.out.println("DELEKLFunctions_GetCandidateResources::executeInternal");
			Context context = (Context) context_;		

			IKweInstance inputProcess = inputs[0].instanceValue();
			String inputProcessId = inputProcess.getId();
			INavBusObject inputProcessNav = null;


			// Starts as an empty list, and stays empty when nothing is found.
			IKweType listType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			IKweValue finalOutputValue = listType.createNonNullValue(context, null);

			// Acquire 2. Retrieve Database objects from Ids.
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				// The id is resolved to an oxid and then to a navigation object. Any failure here
				// aborts the call.
				inputProcessNav = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxidService.getOxidFromId(context, inputProcessId));
			}
			catch (Exception e)
			{
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				String type = DELEKLFunctions.getType(inputProcessNav);
				IPLMDictionaryPublicClassItf dicoClass		= _dictionary.getClass(context, type);
				List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();
				List<List<INavBus>> connectedResourcesArray = new ArrayList<List<INavBus>>();

				if (dicoClass.isKindOf(context, "DELLmiAbstractProductionEntity"))
				{
					// get all Candidate Resource Links on the CAdamg 
					ICapableAllocatedRscNavItf navItf = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();

					List<INavBusObject> allocatedCapableResourceStart = new ArrayList<INavBusObject>();		
					allocatedCapableResourceStart.add(inputProcessNav);

					// Only the second of the five flags is set. The resulting map is read under
					// the key PrimaryCapableResource.
					boolean[] includeFlags = new boolean[]{false, true, false, false, false};
					List<boolean[]> includeFlagsList = new ArrayList<boolean[]>();
					includeFlagsList.add(includeFlags);

					List<Map<String, List<INavBusObject>>> primaryCandidateResourceLinkList = navItf.getAllocatedAndCapableResourceLinks(context, allocatedCapableResourceStart, includeFlagsList);

					Map<String,List<INavBusObject>> primaryCapableResourceLinkMap = new HashMap<String,List<INavBusObject>>();
					// dispatch returns lists in order of input
					primaryCapableResourceLinkMap = primaryCandidateResourceLinkList.get(0);
					String capableResource="PrimaryCapableResource";
					List<INavBusObject> primaryCapableResourceLink = new ArrayList();
					// A null or empty map leaves the list empty, and the filter loop below then
					// does nothing.
					if (primaryCapableResourceLinkMap!=null && primaryCapableResourceLinkMap.size() != 0) {
						primaryCapableResourceLink = primaryCapableResourceLinkMap.get(capableResource);
					}

					// Keep connection having known type
					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceLink.size(); iCpRsc++) {
						INavBusObject oNavConnection = (INavBusObject)primaryCapableResourceLink.get(iCpRsc);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						// Only connections of kind DELLmiCandidateResourcesCnx are followed. Other
						// link types from the same map are dropped.
						if (resourceDicoClass.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
							connectedResources.add(oNavConnection);
						}		
					}

					// Get the referenced objects on the other side of the connection
					boolean[] includeRefFlags = new boolean[]{false, false, false};

					List<LinkRelationInformation> primaryCapableResourceList = navItf.getResourceRefORPathofInstList(context, connectedResources, includeRefFlags);


					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceList.size(); iCpRsc++) {
						LinkRelationInformation oLnRlInf = (LinkRelationInformation)primaryCapableResourceList.get(iCpRsc);
						if (oLnRlInf!=null){
							List<List<INavBusObject>> oLnRlInfConnectedList = oLnRlInf.getPointedObjects();
							// Unlike GetCapableResources, each pointed-object list becomes its own
							// inner list, so one connection with two paths yields two entries. The
							// copy is needed because a List of INavBusObject cannot be passed as a
							// List of INavBus.
							for (int j=0;j<oLnRlInfConnectedList.size();j++)
							{
								List<INavBusObject> oLnRlInfConnectedListElem = oLnRlInfConnectedList.get(j);
								List<INavBus> oLnRlInfConnectedListElemBis = new ArrayList();

								for (int k=0;k<oLnRlInfConnectedListElem.size();k++)
								{
									oLnRlInfConnectedListElemBis.add(oLnRlInfConnectedListElem.get(k));
								}

								connectedResourcesArray.add(oLnRlInfConnectedListElemBis);

							}

						}
					}
				}


				// Convert List<List<INavBus>> to List<List<IKweInstance>>
				if (null!=connectedResourcesArray && !connectedResourcesArray.isEmpty()) {
					// The PLMEnt form is used only when the input itself is a PLMEnt and the
					// wrapper variable is unset.
					if (inputProcess.getRealObject() instanceof PLMEnt && null ==_NewLWCWrapperManagement ) {
						_logger.trace("[DELEKLFunctions_GetCandidateResources]: we are in case of PLMEnt in input ");
						finalOutputValue = DELEKLFunctions.getIKweValueTypePLMEntListFromINavBus(context, finalOutputValue,  connectedResourcesArray); 
					}else {
						_logger.trace("[DELEKLFunctions_GetCandidateResources]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						finalOutputValue = DELEKLFunctions.getIKweValueTypeLWCListFromINavBus(context, finalOutputValue,  connectedResourcesArray); 
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return finalOutputValue;

		}
	}
	/** 
	 * GetSystemsFromCandidateResource signature method 
	 **/
	public static class DELEKLFunctions_GetSystemsFromCandidateResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		/**
		 * Takes a list of candidate-resource connections and returns the flat list of system
		 * objects at their source side. Errors after the input lookup are only printed.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			System.out.println("DELEKLFunctions_GetSystemsFromCandidateResource::executeInternal");
			Context context = (Context) context_;		
			IKweList resources = (IKweList) inputs[0].instanceValue();
			boolean usePLMEnt = false;
			IKweType listType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			IKweValue finalOutputValue = listType.createNonNullValue(context, null);
			List<com.lanvebex.platform.model.itf.nav.INavBus> inputLinks = new ArrayList<com.lanvebex.platform.model.itf.nav.INavBus>();
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				int size = resources == null ? 0 : resources.GetSize();
				if (null != resources && size > 0)
				{
					// KWE lists are indexed from 1 to size inclusive.
					for (int i=1; i<=size; ++i)
					{
						IKweValue resourceVal = resources.GetItem(i);
						if (null!= resourceVal) 
						{
							IKweInstance valI = resourceVal.instanceValue();						

							// One PLMEnt anywhere in the input switches the whole output to the
							// PLMEnt form, even when the other items are not PLMEnt.
							if (valI instanceof PLMEnt )
							{
								usePLMEnt=true;
							}

							if (null!=valI) {
								// Inputs are opened as connections, not objects. Null items and
								// null instances are skipped without error.
								inputLinks.add(navBusProvider.createNavBusConnection(context, oxidService.getOxidFromId(context, valI.getId())));
							}
						}					
					}
				}
			}
			catch (Exception e)
			{
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				ICapableAllocatedRscNavItf navItf = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();
				List<List<INavBus>> primaryCapableResourceStart = new ArrayList<List<INavBus>>();				
				// All inputs go as a single group, so result entry 0 holds the links for every
				// input.
				primaryCapableResourceStart.add(inputLinks);
				List<List<INavBusObject>> primaryCapableResourceLinkList = navItf.getPrimaryLinkFromTargetResources(context,primaryCapableResourceStart);

				List<INavBusObject> primaryCapableResourceLink = primaryCapableResourceLinkList.get(0);
				List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();
				List<INavBus> systemObjects = new ArrayList<INavBus>();

				// Keep connection having known type
				for (int iLink = 0; iLink < primaryCapableResourceLink.size(); iLink++) {
					INavBusObject oNavConnection = (INavBusObject) primaryCapableResourceLink.get(iLink);
					String resourceType = DELEKLFunctions.getType(oNavConnection);
					IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
					if (resourceDicoClass.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
						connectedResources.add(oNavConnection);
					}
				}

				List<INavBus[]> resourceRefList = navItf.getSourceFromLink(context,connectedResources);				
				for (int iSystemObject = 0; iSystemObject < resourceRefList.size(); iSystemObject++) {
					INavBus[] oLnRlInf = (INavBus[]) resourceRefList.get(iSystemObject);

					// Only index 1 of each returned array is kept as the system object. An array
					// with fewer than two entries throws, and the catch below only prints it, so
					// the empty list is returned.
					systemObjects.add(oLnRlInf[1]);
				}


				if (null != systemObjects && !systemObjects.isEmpty()) {
					if (usePLMEnt && null ==_NewLWCWrapperManagement)
					{
						_logger.trace("[DELEKLFunctions_GetSystemsFromCandidateResource]: we are in case of PLMEnt in input ");
						// Unlike the other methods, this uses the non-list helper, because
						// systemObjects is a flat list.
						finalOutputValue = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, finalOutputValue, systemObjects); 
					}else {
						_logger.trace("[DELEKLFunctions_GetSystemsFromCandidateResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						finalOutputValue = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, finalOutputValue, systemObjects); 

					}
				}

			}		

			catch (Exception e)
			{
				e.printStackTrace();
			}
			return finalOutputValue;
		}
	}



	/**
	 * GetCapableResources signature method
	 */
	public static class DELEKLFunctions_GetCapableResources extends KweSignatureMethodAdapter implements IKweSignatureMethod
	{
		/**
		 * Returns a List of [resources, docs] pairs, one per DELAsmProcessCanUseCnx connection.
		 * Function references go through the MBOM navigation; production entities go through the
		 * capable/allocated navigation. Any other type returns an empty list. Every failure is
		 * rethrown as KweEvaluationException.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			System.out.println("DELEKLFunctions_GetCapableResources::executeInternal");
			Context context = (Context) context_;		

			IKweInstance inputProcess = inputs[0].instanceValue();
			String inputProcessId = inputProcess.getId();
			INavBusObject inputProcessNav = null;


			IKweType listType=KweInterfacesServices.getKweDictionary().findType(context,"List");

			IKweValue finalOutputValue = listType.createNonNullValue(context, null);
			IKweValue capableResourcesResult = listType.createNonNullValue(context, null);
			// The two helpers fill these separate containers, so resources and documents are not
			// mixed in one list.
			IKweValue capableDoc = listType.createNonNullValue(context, null);
			// Acquire 2. Retrieve Database objects from Ids.
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				inputProcessNav = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxidService.getOxidFromId(context, inputProcessId));
			}
			catch (Exception e)
			{
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				String typeStr = DELEKLFunctions.getType(inputProcessNav);
				IPLMDictionaryPublicClassItf dicoClass		= _dictionary.getClass(context, typeStr);
				List<List<INavBus>> oResourceRefListList= new ArrayList();
				List<List<INavBus>> oDocumentsList = new ArrayList();



				// The function-reference branch is tested first, so a type matching both kinds
				// takes this path.
				if (dicoClass.isKindOf(context, "DELFmiFunctionReference"))
				{

					// get all Resource Links from the CAdamg 
					IMBOMCapableResourceNavItf navItf = MBOMCapableResourceProvider.getMBOMCapableResourceNavItf();					
					List<INavBusObject> primaryCapableResourceStart = new ArrayList<INavBusObject>();				
					primaryCapableResourceStart.add(inputProcessNav);
					List<List<INavBusObject>> primaryCapableResourceLinkList = navItf.getPrimaryCapableResourceLinks(context, primaryCapableResourceStart);

					List<INavBusObject> primaryCapableResourceLink = primaryCapableResourceLinkList.get(0);
					List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();

					// Get only 'DELAsmProcessCanUseCnx' for Resources_occurrences

					for (int iLink = 0; iLink < primaryCapableResourceLink.size(); iLink++) {

						INavBus oNavConnection = (INavBus) primaryCapableResourceLink.get(iLink);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						// Only DELAsmProcessCanUseCnx links count. The pairing below relies on
						// resource groups and document groups coming from this same connection
						// list.
						if (resourceDicoClass.isKindOf(context, "DELAsmProcessCanUseCnx")) 
						{
							connectedResources.add((INavBusObject) primaryCapableResourceLink.get(iLink));
						}
					}

					// Kept at zero, so this test only skips the navigation calls when no
					// connection passed the filter.
					int nbLinks =   0 ;

					if (nbLinks < connectedResources.size()) 
					{

						boolean[] includeFlags = new boolean[]{false, false, false};

						List<LinkRelationInformation> resourceRefList = navItf.getResourceRefList(context,connectedResources,includeFlags);

						for (int iResources = 0; iResources < resourceRefList.size(); iResources++) {
							LinkRelationInformation oLnRlInf = (LinkRelationInformation)resourceRefList.get(iResources);
							if (oLnRlInf!=null){
								List<List<INavBusObject>> oLnRlInfConnectedList = oLnRlInf.getPointedObjects();
								List<INavBus> oLnRlInfConnectedListElemBis = new ArrayList();
								for (int j=0;j<oLnRlInfConnectedList.size();j++)
								{
									List<INavBusObject> oLnRlInfConnectedListElem = oLnRlInfConnectedList.get(j);

									// Only pointed paths of exactly one object are kept; longer or
									// empty paths are dropped. An inner list can therefore be
									// shorter than its pointed-object list, or empty.
									if (oLnRlInfConnectedListElem.size() ==1)
									{
										oLnRlInfConnectedListElemBis.add(oLnRlInfConnectedListElem.get(0));
									}

								}  
								// One inner list per non-null link information, so this list is
								// one resource group per connection. Null entries are skipped,
								// which can leave fewer groups than connections.
								oResourceRefListList.add(oLnRlInfConnectedListElemBis);								
							}
						}

						// get all doc related to connectedResources List<Objects>, dropping null entries
						List<List<INavBusObject>> documentsList = navItf.getDocumentsList(context, connectedResources);
						for (int iDoc = 0; iDoc < documentsList.size(); iDoc++) {
							List<INavBusObject> docs = documentsList.get(iDoc);
							List<INavBus> nonNullDocs = new ArrayList<INavBus>();
							for (int k = 0; k < docs.size(); k++) {
								INavBusObject docObject = (INavBusObject) docs.get(k);
								if (docObject != null) {
									nonNullDocs.add(docObject);
								}
							}
							oDocumentsList.add(nonNullDocs);
						}
					}


				}
				else if (dicoClass.isKindOf(context, "DELLmiAbstractProductionEntity")) {
					// get all Resource Links on the CAdamg 
					ICapableAllocatedRscNavItf navItf = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();

					List<INavBusObject> allocatedCapableResourceStart = new ArrayList<INavBusObject>();		
					allocatedCapableResourceStart.add(inputProcessNav);

					boolean[] includeFlags = new boolean[]{false, true, false, false, false};
					List<boolean[]> includeFlagsList = new ArrayList<boolean[]>();
					includeFlagsList.add(includeFlags);

					List<Map<String, List<INavBusObject>>> primaryCapableResourceLinkList = navItf.getAllocatedAndCapableResourceLinks(context, allocatedCapableResourceStart, includeFlagsList);

					Map<String,List<INavBusObject>> primaryCapableResourceLinkMap = new HashMap<String,List<INavBusObject>>();
					String capableResource="PrimaryCapableResource";
					List<INavBusObject> primaryCapableResourceLink = new ArrayList();
					primaryCapableResourceLinkMap = primaryCapableResourceLinkList.get(0);

					// A null or empty map leaves the list empty, so no connection is processed.
					if (primaryCapableResourceLinkMap!=null && primaryCapableResourceLinkMap.size() != 0) {
						primaryCapableResourceLink = primaryCapableResourceLinkMap.get(capableResource);
					}
					List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();

					// Get only 'DELAsmProcessCanUseCnx' for Resources_occurrences
					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceLink.size(); iCpRsc++) {
						INavBusObject oNavConnection = (INavBusObject)primaryCapableResourceLink.get(iCpRsc);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						if (resourceDicoClass.isKindOf(context, "DELAsmProcessCanUseCnx")) {
							connectedResources.add(oNavConnection);
						}		
					}

					// Kept at zero, so this test only skips the navigation calls when no
					// connection passed the filter.
					int nbConnections   = 0;


					if (nbConnections < connectedResources.size()) 
					{

						boolean[] includeRefFlags = new boolean[]{false, false, false};

						List<LinkRelationInformation> primaryCapableResourceList = navItf.getResourceRefORPathofInstList(context, connectedResources, includeRefFlags);

						for(int iCpRsc = 0; iCpRsc < primaryCapableResourceList.size(); iCpRsc++) {
							LinkRelationInformation oLnRlInf = (LinkRelationInformation)primaryCapableResourceList.get(iCpRsc);
							if (oLnRlInf!=null){
								List<List<INavBusObject>> oLnRlInfConnectedList = oLnRlInf.getPointedObjects();
								List<INavBus> oLnRlInfConnectedListElemBis = new ArrayList();
								for (int j=0;j<oLnRlInfConnectedList.size();j++)
								{
									List<INavBusObject> oLnRlInfConnectedListElem = oLnRlInfConnectedList.get(j);

									if (oLnRlInfConnectedListElem.size() ==1)
									{
										oLnRlInfConnectedListElemBis.add(oLnRlInfConnectedListElem.get(0));
									}
								}
								oResourceRefListList.add(oLnRlInfConnectedListElemBis);

							}
						}

						// get all doc related to connectedResources, dropping null entries
						List<List<INavBusObject>> documentsList = navItf.getDocumentsList(context, connectedResources);
						for (int iDoc = 0; iDoc < documentsList.size(); iDoc++) {
							List<INavBusObject> docs = documentsList.get(iDoc);
							List<INavBus> nonNullDocs = new ArrayList<INavBus>();
							for (int k = 0; k < docs.size(); k++) {
								INavBusObject docObject = (INavBusObject) docs.get(k);
								if (docObject != null) {
									nonNullDocs.add(docObject);
								}
							}
							oDocumentsList.add(nonNullDocs);
						}
					}


				}


				// Convert List<List<INavBus>> to List<List<IKweInstance>>
				if (null != oResourceRefListList && !oResourceRefListList.isEmpty() && null != oDocumentsList && !oDocumentsList.isEmpty())
				{

					IKweValue capableTargetResourceIKwValue;
					IKweValue resultDocListValue;



					if (inputProcess.getRealObject() instanceof PLMEnt && null ==_NewLWCWrapperManagement )
					{
						_logger.trace("[DELEKLFunctions_GetCapableResources]: we are in case of PLMEnt in input ");
						capableTargetResourceIKwValue = DELEKLFunctions.getIKweValueTypePLMEntListFromINavBus(context, capableResourcesResult,  oResourceRefListList); 
						resultDocListValue = getIKweValueTypePLMEntListFromINavBus(context, capableDoc, oDocumentsList);
					}
					else
					{
						_logger.trace("[DELEKLFunctions_GetCapableResources]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						capableTargetResourceIKwValue = DELEKLFunctions.getIKweValueTypeLWCListFromINavBus(context, capableResourcesResult,  oResourceRefListList); 
						resultDocListValue = getIKweValueTypeLWCListFromINavBus(context, capableDoc, oDocumentsList);
					}

					IKweList capableTargetResourceIKwList=(IKweList) capableTargetResourceIKwValue.instanceValue();
					IKweList resultDocList=(IKweList) resultDocListValue.instanceValue();

					if (null !=capableTargetResourceIKwList && null !=resultDocList) 
					{
						int nbDoc = resultDocList.GetSize();
						int nbcapableResourceTarget=capableTargetResourceIKwList.GetSize();
						// Pairing is by position, so both lists must have the same size. The
						// exception thrown here is caught by the outer handler and rethrown with
						// the generic INavBus message, so callers see that message rather than
						// this one.
						if (nbDoc==nbcapableResourceTarget) 
						{
							IKweList finalOutputList =  (IKweList) finalOutputValue.instanceValue();

							// KWE lists are 1-based. With 3 resource groups and 3 document groups,
							// the output holds 3 items, each of the form [resources, docs].
							for (int ind = 1; ind <= nbcapableResourceTarget; ind++) {
								IKweValue outputObject=listType.createNonNullValue(context, null);
								IKweValue docListGetItem = resultDocList.GetItem(ind);
								IKweInstance capableTargetResource = capableTargetResourceIKwList.GetItem(ind).instanceValue();
								IKweInstance doc = null;
								if (docListGetItem!=null) 
								{
									doc=docListGetItem.instanceValue();
								}




								IKweList outputObjectList=(IKweList) outputObject.instanceValue();
								// The resource group always goes in slot 1. The document group
								// goes in slot 2 only when present, so an item can have a single
								// entry.
								outputObjectList.InsertItem(1, _valFact.createValueFromInstance(context, capableTargetResource));
								if (doc!=null) {
									outputObjectList.InsertItem(2, _valFact.createValueFromInstance(context, doc));
								}

								IKweInstance outputObject1 = outputObject.instanceValue();
								finalOutputList.InsertItem(ind, _valFact.createValueFromInstance(context, outputObject1));


							}					

						}
						else {

							throw new KweEvaluationException("DELEKLFunctions_GetCapableResources has failed, due to incoherence between nbDoc and nbcapableResourceTarget");
						}
					}



				}
			} catch (Exception e)
			{
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			return finalOutputValue;
		}
	}

	/**
	 * OpeningFunction PPRGetPrimaryParts
	 */
	public static class DELEKLFunctions_PPRGetPrimaryParts extends IPMLOpeningFunction 
	{
		/**
		 * Read by the constructor, so changing these fields affects only instances created
		 * afterwards.
		 */
		public static String _fileName = "PPRGetPrimaryParts.plmql";
		public static boolean _returnAll = false;

		public DELEKLFunctions_PPRGetPrimaryParts() 
		{
			super(_fileName, _returnAll);
		}
	}

	/**
	 * OpeningFunction PPRGetAlternatesParts
	 */
	public static class DELEKLFunctions_PPRGetAlternatesParts extends IPMLOpeningFunction 
	{
		/**
		 * Read by the constructor, so changing these fields affects only instances created
		 * afterwards.
		 */
		public static String _fileName = "PPRGetAlternatesParts.plmql";
		public static boolean _returnAll = false;

		public DELEKLFunctions_PPRGetAlternatesParts() 
		{
			super(_fileName, _returnAll);
		}
	}




}
