/*
 * Implements EKL functions that navigate PLM relations (implement links, capable and candidate
 * resource links, manufacturing alternates, historization links, MBOM output connections and
 * product flows) and return the results as EKL lists. Script-backed functions are
 * IPMLOpeningFunction subclasses that only bind a .plmql file name. Each signature method instead
 * turns input ids into Oxids, builds INavBusObject or INavBusConnection handles, calls a modeler
 * navigation service and filters the LinkRelationInformation answers by solved status and
 * pointed-path shape. The private helpers at the end convert the kept handles into PLMEnt values
 * or LWC wrappers, chosen from the input's real object and environment flags read once at class
 * load.
 */
package com.lanvebex.vplm;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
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
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.mbom.itf.IMBOMAlternateRelAuthNavItf;
import com.lanvebex.platform.model.mbom.itf.IMBOMCapableResourceNavItf;
import com.lanvebex.platform.model.mbom.services.MBOMAlternateRelProvider;
import com.lanvebex.platform.model.mbom.services.MBOMCapableResourceProvider;
import com.lanvebex.platform.model.resource.itf.IVPLMRscImplLinkNav;
import com.lanvebex.platform.model.resource.services.IVPLMRscImplLinkProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.services.CapableAllocatedProvider;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProductFlowLinkMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMProductFlowLinkMngtProvider;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Serves only as a namespace: it has no instance members, every EKL function is a public static
 * nested class, and the values they share (dictionaries, value factory, logger, environment flags)
 * are static fields initialised once when the class loads, so every call and every function object
 * sees the same ones.
 */
public class DELEKLFunctions {

    private static final String _typeCnxRFLP = "RFLPLMImplementConnection";
 
    /**
     * Script-backed EKL function: all behaviour comes from IPMLOpeningFunction, which receives the
     * .plmql file name and the return-all flag through the constructor; this class adds no Java
     * logic of its own and performs no argument checking.
     */
    public static class DELEKLFunctions_GetProcessOutputs extends IPMLOpeningFunction {
        /**
         * Public, static and not final: the constructor reads this value each time an instance is
         * built, so reassigning it affects only function objects created afterwards, and the same
         * holds for the flag on the next line.
         */
        public static String _fileName = "DELFmiFunctionReference_ProcessOutputs.plmql";
        /**
         * Passed to the base class as false, the value every opening function in this class uses;
         * what the flag changes is decided in IPMLOpeningFunction.
         */
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProcessOutputs() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered in EKL_FUNCTIONS as GetMaterializationLinks with a single product reference
     * argument; the named script alone produces the returned list.
     */
    public static class DELEKLFunctions_GetMaterializationLinks extends IPMLOpeningFunction {
        public static String _fileName = "VPMReference_MaterializationLinks.plmql";
        public static boolean _returnAll = false;

        /**
         * The argument list declared for this function in EKL_FUNCTIONS is the only contract with
         * the script; nothing on the Java side validates the input.
         */
        public DELEKLFunctions_GetMaterializationLinks() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as GetResourceScopes with a system reference argument; the only Java-side
     * decision is which script file the base class is given.
     */
    public static class DELEKLFunctions_GetResourceScopes extends IPMLOpeningFunction {
        public static String _fileName = "DELLmiProductionSystemReference_ResourceScopes.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetResourceScopes() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as GetProductScopesFromProcess; it and the part-scope and process-scope functions
     * that follow differ only in the script file they forward.
     */
    public static class DELEKLFunctions_GetProductScopesFromProcess extends IPMLOpeningFunction {
        public static String _fileName = "DELFmiFunctionReference_ProductScope.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProductScopesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as GetPartScopesFromProcess with one process reference; like its siblings it
     * forwards its static file name when constructed.
     */
    public static class DELEKLFunctions_GetPartScopesFromProcess extends IPMLOpeningFunction {
        public static String _fileName = "DELFmiFunctionReference_PartScope.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetPartScopesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as GetProcessScopesFromProduct, navigating from a product reference; the
     * direction of navigation lives entirely in the script.
     */
    public static class DELEKLFunctions_GetProcessScopesFromProduct extends IPMLOpeningFunction {
        public static String _fileName = "VPMReference_ProcessScopes.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetProcessScopesFromProduct() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * OpeningFunction PPRGetAlternatesParts
     */
    public static class DELEKLFunctions_PPRGetAlternatesParts extends IPMLOpeningFunction {
        /**
         * Registered under the EKL name PPRGetAlternatesParts, whose argument is declared as a
         * Part entity rather than a PLMCoreReference.
         */
        public static String _fileName = "PPRGetAlternatesParts.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetAlternatesParts() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * OpeningFunction PPRGetPrimaryParts
     */
    public static class DELEKLFunctions_PPRGetPrimaryParts extends IPMLOpeningFunction {
        /**
         * Registered as PPRGetPrimaryParts, the counterpart of the alternates script, with the
         * same Part entity argument type.
         */
        public static String _fileName = "PPRGetPrimaryParts.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetPrimaryParts() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * get primary processes from process
     */
    public static class DELEKLFunctions_GetPrimaryProcessesFromProcess extends IPMLOpeningFunction {
        /**
         * Registered as GetPrimaryProcessesFromProcess; the opposite direction,
         * GetAlternateProcessesFromProcess, is implemented in Java further down instead of by a
         * script.
         */
        public static String _fileName = "PPRGetPrimaryProcessesFromProcess.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetPrimaryProcessesFromProcess() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as PPRGetPLMParametersFromRsc with one resource reference; like every opening
     * function here it holds no state beyond its two statics.
     */
    public static class DELEKLFunctions_PPRGetPLMParametersFromRsc extends IPMLOpeningFunction {
        public static String _fileName = "PPRGetPLMParametersFromRsc.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetPLMParametersFromRsc() {
            super(_fileName, _returnAll);
        }
    }

   /**
    * Returns the scoping processes of a part occurrence; the scoping processes are all the processes which are in relations with the part occurrence, a Data Exchange, a Data
    * Serialization, an Org Mover targeted to another org. This function return the parent and the indirect ancester object of the scoping processes according to the
    * containment of the active object
    * @model1
    *   {
    *    "name" : "PPRGetScopingProcessesFromPart",
    *    "type" : "List",
    *    "documentation" : "Returns the scoping processes of a part occurrence",
    *    "parameter" : [{"name" : "part","type" : "Instance", "documentation" : "Part occurrence"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_PPRGetScopingProcessesFromPart extends IPMLOpeningFunction
   {
      /**
       * path of open script body
       */
      public static String   _fileName    = "PPRGetScopingProcessesFromPart.plmql";

      /**
       * Flag to know if all results must be returned
       */
      public static boolean    _returnAll   = false;

      /**
       * Build a new open of the process scoping life cycles
       */
      public DELEKLFunctions_PPRGetScopingProcessesFromPart()
      {
         // The two statics are read at this point, so a later change to either of them leaves an
         // already constructed function object unaffected.
         super(_fileName, _returnAll);
      }
   }

   /**
    * Returns the resource object described by a process resource occurrence
    * @model1
    *   {
    *    "name" : "PPRGetObjectsIsCapableResourceOf",
    *    "type" : "List",
    *    "documentation" : "Returns the all resource objects which are related to an instance of process resource or process resource occurrence by relation IsCapableOf",
    *    "parameter" : [{"name" : "resource","type" : "Instance", "documentation" : "process resource occurrence"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_PPRGetObjectsIsCapableResourceOf extends IPMLOpeningFunction
   {
      /**
       * path of open script body
       */
      public static String   _fileName    = "PPRGetObjectsIsCapableResourceOf.plmql";

      /**
       * Flag to know if all results must be returned
       */
      public static boolean    _returnAll   = false;

      /**
       * Build a new open of the capable resources
       */
      public DELEKLFunctions_PPRGetObjectsIsCapableResourceOf()
      {
         // Forwards the file name and flag; EKL_FUNCTIONS registers this class under the shorter
         // EKL name GetObjectsIsCapableResourceOf with a product reference argument.
         super(_fileName, _returnAll);
      }
   }

    /**
     * Registered as PPRGetLinkedRequirements; the Cnxs variant below takes the same argument and
     * returns connections from a sibling script.
     */
    public static class DELEKLFunctions_GetLinkedRequirements extends IPMLOpeningFunction {
        public static String _fileName = "GetLinkedRequirements.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetLinkedRequirements() {
            super(_fileName, _returnAll);
        }
    }

    /**
     * Registered as PPRGetLinkedRequirementsCnxs; only the script file differs from
     * PPRGetLinkedRequirements.
     */
    public static class DELEKLFunctions_GetLinkedRequirementsCnxs extends IPMLOpeningFunction {
        public static String _fileName = "GetLinkedRequirementsCnxs.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetLinkedRequirementsCnxs() {
            super(_fileName, _returnAll);
        }
    }

    
    /**
     * Shared by every signature method: entry, exit, catching and trace calls bracket each
     * navigation so that a failure is logged before it is rethrown as KweEvaluationException.
     * Several functions also print stack traces directly, independently of this logger.
     */
    private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
    /**
    * tool to build returned values
    */
    private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
    /**
     * Any value of this environment variable, even an empty one, forces the LWC wrapping branch in
     * every function below. PLMEnt wrapping is used only when it is unset. It is read once, when
     * the class loads.
     */
    // when set, results are always returned as LWC wrappers, even for PLMEnt input
    /** Control to move to new LWC Wrapper management if we can (multiplicity) */
    // if _NewLWCWrapperManagement is set, we will move direct to the new wrapper management
    /**
    * environment switch: when set, the LWC wrapper is used even for PLMEnt inputs
    */
    private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");
    /**
     * The dictionary is obtained once, at class load, and shared by all calls.
     */
    //Factory
    private static IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();
    /**
     * Enables the System.out traces in GetImplemented, GetImplementing and the flat LWC conversion
     * helper; it starts false and only the static block below can change it.
     */
    private static boolean _debugTraces = false;
    static {
        // Read once when the class loads; a change to the environment afterwards has no effect on
        // the running process.
        String trace = System.getenv("vplm_ildebug");
        if (null != trace) {
            // Only the text true, in any letter case, enables the traces; any other value, or no
            // variable at all, leaves them off.
            if (trace.equalsIgnoreCase("true")) {
                _debugTraces = true;
            }
        }
    }

    /**
     * True when the ODTLWC variable exists, whatever its value. Only GetImplemented and
     * GetImplementing read it, and there it forces LWC wrappers even for PLMEnt inputs; those two
     * functions do not consult NewLWCWrapperManagement_forODT, which plays that role everywhere
     * else.
     */
    private static boolean _odtLWC = (System.getenv("ODTLWC") != null);
    /**
     * Type name tested with isaKindOf in GetImplemented and GetImplementing to choose between
     * reference-based and path-based implement link navigation.
     */
    private static String _typePLMReference = "PLMReference" ;
    /**
     * Cached KWE dictionary used by GetImplemented and GetImplementing to find the List type and
     * to type the first input; the other functions fetch the dictionary afresh on every call.
     */
    private static IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
    

	
	/**
	 * EKL GetExecutingResource: argument 0 is a resource scope reference and argument 1 a list of
	 * occurrence connections taken as one path. The path's resource implement links are resolved
	 * on their who side, and each resolved relation becomes one inner list of the result only if
	 * every entry is solved, every element is a connection and the first connection starts from
	 * the scope.
	 */
	public static class DELEKLFunctions_GetExecutingResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			// Logs the raw arguments on entry; a normal return goes through the matching exit
			// trace carrying the result.
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			// When argument 0 holds no instance, processScope stays null and the from-side check
			// on each path's first connection is skipped, so any origin is accepted.
			IKweInstance inSceg = argv[0].instanceValue();//process scope
			// Cast without a type check: a second argument that is not a KWE list fails here with
			// ClassCastException, before any handler that would wrap it.
			IKweList resources = (IKweList) argv[1].instanceValue();

			// Despite its name this flag records whether every list item yielded an instance; one
			// unusable item discards the whole path further down.
			boolean isProcessScopeokay = true;
			// Set by a single PLMEnt item anywhere in the list; together with the environment
			// switch it decides which output helper builds the result.
			boolean isPLMEntInput = false;

			INavBusObject processScope = null;
			List<INavBusConnection> resourcesOccurIN = new ArrayList<INavBusConnection>();

			// Starts as an empty non-null List so that every path that finds nothing still returns
			// a list rather than null to EKL.
			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();

				// create navbusobject from id
				if(null!=inSceg)
					processScope=navBusProvider.createNavBusObject(ctx, oxidService.getOxidFromId(ctx, inSceg.getId()));

				isProcessScopeokay = true;
				// A missing list counts as size 0, which makes the loop below do nothing and
				// leaves the path empty, so the function returns the empty List.
				int resizeList= null!=resources ? resources.GetSize() : 0;

				if(null!=resources && resizeList>0)
				{			
					// Items are read from 1 through size inclusive, the 1-based indexing every KWE
					// list access in this class follows.
					int i=1;
					IKweValue nextValue =null;
					IKweInstance nextInem = null;
					while (i<=resizeList)
					{
						nextValue = resources.GetItem(i);
						if(null!=nextValue)
						{
							nextInem = nextValue.instanceValue();
							// Only the instance type is tested here, not its real object, which is
							// what the single-input functions further down examine.
							if(nextInem instanceof PLMEnt)
								isPLMEntInput = true;
							if(null!=nextInem)
							{
								// Each id is opened as a connection, so the items are expected to
								// be instance connections in path order; an id that cannot be
								// resolved throws and is reported by the handler below.
								INavBusConnection connection = navBusProvider.createNavBusConnection(ctx, oxidService.getOxidFromId(ctx, nextInem.getId()));
								resourcesOccurIN.add(connection);
							}
							else isProcessScopeokay =false;
						}
						else isProcessScopeokay = false;
						i++;
					}
				}
				// All or nothing: with three items of which the second is null, the connections
				// built for the others are removed, the navigation block is skipped and an empty
				// List is returned.
				if(!isProcessScopeokay )
					//make it empty to avoid problems regarding null
					resourcesOccurIN.removeAll(resourcesOccurIN);
			} catch (Exception e) {
				// Any failure while resolving ids or building handles is printed, traced and
				// rethrown as KweEvaluationException, keeping the original exception as cause.
				e.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetExecutingResource]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException(
						"INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", e);
			}

