package com.lanvebex.vplm.implementation;

import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.kwe.BLParameters;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxyFactory;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanNav;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMControlPlanProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Implementation of interface com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring
 */
public class VPLMControlPlanAuthoringImpl implements IVPLMControlPlanAuthoring {
	
	/**
	 * Class internal logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/**
	 * Authoring service proxy factory
	 */
	private IMdProxyFactory proxyFactory = null;
	
	/**
	 * Authoring service business object factory
	 */
	private IMdBusinessObjectFactory boFactory = null;
	
	/**
	 * Authoring services relative to Semantic Relations.
	 */
	private ISRService srServices = null;

	/**
	 * Authoring services relative to attributes.
	 */
	private IAttributesAccess attrAccess = null;
	
	/**
	 * Navigation services relative to Control Plan.
	 */
	private IVPLMControlPlanNav controlPlanNav = null;
	
	/**
	 * PID services
	 */
	private ProcessPIDServices pidServices = null;
	
	/**
	 * Reordering services
	 */
	private IReorderServices treeOrder = null;
	
	// The dictionary
	private static final IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();

	// Data model types
	private static final String typeControlRowCnx = "DELControlRowCnx";
	private static final String typeControlPlan = "DELControlPlanReference";
	private static final String typeDELControlPlanIsControling = "DELControlPlanIsControlling";
	private static final String typeRequirement = "Requirement";
	private static final String typeDocument = "Document";
	private static final String typeWorkplan = "DELLmiWorkPlanSystemReference";
	private static final String typeServiceWorkplan = "DELLmiServiceWorkPlanSystemReference";
	private static final String typeHeaderOperation = "DELLmiHeaderOperationReference";
	private static final String typeGeneralOperation = "DELLmiGeneralOperationReference";
	private static final String typeGeneralSystem = "DELLmiGeneralSystemReference";
	private static final String typeSystem = "DELLmiProductionSystemReference";
	private static final String typeOperation = "DELLmiOperationReference";
	private static final String typeHowToCnx = "PLMReqSpecifyHowToCnx";
	private static final String typePrimaryRscCnx = "DELAsmProcessCanUseCnx";
	private static final String typeSecondaryRscCnx = "SecondaryCandidateResourceLink";

	// Data model interfaces and attributes
	private static final String interfaceControlRowSymbID = "ControlRow_SymbolicIDForCapableRscLink";
	/**
	 * Worked value: "ControlRow_SymbolicIDForCapableRscLink.V_SymbolicIDForCapableRscLink".
	 */
	private static final String attrControlRowSymbID = interfaceControlRowSymbID + ".V_SymbolicIDForCapableRscLink";
	
	// Data model semantics
	private static final String semanticsIs_Controlled = "Reference3";
	/**
	 * Several semantics share one value. The role string passed next to them is what tells their
	 * SRs apart.
	 */
	private static final String semanticsIs_SystemControlled = "Reference3";
	private static final String semanticsIs_referencing_Operation = "Reference3";
	private static final String semanticsIs_referencing_ProductCharacteristic = "Reference";
	private static final String semanticsIs_referencing_ProcessCharacteristic = "Reference";
	private static final String semanticsIs_referencing_RecoveryPlan = "Reference";
	private static final String semanticsIs_referencing_CapableResource = "Reference";
	private static final String semanticsIs_referencing_CapableResourceLink = "Reference";
	private static final String semanticsIs_referencing_HowToLink = "Reference";
	private static final String semanticsIs_referencing_Template = "Reference";
	
	// Event log description
	private static final String EVENT_DELETE_DESC = "A  Delete operation has been performed.";
	
	// Utilities
	private List<BusinessObjectWithSelect> _RowsAndAttributes = new ArrayList<>();
	/**
	 * Key of the attribute cache kept by _getRowsAndAttributes: the row PIDs, in the order of the
	 * last request.
	 */
	private List<String> _RowsPIDs = new ArrayList<>();

	private static final String _PID = "physicalid";
	/**
	 * Worked value: "DELControlRowCnx.V_ControlMethod", a select and set key for the row
	 * attribute.
	 */
	private static final String _attrMethod = typeControlRowCnx + ".V_ControlMethod";
	private static final String _attrReactionPlan = typeControlRowCnx + ".V_ReactionPlan";
	
	/**
	 * The SampleSizeAndQuantity extension family, shared by all instances because it is static,
	 * and filled by the constructor.
	 */
	private static StringList _extensionTypes = new StringList();
	
