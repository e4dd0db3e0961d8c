package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * EKL functions following historization links and implement links from navigation objects
 * and converting the results into EKL values.
 */
public class DELEKLFunctions {

	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
	
	private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
	
	/**
	 * This is read once when the class loads, so later changes to the environment have no effect.
	 * Null means the variable is not set.
	 */
	private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");
	
	//Factory
	private static IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();
	private static IKweDictionary _kweDico;
	
	private static boolean _debugTraces;
	private static boolean _odtLWC; 
	private static String _typePLMReference;

	public static class DELEKLFunctions_GetImplemented extends KweSignatureMethodAdapter implements IKweSignatureMethod
	{ 
		@Override
		protected IKweValue executeInternal(Object iContext, IKweValue[] iArguments) throws KweEvaluationException {

			// This stays null unless both implement links and implemented objects were found.
			IKweValue oResult = null;
			int ODT=0;

			try
			{
				if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:[Start]");
				
				// check arguments
				if (iArguments.length != 2)
				{
					// Argument 0 is the implementing nodes and argument 1 is the output list for
					// implement links.
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplemented : wrong number of inputs");
				}
				
				final Context context = (Context) iContext;
				IKweList odtList = (IKweList) iArguments[1].instanceValue();//ImplementedOutputs
				IKweType listType = _kweDico.findType(context, "List");
				IKweList nodes = (IKweList) iArguments[0].instanceValue();//ImplementingNodeOrNodes

				// store list of ids to create NavBus objects
				List<String> listOfImplementingIds =  new ArrayList<String>();
				// EKL lists are indexed from 1 to GetSize().
				for (int i=1; i <= nodes.GetSize(); i++)
				{
					IKweInstance node = nodes.GetItem(i).instanceValue();
					listOfImplementingIds.add(node.getId());
					// Only the first node decides between PLMEnt and LWC output, and that choice
					// applies to the whole result. _odtLWC set to true forces LWC even when the
					// first node is a PLMEnt.
					if (i==1) {
						if (!_odtLWC && node.getRealObject() instanceof PLMEnt) {
							ODT=1;
						}
					}
				}
				
				// create list of NavBus objects
				List<INavBus> listOfNavBus = new ArrayList<INavBus>();

				try
				{
					IOxidService oxidService = IdentificationServicesProvider.getOxidService();
					INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
					Oxid oxid;
					// Ids whose kind is neither businessobject nor connection are dropped, so
					// listOfNavBus can be shorter than the input list. If it ends up empty, null
					// is returned.
					for (int i =0; i < listOfImplementingIds.size();i++)
					{
						
						oxid = oxidService.getOxidFromId(context, listOfImplementingIds.get(i));
						INavBus navBus = null;
						if (oxid.getKind() == BaseKind.businessobject)
						{
							navBus = navBusProvider.createNavBusObject(context, oxid);
						}
						else if (oxid.getKind() == BaseKind.connection)
						{
							navBus = navBusProvider.createNavBusConnection(context, oxid);
						}

						if (navBus!=null)
							listOfNavBus.add(navBus);
					}
				} catch (CommonWebException exception)
				{
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplemented : INavBus creation has failed", exception);
				}

				// call modeler high level API
				if (!listOfNavBus.isEmpty())
				{
					ICommonImplementLinkNavigationItf cmip = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
					if(null != cmip)
					{
						
						if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Calling modeler API [Start]");
						IPLMDictionaryPublicClassItf classItfPLMIm = _dictionary.getClass(context, "RFLPLMImplementConnection");
						
						//compute type
						INavBus navBus = listOfNavBus.get(0);
						// The type is taken from the first NavBus only.
						INavBus navBusImplementing = navBus;
						String typeNav=getType(navBusImplementing);
						IKweType nodeType = _kweDico.findType(context, typeNav);
						
						// get implemented links
						List<INavBusObject> listOfImLinks = new ArrayList<INavBusObject>();
						List<List<INavBusObject>> listOfImplemendedResults = new ArrayList<List<INavBusObject>>();
						
						//if input is a PLMReference and only PLMReference
						if ((nodeType.isaKindOf(_typePLMReference)) && listOfNavBus.size()==1)
						{
							List<INavBusObject> listOfNavBusImplementing = new ArrayList<INavBusObject>(1);
							listOfNavBusImplementing.add((INavBusObject) navBusImplementing);
							List<List<INavBusObject>> res = cmip.getImplLinksFromImplementingReference(context, classItfPLMIm, listOfNavBusImplementing);
							// One input yields one result list; any other count leaves
							// listOfImLinks empty, and null is returned.
							if (res.size()==1)
								listOfImLinks.addAll(res.get(0));
						}
						else //if input is a list of instances and/or connections
						{
							List<List<INavBus>> listOfNavBusImplementings = new ArrayList<List<INavBus>>(1);
							listOfNavBusImplementings.add(listOfNavBus);
							List<List<INavBusObject>> res = cmip.getImplLinksFromPathsOfInstancesAndPortsCnxsImplementing(context, classItfPLMIm, listOfNavBusImplementings);
							if (res.size()==1)
								listOfImLinks.addAll(res.get(0));
						}
						
						// check of we have some data
						if (!listOfImLinks.isEmpty())
						{
							List<LinkRelationInformation> listOfImplementedresultsLRI = cmip.getImplementedFromListOfLinks(context,listOfImLinks,new boolean[]{false, false,false});
							
							//for each LinkRelationInformation,collecting outputs
							for (int i =0; i< listOfImplementedresultsLRI.size();i++)
							{
								// Only the first list of pointed objects from each
								// LinkRelationInformation is kept. This gives one implemented
								// group per link, in the order the links were returned.
								listOfImplemendedResults.add(listOfImplementedresultsLRI.get(i).getPointedObjects().get(0));
							}
						}
						if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Calling modeler API [End]");
						
						// check of we have some vals
						if (!listOfImLinks.isEmpty()&&!listOfImplemendedResults.isEmpty())
						{
							if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Transforming output to EKL Objects [Start]");

							//creating INavBus List of each results
							List<INavBus> imlinksNavBus = new ArrayList<INavBus>(listOfImLinks.size());
							for (INavBusObject object : listOfImLinks)
							{
								imlinksNavBus.add(object);
							}
							
							
							//Convert in PLMEnts
							IKweInstance interm = null;
							IKweValue IimValue = listType.createNonNullValue(context, null);
							
							if (ODT == 1) {
								IimValue = getIKweValueTypePLMEntFromINavBus(context,IimValue,imlinksNavBus);
							} else {
								IimValue = getIKweValueTypeLWCFromINavBus(context,IimValue,imlinksNavBus);
							}
							
							interm = IimValue.instanceValue();
							
							IKweList imLinksList = (IKweList) interm;
							for (int i =1; i<=imLinksList.GetSize(); i++){
								// The implement links are written back through the second
								// argument, which serves as an output parameter. EKL list
								// positions start at 1.
								odtList.InsertItem(i, imLinksList.GetItem(i));
							}
							
							// The return value is a list of lists, with one inner list per
							// implemented group. It is filled at position i+1 because the Java
							// index starts at 0 and EKL lists start at 1.
							oResult = listType.createNonNullValue(context, null);
							IKweList results = (IKweList) oResult.instanceValue();
							
							
							for (int i=0; i <listOfImplemendedResults.size();i++)
							{
								
								IKweValue IimplementedValue = listType.createNonNullValue(context, null);
								
								if (ODT == 1) {
									IimplementedValue = getIKweValueTypePLMEntFromINavBus(context,IimplementedValue,(List) listOfImplemendedResults.get(i));
								} else {
									IimplementedValue = getIKweValueTypeLWCFromINavBus(context,IimplementedValue,(List) listOfImplemendedResults.get(i));
								}
								
								results.InsertItem(i+1, IimplementedValue);
							}

							if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Transforming output to EKL Objects [End]");
						}
					}
				}
				if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:[End]");

			}
			catch (Exception e) 
			{
				// Every exception from the try block ends here, including the argument-count check
				// and the wrapped INavBus failure. The caller then receives null instead of an
				// error.
				e.printStackTrace();
			}
			return oResult;
		}	  	  
	}
	