			try 
			{
				// An empty path, whether from an empty, missing or partly null list, skips
				// navigation and returns the empty result.
				if(!resourcesOccurIN.isEmpty())
				{
					IVPLMRscImplLinkNav vplmRscImplLinkNavImpl = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();
					// The service takes a list of paths; the whole input list is wrapped as its
					// single entry, so the answer holds the links of exactly this one path.
					List<List<? extends INavBus>> inputParam = new ArrayList<List<? extends INavBus>>();
					List<? extends INavBus> inputList = resourcesOccurIN;
					inputParam.add(inputList);

					// Collects the links without duplicates, compared by Oxid id through contains,
					// so a link reported on several paths is resolved once.
					List<INavBus> rscOID=new ArrayList<INavBus>();

					// Returns, for each input path, the implement links found on it; the loop
					// below flattens them into rscOID.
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
						// The links were returned by the service as INavBusObject, so casting them
						// back from INavBus to INavBusObject holds for every element.
						List<INavBusObject> rscObjectStable = new ArrayList<INavBusObject>();
						Iterator<INavBus> itRscOID = rscOID.iterator();
						while(itRscOID.hasNext())
							rscObjectStable.add((INavBusObject)itRscOID.next());

						// The answer holds one LinkRelationInformation per link, possibly null,
						// each carrying parallel lists of solved flags and pointed paths that are
						// read by index below.
						List<LinkRelationInformation>returnLinkObjectScoping = vplmRscImplLinkNavImpl.getImplementingWhoRscFromLinks(ctx, rscObjectStable, new boolean[] { true, false });
						// Receives one inner list per accepted relation; rejected and null
						// relations add nothing, so the positions of inner lists do not line up
						// with link positions.
						List<List<INavBus>>r = new ArrayList<List<INavBus>>();

						for (LinkRelationInformation rel : returnLinkObjectScoping) { 
							List<INavBus> l=new ArrayList<INavBus>();
							if(null!=rel)
							{
								List<Boolean> statusIsSolved = rel.getStatusIsSolved();
								List<List<INavBus>> pointedObj = rel.getPointedObjects();

								int statusIsSolvedSize=statusIsSolved.size();

								// Flags and paths are paired by index, so unequal lengths abort
								// the call; this exception is caught by the handler at the end and
								// rethrown wrapped inside a second KweEvaluationException.
								if(statusIsSolvedSize!=pointedObj.size())
								{
									_logger.trace("[DELEKLFunctions_GetExecutingResource]: issue while getting who resource");
									throw new KweEvaluationException("issue while getting who resource");
								}

								// Once false this flag stays false for the rest of the relation:
								// an unsolved entry, a null or a non-connection element rejects
								// every remaining entry and, at the end, the whole relation.
								Boolean rscIsInput=true;
								String inSCGComesFromSCE= "";
								// Id of the scope, compared with the from-side of each path's
								// first connection; it stays an empty string when no scope was
								// given, and then the check is not made.
								if(processScope!=null)inSCGComesFromSCE=((IOxIdentifiable)processScope).getOxid().getId();

								for (int j = 0; j < statusIsSolvedSize; j++) { 
									// An unsolved entry counts as a rejection, so a relation is
									// kept only when all of its entries are solved.
									if(statusIsSolved.get(j)&& rscIsInput) 
									{ 
										{ List<INavBus> navB = pointedObj.get(j);
											// the first connection of each path must come from the process scope
											int count=0;
											// Walks the elements of one pointed path in order;
											// count marks the position so that only the first
											// element is compared with the scope.
											for (INavBus valueObject : navB) { 
												// Elements are appended while the relation is still
												// accepted; the first element that is null or not a
												// connection flips the flag and stops all further
												// additions for this relation.
												if(valueObject != null && valueObject instanceof INavBusConnection && rscIsInput) { 

													if(count==0 && processScope!=null)
													{
														INavBusObject fromObj = ((INavBusConnection)valueObject).getFrom();
														String fromObject="";
														if(null!=fromObj)fromObject=((IOxIdentifiable)fromObj).getOxid().getId();
														// The first connection passes when its from-side id
														// is empty, for example because getFrom returned
														// null, or equals the scope id. With scope A, a
														// connection from B rejects the relation, while one
														// from A or from no object is kept.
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

								// Elements added before a rejection are removed here, so a
								// relation contributes either all of its connections or nothing at
								// all.
								if(!rscIsInput)
									l.removeAll(l);
							}
							// Only non-empty lists reach the result; with three relations where
							// the second is rejected, r ends up holding two inner lists.
							if(null!=l && !l.isEmpty()) r.add(l);
						}

						if(null!=r && !r.isEmpty())
						{
							// PLMEnt inner lists need both a PLMEnt item among the inputs and the
							// NewLWCWrapperManagement_forODT variable unset; in every other case
							// the LWC list helper builds the result.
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
				// Errors of the navigation phase, including the size check above, are logged, the
				// exit is traced without a result, and the error is rethrown wrapped.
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
	 * EKL GetSystemScopesFromProcess: from one process reference it gathers the
	 * RFLPLMImplementConnection implement links where the process is the implemented reference,
	 * resolves their implementing side and returns, as a flat list, the objects found at the end
	 * of single-element pointed paths.
	 */
	public static class DELEKLFunctions_GetSystemScopesFromProcess extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			IKweInstance inSceg = argv[0].instanceValue();//process
			// The first argument must hold an instance; an absent one fails here with
			// NullPointerException, outside the handlers that turn errors into
			// KweEvaluationException.
			String inSCEID = inSceg.getId() ;
			// The real object is kept only to decide between PLMEnt and LWC wrapping of the final
			// result.
			Object inSceDELIMEM = inSceg.getRealObject(); 

			INavBusObject processScope = null;

			// Empty non-null List returned when no implementing object is found.
			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();


				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// The id is opened as a business object, so the input is expected to be a
				// reference; a failure is printed, traced and rethrown wrapped.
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
				List<INavBusObject> inputList2 = new ArrayList<INavBusObject>();
				// The navigation service takes a list of references; the process is its only
				// entry.
				inputList2.add(processScope);

				ICommonImplementLinkNavigationItf commonImplLinkNavImpl = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

				// The dictionary class of the implement connection type is looked up on each call
				// and restricts which links the service returns.
				List<List<INavBusObject>> connectionList=commonImplLinkNavImpl.getImplLinksFromImplementedReference(ctx, _dictionary.getClass(ctx, "RFLPLMImplementConnection"), inputList2);			

				// Flattens the per-reference link lists and drops nulls; duplicates are not
				// removed here, unlike in the resource path functions.
				Iterator<List<INavBusObject>> itCnx=connectionList.iterator();
				while(itCnx.hasNext()){
					List<INavBusObject> crt = itCnx.next();
					for ( INavBusObject jkNavBusObject : crt )
					{
						if(null != jkNavBusObject) partResult.add(jkNavBusObject);
					}
				}

				if(null!=partResult && !partResult.isEmpty())
				{
					// The three-flag mask selects what the service fills in; each returned
					// LinkRelationInformation pairs solved flags with pointed paths by index, and
					// the raw cast relies on the service returning that type.
					List<LinkRelationInformation> returnLinkObjectScoping = (List) commonImplLinkNavImpl.getImplementingFromListOfLinks(ctx, partResult, new boolean[] { true, false, false });
					for (LinkRelationInformation rel : returnLinkObjectScoping) { 
						if(null != rel) {
							List<Boolean> statusIsSolved = rel.getStatusIsSolved();
							List<List<INavBus>> pointedObj = rel.getPointedObjects();


							int statusIsSolvedSize=statusIsSolved.size();
							// A length mismatch between flags and paths aborts the call through
							// the outer handler, which wraps the error again.
							if(statusIsSolvedSize!=pointedObj.size())
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: issue while getting systems scoping from connections");
								throw new KweEvaluationException(
										"issue while getting systems scoping from connections");
							}

							for (int j = 0; j < statusIsSolvedSize; j++) { 
								// Unsolved entries are skipped one at a time; unlike the resource
								// path functions, one unsolved entry does not reject the rest of
								// the relation.
								if(statusIsSolved.get(j)) 
								{ 
									{ List<INavBus> navB = pointedObj.get(j);
										// Only paths of exactly one element are taken, and that
										// element must be a business object; longer paths, such as
										// instance paths, contribute nothing.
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

				// Traced even when nothing was found; the check below decides whether the result
				// is filled.
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromProcess]: we get some scopes");
				if(null!=partResultOID && !partResultOID.isEmpty()){
					// PLMEnt values are built only for a PLMEnt real object with
					// NewLWCWrapperManagement_forODT unset; otherwise LWC wrappers are built.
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
	/**
	 * EKL GetProcessScopesFromSystem, the reverse of GetSystemScopesFromProcess: the input
	 * reference is taken as the implementing side of RFLPLMImplementConnection links, and the
	 * implemented objects at their other end are returned as a flat list.
	 */
	public static class DELEKLFunctions_GetProcessScopesFromSystem extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object contextObject, IKweValue[] argv) throws KweEvaluationException {
			_logger.entry(new Object[]{contextObject, argv});

			final Context ctx = (Context) contextObject;
			IKweInstance inSceg = argv[0].instanceValue();
			// Dereferenced without a null check, so a missing first argument fails here with
			// NullPointerException rather than a KweEvaluationException.
			String inSCEID = inSceg.getId() ;
			Object inSceDELIMEM = inSceg.getRealObject(); 

			INavBusObject processScope = null;

			IKweValue sceOcc = KweInterfacesServices.getKweDictionary().findType(ctx, "List").createNonNullValue(ctx, null);

			try {
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();


				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// Opened as a business object from its id; a failure is printed, traced and
				// rethrown wrapped.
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
				List<INavBusObject> inputList2 = new ArrayList<INavBusObject>();
				inputList2.add(processScope);

				ICommonImplementLinkNavigationItf commonImplLinkNavImpl = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

				// Same link class as the forward function, but links are searched from the
				// implementing reference rather than the implemented one.
				List<List<INavBusObject>> connectionList=commonImplLinkNavImpl.getImplLinksFromImplementingReference(ctx, _dictionary.getClass(ctx, "RFLPLMImplementConnection"), inputList2);			

				Iterator<List<INavBusObject>> itCnx=connectionList.iterator();
				while(itCnx.hasNext()){
					List<INavBusObject> crt = itCnx.next();
					// Every non-null link of every returned list is kept, in the order of the
					// service answer, with no duplicate removal.
					for ( INavBusObject jkNavBusObject : crt )
					{
						if(null != jkNavBusObject) partResult.add(jkNavBusObject);
					}
				}

				if(null!=partResult && !partResult.isEmpty())
				{
					// Resolves the implemented end of each link, using the same three-flag mask as
					// the forward function.
					List<LinkRelationInformation> returnLinkObjectScoping = (List) commonImplLinkNavImpl.getImplementedFromListOfLinks(ctx, partResult, new boolean[] { true, false, false });
					for (LinkRelationInformation rel : returnLinkObjectScoping) { 
						if(null != rel) {
							List<Boolean> statusIsSolved = rel.getStatusIsSolved();
							List<List<INavBus>> pointedObj = rel.getPointedObjects();


							int statusIsSolvedSize=statusIsSolved.size();
							// Flags and paths are paired by index, so unequal lengths abort the
							// whole call.
							if(statusIsSolvedSize!=pointedObj.size())
							{
								_logger.trace("[DELEKLFunctions_GetProcessScopesFromSystem]: issue while getting systems scoping from connections");
								throw new KweEvaluationException(
										"issue while getting systems scoping from connections");
							}

							for (int j = 0; j < statusIsSolvedSize; j++) { 
								if(statusIsSolved.get(j)) 
								{ 
									{ List<INavBus> navB = pointedObj.get(j);
										// Single-element paths only: a reference reached directly
										// is returned, while multi-element instance paths are
										// ignored.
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
				// The result stays the empty List when no single-element implemented object was
				// found.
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


    /**
     * EKL GetLocalizationResource: like GetExecutingResource it turns a list of occurrence
     * connections into one path and resolves its resource implement links, but on the where side,
     * and it returns a flat list taken from the first relation that passes the checks.
     */
    public static class DELEKLFunctions_GetLocalizationResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * 
         * Get locating resources for a given process, in input one process or a list process and list of resources
         * 
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            final Context pContext = (Context) object;
            // May be absent; the from-side check against the process is then skipped for every
            // relation.
            final IKweInstance process = parameters[0].instanceValue();
            // A second argument that is not a KWE list fails this cast before any handler runs.
            final IKweList kweListProcess = (IKweList) parameters[1].instanceValue();
            // Raised by any PLMEnt item in the list and combined with the environment switch to
            // select the output helper.
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            // Serves first as the all-items-valid flag of the input loop, then, reset per
            // relation, as the acceptance flag of each relation.
            boolean blSuccess;
            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                // A missing list counts as size 0, which leaves the path and the result empty.
                int sizeListProcess = (null != kweListProcess) ? kweListProcess.GetSize() : 0;

                if (null != kweListProcess && sizeListProcess > 0) {

                    // 1-based walk over the KWE list items, from 1 through size.
                    for (int i = 1; i <= sizeListProcess; i++) {

                        final IKweValue kwePathList = kweListProcess.GetItem(i);
                        if (null != kwePathList) {

                            final IKweInstance resource = kwePathList.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                // Each item id is opened as a connection; the ids are expected to
                                // be instance connections in path order.
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }

                // One null item, or item without instance, empties the whole path, so the function
                // then returns the empty List.
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);

            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: INavBus creation has failed, perhaps it doesn't exist ");
                // Resolution errors are printed, traced and rethrown wrapped, keeping the cause.
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    // The input path is the single entry of the list of paths sent to the service.
                    listPathList.add(listSeveralParameters);
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplemented(pContext, listPathList);

                    // Flattens the per-path link lists and skips links whose Oxid id is already
                    // present.
                    for (List<INavBusObject> theLinksList : thePathListImpl) {

                        for (INavBusObject bus1 : theLinksList) {
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        // The service returned these links as INavBusObject, so the cast back from
                        // INavBus holds.
                        for (INavBus bus : commonLinks) {
                            inputList.add(((INavBusObject) bus));
                        }

                        // Where-side resolution of each link; the two-flag mask is the same as in
                        // the executing and used resource functions.
                        List<LinkRelationInformation> listImplemented = linkNav.getImplementingWhereRscFromLinks(pContext, inputList, new boolean[] { true, false });

                        List<INavBus> listLocatingBuses = new ArrayList<INavBus>();
                        // Becomes true after the first accepted relation; later relations are then
                        // skipped, so the result comes from a single relation.
                        boolean findOne = false;

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {

                            if (null != linkRelationInformation && !findOne) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();

                                // Mismatched flag and path lists abort the call through the
                                // handler at the end.
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetLocalizationResource]: issue while getting who resource");
                                    throw new KweEvaluationException("issue while getting who resource");
                                }

                                // Reset for each relation examined, since the same flag recorded
                                // the input check earlier.
                                blSuccess = true;
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }
                                for (int i = 0; i < size; i++) {

                                    // An unsolved entry, or a rejection earlier in the same
                                    // relation, marks the relation as rejected.
                                    if (resRSC.get(i) && blSuccess) {
                                        { List<INavBus> listBus = list.get(i);
                                            int index = 0;
                                            for (INavBus navBus : listBus) {
                                                // A null or non-connection element rejects the
                                                // relation; accepted connections are appended while
                                                // the flag still holds.
                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {
                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus
                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // Passes when the from-side id is empty or equals
                                                        // the process id: from B against process A rejects
                                                        // the relation, while from A or from no object keeps
                                                        // it.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listLocatingBuses.add(navBus);
                                                } else
                                                    blSuccess = false;

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }
                                }

                                // A rejected relation leaves nothing behind and the next one is
                                // tried; an accepted one ends the search because findOne becomes
                                // true.
                                if (!blSuccess) {
                                    listLocatingBuses.removeAll(listLocatingBuses);
                                } else {
                                    findOne = true;
                                }
                            }
                        }

                        // Flat list result, unlike GetUsedResources and GetExecutingResource,
                        // which return one inner list per accepted relation.
                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                // Handles errors of the navigation phase: logged, exit traced, then rethrown
                // wrapped.
                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: DELEKLFunctions_GetExecutingResource has failed: ");
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetLocalizationResource has failed", ex);
            }
            _logger.exit(res);
            return res;
        }

    }

    /**
     * EKL GetUsedResources: the occurrence connection list forms one path whose resource implement
     * links are resolved on the with side. Each relation whose solved paths consist only of
     * connections, the first starting at the process, becomes one inner list of the returned list
     * of lists.
     */
    public static class DELEKLFunctions_GetUsedResources extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         *
         * Get resources used to execute the given process , in input one process or a list process and list of resources
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            final Context pContext = (Context) object;
            final IKweInstance process = parameters[0].instanceValue();
            // Must be a KWE list or absent; any other value fails this cast before the handlers.
            final IKweList kweList = (IKweList) parameters[1].instanceValue();
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            boolean blSuccess;
            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                // A missing list counts as size 0, which keeps the path empty so the function
                // returns the empty List.
                int sizelist = (null != kweList) ? kweList.GetSize() : 0;

                if (null != kweList && sizelist > 0) {

                    // KWE list items are read from 1 through size inclusive.
                    for (int i = 1; i <= sizelist; i++) {

                        final IKweValue kwePathList = kweList.GetItem(i);
                        if (null != kwePathList) {

                            final IKweInstance resource = kwePathList.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                // Ids are opened as connections, so the items are expected to be
                                // instance connections making up one path.
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }
                // One unusable item clears every connection built so far, so no partial path is
                // navigated.
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);
            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetUsedResources]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    // The single path is wrapped in a list, the shape the link service takes.
                    listPathList.add(listSeveralParameters);
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplemented(pContext, listPathList);

                    for (List<INavBusObject> theLinksList : thePathListImpl) {

                        for (INavBusObject bus1 : theLinksList) {
                            // Links reached more than once, matched by Oxid id, are added once.
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        for (INavBus bus : commonLinks) {
                            inputList.add(((INavBusObject) bus));
                        }

                        // With-side resolution; each answer entry pairs solved flags with pointed
                        // paths by index.
                        List<LinkRelationInformation> listImplemented = linkNav.getImplementingWithRscFromLinks(pContext, inputList, new boolean[] { true, false });
                        // Holds one inner list per accepted relation, in relation order, skipping
                        // rejected and null relations.
                        List<List<INavBus>> listLocatingBuses = new ArrayList<List<INavBus>>();

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {
                            // Created anew for each relation, so a rejection clears only this
                            // relation's elements.
                            List<INavBus> listGood = new ArrayList<INavBus>();

                            if (null != linkRelationInformation) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetUsedResources]: issue while getting who resource");
                                    throw new KweEvaluationException("issue while getting who resource");
                                }
                                // Reset per relation; once cleared it stays false for the
                                // remaining entries of the same relation.
                                blSuccess = true;
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }

                                for (int i = 0; i < size; i++) {

                                    if (resRSC.get(i) && blSuccess) {
                                        { List<INavBus> listBus = list.get(i);

                                            int index = 0;
                                            for (INavBus navBus : listBus) {

                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {

                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus
                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // The first connection must come from the process:
                                                        // an empty from-side id or one equal to the process
                                                        // id passes, any other origin rejects the relation.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listGood.add(navBus);

                                                } else {
                                                    blSuccess = false;
                                                }

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }

                                }
                                // Partial lists of a rejected relation are emptied so that the
                                // check below does not add them.
                                if (!blSuccess) {
                                    listGood.removeAll(listGood);
                                }
                            }
                            if (null != listGood && !listGood.isEmpty()) {
                                listLocatingBuses.add(listGood);
                            }
                        }

                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            // An input list with any PLMEnt item and the environment switch unset
                            // gives PLMEnt inner lists; otherwise each inner list holds LWC
                            // wrappers.
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetUsedResources]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntListFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetUsedResources]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCListFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }
                    } // end if commonLinks
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                _logger.trace("[DELEKLFunctions_GetUsedResources]: DELEKLFunctions_GetExecutingResource has failed: ");
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetUsedResources has failed", ex);
            }
            _logger.exit(res);
            return res;
        }

    }

    /**
     * EKL GetImplementedObjectFromResource: argument 0 is a scope reference and argument 1 a list
     * of resource occurrence connections forming one path. Links on the path are searched on the
     * who side, then where, then with; the implemented end of the first non-empty set is returned
     * as one inner list per accepted relation.
     */
    public static class DELEKLFunctions_GetImplementedObjectFromResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         *
         * Get implemented object for a given resource , in input one resource or a list resource and list of process
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            final Context pContext = (Context) object;
            // Named as a process but registered as the system scope; it is used only for the
            // from-side check of each path's first connection, and may be absent.
            final IKweInstance process = parameters[0].instanceValue();
            final IKweList kweList = (IKweList) parameters[1].instanceValue();
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            boolean blSuccess;

            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                int sizeKWEList = (null != kweList) ? kweList.GetSize() : 0;

                if (null != kweList && sizeKWEList > 0) {

                    for (int i = 1; i <= sizeKWEList; i++) {

                        // Null items are not skipped one by one: they mark the whole path
                        // unusable.
                        final IKweValue kweItem = kweList.GetItem(i);
                        if (null != kweItem) {

                            final IKweInstance resource = kweItem.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                // Resource occurrences are opened as connections from their ids.
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }
                // Any missing item empties the path, so the call returns the empty List.
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);
            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    listPathList.add(listSeveralParameters);
                    // First attempt: links of the resource path on the who side; where and with
                    // are queried only if this finds nothing.
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWhoRsc(pContext, listPathList);

                    for (List<INavBusObject> theLinksList : thePathListImpl) {
                        for (INavBusObject bus1 : theLinksList) {
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    // Fallback order: if who yields links, where and with are never queried; if
                    // who yields none but where does, with is skipped.
                    if (commonLinks.isEmpty()) {// test where
                        thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWhereRsc(pContext, listPathList);
                        for (List<INavBusObject> theLinksList : thePathListImpl) {

                            for (INavBusObject bus1 : theLinksList) {
                                if (!contains(commonLinks, bus1))
                                    commonLinks.add(bus1);
                            }
                        }
                    }
                    // Reached with an empty set only when neither who nor where produced a link.
                    if (commonLinks.isEmpty()) { // test with
                        thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWithRsc(pContext, listPathList);

                        for (List<INavBusObject> theLinksList : thePathListImpl) {

                            for (INavBusObject bus1 : theLinksList) {
                                if (!contains(commonLinks, bus1))
                                    commonLinks.add(bus1);
                            }
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        for (INavBus bus : commonLinks) {
                            inputList.add(((INavBusObject) bus));
                        }

                        // Resolves the implemented end of the collected links, whichever side they
                        // came from.
                        List<LinkRelationInformation> listImplemented = linkNav.getImplementedFromLinks(pContext, inputList, new boolean[] { true, false });
                        List<List<INavBus>> listLocatingBuses = new ArrayList<List<INavBus>>();

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {
                            List<INavBus> listGood = new ArrayList<INavBus>();

                            if (null != linkRelationInformation) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();
                                // Flags and paths are paired by index, so unequal lengths fail the
                                // call through the outer handler.
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: issue while getting implemented process occurrence");
                                    throw new KweEvaluationException("issue while getting implemented process occurrence");
                                }

                                blSuccess = true;
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }
                                for (int i = 0; i < size; i++) {

                                    // Every entry must be solved and every element a connection
                                    // for the relation to be kept.
                                    if (resRSC.get(i) && blSuccess) {
                                        { List<INavBus> listBus = list.get(i);

                                            int index = 0;
                                            for (INavBus navBus : listBus) {

                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {

                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus

                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // Kept when the first connection's from-side id is
                                                        // empty or equals the scope id; any other origin
                                                        // rejects the whole relation.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listGood.add(navBus);

                                                } else {
                                                    blSuccess = false;
                                                }

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }

                                }
                                if (!blSuccess) {

                                    listGood.removeAll(listGood);
                                }
                            }
                            // Only accepted relations with at least one element become inner lists
                            // of the result.
                            if (null != listGood && !listGood.isEmpty()) {
                                listLocatingBuses.add(listGood);
                            }
                        }

                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            // Wrapping follows the same rule as the other path functions: a PLMEnt
                            // item plus the switch unset gives PLMEnt values.
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntListFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCListFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }

                    } // end if commonLinks
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: DELEKLFunctions_GetImplementedObjectFromResource has failed: ");
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetImplementedObjectFromResource has failed", ex);

            }
            _logger.exit(res);
            return res;
        }
    }





	/**
	 * GetCandidateResource signature method
	 */
	public static class DELEKLFunctions_GetCandidateResources extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		/**
		 * EKL GetCandidateResources: for a production entity it reads the primary capable resource
		 * links, keeps those of kind DELLmiCandidateResourcesCnx, resolves the resource reference
		 * or instance path at their other end and returns one inner list per pointed path.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			// Written to standard output on every call, independently of the debug trace flag.
			System.out.println("DELEKLFunctions_GetCandidateResources::executeInternal");
			Context context = (Context) context_;		

			IKweInstance inputProcess = inputs[0].instanceValue();
			// The input is not null-checked; a missing argument fails here with
			// NullPointerException before any handler.
			String inputProcessId = inputProcess.getId();
			INavBusObject inputProcessNav = null;


			IKweType listType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			// The empty List is returned for inputs of other kinds, when no link passes the
			// filter, or when a later step fails.
			IKweValue finalOutputValue = listType.createNonNullValue(context, null);

			// Acquire 2. Retrieve Database objects from Ids.
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				inputProcessNav = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxidService.getOxidFromId(context, inputProcessId));
			}
			catch (Exception e)
			{
				// Only this resolution step reports failures to EKL; errors in the navigation
				// block below are printed and swallowed.
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				// Type name read from the object's Oxid; getType throws CommonWebException when
				// the handle carries no Oxid.
				String type = DELEKLFunctions.getType(inputProcessNav);
				IPLMDictionaryPublicClassItf dicoClass		= _dictionary.getClass(context, type);
				List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();
				List<List<INavBus>> connectedResourcesArray = new ArrayList<List<INavBus>>();

				// Only kinds of DELLmiAbstractProductionEntity are navigated; any other type
				// returns the empty List.
				if (dicoClass.isKindOf(context, "DELLmiAbstractProductionEntity"))
				{
					// get all Candidate Resource Links on the CAdamg 
					ICapableAllocatedRscNavItf navItf = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();

					List<INavBusObject> allocatedCapableResourceStart = new ArrayList<INavBusObject>();		
					allocatedCapableResourceStart.add(inputProcessNav);

					// One flag array per start object; the five flags select which allocated and
					// capable links the service reports for the single input.
					boolean[] includeFlags = new boolean[]{false, true, false, false, false};
					List<boolean[]> includeFlagsList = new ArrayList<boolean[]>();
					includeFlagsList.add(includeFlags);

					List<Map<String, List<INavBusObject>>> primaryCandidateResourceLinkList = navItf.getAllocatedAndCapableResourceLinks(context, allocatedCapableResourceStart, includeFlagsList);

					Map<String,List<INavBusObject>> primaryCapableResourceLinkMap = new HashMap<String,List<INavBusObject>>();
					// dispatch returns lists in order of input
					primaryCapableResourceLinkMap = primaryCandidateResourceLinkList.get(0);
					// Key read from the per-input map; with one start object, element 0 of the
					// answer is that object's map.
					String capableResource="PrimaryCapableResource";
					List<INavBusObject> primaryCapableResourceLink = new ArrayList();
					// A null or empty map keeps the empty list, so the filter loop below does
					// nothing and the result stays empty.
					if (primaryCapableResourceLinkMap!=null && primaryCapableResourceLinkMap.size() != 0) {
						primaryCapableResourceLink = primaryCapableResourceLinkMap.get(capableResource);
					}

					// Keep connection having known type
					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceLink.size(); iCpRsc++) {
						INavBusObject oNavConnection = primaryCapableResourceLink.get(iCpRsc);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						// Links are kept by the dictionary kind of their type: a link whose class
						// is a kind of DELLmiCandidateResourcesCnx passes, any other capable link
						// is dropped.
						if (resourceDicoClass.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
							connectedResources.add(oNavConnection);
						}		
					}

					// Get the referenced objects on the other side of the connection
					boolean[] includeRefFlags = new boolean[]{false, false, false};

					// The three false flags select the plain answer; each entry describes one kept
					// link and may be null.
					List<LinkRelationInformation> primaryCapableResourceList = navItf.getResourceRefORPathofInstList(context, connectedResources, includeRefFlags);


					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceList.size(); iCpRsc++) {
						LinkRelationInformation oLnRlInf = primaryCapableResourceList.get(iCpRsc);
						if (oLnRlInf!=null){
							// Every pointed path of a relation becomes its own inner list, so a
							// relation with two paths adds two inner lists to the result.
							List<List<INavBusObject>> oLnRlInfConnectedList = oLnRlInf.getPointedObjects();
							for (int j=0;j<oLnRlInfConnectedList.size();j++)
							{
								List<INavBusObject> oLnRlInfConnectedListElem = oLnRlInfConnectedList.get(j);
								List<INavBus> oLnRlInfConnectedListElemBis = new ArrayList();

								for (int k=0;k<oLnRlInfConnectedListElem.size();k++)
								{
									// Copied element by element to widen the element type to
									// INavBus, the type the conversion helpers take.
									oLnRlInfConnectedListElemBis.add(oLnRlInfConnectedListElem.get(k));
								}

								connectedResourcesArray.add(oLnRlInfConnectedListElemBis);

							}

						}
					}
				}


				// Convert List<List<INavBus>> to List<List<IKweInstance>>
				if (null!=connectedResourcesArray && !connectedResourcesArray.isEmpty()) {
					// The real object of the input decides the wrapping, provided the environment
					// switch is unset.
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
				// Failures in this phase are printed and not rethrown, so the caller receives the
				// list built so far, which is empty unless the conversion completed.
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
		 * EKL GetSystemsFromCandidateResource: from a list of candidate resource connections it
		 * finds the primary links that target them, keeps those of kind
		 * DELLmiCandidateResourcesCnx and returns the systems at their source side as a flat list.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			System.out.println("DELEKLFunctions_GetSystemsFromCandidateResource::executeInternal");
			Context context = (Context) context_;		
			// A non-list argument fails this cast before the handlers; a missing list gives an
			// empty input path.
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
					for (int i=1; i<=size; ++i)
					{
						IKweValue resourceVal = resources.GetItem(i);
						// Null items and items without instance are skipped one by one, unlike the
						// resource path functions, which clear the whole path.
						if (null!= resourceVal) 
						{
							IKweInstance valI = resourceVal.instanceValue();						

							if (valI instanceof PLMEnt )
							{
								usePLMEnt=true;
							}

							if (null!=valI) {
								// Ids are opened as connections, forming the single path sent to
								// the service below.
								inputLinks.add(navBusProvider.createNavBusConnection(context, oxidService.getOxidFromId(context, valI.getId())));
							}
						}					
					}
				}
			}
			catch (Exception e)
			{
				// Resolution errors reach EKL wrapped; errors of the later navigation do not.
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				ICapableAllocatedRscNavItf navItf = CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();
				List<List<INavBus>> primaryCapableResourceStart = new ArrayList<List<INavBus>>();				
				// The service takes a list of paths; the inputs form its only entry, hence only
				// element 0 of the answer is read next.
				primaryCapableResourceStart.add(inputLinks);
				List<List<INavBusObject>> primaryCapableResourceLinkList = navItf.getPrimaryLinkFromTargetResources(context,primaryCapableResourceStart);

				List<INavBusObject> primaryCapableResourceLink = primaryCapableResourceLinkList.get(0);
				List<INavBus> connectedResources = new ArrayList<INavBus>();
				List<INavBus> systemObjects = new ArrayList<INavBus>();

				// Keep connection having known type
				for (int iLink = 0; iLink < primaryCapableResourceLink.size(); iLink++) {
					INavBusObject oNavConnection = primaryCapableResourceLink.get(iLink);
					String resourceType = DELEKLFunctions.getType(oNavConnection);
					IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
					// Only links whose dictionary class is a kind of DELLmiCandidateResourcesCnx
					// are resolved to their source.
					if (resourceDicoClass.isKindOf(context, "DELLmiCandidateResourcesCnx")) {
						connectedResources.add(oNavConnection);
					}
				}

				// Each returned array describes one link, and the element at index 1 of each array
				// is collected as the system object; an array shorter than two fails through the
				// handler below.
				List<INavBus[]> resourceRefList = navItf.getSourceFromLink(context,connectedResources);				
				for (int iSystemObject = 0; iSystemObject < resourceRefList.size(); iSystemObject++) {
					INavBus[] oLnRlInf = resourceRefList.get(iSystemObject);

					systemObjects.add(oLnRlInf[1]);
				}


				if (null != systemObjects && !systemObjects.isEmpty()) {
					// PLMEnt output needs a PLMEnt item among the inputs and the switch unset.
					if (usePLMEnt && null ==_NewLWCWrapperManagement)
					{
						_logger.trace("[DELEKLFunctions_GetSystemsFromCandidateResource]: we are in case of PLMEnt in input ");
						finalOutputValue = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, finalOutputValue, systemObjects); 
					}else {
						_logger.trace("[DELEKLFunctions_GetSystemsFromCandidateResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						finalOutputValue = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, finalOutputValue, systemObjects); 

					}
				}

			}		

			catch (Exception e)
			{
				// Errors after the id resolution are only printed; the possibly empty list built
				// so far is returned.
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
		 * EKL GetCapableResources: for a process (DELFmiFunctionReference) or a production entity
		 * (DELLmiAbstractProductionEntity) it keeps the primary capable resource links of kind
		 * DELAsmProcessCanUseCnx, resolves the resources and the documents of each link, and
		 * returns one pair per link: that link's resource list and its document list.
		 */
		public IKweValue executeInternal(Object context_, IKweValue[] inputs) throws KweEvaluationException {
			System.out.println("DELEKLFunctions_GetCapableResources::executeInternal");
			Context context = (Context) context_;		

			IKweInstance inputProcess = inputs[0].instanceValue();
			String inputProcessId = inputProcess.getId();
			INavBusObject inputProcessNav = null;


			IKweType listType=KweInterfacesServices.getKweDictionary().findType(context,"List");

			IKweValue finalOutputValue = listType.createNonNullValue(context, null);
			// Scratch lists handed to the conversion helpers: capableResourcesResult receives the
			// resources, capableDoc the documents.
			IKweValue capableResourcesResult = listType.createNonNullValue(context, null);
			IKweValue capableDoc = listType.createNonNullValue(context, null);
			// Acquire 2. Retrieve Database objects from Ids.
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				inputProcessNav = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxidService.getOxidFromId(context, inputProcessId));
			}
			catch (Exception e)
			{
				// Resolution failure of the input; later failures are rethrown by the last handler
				// with the same message.
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}

			try {
				String typeStr = DELEKLFunctions.getType(inputProcessNav);
				IPLMDictionaryPublicClassItf dicoClass		= _dictionary.getClass(context, typeStr);
				List<List<INavBus>> oResourceRefListList= new ArrayList();
				List<List<INavBus>> oDocumentsList = new ArrayList();



				// Process inputs go through the MBOM capable resource service and production
				// entities through the capable and allocated resource service; any other type
				// returns the empty List.
				if (dicoClass.isKindOf(context, "DELFmiFunctionReference"))
				{

					// get all Resource Links from the CAdamg 
					IMBOMCapableResourceNavItf navItf = MBOMCapableResourceProvider.getMBOMCapableResourceNavItf();					
					List<INavBusObject> primaryCapableResourceStart = new ArrayList<INavBusObject>();				
					primaryCapableResourceStart.add(inputProcessNav);
					List<List<INavBusObject>> primaryCapableResourceLinkList = navItf.getPrimaryCapableResourceLinks(context, primaryCapableResourceStart);

					// One start object, so element 0 of the answer holds its links.
					List<INavBusObject> primaryCapableResourceLink = primaryCapableResourceLinkList.get(0);
					List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();

					// Get only 'DELAsmProcessCanUseCnx' for Resources_occurrences

					for (int iLink = 0; iLink < primaryCapableResourceLink.size(); iLink++) {

						INavBus oNavConnection = (INavBus) primaryCapableResourceLink.get(iLink);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						// Filters by dictionary kind; for instance three links of which one is a
						// DELAsmProcessCanUseCnx leave one link for the steps below.
						if (resourceDicoClass.isKindOf(context, "DELAsmProcessCanUseCnx")) 
						{
							connectedResources.add(primaryCapableResourceLink.get(iLink));
						}
					}

					// Zero threshold: the block runs whenever at least one link passed the filter.
					int nbLinks =   0 ;

					if (nbLinks < connectedResources.size()) 
					{

						boolean[] includeFlags = new boolean[]{false, false, false};

						List<LinkRelationInformation> resourceRefList = navItf.getResourceRefList(context,connectedResources,includeFlags);

						for (int iResources = 0; iResources < resourceRefList.size(); iResources++) {
							LinkRelationInformation oLnRlInf = resourceRefList.get(iResources);
							if (oLnRlInf!=null){
								List<List<INavBusObject>> oLnRlInfConnectedList = oLnRlInf.getPointedObjects();
								// One list per relation, built even when no single-element path is
								// found, so resources and documents can stay aligned by link.
								List<INavBus> oLnRlInfConnectedListElemBis = new ArrayList();
								for (int j=0;j<oLnRlInfConnectedList.size();j++)
								{
									List<INavBusObject> oLnRlInfConnectedListElem = oLnRlInfConnectedList.get(j);

									// Only single-element pointed paths contribute a resource;
									// longer paths are skipped.
									if (oLnRlInfConnectedListElem.size() ==1)
									{
										oLnRlInfConnectedListElemBis.add(oLnRlInfConnectedListElem.get(0));
									}

								}  
								oResourceRefListList.add(oLnRlInfConnectedListElemBis);								
							}
						}

						// get all doc related to connectedResources List<Objects>, dropping null entries
						List<List<INavBusObject>> documentsList = navItf.getDocumentsList(context, connectedResources);
						// One document list per link, in link order; null entries are removed, but
						// an empty list is still added so the alignment holds.
						for (int iDoc = 0; iDoc < documentsList.size(); iDoc++) {
							List<INavBusObject> docs = documentsList.get(iDoc);
							List<INavBus> nonNullDocs = new ArrayList<INavBus>();
							for (int k = 0; k < docs.size(); k++) {
								INavBusObject docObject = docs.get(k);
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

					// Same flags as GetCandidateResources, one array for the single start object,
					// selecting the primary capable links reported in the map.
					boolean[] includeFlags = new boolean[]{false, true, false, false, false};
					List<boolean[]> includeFlagsList = new ArrayList<boolean[]>();
					includeFlagsList.add(includeFlags);

					List<Map<String, List<INavBusObject>>> primaryCapableResourceLinkList = navItf.getAllocatedAndCapableResourceLinks(context, allocatedCapableResourceStart, includeFlagsList);

					Map<String,List<INavBusObject>> primaryCapableResourceLinkMap = new HashMap<String,List<INavBusObject>>();
					String capableResource="PrimaryCapableResource";
					List<INavBusObject> primaryCapableResourceLink = new ArrayList();
					// The map of the single start object; its PrimaryCapableResource entry holds
					// the capable links.
					primaryCapableResourceLinkMap = primaryCapableResourceLinkList.get(0);

					// A null or empty map leaves no links, so both result lists stay empty and the
					// empty List is returned.
					if (primaryCapableResourceLinkMap!=null && primaryCapableResourceLinkMap.size() != 0) {
						primaryCapableResourceLink = primaryCapableResourceLinkMap.get(capableResource);
					}
					List<INavBusObject> connectedResources = new ArrayList<INavBusObject>();

					// Get only 'DELAsmProcessCanUseCnx' for Resources_occurrences
					for(int iCpRsc = 0; iCpRsc < primaryCapableResourceLink.size(); iCpRsc++) {
						INavBusObject oNavConnection = primaryCapableResourceLink.get(iCpRsc);
						String resourceType = DELEKLFunctions.getType(oNavConnection);
						IPLMDictionaryPublicClassItf resourceDicoClass = _dictionary.getClass(context, resourceType);
						// Same DELAsmProcessCanUseCnx filter as in the process branch.
						if (resourceDicoClass.isKindOf(context, "DELAsmProcessCanUseCnx")) {
							connectedResources.add(oNavConnection);
						}		
					}

					int nbConnections   = 0;


					if (nbConnections < connectedResources.size()) 
					{

						boolean[] includeRefFlags = new boolean[]{false, false, false};

						// Resolves either a resource reference or an instance path for each kept
						// link; only single-element paths are read below.
						List<LinkRelationInformation> primaryCapableResourceList = navItf.getResourceRefORPathofInstList(context, connectedResources, includeRefFlags);

						for(int iCpRsc = 0; iCpRsc < primaryCapableResourceList.size(); iCpRsc++) {
							LinkRelationInformation oLnRlInf = primaryCapableResourceList.get(iCpRsc);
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
								// Added per relation even when empty, keeping this list parallel
								// to the document lists.
								oResourceRefListList.add(oLnRlInfConnectedListElemBis);

							}
						}

						// get all doc related to connectedResources, dropping null entries
						List<List<INavBusObject>> documentsList = navItf.getDocumentsList(context, connectedResources);
						// Documents are gathered per link with nulls removed, exactly as in the
						// process branch.
						for (int iDoc = 0; iDoc < documentsList.size(); iDoc++) {
							List<INavBusObject> docs = documentsList.get(iDoc);
							List<INavBus> nonNullDocs = new ArrayList<INavBus>();
							for (int k = 0; k < docs.size(); k++) {
								INavBusObject docObject = docs.get(k);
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

					// Reached only when both lists are non-empty; either one empty, for example
					// when the document service returned nothing, yields the empty List.
					IKweValue capableTargetResourceIKwValue;
					IKweValue resultDocListValue;



					// Both lists go through the same helper, so a pair never mixes PLMEnt and LWC
					// values.
					if (inputProcess.getRealObject() instanceof PLMEnt && null ==_NewLWCWrapperManagement )
					{
						_logger.trace("[DELEKLFunctions_GetCapableResources]: we are in case of PLMEnt in input ");
						// List-of-lists helper: each top-level item is itself a List instance
						// holding the resources of one relation.
						capableTargetResourceIKwValue = DELEKLFunctions.getIKweValueTypePLMEntListFromINavBus(context, capableResourcesResult,  oResourceRefListList); 
						resultDocListValue = getIKweValueTypePLMEntListFromINavBus(context, capableDoc, oDocumentsList);
					}
					else
					{
						_logger.trace("[DELEKLFunctions_GetCapableResources]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
						capableTargetResourceIKwValue = DELEKLFunctions.getIKweValueTypeLWCListFromINavBus(context, capableResourcesResult,  oResourceRefListList); 
						resultDocListValue = getIKweValueTypeLWCListFromINavBus(context, capableDoc, oDocumentsList);
					}

					// The helper fills and returns the List value it was given, so instanceValue
					// yields that list.
					IKweList capableTargetResourceIKwList=(IKweList) capableTargetResourceIKwValue.instanceValue();
					IKweList resultDocList=(IKweList) resultDocListValue.instanceValue();

					if (null !=capableTargetResourceIKwList && null !=resultDocList) 
					{
						int nbDoc = resultDocList.GetSize();
						int nbcapableResourceTarget=capableTargetResourceIKwList.GetSize();
						// The list-of-lists helpers add one inner list per input list, so the
						// counts equal the number of non-null relations and the number of links;
						// with three of each the loop builds three pairs, and any difference fails
						// the call.
						if (nbDoc==nbcapableResourceTarget) 
						{
							IKweList finalOutputList =  (IKweList) finalOutputValue.instanceValue();

							for (int ind = 1; ind <= nbcapableResourceTarget; ind++) {
								IKweValue outputObject=listType.createNonNullValue(context, null);
								IKweValue docListGetItem = resultDocList.GetItem(ind);
								// Item ind is the inner List of resources for link ind, not a
								// single resource.
								IKweInstance capableTargetResource = capableTargetResourceIKwList.GetItem(ind).instanceValue();
								IKweInstance doc = null;
								if (docListGetItem!=null) 
								{
									doc=docListGetItem.instanceValue();
								}




								IKweList outputObjectList=(IKweList) outputObject.instanceValue();
								// Position 1 of each pair is the resource list of the link,
								// position 2 its document list when present.
								outputObjectList.InsertItem(1, _valFact.createValueFromInstance(context, capableTargetResource));
								// When the document item is missing the pair holds only the
								// resource list.
								if (doc!=null) {
									outputObjectList.InsertItem(2, _valFact.createValueFromInstance(context, doc));
								}

								IKweInstance outputObject1 = outputObject.instanceValue();
								// Pairs are inserted at positions 1 to n of the result, in link
								// order.
								finalOutputList.InsertItem(ind, _valFact.createValueFromInstance(context, outputObject1));


							}					

						}
						else {

							// Rethrown wrapped by the handler below under the generic
							// creation-failure message.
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
 * class that allows to load the extensions related to EKL functions

    /**************************************************************************************************************************
     **************************************************************************************************************************
     * PR.0 alternate processes
     **************************************************************************************************************************
     **************************************************************************************************************************/


    /**
     * Get alternate processes from process
     */
    public static class DELEKLFunctions_GetAlternateProcessesFromProcess extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * EKL GetAlternateProcessesFromProcess: returns, as a flat list, the processes at the
         * to-side of the manufacturing alternate relations whose source is the input process.
         */
        @Override
        public IKweValue executeInternal (final Object contextRaw, final IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            // Not null-checked; a missing argument fails on the next line, outside the handlers.
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_inst_real = instance.getRealObject();
            final List<Object> inst_inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null);


            INavBusObject instInst = null;			
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                // Opened as a business object; a failure is printed, traced and rethrown wrapped.
                instInst = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }


            try {
                List<INavBus> listToManage = null;
                List<INavBus> targets = new ArrayList<INavBus>();

                //get alternate links
                IMBOMAlternateRelAuthNavItf alternateLinks = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();

                List<INavBusObject> sources = new ArrayList<INavBusObject>();
                sources.add(instInst);
                // One list of alternate connections per source; with one source the answer has one
                // entry, but every entry is walked.
                List<List<INavBusConnection>> listOfAltRelations = alternateLinks.getMfgProcessAlternateRelFromSource(context, sources);

                for (List<INavBusConnection> iNavBusConnections : listOfAltRelations) {
                    if(iNavBusConnections != null)
                    {
                        for (INavBusConnection iNavBusConnection : iNavBusConnections) {
                            if(null != iNavBusConnection)
                            {
                                // The to-side of each alternate connection is the alternate
                                // process; no duplicate removal is done.
                                INavBus childLink = iNavBusConnection.getTo();
                                targets.add(childLink); // this list allows to keep all the buses
                            }
                        }
                    }
                }
                // With no alternate the empty List is returned at once, skipping the conversion.
                if(null == targets || targets.isEmpty()) {
                    return valueToReturn;
                }else {
                    listToManage = targets;
                }
                //here we manage the collected buses
                if (listToManage instanceof List) {
                    // PLMEnt output only for a PLMEnt real object with the environment switch
                    // unset.
                    if (inst_inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                        _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: we are in case of PLMEnt in input ");
                        valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn, listToManage);
                    } else {
                        _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
                        valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn, listToManage);
                    }
                }
            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: DELEKLFunctions_GetAlternateProcessesFromProcess has failed: ");
                _logger.exit();

                // Conversion and navigation errors are logged and rethrown wrapped.
                throw new KweEvaluationException ("DELEKLFunctions_GetAlternateProcessesFromProcess has failed", e);
            }

            return valueToReturn;
        } // end execute
    } // end class

    /***************************************************************************************
     ****************************************************************************************
     * PR.2 processes related to outputs
     ****************************************************************************************
     ****************************************************************************************
     */

    /**
     * get All Output Processes From System Or Operation
     */

    public static class DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * EKL GetAllOutputProcessesFromSystemOrOperation: gathers the output connections to MBOM
         * of an operation, or of a system's output ports, removes duplicates, resolves each
         * connection's target and returns the single-object targets as a flat list.
         */
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 

            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                // The input id is opened as a business object; failures are reported wrapped.
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                if(inTmp!=null)
                {
                    /** Service used to manage relation between operation or system and Process MBOM */
                    IProcessMBOMOrProductOutputCnxNavItf mbomOutputCnxNavItf = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();
                    // EKL type looked up from the Oxid type name, used to tell operations from
                    // systems.
                    IKweType objType = KweInterfacesServices.getKweDictionary().findType(context, ((IOxIdentifiable)inTmp).getOxid().getType());
                    List<INavBusObject> tmp_linkedMBOM = new ArrayList<INavBusObject>();
                    List<List<INavBusObject>> listOutMBOMCnx = null;    

                    // Kinds of DELLmiOperationReference read their output connections directly;
                    // every other type is treated as a system and goes through its output ports.
                    if(objType.isaKindOf("DELLmiOperationReference"))
                    {
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: operation Case");
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM output connections");
                        List<INavBusObject> sourceOperationList = new ArrayList<INavBusObject>();
                        sourceOperationList.add(inTmp);
                        listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromSourceOperation (context, sourceOperationList);  

                    }else
                    {
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: system Case");

                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get system output ports");
                        // A system without output ports leaves the connection list null, so the
                        // empty List is returned.
                        List<INavBusObject> portList = mbomOutputCnxNavItf.getOutputPortList(context, inTmp);
                        if(null != portList && !portList.isEmpty()){
                            _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM output connections");
                            listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromSourcePort(context, portList); 
                        }
                    }


                    if(null != listOutMBOMCnx && !listOutMBOMCnx.isEmpty()){
                        // Duplicates are removed by Oxid id, so a connection reported through two
                        // ports appears once.
                        List<INavBus> listOutMBOMCnxUnique = new ArrayList<INavBus>();
                        for (List<INavBusObject> l : listOutMBOMCnx) {
                            for (INavBusObject tmpCnx : l) {
                                if(!contains (listOutMBOMCnxUnique, tmpCnx))
                                {
                                    listOutMBOMCnxUnique.add(tmpCnx);  
                                }   
                            }
                        }
                        for (INavBus busCnx : listOutMBOMCnxUnique) {
                            if(null != busCnx)
                            {
                                // Null connections are dropped and the rest cast back to business
                                // objects for the target query.
                                tmp_linkedMBOM.add((INavBusObject)busCnx);
                            } 
                        }
                    }
                    if(tmp_linkedMBOM != null && !tmp_linkedMBOM.isEmpty())
                    {
                        // Mask passed to the target lookup; each answer entry pairs solved flags
                        // with pointed paths by index.
                        boolean[] masks = new boolean[] { true, false };
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM outputs ");
                        List<LinkRelationInformation> listRelationInfoTmp = mbomOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM(context, tmp_linkedMBOM, masks);
                        List<INavBus> l_tmpInstObj = new ArrayList<INavBus>();
                        
                        for (LinkRelationInformation linkRelationInfo : listRelationInfoTmp) {
                            if(null != linkRelationInfo)
                            {
                                List<Boolean>     listOfIsSolved = linkRelationInfo.getStatusIsSolved();
                                List<List<INavBus>>  listOfTarget = linkRelationInfo.getPointedObjects();
                                int nbInfo = listOfIsSolved.size();
                                // Mismatched lengths abort the call; the outer handler rethrows
                                // the error wrapped.
                                if(nbInfo != listOfTarget.size())
                                {
                                    _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: issue while getting output MBOMs");
                                    throw new KweEvaluationException ("issue while getting output MBOMs");
                                }
                                for (int i = 0; i < nbInfo; i++) {
                                    if(listOfIsSolved.get(i)){
                                        // we have the link
                                        // we get now the object at the other side
                                        List<INavBus> tmpListObj = listOfTarget.get(i);
                                        // A solved entry counts only when its path holds exactly
                                        // one non-null business object; a two-element instance
                                        // path, for example, is skipped.
                                        if(tmpListObj != null && tmpListObj.size() ==1){
                                            INavBus echConn = tmpListObj.get(0); 
                                            if(echConn != null){
                                                if(echConn instanceof INavBusObject){

                                                    l_tmpInstObj.add(echConn);

                                                }
                                            }
                                        }
                                    }
                                }                      
                            }
                        }
                        if(null != l_tmpInstObj && !l_tmpInstObj.isEmpty()){
                            // Wrapping follows the input's real object and the environment switch.
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,l_tmpInstObj);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,l_tmpInstObj);
                            }

                        }

                    }
                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation has failed", e);
            }

            _logger.exit(valueToReturn);
            return valueToReturn;

        } // end execute
    } // end class

    /**
     * get All Systems and Operations Process is Output of
     */

    public static class DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * EKL GetAllSystemsAndOperationsProcessIsOutputOf, the reverse of the previous function:
         * from a process it finds the output connections pointing at it, reads their sources,
         * replaces port sources by their owners and returns the distinct owners and direct sources
         * as a flat list.
         */
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 

            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                if(inTmp!=null)
                {
                    /** Service used to manage relation between operation and Process MBOM */
                    IProcessMBOMOrProductOutputCnxNavItf mbomOutputCnxNavItf = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();

                    List<INavBusObject> listOutMBOMCnx = null; 
                    
                    _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: get output connections from MBOM ");
                    // Output connections whose target is the input process.
                    listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromTarget(context, inTmp);
                 

                    if(null != listOutMBOMCnx && !listOutMBOMCnx.isEmpty()){
                        IKweDictionary theKweDictionary = KweInterfacesServices.getKweDictionary();
                        IMdExpandBaseServices mdExpBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
                        
                        _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: get processes ");
                        // Sources keyed by string; the output order follows this map's entry
                        // iteration order.
                        Map<String,INavBusObject> Mmap = mbomOutputCnxNavItf.getSourceFromOutputCnxToMBOM(context, listOutMBOMCnx);
                        List<INavBus> l_tmpInstObj_obvProcess = new ArrayList<INavBus>();
                        List<INavBus> l_tmpInstObj_obvPort = new ArrayList<INavBus>();
                        for (Map.Entry<String,INavBusObject> entry : Mmap.entrySet()) {
                            INavBusObject echConn = entry.getValue();
                            if(null != echConn)
                            {
                                IKweType eklType = theKweDictionary.findType(context,((IOxIdentifiable)echConn).getOxid().getType());

                                // Sources of kind DELLmiProdSystemIOPort are set apart so that
                                // their owner replaces them; any other source is returned as it
                                // is.
                                if(eklType.isaKindOf("DELLmiProdSystemIOPort"))
                                {
                                     // this list allows to keep all the buses 
                                    if(!contains (l_tmpInstObj_obvPort, echConn))                                       
                                    {
                                        l_tmpInstObj_obvPort.add(echConn);  
                                    }
                                                                                                    
                                }
                                else
                                {
                                    // this list allows to keep all the buses 
                                    if(!contains (l_tmpInstObj_obvProcess, echConn))                                       
                                    {
                                        l_tmpInstObj_obvProcess.add(echConn);  
                                    }
                                }

                            }
                          
                        }
                        // in case of system, let's get the operation (owner)
                        if(!l_tmpInstObj_obvPort.isEmpty()){
                            
                            List<INavBusObject> l_tmpInstObj_obvPort_toComp = new ArrayList<INavBusObject>();
                            for (INavBus INavB : l_tmpInstObj_obvPort) {
                                l_tmpInstObj_obvPort_toComp.add((INavBusObject)INavB);
                            }
                            // Owners are read for all ports in one call; each owner is added only
                            // if its Oxid id is not already in the result.
                            List<INavBusObject> ownerOperations = mdExpBaseServices.getOwnerFromPortList(context,l_tmpInstObj_obvPort_toComp);
                            //this list allows to keep all the buses (no duplication)
                            for (INavBusObject ownerOperation : ownerOperations) {
                                if(!contains (l_tmpInstObj_obvProcess, ownerOperation))
                                {
                                    l_tmpInstObj_obvProcess.add(ownerOperation);
                                }
                            }
                          
                            
                         }
                        
                        _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we get some process");
                        // Stays empty when neither direct sources nor port owners were found.
                        if(null != l_tmpInstObj_obvProcess && !l_tmpInstObj_obvProcess.isEmpty()){
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,l_tmpInstObj_obvProcess);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,l_tmpInstObj_obvProcess);

                            }

                        }

                    }



                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf has failed", e);
            }

            _logger.exit(valueToReturn);
            return valueToReturn;

        } // end execute
    } // end class






    /******************************************************************************
     ******************************************************************************
     * PR.3 DELEKLFunctions for historization (new IDs that have replaced the old ones)
     ******************************************************************************
     ******************************************************************************
     */


    public static class DELEKLFunctions_GetListOfNewReferencesFrom extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * EKL GetListOfNewReferencesFrom: returns, as a flat list, the source references of the
         * historization links that target the input reference.
         */
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 


            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                // The input id is opened as a business object; failures are reported wrapped.
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                if(inTmp!=null)
                {                    

                    //historization services: get the source references of the target reference
                    List<INavBusObject> tmpArray = new ArrayList<>();
                    tmpArray.add(inTmp);                    
                    _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: get sources ");
                    // One result list per target in the input list; only the first is read since
                    // there is one target.
                    List<List<INavBusObject>> tmp = HistorizationLinkRefRefNavServices.getSourceReferenceFromTargetReference(context, tmpArray);

                    // the output is a list but there is just a single candidate here

                    if (tmp.size()>0)
                    {
                        _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we get some source ");
                        // All sources of that target are returned, in service order, without
                        // duplicate removal.
                        List<INavBusObject> l_tmpInstObj = tmp.get(0); // we take all the sources
                        if(null != l_tmpInstObj && !l_tmpInstObj.isEmpty()){
                            List<INavBus> inst_listGet_tmp = new ArrayList<INavBus>();
                            // Copied into an INavBus list, the element type the conversion helpers
                            // take.
                            inst_listGet_tmp.addAll(l_tmpInstObj);
                            // PLMEnt values for a PLMEnt real object with the switch unset, LWC
                            // wrappers otherwise.
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,inst_listGet_tmp);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,inst_listGet_tmp);

                            }

                        }




                    }
                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFrom has failed", e);
            }

            _logger.exit(valueToReturn);
            return valueToReturn;
        } // end execute
    } // end class



/**
 * This class aims at containing global function used in KComp Script when using 3DxPPR specific model

   /**
    * Returns an get original references : from with a new reference vpmreference... : from a copy derived link between 2 reference vpmreference
    * @model1
    *   {
    *    "name" : "GetOriginalReferencesFrom",
    *    "type" : "List",
    *    "documentation" : "It returns, all the original reference that has been connected to a reference",
    *    "parameter" : [{"name" : "sourceReference","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetOriginalReferencesFrom extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {

      /**
       * @model
       *   {
       *    "name" : "GetOriginalReferencesFrom"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         // Entry trace with the raw arguments; the matching exit trace carries the returned list.
         _logger.entry (new Object[]
         {
               rawContext, parameters
         });
         Context context = (Context) rawContext;
         // Not null-checked; a missing argument fails on the next line with NullPointerException.
         IKweInstance original = parameters[0].instanceValue();
         String id = original.getId();

         Object interneObject = original.getRealObject();

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         IKweValue returnList = listType.createNonNullValue(context, null);

         INavBusObject occurrence = null;
         try
         {

            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            Oxid cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            // Opened as a business object from the resolved Oxid.
            occurrence = navBusProvider.createNavBusObject(context, cOxid);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: INavBus creation has failed, perhaps it doesn't exist ");
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }

         try
         {
            if (null != occurrence)
            {
               List<INavBusObject> sourceoccurenceList = new ArrayList<INavBusObject>();
               sourceoccurenceList.add(occurrence);

               // here we use HistorizationLinkRefRefAuthNav
               boolean[] resultPattern =
               {
                     false, false, false
               };

               _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: get targets ");
               List<List<LinkRelationInformation>> listListLinkRelInfo = null;
               // Targets of the historization links whose source is the input; the all-false
               // pattern asks for the plain answer, one list of relation information per source.
               listListLinkRelInfo = HistorizationLinkRefRefNavServices.getTargetReferenceFromSourceReference(context,
                     sourceoccurenceList, resultPattern);

               if (listListLinkRelInfo.size() > 0)
               {
                  List<INavBusObject> busObjList = new ArrayList<INavBusObject>();

                  // Every pointed business object of every relation is collected, duplicates
                  // included; nulls and connections are dropped.
                  for (List<LinkRelationInformation> listRelInfo : listListLinkRelInfo)
                  {
                     if (null != listRelInfo && !listRelInfo.isEmpty())
                     {
                        for (LinkRelationInformation linkRelInfo : listRelInfo)
                        {
                           List<List<INavBus>> listIOfbusObjs = linkRelInfo.getPointedObjects();
                           for (List<INavBus> busObjs : listIOfbusObjs)
                           {
                              if (null != busObjs && !busObjs.isEmpty())
                              {
                                 for (INavBus navBus : busObjs)
                                 {
                                    if (null != navBus && navBus instanceof INavBusObject)
                                    {
                                       INavBusObject busObject = (INavBusObject) navBus;
                                       busObjList.add(busObject);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we get some target");
                  if (null != busObjList && !busObjList.isEmpty())
                  {
                     List<INavBus> completeInstancesList = new ArrayList<INavBus>();
                     // Copied into an INavBus list for the conversion helper.
                     completeInstancesList.addAll(busObjList);

                     // Wrapper kind follows the input's real object and the environment switch.
                     if (interneObject instanceof PLMEnt && _NewLWCWrapperManagement==null)
                     {
                        _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we are in case of PLMEnt in input ");
                        returnList = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, returnList, completeInstancesList);
                     }
                     else
                     {
                        _logger
                              .trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                        returnList = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, returnList, completeInstancesList);
                     }
                     
                  }
               }
            }

         }
         catch (Exception e)
         {
            _logger.catching(e);
            _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
            _logger.exit();
            throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFrom has failed", e);
         }

         _logger.exit(returnList);
         return returnList;
      }
   }

   /**
    * Returns the list of object (system and port) pair connected in direction directionFrom to directionTo of an object/port pair through product flow/portLink/physicalLink
    * @param context - context
    * @param bus the INavBus we are looking for connect
    * @param port - in the case we are a on an object/port pair 
    * @param directionFrom - direction (predecessor for in+constrained, follower for out+constraining)
    * @param directionTo - direction (predecessor for in+constrained, follower for out+constraining)
    * @param constraining - choose wether we return constraining or constrained, true to return "constraining"
    * @return the list of objects connected/port
    * @throws Exception - throw an exception 
    */
   private static List<INavBus> getProductFlowConnectedElementsAndPorts(Context context, INavBus bus, INavBusObject port, String directionFrom, String directionTo, boolean constraining) throws CommonWebException, Exception
         {
      // The result alternates system and port: entries 0, 2, 4 are owners and entries 1, 3, 5
      // their ports, which is why every caller splits it by even and odd index.
      List<INavBus> returnValue = new ArrayList<INavBus>();
      
      // Built on each call; it supplies the port direction and port owner lookups used below.
      i3DxPPRBaseNavigationSevices exposedServiceImpl = new i3DxPPRBaseNavigationSevices();
      
      //in the case where an occurrence/PEUpdate connected is a port
      if(context!=null && bus!=null)
      {
         // With a port given, its direction must equal directionFrom, otherwise nothing is
         // returned; without a port this check is skipped.
         if(port!=null)
         {
            String portDirection = exposedServiceImpl.getPortDirection(context,port);
            if(! portDirection.equals(directionFrom))
               return returnValue;
         }
         
         List<INavBusObject> listOfFromOccurrencesPEUpdate = new ArrayList<>();
         
         // The start object is the handle itself when it is a business object, or the from-side of
         // a connection, which is how the instance-based callers reach their system.
         if(bus instanceof INavBusObject)
         {
            INavBusObject occurrenceOrPEUpdate = (INavBusObject) bus;
            listOfFromOccurrencesPEUpdate.add(occurrenceOrPEUpdate);
         }
         else if(bus instanceof INavBusConnection)
         {
            INavBusConnection relation = (INavBusConnection) bus;
            listOfFromOccurrencesPEUpdate.add(relation.getFrom());
         }

         //we search the connected occurrences through the extAggregated all active objects
         IVPLMProductFlowLinkMngt vPLMProductFlowLinkMngt = IVPLMProductFlowLinkMngtProvider.getVPLMProductFlowLinkMngtItf();
         // Aggregated product flow connections of the single start object.
         List<List<INavBusObject>> connections = vPLMProductFlowLinkMngt.getAllAggregatedProductFlowConnections(context, listOfFromOccurrencesPEUpdate);

         // Anything other than exactly one answer list returns an empty result.
         if(connections.size()!=1)
            return returnValue;


         // Both reserved flags are false in every lookup this method makes.
         boolean[] tabReserved = {false,false};
         List<INavBusObject> listOfConnectedToOccurrenceOrPEUpdate = new ArrayList<>();
         if(connections.size()>0)
         {
            List<LinkRelationInformation> listOfRelativeToTheConnections = new ArrayList<>();
            List<INavBusObject> relations = connections.get(0);
            if(relations.size()>0)
            {
               // With constraining true, each connection is matched on its constraining end; with
               // false, on its constrained end.
               if(constraining)
                  listOfRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainingFromListOfConnection(context, relations,tabReserved);
               else
                  listOfRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainedFromListOfConnection(context, relations,tabReserved);

               // The i-th relation information is taken to describe the i-th connection, so a
               // matching entry selects relations.get(i).
               for(int i=0; i<listOfRelativeToTheConnections.size(); ++i)
               {
                  LinkRelationInformation cur = listOfRelativeToTheConnections.get(i);
                  if(cur==null)
                     continue;

                  List<List<INavBus>> listOfPointedObjects = cur.getPointedObjects();
                  // Only entries with exactly one pointed path are considered.
                  if(listOfPointedObjects.size()!=1)
                     continue;
                  List<INavBus> pointedObjects = listOfPointedObjects.get(0);
                  // A one-element path is a port: it matches when its owner equals the start
                  // handle and, if a port was given, the port itself equals it.
                  if(pointedObjects.size()==1)
                  {
                     INavBus occurrenceOrPEUpdate = pointedObjects.get(0);
                     INavBus owner = null;
                     if(occurrenceOrPEUpdate != null)
                     {
                        owner = exposedServiceImpl.getPortOwner(context,occurrenceOrPEUpdate);
                        if(port!=null)
                        {
                           if(bus.equals(owner) && port.equals(occurrenceOrPEUpdate))
                              listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                        }
                        else
                        {
                           if(bus.equals(owner))
                              listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                        }
                     }
                  }
                  else if(pointedObjects.size()==2)
                  {
                     //in that case, we are in the case of the extAggregated which connects port to port (s must be a port, system the owner)
                     INavBus systemExtaggregated = pointedObjects.get(0);
                     // A two-element path is read as system then port, compared directly with the
                     // start handle and the given port.
                     INavBus portExtaggregated = pointedObjects.get(1);
                     
                     if(port!=null)
                     {
                        if(bus.equals(systemExtaggregated) && port.equals(portExtaggregated))
                           listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                     }
                     else
                     {
                        if(bus.equals(systemExtaggregated))
                           listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                     }
                  }
               }
            }
         }

         //now, we search, from these aggregated relation which are connected to the object, which are the new INavBusObject connected to the connected elements....
         if(listOfConnectedToOccurrenceOrPEUpdate.size()>0)
         {
            // Second hop: from the matched connections to their opposite end, constrained when
            // constraining is true and constraining when it is false.
            List<LinkRelationInformation> listOfNewRelativeToTheConnections = new ArrayList<>();
            if(constraining)
               listOfNewRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainedFromListOfConnection(context,listOfConnectedToOccurrenceOrPEUpdate,tabReserved);
            else
               listOfNewRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainingFromListOfConnection(context,listOfConnectedToOccurrenceOrPEUpdate,tabReserved);

            //we get all occurrence or ports connected to the active object
            //here we get all new system connected to the active object, through portlink/physical link ok

            for(int i=0; i<listOfNewRelativeToTheConnections.size(); ++i)
            {
               LinkRelationInformation cur = listOfNewRelativeToTheConnections.get(i);
               if(cur!=null)
               {
                  List<List<INavBus>> listOfPointedObjects = cur.getPointedObjects();
                  if(listOfPointedObjects.size()!=1)
                     continue;
                  List<INavBus> pointedObjects = listOfPointedObjects.get(0);
                  // A one-element path is a port, whose owner is looked up to complete the pair.
                  if(pointedObjects.size()==1)
                  {
                     INavBus occurrenceOrPEUpdate = pointedObjects.get(0);
                     // A port is kept only when its direction equals directionTo; then its owner
                     // and the port are appended as one pair.
                     String portDirection = exposedServiceImpl.getPortDirection(context, occurrenceOrPEUpdate);
                     if(portDirection.equals(directionTo))
                     {
                        // Owner first, port second, preserving the alternation; start S1 with port
                        // P1, matched connection C1 and far port P7 owned by S2 with the right
                        // direction gives [S2, P7].
                        returnValue.add(exposedServiceImpl.getPortOwner(context,occurrenceOrPEUpdate));
                        returnValue.add(occurrenceOrPEUpdate);
                     }
                  }
                  else if(pointedObjects.size()==2)
                  {
                     //in that case, we are in the case of the extAggregated
                     INavBus portExtaggregated = pointedObjects.get(1);
                     INavBus systemExtaggregated = pointedObjects.get(0);

                     // For a system-port path only the port's direction is tested, and the pair is
                     // appended in the same order.
                     String portDirection = exposedServiceImpl.getPortDirection(context, portExtaggregated);
                     if(portDirection.equals(directionTo))
                     {
                        returnValue.add(systemExtaggregated);
                        returnValue.add(portExtaggregated);
                     }
                  }
               }
            }
         }
      }

      // Empty when the context or handle is null, the port direction does not match, or no
      // connection survives both hops.
      return returnValue;
         }


