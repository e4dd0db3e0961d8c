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
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DELEKLFunctions { 
	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);

	static private IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
	static private IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();

	private static boolean _debugTraces;
	private static boolean _odtLWC;
	private static String _typePLMReference;

	private static IKweDictionary _kweDico;


	/**
	 * EKL method that takes exactly two lists: the source objects first, and a list that receives
	 * the found links second. It returns the implementing objects grouped per link.
	 */
	public static class DELEKLFunctions_GetImplementing extends KweSignatureMethodAdapter implements IKweSignatureMethod {
		protected IKweValue executeInternal(Object environment, IKweValue[] parameters) throws KweEvaluationException {
			/* Result */
			IKweValue result = null;
			int isPLMEnt = 0;

			try {
				if(_debugTraces)
					System.out.println("VPLMImplementLinkEKLNav_GetImplementing:"+"[Start]");

				/* number of inputs parameters check */
				if( parameters.length != 2) {
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplementing : wrong number of inputs");
				}

				/* The context = kernel Kweinstance to access to the modeler based on service framework */
				Context vi_context = (Context) environment;

				/* second input parameter */
				IKweList parametersSourcesList = (IKweList) parameters[1].instanceValue();
				// The one "List" type used to build every output list below. _kweDico must be set
				// before the first call.
				IKweType listType = _kweDico.findType(vi_context, "List");

				/* first input parameter */
				IKweList sourcesList = (IKweList) parameters[0].instanceValue();
				List<String> sourcesIds = new ArrayList<>();
				// KWE lists are 1-based, so this runs from 1 to GetSize inclusive.
				for(int i=1;i<=sourcesList.GetSize();i++) {
					IKweInstance sourceInstance = sourcesList.GetItem(i).instanceValue();
					sourcesIds.add(sourceInstance.getId());
					// Only the first source decides the output form for the whole call: PLMEnt
					// entities, or LWC wrappers when it is not a PLMEnt. When _odtLWC is set, LWC
					// wrappers are always used.
					if(i==1) {
						if(!_odtLWC && sourceInstance.getRealObject() instanceof PLMEnt) {
							isPLMEnt=1;
						}
					}
				}

				/* conversion in INavBus*/
				List<INavBus> navBusSourcesList = new ArrayList<>();

				try {
					IOxidService oxidService = IdentificationServicesProvider.getOxidService();
					INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
					for(int i=0;i<sourcesIds.size();i++) {
						Oxid oxidSource = oxidService.getOxidFromId(vi_context, sourcesIds.get(i));
						INavBus navSource = null;
						BaseKind baseKind = oxidSource.getKind();
						// Only business objects and connections become INavBus. Any other kind is
						// dropped, so navBusSourcesList can be shorter than the source list.
						if(baseKind==BaseKind.businessobject)
							navSource = navBusProvider.createNavBusObject(vi_context, oxidSource);
						else if(baseKind==BaseKind.connection)
							navSource = navBusProvider.createNavBusConnection(vi_context, oxidSource);

						if(null!=navSource)
							navBusSourcesList.add(navSource);

					}	
				} catch (CommonWebException e) {
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplementing : " + "INavBus creation has failed", e);
				}

				/* call in modeler */
				if(!navBusSourcesList.isEmpty()) {
					ICommonImplementLinkNavigationItf vl_implementItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
					if(null!=vl_implementItf) {

						if(_debugTraces)
							System.out.println("VPLMImplementLinkEKLNav_GetImplementing:Calling modeler API"+" [Start]");

						/* get related links  */
						INavBus sourcenav = navBusSourcesList.get(0);
						String nvaBusType = getType(sourcenav);
						IKweType navBusKwType = _kweDico.findType(vi_context, nvaBusType);

						List<INavBusObject> linksInfoResult = new ArrayList<>();
						IPLMDictionaryPublicClassItf dicoClassPLMInterface = _dictionary.getClass(vi_context,"RFLPLMImplementConnection");
						List<List<INavBus>> results = new ArrayList<>();

						// A lone PLM reference is queried as an implemented reference. Several
						// sources, or any other type, are queried as one path of instances and
						// port connections.
						if(navBusKwType.isaKindOf(_typePLMReference) && navBusSourcesList.size()==1) {
							List<INavBusObject> listImplementedRef = new ArrayList<>(1);
							listImplementedRef.add((INavBusObject) sourcenav);
							List linksInfoResults = vl_implementItf.getImplLinksFromImplementedReference(vi_context, dicoClassPLMInterface, listImplementedRef);
							// One input list is sent, so only a single-entry answer is read. Any
							// other size leaves linksInfoResult empty and the result null.
							if(linksInfoResults.size()==1) {
								linksInfoResult.addAll((Collection<INavBusObject>) linksInfoResults.get(0));
							}
						}else {
							List<List<INavBus>> pathsInstances = new ArrayList<>(1);
							pathsInstances.add(navBusSourcesList);
							List linksInfoResults = vl_implementItf.getImplLinksFromPathsOfInstancesAndPortsCnxsImplemented(vi_context, dicoClassPLMInterface, pathsInstances);
							if(linksInfoResults.size()==1) {
								linksInfoResult.addAll((Collection<INavBusObject>) linksInfoResults.get(0));
							}
						}
						
						/* get implementing objects from links  */
						if(!linksInfoResult.isEmpty()) {
							List implementedInfoResults = vl_implementItf.getImplementingFromListOfLinks(vi_context, linksInfoResult,new boolean[] {false,false,false});

							for(int i = 0;i<implementedInfoResults.size();i++) {
								// Only the first pointed-object list of each link is kept, so
								// results stays aligned one-to-one with the returned link
								// information.
								results.add((List<INavBus>) ((LinkRelationInformation) implementedInfoResults.get(i)).getPointedObjects().get(0));
							}	
						}

						if(_debugTraces)
							System.out.println("VPLMImplementLinkEKLNav_GetImplementing:Calling modeler API"+" [End]");

						/* sucess */
						if(!linksInfoResult.isEmpty()&& !results.isEmpty()) {

							if(_debugTraces)
								System.out.println("VPLMImplementLinkEKLNav_GetImplementing:Transforming output to EKL Objects [Start]");

							/* build the answer list of links */

							List<INavBus> listLink = new ArrayList<INavBus>(linksInfoResult.size());
							for (INavBusObject element : linksInfoResult) {
								INavBus element1 = element;
								listLink.add(element1);
							}

							// The links are written into the caller's second argument at positions
							// 1..n. This is a side output next to the returned value.
							IKweValue parametersSourcesListLink = listType.createNonNullValue(vi_context, null);
							IKweValue entryValue;
							if(isPLMEnt==1)
								entryValue = getIKweValueTypePLMEntFromINavBus(vi_context, parametersSourcesListLink, listLink);
							else
								entryValue = getIKweValueTypeLWCFromINavBus(vi_context, parametersSourcesListLink, listLink);

							// The converter may skip entries, so the copy uses the size of the
							// converted list, not the size of listLink.
							IKweList parametersSourcesListValues = (IKweList) entryValue.instanceValue();
							int sizeParametersSourcesListLink =(int) parametersSourcesListValues.GetSize();
							for(int ind=0;ind<sizeParametersSourcesListLink;ind++) {
								parametersSourcesList.InsertItem(ind+1, parametersSourcesListValues.GetItem(ind+1));
							}


							/* compute output result - the implementing objects related to input links */
							result = listType.createNonNullValue(vi_context, null);
							IKweList resultList = (IKweList) result.instanceValue();

							// The result is a list of lists with one inner list per link entry,
							// placed at 1-based position i+1.
							for (int i = 0; i < results.size(); i++) {
								IKweValue listImplementObjects = listType.createNonNullValue(vi_context, null);
								if(isPLMEnt==1)
									listImplementObjects = getIKweValueTypePLMEntFromINavBus(vi_context, listImplementObjects, results.get(i));
								else
									listImplementObjects = getIKweValueTypeLWCFromINavBus(vi_context, listImplementObjects, results.get(i));
								resultList.InsertItem(i+1, listImplementObjects);
							}

							if(_debugTraces)
								System.out.println("VPLMImplementLinkEKLNav_GetImplementing:Transforming output to EKL Objects [End]");

						}
					}
				}

				if(_debugTraces)
					System.out.println("VPLMImplementLinkEKLNav_GetImplementing:"+"[End]");
			} catch (Exception exc) {
				exc.printStackTrace();
			}

			// This is null when no source converts to an INavBus, no implement-link interface is
			// available, or no links or implementing objects are found.
			return result;
		}
	}

	/**
	 * Converts navigation objects into PLMEnt values appended at 1-based positions. Business
	 * objects that no longer exist are skipped; connections are always kept. The output order
	 * follows what M1ID2PLMID returns.
	 */
	private static IKweValue getIKweValueTypePLMEntFromINavBus(Context i_context,IKweValue result,List<INavBus> inputs) throws KweEvaluationException{
		IKweList resultsList = (IKweList) result.instanceValue();
		_logger.trace("[getIKweValueTypePLMEntFromINavBus]: we are in case of PLMEnt in input ");
		List<String> ids = new ArrayList<>();
		List<PLMEnt> plmEnts = new ArrayList<>();
		/* get input object id */
		for(int ii=0;ii<inputs.size();ii++) {
			INavBus inputBus = inputs.get(ii);
			String id = ((IOxIdentifiable) inputBus).getOxid().getId();
			_logger.debug("[getIKweValueTypePLMEntFromINavBus]: PID source:  ",id);
			/* input object id is filtered*/
			if(inputBus instanceof INavBusObject) {
				// Any failure while checking existence counts as "does not exist", so the object
				// is simply skipped.
				try {
					BusinessObject businessObject = new BusinessObject(id);
					if(businessObject.exists(i_context)) {
						ids.add(id);
					}
				}catch(Exception e) {}
			}else {
				ids.add(id);	
			}
		}

		try {
			/* compute PLMIDs and PLMENts */
			List<PLMID> plmIds = PLMCoreServices.M1ID2PLMID(i_context, ids, 2);
			int i = 0;

			/* fill kwe list of sources */
			for(PLMID plmId : plmIds) {
				PLMEnt ent = new PLMEnt(i_context, plmId);
				_logger.debug("[getIKweValueTypePLMEntFromINavBus]: fill output with IKweInstance sources: ",ent);
				i++;
				resultsList.InsertItem(i, _valFact.createValueFromInstance(i_context, ent));
			}	
			return result;

		}catch(Exception e) {
			_logger.catching(e);
			_logger.trace("[getIKweValueTypePLMEntFromINavBus]: getIKweValueTypeLWCFromINavBus has failed: ");
			_logger.exit();
			throw new KweEvaluationException("getIKweValueTypePLMEntFromINavBus has failed", e);
		}
	}
	
	/**
	 * Grouped form of the PLMEnt conversion. Ids are gathered into one flat list for a single
	 * M1ID2PLMID call, and mapInputsIndex remembers where each surviving item sits in that list.
	 */
	private static IKweValue getIKweValueTypePLMEntListFromINavBus(Context i_context,IKweValue result,List<List<INavBus>> inputs) throws KweEvaluationException{
		IKweList resultsList = (IKweList) result.instanceValue();
		_logger.trace("[getIKweValueTypePLMEntListFromINavBus]: we are in case of PLMEnt in input ");
		Map<String,Integer> mapInputsIndex = new HashMap<>();
		List<String> ids = new ArrayList<>();
		List<PLMEnt> plmEnts = new ArrayList<>();
		int j=0;
		/* get input object id */
		for(int ii=0;ii<inputs.size();ii++) {
			List<INavBus> inputSingleList = inputs.get(ii);
			for(int jj=0;jj<inputSingleList.size();jj++) {
				INavBus inputBus = inputSingleList.get(jj);
				String id = ((IOxIdentifiable) inputBus).getOxid().getId();
				_logger.debug("[getIKweValueTypePLMEntListFromINavBus]: PID source:  ",id);
				/* input object id is filtered*/
				if(inputBus instanceof INavBusObject) {
					try {
						BusinessObject businessObject = new BusinessObject(id);
						if(businessObject.exists(i_context)) {
							ids.add(id);
							// The key joins the group index and the item index with an underscore
							// so that "1_11" and "11_1" stay distinct. For example, with groups
							// [[a,b],[c]] and b missing, ids is [a,c] and the map is {"0_0":0,
							// "1_0":1}.
							mapInputsIndex.put(Integer.toString(ii)+"_"+Integer.toString(jj), j);
							j++;
						}
					}catch(Exception e) {}
				}else{
					ids.add(id);
					mapInputsIndex.put(Integer.toString(ii)+"_"+Integer.toString(jj), j);
					j++;
				}
			}
		}

		try {
			/* compute PLMIDs and PLMENts */
			List<PLMID> plmIds = PLMCoreServices.M1ID2PLMID(i_context, ids, 2);
			int i=0;
			for(int ii=0;ii<inputs.size();ii++) {
				// Each input group gets its own fresh list, even when none of its items survive.
				// This keeps outer position ii+1 matched to group ii.
				IKweValue singleValue = KweInterfacesServices.getKweDictionary().findType(i_context,"List").createNonNullValue(i_context, null);
				IKweList singleResultsList = (IKweList) singleValue.instanceValue();
				IKweInstance instanceSingleResultsList= singleValue.instanceValue();
				List<INavBus> inputSingleList = inputs.get(ii);
				int l=0;

				/* fill kwe list of sources */
				for(int jj=0;jj<inputSingleList.size();jj++) {
					String key = Integer.toString(ii)+"_"+Integer.toString(jj);
					if(mapInputsIndex.containsKey(key)) {
						// The flat index is valid only if M1ID2PLMID returns one PLMID per id, in
						// the same order as ids.
						PLMID plmId = plmIds.get(mapInputsIndex.get(key));
						PLMEnt ent = new PLMEnt(i_context, plmId);
						_logger.debug("[getIKweValueTypePLMEntListFromINavBus]: fill output with IKweInstance sources: ",ent);
						l++;
						singleResultsList.InsertItem(l, _valFact.createValueFromInstance(i_context, ent));
					}
				}
				
				i++;
				resultsList.InsertItem(i, _valFact.createValueFromInstance(i_context, instanceSingleResultsList));
			}	
			return result;

		}catch(Exception e) {
			_logger.catching(e);
			_logger.trace("[getIKweValueTypePLMEntListFromINavBus]: getIKweValueTypeLWCFromINavBus has failed: ");
			_logger.exit();
			throw new KweEvaluationException("getIKweValueTypePLMEntListFromINavBus has failed", e);
		}
	}





	/**
	 * Throws instead of returning null when the bus is null or carries no Oxid.
	 */
	private static Oxid getOxid(INavBus i_bus) throws CommonWebException {
		Oxid vl_oxid = null;
		if (null != i_bus) {
			if (i_bus instanceof IOxIdentifiable) {
				IOxIdentifiable vl_ident = (IOxIdentifiable) i_bus;
				vl_oxid = vl_ident.getOxid();
			}
		}
		if (null == vl_oxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return vl_oxid;
	}
	
	private static String getType(INavBus i_bus) throws CommonWebException {
		return getOxid(i_bus).getType();
	}
	

	/**
	 * Objects and connections are converted in two batches, then put back in input order. Nulls
	 * and missing business objects get no entry.
	 */
	private static IKweValue getIKweValueTypeLWCFromINavBus(Context context,IKweValue result,List<INavBus> inputs) throws KweEvaluationException{
		IKweList resultsList = (IKweList) result.instanceValue();
		if(_debugTraces)
			System.out.println("[getIKweValueTypeLWCFromINavBus]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");

		try {
			IMdConvertServices convertServices = MdConvertServicesProvider.getConvertServices();
			List<IKweInstance> instances = new ArrayList<>();
			List<IKweInstance> objectInstances = new ArrayList<>();
			List<IKweInstance> relInstances = new ArrayList<>();
			List<INavBusObject> navObjects = new ArrayList<>();
			List<INavBusConnection> navconnections = new ArrayList<>();

			for (INavBus inputsObject : inputs) {
				if(inputsObject != null && inputsObject instanceof INavBusObject) {
					BusinessObject businessObject = new BusinessObject(((IOxIdentifiable) inputsObject).getOxid().getId());
					if(businessObject.exists(context)) {
						navObjects.add((INavBusObject) inputsObject);
					}
				}else if (inputsObject != null && inputsObject instanceof INavBusConnection) {
					navconnections.add((INavBusConnection) inputsObject);
				}
			}
			if(!navObjects.isEmpty()) {
				objectInstances = convertServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(context,navObjects);
				instances.addAll(objectInstances);
			}
			if(!navconnections.isEmpty()) {
				relInstances = convertServices.convertINavBusConnectionsInLWCKweKernelObjectWrappers(context,navconnections);
				instances.addAll(relInstances);
			}

			for(int ii=0;ii<inputs.size();ii++) {
				IKweInstance instance = null;
				INavBus inputsObject = inputs.get(ii);
				if(inputsObject instanceof INavBusObject) {
					// The lookup relies on INavBus equality and on the converter returning one
					// instance per input, in the same order.
					int index = navObjects.indexOf((INavBusObject) inputsObject);
					if(index>=0)	instance = objectInstances.get(index);
				}else if(inputsObject instanceof INavBusConnection) {
					int index = navconnections.indexOf((INavBusConnection) inputsObject);
					if(index>=0) instance = relInstances.get(index);
				}
				if(instance != null) {
					if(_debugTraces)
						System.out.println("[getIKweValueTypeLWCFromINavBus]: fill output with IKweInstance sources: "+instance);
					resultsList.InsertItem(ii+1, _valFact.createValueFromInstance(context, instance));
				}

			}
			return result;

		}catch(Exception e) {
			if(_debugTraces)
				System.out.println("[getIKweValueTypeLWCFromINavBus]: getIKweValueTypeLWCFromINavBus has failed: ");
			throw new KweEvaluationException("getIKweValueTypeLWCFromINavBus has failed", e);

		}
	}
	
	/**
	 * Grouped form of the LWC conversion. Anything that is not a business object goes down the
	 * connection branch, and both kinds keep their own flat index maps.
	 */
	private static IKweValue getIKweValueTypeLWCListFromINavBus(Context context,IKweValue result,List<List<INavBus>> inputs) throws KweEvaluationException{
		IKweList resultsList = (IKweList) result.instanceValue();
		_logger.trace("[getIKweValueTypeLWCListFromINavBus]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");

		try {
			IMdConvertServices convertServices = MdConvertServicesProvider.getConvertServices();

			Map<String,Integer> mapInputsObjectIndex = new HashMap<>();
			Map<String,Integer> mapInputsRelIndex = new HashMap<>();

			List<IKweInstance> instances = new ArrayList<>();
			List<IKweInstance> objectInstances = new ArrayList<>();
			List<IKweInstance> relInstances = new ArrayList<>();
			List<INavBusObject> navObjects = new ArrayList<>();
			List<INavBusConnection> navconnections = new ArrayList<>();

			int o=0;
			int r=0;

			for(int ii=0;ii<inputs.size();ii++) {
				List<INavBus> inputSingleList = inputs.get(ii);
				for(int jj=0;jj<inputSingleList.size();jj++) {
					INavBus inputsObject = inputSingleList.get(jj);
					String key = Integer.toString(ii)+"_"+Integer.toString(jj);
					if(inputsObject != null && inputsObject instanceof INavBusObject) {
						BusinessObject businessObject = new BusinessObject(((IOxIdentifiable) inputsObject).getOxid().getId());
						if(businessObject.exists(context)) {
							navObjects.add((INavBusObject) inputsObject);
							mapInputsObjectIndex.put(key, o);
							o++;
						}
					} else {
						navconnections.add((INavBusConnection) inputsObject);
						mapInputsRelIndex.put(key, r);
						r++;
					}
				}
			}


			if(!navObjects.isEmpty()) {
				objectInstances = convertServices.convertINavBusObjectsInLWCKweKernelObjectWrappers(context,navObjects);
			}
			if(!navconnections.isEmpty()) {
				relInstances = convertServices.convertINavBusConnectionsInLWCKweKernelObjectWrappers(context,navconnections);
			}

			int i=0;
			for(int ii=0;ii<inputs.size();ii++) {
				// A new inner list is made per group, so empty groups still take a slot in the
				// outer list.
				IKweValue singleValue = KweInterfacesServices.getKweDictionary().findType(context,"List").createNonNullValue(context, null);
				IKweList singleResultsList = (IKweList) singleValue.instanceValue();
				List<INavBus> inputSingleList = inputs.get(ii);
				int l=0;
				for(int jj=0;jj<inputSingleList.size();jj++) {
					String key = Integer.toString(ii)+"_"+Integer.toString(jj);
					if(mapInputsObjectIndex.containsKey(key)) {
						IKweInstance instance = objectInstances.get(mapInputsObjectIndex.get(key));
						_logger.debug("[getIKweValueTypeLWCListFromINavBus]: fill output with IKweInstance sources: ", instance);
						l++;
						singleResultsList.InsertItem(l, _valFact.createValueFromInstance(context, instance));
					}else if(mapInputsRelIndex.containsKey(key)) {
						IKweInstance instance = relInstances.get(mapInputsRelIndex.get(key));
						_logger.debug("[getIKweValueTypeLWCListFromINavBus]: fill output with IKweInstance sources: ", instance);
						l++;
						singleResultsList.InsertItem(l, _valFact.createValueFromInstance(context, instance));
					}
				}
				i++;
				IKweInstance instance = singleValue.instanceValue();
				resultsList.InsertItem(i, _valFact.createValueFromInstance(context, instance));
			}
			return result;

		}catch(Exception e) {
			_logger.catching(e);
			_logger.trace("[getIKweValueTypeLWCListFromINavBus]: getIKweValueTypeLWCFromINavBus has failed: ");
			_logger.exit();
			throw new KweEvaluationException("getIKweValueTypeLWCListFromINavBus has failed", e);

		}
	}
	

	/**
	 * Matches by Oxid id rather than object identity, and stops at the first hit. An empty list
	 * gives false.
	 */
	private static boolean contains(List<INavBus> listObj,INavBus element) {
		boolean result = false;
		String id = ((IOxIdentifiable) element).getOxid().getId();
		int size = listObj.size();
		for(int i=0;i<size && !result;i++) {
			String id2 = ((IOxIdentifiable) listObj.get(i)).getOxid().getId();
			if(id2.equals(id)) {
				result = true;
			}
		}
		return result;
	}

}