	/**
	 * Constructor
	 */
	public VPLMControlPlanAuthoringImpl() {
		// If a provider throws, the fields after it stay null. Later calls that test those fields
		// then throw their own input exception.
		try {
			proxyFactory = AuthoringServicesProvider.getProxyFactory();
			boFactory = AuthoringServicesProvider.getBusinessObjectFactory();
			srServices = SemanticRelationsServices.getSRServices();
			attrAccess = BrowseServicesProvider.getAttributesAccessServices();
			controlPlanNav = IVPLMControlPlanProvider.getControlPlanNavItf();
			pidServices = new ProcessPIDServices();
			treeOrder = AuthoringServicesProvider.getReorderServices();
			
			synchronized (_extensionTypes) {
				if (_extensionTypes.isEmpty()) {
					_extensionTypes.add("DelExtDiscreteSampleSizeandQuantity");
					_extensionTypes.add("DelExtMassSampleSizeandQuantity");
					_extensionTypes.add("DelExtLengthSampleSizeandQuantity");
					_extensionTypes.add("DelExtVolumeSampleSizeandQuantity");
					_extensionTypes.add("DelExtAreaSampleSizeandQuantity");
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#createAndAssignControlPlanToPlanningRouting(Context, IPLMDictionaryPublicClassItf, List, Hashtable, INavBusObject) */
	public INavBusObject createAndAssignControlPlanToPlanningRouting(Context ctx, IPLMDictionaryPublicClassItf iType, List<String> iExtensions,
			Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> iAttributesTableV, INavBusObject iPlanningRouting) throws Exception {
		// Entering in the interface
		_log.entry(iType, iExtensions, iAttributesTableV, iPlanningRouting);
		INavBusObject result = null;

		// Input checks
		if (null == ctx || null == iType) throw new Exception("VPLMControlPlanAuthoringImpl::createAndAssignControlPlanToPlanningRouting - context, input type or planning routing is null");
		if (proxyFactory == null || boFactory == null || dico == null) throw new Exception("VPLMControlPlanAuthoringImpl::createAndAssignControlPlanToPlanningRouting - bo/proxy factory or dico is null");
		
		// List of PLMIPs
		List<IPLMDictionaryPublicInterfaceItf> pis = null;
		if (null != iExtensions) {
			int size = iExtensions.size();
			if (size > 0) {
				pis = new ArrayList<>(size);
				for (int i=0; i<size; i++) {
					String ext = iExtensions.get(i);
					// If String is empty then we consider that no extensions is needed.
					if (!ext.isEmpty()) {
						IPLMDictionaryPublicInterfaceItf itf = dico.getInterface(ctx, ext);
						if (null == itf) throw new Exception("VPLMControlPlanAuthoringImpl::createAndAssignControlPlanToPlanningRouting - extension " + ext + " not found on the dictionary");
						else pis.add(itf);
					}
				}
			}
		}

		// Create the Proxy
		// - Init parameters
		IBLParameters iParam = new BLParameters(ctx);
		iParam.setOperationIdAndDetailForInit(IBLParameters.IdInit_OperationId.New.toString(), IBLParameters.IdInit_OperationDetail.Create.toString());
			
		// - Creation
		List proxys = proxyFactory.createBusinessObjectsProxyFromType(ctx, iParam, iType, null, pis, null, null, 1, null);
		
		// Unique proxy created
		if (1 == proxys.size() && null != proxys.get(0)) {
			// Authoring BO
			List<INavBusObject> boList = boFactory.createBusinessObjectsFromProxies(ctx,proxys,null);
			
			// A single Control Plan is created
			if (1 == boList.size()) {

				result = boList.get(0);

				if (null != iAttributesTableV && !iAttributesTableV.isEmpty() && null != attrAccess && result instanceof IOxIdentifiable) {
					// The attributes are keyed again by their dictionary name, as the attribute
					// setter expects.
					Map<String,IKweValue> attr = new HashMap<>(iAttributesTableV.size());
					for (Map.Entry<IPLMDictionaryPublicAttributeItf, IKweValue> entry : iAttributesTableV.entrySet()) {
						IPLMDictionaryPublicAttributeItf key = entry.getKey();
						IKweValue value = entry.getValue();
						attr.put(key.getName(), value);
					}

					MdAuthoringBaseServices.setNavBusModelerAttributes(ctx, result, attr);
				}
				
				// A null routing returns a plan that is not assigned to anything.
				if (null != iPlanningRouting) _assignControlPlanToPlanningRouting(ctx, result, iPlanningRouting);
			}
		}
		
		return result;
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlPlanToPlanningRouting(Context, INavBusObject, INavBusObject) */
	public void assignControlPlanToPlanningRouting(Context ctx, INavBusObject iControlPlan, INavBusObject iPlanningRouting) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlan, iPlanningRouting);
		_assignControlPlanToPlanningRouting(ctx, iControlPlan, iPlanningRouting);
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlPlanFromPlanningRouting(Context, INavBusObject)
	 */
	public void unassignControlPlanFromPlanningRouting(Context iCtx, INavBusObject iControlPlan) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlan);

		// A failure on the first attempt is dropped and the same call is made once more. An
		// exception from the second attempt reaches the caller.
		try {
			_unassignControlPlanFromObject(iCtx, iControlPlan, "Is_Controlled", semanticsIs_Controlled);
		} catch (Exception e) {
			// Second attempt with the same arguments
			_unassignControlPlanFromObject(iCtx, iControlPlan, "Is_Controlled", semanticsIs_Controlled);	
		}
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#createControlRows(Context, List<INavBusObject>,
	 * List<String>, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>, List<List<INavBus>>)
	 */
	public List<INavBusObject> createControlRows(Context iCtx, List<INavBusObject> iControlPlans, List<String> iExtensions,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs, List<List<INavBus>> iOperationPath) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlans, iExtensions, iAttributesTableVs, iOperationPath);
		List<INavBusObject> result = null;

		try {
			// -1 marks a null plan list. The callee rejects a null or empty list before the count
			// is used.
			int iCnxToCreate = null != iControlPlans ? iControlPlans.size() : -1;
			// The same list of extensions for each row
			result = _createPLMConnections(iCtx, iControlPlans, typeControlRowCnx, iExtensions, iAttributesTableVs, iCnxToCreate);

			// Rows are tied to operations only when paths are given. Otherwise the new rows stay
			// unassigned.
			if (null != iOperationPath && iOperationPath.size() > 0) {
				_assignControlRowsToOperations(iCtx, result, iOperationPath);	
			}
			
		} catch (Exception e) {
			// Error to be managed
			throw e;
		}
		
		// return
		return result;
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#createControlRows(Context, INavBusObject,
	 * List<List<String>>, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>, List<List<INavBus>>, int)
	 */
	public List<INavBusObject> createControlRows(
			Context iCtx,
			INavBusObject iControlPlan,
			List<List<String>> iExtensions,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs,
			List<List<INavBus>> iOperationPath,
			int iCnxToCreate) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlan, iExtensions, iAttributesTableVs, iOperationPath);
		List<INavBusObject> result = null;

		try {
			int szExt = null != iExtensions ? iExtensions.size() : 0;
			int szAtt = null != iAttributesTableVs ? iAttributesTableVs.size() : 0;
			int szPth = null != iOperationPath ? iOperationPath.size() : 0;
			// At least one list must be non-empty, or a positive count must be given. Example: all
			// three lists null and iCnxToCreate 0 is rejected.
			if (0 == szExt && 0 == szAtt && 0 == szPth && iCnxToCreate < 1) {
				throw new Exception("VPLMControlPlanAuthoringImpl.createControlRows - invalid inputs: the lists cannot all be null or empty" );
			}
			
			// Empty lists are ignored, and the non-empty ones must agree in size. Example: 3
			// extension lists, no attribute tables and 3 paths is accepted. 3 extension lists and
			// 2 paths is rejected.
			if ((0 != szExt && 0 != szAtt && (szExt != szAtt)) ||
			    (0 != szExt && 0 != szPth && (szExt != szPth)) ||
			    (0 != szAtt && 0 != szPth && (szAtt != szPth))) {
				throw new Exception("VPLMControlPlanAuthoringImpl.createControlRows - invalid inputs: non null lists MUST have the same size" );
			}
			
			// The row count comes from the first non-empty list in the order extensions,
			// attributes, paths, and from iCnxToCreate only when all are empty. Example: no
			// extensions and 4 attribute tables gives 4, whatever iCnxToCreate says. Without
			// extensions, an empty list with this capacity is passed on.
			int iCnxToCreate_ = 0 != szExt ? szExt : 0 != szAtt ? szAtt : 0 != szPth ? szPth : iCnxToCreate;

			// A list of lists of extensions
			result = _createPLMConnections(iCtx, iControlPlan, typeControlRowCnx,
					0 != szExt ? iExtensions : new ArrayList<List<String>>(iCnxToCreate_),
					iAttributesTableVs, iCnxToCreate_);

			if (null != iOperationPath && iOperationPath.size() > 0) {
				_assignControlRowsToOperations(iCtx, result, iOperationPath);	
			}
			
		} catch (Exception e) {
			// Error to be managed
			throw e;
		}
		
		// return
		return result;
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowToOperation(Context, List<INavBusObject>, List<List<INavBus>>) */
	public void assignControlRowToOperation(Context ctx, List<INavBusObject> iControlalPlanRows, List<List<INavBus>> iOperationPath) throws Exception {
		// Entering in the interface
		_log.entry(iControlalPlanRows,iOperationPath);
		_assignControlRowsToOperations(ctx, iControlalPlanRows, iOperationPath);
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromOperation(Context, INavBusObject)
	 */
	public void unassignControlRowFromOperation(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		_unassignControlRowFromObject(iCtx, iControlPlanRow, "Is_referencing_Operation", semanticsIs_referencing_Operation);
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#setSampleSizeAndQuantity(Context, List<INavBusObject>, List<String>) */
	public void setSampleSizeAndQuantity(Context ctx, List<INavBusObject> iControlPlanRows, List<String> iExtensions) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRows, iExtensions);
	
		try {
			int size;
			
			// Input check
			if (null == iControlPlanRows || iControlPlanRows.isEmpty() || null == iExtensions || iExtensions.isEmpty()) throw new Exception("VPLMControlPlanAuthoringImpl.setSampleSizeAndQuantity - invalid inputs: the lists cannot be null or empty");

			// The rows and extensions are paired by position. The check below lets an empty name
			// through, and otherwise accepts only the names in _extensionTypes.
			if ((size = iControlPlanRows.size()) != iExtensions.size()) throw new Exception("VPLMControlPlanAuthoringImpl.setSampleSizeAndQuantity - iControlRows and iExtensions must have the same size");

			// Check
			for (String ext:iExtensions) if(!ext.isEmpty() && !_extensionTypes.contains(ext)) throw new Exception("VPLMControlPlanAuthoringImpl.setSampleSizeAndQuantity - invalid extension, must be a DelExt*SampleSizeAndQuantity: " + ext);
			
			// Set/Change the extensions
			for (int i=0; i<size; i++) {
				INavBusObject controlPlanRow = iControlPlanRows.get(i);
				String extension = iExtensions.get(i);
				
				if (null == controlPlanRow || null == extension) throw new Exception("VPLMControlPlanAuthoringImpl.setSampleSizeAndQuantity - Row and extension cannot be null");
				
				// Each row must implement IOxIdentifiable, otherwise this cast throws
				// ClassCastException.
				String rowPID = ((IOxIdentifiable) controlPlanRow).getOxid().getPhysicalid();
				
				BusinessObject bo = new BusinessObject(rowPID);
				BusinessInterfaceList interfaces = bo.getBusinessInterfaces(ctx);
				
				// Delete existing extensions linked to the SampleSizeAndQuantity family
				if (null != interfaces && !interfaces.isEmpty()) {
					int interfSize = interfaces.size();
					
					for (int k=0; k<interfSize; k++) {
						BusinessInterface interf = (BusinessInterface) interfaces.get(k);

						if (null != interf) {
							String name = interf.getName();

							// Only members of the SampleSizeAndQuantity family are removed, so the
							// old member is dropped before the new one is added. Other interfaces
							// on the row are kept.
							if (_extensionTypes.contains(name)){
								// Other interfaces are not concerned
								bo.removeBusinessInterface(ctx, interf);
							}
						}
					}
				}
				
				// Add the new extension
				BusinessInterface interf = new BusinessInterface(extension, ctx.getVault());
				// The new extension is added to the row's business object directly, by name, in
				// the context vault.
				bo.addBusinessInterface(ctx, interf);
			}
		}
		 catch (Exception e) {
			// Error to be managed
			throw e;
		}
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#deleteControlPlan(Context, INavBusObject) */
	public void deleteControlPlan(Context iCtx, INavBusObject iControlPlan) throws Exception {
		// In
		_log.entry(iControlPlan);

		// Input check
		if (null != iControlPlan && iControlPlan instanceof IOxIdentifiable) {
			// A null input, a non-IOxIdentifiable input or a missing Oxid makes the method return
			// without deleting or throwing.
			IOxIdentifiable identControlPlan = (IOxIdentifiable) iControlPlan;

			if (null != identControlPlan) {
				Oxid identOx = identControlPlan.getOxid();

				if (null != identOx) {
					String type = identOx.getType();

					if (!typeControlPlan.equals(type)) {
						throw new Exception("deleteControlPlan: the input navbus is not a ControlPlanRef");
					} else {
						try {
							// The delete event is logged before the removal, while the plan still
							// exists.
							MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iCtx, EVENT_DELETE_DESC, iControlPlan, null, null, false, new Hashtable<String, String>());

							// A 32-character physical id is prefixed with "B" before removal,
							// giving 33 characters. Ids of any other length are passed unchanged.
							String pid = identOx.getPhysicalid();
							
							// A 32 characters PID is prefixed with "B"
							if (null != pid && 32 == pid.length()) pid = "B" + pid;
							String[] busId = {pid};
							BusinessObject.remove(iCtx, busId);

						} catch (Exception e) {
							throw e;
						}
					}
				}
			}
		}
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#deleteControlRow(Context, INavBusObject) */
	public void deleteControlRow(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// In
		_log.entry(iControlPlanRow);

		// Input check
		if (null != iControlPlanRow && iControlPlanRow instanceof IOxIdentifiable) {
			IOxIdentifiable identControlPlanRow = (IOxIdentifiable) iControlPlanRow;

			if (null != identControlPlanRow) {
				Oxid identOx = identControlPlanRow.getOxid();

				if (null != identOx) {
					String type = identOx.getType();

					if (!typeControlRowCnx.equals(type)) throw new Exception("deleteControlRow: the input navbus is not a ControlRowCnx");
					else {
						try {
							List<INavBusObject> iRows = new ArrayList<> (1);
							iRows.add(iControlPlanRow);
							
							//get parent
							List<INavBusObject> iParents = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(iCtx, iRows);
							// The owner plan is read before the row is removed, and the row must
							// have one, since get(0) throws on an empty list.
							Hashtable<String, String> parameters = new Hashtable<String, String>();
							MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iCtx, EVENT_DELETE_DESC, iControlPlanRow, iParents.get(0), null, false, parameters);

							//remove directly with the pid
							String pid = identOx.getPhysicalid();
							
							// A 32 characters PID is prefixed with "B"
							if (null != pid && 32 == pid.length()) pid = "B" + pid;
							// A 32-character physical id is prefixed with "B" before removal.
							// Other lengths are passed unchanged.
							String[] busId = {pid};
							BusinessObject.remove(iCtx, busId);

						} catch (Exception e) {
							throw e;
						}
					}
				}
			}
		}
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToProcessRequirements(Context, List<INavBusObject>, List<INavBusObject>) */
	public void assignControlRowsToProcessRequirements(Context ctx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iProcessCharacteritics) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows,iProcessCharacteritics);
		_assignControlRowsToRequirements(ctx, iControlPlanRows, iProcessCharacteritics, semanticsIs_referencing_ProcessCharacteristic, "Is_referencing_ProcessCharacteristic");
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToProductRequirements(Context, List<INavBusObject>, List<INavBusObject>) */
	public void assignControlRowsToProductRequirements(Context ctx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iProductCharacteritics) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows,iProductCharacteritics);
		_assignControlRowsToRequirements(ctx, iControlPlanRows, iProductCharacteritics, semanticsIs_referencing_ProductCharacteristic, "Is_referencing_ProductCharacteristic");
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromProcessRequirement(Context, INavBusObject iControlPlanRow)
	 */
	public void unassignControlRowFromProcessRequirement(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		_unassignControlRowFromObject(iCtx, iControlPlanRow, "Is_referencing_ProcessCharacteristic", semanticsIs_referencing_ProcessCharacteristic);
	}

	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromProductRequirement(Context, INavBusObject)
	 */
	public void unassignControlRowFromProductRequirement(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		_unassignControlRowFromObject(iCtx, iControlPlanRow, "Is_referencing_ProductCharacteristic", semanticsIs_referencing_ProductCharacteristic);
	}
	
	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToHowToCnxs(Context, List<INavBusObject>, List<INavBusObject>)
	 */
	public void assignControlRowsToHowToCnxs(Context iCtx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iHowToCnxs) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows, iHowToCnxs);

		if (null != iControlPlanRows && null != iHowToCnxs) {
			if (iControlPlanRows.size() == iHowToCnxs.size()) {
				// PIDs for the Control Plan Rows
				List<String> rowsPIDs;
				// PIDs for the HowTo connections
				List<String> htPIDs;
				
				// Getting PIDs from Control Rows and check type
				rowsPIDs = pidServices.getPIDsAndCheckType(iCtx, iControlPlanRows, typeControlRowCnx);

				// Getting PIDs from HowTo connections and check type
				htPIDs = pidServices.getPIDsAndCheckType(iCtx, iHowToCnxs, typeHowToCnx);

				// Requirements pointed by the HowTo
				List<INavBusObject> reqs = VPLMControlPlanNavInternal.getPointedRequirements(iCtx, iHowToCnxs);

				// Check that each requirement pointed by the HowTo connections is assigned to the Rows
				boolean signal = true;
				if (null != reqs && !reqs.isEmpty()) {
					List<INavBusObject> rowsPiR = controlPlanNav.getProcessCharacteristicFromControlRow(iCtx, iControlPlanRows);
					List<INavBusObject> rowsPrR = controlPlanNav.getProductCharacteristicFromControlRow(iCtx, iControlPlanRows);
					int size = reqs.size();
					
					for (int i=0; i<size && signal; i++) {
						// Reached only when the HowTo connections point at requirements. Rows that
						// hold no characteristic of either kind are then rejected.
						if (rowsPiR.isEmpty() && rowsPrR.isEmpty()) {
							throw new Exception("assignControlRowsToHowToCnxs: not any Requirement is assigned whereas only HowTo connections pointing assigned Req can be assigned");
						}
						// Each pointed requirement must match a process or product characteristic
						// held by any of the input rows, not necessarily the row at the same
						// position.
						INavBusObject req = reqs.get(i);
						
						// Iterating on the found pathes to find the direct target
						int lg = null != rowsPiR ? rowsPiR.size() : 0;
						boolean isPrR = true;
						for (int k=0; k<lg && isPrR; k++) {
							INavBusObject obj = rowsPiR.get(k);
							if (null != obj && obj.equals(req)) isPrR = false;
						}
						
						// If false, then a Process Characteristic has been found. Go to the next requirement.
						if (isPrR) {
							// Iterating on the found pathes to find the direct target
							lg = null != rowsPrR ? rowsPrR.size() : 0;
							
							for (int k=0; k<lg && isPrR; k++) {
								INavBusObject obj = rowsPrR.get(k);
								if (null != obj && obj.equals(req)) isPrR = false;
							}
						}
						
						// If false, then a Process OR Product Characteristic has been found
						if (isPrR) {
							signal = false;
						}
					}

					// The SRs are created only when every pointed requirement was found. A single
					// miss rejects the whole list.
					if (signal) {
						// Creating SRs using the PIDs (physical or functional in case of configured object)
						pidServices.createSRsWithDirectTargets(iCtx, rowsPIDs, htPIDs, semanticsIs_referencing_HowToLink, "DEL_LinkToHowToLink");
					} else {
						// There is at least one HowTo connections pointing to a different type of objects
						throw new Exception("assignControlRowsToHowToCnxs: at least one Control Row does not assign a Requirement (Product or Process Characteristic)");
					}
				} else {
					throw new Exception("assignControlRowsToHowToCnxs: the Requirements pointed by HowTo connections cannot be retrieved");
				}
			} else {
				throw new Exception("assignControlRowsToHowToCnxs: input lists must have the same size");
			}
		} else {
			throw new Exception("assignControlRowsToHowToCnxs: input lists can be empty");
		}
	}

	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromHowToCnx(Context, INavBusObject)
	 */
	public void unassignControlRowFromHowToCnx(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		_unassignControlRowFromObject(iCtx, iControlPlanRow, "DEL_LinkToHowToLink", semanticsIs_referencing_HowToLink);
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToResources(Context, List<INavBusObject>, List<List<INavBusObject>>) */
	public void assignControlRowsToResources(Context ctx, List<INavBusObject> iControlPlanRows, List<List<INavBusObject>> iResources) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows, iResources);
		
		if (null != iControlPlanRows && null != iResources) {
			// The rows and resource lists are paired by position. The resource PIDs are read
			// without a type list.
			if (iControlPlanRows.size() == iResources.size()) {
				// PIDs for the Control Plan Rows
				List<String> rowsPIDs;
				// PIDs for the Resources
				List<List<String>> resPIDs;

				// Getting PIDs from Control Rows and check type (if possible)
				rowsPIDs = pidServices.getPIDsAndCheckType(ctx, iControlPlanRows, typeControlRowCnx);

				// Getting PIDs from Resources and check type (if possible)
				resPIDs = pidServices.getPIDListAndCheckType(ctx, iResources, null);

				// Creating SRs using the PIDs
				pidServices.createMultiSRsWithDirectTargets(ctx, rowsPIDs, resPIDs, semanticsIs_referencing_CapableResource, "DEL_LinkToResources");
			} else {
				throw new Exception("assignControlRowsToResources: input lists must have the same size");
			}
		} else {
			throw new Exception("assignControlRowsToResources: input lists can be empty");
		}
	}

	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromResources(Context, INavBusObject, List<INavBusObject>)
	 */
	public void unassignControlRowFromResources(Context iCtx, INavBusObject iControlPlanRow, List<INavBusObject> iResources) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow, iResources);
		_unassignControlRowFromObjects(iCtx, iControlPlanRow, iResources, "DEL_LinkToResources", semanticsIs_referencing_CapableResource);
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToPrimaryRscCnxs(Context, List<INavBusObject>, List<INavBusObject>) */
	public void assignControlRowsToPrimaryRscCnxs(Context ctx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iPrimaryRscCnxs) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows, iPrimaryRscCnxs);

		if (null != iControlPlanRows && null != iPrimaryRscCnxs) {
			if (iControlPlanRows.size() == iPrimaryRscCnxs.size()) {
				// PIDs for the Control Plan Rows
				List<String> rowsPIDs;
				// PIDs for the primary resource connections
				List<String> prcPIDs;

				// Getting PIDs from Control Rows and check type
				rowsPIDs = pidServices.getPIDsAndCheckType(ctx, iControlPlanRows, typeControlRowCnx);

				// Getting PIDs from primary resource connections and check type
				prcPIDs = pidServices.getPIDsAndCheckType(ctx, iPrimaryRscCnxs, typePrimaryRscCnx);

				// Resources pointed by the primary resource connections
				List<INavBusObject> rscs = VPLMControlPlanNavInternal.getPointedPrimaryResources(ctx, iPrimaryRscCnxs);

				// Check that each pointed resource is assigned to the Rows
				boolean signal = true;
				if (null != rscs && !rscs.isEmpty()) {
					List<List<INavBusObject>> resources = controlPlanNav.getResourcesFromControlRow(ctx, iControlPlanRows);
					
					if (null == resources || resources.isEmpty()) {
						throw new Exception("assignControlRowsToPrimaryRscCnxs: the Resources pointed by the Control Rows cannot be retrieved");
					}
					int size = rscs.size();
					
					// Each pointed primary resource must appear in some resource path of any input
					// row. The first miss stops the search.
					for (int i=0; i<size && signal; i++) {
						INavBusObject primaryRsc = rscs.get(i);
						
						// Iterating on the found pathes to find the direct target
						int lg = null != resources ? resources.size() : 0;
						boolean isPrRs = true;
						for (int k=0; k<lg && isPrRs; k++) {
							List<INavBusObject> ppath = resources.get(k);
							int lg2 = null != ppath ? ppath.size() : 0;
							
							for (int j=0; j<lg2 && isPrRs; j++) {
								INavBusObject obj = ppath.get(j);
								
								if (null != obj && obj.equals(primaryRsc)) isPrRs = false;
							}
						}
						
						// If false, then a Resource has been found.
						if (isPrRs) {
							signal = false;
						}
					}

					if (signal) {
						// Creating SRs using the PIDs
						pidServices.createSRsWithDirectTargets(ctx, rowsPIDs, prcPIDs, semanticsIs_referencing_CapableResourceLink, "DEL_LinkToCapableRscLink");
					} else {
						throw new Exception("assignControlRowsToPrimaryRscCnxs: at least one Control Row does not assign a Resource");
					}
				} else {
					throw new Exception("assignControlRowsToPrimaryRscCnxs: the Resources pointed by PrimaryRsc connections cannot be retrieved");
				}
			} else {
				throw new Exception("assignControlRowsToPrimaryRscCnxs: input lists must have the same size");
			}
		} else {
			throw new Exception("assignControlRowsToPrimaryRscCnxs: input lists can be empty");
		}
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignControlRowsToSecondaryRscCnxs(Context, List<INavBusObject>, List<List<INavBusObject>>) */
	public void assignControlRowsToSecondaryRscCnxs(Context ctx, List<INavBusObject> iControlPlanRows, List<List<INavBusObject>> iSecondaryRscCnxs) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows, iSecondaryRscCnxs);

		if (null != iControlPlanRows && null != iSecondaryRscCnxs) {
			if (iControlPlanRows.size() == iSecondaryRscCnxs.size()) {
				// PIDs for the Control Plan Rows
				List<String> rowsPIDs;
				// PIDs for the secondary resource connections
				List<List<String>> prcPIDs;

				// Getting PIDs from Control Rows and check type (if possible)
				rowsPIDs = pidServices.getPIDsAndCheckType(ctx, iControlPlanRows, typeControlRowCnx);

				// Getting PIDs from secondary resource connections and check type
				StringList types = new StringList();
				types.add(typeSecondaryRscCnx);
				prcPIDs = pidServices.getPIDListAndCheckType(ctx, iSecondaryRscCnxs, types);

				// Resources pointed by the secondary resource connections
				List<List<INavBusObject>> rscs = VPLMControlPlanNavInternal.getPointedSecondaryResources(ctx, iSecondaryRscCnxs);

				// Check that each pointed resource is assigned to the Rows
				boolean signal = true;
				if (null != rscs && !rscs.isEmpty()) {
					List<List<INavBusObject>> resources = controlPlanNav.getResourcesFromControlRow(ctx, iControlPlanRows);
					
					if (null == resources || resources.isEmpty()) {
						throw new Exception("assignControlRowsToSecondaryRscCnxs: the Resources pointed by the Control Rows cannot be retrieved");
					}
					int size = rscs.size();
					
					for (int i=0; i<size && signal; i++) {
						List<INavBusObject> secondaryRscs = rscs.get(i);
						int lg = secondaryRscs.size();
						
						for (int k=0; k<lg && signal; k++) {
							INavBusObject secondaryRsc = secondaryRscs.get(k);
							
							// Iterating on the found pathes to find the direct target
							if (null != secondaryRsc) {
								boolean isSRs = true;
								int lg2 = null != resources ? resources.size() : 0;
								
								for (int m=0; m<lg2 && isSRs; m++) {
									List<INavBusObject> ppath = resources.get(m);
									
									if (null != ppath) {
										int lg3 = ppath.size();
										
										for (int n=0; n<lg3 && isSRs; n++) {
											INavBusObject obj = ppath.get(n);
											
											if (secondaryRsc.equals(obj)) isSRs = false;
										}
									}
								}

								// If 'true' then the secondary resource is not assigned to any Row 
								if (isSRs) {
									signal = false;
								}
							}
						}
					}

					// The SRs are created only when every secondary resource was found among the
					// rows' resources.
					if (signal) {
						// Creating SRs using the PIDs
						List<List<String>> newURIs = pidServices.createMultiSRsWithDirectTargets(ctx, rowsPIDs, prcPIDs, semanticsIs_referencing_CapableResourceLink, "DEL_LinkToCapableRscLink");
						// A symbolic ID for Secondary Resource Link is needed
						if (null != newURIs) {
							int size_ = newURIs.size();
							// The created SR URIs must have the same list-of-lists shape as the
							// connection PIDs, because they are paired by position below.
							if (size_ != prcPIDs.size()) {
								throw new Exception("assignControlRowsToSecondaryRscCnxs: the number of SR created does not match with the number of input resource connections");
							}
							
							for (int i = 0; i<size_;i++) {
								List<String> newURI = newURIs.get(i);
								List<String> rscCnx = prcPIDs.get(i);
								int size2 = rscCnx.size();
								if (size2 != newURI.size()) {
									throw new Exception("assignControlRowsToSecondaryRscCnxs: the number of " + String.valueOf(i) + "th SR created does not match with the number of input resource connections");
								}
								
								// Setting the symbolic ID attribute on each created SR
								for (int k = 0; k<size2; k++) {
									String uri = newURI.get(k);
									// The symbolic ID written on each SR is the PID of the
									// secondary resource connection at the same position.
									String rawSymbID = rscCnx.get(k);

									AttributeType attrType = new AttributeType(attrControlRowSymbID);
									Attribute attribute = new Attribute(attrType, rawSymbID);
									AttributeList attrList = new AttributeList();
									attrList.add(attribute);

									// Setting the attribute
									BusinessInterface interf = new BusinessInterface(interfaceControlRowSymbID, ctx.getVault());
									Path path = new Path(uri);
									path.open(ctx);
									// The interface is added before the attribute is set, since
									// the attribute name is scoped by this interface (see
									// attrControlRowSymbID).
									path.addBusinessInterface(ctx, interf);
									path.setAttributes(ctx, attrList);
									// The path is opened for each SR and closed again before the
									// next one.
									path.close(ctx);
								}
							}
						}
					} else {
						throw new Exception("assignControlRowsToSecondaryRscCnxs: at least one Control Row does not assign a Resource");
					}
				} else {
					throw new Exception("assignControlRowsToSecondaryRscCnxs: the Resources pointed by SecondaryRsc connections cannot be retrieved");
				}
			} else {
				throw new Exception("assignControlRowsToSecondaryRscCnxs: input lists must have the same size");
			}
		} else {
			throw new Exception("assignControlRowsToSecondaryRscCnxs: input lists cannot be empty");
		}
	}

	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromPrimaryRscCnx(Context, INavBusObject)
	 */
	public void unassignControlRowFromPrimaryRscCnx(Context iCtx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow, iControlPlanRow);
		// The assignment check for this role reads the primary resource connections of the row.
		_unassignControlRowFromObject(iCtx, iControlPlanRow, "DEL_LinkToCapableRscLink", semanticsIs_referencing_CapableResourceLink);
	}

	/**
	 * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignControlRowFromSecondaryRscCnxs(Context, INavBusObject, List<INavBusObject>)
	 */
	public void unassignControlRowFromSecondaryRscCnxs(Context iCtx, INavBusObject iControlPlanRow, List<INavBusObject> iSecondaryRscCnxs) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow, iControlPlanRow, iSecondaryRscCnxs);
		_unassignControlRowFromObjects(iCtx, iControlPlanRow, iSecondaryRscCnxs, "DEL_LinkToCapableRscLink", semanticsIs_referencing_CapableResourceLink);
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignRecoveryPlanToProdSystemOrOperation(Context, INavBusObject, INavBusObject) */
	public void assignRecoveryPlanToProdSystemOrOperation(Context ctx, INavBusObject iRecoveryPlanProdSystemOrOperation, INavBusObject iControlPlanRow) throws Exception {
		// Entering the interface
		_log.entry(iRecoveryPlanProdSystemOrOperation);
		_assignControlRowToProdSysOrOperation(ctx, iRecoveryPlanProdSystemOrOperation, iControlPlanRow, semanticsIs_referencing_RecoveryPlan, "Is_referencing_RecoveryPlan");
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#assignRecoveryPlanToProdSystemOrOperation(Context, INavBusObject, List<INavBusObject>) */
	public void assignRecoveryPlanToProdSystemOrOperation(Context ctx, INavBusObject iControlPlanRow, List<INavBusObject> iRecoveryPlanProdSystemOrOperations) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRow, iRecoveryPlanProdSystemOrOperations);

		if (null != iControlPlanRow && null != iRecoveryPlanProdSystemOrOperations) {
			// PID for the Control Plan Row
			String rowsPID;
			// PIDs for the systems or operations
			List<String> prcPIDs;
			
			// Getting PIDs from Control Row and Check type
			rowsPID = pidServices.getPIDAndCheckType(ctx, iControlPlanRow, typeControlRowCnx);
			List<INavBusObject> iControlPlanRows = new ArrayList<>();
			iControlPlanRows.add(iControlPlanRow);
			
			List<List<INavBusObject>> prdSysOrOprList = controlPlanNav.getRecoveredProdSystemOrOperationListFromControlRows(ctx, iControlPlanRows);
			List<INavBusObject> iRecoveryPlanProdSystemOrOperations_accurate = new ArrayList<>();
			List<INavBusObject> prdSysOrOpr = (null != prdSysOrOprList && !prdSysOrOprList.isEmpty()) ? prdSysOrOprList.get(0) : null;
			
			if (null != prdSysOrOpr && !prdSysOrOpr.isEmpty()) {
				// Keeping only the inputs not already assigned
				iRecoveryPlanProdSystemOrOperations_accurate.addAll(iRecoveryPlanProdSystemOrOperations);
				// The inputs already recovered by this row are taken out, so only new targets get
				// an SR.
				List<Integer> indexesToRemove = new ArrayList<>();
				for (INavBusObject sysOrOpList : prdSysOrOpr) {
					// indexOf returns only the first equal entry. An input listed twice keeps its
					// later copy, and that copy is assigned again.
					int indexOfResult = iRecoveryPlanProdSystemOrOperations_accurate.indexOf(sysOrOpList);
					if (-1 != indexOfResult && !indexesToRemove.contains(indexOfResult)) {
						indexesToRemove.add(indexOfResult);
					}
				}
				// Removing from the highest index
				Collections.sort(indexesToRemove);
				// Indexes are removed from the highest down, so earlier indexes stay valid.
				// Example: sorted [1, 3] removes index 3 first and then index 1.
				int sz_ = indexesToRemove.size();
				for (int i=sz_-1; i>=0; i--) {
					// i2 is a primitive int, so remove(int) removes by position. Removing an
					// Integer object would call remove(Object) and search for a value instead.
					int i2 = indexesToRemove.get(i);
					iRecoveryPlanProdSystemOrOperations_accurate.remove(i2);
				}
			} else {
				iRecoveryPlanProdSystemOrOperations_accurate.addAll(iRecoveryPlanProdSystemOrOperations);
			}
			
			// Getting PIDs of the systems or operations and check type
			StringList types = StringList.create(new String[]{typeHeaderOperation,typeServiceWorkplan,typeWorkplan,typeGeneralSystem});

			// Only the remaining targets are type-checked and assigned, all under the single row.
			prcPIDs = pidServices.getPIDsAndCheckType(ctx, iRecoveryPlanProdSystemOrOperations_accurate, types);

			List<List<String>> masterFunctionalIds = new ArrayList<>();
			masterFunctionalIds.add(prcPIDs);
			List<String> functionalIds = new ArrayList<>();
			functionalIds.add(rowsPID);
			
			pidServices.createMultiSRsWithDirectTargets(ctx, functionalIds, masterFunctionalIds, semanticsIs_referencing_RecoveryPlan, "Is_referencing_RecoveryPlan");
			
		} else {
			throw new Exception("assignRecoveryPlanToProdSystemOrOperation: input lists cannot be empty");
		}
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignRecoveryPlanFromProdSystemOrOperation(Context, INavBusObject) */
	public void unassignRecoveryPlanFromProdSystemOrOperation(Context ctx, INavBusObject iControlPlanRow) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		// A null target list makes the deletion remove every recovery-plan SR of the row.
		_unassignControlRowFromObjects(ctx, iControlPlanRow, null, "Is_referencing_RecoveryPlan", semanticsIs_referencing_RecoveryPlan);
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#unassignRecoveryPlanFromProdSystemOrOperation(Context, INavBusObject, List<INavBusObject>) */
	public void unassignRecoveryPlanFromProdSystemOrOperation(Context ctx, INavBusObject iControlPlanRow, List<INavBusObject> iRecoveryPlanProdSystemOrOperation) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRow);
		_unassignControlRowFromObjects(ctx, iControlPlanRow, iRecoveryPlanProdSystemOrOperation, "Is_referencing_RecoveryPlan", semanticsIs_referencing_RecoveryPlan);
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#getRowControlMethod(Context, List<INavBusObject>) */
	public List<String> getRowControlMethod(Context ctx, List<INavBusObject> iControlPlanRows) throws Exception {
		_log.entry(iControlPlanRows);
		List<String> result = new ArrayList<>();

		// Input check
		int sz = null == iControlPlanRows ? 0 : iControlPlanRows.size();
		if (0 == sz) throw new Exception("VPLMControlPlanAuthoringImpl.getRowControlMethod - invalid inputs: the list of Control Rows cannot be empty");
		// On récupère les infos dans le cache
		List<BusinessObjectWithSelect> datas = _getRowsAndAttributes(ctx, iControlPlanRows);
		
		// A null entry in the cache adds nothing, so the result may be shorter than the input.
		for (int i=0; i<sz; i++) {
			BusinessObjectWithSelect busSelect = datas.get(i);
			
			if (null != busSelect) {
				// A missing attribute gives an empty string.
				Attribute selectMethod = busSelect.getAttributeValues(ctx, _attrMethod, true);
				// La valeur peut être vide
				result.add(null != selectMethod ? selectMethod.getValue() : "");
			}
		}
		
		return result;
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#setRowControlMethod(Context, List<INavBusObject>, List<String>) */
	public void setRowControlMethod(Context ctx, List<INavBusObject> iControlPlanRows, List<String> iMethods) throws Exception {
		// Entering in the interface
		_log.entry(iControlPlanRows, iMethods);

		// Inputs check
		if (null != iControlPlanRows && null != iMethods) {
			int sz = iControlPlanRows.size();
			if (sz != iMethods.size()) throw new Exception("VPLMControlPlanAuthoringImpl.setRowControlMethod - invalid inputs: the lists must have the same size");
			// On récupère les infos dans le cache
			List<BusinessObjectWithSelect> datas = _getRowsAndAttributes(ctx, iControlPlanRows);

			for (int i=0; i<sz; i++) {
				BusinessObjectWithSelect bus = datas.get(i);
				String method = iMethods.get(i);

				if (null != bus) {
					// The value is written through the cached object of the row at the same
					// position.
					bus.setAttributeValue(ctx, _attrMethod, method);
				}
			}
		} else throw new Exception("VPLMControlPlanAuthoringImpl.setRowControlMethod - invalid inputs: the lists cannot be null or empty");
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#getRowReactionPlan(Context, List<INavBusObject>) */
	public List<String> getRowReactionPlan(Context ctx, List<INavBusObject> iControlPlanRows) throws Exception {
		_log.entry(iControlPlanRows);
		List<String> result = new ArrayList<>();

		// Input check
		int sz = null == iControlPlanRows ? 0 : iControlPlanRows.size();
		if (0 == sz) throw new Exception("VPLMControlPlanAuthoringImpl.getRowControlMethod - invalid inputs: the list of Control Rows cannot be empty");

		// On récupère les infos dans le cache
		List<BusinessObjectWithSelect> datas = _getRowsAndAttributes(ctx, iControlPlanRows);
		
		for (int i=0; i<sz; i++) {
			BusinessObjectWithSelect busSelect = datas.get(i);
			
			if (null != busSelect) {
				Attribute selectMethod = busSelect.getAttributeValues(ctx, _attrReactionPlan, true);
				// La valeur peut être vide
				result.add(null != selectMethod ? selectMethod.getValue() : "");
			}
		}
		
		return result;
	}

	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#setRowReactionPlan(Context, List<INavBusObject>, List<String>) */
	public void setRowReactionPlan(Context ctx, List<INavBusObject> iControlPlanRows, List<String> iReactionPlans) throws Exception {
		_log.entry(iControlPlanRows, iReactionPlans);

		// Inputs check
		if (null != iControlPlanRows && null != iReactionPlans) {
			int sz = iControlPlanRows.size();
			if (sz != iReactionPlans.size()) throw new Exception("VPLMControlPlanAuthoringImpl.setRowReactionPlan - invalid inputs: the lists must have the same size");

			// On récupère les infos dans le cache
			List<BusinessObjectWithSelect> datas = _getRowsAndAttributes(ctx, iControlPlanRows);
			
			for (int i=0; i<sz; i++) {
				BusinessObjectWithSelect busSelect = datas.get(i);
				String reactionPlan = iReactionPlans.get(i);
				
				if (null != busSelect) {
					busSelect.setAttributeValue(ctx, _attrReactionPlan, reactionPlan);
				}
			}
		} else throw new Exception("VPLMControlPlanAuthoringImpl.setRowReactionPlan - invalid inputs: the lists cannot be null or empty");
	}
	
	/** @see com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring#setTemplateDocuments(Context ctx, List<INavBusObject>, List<INavBusObject>) */
	public void setTemplateDocuments(Context ctx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iDocuments) throws Exception { 
		// Entering the interface
		_log.entry(iControlPlanRows,iDocuments);
		// The first list is type-checked as DELControlPlanReference, so it must hold control
		// plans, not rows, and the second list must hold Documents of the same size.
		_assignXtoY(ctx, iControlPlanRows, iDocuments, typeControlPlan, typeDocument, "getTemplateDocumentsFromControlPlans", semanticsIs_referencing_Template, "DEL_LinkToDocument");
	}

	
	/************************************************************************************************
	 *                  Internal methods
	 *                  
	 ***********************************************************************************************/
	
	/**
	 * Assign an already existing Control Plan to an already existing Planning Routing
	 * @param ctx the context
	 * @param iControlPlan the Control Plan
	 * @param iPlanningRouting the Planning Routing
	 * @throws Exception 
	 */
	private void _assignControlPlanToPlanningRouting(Context ctx, INavBusObject iControlPlan, INavBusObject iPlanningRouting) throws Exception {
		// Entering in the private internal interface
		_log.entry(iControlPlan, iPlanningRouting);
		
		// Inputs checks
		if (null == ctx || null == iControlPlan || null == iPlanningRouting  || null == controlPlanNav || null == proxyFactory || null == boFactory || null == dico || null == srServices) throw new Exception("VPLMControlPlanAuthoringImpl._assignControlPlanToPlanningRouting - context or input objects are null");
		
		String cpPID = "";
		String prPID = "";
		
		// PIDs and type checks
		try {
			cpPID = pidServices.getPIDAndCheckType(ctx, iControlPlan, typeControlPlan);
			// The routing may be a general system, a workplan, a service workplan, a header
			// operation or a general operation.
			StringList types = StringList.create(new String[]{ typeGeneralSystem, typeWorkplan, typeServiceWorkplan, typeHeaderOperation, typeGeneralOperation});
			prPID = pidServices.getPIDAndCheckType(ctx, iPlanningRouting, types);
		} catch (Exception e) {
			throw e;
		}
		
		// Check that the Control Plan is not already assigned to a Planning Routing
		List<INavBusObject> cpList = new ArrayList<> (1);
		cpList.add(iControlPlan);
		List<LinkRelationInformation> resultsNavPR = controlPlanNav.getPlanningRoutingReferenceFromControlPlan(ctx, cpList, false);
		// The plan is refused only when the single link found already points at something
		// (the navigation gives one path a plan, empty when the plan is not assigned).
		if (null != resultsNavPR && 1 == resultsNavPR.size()) {
			LinkRelationInformation lri = resultsNavPR.get(0);
			
			if (null != lri) {
				List<List<INavBus>> rtPsOfList = lri.getPointedObjects();
				if (null != rtPsOfList && !rtPsOfList.isEmpty() && !rtPsOfList.get(0).isEmpty()) {
					throw new Exception("VPLMControlPlanAuthoringImpl._assignControlPlanToPlanningRouting - The control plan is already assigned to a Production System");
				}
			}
		}
		
		// Creating the SR
		String result = pidServices.createSR(ctx, cpPID, prPID, semanticsIs_SystemControlled, "Is_Controlled");
		
		// An empty or null URI from createSR means that the SR was not created.
		if (null == result || result.isEmpty()) throw new Exception("VPLMControlPlanAuthoringImpl._assignControlPlanToPlanningRouting - the creation of Is_SystemControlled SR failed");
	}
	
	/**
	 * Create Control Row Connections from a Control Plan
	 * @param iComposer the Control Plan
	 * @param iConnectionType the type of connection
	 * @param iExtensions a list of lists of extensions type to be set per connection. Can be null if iCnxToCreate is not equal to -1.
	 * @param iAttributesTableVs a list of Hashtables of attributes (Values) to be set on the created navbus
	 * @param iCnxToCreate number of connections to create (used when iExtensions is null or empty)
	 * @return the list of Row connections created
	 * @throws Exception thrown Exception
	 */
	private List<INavBusObject> _createPLMConnections(Context iCtx, INavBusObject iComposer, 
			String iConnectionType, List<List<String>> iExtensions, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs, int iCnxToCreate) throws Exception {
		// Entering in the interface
		_log.entry(iComposer, iConnectionType, iExtensions, iAttributesTableVs);
		
		// Returned object
		List<INavBusObject> returnedRowConnections = null;
		
		// Checking from which object the Control Row is created
		if (null == iComposer) throw new Exception("VPLMControlPlanAuthoringImpl._createPLMConnections - a composer is mandatory");
		else if (null == iExtensions && -1 == iCnxToCreate) throw new Exception("VPLMControlPlanAuthoringImpl._createPLMConnections - iExtensions cannot be null and iCnxToCreate cannot be equal to -1 at the same time");
		else {
			// Number of connections to create
			int nbConnectionsToCreate = null == iExtensions ? iCnxToCreate : iExtensions.size();
			// With an empty list of extensions, iCnxToCreate is used
			nbConnectionsToCreate = 0 == nbConnectionsToCreate ? iCnxToCreate : nbConnectionsToCreate;
			// The same composer is repeated once per connection to create. Example: iExtensions
			// null and iCnxToCreate 3 gives 3 entries. An empty iExtensions also falls back to
			// iCnxToCreate.
			List<INavBusObject> composers = new ArrayList<> (nbConnectionsToCreate);
			
			for (int i=0; i<nbConnectionsToCreate; i++) {
				composers.add(iComposer);
			}
			
			returnedRowConnections = _createPLMConnections2(iCtx, composers, iConnectionType, iExtensions, iAttributesTableVs, iCnxToCreate);
		}
		
		// Return
		return returnedRowConnections;
	}
	
	/**
	 * Create Control Row connection
	 * @param iComposers a list of Control Plan
	 * @param iConnectionType the type of connection
	 * @param iExtensions a list of extension type to be set per connection. List can be sparse
	 * @param iAttributesTableVs a list of Hashtable of attributes (Values) to be set on the created navbus
	 * @return the list of Row connections created
	 * @throws Exception thrown Exception
	 */
	private List<INavBusObject> _createPLMConnections(Context iCtx, List<INavBusObject> iComposers, 
			String iConnectionType, List<String> iExtensions, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs, int iCnxToCreate) throws Exception {
		// Entering in the interface
		_log.entry(iComposers, iConnectionType, iExtensions, iAttributesTableVs);
		
		// Returned object
		List<INavBusObject> returnedRowConnections = null;
		
		// Checking from which object the Control Row is created
		if (null == iComposers || iComposers.isEmpty()) throw new Exception("VPLMControlPlanAuthoringImpl._createPLMConnections - iComposers must NOT be null");
		else {
			List<List<String>> extensions = new ArrayList<>();
			int ary = iComposers.size();

			// Creating a list of the same Extensions list.
			for (int i=0; i<ary; i++) {
				// Every row gets the same extension list. With no extensions this stays empty, and
				// the creation then relies on iCnxToCreate.
				if (null != iExtensions && !iExtensions.isEmpty()) {
					extensions.add(iExtensions);
				}
			}

			returnedRowConnections = _createPLMConnections2(iCtx, iComposers, iConnectionType, extensions, iAttributesTableVs, iCnxToCreate);
		}
		
		// Return
		return returnedRowConnections;
	}
	
	/**
	 * Create Control Row connection
	 * @param iComposers a list of Control Plan
	 * @param iConnectionType the type of connection
	 * @param iExtensions a list of extension type to be set per connection
	 * @param iAttributesTableVs a list of Hashtable of attributes (Values) to be set on the created navbus
	 * @return the list of Row connections created
	 * @throws Exception thrown Exception
	 */
	private List<INavBusObject> _createPLMConnections2(Context iCtx, List<INavBusObject> iComposers, String iConnectionType, List<List<String>> iExtensions, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs, int iCnxToCreate) throws Exception {
		// Entering in the interface
		_log.entry(iComposers, iConnectionType, iExtensions, iAttributesTableVs);
		int size;
		
		// Returned object
		List<INavBusObject> returnedRowConnections = null;
		
		// Input checks
		if (null == iCtx || null == iComposers || iComposers.size()<1 || null == iConnectionType || iConnectionType.isEmpty() || null == dico || ((null == iExtensions || iExtensions.size()<1) && -1 == iCnxToCreate)) throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - context or input owner are null");
		
		// Getting the data model type
		IPLMDictionaryPublicClassItf dmType = dico.getClass(iCtx, iConnectionType);
		
		if (null == dmType) throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - type " + typeControlRowCnx + " not found in dictionary");
		else {
			// List of PLMIPs
			List<List<IPLMDictionaryPublicInterfaceItf>> pis = null;
			int size1 = 0;
			
			if (null != iExtensions && !iExtensions.isEmpty()) {
				size1 = iExtensions.size();
			}
			
			// Used only as the capacity of pis. The check above rules out -1 when no extensions
			// are given, which keeps the ArrayList constructor from receiving a negative capacity.
			size = 0 == size1 ? iCnxToCreate : size1;
			pis = new ArrayList<> (size);
			// Each extension name is resolved in the dictionary once per call, however many rows
			// request it.
			Map<String, IPLMDictionaryPublicInterfaceItf> cache = new HashMap<>();
			
			for (int i=0; i<size1; i++) {
				List<String> extensions = iExtensions.get(i);
				List<IPLMDictionaryPublicInterfaceItf> piList = new ArrayList<>();
				
				if (null != extensions && !extensions.isEmpty()) {
					for (String ext : extensions) {
						// If String is not empty then we consider that an extensions is requested.
						if (!ext.isEmpty()) {
							IPLMDictionaryPublicInterfaceItf itf = null;
							
							// An empty name means that no extension is requested for this slot. An
							// unknown name stops the whole creation before anything is created.
							if (cache.containsKey(ext)) {
								itf = cache.get(ext);
							} else {
								itf = dico.getInterface(iCtx, ext);
								
								if (null == itf) {
									throw new Exception("VPLMControlPlanAuthoringImpl._createPLMConnection - extension " + ext + " not found in the dictionary");
								} else cache.put(ext, itf);
							}
							piList.add(itf);
						}
					}
				}
				
				// Set: even an empty list
				pis.add(piList);
			}

			// Create the connections
			// - Init parameters
			int sz = iComposers.size();
			// Shared loop index for the default attribute tables. It is only advanced when the
			// caller gave no tables.
			int i = 0;
			BLParameters iBLParamExpectedByDAO_ = new BLParameters(iCtx);
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iAttributesTableVs_ = null;
			// If the input list is null or empty then a list with empty Hashtable is created
			if (null == iAttributesTableVs || iAttributesTableVs.isEmpty()) {
				iAttributesTableVs_ = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>(sz);
				
				// One empty attribute table per composer, so get(k) below is valid for every k.
				for (;i<sz; i++) iAttributesTableVs_.add(new Hashtable<IPLMDictionaryPublicAttributeItf, Object>());
			} else iAttributesTableVs_ = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>(iAttributesTableVs);
			
			// - Creation
			boolean start = iCtx.isTransactionActive();
			
			// A transaction is opened only if the caller had none, and it is committed only in
			// that case. A caller's own transaction is left for the caller to commit.
			if (!start) {
				iCtx.start(true);
			}
			
			// Groups all the creations below under one MODIFY user fact, closed by endUserfact
			// after the loop.
			LWCServices.beginUserfact(iCtx, "MODIFY", "");
			List<INavBusObject> result = new ArrayList<>();
			try {
			
			for (int k = 0; k<sz; k++) {
				// With no extensions at all, every connection is created with a null extension
				// list. Otherwise pis holds one list per composer at the same index.
				List<IPLMDictionaryPublicInterfaceItf> extension = (null == pis || pis.isEmpty()) ? null : pis.get(k);
				INavBusObject navBus = iComposers.get(k);
				List<INavBusObject> composers = new ArrayList<>(1);
				composers.add(navBus);
				Hashtable<IPLMDictionaryPublicAttributeItf, Object> attVals = iAttributesTableVs_.get(k);
				List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>(1);
				attrs.add(attVals);
				// One connection per call, each with a one-element composer list, so a failure
				// points at the composer at index k.
				List<INavBusObject> returnStruct = MdBOWithNODelegationServices.createBOsWithNODelegationFromType(iCtx, iBLParamExpectedByDAO_, dmType, null, extension, composers, attrs, null);
				
				// Created object?
				if (null == returnStruct || 1 != returnStruct.size()) {
					throw new Exception("VPLMControlPlanAuthoringImpl._createPLMConnection - the PLM Connection creation failed");
				} else {
					// Updating the output - Return navBusOBjects
					result.add(returnStruct.get(0));
				}
			}
			} catch (Exception e) {
				LWCServices.endUserfact(iCtx);
				if (!start) {
					iCtx.abort();
				}
				throw e;
			}
			
			LWCServices.endUserfact(iCtx);
			
			if (!start) {
				iCtx.commit();
			}
			int szProxies = 0;
			
			if (null != result) {
				szProxies = result.size();
			}
			
			// Every composer must have produced exactly one connection, otherwise the whole result
			// is rejected.
			if (sz == szProxies) {
				returnedRowConnections = result;
			} else {
				throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - creation of the connections failed");
			}
			
			// Reordering
			for (int k=0; k<sz; k++) {
				// A DELControlPlanIsControlling connection is reordered with itself as the
				// reference element.
				if (typeDELControlPlanIsControling.equals(iConnectionType)) {
					INavBusObject cnx = returnedRowConnections.get(k);
					
					if (null == cnx) {
						throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - creation of the connection " + iConnectionType + " failed");
					} else {
						List<INavBusObject> elementsToBeReorder = new ArrayList<> (1);
						List<INavBusObject> elementsAsReference = new ArrayList<> (1);
						elementsToBeReorder.add(cnx);
						elementsAsReference.add(cnx);
						treeOrder.persistentReorder(iCtx, elementsToBeReorder, elementsAsReference, null);
					}
				} else if (typeControlRowCnx.equals(iConnectionType)) {
					// One element is provide as the navBus
					INavBusObject cp = iComposers.get(k);
					// A list of Row is returned
					List<INavBusObject> returnList = controlPlanNav.getControlRowsFromControlPlan(iCtx, cp);

					if (null == returnList || returnList.isEmpty()) {
						throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - creation of the connections failed / at least one row should have been found");
					} else {
						// The returned list of navbusobject
						int sz3 = returnList.size();
						List<INavBusObject> elementsAsReference = new ArrayList<> (sz3);
						List<INavBusObject> elementsToBeReorder = new ArrayList<> ();

						for (int i2=0; i2<sz3; i2++) {
							INavBusObject navBus = returnList.get(i2);
							elementsAsReference.add(navBus);
						}
						
						// Every created row is looked up by physical id in the list of rows of
						// this composer's plan. A created row that is not in that list, for
						// example one made under another plan, is left out of this plan's reorder.
						int sz2 = result.size();
						for (int j=0; j<sz2; j++) {
							INavBusObject cr = result.get(j);
							// Created rows are matched by PID
							Oxid oxid = ((IOxIdentifiable) cr).getOxid();
							
							if (null == oxid) {
								throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - Oxid cannot be null");
							} else {
								String pid = oxid.getPhysicalid();
								// Searching for the PID in the list of navBusObject coming from the requested ControlPlan
								boolean cont = true;
								
								// Matching uses the physical id and not equals(), so a created
								// navbus and the same row read back from the plan count as one
								// entry.
								for (int k2=0; k2<sz3 && cont; k2++) {
									INavBusObject checkedNavBus = elementsAsReference.get(k2);
									Oxid oxid2 = null == checkedNavBus ? null : ((IOxIdentifiable) checkedNavBus).getOxid();
									
									if (null == oxid2) {
										throw new Exception("VPLMControlPlanAuthoringImpl::_createPLMConnection - Oxid2 cannot be null");
									} else if (oxid2.getPhysicalid().equals(pid)) {
										cont = false;
										// Moves the matched row from its place in the plan's list
										// to the end. The list keeps its size, so the k2 bound
										// stays valid, and cont stops the search at the first PID
										// match. Example: plan list [N2, A, N1, B] with created
										// [N1, N2] becomes [N2, A, B, N1] and then [A, B, N1, N2].
										// Existing rows keep their relative order and the new rows
										// follow in creation order.
										elementsAsReference.remove(k2);
										elementsAsReference.add(cr);
										elementsToBeReorder.add(cr);
									}
								}
							}
						}
						
						// Reordering
						treeOrder.persistentReorder(iCtx, elementsAsReference, elementsToBeReorder, null);
					}
				}
			}
		}
		// Return
		return returnedRowConnections;
	}
	
	/**
	 * Assign a Control Row Links to a Controlling Operation
	 * @param iRows the Control Rows 
	 * @param iOperationPath the operation paths
	 * @throws Exception thrown exception
	 */
	private void _assignControlRowsToOperations(Context ctx, List<INavBusObject> iRows, List<List<INavBus>> iOperationPath) throws Exception {
		// Entering the interface
		_log.entry(iRows, iOperationPath);
		
		if (null != ctx && null != iRows && null != iOperationPath && null != controlPlanNav) {
			int rowsSize = iRows.size();
			int operationSize = iOperationPath.size();
			
			if (0 != rowsSize && rowsSize == operationSize) {
				List<String> rowsPIDs = null;
				
				try {
					rowsPIDs = pidServices.getPIDsAndCheckType(ctx, iRows, typeControlRowCnx);
				} catch (Exception e) {
					throw e;
				}
				
				List<LinkRelationInformation> lris = controlPlanNav.getOperationsFromControlRow(ctx, iRows, false);
						
				if (null != lris && lris.size()>0) {
					for (LinkRelationInformation lri : lris) {
						if (null != lri) {
							List<List<INavBus>> obj = lri.getPointedObjects();
							
							// The assignment is refused as soon as any input row already points at
							// an operation. No SR is created for any of the rows in that case.
							if (obj.size()>0) {
								throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - the control row is already assigned to an Operation");
							}
						}
					}
				}
				
				// Rows and proper paths
				List<INavBusObject> rows = new ArrayList<> ();
				List<List<INavBus>> allPaths = new ArrayList<> ();
				int removed = 0;
					
				// Rows with a null or empty path are dropped here together with their PID. The
				// remaining rows, paths and PIDs must keep the same positions for the SR creation
				// below.
				for (int i=0; i<rowsSize; i++) {
					List<INavBus> path = iOperationPath.get(i);
					INavBusObject row = iRows.get(i);
					if (null == path || path.isEmpty()) {
						// Indexes shift after each removal
						rowsPIDs.remove(i - removed);
						// The indexes in rowsPIDs shift after each removal, so i - removed points
						// at the current position. Example: for paths [p0, empty, empty, p3], PIDs
						// are removed at 1 - 0 = 1 and then at 2 - 1 = 1. The remaining PIDs stay
						// aligned with rows and allPaths.
						removed++;
					} else {
						rows.add(row);
						allPaths.add(path);
					}
				}
				
				// Constructing the new paths
				List<List<INavBus>> newPaths = new ArrayList<> ();
				
				for (List<INavBus> path : allPaths) {
					// The new path
					List<INavBus> aPath = new ArrayList<> ();

					// Only connection elements are kept in the stored operation path. Object
					// elements in the input path are left out.
					for (INavBus navBus : path) {
						// Set to the path if is a NavBusConnection
						if (navBus instanceof INavBusConnection) {
							aPath.add(navBus);
						}
					}
					newPaths.add(aPath);
				}
				
				int newPathsSize = newPaths.size();
				
				// When every input path was empty, nothing is created and the method returns
				// without an exception.
				if (0 != newPathsSize) {
					int listRowsPIDSize = 0;
					
					if (null != rowsPIDs) {
						listRowsPIDSize = rowsPIDs.size();
					}
					if (listRowsPIDSize == newPathsSize) {
						List<INavBusObject> controlPlanList = controlPlanNav.getControlPlanFromControlRow(ctx, rows);
						if (null == controlPlanList || controlPlanList.isEmpty()) {
							throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - cannot retrieve the Control Plans");
						}
						int controlPlanListSize = controlPlanList.size();
						
						if (controlPlanListSize != listRowsPIDSize) {
							throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - the number of control plans retrieved is not valid: " + String.valueOf(controlPlanListSize) + " instead of " + String.valueOf(listRowsPIDSize));
						}
						
						// The routing at each position belongs to the plan at the same position,
						// which belongs to the row at that position. Each count is checked against
						// the number of PIDs, so any misalignment throws before an SR is created.
						List<LinkRelationInformation> planningRoutingList = controlPlanNav.getPlanningRoutingReferenceFromControlPlan(ctx, controlPlanList, false);
						
						if (null == planningRoutingList || planningRoutingList.isEmpty() || planningRoutingList.size() != listRowsPIDSize) {
							throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - the number of planning routings retrieved is not valid");
						}
						
						for (int i=0; i<listRowsPIDSize; i++) {
							INavBusObject row = rows.get(i);
							List<INavBus> newPath = newPaths.get(i);
							List<List<INavBus>> pathTarget = planningRoutingList.get(i).getPointedObjects();

							if (null == pathTarget || pathTarget.isEmpty() || null == row || null == newPath || newPath.isEmpty()) {
								throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - Check of the operation pathes / Wrong input");
							} else {
								List<INavBus> pathTarget2 = pathTarget.get(0);
								if (null == pathTarget2 || pathTarget2.isEmpty()) {
									throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - Cannot retrive the pointed system as a list");
								} else {
									
									// The controlled system is the first element of the first
									// pointed path of the routing link.
									INavBus system = pathTarget2.get(0);
									if (null == system) {
										throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - Cannot retrive the pointed system");
									} else {
										String systemPID = pidServices.getPID(ctx, system);

										if (null != systemPID && !systemPID.isEmpty()) {
											// Checking the operation path:
											// - each owner must be a System or an Operation
											// - the first System owner found must be the controlled system
											boolean error1 = true;
											boolean error2 = true;
											int newPathSize = newPath.size();
											
											// The walk stops at the first connection whose owner
											// is a production system, because error2 turns false
											// there. error1 is cleared only if that system is the
											// controlled one. A path whose owners are all
											// operations leaves error1 true and is rejected.
											for (int k=0; k<newPathSize && error1 && error2; k++) {
												INavBus nb = newPath.get(k);
												
												if (nb instanceof INavBusConnection) {
													INavBusConnection isProcess = (INavBusConnection) nb;

													if (null != isProcess) {
														INavBusObject owner = isProcess.getFrom();

														if (null != owner) {
															// The owner is first checked as a production system.
															// If that type check throws, the owner is checked
															// again as an operation, and that second check must
															// not fail.
															try {
																// PID for the navbus
																String ownerPID = pidServices.getPIDAndCheckType(ctx, owner, typeSystem);
																
																if (null != ownerPID && !ownerPID.isEmpty()) error2 = false;
																if (systemPID.equals(ownerPID)) error1 = false;
															} catch (Exception e) {
																// PID for the navbus
																String ownerPID = pidServices.getPIDAndCheckType(ctx, owner, typeOperation);
																
																if (null == ownerPID || ownerPID.isEmpty()) {
																	throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - The operation path is not valid, one parent element is neither a System not an Operation");
																}
															}
														}
													}
												}
											}

											if (error1) {
												throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - The operations do not belong to the Controlled system / Row: " + row.toString() + " - System: " + system.toString() + " - Operations: " + newPath.toString());
											}
										}
									}
								}
							}
						}
						
						try {
							pidServices.createSRs(ctx, rowsPIDs, newPaths, semanticsIs_referencing_Operation, "Is_referencing_Operation");
						} catch (Exception e) {
							throw e;
						}
					}
				}
			} else {
				throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - wrong inputs, there should be as many control rows as operation pathes");
			}
		} else {
			throw new Exception("VPLMControlPlanAuthoringImpl::_assignControlRowsToOperations - context or input objects are null/empty");
		}
	}
	
	/**
	 * Assign a Control Row to a Requirements
	 * @param ctx the context of user
	 * @param iRows the set of Control Rows 
	 * @param iRequirements the set of Requirements
	 * @param iRequirementSemantic the semantic of the Requirements
	 * @param iRequirementRole the role of the Requirements
	 * @throws Exception thrown exception
	 */
	private void _assignControlRowsToRequirements(Context ctx, List<INavBusObject> iRows, List<INavBusObject> iRequirements, String iRequirementSemantic, String iRequirementRole) throws Exception {
		// Entering the interface
		_log.entry(iRows, iRequirements, iRequirementSemantic, iRequirementRole);
		
		if (null != ctx && null != iRows && null != iRequirements && iRows.size() == iRequirements.size() && null != iRequirementSemantic && !iRequirementSemantic.isEmpty() && null != iRequirementRole && !iRequirementRole.isEmpty() && null != controlPlanNav) {
			List<String> rowsPIDs = null;
			List<String> requirementsPIDs = null;
			// PIDs
			try {
				rowsPIDs = pidServices.getPIDsAndCheckType(ctx, iRows, typeControlRowCnx);
				requirementsPIDs = pidServices.getPIDsAndCheckType(ctx, iRequirements, typeRequirement);
			} catch (Exception e) {
				throw e;
			}
				
			List<INavBusObject> listPR = controlPlanNav.getProcessCharacteristicFromControlRow(ctx, iRows);
			List<INavBusObject> listProductR = controlPlanNav.getProductCharacteristicFromControlRow(ctx, iRows);
			
			// A row that already holds either kind of characteristic cannot get another, of the
			// same kind or of the other kind.
			if (null != listPR && listPR.size() > 0) {
				INavBusObject pR = listPR.get(0);
				if (null != pR) {
					throw new Exception("VPLMControlPlanAuthoringImpl._assignControlRowsToRequirements - the control row is already assigned to a Requirement");
				}
			}
			if (null != listProductR && listProductR.size() > 0) {
				INavBusObject pR = listProductR.get(0);
				if (null != pR) {
					throw new Exception("VPLMControlPlanAuthoringImpl._assignControlRowsToRequirements - the control row is already assigned to a Requirement");
				}
			}
			
			// Creating SRs using the PIDs
			pidServices.createSRsWithDirectTargets(ctx, rowsPIDs, requirementsPIDs, iRequirementSemantic, iRequirementRole);
			
		} else {
			throw new Exception("VPLMControlPlanAuthoringImpl._assignControlRowsToRequirements - context or input objects are null/empty");
		}
	}
	
	/**
	 * Assign a Control Row to a Production System or Operation
	 * @param ctx the context of user
	 * @param iProductionSytemOrOperation the Control Row
	 * @param iControlRow the production system or operation
	 * @param iSemantic the semantic of the System or Operation
	 * @param iRole the role of the System or Operation
	 * @throws Exception thrown exception
	 */
	private void _assignControlRowToProdSysOrOperation(Context ctx, INavBusObject iProductionSytemOrOperation, INavBusObject iControlRow, String iSemantic, String iRole) throws Exception {
		// Entering the interface
		_log.entry(iProductionSytemOrOperation, iControlRow, iSemantic, iRole);

		// Null or empty inputs skip the whole body without an exception.
		if (null != ctx && null != iProductionSytemOrOperation && null != iControlRow && null != iSemantic && !iSemantic.isEmpty() && null != iRole && !iRole.isEmpty() && null != controlPlanNav) {
			// PIDs
			List<String> objectPIDs = new ArrayList<>(1);
			List<String> pids = new ArrayList<>(1);
			try {
				// Creating the list supported
				StringList acceptedTypes = new StringList();
				acceptedTypes.add(typeGeneralSystem);
				acceptedTypes.add(typeWorkplan);
				acceptedTypes.add(typeServiceWorkplan);
				acceptedTypes.add(typeHeaderOperation);
			
				// Checking type of objects
				String objectPID = pidServices.getPIDAndCheckType(ctx, iProductionSytemOrOperation, typeControlRowCnx);
				String pid = pidServices.getPIDAndCheckType(ctx, iControlRow, acceptedTypes);
				
				objectPIDs.add(objectPID);
				pids.add(pid);
			} catch (Exception e) {
				throw e;
			}
			// Creating SRs using the PIDs
			pidServices.createSRsWithDirectTargets(ctx, objectPIDs, pids, iSemantic, iRole);
		}
	}

	/**
	 * Assign pointing objects to target objects
	 * @param ctx the context of user
	 * @param iControlPlanRows the pointing objects
	 * @param iControlPlans the pointed objects
	 * @param iPointingType the pointing type
	 * @param iTargetType the type of the pointed object
	 * @param iMethodNameCheckPointing the method to get the navbus to be checked
	 * @param iSemantic the semantic of the relation
	 * @param iRole the role of the relation
	 * @throws Exception thrown exception
	 */
	private void _assignXtoY(Context ctx, List<INavBusObject> iControlPlanRows, List<INavBusObject> iControlPlans,
			String iPointingType, String iTargetType, String iMethodNameCheckPointing, String iSemantic, String iRole) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRows, iControlPlans, iPointingType, iTargetType, iMethodNameCheckPointing, iSemantic, iRole);

		if (null != ctx && null != iControlPlanRows && null != iControlPlans && iControlPlanRows.size() == iControlPlans.size() && null != iSemantic && !iSemantic.isEmpty() && null != iRole && !iRole.isEmpty() && null != controlPlanNav) {
			// PIDs
			List<String> pids1 = null;
			List<String> pids2 = null;
			try {
				// Checking type of objects
				pids1 = pidServices.getPIDsAndCheckType(ctx, iControlPlanRows, iPointingType);
				pids2 = pidServices.getPIDsAndCheckType(ctx, iControlPlans, iTargetType);
			} catch (Exception e) {
				throw e;
			}
			
			// Specific call
			if (null != iMethodNameCheckPointing && !iMethodNameCheckPointing.isEmpty()) {
				// Checking with reflexivity
				Object[] calledMethodArgs = new Object[2];
				calledMethodArgs[0] = ctx;
				calledMethodArgs[1] = iControlPlanRows;
				Class<?>[] calledMethodSigArray = new Class<?>[2];
				calledMethodSigArray[0] = Context.class;
				calledMethodSigArray[1] = List.class;
				
				Class<?> class_ = controlPlanNav.getClass();
				// getMethod finds only a public method whose declared parameters are exactly
				// (Context, List). A navigation method declared with narrower parameter types
				// would throw NoSuchMethodException.
				Method calledMethod = class_.getMethod(iMethodNameCheckPointing, calledMethodSigArray);
				// An exception thrown by the called method reaches the caller wrapped in an
				// InvocationTargetException.
				List<INavBusObject> objects = (List<INavBusObject>) calledMethod.invoke(controlPlanNav, calledMethodArgs);
			
				// Only the first returned element is tested. A non-null first element means the
				// pointing object is already assigned.
				if (null != objects && objects.size()>0) {
					INavBusObject object = objects.get(0);
					
					if (null != object) {
						throw new Exception("VPLMControlPlanAuthoringImpl._assignXtoY - the pointing object (Control Plan or Row) already assigns an object through " + iSemantic + " - " + iRole);
					}
				}
			}
			// Creating SRs using the PIDs
			pidServices.createSRsWithDirectTargets(ctx, pids1, pids2, iSemantic, iRole);
		} else {
			throw new Exception("VPLMControlPlanAuthoringImpl._assignControlRowsToRequirements - context or input objects are null/empty");
		}
	}

	/**
	 * Unassign Planning Routing from Control Plan
	 * @param iCtx the context
	 * @param iControlPlan the Control Plan
	 * @param iSemanticType the role of the Semantic Relation
	 * @param iSemanticRole the semantics of the Semantic Relation
	 */
	private void _unassignControlPlanFromObject(Context iCtx, INavBusObject iControlPlan, String iSemanticType, String iSemanticRole) throws Exception {
		// Entering the interface
		_log.entry(iControlPlan, iSemanticType, iSemanticRole);
		
		// Rejects anything that is not a DELControlPlanReference before any SR is touched.
		String pid = pidServices.getPIDAndCheckType(iCtx, iControlPlan, typeControlPlan);
		_unassignObjectAFromObjectB(iCtx, iControlPlan, iSemanticType, iSemanticRole);
	}

	/**
	 * Unassign an Object from the ControlPlanRow
	 * @param iCtx the context
	 * @param iControlPlanRow the Control Plan Row
	 * @param iSemanticType the role of the Semantic Relation
	 * @param iSemanticRole the semantics of the Semantic Relation
	 */
	private void _unassignControlRowFromObject(Context iCtx, INavBusObject iControlPlanRow, String iSemanticType, String iSemanticRole) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRow, iSemanticType, iSemanticRole);
		
		// Rejects anything that is not a DELControlRowCnx before any SR is touched.
		String pid = pidServices.getPIDAndCheckType(iCtx, iControlPlanRow, typeControlRowCnx);
		_unassignObjectAFromObjectB(iCtx, iControlPlanRow, iSemanticType, iSemanticRole);
	}
	
	/**
	 * Unassign an Object from the ControlPlanRow
	 * @param iCtx the context
	 * @param iControlPlanRow the Control Plan Row
	 * @param iObjectsB the object B to be unassigned
	 * @param iSemanticType the role of the Semantic Relation
	 * @param iSemanticRole the semantics of the Semantic Relation
	 */
	private void _unassignControlRowFromObjects(Context iCtx, INavBusObject iControlPlanRow, List<INavBusObject> iObjectsB, String iSemanticType, String iSemanticRole) throws Exception {
		// Entering the interface
		_log.entry(iControlPlanRow, iSemanticType, iSemanticRole);
		
		// Checks the type of the Row
		String pid = pidServices.getPIDAndCheckType(iCtx, iControlPlanRow, typeControlRowCnx);
		// Rejects anything that is not a DELControlRowCnx before any SR is touched.
		_unassignObjectAFromObjects(iCtx, iControlPlanRow, iObjectsB, iSemanticType, iSemanticRole);
	}
	
	/**
	 * Unassign object A from object B
	 * @param iCtx the context
	 * @param iObjectA the Object A
	 * @param iSemanticType the role of the Semantic Relation
	 * @param iSemanticRole the semantics of the Semantic Relation
	 */
	private void _unassignObjectAFromObjectB(Context iCtx, INavBusObject iObjectA, String iSemanticType, String iSemanticRole) throws Exception {
		// Entering the interface
		_log.entry(iObjectA, iSemanticType, iSemanticRole);
		
		// An input that is not IOxIdentifiable, or that has no Oxid or PID, passes the checks but
		// leaves the method without deleting anything or throwing.
		if (null != iCtx && null != iObjectA && null != iSemanticType && !iSemanticType.isEmpty() && null != srServices && null != controlPlanNav) {
			List<INavBusObject> objectA = new ArrayList<> ();
			objectA.add(iObjectA);
			
			if (iObjectA instanceof IOxIdentifiable) {
				IOxIdentifiable identOb = (IOxIdentifiable) iObjectA;
				Oxid oxid = null;
				
				if (null != identOb && null != (oxid = identOb.getOxid())) {
					String pid = oxid.getPhysicalid();
					
					if (null != pid && !pid.isEmpty()) {
						// Check the object is assigned
						boolean noSR = true;
						// A role that none of the branches below knows leaves lris null and noSR
						// true, so it ends in the "not assigned" exception.
						List<?> lris = null;

						// Navigating according to the expected role
						if (iSemanticType.equals("Is_referencing_ProcessCharacteristic")) lris = controlPlanNav.getProcessCharacteristicFromControlRow(iCtx, objectA);
						else if (iSemanticType.equals("Is_referencing_ProductCharacteristic")) lris = controlPlanNav.getProductCharacteristicFromControlRow(iCtx, objectA);
						else if (iSemanticType.equals("Is_Controlled")) {
							// Specific implementation
							List<LinkRelationInformation> planningRoutings = controlPlanNav.getPlanningRoutingReferenceFromControlPlan(iCtx, objectA, false);
							List<INavBusObject> systems = null;
							
							if (null != planningRoutings && !planningRoutings.isEmpty()) {
								for (LinkRelationInformation lri : planningRoutings) {
									List<List<INavBus>> links = lri.getPointedObjects();
									List<INavBus> systemPath = null;
									
									if (null != links && !links.isEmpty()) {
										systemPath = links.get(0);

										if (null != systemPath && !systemPath.isEmpty()) {
											// Picking the first element
											INavBus navBus = systemPath.get(0);

											if (null != navBus) {
												Oxid oxid_ = pidServices.getOxid(navBus);
												
												// The system is the first path element when that
												// element is a business object. Otherwise it is the
												// last element, if that one is a business object.
												// Paths matching neither rule add nothing.
												if (BaseKind.businessobject == oxid_.getKind()) {
													if (null == systems) {
														systems = new ArrayList<>();
													}
													systems.add((INavBusObject) navBus);
												} else {
													navBus = systemPath.get(systemPath.size() -1);
													
													if (null != navBus) {
														oxid_ = pidServices.getOxid(navBus);
														
														if (BaseKind.businessobject == oxid_.getKind()) {
															if (null == systems) {
																systems = new ArrayList<>();
															}
															systems.add((INavBusObject) navBus);
														}
													}
												}
											}
										}
									}
								}
							}
							lris = systems;
						} else if (iSemanticType.equals("DEL_LinkToCapableRscLink")) lris = controlPlanNav.getPrimaryResourceCnxsFromControlRow(iCtx, objectA);
						else if (iSemanticType.equals("Is_referencing_Operation")) {
							// Operations are read with the flag set to true here, while the
							// assignment check reads them with false.
							List<LinkRelationInformation> operations = controlPlanNav.getOperationsFromControlRow(iCtx, objectA, true);
							
							if (null != operations && operations.size()>0) {
								LinkRelationInformation lri_ = operations.get(0);
								
								if (null != lri_) {
									List<List<INavBus>> list = lri_.getPointedObjects();
									if (null != list && list.size()>0 && null != list.get(0)) {
										noSR = false;
									}
								}
							}
						} else if (iSemanticType.equals("DEL_LinkToHowToLink")) lris = controlPlanNav.getHowToCnxFromControlRow(iCtx, objectA);
						
						if (null != lris && lris.size()>0 && null != lris.get(0)) {
							noSR = false;
						}
						
						
						if (noSR) {
							throw new Exception("VPLMControlPlanAuthoringImpl::_unassignObjectAFromObjectB - The ObjectA is not assigned to any object");
						} else {
							// The SR key is the role followed by the semantics. Example:
							// "DEL_LinkToHowToLink" + "Reference" gives
							// "DEL_LinkToHowToLinkReference", and "Is_Controlled" + "Reference3"
							// gives "Is_ControlledReference3".
							srServices.deleteSR(iCtx, oxid, iSemanticType.concat(iSemanticRole));
							
							// The update event is logged only after the SR deletion returned.
							MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iCtx, "SR deleted", iObjectA, null, null, false, new Hashtable<String, String>());
						}
					}
				}
			}
		} else {
			throw new Exception("VPLMControlPlanAuthoringImpl::_unassignObjectAFromObjectB - inputs are irrelevant");
		}
	}
	
	/**
	 * Unassign object A from object B
	 * @param iCtx the context
	 * @param iObjectA the Object A
	 * @param iObjectsB the objects B to be unassigned, all of them when null or empty
	 * @param iSemanticType the role of the Semantic Relation
	 * @param iSemanticRole the semantics of the Semantic Relation
	 */
	private void _unassignObjectAFromObjects(Context iCtx, INavBusObject iObjectA, List<INavBusObject> iObjectsB, String iSemanticType, String iSemanticRole) throws Exception {
		// Entering the interface
		_log.entry(iObjectA, iObjectsB, iSemanticType, iSemanticRole);
		
		if (null != iCtx && null != iObjectA && null != iSemanticType && !iSemanticType.isEmpty() && null != srServices && null != controlPlanNav) {
			List<INavBusObject> objectA = new ArrayList<> ();
			objectA.add(iObjectA);
			
			if (iObjectA instanceof IOxIdentifiable) {
				IOxIdentifiable identOb = (IOxIdentifiable) iObjectA;
				Oxid oxid = null;
				
				if (null != identOb && null != (oxid = identOb.getOxid())) {
					String pid = oxid.getPhysicalid();
					
					if (null != pid && !pid.isEmpty()) {
						// Check the object is assigned
						boolean noSR = true;
						List<?> lris = null;

						// Navigating according to the expected role
						if (iSemanticType.equals("DEL_LinkToResources")) lris = controlPlanNav.getResourcesFromControlRow(iCtx, objectA);
						else if (iSemanticType.equals("DEL_LinkToCapableRscLink")) lris = controlPlanNav.getResourceCnxsFromControlRow(iCtx, objectA, true);
						else if (iSemanticType.equals("Is_referencing_RecoveryPlan")) lris = controlPlanNav.getRecoveredProdSystemOrOperationListFromControlRows(iCtx, objectA);
						
						// Only the entry for the single input row is examined. The row counts as
						// assigned when that entry is a non-empty list.
						if (null != lris && lris.size()>0) {
							List<?> lri_ = (List<?>) lris.get(0);
							
							if (null != lri_ && !lri_.isEmpty()) {
								noSR = false;
							}
						}
						
						
						if (noSR) {
							throw new Exception("VPLMControlPlanAuthoringImpl::_unassignObjectAFromObjects - The ObjectA is not assigned to any object");
						} else {
							// With explicit targets, each target becomes its own SRHolder with a
							// one-element path. With null or an empty list, every SR under the
							// role and semantics key is deleted.
							if (null != iObjectsB && !iObjectsB.isEmpty()) {
								List<SRHolder> srs4Deletion = new ArrayList<> ();

								for (INavBusObject obj : iObjectsB) {
									List<PathHolder> ph = new ArrayList<> ();
									List<INavBusObject> pth = new ArrayList<> ();
									pth.add(obj);
									ph.add(new PathHolder(pth));
									// SRHolder takes the semantics before the role, the reverse of
									// this method's parameter order.
									srs4Deletion.add(new SRHolder(ph, iSemanticRole, iSemanticType));
								}
								
								srServices.deleteSR(iCtx, oxid, srs4Deletion);
							} else {
								srServices.deleteSR(iCtx, oxid, iSemanticType.concat(iSemanticRole));
							}
							
							MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iCtx, "SR deleted", iObjectA, null, null, false, new Hashtable<String, String>());
						}
					}
				}
			}
		} else {
			throw new Exception("VPLMControlPlanAuthoringImpl::_unassignObjectAFromObjects - inputs are irrelevant");
		}
	}

	/**
	 * Update the cache of attributes
	 * @param iCtx the context
	 * @param iRows the rows, the BO type of the rows are control rows
	 * @return the cached attributes
	 */
	private List<BusinessObjectWithSelect> _getRowsAndAttributes(Context iCtx, List<INavBusObject> iRows) throws Exception {
		// Entering the interface
		_log.entry(iRows);
		
		// Input check
		int sz = null == iRows ? 0 : iRows.size();
		if (0 == sz) throw new Exception("VPLMControlPlanAuthoringImpl._getRowsAndAttributes - invalid inputs: the list of INavBusObjects cannot be empty");

		StringList pids = new StringList(sz);
		// Getting PIDs
		for (int i=0; i<sz; i++) {
			// Local check too
			String idPid = pidServices.getPID(iCtx, iRows.get(i));
			// The order of pids follows the input rows. A cache hit needs the same PIDs in the
			// same order, and callers read the returned list by position.
			pids.add(idPid);
		}
		
		// Check if it is necessary to refresh the cache
		if (!pids.equals(_RowsPIDs)) {
			// Reached only when the requested PID list differs from the cached one in content or
			// order. Both lists are cleared first, so a failed query or a count mismatch leaves
			// the cache empty, and the next call queries again.
			_RowsPIDs.clear();
			_RowsAndAttributes.clear();
			StringList selects = new StringList();
			selects.add(_PID);
			selects.add(_attrMethod);
			selects.add(_attrReactionPlan);
			
			try {
				// Querying
				try (QueryIterator qi = QueryParams.getParams().setIds(pids).setSelectStatements(selects).exec(iCtx)) {
					// Updating the cache
					while (qi.hasNext()) {
						_RowsAndAttributes.add(qi.next());
					}
					qi.close();

					// Every PID must give exactly one row. On success the PID list is stored as
					// the new cache key. The returned list is the instance cache itself, not a
					// copy.
					if (pids.size() != _RowsAndAttributes.size()) {
						throw new Exception("VPLMControlPlanAuthoringImpl._getRowsAndAttributes - there are not as many PIDs as Control Plan Rows retrieved in the DB");
					} else {
						// Updating the PIDs
						_RowsPIDs = pids;
					}
				}
			} catch (Exception e) {
				// Error to be managed
				throw e;
			}
		}

		// The same list object is returned on every cache hit and is replaced in place on the next
		// refresh.
		return _RowsAndAttributes;
	}
	
}