   /**
    * Returns a list of connected system and ports which are connected in following direction (through product flow connection)
    * @model1
    *   {
    *    "name" : "GetProductFlowNextBrothers",
    *    "type" : "List",
    *    "documentation" : "returns a list of all objects connected in following direction",
    *    "parameter" : [{"name" : "system1","type" : "Instance"}
    *                  ,{"name" : "port1","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetProductFlowNextBrothers extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {
      /**
       * @model
       *   {
       *    "name" : "GetProductFlowNextBrothers"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         Context context = (Context) rawContext;
         IKweInstance system = parameters[0].instanceValue();
         // Not null-checked; the id of argument 0 is opened below as a connection, whose from-side
         // starts the search.
         String id = system.getId();
         // Optional port; when absent the helper skips both the port direction check and the port
         // match.
         IKweInstance port = parameters[1].instanceValue();

         INavBusConnection busConnection = null;
         INavBusObject occurrence = null;

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         IKweValue returnList = listType.createNonNullValue(context, null);

         try
         {
            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            Oxid cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            // Opened as a connection; the helper starts from its from-side.
            busConnection = navBusProvider.createNavBusConnection(context, cOxid);

            if(port!=null)
            {
               occurrence = navBusProvider.createNavBusObject(context, iOxidSvrc.getOxidFromId(context, port.getId()));
            }
         }
         catch(Exception e)
         {
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }

         try
         {

            // Passes directionFrom 2, directionTo 1 and constraining true; these strings are
            // compared with the port directions the navigation service reports.
            List<INavBus> listOfSystemAndPort = getProductFlowConnectedElementsAndPorts(context,busConnection, occurrence, "2", "1", true);
            List<INavBus> listOfSystemINavBusORPReferences = new ArrayList<INavBus>();
            List<INavBus> listOfPortINavBusORPReferences = new ArrayList<INavBus>();
            
            if(listOfSystemAndPort!=null && listOfSystemAndPort.size()!=0)
            {
               // Splits the alternating helper result: even indices are systems, odd indices
               // ports; the helper appends in pairs so the length is even.
               for(int i=0; i<listOfSystemAndPort.size(); i+=2)
               {
                  listOfSystemINavBusORPReferences.add(listOfSystemAndPort.get(i));
                  listOfPortINavBusORPReferences.add(listOfSystemAndPort.get(i+1));
               }
            }

            // Guards the pairing; each pair adds one element to each list.
            if(listOfSystemINavBusORPReferences.size()!=listOfPortINavBusORPReferences.size())
               throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed, due to incoherence between System list size and Port list size");
            
            if(! listOfSystemINavBusORPReferences.isEmpty())
            {
               IKweValue listOfFirstElemCompObj = listType.createNonNullValue(context,null);
               IKweValue listOfSecondElemCompObj = listType.createNonNullValue(context,null);
               
               // Here the instance itself, not its real object, is tested for PLMEnt.
               if(system instanceof PLMEnt && _NewLWCWrapperManagement==null) 
               {
                  
                  _logger.trace("[DELEKLFunctions_GetProductFlowNextBrothers]: we are in case of PLMEnt in input ");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               else
               {
                  _logger
                        .trace("[DELEKLFunctions_GetProductFlowNextBrothers]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               
               IKweList firstList = (IKweList) listOfFirstElemCompObj.instanceValue();
               IKweList secondList = (IKweList) listOfSecondElemCompObj.instanceValue();
               
               if(null!=firstList && null!=secondList)
               {
                  int sizeOfTab1 = secondList.GetSize();
                  int sizeOfTab = firstList.GetSize();
                  // The conversion helpers drop business objects that do not exist in the
                  // database, so one missing system or port makes the sizes differ and fails the
                  // call instead of mispairing.
                  if(sizeOfTab!=sizeOfTab1)
                  {
                     throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
                  }
                  else
                  {
                     IKweList returnedMainList = (IKweList) returnList.instanceValue();

                     // Builds one two-item list per pair, system first and port second; [S2, P7,
                     // S3, P9] from the helper becomes [[S2, P7], [S3, P9]].
                     for (int cpt = 1; cpt <= sizeOfTab; ++cpt)
                     {
                        IKweValue elemCompObjList = listType.createNonNullValue(context,null);
                        IKweValue secondIKweValue = secondList.GetItem(cpt);
                        IKweInstance firstInstance = firstList.GetItem(cpt).instanceValue();
                        IKweInstance secondInstance = secondIKweValue.instanceValue();

                        IKweList elemCompObj = (IKweList) elemCompObjList.instanceValue();
                        elemCompObj.InsertItem(1, _valFact.createValueFromInstance(context, firstInstance));
                        elemCompObj.InsertItem(2, _valFact.createValueFromInstance(context, secondInstance));

                        IKweInstance elemInstance = elemCompObjList.instanceValue();
                        returnedMainList.InsertItem(cpt, _valFact.createValueFromInstance(context, elemInstance));
                     }
                  }
               }
            }

         }
         catch (Exception e)
         {
            // Every failure, the size checks included, reaches EKL wrapped under this function's
            // name.
            throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed", e);
         }
         return returnList;
      }

   }


   /**
    * Returns a list of connected system and ports which are connected in previous direction (through product flow connection)
    * @model1
    *   {
    *    "name" : "GetProductFlowPreviousBrothers",
    *    "type" : "List",
    *    "documentation" : "returns a list of all objects connected in previous direction",
    *    "parameter" : [{"name" : "system1","type" : "Instance"}
    *                  ,{"name" : "port1","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetProductFlowPreviousBrothers extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {
      /**
       * @model
       *   {
       *    "name" : "GetProductFlowPreviousBrothers"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         Context context = (Context) rawContext;
         IKweInstance system = parameters[0].instanceValue();
         // Argument 0 must hold an instance; its id is opened below as a connection.
         String id = system.getId();
         IKweInstance port = parameters[1].instanceValue();

         INavBusConnection busConnection = null;
         INavBusObject occurrence = null;

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         IKweValue returnList = listType.createNonNullValue(context, null);

         try
         {

            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            Oxid cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            busConnection = navBusProvider.createNavBusConnection(context, cOxid);

            if(port!=null)
               occurrence = navBusProvider.createNavBusObject(context, iOxidSvrc.getOxidFromId(context, port.getId()));
         }
         catch(Exception e)
         {
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }


         try
         {
            // Mirror of GetProductFlowNextBrothers: directionFrom 1, directionTo 2 and
            // constraining false, so matching starts on the constrained end and the constraining
            // end is returned.
            List<INavBus> listOfSystemAndPort = getProductFlowConnectedElementsAndPorts(context,busConnection, occurrence, "1", "2", false);
            List<INavBus> listOfSystemINavBusORPReferences = new ArrayList<INavBus>();
            List<INavBus> listOfPortINavBusORPReferences = new ArrayList<INavBus>();

            if(listOfSystemAndPort!=null && listOfSystemAndPort.size()!=0)
            {
               // Even positions go to the system list, odd positions to the port list.
               for(int i=0; i<listOfSystemAndPort.size(); i+=2)
               {
                  listOfSystemINavBusORPReferences.add(listOfSystemAndPort.get(i));
                  listOfPortINavBusORPReferences.add(listOfSystemAndPort.get(i+1));
               }
            }

            if(listOfSystemINavBusORPReferences.size()!=listOfPortINavBusORPReferences.size())
               throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed, due to incoherence between System list size and Port list size");
            
            if(! listOfSystemINavBusORPReferences.isEmpty())
            {
               IKweValue listOfFirstElemCompObj = listType.createNonNullValue(context,null);
               IKweValue listOfSecondElemCompObj = listType.createNonNullValue(context,null);
               
               // PLMEnt wrapping is chosen from the instance object itself and the environment
               // switch.
               if(system instanceof PLMEnt && _NewLWCWrapperManagement==null) 
               {
                  _logger.trace("[DELEKLFunctions_GetProductFlowPreviousBrothers]: we are in case of PLMEnt in input ");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               else
               {
                  _logger
                        .trace("[DELEKLFunctions_GetProductFlowPreviousBrothers]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               
               IKweList firstList = (IKweList) listOfFirstElemCompObj.instanceValue();
               IKweList secondList = (IKweList) listOfSecondElemCompObj.instanceValue();
               
               if(null!=firstList && null!=secondList)
               {
                  int sizeOfTab1 = secondList.GetSize();
                  int sizeOfTab = firstList.GetSize();
                  // A size difference after wrapping means a system or port was dropped as
                  // nonexistent; the call fails rather than pairing wrong elements.
                  if(sizeOfTab!=sizeOfTab1)
                  {
                     throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
                  }
                  else
                  {
                     IKweList returnedMainList = (IKweList) returnList.instanceValue();

                     // Pairs are inserted at positions 1 to n, each holding system then port.
                     for (int cpt = 1; cpt <= sizeOfTab; ++cpt)
                     {
                        IKweValue elemCompObjList = listType.createNonNullValue(context,null);
                        IKweValue secondIKweValue = secondList.GetItem(cpt);
                        IKweInstance firstInstance = firstList.GetItem(cpt).instanceValue();
                        IKweInstance secondInstance = secondIKweValue.instanceValue();

                        IKweList elemCompObj = (IKweList) elemCompObjList.instanceValue();
                        elemCompObj.InsertItem(1, _valFact.createValueFromInstance(context, firstInstance));
                        elemCompObj.InsertItem(2, _valFact.createValueFromInstance(context, secondInstance));

                        IKweInstance elemInstance = elemCompObjList.instanceValue();
                        returnedMainList.InsertItem(cpt, _valFact.createValueFromInstance(context, elemInstance));
                     }
                  }
               }
            }

         }
         catch (Exception e)
         {
            throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed", e);
         }
         return returnList;
      }
   }





	public static class DELEKLFunctions_GetProductFlowPreviousChildren extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * EKL GetProductFlowPreviousChildren: from a system reference and an optional port it
		 * returns the system and port pairs reached through product flow connections, using
		 * directions 2 and 2 with constraining false.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			// Optional second argument; when present it is used as the port through which the
			// start system's flows must pass.
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusObject boElement;
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// Opened as a business object, so the reference itself is the start of the product
				// flow search.
				boElement = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// directionFrom and directionTo are both 2 and constraining is false, so
				// connections are matched on their constrained end.
				List<INavBus> listElmtAndPortSystem = getProductFlowConnectedElementsAndPorts(context, boElement, boExcludedObject, "2", "2", false);
				List<INavBus> listSystem = new ArrayList<INavBus>();
				List<INavBus> listPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listElmtAndPortSystem!=null&&listElmtAndPortSystem.size()!=0) {
					for (int i=0 ; i<listElmtAndPortSystem.size(); i+=2) {
						listSystem.add(listElmtAndPortSystem.get(i));
						listPort.add(listElmtAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listSystem.size()!=listPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousChildren]: we are in case of PLMEnt in input ");
						// Both lists use the same helper, so each pair holds values of one kind.
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousChildren]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							// Raised when a helper dropped a nonexistent object from one side
							// only.
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						// j runs from 1 to size, matching the 1-based KWE positions of both
						// wrapper lists.
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed", e);
			}
			return resultKwe;
		}
	}

	public static class DELEKLFunctions_GetProductFlowNextChildren extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * EKL GetProductFlowNextChildren: the same pair building as
		 * GetProductFlowPreviousChildren, navigating the other way.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusObject boElement;
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// The reference id is opened as a business object; the helper adds it directly as
				// start.
				boElement = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// directionFrom and directionTo are both 1 and constraining is true, so
				// connections are matched on their constraining end and the constrained end is
				// returned.
				List<INavBus> listElmtAndPortSystem = getProductFlowConnectedElementsAndPorts(context, boElement, boExcludedObject, "1", "1", true);
				List<INavBus> listSystem = new ArrayList<INavBus>();
				List<INavBus> listPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listElmtAndPortSystem!=null&&listElmtAndPortSystem.size()!=0) {
					for (int i=0 ; i<listElmtAndPortSystem.size(); i+=2) {
						listSystem.add(listElmtAndPortSystem.get(i));
						listPort.add(listElmtAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listSystem.size()!=listPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowNextChildren]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowNextChildren]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							// Sizes differ only when a conversion helper skipped a nonexistent
							// business object.
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							// Each pair list is wrapped as an instance and inserted at position j
							// of the result.
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed", e);
			}
			return resultKwe;
		}
	}

	public static class DELEKLFunctions_GetProductFlowPreviousParent extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * EKL GetProductFlowPreviousParent: argument 0 is an instance connection whose from-side
		 * starts the product flow search; directions 1 and 1 with constraining false are used, and
		 * the result is a list of [system, port] pairs.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusConnection boConnection ;
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// Opened as a connection, unlike the Children variants, which open a business
				// object.
				boConnection = navBusProvider.createNavBusConnection(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// directionFrom and directionTo are both 1, with matching on the constrained end
				// and the constraining end returned.
				List<INavBus> listParentAndPortSystem = getProductFlowConnectedElementsAndPorts(context,boConnection,boExcludedObject, "1", "1", false);
				List<INavBus> listParentSystem = new ArrayList<INavBus>();
				List<INavBus> listParentPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listParentAndPortSystem!=null&&listParentAndPortSystem.size()!=0) {
					for (int i=0 ; i<listParentAndPortSystem.size(); i+=2) {
						listParentSystem.add(listParentAndPortSystem.get(i));
						listParentPort.add(listParentAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listParentSystem.size()!=listParentPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listParentSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousParent]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listParentPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousParent]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listParentPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed", e);
			}
			return resultKwe;
		}
	}

	public static class DELEKLFunctions_GetProductFlowNextParent extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusConnection boConnection ;

			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// Opened as a connection; the search starts from its from-side.
				boConnection = navBusProvider.createNavBusConnection(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// directionFrom and directionTo are both 2, with matching on the constraining end
				// and the constrained end returned.
				List<INavBus> listParentAndPortSystem = getProductFlowConnectedElementsAndPorts(context,boConnection,boExcludedObject, "2", "2", true);
				List<INavBus> listParentSystem = new ArrayList<INavBus>();
				List<INavBus> listParentPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listParentAndPortSystem!=null&&listParentAndPortSystem.size()!=0) {
					for (int i=0 ; i<listParentAndPortSystem.size(); i+=2) {
						listParentSystem.add(listParentAndPortSystem.get(i));
						listParentPort.add(listParentAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listParentSystem.size()!=listParentPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listParentSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowNextParent]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listParentPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowNextParent]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listParentPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed", e);
			}
			return resultKwe;
		}
	}

/**
 * Class used to include other functions for PMLQL queries
 * 
 */
	public static class DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq extends IPMLOpeningFunction 
	{
		/**
		 * Read by the constructor at construction time, like every opening function's static file
		 * name.
		 */
		public static String _fileName = "GetLinkedPPREntitiesCnxsFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetLinkedPPREntitiesFromReq extends IPMLOpeningFunction 
	{
		/**
		 * Script file for GetLinkedPPREntitiesFromReq, which takes a requirement Feature argument.
		 */
		public static String _fileName = "GetLinkedPPREntitiesFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedPPREntitiesFromReq()
		{
			super(_fileName, _returnAll);
		}
	}

