package com.lanvebex.vplm.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PPRBase.services.PPRErrorCodeEnum;
import com.lanvebex.platform.model.implement.kwe.BLParameters;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo.status;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxCheckServices;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;
import com.lanvebex.ppr.model.services.i3DxNavigationSevicesForResourceParameter;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlan;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.db.Attribute;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.util.StringList;
import matrix.util.UUID;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMResourceParameterPlanImpl implements IVPLMResourceParameterPlan {

	/*******************************************************/
	/***************    Members              ***************/
	/*******************************************************/
	private final XLogger _log								= XLoggerFactory.getXLogger(getClass());
	/**
	 * Both dictionaries are fetched once, when the class loads, and are shared by all instances.
	 */
	private static final IKweDictionary _kweDico			= KweInterfacesServices.getKweDictionary();
	private INavBusProvider	_navbusProvider					= null;
	private IReorderServices _treeOrder						= null;
	private ProcessPIDServices _pidServices					= null;
	private static final IPLMDictionaryPublicItf _dico		= (new IPLMDictionaryPublicFactory()).getDictionary();
	private i3DxNavigationSevicesForResourceParameter _navForRscParameter = null;

	// The types
	private static final String _type_ParameterPlanReference	= "DELResourceParameterPlanReference";
	private static final String _type_HeaderOperationReference	= "DELLmiHeaderOperationReference";
	private static final String _type_ParameterAbstract			= "DELResourcePrmAbstract";
	private static final String _typeParamPlanRef				= "DELResourceParameterPlanReference";
	private static final String _typeRscParamAbstract			= "DELResourcePrmPlanAbstract";
	private static final String _typeRscParamGet				= "DELResourcePrmPlanGET";
	private static final String _typeRscParamSet				= "DELResourcePrmPlanSET";
	private static final String _typeRscParamInput				= "DELResourcePrmINPUT";
	private static final String _typeRscParamOutput				= "DELResourcePrmOUTPUT";
	private static final String _typePPROp						= "DELLmiOperationPPRReference";
	private static final String _typeRscCnx1					= "DELAsmProcessCanUseCnx";
	private static final String _typeRscCnx2					= "SecondaryCandidateResourceLink";
	private static final String _typeVPMRef						= "VPMReference";
	
	// The Relations
	private static final String _relParamListRel				= "DELResourceParameterListRel";
	private static final String _relVOwner						= "VPLMrel/PLMConnection/V_Owner";

	// The extensions
	private static final String _TargetValuesGetExtRoot			= "DELExtTargetValuesAbstract";
	private static final String _TargetValuesSetExtRoot			= "DELExtPrmSetValueAbstract";

	// The JSON
	protected static final String _attrType4Json				= "V_PSTypeMagnitudeUnitOrFormat";
	/**
	 * This gives "DELResourcePrmPlanAbstract.V_PSTypeMagnitudeUnitOrFormat". The JSON setters take
	 * the type and _attrType4Json separately instead.
	 */
	private static final String _attrType						= _typeRscParamAbstract + "." + _attrType4Json;
	private static final String _attrRichText					= _typeRscParamAbstract + ".V_PSRichText";

	// The LinkParameter
	private static final String _itfLinkOnRsc					= "DELLmiLinkOnRsc";
	/**
	 * This gives "DELLmiLinkOnRsc.V_LinkOnRsc", holding "CapRscLink SymbolicID|List Parameter
	 * SymbolicID".
	 */
	private static final String _attrLinkOnRsc					= _itfLinkOnRsc + ".V_LinkOnRsc";
	private static final String _itfSymbID						= "SymbolicID";
	private static final String _attrSymbID						= _itfSymbID + ".V_SymbolicID";
	
	/**
	 * The JSON keys are combined into dotted paths such as "TypeMagnitudeUnitFormat.Magnitude" for
	 * the JSON read and write services.
	 */
	private static final String _jsonKeyTypeMagUnit				= "TypeMagnitudeUnitFormat";
	private static final String _jsonKeyType					= "Type";
	private static final String _jsonKeyMagnitude				= "Magnitude";
	private static final String _jsonKeyUnit					= "Unit";
	private static final String _jsonKeyArbitraryUnit			= "ArbitraryUnit";
	private static final String _jsonKeyFormat					= "Format";
	private static final String _jsonKeyFormula					= "Formula";
	
	private static final String _REAL							= "Real";
	private static final String _INTEGER						= "Integer";
	private static final String _TEXT							= "Text";
	// Misc
	private static final String _PID							= "physicalid";
	private static final String _Type							= "type";
	private static final String _Kind							= "kind";
	
	private static final String EVENT_DELETE_DESC				= "A  Delete operation has been performed.";

	/**
	 * These two lists are the cache of _getParametersAndAttributes: the rows of the last query,
	 * and the PIDs they were requested for, in the same order.
	 */
	private List<BusinessObjectWithSelect> _RowsAndAttributes	= new ArrayList<>();
	private List<String> _RowsPIDs								= new ArrayList<>();

	
	/******************************************************/
	/********    Definition of the Constructor    **********/
	/******************************************************/
	public VPLMResourceParameterPlanImpl() {
		// Exceptions here are printed and not rethrown, so a service whose lookup failed stays
		// null.
		try {
			_navbusProvider				= NavigationServicesProvider.getNavBusProvider();
			_treeOrder					= AuthoringServicesProvider.getReorderServices();
			_pidServices				= new ProcessPIDServices();
			_navForRscParameter			= new i3DxNavigationSevicesForResourceParameter();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************************************************************************/
	/*********    Definition of the API Class for the CATIA VPLM                                               *******/
	/*****************************************************************************************************************/

	/**
	 * Creates the {Get|Set} Resource Parameters on existing Resource Parameter Plan References
	 * (Kind, Types, Extensions and Attributes given per Resource Parameter)
	 * @param iContext
	 * @param iResourceParameterPlanRef (one Parameter plan Reference per list of Resource Parameters to create, duplicates are NOT allowed)
	 * @param iParameterKinds (the kind of Resource Parameter to create: Get or Set)
	 * @param iParameterTypes (one type per Resource Parameter to create: either a magnitude name or Text or Integer; any other value
	 *                is taken as the magnitude of a Real parameter)
	 * @param iParameterExtensions (optional -> null; the names of the Extensions to add on each Resource Parameter)
	 * @param iParameterAttributes (one hashtable per Resource Parameter: if any, contains the Attributes to set), can be null
	 * @return a HashMap containing the links between the input Plans and the created Get and Set Resource Parameters
	 *         (null for a Plan whose creation failed)
	 * @throws Exception (if invalid arguments have been detected or if the types cannot be found in the dictionary)
	 */
	public Map<INavBusObject, List<INavBusObject>> createResourceParameters( Context iContext,
			List<INavBusObject> iResourceParameterPlanRef,
			List<List<ParameterKind>> iParameterKinds,
			List<List<String>> iParameterTypes,
			List<List<List<String>>> iParameterExtensions,
			List<List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>> iParameterAttributes)
	                throws Exception {
		_log.entry(iResourceParameterPlanRef, iParameterKinds, iParameterTypes, iParameterExtensions, iParameterAttributes);

		// ------------------------ Check argument integrity --------------------------------------
		Map<INavBusObject, List<INavBusObject>> resultMap	= new HashMap<>();
		int nbExt			= (null == iParameterExtensions  ? 0 : iParameterExtensions.size());
		int nbAttr			= (null == iParameterAttributes  ? 0 : iParameterAttributes.size());
		int nbType			= (null == iParameterTypes		 ? 0 : iParameterTypes.size());
		int nbKind			= (null == iParameterKinds		 ? 0 : iParameterKinds.size());
		int nbRefPlan		= (null == iResourceParameterPlanRef ? 0 : iResourceParameterPlanRef.size());

		// A non-empty plan list is required. Each other list may be null or empty; otherwise it
		// must have one entry per plan. Duplicate plans are detected through equals with
		// indexOf/lastIndexOf, and null plans are not tested.
		if( 0 != nbRefPlan && (0 == nbType || nbType == nbRefPlan) && (0 == nbExt || nbExt == nbRefPlan) && (0 == nbAttr || nbAttr == nbRefPlan) && (0 == nbKind || nbKind == nbRefPlan) ) {
			for(INavBusObject eachRefPlan : iResourceParameterPlanRef) {
				if(null != eachRefPlan && iResourceParameterPlanRef.indexOf(eachRefPlan) != iResourceParameterPlanRef.lastIndexOf(eachRefPlan))
					throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: Duplicates are not allowed in iResourceParameterPlanRef");
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: invalid arguments - lists are empty or they do not all have the same size / plans : " + nbRefPlan + " - extensions: " + nbExt + " - attributes: " + nbAttr + " - types: " + nbType);
		}
		
		// ------------------------ Argument are OK, so everything is fine --------------------------------------
		IPLMDictionaryPublicClassItf getMetaData = _dico.getClass(iContext, _typeRscParamGet);
		IPLMDictionaryPublicClassItf setMetaData = _dico.getClass(iContext, _typeRscParamSet);
		
		if(null == getMetaData) {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: cannot retrieve the type " + _typeRscParamGet);
		}
		if(null == setMetaData) {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: cannot retrieve the type " + _typeRscParamSet);
		}
		
		INavBusObject eachRefPlan						= null;
		List<ParameterKind> eachListOfKind				= null;
		List<String> eachListOfType						= null;
		List<List<String>> eachListOfExt				= null;
		List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> eachListOfAttrs	= null;
		List<INavBusObject> eachResultList				= null;
		
		// The loop is bounded by the number of type lists, which is either the plan count or zero.
		// With no type lists the result map is empty.
		for(int index=0; index<nbType; index++) {
			eachRefPlan			= iResourceParameterPlanRef.get(index);
			eachListOfKind		= iParameterKinds.get(index);
			eachListOfType		= iParameterTypes.get(index);
			eachListOfExt		= (0 == nbExt ? null : iParameterExtensions.get(index));
			eachListOfAttrs		= (0 == nbAttr ? null : iParameterAttributes.get(index));
			
			// Each plan is handled on its own. A failure is logged and mapped to null, and
			// parameters already created for earlier plans stay in place.
			try {
				eachResultList	= _createResourceParameters(iContext, eachRefPlan, eachListOfKind, eachListOfType, eachListOfExt, eachListOfAttrs);
				resultMap.put(eachRefPlan, eachResultList);
			}
			catch (Exception x) {
				_log.error(x.getMessage());
				resultMap.put(eachRefPlan, null);
			}
		}
		
		return resultMap;
	}
	
	/*****************************************************************************************************************/
	/*********    Definition of private Methods for the CATIA VPLM                                             *******/
	/*****************************************************************************************************************/

	/**
	 * Creates a set of Resource Parameters under one Resource Parameter Plan Reference, writes their type JSON
	 * and reorders all the Resource Parameters of the Plan
	 */
	private List<INavBusObject> _createResourceParameters( Context iContext,
			INavBusObject iResourceParameterPlanRef,
			List<ParameterKind> iParameterKinds,
			List<String> iParameterTypes,
			List<List<String>> iParameterExtensions,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> iParameterAttributes) throws Exception {
		_log.entry(iResourceParameterPlanRef, iParameterKinds, iParameterTypes, iParameterExtensions, iParameterAttributes);

		
		// ------------------------ Check argument integrity --------------------------------------
		List<INavBusObject> resultList						= null;
		int nbExt			= (null == iParameterExtensions  ? 0 : iParameterExtensions.size());
		int nbAttr			= (null == iParameterAttributes  ? 0 : iParameterAttributes.size());
		int nbType			= (null == iParameterTypes		 ? 0 : iParameterTypes.size());
		int nbKind			= (null == iParameterKinds		 ? 0 : iParameterKinds.size());

		// Kinds and types are both mandatory and must have equal length. Extensions and attributes
		// may be null or empty; otherwise there must be one entry per type. All checks live in the
		// condition, which is why the if body is empty.
		if( null != iResourceParameterPlanRef && 0 != nbType && 0 != nbKind && (0 == nbExt || nbType == nbExt) && (0 == nbAttr || nbAttr == nbType) && (0 == nbKind || nbKind == nbType) ) {
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: invalid arguments - lists are empty or they do not all have the same size / kind: " + nbKind + " - extensions: " + nbExt + " - attributes: " + nbAttr + " - types: " + nbType);
		}
		
		// ------------------------ Argument are OK, so everything is fine --------------------------------------
		IPLMDictionaryPublicClassItf getMetaData = _dico.getClass(iContext, _typeRscParamGet);
		IPLMDictionaryPublicClassItf setMetaData = _dico.getClass(iContext, _typeRscParamSet);
		
		if(null == getMetaData) {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: cannot retrieve the type " + _typeRscParamGet);
		}
		if(null == setMetaData) {
			throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters: cannot retrieve the type " + _typeRscParamSet);
		}
		
		// The list of Resource Parameter References
		List<INavBusObject> planRef				= new ArrayList<>(1);
		planRef.add(iResourceParameterPlanRef);
		
		BLParameters paramPLM			= new BLParameters(iContext);
		
		ParameterKind eachKind			= null;
		String eachType					= null;
		String type					= null;
		List<String> eachListExt		= null;
		int nbExtInList					= 0;
		IPLMDictionaryPublicInterfaceItf eachItf	= null;
		List<IPLMDictionaryPublicInterfaceItf>  eachListItf				= null;
		Hashtable<IPLMDictionaryPublicAttributeItf, Object> eachHashOfAttrs			= null;
		List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> eachListOfAttrs	= null;
		INavBusObject eachResourceParam									= null;
		
		// Values written in the JSON attribute
		String magnitude	= null;
		String format		= "";
		String formula		= "";
		
		List<INavBusObject> curParamsUnderPlan				= null;
		// The parameters already under the plan are read before any creation. The final reorder
		// then keeps them first and puts the new ones after them, in input order.
		Map<INavBusObject,List<INavBusObject>> curResult	= _navForRscParameter.getResourceParametersFromPrmPlan(iContext, planRef);
		curParamsUnderPlan									= curResult.get(iResourceParameterPlanRef);
		if(curParamsUnderPlan==null)
			curParamsUnderPlan								= new ArrayList<INavBusObject>();
		
		for(int index=0; index<nbType; index++) {
			// Prepare the input arguments
			eachKind	= iParameterKinds.get(index);
			eachType	= null;
			// Testing nbExt makes a null outer list and an empty outer list both mean "no
			// extensions".
			eachListExt	= (0 == nbExt ? null : iParameterExtensions.get(index));
			nbExtInList	= (null == eachListExt ? 0 : eachListExt.size());
			eachResourceParam	= null;
			
			if(nbExtInList>0) {
				eachListItf	= new ArrayList<>(nbExtInList);
				boolean target_ext_found		= false;
				boolean target_ext_set_found	= false;
				for(int j=0; j<nbExtInList; j++) {
					String curExtName		= eachListExt.get(j);
					// Empty extension names are skipped. Any other name missing from the
					// dictionary aborts this plan.
					if(!curExtName.isEmpty()) {
						eachItf				= _dico.getInterface(iContext, curExtName);
						if(null!=eachItf) {
							// At most one extension deriving from the Get target-values root is
							// allowed, and only on a GET parameter. The Set-value root follows the
							// mirror rule and is allowed only on a SET parameter. isKindOf makes
							// derived extensions count too.
							if(eachItf.isKindOf(iContext, _TargetValuesGetExtRoot)) {
								if(target_ext_found) {
									throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - there can be at most only one Target Values extension on an object");
								}
								else{
									target_ext_found = true;
									if(eachKind==ParameterKind.SET)
										throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - A Target Value extension cannot be added on a " + _typeRscParamSet);
								}
							}
							else if(eachItf.isKindOf(iContext, _TargetValuesSetExtRoot)) {
								if(target_ext_set_found) {
									throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - there can be at most only one DELExtPrmSetValue extension on an object");
								}
								else{
									target_ext_set_found = true;
									if(eachKind==ParameterKind.GET)
										throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - A DELExtPrmSetValue extension cannot be added on a " + _typeRscParamGet);
								}
							}
							eachListItf.add(eachItf);
						}
						else {
							throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - extension " + curExtName + " not found on the dictionary");
						}
					}
				}
			}
			else {
				eachListItf	= new ArrayList<>();
			}
			
			eachHashOfAttrs		= (0 == nbAttr ? null : iParameterAttributes.get(index));
			// A null attribute table is replaced by an empty one, so the create call always
			// receives exactly one table.
			if(null == eachHashOfAttrs) {
				eachHashOfAttrs	= new Hashtable<>();
			}
			
			eachListOfAttrs		= new ArrayList<>();
			eachListOfAttrs.add(eachHashOfAttrs);
			
			eachType			= iParameterTypes.get(index);
			if(eachType.isEmpty()) {
				throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - invalid input: the type cannot be empty");
			}
			
			// Create the business object
			List<INavBusObject> createResources	= MdBOWithNODelegationServices.createBOsWithNODelegationFromType(iContext, (IBLParameters) paramPLM, ParameterKind.GET == eachKind ? getMetaData : setMetaData, null, eachListItf, planRef, eachListOfAttrs, null);
			if(null!=createResources && 1 == createResources.size()) {
				eachResourceParam								= createResources.get(0);
				curParamsUnderPlan.add(eachResourceParam);
				
				// Set the JSON attribute
				magnitude			= "";
				
				// Integer and Text match case-insensitively but are stored in their canonical
				// spelling. Anything else is stored as a Real whose magnitude is the input exactly
				// as given.
				if(eachType.equalsIgnoreCase(_INTEGER)) {
					type			= _INTEGER;
				}
				else if(eachType.equalsIgnoreCase(_TEXT)) {
					type			= _TEXT;
				}
				else {
					// Else we assume that this one is a Real with the specified magnitude
					type			= _REAL;
					magnitude		= eachType;
				}
				
				JsonBuilderFactory jsonFactory	= Json.createBuilderFactory(null);

				// For input "Length" the attribute becomes
				// {"TypeMagnitudeUnitFormat":{"Type":"Real","Magnitude":"Length","Unit":"","ArbitraryUnit":"","Format":""},"Formula":""}.
				// For "text" it gets Type "Text" with an empty Magnitude. Unit, ArbitraryUnit,
				// Format and Formula always start empty here.
				String iJsonStr = jsonFactory
									.createObjectBuilder()
									.add(_jsonKeyTypeMagUnit,
											jsonFactory
											.createObjectBuilder()
											.add(_jsonKeyType, type)
											.add(_jsonKeyMagnitude, !magnitude.isEmpty() ? magnitude : "")
											.add(_jsonKeyUnit, "")
											.add(_jsonKeyArbitraryUnit, "")
											.add(_jsonKeyFormat, format))
									.add(_jsonKeyFormula, formula)
									.build()
									.toString();
				
				// The JSON attribute is written on the database object opened by PID, after the
				// creation call has returned.
				BusinessObject bo	= new BusinessObject(_pidServices.getPID(iContext, eachResourceParam));
				bo.setAttributeValue(iContext, _attrType, iJsonStr);
				
				// Add the new child on the result
				if(null == resultList) {
					resultList		= new ArrayList<>();
				}
				resultList.add(eachResourceParam);
			}
			else {
				throw new Exception("VPLMResourceParameterPlanImpl.createResourceParameters - createBusinessObjectsFromType should have created one Resource Parameter");
			}
		}

		// The copy only widens the element type from INavBusObject to INavBus, which
		// persistentReorder expects; the elements are the same objects.
		List<INavBus> curParamsUnderPlanCpy = curParamsUnderPlan.stream().map(x -> x).collect(Collectors.toList());
		// Reordering covers every parameter of the plan, old and new, so the stored order of all
		// siblings is rewritten. It runs only after every requested parameter was created, so an
		// exception in the loop skips it.
		_treeOrder.persistentReorder(iContext, curParamsUnderPlanCpy, curParamsUnderPlanCpy, null);
		return resultList;
	}

	/**
	 * Links a Resource Parameter of an Authoring Plan with a Resource Parameter of an Authoring List: the occurrences of both paths
	 * must be linked by a Capable Resource Link, then the V_LinkOnRsc attribute of the Plan Parameter is set to
	 * "CapRscLink SymbolicID|List Parameter SymbolicID".
	 * @param context
	 * @param iListPaths
	 * @param iListParams
	 * @param iPlanPaths
	 * @param iPlanParams
	 * @return one status per input Plan Parameter
	 * @throws Exception
	 */
	public List<LinkOutputAndErrorInfo> LinkParameterFromListToParameterFromPlan( Context context
	                                                                                    , List<List<INavBus>> iListPaths
	                                                                                    , List<INavBusObject> iListParams
	                                                                                    , List<List<INavBus>> iPlanPaths
	                                                                                    , List<INavBusObject> iPlanParams) throws Exception {
		_log.entry(iListPaths,iPlanPaths,iListParams,iPlanParams);
		// The arguments are index-aligned: entry i of iListPaths, iPlanPaths, iListParams and
		// iPlanParams describe the same link. iPlanParams is not size-checked here but is read by
		// the same index later.
		if((null == context) || ((iPlanPaths == null) || (iPlanPaths.isEmpty()))|| (iListParams==null) || (iListParams.size() != iPlanPaths.size()) || (iListPaths==null) || (iListPaths.size() != iPlanPaths.size()))
			throw new CommonWebException(PPRErrorCodeEnum.EmptyOrNullInputArg.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : Null or empty input arguments");
		//////////////////////////////////////////////////////////////////////
		// Steps
		//////////////////////////////////////////////////////////////////////
		// 1- check RscParam From PLM
		// 2- check ResourceOcc and ResourceUsage
		//
		// 3- Get symbolic ID for the RscParameterOfPPR
		// 4- Set Symbolic ID 
		//////////////////////////////////////////////////////////////////////
		List<INavBusObject> PlanRefs				= new ArrayList<INavBusObject>();
		List<INavBusObject> ListRefs				= new ArrayList<INavBusObject>();
		List<List<INavBus>> ListLastCapRscuUnderCapRsc			= null;
		
		i3DxNavigationSevicesForResourceParameter _navSvc			= new i3DxNavigationSevicesForResourceParameter();
		
		// One list of CapRscLinks is expected per path pair, and each must be non-empty. The first
		// element of each list is the one whose SymbolicID is used when linking.
		ListLastCapRscuUnderCapRsc = _navSvc.getCapRscLinkThatLinksBothOcc(context, iPlanPaths, iListPaths);
		if(ListLastCapRscuUnderCapRsc.size() != iListParams.size()){
			throw new CommonWebException(PPRErrorCodeEnum.OccurrencesNotLinkedByCnx.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : the occurrences are not all linked with CapRscLink");
		}
		for(List<INavBus> eachCapRscuUnderCapRsc : ListLastCapRscuUnderCapRsc ) {
			if( null == eachCapRscuUnderCapRsc || eachCapRscuUnderCapRsc.size() < 1 ) {
				throw new CommonWebException(PPRErrorCodeEnum.OccurrencesNotLinkedByCnx.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : the occurrences are not all linked with CapRscLink");
			}
		}
		
		/////////////////// 
		// Check the Param
		int index=0;
		for(INavBusObject eachRef : iListParams) {
			if(null == eachRef)
				throw new CommonWebException(PPRErrorCodeEnum.EmptyOrNullInputArg.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : one of the input argument is null");
			String curType = getType(eachRef);
			if(!_dico.getClass(context, curType).isKindOf(context,_type_ParameterAbstract)) {
				throw new CommonWebException(PPRErrorCodeEnum.UnsupportedType.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : one of the input argument is not of right type");
			}
			// The last element of each path is the reference: the parameter plan for the plan
			// path, and the parameter list for the list path.
			curType = getType(iPlanPaths.get(index).get(iPlanPaths.get(index).size()-1));
			if(!_dico.getClass(context, curType).isKindOf(context,_typeParamPlanRef)) {
				throw new CommonWebException(PPRErrorCodeEnum.UnsupportedType.toString(), "VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : one of the input argument is not of right type");
			}
			
			List<INavBus> iListOccs = new ArrayList<INavBus>();
			// The list path is checked as occurrences without its last element, while the plan
			// path is checked with all of its elements.
			for(int i=0 ;i<iListPaths.get(index).size()-1 ; i++) {
				iListOccs.add(iListPaths.get(index).get(i));
			}
			i3DxCheckServices.checkOccurrence(context, iListOccs);
			i3DxCheckServices.checkOccurrence(context, iPlanPaths.get(index));
			
			PlanRefs.add((INavBusObject) iPlanPaths.get(index).get(iPlanPaths.get(index).size()-1));
			ListRefs.add((INavBusObject) iListPaths.get(index).get(iListPaths.get(index).size()-1));
			index++;
		}
		
		// -------------------------------------------------------------
		// ResourceParameterFromPLM
		// -------------------------------------------------------------
		Map<INavBusObject, List<INavBusObject>> paramOfRef = getParameters(context, PlanRefs);
		for(int i=0; i<PlanRefs.size();i++) {
			List<INavBusObject> params = null;
			params = paramOfRef.getOrDefault(PlanRefs.get(i), new ArrayList<INavBusObject>());
			boolean found = false;
			if(params!=null) {
				for(INavBusObject eachOne : params) {
					// Membership is tested by the physical id taken from the Oxid, so two
					// navigation objects for the same database object still match.
					if(getPID(eachOne).equals(getPID(iPlanParams.get(i)))) {
						found = true;break;
					} 
				}if(!found) throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : one of the Param is not under the paramPlan");
		}}
		
		// -------------------------------------------------------------
		// ResourceParameterOfPPR
		// -------------------------------------------------------------
		Map<INavBusObject, List<INavBusObject>> CurParamsOfRef = _navSvc.GetParametersFromParameterList(context, ListRefs);
		for(int i=0; i<ListRefs.size();i++) {
			List<INavBusObject> params = null;
			params = CurParamsOfRef.getOrDefault(ListRefs.get(i), new ArrayList<INavBusObject>());
			boolean found = false;
			if(params!=null) {
				for(INavBusObject eachOne : params) {
					if(getPID(eachOne).equals(getPID(iListParams.get(i)))) {
						found = true;break;
					} 
				}if(!found) throw new CommonWebException("VPLMRscParameterListMngt.GetResourcePlanFromResourceParameter : one of the Param is not under the paramList");
		}}
		
		// -------------------------------------------------------------
		// SymbolicID
		// -------------------------------------------------------------
		// Get the SymbolicID for the RscParam from PPR 
		List<String> NewSymbolicIDFromList = new ArrayList<String>();
		List<INavBusObject> listToPass = new ArrayList<INavBusObject>();
		listToPass.addAll(iListParams);
		List<String> SelectableList =  new ArrayList<String>();
		SelectableList.add(_attrSymbID);
		
		Map<INavBusObject, Map<String, String>> resMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, listToPass, SelectableList);
		for (int i = 0; i < iListParams.size(); i++) {
			Map<String, String> curVals = resMap.get(iListParams.get(i));
			if(curVals != null) {
				String SymID = curVals.get(_attrSymbID);
				if(SymID!=null)
					NewSymbolicIDFromList.add(SymID);
		}	}
		// Every list parameter must carry a SymbolicID. Missing ones are simply not added above,
		// so this size check is what keeps entry i aligned with iListParams.
		if(NewSymbolicIDFromList.size()!=iListParams.size())
			throw new CommonWebException("VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : an error happened.. one of the ParamFromList doesn't have a symbolicID");
		
		// -------------------------------------------------------------
		// Set The Link On the Resource Parameter 
		// - Set the LastCapRscUse.V_SymID if it is the 1st time to link it
		// -------------------------------------------------------------
		List<LinkOutputAndErrorInfo> results			= new ArrayList<LinkOutputAndErrorInfo>();
		for(int i=0; i<iListParams.size(); i++) {
			List<INavBusObject> newLastCapRscuUnderCapRsc = new ArrayList<INavBusObject>();
			newLastCapRscuUnderCapRsc.add((INavBusObject) ListLastCapRscuUnderCapRsc.get(i).get(0)); //just get the last CapRscLink
			String SymIDFirstCapRscu = "";
			List<String> OriginSymIDFromCapRscLink = new ArrayList<String>();
			
			List<INavBusObject> listOCpy = new ArrayList<INavBusObject>();
			listOCpy.addAll(newLastCapRscuUnderCapRsc);
			List<String> SelectableCpy =  new ArrayList<String>();
			SelectableCpy.add(_attrSymbID);
			
			Map<INavBusObject, Map<String, String>> resListCpyMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, listOCpy, SelectableCpy);
			for (int j = 0; j < newLastCapRscuUnderCapRsc.size(); j++) {
				Map<String, String> curVals = resListCpyMap.get(newLastCapRscuUnderCapRsc.get(j));
				if(curVals != null) {
					String SymID = curVals.get(_attrSymbID);
					if(SymID!=null)
						OriginSymIDFromCapRscLink.add(SymID);
			}	}
			// An empty stored SymbolicID is treated like a missing one.
			SymIDFirstCapRscu = OriginSymIDFromCapRscLink!=null?(OriginSymIDFromCapRscLink.size()>0?(OriginSymIDFromCapRscLink.get(0).isEmpty()?null:OriginSymIDFromCapRscLink.get(0)):null):null;
			if(SymIDFirstCapRscu == null || SymIDFirstCapRscu.isEmpty()) {
				// This is the first link through this CapRscLink, so a new UUID hex string is
				// written as its SymbolicID, adding the SymbolicID extension if needed. The value
				// read back is the one used, so an empty read-back leads to a failed status below.
				SymIDFirstCapRscu = PRIVATE_CreateOrSetAttrOnExtension(context, ListLastCapRscuUnderCapRsc.get(i).get(0), UUID.getNewUUIDHEXString(), _itfSymbID, "V_SymbolicID" );
			}
			
			// The target PPR Param Needs a SymID to create the linkAttr
			String NewSymIDForParams = "";
			if(SymIDFirstCapRscu != null && !SymIDFirstCapRscu.isEmpty() && !NewSymbolicIDFromList.get(i).isEmpty()) {
				// Link value: <CapRscLink SymbolicID>|<List Parameter SymbolicID>
				NewSymIDForParams = SymIDFirstCapRscu + "|" + NewSymbolicIDFromList.get(i);
				// Example: with CapRscLink SymbolicID "A1" and list parameter SymbolicID "B2",
				// V_LinkOnRsc on the plan parameter is set to "A1|B2", replacing any earlier
				// value.
				String res = PRIVATE_CreateOrSetAttrOnExtension(context, iPlanParams.get(i), NewSymIDForParams, _itfLinkOnRsc, "V_LinkOnRsc" );
				if(!res.isEmpty()){
					// Results carry only a status, one per list parameter, in input order.
					results.add(new LinkOutputAndErrorInfo(null,null,status.succeeded));
				}
				else {
					results.add(new LinkOutputAndErrorInfo(null,null,status.failed));
				}
			}
			else {
				results.add(new LinkOutputAndErrorInfo(null,null,status.failed));
			}
		}
		
		return(results);
	}
	
	/**
	 * Gets, for each Resource Parameter of an Authoring Plan, the Resource Parameters of the Authoring List it is linked with
	 * @param context
	 * @param iListPaths
	 * @param iPlanPaths
	 * @param iPlanParams
	 * @throws Exception
	 */
	public Map<INavBusObject, List<INavBusObject>> getLinkedParameterUnderListFromParameterUnderPlan(	Context context
	                                                                                                        , List<List<INavBus>> iListPaths
	                                                                                                        , List<List<INavBus>>  iPlanPaths
	                                                                                                        , List<INavBusObject> iPlanParams) throws Exception {
		
		if((null == context) || ((iPlanPaths == null) || (iPlanPaths.isEmpty()))|| (iPlanParams==null) || (iPlanParams.size() != iPlanPaths.size()) || (iListPaths==null) || (iListPaths.size() != iPlanPaths.size()))
			throw new CommonWebException("[VPLMResourceParameterPlanImpl::getResourceParameterFromParameter] : Null or empty input arguments");
		//////////////////////////////////////////////////////////////////////
		// Steps
		//////////////////////////////////////////////////////////////////////
		// 1- check RscParam of List
		// 2- check RscParam of Plans
		// 3- get ListParameters
		// 4- Get the V_LinkOnRsc attribute on the given RscParam FromPlan
		// 5- Get the symbolic ID on the last Capable Resource of Plan path and List path
		// 6- Get the Linked Rsc Param From List
		//////////////////////////////////////////////////////////////////////

		List<INavBusObject> LinkableParams = new ArrayList<INavBusObject>();
		List<INavBusObject> PlanRefs		= new ArrayList<INavBusObject>();
		List<List<INavBus>> capRscLinkThatLinksBothOcc = null;
		
		i3DxNavigationSevicesForResourceParameter _navSvc			= new i3DxNavigationSevicesForResourceParameter();
		
		// The alignment is the same as for linking: entry i of iListPaths, iPlanPaths and
		// iPlanParams belong together, and the last path element is the list or plan reference.
		capRscLinkThatLinksBothOcc = _navSvc.getCapRscLinkThatLinksBothOcc(context, iPlanPaths,iListPaths);
		if(capRscLinkThatLinksBothOcc.size() != iListPaths.size()){
			throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : the occurrences are not all linked with CapRscLink");
		}
		for(List<INavBus> eachCapRscLinkThatLinksBothOcc : capRscLinkThatLinksBothOcc) {
			if( null == eachCapRscLinkThatLinksBothOcc || eachCapRscLinkThatLinksBothOcc.size() < 1 ) {
				throw new CommonWebException("VPLMResourceParameterPlanImpl.LinkParameterFromListToParameterFromPlan : the occurrences are not all linked with CapRscLink");
			}
		}
		/////////////////// 
		// Check the Param
		int index=0;
		for(INavBusObject eachRef : iPlanParams) {
			if(null == eachRef)
				throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : one of the input argument is null");
			String curType = getType(eachRef);
			// Here the plan parameters must derive from DELResourcePrmPlanAbstract, whereas
			// linking checks the list parameters against DELResourcePrmAbstract.
			if(!_dico.getClass(context, curType).isKindOf(context,_typeRscParamAbstract)) {
				throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : one of the input argument is not of right type");
			}
			curType = getType(iPlanPaths.get(index).get(iPlanPaths.get(index).size()-1));
			if(!_dico.getClass(context, curType).isKindOf(context,_typeParamPlanRef)) {
				throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : one of the input argument is not of right type");
			}
			
			List<INavBus> iListOccs = new ArrayList<INavBus>();
			for(int i=0 ;i<iListPaths.get(index).size()-1 ; i++) {
				iListOccs.add(iListPaths.get(index).get(i));
			}
			i3DxCheckServices.checkOccurrence(context, iListOccs);
			i3DxCheckServices.checkOccurrence(context, iPlanPaths.get(index));
			
			LinkableParams.add((INavBusObject) iListPaths.get(index).get(iListPaths.get(index).size()-1));
			PlanRefs.add((INavBusObject) iPlanPaths.get(index).get(iPlanPaths.get(index).size()-1));
			index++;
		}
		// -------------------------------------------------------------
		// ResourceParameterFromPLM
		// -------------------------------------------------------------
		Map<INavBusObject, List<INavBusObject>> paramOfRef = getParameters(context, PlanRefs);
		for(int i=0; i<PlanRefs.size(); i++) {
			List<INavBusObject> params = null;
			params = paramOfRef.getOrDefault(PlanRefs.get(i), new ArrayList<INavBusObject>());
			boolean found = false;
			if(params!=null) {
				for(INavBusObject eachOne : params) {
					if(getPID(eachOne).equals(getPID(iPlanParams.get(i)))) {
						found = true;break;
					} 
				}if(!found) throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : one of the Param is not under the paramPlan");
		}}
		
		// -------------------------------------------------------------
		// ResourceParameterOfPPR
		// -------------------------------------------------------------
		Map<INavBusObject, List<INavBusObject>> ListParamOfRef = _navSvc.GetParametersFromParameterList(context, LinkableParams);
		
		List<List<String>> ListSymbolicIDFromList = new ArrayList<List<String>>();
		for(int i=0; i<LinkableParams.size();i++) {
			List<INavBusObject> CurListParamFromList = null;
			CurListParamFromList = ListParamOfRef.get(LinkableParams.get(i));
			
			List<String> CurSymbIDInList = new ArrayList<String>();
			if(CurListParamFromList!=null && !CurListParamFromList.isEmpty()) { 
				
				List<INavBusObject> listToPass = new ArrayList<INavBusObject>();
				listToPass.addAll(CurListParamFromList);
				List<String> SelectableList =  new ArrayList<String>();
				SelectableList.add(_attrSymbID);
				
				Map<INavBusObject, Map<String, String>> resMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, listToPass, SelectableList);
				for (int j = 0; j < CurListParamFromList.size(); j++) {
					Map<String, String> curVals = resMap.get(CurListParamFromList.get(j));
					if(curVals != null) {
						String SymID = curVals.get(_attrSymbID);
						if(SymID!=null)
							CurSymbIDInList.add(SymID);
				}	}
				// Every parameter under a list reference must have a SymbolicID, so position k in
				// CurSymbIDInList is the parameter at position k of ListParamOfRef, which is read
				// back by that index below.
				if(CurSymbIDInList.size()!=CurListParamFromList.size())
					throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : an error happened.. CurSymbID.size != CurListParamFromList.size");
				else ListSymbolicIDFromList.add(CurSymbIDInList);
			}
			else ListSymbolicIDFromList.add(CurSymbIDInList);
		}
		if(ListSymbolicIDFromList.size()!=LinkableParams.size())
			throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : an error happened.. ListSymbolicIDParamFromList.size != ListParamList.size");
		
		// -------------------------------------------------------------
		// Get the V_LinkOnRsc attribute on the given RscParam FromPlan
		// -------------------------------------------------------------
		List<String> i_RscUsage = new ArrayList<String>();
		List<INavBusObject> listToPass = new ArrayList<INavBusObject>();
		listToPass.addAll(iPlanParams);
		List<String> SelectableList =  new ArrayList<String>();
		SelectableList.add(_attrLinkOnRsc);
		
		Map<INavBusObject, Map<String, String>> resMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, listToPass, SelectableList);
		// A missing V_LinkOnRsc becomes "", which later yields an empty result for that plan
		// parameter.
		for (int j = 0; j < iPlanParams.size(); j++) {
			Map<String, String> curVals = resMap.get(iPlanParams.get(j));
			if(curVals != null) {
				String SymID = curVals.get(_attrLinkOnRsc);
				if(SymID!=null)
					i_RscUsage.add(SymID);
				else
					i_RscUsage.add("");
			}	else
				i_RscUsage.add("");
		}
		if(i_RscUsage.size()!=iPlanParams.size())
			throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : an error happened.. V_LinkOnRsc.size != i_RscUsage.size");
		
		// -------------------------------------------------------------
		// Get the symbolic ID on the last Capable Resource of Plan path 
		// -------------------------------------------------------------
		List<List<String>> ListSymbolicID = new ArrayList<List<String>>();
		for(int i =0;i<capRscLinkThatLinksBothOcc.size(); i++) {
			List<INavBus> CapRscsOcc = null;
			CapRscsOcc = capRscLinkThatLinksBothOcc.get(i);
			List<String>  CurSymFromCapRscOcc = new ArrayList<String>();
			// listToPass is reused for each CapRscLink list, so it is cleared first.
			listToPass.clear();
			List<String> SelectableList2 =  new ArrayList<String>();
			SelectableList2.add(_attrSymbID);
			for(INavBus eachCapRscOcc : CapRscsOcc) {
				listToPass.add((INavBusObject) eachCapRscOcc);
			}
			
			Map<INavBusObject, Map<String, String>> resMap2 = MdNavigationBaseServices.getNavBusModelerAttributes(context, listToPass, SelectableList2);
			// CapRscLinks without a SymbolicID are skipped. No count check is needed here because
			// these IDs are only used for matching.
			for (int j = 0; j < CapRscsOcc.size(); j++) {
				Map<String, String> curVals = resMap2.get(CapRscsOcc.get(j));
				if(curVals != null) {
					String SymID = curVals.get(_attrSymbID);
					if(SymID!=null)
						CurSymFromCapRscOcc.add(SymID);
			}	}
			ListSymbolicID.add(CurSymFromCapRscOcc);
		}
		if(ListSymbolicID.size()!=iPlanParams.size())
			throw new CommonWebException("VPLMResourceParameterPlanImpl.getResourceParameterFromParameter : an error happened.. ListSymbolicID.size != i_RscUsage.size");
		
		// -------------------------------------------------------------
		// Get the Linked Rsc Param From List
		// -------------------------------------------------------------
		Map<INavBusObject, List<INavBusObject>> result = new HashMap<INavBusObject, List<INavBusObject>>(); 
		for(int i=0;i<LinkableParams.size(); i++) {
			String i_RscUsageNEW				= i_RscUsage.get(i);
			List<String> ListSymbolicIDNEW	= ListSymbolicID.get(i);
			// who has symbolic ID
			int found = 0;
			List<INavBusObject> Res = new ArrayList<INavBusObject>();
			// Every CapRscLink of the pair is tried, not only the first one used when linking.
			// Example: with V_LinkOnRsc "A1|B2", CapRscLink IDs ["A1"] and list parameter IDs
			// ["B0","B2"], the candidates are "A1|B0" and then "A1|B2", and the second list
			// parameter is returned.
			for(String eachCapRscUsage : ListSymbolicIDNEW){
				if(i_RscUsageNEW != null && !i_RscUsageNEW.isEmpty() && eachCapRscUsage!=null && !eachCapRscUsage.isEmpty() ) {
					List<String> ListSymbolicIDFromCurList	= ListSymbolicIDFromList.get(i);
					for(int k=0;k<ListSymbolicIDFromCurList.size();k++) {// ResourceParamFromList
						String CurSymID = eachCapRscUsage + "|" + ListSymbolicIDFromCurList.get(k);
						if(CurSymID!=null && CurSymID.equals(i_RscUsageNEW)) {
							Res.add(ListParamOfRef.get(LinkableParams.get(i)).get(k));
							found = 1 ;
							break;
					}	}
				}
				if(found == 1) {
					break;
			}	}
			// Each plan parameter maps to a list of zero or one list parameter. A plan parameter
			// given twice keeps only its last entry.
			result.put(iPlanParams.get(i),Res);
		}
		
		return result;
	}

	/**
	 * Get the Resource Parameters under each input Resource Parameter Plan
	 */
	public Map<INavBusObject, List<INavBusObject>> getParameters( Context iContext,
			List<INavBusObject> iResourceParameterPlans) throws Exception {
		_log.entry(iResourceParameterPlans);
		
		// Callers treat a plan missing from the returned map as a plan without parameters.
		return _navForRscParameter.getResourceParametersFromPrmPlan(iContext, iResourceParameterPlans);
	}

	/**
	 * Put the Resource Parameter in the order, inside its parent Resource Parameter Plan Reference
	 */
	public void moveResourceParameterAt( Context iContext,
			INavBusObject iResourceParameter,
			INavBusObject iResourceParameterPlanRef,
			int index) throws Exception {
		_log.entry(iResourceParameterPlanRef, iResourceParameter, index);
		
		IReorderServices reorder	= AuthoringServicesProvider.getReorderServices();
		if(null != reorder) {
			if(null == iResourceParameterPlanRef || null == iResourceParameter || index < 0)
				throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - invalid inputs");
			
			// Get the current Resource Parameters (just one Resource Parameter Plan Reference)
			List<INavBusObject> refplans		= new ArrayList<>(1);
			refplans.add(iResourceParameterPlanRef);
			
			// Only one plan is queried, so the map holds at most this plan's entry. No entry
			// counts as zero parameters.
			List<INavBusObject> params			= _navForRscParameter.getResourceParametersFromPrmPlan(iContext, refplans).get(iResourceParameterPlanRef);
			int size							= (null == params ? 0 : params.size());
			
			if(0 == size)
				throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - not any parameter has been retrieved under the Resource Parameter Plan Reference");
			// The accepted index range is 0..size inclusive; size means "move to the end".
			if(index > size)
				throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - invalid inputs: index is outside the limits of the list");
			
			// Search which is the current index of the Resource Parameter in the list:
			int currentIndex		= -1;
			for(int i=0; i<size && -1 == currentIndex; i++) {
				// The match relies on INavBusObject.equals between the input and the navigated
				// parameters.
				if(iResourceParameter.equals(params.get(i))) {
					currentIndex	= i;
				}
			}
			
			if(-1 == currentIndex)
				throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - invalid inputs: the Resource Parameter has been retrieved under the Resource Parameter Plan Reference");
			// Moving a parameter to its current position is reported as an error rather than
			// ignored.
			if(index == currentIndex)
				throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - invalid inputs: the Resource Parameter is already at the right place");

			// Update the list by moving the current BO at the requested index:
			params.remove(currentIndex);
			// index is a position in the final list, and size means "after the last one". After
			// the removal the list holds size-1 items, so adding at size-1 appends. Example with
			// [A,B,C,D]: moving A to 4 gives [B,C,D,A], and moving A to 2 gives [B,C,A,D].
			if(index == size) {
				params.add(size-1, iResourceParameter);
			}
			else {
				params.add(index, iResourceParameter);
			}
			
			List<INavBus> paramsNav					= new ArrayList<>();
			for(int i=0; i<size; i++) {
				paramsNav.add(params.get(i));
			}
			
			// The whole list is persisted, so every sibling's stored position is rewritten, not
			// only the moved one.
			_treeOrder.persistentReorder(iContext, paramsNav, paramsNav, null);
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.moveResourceParameterAt - failed to retrieve the Tree Order services");
		}
	}

	/**
	 * Delete the Resource Parameter
	 */
	public List<LinkOutputAndErrorInfo> deleteResourceParameter( Context iContext,
			List<INavBusObject> iResourceParameter) throws Exception {
		_log.entry(iResourceParameter);
		
		if(null != iResourceParameter && !iResourceParameter.isEmpty()) {
			List<INavBusObject> owners	= null;
			int size					= iResourceParameter.size();
			// Owners must come back one per input parameter and in the same order, since
			// owners.get(i) is paired with parameter i.
			owners						= MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(iContext, iResourceParameter);
			
			if(null != owners && size == owners.size()) {
				List<LinkOutputAndErrorInfo> results			= new ArrayList<>(size);
				// One output table is shared by all the log calls.
				Hashtable<String, Object> iOutAttributes		= new Hashtable<>();
				for(int i=0; i<size; i++) {
					try {
						INavBusObject rscparam						= iResourceParameter.get(i);
						// The delete event is logged before the removal. If logging throws, the
						// object is not removed and the entry is reported as failed.
						MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iContext, EVENT_DELETE_DESC, rscparam, owners.get(i), null, false, iOutAttributes);
						
						String pid									= _pidServices.getPID(iContext, rscparam);
						BusinessObject bo							= new BusinessObject(pid);
						bo.remove(iContext);
						results.add(new LinkOutputAndErrorInfo(null, null, status.succeeded));
					}
					catch (Exception x) {
						results.add(new LinkOutputAndErrorInfo(null, null, status.failed));
					}
				}
				return results;
			}
			else {
				throw new Exception("VPLMResourceParameterPlanImpl.deleteResourceParameter - getting the onwer of the Parameters failed");
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.deleteResourceParameter - the input Resource Parameter is null or empty");
		}
	}

	/**
	 * Gets one unique string per Resource Parameter: either the magnitude of a Real, or Text, or Integer
	 */
	@Override
	public List<String> getParameterTypeOrMagnitude( Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		_log.entry(iResourceParameters);
		
		List<String> oResult	= new ArrayList<>();
		int size				= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			String base4Json			= null;
			String mag4Json				= null;

			for(INavBusObject eachRscParam : iResourceParameters) {
				// Null entries are skipped, so the result then has fewer entries than the input
				// and is no longer aligned with it by index.
				if(null == eachRscParam)
					continue;
				
				// The attribute that is to be returned: either a magnitude or one of the 2 special hard coded types (i.e: Integer or Text)
				String magOrTypeTtr		= null;
				
				// From this parameter we retrieve the basic type /magnitude
				Object value			= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyType);
				base4Json				= null == value ? "" : (String)value;
				// The stored Type is matched case-insensitively and the canonical spelling is
				// returned. A Real returns its magnitude instead, e.g. "Length". A Real with an
				// empty magnitude, or any other Type, fails the whole call.
				if(base4Json.equalsIgnoreCase(_INTEGER)) {
					magOrTypeTtr		= _INTEGER;
				}
				else if(base4Json.equalsIgnoreCase(_TEXT)) {
					magOrTypeTtr		= _TEXT;
				}
				else if(base4Json.equalsIgnoreCase(_REAL)) {
					value				= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyMagnitude);
					mag4Json			= null == value ? null : (String)value;
					if(null!=mag4Json && !mag4Json.isEmpty()) {
						magOrTypeTtr	= mag4Json;
					}
					else {
						throw new Exception("VPLMResourceParameterPlanImpl.getParameterTypeOrMagnitude - the current Parameter must have a magnitude");
					}
				}
				else {
					throw new Exception("VPLMResourceParameterPlanImpl.getParameterTypeOrMagnitude - Cannot retrieve the type of the parameter: " + eachRscParam.toString());
				}
				oResult.add(magOrTypeTtr);
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.getParameterTypeOrMagnitude - invalid inputs: the list of Resource Parameters cannot be empty");
		}

		return oResult;
	}

	/**
	 * Gets the Kind for the input Resource Parameters (Get or Set)
	 * @param iContext
	 * @param iResourceParameters (list of the Resource Parameters for which we want to get the Kind)
	 * @return Kind (List of ParameterKind) (one Kind per input element in iResourceParameters)
	 * @throws Exception
	 */
	public List<ParameterKind> getParameterKind(Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		_log.entry(iResourceParameters);
		
		List<ParameterKind> oResult	= new ArrayList<>();
		int size					= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			String type4Json		= null;
			for(INavBusObject eachRscParam : iResourceParameters) {
				if(null == eachRscParam)
					throw new Exception("VPLMResourceParameterPlanImpl.getParameterKind - invalid inputs: null elements are not allowed");

				// interrogates the type of the Resource Parameter
				type4Json		= _pidServices.getType(eachRscParam);
				// Exact type names are compared, not kinds, so a subtype of the Get or Set type is
				// rejected. Null entries throw here, unlike the getters that skip them.
				if(_typeRscParamGet.equals(type4Json)) {
					oResult.add(ParameterKind.GET);
				}
				else if(_typeRscParamSet.equals(type4Json)) {
					oResult.add(ParameterKind.SET);
				}
				else {
					throw new Exception("VPLMResourceParameterPlanImpl.getParameterKind - invalid objects: only Resource Parameter Get or Set are allowed");
				}
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.getParameterKind - invalid inputs: the list of Resource Parameters cannot be empty");
		}
		
		return oResult;
	}

	/**
	 * Gets the Arbitrary Unit of Real Resource Parameters
	 * @param iContext
	 * @param iResourceParameters (one and only one Resource Parameter per entry in iResourceParameters)
	 * @return the list of Arbitrary Units (one per non null input Resource Parameter)
	 * @throws Exception (if the list is empty, or if an input Resource Parameter has no magnitude)
	 */
	public List<String> getResourceParameterArbitraryUnit( Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		_log.entry(iResourceParameters);
		
		List<String> oResult				= new ArrayList<>();
		int size							= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			String arbitraryUnit			= null;
			String base4Json				= null;
			for(INavBusObject eachRscParam : iResourceParameters) {
				if(null != eachRscParam) {
					// The arbitrary unit makes sense only for Real parameters defined with a not empty magnitude
					Object value					= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyMagnitude);
					base4Json						= null == value ? null : (String)value;
					// Only the Magnitude key is tested. Integer and Text parameters, whose
					// Magnitude is "", therefore make the whole call throw. A missing
					// ArbitraryUnit key adds null to the result.
					if(null!=base4Json && !base4Json.isEmpty()) {
						value			= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyArbitraryUnit);
						arbitraryUnit	= null == value ? null : (String)value;
						oResult.add(arbitraryUnit);
					}
					else {
						throw new Exception("VPLMResourceParameterPlanImpl.getResourceParameterArbitraryUnit - Cannot retrieve the magnitude, the json may be invalid");
					}
				}
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.getResourceParameterArbitraryUnit - invalid inputs: the list of Resource Parameters cannot be empty");
		}
		
		return oResult;
	}

	/**
	 * Sets the Arbitrary Unit of Real Resource Parameters.
	 * @param iContext
	 * @param iResourceParameters (one an only one entry per input Resource Parameter)
	 * @param iArbitraryUnit (one Arbitrary Unit for a Real Resource Parameter):
	 * @return the Link Object into which it is possible to know if the assignment was successful or not
	 * @throws Exception (if null or invalid arguments have been detected)
	 */
	public List<LinkOutputAndErrorInfo> setResourceParameterArbitraryUnit( Context iContext,
			List<INavBusObject> iResourceParameters,
			List<String> iArbitraryUnit) throws Exception {
		_log.entry(iResourceParameters, iArbitraryUnit);
		
		List<LinkOutputAndErrorInfo> oResult = null;
		if(null != iResourceParameters && null != iArbitraryUnit) {
			int size					= iResourceParameters.size();
			if(size == iArbitraryUnit.size()) {
				oResult					= new ArrayList<>(size);
				// A failed type lookup throws for the whole call before any value is written, and
				// an empty list also throws there.
				List<String> typeOrMags	= getParameterTypeOrMagnitude(iContext, iResourceParameters);
				INavBusObject rsrcParam	= null;
				String typeOrMag		= null;
				String arbitraryUnit	= null;
				for(int i=0; i<size; i++) {
					try {
						rsrcParam			= iResourceParameters.get(i);
						typeOrMag			= typeOrMags.get(i - Collections.frequency(iResourceParameters.subList(0, i), null));
						arbitraryUnit		= iArbitraryUnit.get(i);
						// Any magnitude accepts any arbitrary unit string. Only Integer and Text
						// are refused, as a failed status for that entry.
						if(!typeOrMag.equals(_INTEGER) && !typeOrMag.equals(_TEXT)) {
							LinkOutputAndErrorInfo link		= (LinkOutputAndErrorInfo)i3DxJsonMngtServices.SetValueInJsonObject(iContext, rsrcParam, _typeRscParamAbstract, _attrType4Json, _jsonKeyTypeMagUnit + "." + _jsonKeyArbitraryUnit, arbitraryUnit, i3DxJsonMngtServices.PPRJsonObjectType.String);
							if(status.succeeded == link.getStatusValue())
								oResult.add(new LinkOutputAndErrorInfo(null, null, status.succeeded));
							else
								throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterArbitraryUnit - the arbitrary unit cannot be set for the following object: " + rsrcParam.toString());
						}
						else {
							throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterArbitraryUnit - a " + typeOrMag + " Row cannot have an arbitrary unit");
						}
					}
					catch(Exception x) {
						_log.error(x.getMessage());
						oResult.add(new LinkOutputAndErrorInfo(null, null, status.failed));
					}
				}
			}
			else {
				throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterArbitraryUnit - invalid inputs: the lists must have the same size");
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterArbitraryUnit - invalid inputs: the lists cannot be null or empty");
		}
		
		return oResult;
	}
	
	/**
	 * Gets the Retail Unit of Real Resource Parameters
	 * @param iContext
	 * @param iResourceParameters (one and only one Resource Parameter per entry in iResourceParameters)
	 * @return the list of Units (one Unit per non null input Resource Parameter): when the stored unit matches a unit of the
	 *         magnitude by name, symbol or "Name (Symbol)", the unit's name is returned
	 * @throws Exception (if the list is empty, or if an input Resource Parameter has no magnitude)
	 */
	@Override
	public List<String> getResourceParameterUnit( Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		_log.entry(iResourceParameters);
		
		List<String> oResult		= new ArrayList<>();
		int size					= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			String base4Json		= null;
			String unit4Json		= null;

			for(INavBusObject eachRscParam : iResourceParameters) {
				if(null != eachRscParam) {
					// From this parameter we retrieve the retail unit: this parameter must be related to a magnitude
					// it means that it is of REAL and that there is a defined magnitude
					Object value				= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyMagnitude);
					base4Json					= null == value ? null : (String)value;
					if(null!=base4Json && !base4Json.isEmpty()) {
						value					= i3DxJsonMngtServices.GetValueFromJsonObject(iContext, eachRscParam, null, _attrType, _jsonKeyTypeMagUnit + "." + _jsonKeyUnit);
						// A missing Unit key is read as "".
						unit4Json				= null == value ? "" : (String)value;
						String retaiUnit		= unit4Json;
						// base4Json holds the magnitude here, not the Type. Units are scanned in
						// order and the first match wins: an exact name, then an exact symbol,
						// then a stored value containing "(symbol)". Example: a stored "mm", or
						// any text containing "(mm)", resolves to the name of the unit whose
						// symbol is "mm".
						if(null!=base4Json && !base4Json.isEmpty() && !base4Json.equals(_INTEGER) && !base4Json.equals(_TEXT)) {
							// The recorded value must be a name of an unit of the given magnitude
							IKweMagnitude magnitude	= _kweDico.findMagnitude(iContext, base4Json);
							if(null != magnitude) {
								IKweUnit[] units			= magnitude.getUnits();
								boolean unitNotFound		= true;
								if(null != units) {
									IKweUnit unit			= null;
									int len					= units.length;
									String name				= null;
									String symbol			= null;
									for(int i=0; i<len && unitNotFound; i++) {
										unit				= units[i];
										if(null != unit) {
											name			= unit.getName();
											if(unit4Json.equals(name)) {
												// OK: The unit's name corresponds to a unit of the current magnitude
												unitNotFound = false;
											}
											else {
												// Not found yet... But the input unit may be the symbol or
												// the display name made as follow: Name (Symbol)
												symbol		= unit.getSymbol();
												if(!symbol.isEmpty()) {
													if(symbol.equals(unit4Json)) {
														// Here we detected a unit symbol instead of its name
														unitNotFound = false;
													}
													else {
														// Here we test for a "Name (Symbol)"
														if(unit4Json.indexOf("(" + symbol + ")") > -1) {
															// Here a full symbol has been detected
															unitNotFound = false;
														}
													}
												}
												
											}
											if(!unitNotFound) {
												// In this case we restore the Unit's name instead of the symbol (or "Name (Symbol)")
												retaiUnit	= name;
											}
										}
									}
								}
							}
						}

						// If the magnitude is unknown or no unit matches, the stored string is
						// returned unchanged.
						oResult.add(retaiUnit);
					}
					else {
						throw new Exception("VPLMResourceParameterPlanImpl.getResourceParameterUnit - Cannot retrieve the magnitude, the json may be invalid");
					}
				}
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.getResourceParameterUnit - invalid inputs: the list of Resource Parameters cannot be empty");
		}
		
		return oResult;
	}

	/**
	 * Sets the Retail Unit of Real Resource Parameters. Note that the input Unit is to be either the Kws Name or Symbol of the Unit of the referring Magnitude.
	 * @param iContext
	 * @param iResourceParametersOfRealType (one an only one entry per input Resource Parameter)
	 * @param iUnits (must be a valid Unit of the referring magnitude)
	 * @return the Link Object into which it is possible to know if the assignment was successful or not
	 * @throws Exception (if null or invalid arguments have been detected)
	 */
	public List<LinkOutputAndErrorInfo> setResourceParameterUnit( Context iContext,
			List<INavBusObject> iResourceParametersOfRealType,
			List<String> iUnits) throws Exception {
		_log.entry(iResourceParametersOfRealType, iUnits);
		
		List<LinkOutputAndErrorInfo> oResult	= null;
		if(null != iResourceParametersOfRealType && null != iUnits) {
			int size					= iResourceParametersOfRealType.size();
			if(size == iUnits.size()) {
				oResult					= new ArrayList<>(size);
				List<String> typeOrMags	= getParameterTypeOrMagnitude(iContext, iResourceParametersOfRealType);
				INavBusObject rsrcParam	= null;
				String typeOrMag		= null;
				String unit				= null;
				for(int i=0; i<size; i++) {
					String unitName			= "";
					try {
						rsrcParam			= iResourceParametersOfRealType.get(i);
						typeOrMag			= typeOrMags.get(i - Collections.frequency(iResourceParametersOfRealType.subList(0, i), null));
						unit				= iUnits.get(i);
						if(!typeOrMag.equals(_INTEGER) && !typeOrMag.equals(_TEXT)) {
							// We assume that the type is a magnitude this time
							// The recorded value must be a name of an unit of the given magnitude
							IKweMagnitude magnitude		= _kweDico.findMagnitude(iContext, typeOrMag);
							boolean accept				= false;
							// An unknown magnitude leaves accept false, so the entry is reported
							// as an invalid unit.
							if(null != magnitude) {
								IKweUnit[] units		= magnitude.getUnits();
								IKweUnit oneUnit		= null;
								int len					= units.length;
								String name				= null;
								String symbol			= null;
								for(int j=0; j<len && !accept; j++) {
									oneUnit				= units[j];
									if(null != oneUnit) {
										// The test is ok, we test the name, if the unit is found:
										// then we must push the name (and not the symbol)
										name			= oneUnit.getName();
										// The matching is the same as in getResourceParameterUnit,
										// except that a unit with an empty name is never matched
										// by name. Whatever form was given, the unit's name is
										// stored, so a symbol input is normalized to the name.
										if(!name.isEmpty() && name.equals(unit)) {
											// OK, the name of the unit is recognized, so this is fine
											accept		= true;
										}
										else {
											symbol		= oneUnit.getSymbol();
											if(!symbol.isEmpty()) {
												if(symbol.equals(unit)) {
													// Here we detected a unit symbol instead of its name
													accept		= true;
												}
												else {
													// Here we test for a "Name (Symbol)"
													if(unit.indexOf("(" + symbol + ")") > -1) {
														// Here a full symbol has been detected
														accept		= true;
													}
												}
											}
										}
										
										// We restore the name instead of the symbol
										if(accept)
											unitName	= name;
									}
								}
							}
							
							if(accept) {
								LinkOutputAndErrorInfo link		= 
										(LinkOutputAndErrorInfo) i3DxJsonMngtServices.SetValueInJsonObject(
											                                                            iContext,
											                                                            rsrcParam,
											                                                            _typeRscParamAbstract,
											                                                            _attrType4Json,
											                                                            _jsonKeyTypeMagUnit + "." + _jsonKeyUnit,
											                                                            unitName,
											                                                            i3DxJsonMngtServices.PPRJsonObjectType.String);
								if(status.succeeded == link.getStatusValue())
									oResult.add(new LinkOutputAndErrorInfo(null, null, status.succeeded));
								else
									throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterUnit - the unit cannot be set for the following object: " + rsrcParam.toString());
							}
							else {
								throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterUnit - the unit \"" + unit + "\" is not valid for a \"" + typeOrMag + "\" Row");
							}
						}
						else {
							throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterUnit - a " + typeOrMag + " Row cannot have a unit");
						}
					}
					catch(Exception x) {
						_log.error(x.getMessage());
						oResult.add(new LinkOutputAndErrorInfo(null, null, status.failed));
					}
				}
			}
			else {
				throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterUnit - invalid inputs: the lists must have the same size");
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterUnit - invalid inputs: the lists cannot be null or empty");
		}
		
		return oResult;
	}
	
	/**
	 * Gets the Text value of String Resource Parameters
	 * @param iContext
	 * @param iResourceParameters (one an only one entry per input Resource Parameter)
	 * @return the list of Texts for the String Parameters (one Text per input Resource Parameter)
	 * @throws Exception (if null or invalid arguments have been detected, or if the input Resource Parameter is not valid)
	 */
	public List<String> getResourceParameterText( Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		_log.entry(iResourceParameters);
		
		List<String> oResult		= new ArrayList<>();
		int size					= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			String text				= null;
			List<BusinessObjectWithSelect> parametersAndAttributes	= _getParametersAndAttributes(iContext, iResourceParameters);
			BusinessObjectWithSelect bows			= null;
			// Rows come from the shared cache and are paired with the inputs by position. A
			// missing rich text attribute reads as "".
			for(int i=0; i<size; i++) {
				bows		= parametersAndAttributes.get(i);
				if(null != bows) {
					Attribute attr		= bows.getAttributeValues(iContext, _attrRichText, true);
					text				= null == attr ? "" : attr.getValue();
					oResult.add(text);
				}
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.getResourceParameterText - invalid inputs: the list of Resource Parameters cannot be empty");
		}
		
		return oResult;
	}

	/**
	 * Sets the Text value of String Resource Parameters
	 * @param iContext
	 * @param iResourceParameters (one an only one entry per input Resource Parameter)
	 * @param iTexts (one Text per input Resource Parameter)
	 * @return the Link Object into which it is possible to know if the assignment of the Text was successful or not
	 * @throws Exception (if null or invalid arguments have been detected, or if the input Resource Parameter is not valid)
	 */
	public List<LinkOutputAndErrorInfo> setResourceParameterText( Context iContext,
			List<INavBusObject> iResourceParameters,
			List<String> iTexts) throws Exception {
		List<LinkOutputAndErrorInfo> oResult		= null;
		if(null != iResourceParameters && null != iTexts) {
			int size					= iResourceParameters.size();
			if(size == iTexts.size()) {
				oResult					= new ArrayList<>(size);
				// Empty lists pass the size test but throw here, because the row lookup rejects an
				// empty input.
				List<BusinessObjectWithSelect> parametersAndAttributes	= _getParametersAndAttributes(iContext, iResourceParameters);
				BusinessObjectWithSelect bows			= null;
				// This builds the same name as _attrRichText.
				String attrName			= _typeRscParamAbstract + "." + "V_PSRichText";
				String text				= null;
				for(int i=0; i<size; i++) {
					try {
						bows					= parametersAndAttributes.get(i);
						text					= iTexts.get(i);
						if(null != bows) {
							bows.setAttributeValue(iContext, attrName, text);
						}
						
						oResult.add(new LinkOutputAndErrorInfo(null, null, status.succeeded));
					}
					catch(Exception x) {
						_log.error(x.getMessage());
						oResult.add(new LinkOutputAndErrorInfo(null, null, status.failed));
					}
				}
			}
			else {
				throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterText - invalid inputs: the lists must have the same size");
			}
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl.setResourceParameterText - invalid inputs: the lists cannot be null or empty");
		}
		
		return oResult;
	}

	/**
	 * Get the BusinessObjectWithSelect corresponding to the input List of INavBusObjects, retrieved in one DB call by PID with
	 * the physicalid, rich text and type JSON attributes selected.
	 * The result of the latest list is kept and returned again as long as the same PIDs are requested.
	 * @param iContext
	 * @param iResourceParameters
	 * @return the corresponding List of BusinessObjects
	 * @throws Exception
	 */
	private List<BusinessObjectWithSelect> _getParametersAndAttributes( Context iContext,
			List<INavBusObject> iResourceParameters) throws Exception {
		// The result is cached for the latest list of PIDs (this is not thread safe)
		int size		= null == iResourceParameters ? 0 : iResourceParameters.size();
		if(0 != size) {
			List<String> curPIDs					= new ArrayList<>(size);
			for(int i=0; i<size; i++) {
				curPIDs.add(_pidServices.getPID(iContext, iResourceParameters.get(i)));
			}
			
			// The cache is hit only when the PID list is equal in the same order, so the same
			// parameters asked for in another order cause a new query. On a hit the very same
			// member list is returned, so callers read it by position and must not change it.
			if(!curPIDs.equals(_RowsPIDs)) {
				// Both lists are cleared before querying so that a failed query leaves no PIDs
				// recorded, and the next call always queries again.
				_RowsPIDs.clear();
				_RowsAndAttributes.clear();
				Iterator<?> itSetsRscRef;
				StringList selects				= new StringList();
				selects.add(_PID);
				selects.add(_attrRichText);
				selects.add(_attrType);
				
				// All requested IDs are fetched in one query, with the physicalid, rich text and
				// type JSON attributes selected.
				QueryParams params				= (QueryParams)QueryParams.getParams().setIds(StringList.create(curPIDs));
				params							= (QueryParams)params.setSelectStatements(selects);
				params							= (QueryParams)params.setSubstitute(false);
				QueryIterator it				= params.exec(iContext);
				if(null != it) {
					itSetsRscRef				= it.iterator();
					if(null != itSetsRscRef) {
						while (itSetsRscRef.hasNext()) {
							_RowsAndAttributes.add((BusinessObjectWithSelect)itSetsRscRef.next());
						}
					}
					else {
						it.close();
						throw new Exception("VPLMResourceParameterPlanImpl._getParametersAndAttributes - cannot retrieve the Data Collect Plan Rows and their attributes in the DB");
					}
				}
				else {
					throw new Exception("VPLMResourceParameterPlanImpl._getParametersAndAttributes - cannot retrieve the Data Collect Plan Rows and their attributes in the DB");
				}
				it.close();

				// Every requested PID must yield exactly one row. For example, 3 PIDs with only 2
				// rows found make the call throw.
				if(curPIDs.size() != _RowsAndAttributes.size()) {
					throw new Exception("VPLMResourceParameterPlanImpl._getParametersAndAttributes - there are not as many PIDs as Data Collect Plan Rows retrieved in the DB");
				}
				
				// The PIDs are recorded only after the row count check has passed. From here
				// _RowsPIDs refers to curPIDs, the list built in this call.
				_RowsPIDs					= curPIDs;
			}
			return _RowsAndAttributes;
		}
		else {
			throw new Exception("VPLMResourceParameterPlanImpl._getParametersAndAttributes - invalid inputs: the list of INavBusObjects cannot be empty");
		}
	}

	/**
	 * From Plan Instance to Resource Connection
	 * @param context
	 * @param iRscCnxs
	 * @param iSymIDs
	 */
	private INavBusObject _fromPlanInstToRscCnx(Context context, List<INavBusConnection> iRscCnxs, List<String> iSymIDs)throws Exception {

		INavBusObject oRscCnx = null;

		StringList rowLmiSource = StringList.create(new String[]{_typePPROp, _typeParamPlanRef});
		StringList rowConnections = StringList.create(new String[]{_typeRscCnx1, _typeRscCnx2});
		StringList rowRelationships	= StringList.create(new String[]{_relVOwner});
		StringList rowSelectNavBusObject = StringList.create(new String[]{_PID, _Type, _attrSymbID});
		StringList pidsSelect = StringList.create(new String[]{_PID});

		String pidDestinationLMI	= "";
		boolean bDestinationLMI		= true;
		boolean bPathExistsToParametersPlan = false;

		for (INavBusConnection eachCnx : iRscCnxs) {
			if(null!=eachCnx) {
				INavBusObject navBusFrom	= eachCnx.getFrom();
				INavBusObject navBusTo		= eachCnx.getTo();

				if ( (null!=navBusFrom) && (null!=navBusTo) ) {

					// Check if this connection is legal
					String pidSourceLMI			= _pidServices.getPIDAndCheckType(context, navBusFrom, _typePPROp);
					String pidDestinationParams	= _pidServices.getPIDAndCheckType(context, navBusTo, rowLmiSource);

					if ( (null!=pidSourceLMI) && (!pidSourceLMI.isEmpty()) && (null!=pidDestinationParams) && (!pidDestinationParams.isEmpty()) ) {
						if( (!pidDestinationLMI.isEmpty())&&(!pidDestinationLMI.equals(pidSourceLMI)) ) {
							bDestinationLMI = false;
						}
						pidDestinationLMI = pidDestinationParams;
						if(_typeParamPlanRef.equals(_pidServices.getType(navBusTo))) {
							bPathExistsToParametersPlan = true;
						}
						
						// Now we look for the Capable Resources linked to the source operation
						if(bDestinationLMI) {
							String pidSourceCapRsc	= null;
							@SuppressWarnings("unchecked")
							List<Map<String,String>> elem = (List<Map<String, String>>) NavigationTemplates.expand(context, pidSourceLMI, true, false, (short) 1, rowConnections, rowRelationships, rowSelectNavBusObject, pidsSelect);
							for(Map<String,String> aEntry : elem) {
								if (null!=aEntry) {
									pidSourceCapRsc	= aEntry.get(_PID);
									String typeCapRsc		= aEntry.get(_Type);
									String symIDCapRsc		= aEntry.get(_attrSymbID);
									
									if(((null!=iSymIDs) ? iSymIDs.indexOf(symIDCapRsc) : 0) != -1) {
										Oxid owningRscOxid = new Oxid(pidSourceCapRsc, typeCapRsc, BaseKind.businessobject);
										oRscCnx	= _navbusProvider.createNavBusObject(context, owningRscOxid);
									}
								}
							}
						}
					}
				}
			}
		}
		
		if( !bDestinationLMI || !bPathExistsToParametersPlan ) {
			oRscCnx = null;
		}

		return oRscCnx;
	}
	private Oxid getOxid(INavBus configured) throws CommonWebException{
        Oxid oxid = null;
        // Only IOxIdentifiable objects provide an Oxid; anything else, null included, throws.
        if(configured != null && configured instanceof IOxIdentifiable) {
            oxid = ((IOxIdentifiable) configured).getOxid();
        }
        if (oxid == null) {
            throw new CommonWebException("Unable to get the Oxid of input object");
        }
        return oxid;
    }
	private String getType(INavBus conf) throws CommonWebException{
		Oxid oxid = getOxid(conf);
		return oxid.getType();
	}
	private String getPID(INavBus conf) throws CommonWebException{
		Oxid oxid = getOxid(conf);
		return oxid.getPhysicalid();
	}

	private String PRIVATE_CreateOrSetAttrOnExtension(Context context, INavBus iObject, String iAttrValue, String iInterface, String iAttribute) throws CommonWebException, Exception{
		boolean bExtensionExistOnLink = false;
		BusinessInterfaceList _busInterfacesList = null;
		String objectPhysicalId =  this.getPID(iObject);
		BaseKind objectKind	= this.getOxid(iObject).getKind();
		// The physical id is opened as a business object or as a relationship depending on the
		// Oxid kind, since the target may be a node or a connection such as a CapRscLink.
		if(objectKind.equals(BaseKind.businessobject)) {
			BusinessObject objet = new BusinessObject(objectPhysicalId);
			_busInterfacesList = objet.getBusinessInterfaces(context); 
		}
		else if(objectKind.equals(BaseKind.connection)) {
			Relationship objet = new Relationship(objectPhysicalId);
			_busInterfacesList = objet.getBusinessInterfaces(context);
		}

		IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
		for(int i=0;i<_busInterfacesList.size();i++) {
			// The test uses the KWE type hierarchy, so an interface deriving from iInterface
			// counts as present. In that case the attribute is set without adding a new extension.
			if(_kweDico.findType(context, ((BusinessInterface) _busInterfacesList.get(i)).getName()).isaKindOf(iInterface)) 
				bExtensionExistOnLink = true;
		}

		String newSymbolicIDtmp="";
		if(!bExtensionExistOnLink) {
			newSymbolicIDtmp = PRIVATE_AddExtensionWithAttrValue(context, iObject, iInterface, iInterface + "." + iAttribute, iAttrValue);
		}
		else {
			Map<String, String> _map = new HashMap<String, String>(1);
			_map.put(iInterface + "." + iAttribute , iAttrValue);
			MdAuthoringBaseServices.setNavBusModelerAttributes(context, iObject, _map);
			
			List<INavBus> _navBusObjectList = new ArrayList<INavBus>();
			_navBusObjectList.add(iObject);
			List<String> attrSelectList = new ArrayList<String>();
			attrSelectList.add(iInterface + "." + iAttribute);
			
			Map<INavBusObject, Map<String, String>> getMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, _navBusObjectList, attrSelectList);
			// The value is read back after writing. "" is returned when it reads back empty, and
			// callers treat "" as failure.
			if(getMap!=null && !getMap.isEmpty() && getMap.get(iObject).get(iInterface + "." + iAttribute)!=null && !(getMap.get(iObject).get(iInterface + "." + iAttribute).toString()).isEmpty())
				newSymbolicIDtmp = getMap.get(iObject).get(iInterface + "." + iAttribute).toString();
		}
		return newSymbolicIDtmp;
	}

	private static String PRIVATE_AddExtensionWithAttrValue(Context context, INavBus busObjectConfigured, String iExtensionName, String iAttr, String iAttrValue)
			throws CommonWebException, Exception {
		try {
			// A failure to add the interface is rethrown as CommonWebException, and then nothing
			// is written.
			MdAuthoringBaseServices.addInterfaceOnNavBus(context, iExtensionName, busObjectConfigured);
		} catch (Exception e) {
			throw new CommonWebException("i3DxMdCapableRscPositioningAuth.PRIVATE_AddExtensionWithAttrValue : the Extension can't be created");
		}

		Map<String,String> mapString = new HashMap<String,String>(1);
		mapString.put(iAttr,iAttrValue);
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, busObjectConfigured, mapString);
		
		List<INavBus> _navBusObjectList = new ArrayList<INavBus>();
		_navBusObjectList.add(busObjectConfigured);
		List<String> attrSelectList = new ArrayList<String>();
		attrSelectList.add(iAttr);
		
		Map<INavBusObject, Map<String, String>> getMap = MdNavigationBaseServices.getNavBusModelerAttributes(context, _navBusObjectList, attrSelectList);
		String newSymbolicIDtmp = "";
		// The attribute is read back after the write; the result is that value, or "" when it
		// reads back empty.
		if(getMap != null && !getMap.isEmpty() && !(getMap.get(busObjectConfigured).get(iAttr).toString()).isEmpty())
			newSymbolicIDtmp = getMap.get(busObjectConfigured).get(iAttr).toString();

		return newSymbolicIDtmp;
	}

}