	/*
	 * Method returning set of (Original reference, Original source) 
	 * regarding a set of historization link
	 * 
	 */	
	public static class DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks extends KweSignatureMethodAdapter implements IKweSignatureMethod
	{ 
		@Override
		public IKweValue executeInternal(Object iContext, IKweValue[] iArguments) throws KweEvaluationException
		{
			_logger.entry(iContext, iArguments);

			final Context context = (Context) iContext;
			
			// stays true while no target has been collected
			boolean noObjectCollected = true;

			// element
			IKweInstance iInstance = iArguments[0].instanceValue();
			String iID = iInstance.getId();
			Object iRealObject = iInstance.getRealObject();
			
			List<INavBusObject> targetINavBusObjects = null;
			List<INavBusObject> refINavBusObjects = null;
			INavBusObject sourceINavBusObject = null;
			
			//to set the ODT type in output
			IKweType kweTypeList = KweInterfacesServices.getKweDictionary().findType(context, "List");
			// The result is created before any navigation, so an empty list is returned when no
			// historization link has a target.
			IKweValue result = kweTypeList.createNonNullValue(context, null);
	
			// create to NodeBusObject started source element
			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				Oxid oxidSource = oxidService.getOxidFromId(context, iID);
				sourceINavBusObject = navBusProvider.createNavBusObject(context,oxidSource);
				
			} catch (Exception exception) { 
				exception.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", exception);
			}
			