	public static class DELEKLFunctions_GetGlobalLinkedRequirements extends IPMLOpeningFunction 
	{
		/**
		 * Script for PPRGetGlobalLinkedRequirements; the Java side only forwards this name.
		 */
		public static String _fileName = "GetGlobalLinkedRequirements.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedRequirements()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetGlobalLinkedRequirementsCnxs extends IPMLOpeningFunction 
	{
		/**
		 * Script for PPRGetGlobalLinkedRequirementsCnxs.
		 */
		public static String _fileName = "GetGlobalLinkedRequirementsCnxs.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedRequirementsCnxs()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	public static class DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq extends IPMLOpeningFunction 
	{
		/**
		 * Script for GetGlobalLinkedPPREntitiesFromReq, registered with a Feature argument.
		 */
		public static String _fileName = "GetGlobalLinkedPPREntitiesFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq extends IPMLOpeningFunction
	{
		/**
		 * Script for GetGlobalLinkedPPREntitiesCnxsFromReq.
		 */
		public static String _fileName = "GetGlobalLinkedPPREntitiesCnxsFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	

	
	
	public static class DELEKLFunctions_GetSpecifiedObjectFromHowToCnx extends IPMLOpeningFunction 
	{
		/**
		 * Script for GetSpecifiedObjectFromSpecifyHowToCnx, registered under a longer EKL name
		 * than the class.
		 */
		public static String _fileName = "GetSpecifiedObjectFromHowToCnx.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetSpecifiedObjectFromHowToCnx()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	public static class DELEKLFunctions_GetSpecifingReqFromHowToCnx extends IPMLOpeningFunction 
	{
		/**
		 * Script for GetSpecifingReqFromSpecifyHowToCnx, taking a PLMReqSpecifyHowToCnxAbstract
		 * argument.
		 */
		public static String _fileName = "GetSpecifingReqFromHowToCnx.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetSpecifingReqFromHowToCnx()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	/**
	 * EKL GetSystemScopesFromRsc: returns, as a flat list without duplicates, the scopes that the
	 * resource implement link service reports for the input resource reference.
	 */
	public static class DELEKLFunctions_GetSystemScopesFromRsc extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		@Override
		public IKweValue executeInternal(Object executionContext, IKweValue[] methodArguments) throws KweEvaluationException {
			
			_logger.entry(new Object[] { executionContext, methodArguments });
			
			//. Get context
			Context context = (Context) executionContext;
			
			//. Get current object
			IKweInstance ki = methodArguments[0].instanceValue(); // input = Reference
			// Not null-checked; a missing argument fails here outside the handlers.
			String uniqueId = ki.getId();
			Object eklObject = ki.getRealObject();

			// Initialization of returned object 
			IKweValue value = null;
			IKweType kweType = null;
			
			// INavBusObject definition
			INavBusObject navBusObjectInput = null;
			
			kweType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			value = kweType.createNonNullValue(context, null);
			
			// Get oxid from objectId, create the INavBusObject into the context
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				Oxid oxId = oxidService.getOxidFromId(context, uniqueId);

				// Opened as a business object from the resolved Oxid; a failure is printed, traced
				// and rethrown wrapped.
				navBusObjectInput = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxId); 
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
		
			// Get Scope: try to get the associated 'Scope' from the Rsc
			try
			{
				if (null!=navBusObjectInput)
				{
					IVPLMRscImplLinkNav vplmRscExtendLink = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();
				
					List<INavBusObject> rscs = new ArrayList<INavBusObject>();
					rscs.add(navBusObjectInput);
					
					//. 'scopes' is here a list of lists
					_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: get targets ");
					// One scope list per input resource; every returned list is walked.
					List<List<INavBusObject>> scopes = vplmRscExtendLink.getScopeFromImplementingRscReference(context,rscs);
					
					if (null!=scopes && !scopes.isEmpty())
					{
						// we make the uniq list from the list of lists
						List scopesFlat = new ArrayList<INavBusObject>();
						
						for (List<INavBusObject> currentList : scopes)
						{
							if(null!=currentList && !currentList.isEmpty())
							{
								for (INavBusObject inB : currentList)
								{
									// Nulls are dropped and duplicates removed by Oxid id, so a
									// scope reported twice appears once.
									if (null!=inB && !contains(scopesFlat, inB))
									{
										scopesFlat.add(inB);
									}
								}
							}
						}
						
						_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we get some process scopes");
						
						if (null!=scopesFlat && !scopesFlat.isEmpty())
						{
							//. how to construct output list
							if (eklObject instanceof PLMEnt && null==_NewLWCWrapperManagement)
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we are in case of PLMEnt in input ");
								// PLMEnt values for a PLMEnt real object with the switch unset.
								value = getIKweValueTypePLMEntFromINavBus(context,value,scopesFlat);
							}
							else
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
								value = getIKweValueTypeLWCFromINavBus(context,value,scopesFlat);
							}
						}
					}
				}
			}
			
			catch (Exception exception)
			{		
				_logger.catching(exception); 
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetSystemScopesFromRsc has failed", exception);
			}
				
			//. Exit
			_logger.exit(value);
			return value;
		}
	}
	
	
	/**
	 * Returns, for the Mfg process in input, a list of pairs (alternate relationship, alternate process)
	 *
	 */
	
	public static class DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations extends KweSignatureMethodAdapter implements IKweSignatureMethod 
	{
		/**
		 * EKL GetListOfMfgAlternateProcessAndRelations: for one process it returns [alternate
		 * relation, alternate process] pairs, the process being the to-side of each alternate
		 * relation whose source is the input.
		 */
		@Override
		public IKweValue executeInternal(Object executionContext, IKweValue[] methodArguments) throws KweEvaluationException 
		{
			
			_logger.entry(new Object[] { executionContext, methodArguments });

			//. Get context
			Context context = (Context) executionContext;
			
			//. Get current object
			IKweInstance ki = methodArguments[0].instanceValue(); // Mfg process in argument
			// Dereferenced without a null check.
			String uniqueId = ki.getId();
			
			Object eklObject = ki.getRealObject();

			// Initialization of returned object 
			IKweValue value = null;
			IKweType kweType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			value = kweType.createNonNullValue(context, null); 
			
			// INavBusObject definition
			INavBusObject navBusObjectInput = null;
			
			// Get oxid from objectId, create the INavBusObject into the context
			try{
				
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				Oxid oxId = oxidService.getOxidFromId(context, uniqueId);

				navBusObjectInput = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxId); 
				
			}catch(Exception e){

				e.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);			
			}

			try 
			{
				if (null!=navBusObjectInput)
				{
					//. From navBusObjectInput create the List<INavBusObject> required by the alternate navigation
					// Support provider fo alternate
					IMBOMAlternateRelAuthNavItf vplmMfgAlternate = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();
					
					List<INavBusObject> listNavBusObj = new ArrayList<INavBusObject>();
					listNavBusObj.add(navBusObjectInput);
					
					// The navigation output
					List<List<INavBusConnection>> resultNavOutput;
					
					// Navigation options to filter the connections result
					boolean [] flagOptions = new boolean[3]; //defaults sont à false
					flagOptions[0] = false;
					flagOptions[1] = false;
					flagOptions[2] = false;
				
					_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: get Alternate relationships");
					
					// Alternate relations whose source is the input; with one input, entry 0 of
					// the answer holds them.
					resultNavOutput = vplmMfgAlternate.getMfgProcessAlternateRelFromSource(context, listNavBusObj);
					
					if (null!=resultNavOutput && !resultNavOutput.isEmpty())
					{
						List<INavBusConnection>alternateList = resultNavOutput.get(0);
					
						if (null!=alternateList && !alternateList.isEmpty())
						{
							_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: get sources from Alternate relationships ");
							List cnxList = new ArrayList<INavBusConnection>();
							List sources = new ArrayList<INavBusObject>();
							
							_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we get some target");
							for (INavBusConnection inC : alternateList)
							{
								if (null!=inC)
								{
									// The to-side of each relation is the alternate process; a
									// relation without a to-side is dropped together with its
									// process, keeping both lists aligned.
									INavBusObject source = inC.getTo();
									if (null!=source)
									{
										sources.add(source);
										cnxList.add(inC);
									}
								}
							}
							
							if (cnxList.size()!=sources.size())
							{
								throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed, due to incoherence between alternate list size and alternate relships list size");
							}
							
							if (null!=sources && !sources.isEmpty())
							{
								//. we convert the lists of INavBus into KweValue lists of KweInstance objects
								
								IKweValue wrapperSources = kweType.createNonNullValue(context, null);
								IKweValue wrapperCnxs = kweType.createNonNullValue(context, null);
								
								if (eklObject instanceof PLMEnt && null==_NewLWCWrapperManagement)
								{
									_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we are in case of PLMEnt in input ");
									// Processes and relations are wrapped with the same helper, so
									// both lists hold the same kind of value.
									wrapperSources = getIKweValueTypePLMEntFromINavBus(context,wrapperSources,sources);
									wrapperCnxs = getIKweValueTypePLMEntFromINavBus(context,wrapperCnxs,cnxList);
								}
								else
								{
									_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									wrapperSources = getIKweValueTypeLWCFromINavBus(context,wrapperSources,sources);
									wrapperCnxs = getIKweValueTypeLWCFromINavBus(context,wrapperCnxs,cnxList);
								}
						
								IKweList lstObjs = (IKweList) wrapperSources.instanceValue();
								IKweList lstCnxs = (IKweList) wrapperCnxs.instanceValue();
								
								if (null!=lstObjs && null!=lstCnxs)
								{
									
									int sizeCnxs = lstCnxs.GetSize();
									int sizeObjs = lstObjs.GetSize();
									
									// Sizes can differ after wrapping when a process was dropped
									// as nonexistent by the helper; the call then fails rather
									// than mispairing.
									if (sizeCnxs!=sizeObjs)
									{
										throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}
										
									IKweList outputList = (IKweList) value.instanceValue();
									for ( int i =1 ; i<=sizeObjs; i++)
									{
										IKweValue return_value = (IKweValue)kweType.createNonNullValue(context, null);
										
										IKweValue currentCnxWrapper = (IKweValue)lstCnxs.GetItem(i);
										IKweValue currentObjWrapper = (IKweValue)lstObjs.GetItem(i);
										
										IKweInstance cnxInstance = currentCnxWrapper.instanceValue();
										IKweInstance objInstance = currentObjWrapper.instanceValue();
										
										//. creation of output item
										IKweList returnItem = (IKweList) return_value.instanceValue();
										// Pair order is relation first, process second.
										returnItem.InsertItem(1,_valFact.createValueFromInstance(context, cnxInstance));
										returnItem.InsertItem(2,_valFact.createValueFromInstance(context, objInstance));
										
										//. add the result into the global output list
										IKweInstance instance = return_value.instanceValue();
										// Pairs are inserted at positions 1 to n, in relation
										// order.
										outputList.InsertItem(i,_valFact.createValueFromInstance(context, instance));
									}
								
								}
							}
						}
					}
				}
			}
			catch (Exception exception)
			{		
				_logger.catching(exception);
				_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed", exception);
		     } 
			
			//. Exit
			_logger.exit(value);
			return value;
		}
	}



