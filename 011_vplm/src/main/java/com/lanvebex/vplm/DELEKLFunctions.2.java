package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.resource.itf.IVPLMRscImplLinkNav;
import com.lanvebex.platform.model.resource.services.IVPLMRscImplLinkProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DELEKLFunctions {

	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
	/**
	 * Any value of this environment variable, even an empty one, forces the LWC wrapping branch in
	 * every function below. PLMEnt wrapping is used only when it is unset. It is read once, when
	 * the class loads.
	 */
	private static String  _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");
	/**
	 * The dictionary is obtained once, at class load, and shared by all calls.
	 */
	private static IPLMDictionaryPublicItf _dictionary= new IPLMDictionaryPublicFactory().getDictionary();
	
	public static class DELEKLFunctions_GetExecutingResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			// This may be null. In that case no process scope is built and no path is filtered by
			// it.
			IKweInstance inSceg = argv[0].instanceValue();//process scope
			IKweList resources = (IKweList) argv[1].instanceValue();

			boolean isProcessScopeokay = true;
			boolean isPLMEntInput = false;

			INavBusObject processScope = null;
			List<INavBusConnection> resourcesOccurIN = new ArrayList<INavBusConnection>();

			// This starts as an empty, non-null List. Every path that finds nothing therefore
			// returns an empty list, never null.
			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();

				// create navbusobject from id
				if(null!=inSceg)
					processScope=navBusProvider.createNavBusObject(ctx, oxidService.getOxidFromId(ctx, inSceg.getId()));

				isProcessScopeokay = true;
				int resizeList= resources.GetSize();

				if(null!=resources && resizeList>0)
				{			
					// KWE lists are indexed from 1, so the loop runs from 1 to GetSize inclusive.
					int i=1;
					IKweValue nextValue =null;
					IKweInstance nextInem = null;
					while (i<=resizeList)
					{
						nextValue = resources.GetItem(i);
						if(null!=nextValue)
						{
							nextInem = nextValue.instanceValue();
							// A single PLMEnt item anywhere in the list is enough to switch the
							// whole result to PLMEnt wrapping.
							if(nextInem instanceof PLMEnt)
								isPLMEntInput = true;
							if(null!=nextInem)
							{
								INavBusConnection connection = navBusProvider.createNavBusConnection(ctx, oxidService.getOxidFromId(ctx, nextInem.getId()));
								resourcesOccurIN.add(connection);
							}
							else isProcessScopeokay =false;
						}
						else isProcessScopeokay = false;
						i++;
					}
				}
				// If any list item or its instance is null, the whole collected list is dropped.
				// The function then returns an empty list rather than a partial result.
				if(!isProcessScopeokay )
					//make it empty to avoid problems regarding null
					resourcesOccurIN.removeAll(resourcesOccurIN);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while resolving ids is reported as this one exception, whether it
				// comes from the process scope or from a resource.
				_logger.trace("[DELEKLFunctions_GetExecutingResource]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException(
						"INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", e);
			}

			try 
			{
				if(!resourcesOccurIN.isEmpty())
				{
					IVPLMRscImplLinkNav vplmRscImplLinkNavImpl = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();
					List<List<? extends INavBus>> inputParam = new ArrayList<List<? extends INavBus>>();
					List<? extends INavBus> inputList = resourcesOccurIN;
					inputParam.add(inputList);

					List<INavBus> rscOID=new ArrayList<INavBus>();

					List<List<INavBusObject>> theOutputRsc = vplmRscImplLinkNavImpl.getLinksFromPathOfInstancesOfImplemented(ctx, inputParam);

					Iterator<List<INavBusObject>> itRsc=theOutputRsc.iterator();

					while(itRsc.hasNext())
					{
						List<INavBusObject> crt=itRsc.next();
						for(INavBusObject elem: crt)
							if(!contains(rscOID, elem))
								rscOID.add(elem);
					}

					if(!rscOID.isEmpty())
					{
						List<INavBusObject> rscObjectStable = new ArrayList<INavBusObject>();
						// rscOID only ever receives elements taken from lists of INavBusObject, so
						// this cast cannot fail.
						Iterator<INavBus> ytintit = rscOID.iterator();
						while(ytintit.hasNext())
							rscObjectStable.add((INavBusObject)ytintit.next());

						// This receives the deduplicated links. The flags array is passed
						// unchanged from here.
						List<LinkRelationInformation>returnLinkObjectScoping = vplmRscImplLinkNavImpl.getImplementingWhoRscFromLinks(ctx, rscObjectStable, new boolean[] { true, false });
						List<List<INavBus>>r = new ArrayList<List<INavBus>>();

						for (LinkRelationInformation rel : returnLinkObjectScoping) { 
							List<INavBus> l=new ArrayList<INavBus>();
							if(null!=rel)
							{
								List<Boolean> statusIsSolved = rel.getStatusIsSolved();
								List<List<INavBus>> pointedObj = rel.getPointedObjects();

								int statusIsSolvedSize=statusIsSolved.size();

								// The solved statuses and pointed objects are parallel lists. A
								// length mismatch aborts the whole call instead of skipping this
								// relation.
								if(statusIsSolvedSize!=pointedObj.size())
								{
									_logger.trace("[DELEKLFunctions_GetExecutingResource]: issue while getting who resource");
									throw new KweEvaluationException("issue while getting who resource");
								}

								// This flag covers a single relation. Once it turns false it stays
								// false for that relation, and the list built for it is cleared at
								// the end. Each relation thus contributes all of its paths or
								// none.
								Boolean rscIsInput=true;
								String inSCGComesFromSCE= "";
								if(processScope!=null)inSCGComesFromSCE=((IOxIdentifiable)processScope).getOxid().getId();

								for (int j = 0; j < statusIsSolvedSize; j++) { 
									if(statusIsSolved.get(j)&& rscIsInput) 
									{ 
										for ( List<INavBus> navB : pointedObj) { 
											// the first connection of each path must come from the process scope
											int count=0;
											for (INavBus valueObject : navB) { 
												if(valueObject != null && valueObject instanceof INavBusConnection && rscIsInput) { 

													// Only the first element of each path is compared
													// with the process scope. If that connection has no
													// from object, its id stays empty and the check
													// passes. With no process scope, no path is
													// filtered.
													if(count==0 && processScope!=null)
													{
														INavBusObject fromObj = ((INavBusConnection)valueObject).getFrom();
														String fromObject="";
														if(null!=fromObj)fromObject=((IOxIdentifiable)fromObj).getOxid().getId();
														if(!fromObject.equals("") && !fromObject.equals(inSCGComesFromSCE))
														{
															rscIsInput=false;
														}
													}

													if(rscIsInput)
														l.add(valueObject);
												} 
												else rscIsInput=false;
												count++;
											} 
										} 
									} 
									else rscIsInput=false;
								} 

								if(!rscIsInput)
									l.removeAll(l);
							}
							if(null!=l && !l.isEmpty()) r.add(l);
						}

						if(null!=r && !r.isEmpty())
						{
							// PLMEnt output needs both PLMEnt input and the environment variable
							// unset. Otherwise the LWC list form is built.
							if(isPLMEntInput && _NewLWCWrapperManagement == null) {
								_logger.trace("[DELEKLFunctions_GetExecutingResource]: we are in case of PLMEnt in input ");
								sceOcc = getIKweValueTypePLMEntListFromINavBus(ctx, sceOcc, r);		
							} else {
								_logger.trace("[DELEKLFunctions_GetExecutingResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
								sceOcc = getIKweValueTypeLWCListFromINavBus(ctx, sceOcc, r);
							}
						}
					}
				}
			} catch (Exception e) {
				// This also catches the KweEvaluationException thrown above for a size mismatch.
				// Callers then see it wrapped inside a second exception.
				_logger.catching(e);
				_logger.trace(
						"[DELEKLFunctions_GetExecutingResource]: DELEKLFunctions_GetExecutingResource has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetExecutingResource has failed", e);
			}
			_logger.exit(sceOcc);
			return sceOcc;
		}
	}
	/**
	 * These opening functions differ only in the query file they pass and a returnAll of false.
	 * The fields are public, static and non-final, so reassigning them changes what every later
	 * instance uses.
	 */
	public static class DELEKLFunctions_GetProcessOutputs extends IPMLOpeningFunction {
		public static String _fileName = "DELFmiFunctionReference_ProcessOutputs.plmql";
		public static boolean _returnAll = false;
		public DELEKLFunctions_GetProcessOutputs() { 
			super(_fileName, _returnAll);
		}				
	}
	public static class DELEKLFunctions_GetProductScopesFromProcess extends IPMLOpeningFunction {		
		public static String _fileName = "DELFmiFunctionReference_ProductScope.plmql";
		public static boolean _returnAll = false;
		public DELEKLFunctions_GetProductScopesFromProcess() { 
			super(_fileName, _returnAll);
		}				
	}
	
	public static class DELEKLFunctions_GetPartScopesFromProcess extends IPMLOpeningFunction {		
		public static String _fileName = "DELFmiFunctionReference_PartScope.plmql";
		public static boolean _returnAll = false;
		public	DELEKLFunctions_GetPartScopesFromProcess() { 
			super(_fileName, _returnAll);
		}				
	}
	public static class DELEKLFunctions_GetSystemScopesFromProcess extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			IKweInstance inSceg = argv[0].instanceValue();//process
			// Unlike GetExecutingResource, this has no null guard. A null first argument fails
			// here, outside any try block.
			String inSCEID = inSceg.getId() ;
			Object inSceDELIMEM = inSceg.getRealObject(); 

			INavBusObject processScope = null;

			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();


				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				processScope=navBusProvider.createNavBusObject(ctx, oxidService.getOxidFromId(ctx, inSCEID));
			} catch (Exception e) {
				e.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException(
						"INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try 
			{
				List<INavBusObject> partResult = new ArrayList<INavBusObject>();
				List<INavBus> partResultOID = new ArrayList<INavBus>();
				List<? extends INavBusObject> inputList2 = new ArrayList<INavBusObject>();
				((List<INavBusObject>)inputList2).add(processScope);

				ICommonImplementLinkNavigationItf commonImplLinkNavImpl = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

				// This follows links from the implemented side. GetProcessScopesFromSystem is
				// identical except that it starts from the implementing side and resolves the
				// implemented ends.
				List<List<INavBusObject>> connectionList=commonImplLinkNavImpl.getImplLinksFromImplementedReference(ctx, _dictionary.getClass(ctx, "RFLPLMImplementConnection"), inputList2);			

				Iterator<List<INavBusObject>> yjk=connectionList.iterator();
				while(yjk.hasNext()){
					List<INavBusObject> yjkcrt = yjk.next();
					for ( INavBusObject jkNavBusObject : yjkcrt )
					{
						if(null != jkNavBusObject) partResult.add(jkNavBusObject);
					}
				}

				if(null!=partResult && !partResult.isEmpty())
				{
					// The raw List cast is needed to treat the result as a list of
					// LinkRelationInformation.
					List<LinkRelationInformation> returnLinkObjectScoping = (List) commonImplLinkNavImpl.getImplementingFromListOfLinks(ctx, partResult, new boolean[] { true, false, false });
					for (LinkRelationInformation rel : returnLinkObjectScoping) { 
						if(null != rel) {
							List<Boolean> statusIsSolved = rel.getStatusIsSolved();
							List<List<INavBus>> pointedObj = rel.getPointedObjects();


							int statusIsSolvedSize=statusIsSolved.size();
							if(statusIsSolvedSize!=pointedObj.size())
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: issue while getting systems scoping from connections");
								throw new KweEvaluationException(
										"issue while getting systems scoping from connections");
							}

							for (int j = 0; j < statusIsSolvedSize; j++) { 
								if(statusIsSolved.get(j)) 
								{ 
									for ( List<INavBus> navB : pointedObj) { 
										// Only paths of exactly one element are kept. Longer paths
										// are skipped silently, and repeated objects are not
										// removed from the result.
										if (navB.size()==1) { 
											INavBus valueObject = navB.get(0); 
											if(valueObject != null	&& valueObject instanceof INavBusObject) { 
												partResultOID.add(valueObject);
											} 
										} 		
									} 
								} 
							}
						}
					}
				}

				_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: we get some scopes");
				if(null!=partResultOID && !partResultOID.isEmpty()){
					// The wrapping is chosen from the input's real object, not from the objects
					// found.
					if(inSceDELIMEM instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: we are in case of PLMEnt in input ");
						sceOcc = getIKweValueTypePLMEntFromINavBus(ctx, sceOcc, partResultOID);			

					} else {
						_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						sceOcc = getIKweValueTypeLWCFromINavBus(ctx, sceOcc, partResultOID);
					}        		
				}
			} catch (Exception e) {
				_logger.catching(e);
				_logger.trace(
						"[DELEKLFunctions_GetSystemScopesFromProcess]: DELEKLFunctions_GetSystemScopesFromProcess has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetSystemScopesFromProcess has failed", e);
			}
			_logger.exit(sceOcc);
			return sceOcc;
		} 	
	}
	public static class DELEKLFunctions_GetProcessScopesFromSystem extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			IKweInstance inSceg = argv[0].instanceValue();
			String inSCEID = inSceg.getId() ;
			Object inSceDELIMEM = inSceg.getRealObject(); 

			INavBusObject processScope = null;

			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();


				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				processScope=navBusProvider.createNavBusObject(ctx, oxidService.getOxidFromId(ctx, inSCEID));
			} catch (Exception e) {
				e.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException(
						"INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try 
			{
				List<INavBusObject> partResult = new ArrayList<INavBusObject>();
				List<INavBus> partResultOID = new ArrayList<INavBus>();
				List<? extends INavBusObject> inputList2 = new ArrayList<INavBusObject>();
				((List<INavBusObject>)inputList2).add(processScope);

				ICommonImplementLinkNavigationItf commonImplLinkNavImpl = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

				// This is the implementing-side lookup, mirroring GetSystemScopesFromProcess.
				List<List<INavBusObject>> connectionList=commonImplLinkNavImpl.getImplLinksFromImplementingReference(ctx, _dictionary.getClass(ctx, "RFLPLMImplementConnection"), inputList2);			

				Iterator<List<INavBusObject>> yjk=connectionList.iterator();
				while(yjk.hasNext()){
					List<INavBusObject> yjkcrt = yjk.next();
					for ( INavBusObject jkNavBusObject : yjkcrt )
					{
						if(null != jkNavBusObject) partResult.add(jkNavBusObject);
					}
				}

				if(null!=partResult && !partResult.isEmpty())
				{
					List<LinkRelationInformation> returnLinkObjectScoping = (List) commonImplLinkNavImpl.getImplementedFromListOfLinks(ctx, partResult, new boolean[] { true, false, false });
					for (LinkRelationInformation rel : returnLinkObjectScoping) { 
						if(null != rel) {
							List<Boolean> statusIsSolved = rel.getStatusIsSolved();
							List<List<INavBus>> pointedObj = rel.getPointedObjects();


							int statusIsSolvedSize=statusIsSolved.size();
							if(statusIsSolvedSize!=pointedObj.size())
							{
								_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: issue while getting systems scoping from connections");
								throw new KweEvaluationException(
										"issue while getting systems scoping from connections");
							}

							for (int j = 0; j < statusIsSolvedSize; j++) { 
								if(statusIsSolved.get(j)) 
								{ 
									for ( List<INavBus> navB : pointedObj) { 
										// As in the system lookup, only single-element paths are
										// kept, and no duplicates are removed.
										if (navB.size()==1) { 
											INavBus valueObject = navB.get(0); 
											if(valueObject != null	&& valueObject instanceof INavBusObject) { 
												partResultOID.add(valueObject);
											} 
										} 		
									} 
								} 
							}
						}
					}
				}

				_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: we get some scopes");
				if(null!=partResultOID && !partResultOID.isEmpty()){
					if(inSceDELIMEM instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: we are in case of PLMEnt in input ");
						sceOcc = getIKweValueTypePLMEntFromINavBus(ctx, sceOcc, partResultOID);			

					} else {
						_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						sceOcc = getIKweValueTypeLWCFromINavBus(ctx, sceOcc, partResultOID);
					}        		
				}
			} catch (Exception e) {
				_logger.catching(e);
				_logger.trace(
						"[DELEKLFunctions_GetSystemScopesFromProcess]: DELEKLFunctions_GetSystemScopesFromProcess has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetSystemScopesFromProcess has failed", e);
			}
			_logger.exit(sceOcc);
			return sceOcc;
		} 	
	}
	public static class DELEKLFunctions_GetResourceScopes extends IPMLOpeningFunction {
		public static String _fileName = "DELLmiProductionSystemReference_ResourceScopes.plmql";
		public static boolean _returnAll = false;
		public DELEKLFunctions_GetResourceScopes() { 
			super(_fileName, _returnAll);
		}				
	}
	public static class DELEKLFunctions_GetMaterializationLinks extends IPMLOpeningFunction {
		public static String _fileName = "VPMReference_MaterializationLinks.plmql";
		public static boolean _returnAll = false;
		public DELEKLFunctions_GetMaterializationLinks() { 
			super(_fileName, _returnAll);
		}				
	}
	public static class DELEKLFunctions_GetProcessScopesFromProduct extends IPMLOpeningFunction {
		public static String _fileName = "VPMReference_ProcessScopes.plmql";
		public static boolean _returnAll = false;
		public DELEKLFunctions_GetProcessScopesFromProduct() { 
			super(_fileName, _returnAll);
		}				
	}
	
}