			try {
				//only if source object is not null
				if (null!=sourceINavBusObject) {
					
					// get target of useful historization links
					List<INavBus> sourceINavBus = new ArrayList<INavBus>();
				
					sourceINavBus.add(sourceINavBusObject);
					boolean [] getCompletePart = new boolean []{false,false,false};
					
					_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: get Historization connections ");
					
					// There is a single source, so only the first entry of the returned list
					// applies to it.
					List<List<INavBusObject>> listhistolinks = HistorizationLinkRefRefNavServices.getHistorizationLinksFromSourceReferences(context,sourceINavBus);
					if (null!=listhistolinks && !listhistolinks.isEmpty()) {
						List<INavBusObject> collectedHistorizationLinks = listhistolinks.get(0);
						
						if (null!=collectedHistorizationLinks && !collectedHistorizationLinks.isEmpty()) {
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: get targets from Historization connections ");
							targetINavBusObjects = new ArrayList<INavBusObject>();
							
							List<LinkRelationInformation> colTMP = HistorizationLinkRefRefNavServices.getTargetReferencesFromListOfHistorizationLinks(context,collectedHistorizationLinks,getCompletePart);
							// Each link adds exactly one entry to targetINavBusObjects, null when
							// the link has no usable target, so index i of the targets always
							// matches index i of collectedHistorizationLinks. A target is kept
							// only when the link points to exactly one list holding exactly one
							// object.
							for (LinkRelationInformation linkRelationInformation : colTMP)
					        {
								// add informations to temporary list if target exists
					            if (linkRelationInformation != null)
					            {
									List<List<INavBusObject>> collectedTargetsList = linkRelationInformation.getPointedObjects();
									if (collectedTargetsList.size()==1 && collectedTargetsList.get(0).size()==1) {
										targetINavBusObjects.add(collectedTargetsList.get(0).get(0));
									}
									else
										targetINavBusObjects.add(null);
					            }
					            else
					            	targetINavBusObjects.add(null);
					        }
		
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: we get some target");
							
							// check if number of links and targets are equivalent
							int longueur_histlinks = collectedHistorizationLinks.size();
							int longueur_targets = targetINavBusObjects.size();
							// This check fails only when fewer or more LinkRelationInformation
							// entries come back than links were sent.
							if (longueur_histlinks!=longueur_targets) {
								throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed, due to incoherence between targets list size and historization connections list size");
							}
							
							//if nothing is found an empty list is returned

							//suppress the empty target,if any
							List<INavBusObject> targetINavBusObjectsTMP = new ArrayList<INavBusObject>();
							List<INavBusObject> sourceINavBusObjects  = new ArrayList<INavBusObject>();
							// Links and targets are filtered together so the pairs stay aligned.
							// With links [L1, L2, L3] and targets [T1, null, T3], this leaves
							// targets [T1, T3] and links [L1, L3], and the output becomes [[T1,
							// L1], [T3, L3]].
							for (int i =0; i < targetINavBusObjects.size(); i++) {
								if (null!=targetINavBusObjects.get(i)) {
									targetINavBusObjectsTMP.add(targetINavBusObjects.get(i));
									sourceINavBusObjects.add((INavBusObject) collectedHistorizationLinks.get(i));
								}
							}
							
							// just check if there is something in the list targetINavBusObjectsTMP
							if (null!=targetINavBusObjectsTMP && !targetINavBusObjectsTMP.isEmpty()) {
								noObjectCollected = false;
								// we switch the variables to continue in an identical way
								targetINavBusObjects = targetINavBusObjectsTMP;
								// From here on, refINavBusObjects holds the historization links
								// matched with their targets, not references.
								refINavBusObjects = sourceINavBusObjects;// historization connections having a target
							}
						}
					}
					
					//if nothing collected we don't go further
					//case sending to LWC no hist target
					if (null!=targetINavBusObjects && !targetINavBusObjects.isEmpty() && !noObjectCollected) {
						
						List<INavBus> tmpINavBusRef = new ArrayList<INavBus>();
						List<INavBus> tmpINavBusTarget = new ArrayList<INavBus>();
					
						tmpINavBusTarget.addAll(targetINavBusObjects);
						tmpINavBusRef.addAll(refINavBusObjects);
						
						//creating a list of value
						IKweValue amonthte = kweTypeList.createNonNullValue(context, null);
						IKweValue aref = kweTypeList.createNonNullValue(context, null);
						IKweValue aListToDo = null;
						IKweValue aListdoc = null;
						
						// GetData will depending on the Instantiation choice create PLMEnt or two sets of LWC
						if (iRealObject instanceof PLMEnt && _NewLWCWrapperManagement==null)
						{
							//Old solution based on PLMEnt objects
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: we are in case of PLMEnt in input ");
							aListToDo = getIKweValueTypePLMEntFromINavBus(context, amonthte,tmpINavBusTarget);
							aListdoc = getIKweValueTypePLMEntFromINavBus(context, aref,tmpINavBusRef);
						}
						else {
							//New solution based on LWC objects
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
							aListToDo = getIKweValueTypeLWCFromINavBus(context, amonthte,tmpINavBusTarget);// find a way to distinguish ODT/LWC
							aListdoc = getIKweValueTypeLWCFromINavBus(context, aref,tmpINavBusRef);
						}
						// test if not any problem
						IKweList list1 = (IKweList) aListToDo.instanceValue();
						IKweList list2 = (IKweList) aListdoc.instanceValue();
						if (null!=list1 && null!=list2)
						{
	
							// get sizes of both lists
							int taillelist1 = list2.GetSize();
							int taillelist2 = list1.GetSize();
	
							// check if source and target arrays are matching
							if (taillelist1!=taillelist2) {
								throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
							}
							else
							{
								IKweList listix = (IKweList) result.instanceValue();
						
								// go through list of results, and fill output pairs (target, historization connection)
								for (int i=1;i<taillelist2+1;i++) 
								{
									// Each output entry is a two-item list: the target at position
									// 1 and its historization link at position 2.
									IKweValue twoset = kweTypeList.createNonNullValue(context, null);
														
									// get entries at position i
									IKweValue IKwe2 = list2.GetItem(i);
									IKweValue IKwe1 = list1.GetItem(i);
				
									// get the instances
									IKweInstance targetInstance = IKwe1.instanceValue();
									IKweInstance linkInstance = IKwe2.instanceValue();
		
									IKweList theENT = (IKweList) twoset.instanceValue();
		
									theENT.InsertItem(1, _valFact.createValueFromInstance(context, targetInstance));
									theENT.InsertItem(2, _valFact.createValueFromInstance(context, linkInstance));
									IKweInstance twosetST = twoset.instanceValue();
		
									listix.InsertItem(i, _valFact.createValueFromInstance(context, twosetST));
								}
							}						
						}
					}
				}
			} catch (Exception exception) {
				_logger.catching(exception);
				_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed: ");
				_logger.exit();
				// Every failure in the block is rethrown wrapped, including the size-mismatch
				// exceptions. Exit is logged beforehand because the normal exit at the end is
				// skipped.
				throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed", exception);
			}
		
			_logger.exit(result);
		
			return result;
		}	  	  	  
	}
}