	// --------------------------------------------------------------------------
	// get alternate relationships and their primary processes from an alternate
	// --------------------------------------------------------------------------
	public static class DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate   extends KweSignatureMethodAdapter  implements IKweSignatureMethod
	{
		/**
		 * EKL GetPrimaryProcessesAndRelationshipsFromAlternate: for an alternate process it
		 * returns [alternate relation, primary process] pairs, the primary being the from-side of
		 * each alternate relation whose target is the input.
		 */
		public IKweValue executeInternal (Object _kcontext, IKweValue _kparameters[]) throws KweEvaluationException {

			_logger.entry(_kcontext, _kparameters);
			Context _context = (Context)_kcontext;

			IKweInstance refInstance = _kparameters[0].instanceValue ();
			// Not null-checked; a missing argument fails here before any handler.
			String sAlternateID = refInstance.getId();
			Object oAlternateModule = refInstance.getRealObject();
			INavBusObject alternateINavBusObject = null;

			INavBusObject resINavBus 	   = null;
			IKweType  listType = KweInterfacesServices.getKweDictionary().findType (_context, "List");
			IKweValue resultValue = listType.createNonNullValue(_context, null);

			try
			{
				IOxidService anOxidService = IdentificationServicesProvider.getOxidService();
				alternateINavBusObject =  NavigationServicesProvider.getNavBusProvider().createNavBusObject(_context, anOxidService.getOxidFromId(_context, sAlternateID))  ;
			}catch (Exception e) {
				e.printStackTrace();_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist",e);
			}

			try{

				if (null!=alternateINavBusObject) {

					// prepare component
					IMBOMAlternateRelAuthNavItf anAlternateRelAuthNavItf = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();

					List<INavBusObject> listAlternate     = new ArrayList<INavBusObject>();
					listAlternate.add(alternateINavBusObject);

					boolean bUseAlternateActorDirection = false;
					boolean bUseImpactedInformations    = false;
					boolean bOnlyEffectiveConnections   = false;
					boolean[] bEffectElt = new boolean[3];
					bEffectElt[0]=bUseAlternateActorDirection;
					bEffectElt[1]=bUseImpactedInformations;
					bEffectElt[2]=bOnlyEffectiveConnections;


					// get all connection which are belonging to each input object
					_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: get Alternate relationships");
					// Alternate relations whose target is the input; only entry 0 is read since
					// there is one input.
					List<List<INavBusConnection>> alternateRelationsListPerAlternate = anAlternateRelAuthNavItf.getMfgProcessAlternateRelFromTarget(_context, listAlternate);


					if (null!=alternateRelationsListPerAlternate && alternateRelationsListPerAlternate.isEmpty()==false){

						List<INavBusConnection> alternateRelationsList = alternateRelationsListPerAlternate.get(0);// only one element at this stage

						if (null!= alternateRelationsList && alternateRelationsList.isEmpty()==false ) {

							_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: get sources from Alternate relationships ");

							List newAlternateRelationsList = new ArrayList<INavBusConnection>();

							List listEndPoints=new ArrayList<INavBusObject>();
							_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we get some target");
							for (INavBusConnection oINavBusConnection : alternateRelationsList) {
								if (null!=oINavBusConnection) {
									// The from-side is the primary process; relations without one
									// are dropped together with it, so both lists stay aligned by
									// index.
									INavBusObject oINavBusObject = oINavBusConnection.getFrom();
									if (null!=oINavBusObject) {
										listEndPoints.add(oINavBusObject);
										newAlternateRelationsList.add(oINavBusConnection);
									}
								}
							}

							// check object number and connection number
							int nbConnection   = newAlternateRelationsList.size();
							int nbObjectEndPts =  listEndPoints            .size();

							if (nbConnection!=nbObjectEndPts) {
								throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed, due to incoherence between source list size and alternate relships list size");
							}

							if (null!= listEndPoints && listEndPoints.isEmpty()==false ) {

								IKweValue Result1= listType.createNonNullValue(_context, null);
								IKweValue Result2= listType.createNonNullValue(_context, null);

								// Wrapper kind chosen from the input's real object and the
								// environment switch.
								if (oAlternateModule instanceof PLMEnt  && _NewLWCWrapperManagement==null) {
									// case of PLMEnt
									_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we are in case of PLMEnt in input ");
									Result1             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result1, listEndPoints);
									Result2             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result2, newAlternateRelationsList);
								}else {
									// case of LWCKweKernelObjectWrapper/ERKweInstanceImpl
									_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									Result1             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result1, listEndPoints);
									Result2             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result2, newAlternateRelationsList);
								}

								IKweList listElts1 = (IKweList)Result1.instanceValue();
								IKweList listElts2 = (IKweList)Result2.instanceValue();

								if (null!=listElts1  && null!=listElts2) {

									// check wrapper relationship number and wrapper source number
									int nbConnection2   = listElts2.GetSize();
									int nbObjectEndPts1 = listElts1.GetSize();

									// A difference means a primary was dropped as nonexistent
									// during wrapping; the call fails.
									if (nbConnection2!=nbObjectEndPts1 ) {
										throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}

									IKweList lRes = (IKweList)resultValue.instanceValue();

									for (int i=1 ; i <=nbObjectEndPts1; i++) {
										// create a List que chaque objet qui sera ajouter dans la grande result list
										IKweValue tmpValue = listType.createNonNullValue(_context, null);

										IKweValue aIKweValueRel = listElts2.GetItem(i);
										IKweValue aIKweValueSrc = listElts1.GetItem(i);

										IKweInstance aIKweInstanceRel = aIKweValueRel.instanceValue();
										IKweInstance aIKweInstanceSrc = aIKweValueSrc.instanceValue();

										IKweList lTmp = (IKweList)tmpValue.instanceValue();
										// Each pair holds the relation at position 1 and the
										// primary at position 2.
										lTmp.InsertItem(1, _valFact.createValueFromInstance(_context, aIKweInstanceRel));
										lTmp.InsertItem(2, _valFact.createValueFromInstance(_context, aIKweInstanceSrc));

										IKweInstance aIKweInstanceTmp = tmpValue.instanceValue();
										lRes.InsertItem(i,_valFact.createValueFromInstance(_context, aIKweInstanceTmp));
									}
								}

							}


						}
					}
				}

			}
			catch (Exception e) {
				_logger.catching(e);_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed: ");
				_logger.exit();throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed",e);
			}

			_logger.exit(resultValue);
			return resultValue;
		}
	}

	// --------------------------------------------------------------------------
	// get new references and link from Primary object
	// --------------------------------------------------------------------------
	public static class DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks   extends KweSignatureMethodAdapter  implements IKweSignatureMethod
	{
		/**
		 * EKL GetListOfNewReferencesFromAndHistorizationLinks: for a primary reference it finds
		 * the historization links that target it, resolves the source reference of each, and
		 * returns [source reference, historization link] pairs for the links whose source resolved
		 * to one object.
		 */
		public IKweValue executeInternal (Object _kcontext, IKweValue _kparameters[]) throws KweEvaluationException {

			_logger.entry(_kcontext, _kparameters);
			Context _context = (Context)_kcontext;

			IKweInstance refInstance = _kparameters[0].instanceValue ();
			String sPrimaryID = refInstance.getId();
			Object oPrimaryModule = refInstance.getRealObject();
			INavBusObject primaryINavBusObject = null;

			INavBusObject resINavBus 	   = null;
			IKweType  listType = KweInterfacesServices.getKweDictionary().findType (_context, "List");
			IKweValue resultValue = listType.createNonNullValue(_context, null);

			try
			{
				IOxidService anOxidService = IdentificationServicesProvider.getOxidService();
				primaryINavBusObject =  NavigationServicesProvider.getNavBusProvider().createNavBusObject(_context, anOxidService.getOxidFromId(_context, sPrimaryID))  ;
			}catch (Exception e) {
				e.printStackTrace();_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist",e);
			}

			try{

				if (null!=primaryINavBusObject) {

					// prepare component
					List<INavBusObject> listPrimary     = new ArrayList<INavBusObject>();
					listPrimary.add(primaryINavBusObject);

					boolean bUseAlternateActorDirection = false;
					boolean bUseImpactedInformations    = false;
					boolean bOnlyEffectiveConnections   = false;
					boolean[] bEffectElt = new boolean[3];
					bEffectElt[0]=bUseAlternateActorDirection;
					bEffectElt[1]=bUseImpactedInformations;
					bEffectElt[2]=bOnlyEffectiveConnections;


					// get all connection which are belonging to each input object
					_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: get Historization connections ");
					// Historization links per target reference; only entry 0 is read since the
					// input list has one target.
					List<List<INavBusObject>> listHistoPerPrimary = HistorizationLinkRefRefNavServices.getHistorizationLinksFromTargetReferences(_context, listPrimary);


					if (null!=listHistoPerPrimary && listHistoPerPrimary.isEmpty()==false){

						List<INavBusObject> listHisto = listHistoPerPrimary.get(0);// only one element at this stage

						if (null!= listHisto && listHisto.isEmpty()==false ) {

							_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: get sources from Historization connections ");

							// Source references of each link, one LinkRelationInformation per link
							// in link order; the three false flags are passed as the options.
							List<LinkRelationInformation> listInfo = HistorizationLinkRefRefNavServices.getSourceReferencesFromListOfHistorizationLinks(_context, listHisto, bEffectElt);

							List<INavBusObject> listEndPoints= new ArrayList<INavBusObject>();

							for (LinkRelationInformation oLinkRelationInformation : listInfo) {
								if (null!=oLinkRelationInformation) {
									List<List<INavBusObject>> listElts =  oLinkRelationInformation.getPointedObjects();
									// A link counts only when it has one path of one object;
									// otherwise null is added as a placeholder, so endpoint i
									// belongs to link i. Links L1, L2, L3 with L2 unresolved give
									// [A, null, C].
									if (listElts.size()==1 && listElts.get(0).size()==1) {
										List<INavBusObject> listTmp = listElts.get(0);
										listEndPoints.add(listTmp.get(0));	
									}else {
										listEndPoints.add(null);
									}
								}else {
									listEndPoints.add(null);
								}
							}
							_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we get some target");

							// check object number and connection number
							int nbConnection   = listHisto .size();
							int nbObjectEndPts = listEndPoints.size();

							// With one answer per link the placeholders make the lengths equal; a
							// different count aborts the call.
							if (nbConnection!=nbObjectEndPts) {
								throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed, due to incoherence between sources list size and historization connections list size");
							}

							// Keep only connections whose end point is not null
							List<INavBusObject> newListEndPoints=new ArrayList<INavBusObject>();
							List<INavBusObject> newListHisto=new ArrayList<INavBusObject>();
							// Drops the placeholders together with their links: [A, null, C] with
							// [L1, L2, L3] becomes [A, C] with [L1, L3].
							for(int i=0; i<nbObjectEndPts;i++) {
								INavBusObject currentEndPoint=listEndPoints.get(i);
								if(null!=currentEndPoint) {
									newListEndPoints.add(currentEndPoint);
									newListHisto.add(listHisto.get(i));
								}
							}

							if (null!= newListEndPoints && newListEndPoints.isEmpty()==false ) {
								List listENPts = new ArrayList<INavBusObject>();
								listENPts.addAll(newListEndPoints);
								List newHistoList = new ArrayList<INavBusObject>();
								newHistoList.addAll(newListHisto);

								IKweValue Result1= listType.createNonNullValue(_context, null);
								IKweValue Result2= listType.createNonNullValue(_context, null);

								// Same helper for both lists, chosen by the input's real object
								// and the environment switch.
								if (oPrimaryModule instanceof PLMEnt  && _NewLWCWrapperManagement==null) {
									// case of PLMEnt
									_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we are in case of PLMEnt in input ");
									Result1             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result1, listENPts);
									Result2             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result2, newHistoList);
								}else {
									// case of LWCKweKernelObjectWrapper/ERKweInstanceImpl
									_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									Result1             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result1, listENPts);
									Result2             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result2, newHistoList);
								}

								IKweList listElts1 = (IKweList)Result1.instanceValue();
								IKweList listElts2 = (IKweList)Result2.instanceValue();

								if (null!=listElts1  && null!=listElts2) {

									// check wrapper history connection number and wrapper source number
									int nbConnection2   = listElts2.GetSize();
									int nbObjectEndPts1 = listElts1.GetSize();

									// The helpers may drop nonexistent business objects, which
									// would break the pairing; a size difference fails the call.
									if (nbConnection2!=nbObjectEndPts1 ) {
										throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}

									IKweList lRes = (IKweList)resultValue.instanceValue();

									for (int i=1 ; i <=nbObjectEndPts1; i++) {
										// create a List que chaque objet qui sera ajouter dans la grande result list
										IKweValue tmpValue = listType.createNonNullValue(_context, null);

										IKweValue aIKweValueEndPt = listElts1.GetItem(i);
										IKweValue aIKweValueHisto = listElts2.GetItem(i);

										IKweInstance aIKweInstanceEndPt = aIKweValueEndPt.instanceValue();
										IKweInstance aIKweInstanceHisto = aIKweValueHisto.instanceValue();

										IKweList lTmp = (IKweList)tmpValue.instanceValue();
										// Each pair holds the source reference first and the
										// historization link second.
										lTmp.InsertItem(1, _valFact.createValueFromInstance(_context, aIKweInstanceEndPt));
										lTmp.InsertItem(2, _valFact.createValueFromInstance(_context, aIKweInstanceHisto));

										IKweInstance aIKweInstanceTmp = tmpValue.instanceValue();
										lRes.InsertItem(i,_valFact.createValueFromInstance(_context, aIKweInstanceTmp));
									}
								}

							}


						}
					}
				}

			}
			catch (Exception e) {
				_logger.catching(e);_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
				_logger.exit();throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed",e);
			}

			_logger.exit(resultValue);
			return resultValue;
		}
	}


/*
 * EKL functions following historization links and implement links from navigation objects
 * and converting the results into EKL values.
 */

	public static class DELEKLFunctions_GetImplemented extends KweSignatureMethodAdapter implements IKweSignatureMethod
	{ 
		/**
		 * EKL GetImplemented: argument 0 is a list of implementing objects, argument 1 an output
		 * list that receives the implement links found. The return value holds, per link, the list
		 * of objects at the implemented end of that link.
		 */
		@Override
		protected IKweValue executeInternal(Object iContext, IKweValue[] iArguments) throws KweEvaluationException {

			IKweValue oResult = null;
			// 1 selects PLMEnt wrapping for both the links and the implemented objects; it stays 0
			// for LWC wrapping.
			int ODT=0;

			try
			{
				if (_debugTraces)System.out.println("VPLMImplementLinkEKLNav_GetImplemented:[Start]");
				
				// check arguments
				if (iArguments.length != 2)
				{
					// This check sits inside the try, so the caller receives it wrapped in the
					// generic failure exception.
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplemented : wrong number of inputs");
				}
				
				final Context context = (Context) iContext;
				// Output parameter: the wrapped links are inserted into this list by position,
				// starting at 1.
				IKweList odtList = (IKweList) iArguments[1].instanceValue();//ImplementedOutputs
				IKweType listType = _kweDico.findType(context, "List");
				IKweList nodes = (IKweList) iArguments[0].instanceValue();//ImplementingNodeOrNodes

				// store list of ids to create NavBus objects
				List<String> listOfImplementingIds =  new ArrayList<String>();
				// Items are read from 1 to size; an item without instance fails on getId and ends
				// the call through the handler.
				for (int i=1; i <= nodes.GetSize(); i++)
				{
					IKweInstance node = nodes.GetItem(i).instanceValue();
					listOfImplementingIds.add(node.getId());
					// Only the first node decides the wrapper: PLMEnt when its real object is a
					// PLMEnt and ODTLWC is not set; NewLWCWrapperManagement_forODT plays no part
					// here.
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
					for (int i =0; i < listOfImplementingIds.size();i++)
					{
						
						oxid = oxidService.getOxidFromId(context, listOfImplementingIds.get(i));
						INavBus navBus = null;
						// The Oxid kind decides the handle type; ids of any other kind are skipped
						// silently.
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
						// Implement connection class that restricts both link queries below.
						IPLMDictionaryPublicClassItf classItfPLMIm = _dictionary.getClass(context, "RFLPLMImplementConnection");
						
						//compute type
						INavBus navBus = listOfNavBus.get(0);
						INavBus navBusImplementing = navBus;
						String typeNav=getType(navBusImplementing);
						// Type of the first handle: a single PLMReference is navigated as a
						// reference, while several handles, or one that is not a PLMReference, are
						// sent as one instance path that may include port connections.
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
							// One answer list is expected for the single reference; any other size
							// leaves the link list empty.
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
							// Each link's implemented end; the first pointed path of every
							// relation is collected, so relation i feeds inner list i of the
							// result.
							List<LinkRelationInformation> listOfImplementedresultsLRI = cmip.getImplementedFromListOfLinks(context,listOfImLinks,new boolean[]{false, false,false});
							
							//for each LinkRelationInformation,collecting outputs
							for (int i =0; i< listOfImplementedresultsLRI.size();i++)
							{
								listOfImplemendedResults.add(listOfImplementedresultsLRI.get(i).<INavBusObject>getPointedObjects().get(0));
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
								// Links are converted with the same wrapper kind as the
								// implemented objects.
								IimValue = getIKweValueTypePLMEntFromINavBus(context,IimValue,imlinksNavBus);
							} else {
								IimValue = getIKweValueTypeLWCFromINavBus(context,IimValue,imlinksNavBus);
							}
							
							interm = IimValue.instanceValue();
							
							IKweList imLinksList = (IKweList) interm;
							// Copies the wrapped links into the caller's output list at positions
							// 1 to n.
							for (int i =1; i<=imLinksList.GetSize(); i++){
								odtList.InsertItem(i, imLinksList.GetItem(i));
							}
							
							// Created only when links and results were found; otherwise null is
							// returned and the output list is left as it was.
							oResult = listType.createNonNullValue(context, null);
							IKweList results = (IKweList) oResult.instanceValue();
							
							
							for (int i=0; i <listOfImplemendedResults.size();i++)
							{
								
								IKweValue IimplementedValue = listType.createNonNullValue(context, null);
								
								if (ODT == 1) {
									// Each implemented path is wrapped separately and inserted as
									// item i+1, so result positions follow relation order.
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
				// and the wrapped INavBus failure. It is rethrown to the caller as a
				// KweEvaluationException.
				e.printStackTrace();
				throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplemented has failed", e);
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
		/**
		 * EKL GetOriginalReferencesFromAndHistorizationLinks: from a source reference it collects
		 * the historization links it is the source of, resolves their target references and
		 * returns [target reference, historization link] pairs for the links whose target resolved
		 * to one object.
		 */
		@Override
		public IKweValue executeInternal(Object iContext, IKweValue[] iArguments) throws KweEvaluationException
		{
			_logger.entry(iContext, iArguments);

			final Context context = (Context) iContext;
			
			// stays true while no target has been collected
			boolean noObjectCollected = true;

			// element
			IKweInstance iInstance = iArguments[0].instanceValue();
			// Not null-checked; a missing argument fails here before any handler.
			String iID = iInstance.getId();
			Object iRealObject = iInstance.getRealObject();
			
			List<INavBusObject> targetINavBusObjects = null;
			List<INavBusObject> refINavBusObjects = null;
			INavBusObject sourceINavBusObject = null;
			
			//to set the ODT type in output
			IKweType kweTypeList = KweInterfacesServices.getKweDictionary().findType(context, "List");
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
					List<INavBusObject> sourceINavBus = new ArrayList<INavBusObject>();
				
					sourceINavBus.add(sourceINavBusObject);
					// All three options false, passed to the target lookup.
					boolean [] getCompletePart = new boolean []{false,false,false};
					
					_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: get Historization connections ");
					
					// One list of links per source; only entry 0 is read since there is one
					// source.
					List<List<INavBusObject>> listhistolinks = HistorizationLinkRefRefNavServices.getHistorizationLinksFromSourceReferences(context,sourceINavBus);
					if (null!=listhistolinks && !listhistolinks.isEmpty()) {
						List<INavBusObject> collectedHistorizationLinks = listhistolinks.get(0);
						
						if (null!=collectedHistorizationLinks && !collectedHistorizationLinks.isEmpty()) {
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: get targets from Historization connections ");
							targetINavBusObjects = new ArrayList<INavBusObject>();
							
							// One LinkRelationInformation per link, in link order.
							List<LinkRelationInformation> colTMP = HistorizationLinkRefRefNavServices.getTargetReferencesFromListOfHistorizationLinks(context,collectedHistorizationLinks,getCompletePart);
							for (LinkRelationInformation linkRelationInformation : colTMP)
					        {
								// add informations to temporary list if target exists
					            if (linkRelationInformation != null)
					            {
									List<List<INavBusObject>> collectedTargetsList = linkRelationInformation.getPointedObjects();
									// A target counts only when there is one path of one object;
									// otherwise null is stored, keeping target i aligned with link
									// i.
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
							// The null placeholders keep the counts equal when the service answers
							// once per link; otherwise the call fails.
							if (longueur_histlinks!=longueur_targets) {
								throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed, due to incoherence between targets list size and historization connections list size");
							}
							
							//if nothing is found an empty list is returned

							//suppress the empty target,if any
							List<INavBusObject> targetINavBusObjectsTMP = new ArrayList<INavBusObject>();
							List<INavBusObject> sourceINavBusObjects  = new ArrayList<INavBusObject>();
							// Keeps targets and their links together while dropping placeholders:
							// [T1, null, T3] with [H1, H2, H3] becomes [T1, T3] with [H1, H3].
							for (int i =0; i < targetINavBusObjects.size(); i++) {
								if (null!=targetINavBusObjects.get(i)) {
									targetINavBusObjectsTMP.add(targetINavBusObjects.get(i));
									sourceINavBusObjects.add(collectedHistorizationLinks.get(i));
								}
							}
							
							// just check if there is something in the list targetINavBusObjectsTMP
							if (null!=targetINavBusObjectsTMP && !targetINavBusObjectsTMP.isEmpty()) {
								// Cleared only when at least one target remains; the conversion
								// below runs only then.
								noObjectCollected = false;
								// we switch the variables to continue in an identical way
								targetINavBusObjects = targetINavBusObjectsTMP;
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
						IKweValue atarget = kweTypeList.createNonNullValue(context, null);
						IKweValue aref = kweTypeList.createNonNullValue(context, null);
						IKweValue aListToDo = null;
						IKweValue aListdoc = null;
						
						// GetData will depending on the Instantiation choice create PLMEnt or two sets of LWC
						if (iRealObject instanceof PLMEnt && _NewLWCWrapperManagement==null)
						{
							//Old solution based on PLMEnt objects
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: we are in case of PLMEnt in input ");
							// Targets and links use the same helper, so each pair holds values of
							// one kind.
							aListToDo = getIKweValueTypePLMEntFromINavBus(context, atarget,tmpINavBusTarget);
							aListdoc = getIKweValueTypePLMEntFromINavBus(context, aref,tmpINavBusRef);
						}
						else {
							//New solution based on LWC objects
							_logger.trace("[DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
							aListToDo = getIKweValueTypeLWCFromINavBus(context, atarget,tmpINavBusTarget);// find a way to distinguish ODT/LWC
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
								// The helpers drop nonexistent business objects, so a size
								// difference fails the call rather than pairing a target with the
								// wrong link.
								throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
							}
							else
							{
								IKweList listix = (IKweList) result.instanceValue();
						
								// go through list of results, and fill output pairs (target, historization connection)
								for (int i=1;i<taillelist2+1;i++) 
								{
									IKweValue twoset = kweTypeList.createNonNullValue(context, null);
														
									// get entries at position i
									IKweValue IKwe2 = list2.GetItem(i);
									IKweValue IKwe1 = list1.GetItem(i);
				
									// get the instances
									IKweInstance targetInstance = IKwe1.instanceValue();
									IKweInstance linkInstance = IKwe2.instanceValue();
		
									IKweList theENT = (IKweList) twoset.instanceValue();
		
									// Position 1 holds the target reference, position 2 the
									// historization link.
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
				throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks has failed", exception);
			}
		
			_logger.exit(result);
		
			return result;
		}	  	  	  
	}



	/**
	 * EKL GetImplementing, the mirror of GetImplemented: argument 0 lists implemented objects,
	 * argument 1 is an output list that receives the implement links, and the return value holds,
	 * per link, the objects at the implementing end.
	 */
	public static class DELEKLFunctions_GetImplementing extends KweSignatureMethodAdapter implements IKweSignatureMethod {
		protected IKweValue executeInternal(Object environment, IKweValue[] parameters) throws KweEvaluationException {
			/* Result */
			IKweValue result = null;
			// 1 selects PLMEnt wrapping, set from the first source only when ODTLWC is absent.
			int isPLMEnt = 0;

			try {
				if(_debugTraces)
					System.out.println("VPLMImplementLinkEKLNav_GetImplementing:"+"[Start]");

				/* number of inputs parameters check */
				if( parameters.length != 2) {
					// Raised inside the try, so the caller sees it wrapped in the generic failure
					// exception.
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplementing : wrong number of inputs");
				}

				/* The context = kernel Kweinstance to access to the modeler based on service framework */
				Context vi_context = (Context) environment;

				/* second input parameter */
				IKweList parametersSourcesList = (IKweList) parameters[1].instanceValue();
				IKweType listType = _kweDico.findType(vi_context, "List");

				/* first input parameter */
				IKweList sourcesList = (IKweList) parameters[0].instanceValue();
				List<String> sourcesIds = new ArrayList<>();
				for(int i=1;i<=sourcesList.GetSize();i++) {
					IKweInstance sourceInstance = sourcesList.GetItem(i).instanceValue();
					sourcesIds.add(sourceInstance.getId());
					if(i==1) {
						// Only the first source decides the wrapper; the
						// NewLWCWrapperManagement_forODT switch used by the other functions is not
						// read here.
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
						// Business objects and connections are opened by kind; ids of other kinds
						// are skipped.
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

						// A single PLMReference is navigated as an implemented reference;
						// otherwise the sources form one instance path that may contain port
						// connections.
						if(navBusKwType.isaKindOf(_typePLMReference) && navBusSourcesList.size()==1) {
							List<INavBusObject> listImplementedRef = new ArrayList<>(1);
							listImplementedRef.add((INavBusObject) sourcenav);
							List linksInfoResults = vl_implementItf.getImplLinksFromImplementedReference(vi_context, dicoClassPLMInterface, listImplementedRef);
							// The raw list is expected to hold one list of links for the single
							// query; any other size leaves the links empty.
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
							// Resolves the implementing end of each link with all options false.
							List implementedInfoResults = vl_implementItf.getImplementingFromListOfLinks(vi_context, linksInfoResult,new boolean[] {false,false,false});

							for(int i = 0;i<implementedInfoResults.size();i++) {
								// The first pointed path of each relation becomes inner list i,
								// following link order.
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

							IKweValue parametersSourcesListLink = listType.createNonNullValue(vi_context, null);
							IKweValue entryValue;
							if(isPLMEnt==1)
								entryValue = getIKweValueTypePLMEntFromINavBus(vi_context, parametersSourcesListLink, listLink);
							else
								entryValue = getIKweValueTypeLWCFromINavBus(vi_context, parametersSourcesListLink, listLink);

							// The wrapped links are copied one by one into the caller's output
							// list at positions 1 to n.
							IKweList parametersSourcesListValues = (IKweList) entryValue.instanceValue();
							int sizeParametersSourcesListLink =(int) parametersSourcesListValues.GetSize();
							for(int ind=0;ind<sizeParametersSourcesListLink;ind++) {
								parametersSourcesList.InsertItem(ind+1, parametersSourcesListValues.GetItem(ind+1));
							}


							/* compute output result - the implementing objects related to input links */
							result = listType.createNonNullValue(vi_context, null);
							// Created only on success; when no link or implementing path is found,
							// null is returned instead.
							IKweList resultList = (IKweList) result.instanceValue();

							for (int i = 0; i < results.size(); i++) {
								IKweValue listImplementObjects = listType.createNonNullValue(vi_context, null);
								if(isPLMEnt==1)
									listImplementObjects = getIKweValueTypePLMEntFromINavBus(vi_context, listImplementObjects, results.get(i));
								else
									listImplementObjects = getIKweValueTypeLWCFromINavBus(vi_context, listImplementObjects, results.get(i));
								// Inner list i holds the wrapped implementing path of link i.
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
				throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplementing has failed", exc);
			}

			return result;
		}
	}

	/**
	 * Appends one PLMEnt per resolvable input to the List held by result and returns result.
	 * Business objects are kept only when they exist in the database, connections always; the kept
	 * ids are converted to PLMIDs in one call and each PLMID becomes a PLMEnt value. Inputs [O1
	 * existing, C1, O2 missing] give two values, for O1 and C1.
	 */
	private static IKweValue getIKweValueTypePLMEntFromINavBus(Context i_context,IKweValue result,List<INavBus> inputs) throws KweEvaluationException{
		IKweList resultsList = (IKweList) result.instanceValue();
		_logger.trace("[getIKweValueTypePLMEntFromINavBus]: we are in case of PLMEnt in input ");
		List<String> ids = new ArrayList<>();
		List<PLMEnt> plmEnts = new ArrayList<>();
		/* get input object id */
		for(int ii=0;ii<inputs.size();ii++) {
			INavBus inputBus = inputs.get(ii);
			// Every input must be non-null and IOxIdentifiable; this cast runs outside the
			// handler, so such an element fails with a raw runtime exception.
			String id = ((IOxIdentifiable) inputBus).getOxid().getId();
			_logger.debug("[getIKweValueTypePLMEntFromINavBus]: PID source:  ",id);
			/* input object id is filtered*/
			if(inputBus instanceof INavBusObject) {
				// An error during the existence check is ignored and drops that object, the same
				// as a nonexistent one.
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
			// Values are inserted in the order of the returned PLMIDs.
			int i = 0;

			/* fill kwe list of sources */
			for(PLMID plmId : plmIds) {
				PLMEnt ent = new PLMEnt(i_context, plmId);
				_logger.debug("[getIKweValueTypePLMEntFromINavBus]: fill output with IKweInstance sources: ",ent);
				i++;
				// Positions start at 1, so result is expected to hold an empty List when passed
				// in.
				resultsList.InsertItem(i, _valFact.createValueFromInstance(i_context, ent));
			}	
			return result;

		}catch(Exception e) {
			_logger.catching(e);
			_logger.trace("[getIKweValueTypePLMEntFromINavBus]: getIKweValueTypeLWCFromINavBus has failed: ");
			_logger.exit();
			// Conversion errors are logged and rethrown wrapped.
			throw new KweEvaluationException("getIKweValueTypePLMEntFromINavBus has failed", e);
		}
	}
	
	/**
	 * List-of-lists variant: each inner input list becomes one inner List of PLMEnt values, in
	 * input order, so the result has as many items as there are inputs even when an inner list
	 * ends up empty. All ids go through one PLMID conversion, and a map from position keys to flat
	 * indices puts each value back in its inner list.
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
							// Key ii_jj records the flat index of element jj of list ii; with [[A,
							// B], [C]] and B missing, ids are [A, C] and the map holds 0_0 to 0
							// and 1_0 to 1.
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
			// Values are fetched by flat index, which assumes one PLMID per id in the same order.
			int i=0;
			for(int ii=0;ii<inputs.size();ii++) {
				IKweValue singleValue = KweInterfacesServices.getKweDictionary().findType(i_context,"List").createNonNullValue(i_context, null);
				IKweList singleResultsList = (IKweList) singleValue.instanceValue();
				IKweInstance instanceSingleResultsList= singleValue.instanceValue();
				List<INavBus> inputSingleList = inputs.get(ii);
				int l=0;

				/* fill kwe list of sources */
				for(int jj=0;jj<inputSingleList.size();jj++) {
					String key = Integer.toString(ii)+"_"+Integer.toString(jj);
					// Elements without a key, such as nonexistent business objects, are skipped,
					// so [[A, B], [C]] with B missing yields [[A], [C]].
					if(mapInputsIndex.containsKey(key)) {
						PLMID plmId = plmIds.get(mapInputsIndex.get(key));
						PLMEnt ent = new PLMEnt(i_context, plmId);
						_logger.debug("[getIKweValueTypePLMEntListFromINavBus]: fill output with IKweInstance sources: ",ent);
						l++;
						singleResultsList.InsertItem(l, _valFact.createValueFromInstance(i_context, ent));
					}
				}
				
				i++;
				// The inner List is inserted as an instance value at position i of the outer list.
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
	 * Returns the Oxid of a handle that is IOxIdentifiable; a null or non-identifiable handle
	 * throws CommonWebException instead of returning null.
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
	
	/**
	 * Type name carried by the handle's Oxid, used for dictionary and KWE type lookups.
	 */
	private static String getType(INavBus i_bus) throws CommonWebException {
		return getOxid(i_bus).getType();
	}
	

	/**
	 * Appends LWC wrappers for the inputs to the List held by result, keeping input order.
	 * Existing business objects and all connections are converted in two batches, then each input
	 * is matched back to its wrapper by its position in the batch list; nulls and nonexistent
	 * objects are left out.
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
					// Unlike in the PLMEnt helper, an error here is not ignored: it fails the
					// whole conversion through the handler below.
					if(businessObject.exists(context)) {
						navObjects.add((INavBusObject) inputsObject);
					}
				}else if (inputsObject != null && inputsObject instanceof INavBusConnection) {
					navconnections.add((INavBusConnection) inputsObject);
				}
			}
			if(!navObjects.isEmpty()) {
				// The batch result is read by index below, which relies on one wrapper per object
				// in the same order.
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
					// indexOf finds the first matching entry, so an input appearing twice is
					// answered with the same wrapper twice.
					int index = navObjects.indexOf((INavBusObject) inputsObject);
					if(index>=0)	instance = objectInstances.get(index);
				}else if(inputsObject instanceof INavBusConnection) {
					int index = navconnections.indexOf((INavBusConnection) inputsObject);
					if(index>=0) instance = relInstances.get(index);
				}
				if(instance != null) {
					if(_debugTraces)
						System.out.println("[getIKweValueTypeLWCFromINavBus]: fill output with IKweInstance sources: "+instance);
					// Appends after the current last item, so values already in the result list
					// are kept.
					resultsList.InsertItem(resultsList.GetSize()+1, _valFact.createValueFromInstance(context, instance));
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
	 * List-of-lists LWC variant: existing business objects and connections are converted in two
	 * batches, and position keys map each input element back to its inner List; each input list
	 * yields one inner List in order, even when empty.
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
					// Existing business objects get an object index; every other element,
					// connections included, is sent to the connection batch.
					if(inputsObject != null && inputsObject instanceof INavBusObject) {
						BusinessObject businessObject = new BusinessObject(((IOxIdentifiable) inputsObject).getOxid().getId());
						if(businessObject.exists(context)) {
							navObjects.add((INavBusObject) inputsObject);
							// Key ii_jj maps to the index in the object batch; with [[O1, C1],
							// [O2]] the object map holds 0_0 to 0 and 1_0 to 1, and the relation
							// map holds 0_1 to 0.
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
				IKweValue singleValue = KweInterfacesServices.getKweDictionary().findType(context,"List").createNonNullValue(context, null);
				IKweList singleResultsList = (IKweList) singleValue.instanceValue();
				List<INavBus> inputSingleList = inputs.get(ii);
				int l=0;
				for(int jj=0;jj<inputSingleList.size();jj++) {
					String key = Integer.toString(ii)+"_"+Integer.toString(jj);
					// Object keys are checked first, then relation keys; a nonexistent object has
					// neither and is skipped.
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
				// The inner List is inserted as an instance at position i, starting at 1.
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
	 * Membership test by Oxid id rather than by object identity, so two handles for the same
	 * object count as one; it scans the list linearly and requires every handle to be
	 * IOxIdentifiable.
	 */
	private static boolean contains(List<INavBus> listObj,INavBus element) {
		boolean result = false;
		String id = ((IOxIdentifiable) element).getOxid().getId();
		int size = listObj.size();
		// Stops at the first matching id.
		for(int i=0;i<size && !result;i++) {
			String id2 = ((IOxIdentifiable) listObj.get(i)).getOxid().getId();
			if(id2.equals(id)) {
				result = true;
			}
		}
		return result;
	}


    // Each entry: implementing class, EKL function name, arguments (name, direction, type), return type.
    public static Object[][] EKL_FUNCTIONS = new Object[][]{
        {DELEKLFunctions_GetSystemScopesFromProcess      .class.getName(),"GetSystemScopesFromProcess",                       new Object[][]{{"process reference","In", "PLMCoreReference"}},                             "List"},
        {DELEKLFunctions_GetProcessOutputs               .class.getName(),"GetProcessOutputs",                                new Object[][]{{"process reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetMaterializationLinks         .class.getName(),"GetMaterializationLinks",                          new Object[][]{{"product reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetResourceScopes               .class.getName(),"GetResourceScopes",                                new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetProcessScopesFromSystem      .class.getName(),"GetProcessScopesFromSystem",                       new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetCapableResources             .class.getName(),"GetCapableResources",                              new Object[][]{{"process or system reference","In","PLMCoreReference"}},                    "List"},
        {DELEKLFunctions_GetProductScopesFromProcess     .class.getName(),"GetProductScopesFromProcess",                      new Object[][]{{"process reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetProcessScopesFromProduct     .class.getName(),"GetProcessScopesFromProduct",                      new Object[][]{{"product reference","In","PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetExecutingResource            .class.getName(),"GetExecutingResource",                             new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetLocalizationResource         .class.getName(),"GetLocalizationResource",                          new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetUsedResources                .class.getName(),"GetUsedResources",                                 new Object[][]{{"resource scope","In","PLMCoreReference"},{"operation occurrence","In","List"}},       "List"},
        {DELEKLFunctions_GetImplementedObjectFromResource.class.getName(),"GetImplementedObjectFromResource",                 new Object[][]{{"system scope","In","PLMCoreReference"},{"resource occurrence","In","List"}},         "List"},
        {DELEKLFunctions_GetCandidateResources           .class.getName(),"GetCandidateResources",                            new Object[][]{{"system reference","In","PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetSystemsFromCandidateResource .class.getName(),"GetSystemsFromCandidateResource",                  new Object[][]{{"resource occurrence","In","List"}},                                        "List"},
        {DELEKLFunctions_GetProductFlowNextBrothers      .class.getName(),"GetProductFlowNextBrothers",                       new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousBrothers  .class.getName(),"GetProductFlowPreviousBrothers",                   new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowNextParent        .class.getName(),"GetProductFlowNextParent",                         new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousParent    .class.getName(),"GetProductFlowPreviousParent",                     new Object[][]{{"Production System Instance","In","PLMCoreInstance"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowNextChildren      .class.getName(),"GetProductFlowNextChildren",                       new Object[][]{{"Production System Reference","In","PLMCoreReference"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetProductFlowPreviousChildren  .class.getName(),"GetProductFlowPreviousChildren",                   new Object[][]{{"Production System Reference","In","PLMCoreReference"},{"Production System Port","In","PLMPort"}},"List"},
        {DELEKLFunctions_GetPartScopesFromProcess        .class.getName(), "GetPartScopesFromProcess",                        new Object[][]{{"process reference", "In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_PPRGetAlternatesParts           .class.getName(), "PPRGetAlternatesParts",                           new Object[][]{{"Part entity", "In", "Part"}},                                              "List"},
        {DELEKLFunctions_PPRGetPrimaryParts              .class.getName(),"PPRGetPrimaryParts",                               new Object[][]{{"Part entity","In", "Part"}},                                               "List"},
        {DELEKLFunctions_PPRGetPLMParametersFromRsc      .class.getName(),"PPRGetPLMParametersFromRsc",                       new Object[][]{{"resource reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation.class.getName(),"GetAllOutputProcessesFromSystemOrOperation",new Object[][]{{"System or Operation reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf       .class.getName(),"GetAllSystemsAndOperationsProcessIsOutputOf",                       new Object[][]{{"Process reference","In", "PLMCoreReference"}},                            "List"},
        {DELEKLFunctions_GetAlternateProcessesFromProcess       .class.getName() , "GetAlternateProcessesFromProcess"  ,             new Object[][]{{"process reference", "In", "PLMCoreReference"}},                              "List"},
        {DELEKLFunctions_GetPrimaryProcessesFromProcess         .class.getName() , "GetPrimaryProcessesFromProcess"    ,             new Object[][]{{"process reference", "In", "PLMCoreReference"}},                               "List"},
        {DELEKLFunctions_GetListOfNewReferencesFrom.class.getName(),"GetListOfNewReferencesFrom",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetOriginalReferencesFrom.class.getName(), "GetOriginalReferencesFrom",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_PPRGetScopingProcessesFromPart       .class.getName(),"PPRGetScopingProcessesFromPart",                       new Object[][]{{"Part entity","In", "Part"}},                            "List"},
        {DELEKLFunctions_PPRGetObjectsIsCapableResourceOf        .class.getName(),"GetObjectsIsCapableResourceOf",                 new Object[][]{{"product reference","In", "PLMCoreReference"}},"List"},

        {DELEKLFunctions_GetLinkedRequirements.class.getName(),"PPRGetLinkedRequirements",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetLinkedRequirementsCnxs.class.getName(),"PPRGetLinkedRequirementsCnxs",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetLinkedPPREntitiesFromReq.class.getName(),"GetLinkedPPREntitiesFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq.class.getName(),"GetLinkedPPREntitiesCnxsFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedRequirements.class.getName(),"PPRGetGlobalLinkedRequirements",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedRequirementsCnxs.class.getName(),"PPRGetGlobalLinkedRequirementsCnxs",new Object[][]{{"Production System/Operation Reference or Process Reference", "In", "PLMCoreReference"}},"List"},
         {DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq.class.getName(),"GetGlobalLinkedPPREntitiesFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
        {DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq.class.getName(),"GetGlobalLinkedPPREntitiesCnxsFromReq",new Object[][]{{"Requirement Entity", "In", "Feature"}},"List"},
       {DELEKLFunctions_GetSpecifingReqFromHowToCnx.class.getName(), "GetSpecifingReqFromSpecifyHowToCnx", new Object[][]{{"Requirement Specify How To Cnx", "In", "PLMReqSpecifyHowToCnxAbstract"}},"List"},
       {DELEKLFunctions_GetSpecifiedObjectFromHowToCnx.class.getName(), "GetSpecifiedObjectFromSpecifyHowToCnx", new Object[][]{{"Requirement Specify How To Cnx", "In", "PLMReqSpecifyHowToCnxAbstract"}},"List"},
       {DELEKLFunctions_GetSystemScopesFromRsc.class.getName(), "GetSystemScopesFromRsc", new Object[][]{{"Resource Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations.class.getName(), "GetListOfMfgAlternateProcessAndRelations", new Object[][]{{"Process Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate.class.getName(), "GetPrimaryProcessesAndRelationshipsFromAlternate", new Object[][]{{"Process Reference", "In", "PLMCoreReference"}},"List"},
       {DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks.class.getName(),"GetListOfNewReferencesFromAndHistorizationLinks",new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetOriginalReferencesFromAndHistorizationLinks.class.getName(), "GetOriginalReferencesFromAndHistorizationLinks", new Object[][]{{"process or system or Operation or Resource reference", "In", "PLMCoreReference"}},"List"},
        {DELEKLFunctions_GetImplemented.class.getName(), "GetImplemented", new Object[][]{{"iImplementingObject", "In", "List"}, {"oImplementLinks", "Out", "List"}},"List"},
        {DELEKLFunctions_GetImplementing.class.getName(), "GetImplementing", new Object[][]{{"iImplementedObject", "In", "List"}, {"oImplementLinks", "Out", "List"}},"List"}

    };
}
