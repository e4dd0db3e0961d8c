package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanNav;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Implementation VPLMControlPlanNav for navigation provider "VPLMControlPlanNav"
 */
public class VPLMControlPlanNav implements IVPLMControlPlanNav {
	
	private final XLogger _log = XLoggerFactory.getXLogger(getClass()); 
	
	private Comparator<Map<String, Object>> _comp = null;

	/**
	 * These keys serve both as select expressions sent to the navigation templates and as map keys
	 * for reading the returned rows.
	 */
	private static final String _PID			= "physicalid"; //$NON-NLS-1$
	private static final String _Kind 			= "kind"; //$NON-NLS-1$
	private static final String _Type 			= "type"; //$NON-NLS-1$
	private static final String _Name 			= "name"; //$NON-NLS-1$

	private static final String _Connection		= "connection"; //$NON-NLS-1$
	private static final String _BusinessObject = "businessobject"; //$NON-NLS-1$
	
    private static final String _Type_ControlPlan 					= "DELControlPlanReference"; //$NON-NLS-1$
    private static final String _TypePLMConnection_ControlRow 		= "DELControlRowCnx"; //$NON-NLS-1$
    private static final String _TypePLMConnection_IsControlling 	= "DELControlPlanIsControlling"; //$NON-NLS-1$
    private static final String _Type_PrimaryRsc   					= "DELAsmProcessCanUseCnx"; //$NON-NLS-1$
    private static final String _Type_SecondaryRsc 					= "SecondaryCandidateResourceLink"; //$NON-NLS-1$
    private static final String _RelPLMConnection_Owner 			= "VPLMrel/PLMConnection/V_Owner"; //$NON-NLS-1$
    
	/**
	 * This key holds the connection tree order that the comparator reads from each row map.
	 */
	private static final String _TreeOrder = "V_CnxTreeOrder"; //$NON-NLS-1$
    private static final String _SR_ControlPlanIsControlling 				= "SemanticRelation|Is_ControllingReference5"; //$NON-NLS-1$
	private static final String _SR_ControlPlanIsControlled 				= "SemanticRelation|Is_ControlledReference3"; //$NON-NLS-1$
	/**
	 * This is the same string as _SR_ControlPlanIsControlled. The backward navigation below
	 * therefore starts from the controlled side and ends on the controlling side, the reverse of
	 * the forward filters.
	 */
	private static final String _SR_ControlPlan_SystemControlled 			= "SemanticRelation|Is_ControlledReference3"; //$NON-NLS-1$
	private static final String _SR_ProductCharacteristic 					= "SemanticRelation|Is_referencing_ProductCharacteristicReference"; //$NON-NLS-1$
	private static final String _SR_ProcessCharacteristic 					= "SemanticRelation|Is_referencing_ProcessCharacteristicReference"; //$NON-NLS-1$
	private static final String _SR_RecoveryPlan 							= "SemanticRelation|Is_referencing_RecoveryPlanReference"; //$NON-NLS-1$
	private static final String _SR_ReferencingOperation 					= "SemanticRelation|Is_referencing_OperationReference3"; //$NON-NLS-1$
	private static final String _SR_ReferencingHowToLink 					= "SemanticRelation|DEL_LinkToHowToLinkReference"; //$NON-NLS-1$
	private static final String _SR_ReferencingResource 					= "SemanticRelation|DEL_LinkToResourcesReference"; //$NON-NLS-1$
	private static final String _SR_ReferencingResourceLink 				= "SemanticRelation|DEL_LinkToCapableRscLinkReference"; //$NON-NLS-1$
	private static final String _SR_TemplateDocuments 						= "SemanticRelation|DEL_LinkToDocumentReference"; //$NON-NLS-1$
    
	/**
	 * <code>VPLMControlPlanNav</code> constructor.
	 * Creates a new instance of this class. 
	 */
	public VPLMControlPlanNav(){
		super();
		_init();
	}

	/*
	 * Init attributes (Comparator ordering maps by their tree order value)
	 */
	private void _init(){
		// The comparator is built once in the constructor and keeps no state, so the same instance
		// is reused by every sort in this object.
		_comp = new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> map0, Map<String, Object> map1) {
				// Two null maps compare as equal.
				if(null == map0 && null == map1){
					return 0;
				}
				
				// Tree order values are read as strings and compared as numbers. For example,
				// "2.5" sorts before "10", although as text "10" would come first.
				String sVal0 = (String)map0.get(_TreeOrder);
				String sVal1 = (String)map1.get(_TreeOrder);
				// A missing or empty tree order sorts after every map that has one; two such maps
				// compare as equal.
				boolean bNoOrder0 = null == sVal0 || sVal0.isEmpty(), bNoOrder1 = null == sVal1 || sVal1.isEmpty();
				if(bNoOrder0 || bNoOrder1){
					return bNoOrder0 == bNoOrder1 ? 0 : (bNoOrder0 ? 1 : -1);
				}

				// A non-numeric tree order makes parseDouble throw NumberFormatException. This
				// propagates out of the sort into the caller's catch block.
				double dval0 = Double.parseDouble(sVal0);
				double dval1 = Double.parseDouble(sVal1);

				return dval0 == dval1 ? 0 :
					dval0 > dval1 ? 1 : -1;
			}
		};
	}
	
	/*
	 * Get Oxid from the object
	 */
	private Oxid _getOxid(final INavBus iBus) throws CommonWebException{
		Oxid oOxid = null;
		
		// A null bus, or one that is not IOxIdentifiable, gets no Oxid and makes the method throw.
		if(null != iBus && iBus instanceof IOxIdentifiable){
			oOxid = ((IOxIdentifiable)iBus).getOxid();
		}
		
		if(null == oOxid){
			throw new CommonWebException("Unable to get the Oxid of this object");
		}
		
		return oOxid;
	}
	
	/*
	 * Get PID from the input Business Bus
	 */
	private String _getPID(final INavBus iBus) throws CommonWebException{
		return _getOxid(iBus).getPhysicalid();
	}
	
	/*
	 * Check if the underlying type of the object is or not the same as the input one
	 */
	private boolean _isA(final INavBus iBus, final String sType) throws CommonWebException{
		// A null or empty type returns false without resolving the bus's Oxid.
		if(null == sType || sType.isEmpty()){
			return false;
		}
		
		// The type must match exactly. A subtype of sType does not match.
		return sType.equals(_getOxid(iBus).getType());
	}
	
	/*
	 * Creation of Navigation objects (connection and Business Object) from the list of map
	 */
	private List<INavBus> _createNavBuses(final Context context, final List<Map<String, Object>> lMapPIDs) throws Exception{
		List<INavBus> iNavBuses = null;
		
		// Check input datas
		if(null == lMapPIDs){
			// Null or empty input returns null, not an empty list.
			return iNavBuses;
		}
		
		int iSize = lMapPIDs.size();
		if(iSize <= 0){
			return iNavBuses;
		}

		// Create objects
		iNavBuses = new ArrayList<INavBus>();
		
		// Preparation
	    IOxidService iOxidService = IdentificationServicesProvider.getOxidService();
	    INavBusProvider iNavBusProvider = NavigationServicesProvider.getNavBusProvider();
		
		List<String> 		lPID 	= new ArrayList<String>();
		List<BaseKind>  	lKind 	= new ArrayList<BaseKind>();
		
		for (int i = 0; i < iSize; i++) {
			
			Map<String, Object> mMap = lMapPIDs.get(i);

			if(null != mMap){
				
				String sPID 	= (String)mMap.get(_PID);
				String sKind 	= (String)mMap.get(_Kind);

				// Maps that lack a PID or a kind are skipped. As a result the returned list can be
				// shorter than the input and is not index-aligned with it.
				if(null != sPID && null != sKind && !sPID.isEmpty() && !sKind.isEmpty()){

					lPID.add(sPID);
					// Any kind other than "businessobject" is treated as a connection.
					lKind.add(sKind.equals(_BusinessObject) ? BaseKind.businessobject : BaseKind.connection);

				}

			}

		}
		
		// All PIDs are resolved to Oxids in a single batched call, with kinds paired by position.
		List<Oxid> lOxids = iOxidService.getOxidsFromPidsAndKinds(context, lPID, lKind);
		int iOxidSize = lOxids.size();
		
		for (int i = 0; i < iOxidSize; i++) {
			
			Oxid oOxid= lOxids.get(i);
			
			if(null != oOxid){
				
				if(oOxid.getKind().equals(BaseKind.businessobject)){
					
					INavBusObject iNavBusObject = iNavBusProvider.createNavBusObject(context, oOxid);
					
					if(null != iNavBusObject){
						iNavBuses.add(iNavBusObject);
					}
					
				} else if(oOxid.getKind().equals(BaseKind.connection)){
					

					INavBusConnection iNavBusConnection = null;
					
					try {
						
						// A connection that fails with CommonWebException is left out of the
						// result. Any other exception propagates to the caller.
						iNavBusConnection = iNavBusProvider.createNavBusConnection(context, oOxid);
						
						if(null != iNavBusConnection){
							iNavBuses.add(iNavBusConnection);
						}
						
					} catch (CommonWebException e) {
						// Connections that cannot be opened are skipped
					}
					
				}
				
			}
			
		}
		
		return iNavBuses;
	}
	
	/*
	 * Creation of Navigation Business Object from the list of map
	 */
	private List<INavBusObject> _createNavBusObjects(final Context context, final List<Map<String, Object>> lMapPIDs) throws Exception{
		List<INavBusObject> iNavBOs = null;
		
		// Check input datas
		if(null == lMapPIDs){
			// Null or empty input returns null, not an empty list.
			return iNavBOs;
		}
		
		int iSize = lMapPIDs.size();
		if(iSize <= 0){
			return iNavBOs;
		}

		// Create objects
		iNavBOs = new ArrayList<INavBusObject>();
		
		// Preparation
	    IOxidService iOxidService = IdentificationServicesProvider.getOxidService();
	    INavBusProvider iNavBusProvider = NavigationServicesProvider.getNavBusProvider();
		
		List<String> 		lPID 	= new ArrayList<String>();
		List<BaseKind>  	lKind 	= new ArrayList<BaseKind>();
		
		for (int i = 0; i < iSize; i++) {
			
			Map<String, Object> mMap = lMapPIDs.get(i);

			if(null != mMap){
				
				String sPID 	= (String)mMap.get(_PID);
				String sKind 	= (String)mMap.get(_Kind);

				// A connection-kind entry is rejected before the PID check, so one connection map
				// makes the whole conversion fail.
				if(null != sKind && sKind.equals(_Connection)){
					throw new Exception("_createNavBusObjects: A connection should never have been retrieved in this service");
				}
				
				if(null != sPID && null != sKind && !sPID.isEmpty() && !sKind.isEmpty()){

					lPID.add(sPID);
					// Every accepted PID is resolved as a business object, whatever its kind
					// string says.
					lKind.add(BaseKind.businessobject);

				}

			}

		}
		
		List<Oxid> lOxids = iOxidService.getOxidsFromPidsAndKinds(context, lPID, lKind);
		int iOxidSize = lOxids.size();
		
		for (int i = 0; i < iOxidSize; i++) {
			
			Oxid oOxid = lOxids.get(i);
			
			if(null != oOxid && oOxid.getKind().equals(BaseKind.businessobject)){
				
				INavBusObject iNavBusObject = iNavBusProvider.createNavBusObject(context, oOxid);
				
				if(null != iNavBusObject){
					iNavBOs.add(iNavBusObject);
				}
				
			}
			
		}
		
		return iNavBOs;
	}

	/*
	 * Navigate in a relation of type "Is_ControllingReference5" to go from Control Plan to System controlled objects
	 */
	private List<List<List<INavBus>>> _navigateThroughIsControllingConnection_FromControlling_ToControlled(final Context context, final List<INavBusObject> lNavControlPlans) throws Exception{
		return _navigateThroughIsControllingConnection(context, lNavControlPlans, _SR_ControlPlanIsControlling, _SR_ControlPlanIsControlled);
	}
	
	/*
	 * Navigate in the backward direction in a relation of type "Is_ControllingReference5" to go from System controlled objects to Control Plan objects
	 */
	private List<List<List<INavBus>>> _navigateThroughIsControllingConnection_FromControlled_ToControlling(
			final Context context, final List<INavBusObject> lNavControlledObjects) throws Exception {
		// Compared with the forward direction, the from and to filters are swapped.
		return _navigateThroughIsControllingConnection(context, lNavControlledObjects,
				_SR_ControlPlan_SystemControlled, _SR_ControlPlanIsControlling);
	}

	/*
	 * Navigate in a relation through a relation type "DELControlPlanIsControlling"
	 */
	private List<List<List<INavBus>>> _navigateThroughIsControllingConnection(final Context context, final List<INavBusObject> lObjects,
			final String sFromSRFilter, final String sToSRFilter)
					throws Exception
					{

		// Both directions go through the DELControlPlanIsControlling connection type and differ
		// only in their semantic relation filters.
		return _navigateThroughIRPCConnection(context, lObjects, _TypePLMConnection_IsControlling, sFromSRFilter, sToSRFilter);

	}
	
	/*
	 * Navigate in a relation through a relation type in parameter
	 */
	private List<List<List<INavBus>>> _navigateThroughIRPCConnection(final Context context, final List<INavBusObject> lObjects,
			final String sSRPLMConnectionType, final String sFromSRFilter, final String sToSRFilter)
					throws Exception
					{
		List<List<List<INavBus>>> llNavControlledObjects = null;

		try {
			if(null != lObjects){

				int iSize = lObjects.size();

				if(iSize > 0){

					List<List<String>> 		llOIDsControlled 	= new ArrayList<List<String>>();
					List<String> 			lPIDsControlled 	= new ArrayList<String>();

					for (int i = 0; i < iSize; i++) {

						// Each input object is wrapped in its own one-element list, so the
						// template sees one path per input.
						List<String> lOIDs = new ArrayList<String>();

						String sOIDControlled = _getPID(lObjects.get(i));

						lOIDs.add(sOIDControlled);
						lPIDsControlled.add(sOIDControlled);
						llOIDsControlled.add(lOIDs);

					}

					Map<String, List<List<Map<String, Object>>>> mMaps	=
							NavigationTemplates.NavigateFromPIDs_ToPIDS_ThroughIRPCConnection(
									context, llOIDsControlled, sSRPLMConnectionType, sFromSRFilter, sToSRFilter);

					// The template's result is keyed by PID, so the input PIDs are passed along to
					// read it back in input order.
					llNavControlledObjects = _convertMapToNavBusList(context, lPIDsControlled, mMaps);

				}
			}
		} catch (Exception e) {
			throw new Exception("[VPLMControlPlanNav::_navigateThroughIRPCConnection] Exception error");
		}

		return llNavControlledObjects;
	}
	
	/*
	 * Creation of INavBusObject from the map
	 */
	private List<List<List<INavBus>>> _convertMapToNavBusList(final Context context, final List<String> lPIDs, final Map<String, List<List<Map<String, Object>>>> mMapPIDs) throws Exception{
		
		List<List<List<INavBus>>> llNavbusLevel2	= null;

		// A null or empty map returns null.
		if(null != lPIDs && null != mMapPIDs && mMapPIDs.size() > 0){
			
			int iSize = lPIDs.size();
			
			if(iSize > 0){
				
				llNavbusLevel2	= new ArrayList<List<List<INavBus>>>();
				
				for (int i = 0; i < iSize; i++) {
					
					// An input PID with no entry in the map is skipped, so the outer list can be
					// shorter than lPIDs and lose alignment with it. A PID that appears twice in
					// the input yields the same entry twice.
					List<List<Map<String, Object>>> llMapPIDs = mMapPIDs.get(lPIDs.get(i));
					
					if(null != llMapPIDs){
						
						List<List<INavBus>> llNavbusLevel1 = this._convertListToNavBusList(context, llMapPIDs);
						llNavbusLevel2.add(llNavbusLevel1);
						
					}
					
				}
				
			}
			
		}
		
		return llNavbusLevel2;
		
	}
	
	/*
	 * Creation of INavBusObject from the list of list of maps in parameter
	 */
	private List<List<INavBusObject>> _convertListToNavBOsList(final Context context,  final List<List<Map<String, Object>>> llMapPIDs) throws Exception {
		
		List<List<INavBusObject>> llNavBOs = null;
		
		// Null entries in the outer list are skipped, so the result can be shorter than the input.
		if(null != llMapPIDs){
			int iSize = llMapPIDs.size();
			
			if(iSize > 0){
				
				llNavBOs = new ArrayList<List<INavBusObject>>();
				
				for (int i = 0; i < iSize; i++) {
					List<Map<String, Object>> lMapPIDs = llMapPIDs.get(i);
					if(null != lMapPIDs){
						List<INavBusObject> lNavBOs = this._createNavBusObjects(context, lMapPIDs);
						llNavBOs.add(lNavBOs);
					}
				}
			}
		}
		
		return llNavBOs;
		
	}

	/*
	 * Creation of INavBusObject from the list of list of lsit of maps in parameter
	 */
	private List<List<List<INavBusObject>>> _convertListOfListToNavBOsList(final Context context,  final List<List<List<Map<String, Object>>>> llMapPIDs) throws Exception {
		
		List<List<List<INavBusObject>>> llNavBOs = null;
		
		if(null != llMapPIDs){
			int iSize = llMapPIDs.size();
			
			if(iSize > 0){
				
				llNavBOs = new ArrayList<List<List<INavBusObject>>>();
				
				for (int i = 0; i < iSize; i++) {
					List<List<Map<String, Object>>> lMapPIDs = llMapPIDs.get(i);
					if(null != lMapPIDs){
						List<List<INavBusObject>> lNavBOs = this._convertListToNavBOsList(context, lMapPIDs);
						llNavBOs.add(lNavBOs);
					}
				}
			}
		}
		
		return llNavBOs;
		
	}
	
	/*
	 * Creation of INavBus from the list of list of lsit of maps in parameter
	 */
	private List<List<List<INavBus>>> _convertListOfListToNavBusList(final Context context,  final List<List<List<Map<String, Object>>>> llMapPIDs) throws Exception {
		
		List<List<List<INavBus>>> llNavBOs = null;
		
		if(null != llMapPIDs){
			int iSize = llMapPIDs.size();
			
			if(iSize > 0){
				
				llNavBOs = new ArrayList<List<List<INavBus>>>();
				
				for (int i = 0; i < iSize; i++) {
					List<List<Map<String, Object>>> lMapPIDs = llMapPIDs.get(i);
					if(null != lMapPIDs){
						List<List<INavBus>> lNavBOs = this._convertListToNavBusList(context, lMapPIDs);
						llNavBOs.add(lNavBOs);
					}
				}
			}
		}
		
		return llNavBOs;
		
	}

	/*
	 * Creation of INavBus from the list of list of maps in parameter
	 */
	private List<List<INavBus>> _convertListToNavBusList(final Context context,  final List<List<Map<String, Object>>> llMapPIDs) throws Exception {
		
		// Unlike its sibling converters, this one returns an empty list rather than null for null
		// or empty input.
		List<List<INavBus>> llNavBOs = new ArrayList<List<INavBus>>();
		
		if(null != llMapPIDs){
			int iSize = llMapPIDs.size();
			
			if(iSize > 0){
				
				llNavBOs = new ArrayList<List<INavBus>>();
				
				for (int i = 0; i < iSize; i++) {
					List<Map<String, Object>> lMapPIDs = llMapPIDs.get(i);
					if(null != lMapPIDs){
						List<INavBus> lNavBOs = _createNavBuses(context, lMapPIDs);
						llNavBOs.add(lNavBOs);
					}
				}
			}
		}
		
		return llNavBOs;
		
	}
	
	/*
	 * Creation of LinkRelationInformation from the list in parameter. The binding between elements of the input list are kept to create the first level of list of LinkRelationInformation 
	 */
	private LinkRelationInformation _convertListToLinkInfo(final Context context,  final List<List<INavBus>> lNavBuses, final boolean bCheckLinks) throws Exception {
		
		LinkRelationInformation iLinkRelationInformation = null;
		
		List<List<INavBusObject>>	lLinks 		= new ArrayList<List<INavBusObject>>();
		List<Boolean> 				lIntegrity 	= new ArrayList<Boolean>();
		List<List<String>> 			lCnxPids 	= new ArrayList<List<String>>();
		List<List<String>> 			lCnxTypes   = new ArrayList<List<String>>();
		
		if(null != lNavBuses){
			
			// Null paths are skipped entirely, so lLinks and lIntegrity get one entry per non-null
			// path and stay index-aligned with each other.
			int iSize = lNavBuses.size();
			
			for (int i = 0; i < iSize; i++) {

				List<INavBus> lLink = lNavBuses.get(i);

				if(null != lLink){

					// The raw cast stores the path as is, without converting its elements. A path
					// that mixes business objects and connections therefore goes into a list typed
					// as INavBusObject.
					lLinks.add((List)lLink);

					boolean bIntegrity = true;
					
					List<String> llCnxPids 	= new ArrayList<String>();
					String sCnxType			= "";
					
					if(bCheckLinks)
					{

						int jSize = lLink.size();

						for (int j = 0; j < jSize; j++) {

							INavBus iNavBus = lLink.get(j);

							if(null != iNavBus){

								Oxid oOxid = _getOxid(iNavBus);

								// Existence checks and PID collection run only while integrity
								// still holds. After the first missing business object, later
								// elements of the path are not examined and their connections are
								// not collected.
								if(oOxid.getKind().equals(BaseKind.businessobject) && bIntegrity){
									
									BusinessObject bo = new BusinessObject(oOxid.getPhysicalid());
									
									if (!bo.exists(context)) {
										bIntegrity = false;
									}
									
								} else if(oOxid.getKind().equals(BaseKind.connection) && bIntegrity){
									
									llCnxPids.add(oOxid.getPhysicalid());
									
									// The type of the first connection in the path is kept. The
									// chunk queries below match the collected PIDs under any
									// relationship type, so a path mixing types is counted whole.
									if(sCnxType.isEmpty()){
										sCnxType	= oOxid.getType();
									}
									
								}

							}

						}

						int kSize = llCnxPids.size();

						// A path that holds connections but gave no connection type is marked as
						// failing integrity, and no query is run for it.
						if(bIntegrity && kSize > 0 && sCnxType.isEmpty()){
							bIntegrity	= false;
						}
						
						if(bIntegrity && kSize > 0){
	
							int iDeb = 0;
							
							// Connection PIDs are queried in chunks of at most 500. For example,
							// 1203 PIDs give three queries over [0,500), [500,1000) and
							// [1000,1203). With 500 or fewer PIDs, iFin is clamped to kSize and a
							// single query runs.
							int iFin = 500;
							
							int iChunkSize = 500;

							if(iFin > kSize){
								iFin = kSize;
							}
							
							boolean bLoop = false;
							
							// Query the connections by chunks of PIDs
							while(!bLoop){
								
								// This flag is set before the query of the current chunk, so the
								// loop still runs the final chunk once iFin has reached kSize and
								// then stops.
								if(iFin == kSize){
									bLoop = true;
								}

								RelationshipQuery query = new RelationshipQuery();
								
								query.setRelationshipType("*");
								query.setVaultPattern("*");
								
								// The where clause has the form "physicalid matchlist 'p1,p2,p3'
								// ','". The chunk's PIDs are joined with commas, and the trailing
								// quoted comma is the separator for that list.
								String sCondition = "physicalid matchlist '";
								
								for (int k = iDeb; k < iFin; k++) {
									String sPidCnx = llCnxPids.get(k);
									sCondition = sCondition.concat(k == iDeb ? sPidCnx : ",".concat(sPidCnx));
								}

								sCondition = sCondition.concat("' ','");
								
								query.setWhereExpression(sCondition);
								
								StringList lSelectField = new StringList();
								lSelectField.add(_PID);
								
								RelationshipQueryIterator iRelItr 	= null;
								
								try {
						
						            int iFound = 0;
						            iRelItr = query.getIterator(context, lSelectField, (short)20);
						            
						            if(null != iRelItr){
						            	
						            	while(iRelItr.hasNext() && bIntegrity){
						            		
								            RelationshipWithSelect link = (RelationshipWithSelect)iRelItr.next();
								            String sPidCnx				= link.getSelectData(_PID);
								            
								            // A returned connection whose PID is not among the
								            // collected ones clears the integrity flag. Because
								            // the loop also tests bIntegrity, iteration stops at
								            // the first mismatch.
								            if(!llCnxPids.contains(sPidCnx)){
								            	bIntegrity = false;
								            } else {
								            	iFound++;
								            }
						            		
						            	}
						            	
						            }

									// Fewer connections returned than requested means one of them no longer exists.
									if(null != iRelItr && iFound < new HashSet<String>(llCnxPids.subList(iDeb, iFin)).size()){
										bIntegrity = false;
									}
								} catch (final Exception e) {
									final String message = e.getMessage();
									this._log.error("_convertListToLinkInfo: query relationship failed / " + message);
									
								}

								// The iterator is closed whether or not the query threw. A failed
								// query is only logged and does not change the integrity flag.
								if(null != iRelItr){
									iRelItr.close();
								}
								
								iDeb = iFin;
								iFin += iChunkSize;
								if(iFin > kSize){
									iFin = kSize;
								}

							}
							
						}
						
					}
					
					// When bCheckLinks is false, every path is reported with integrity false
					// rather than true. Only checked paths can report true.
					lIntegrity.add(bCheckLinks ? bIntegrity : false);
				}
			}
		
		}
		
		iLinkRelationInformation = new LinkRelationInformation(lLinks, lIntegrity, lCnxPids, lCnxTypes, "");
		
		return iLinkRelationInformation;
	}
	
	/*
	 * Creation of LinkRelationInformation from the list in parameter. The binding between elements of the both input lists are kept to create the first level of list of LinkRelationInformation 
	 */
	private List<LinkRelationInformation> _convertListToLinkInfoList(final Context context, final List<INavBusObject> lPointings, final List<List<List<INavBus>>> lPointed, final boolean bCheckLinks) throws Exception {

		List<LinkRelationInformation> lLinksInfos = null;

		// A null context, or null or empty input lists, return null.
		if(null == context || null == lPointings || null == lPointed || lPointings.size() <= 0 || lPointed.size() <= 0){
			return lLinksInfos;
		}

		int iSize = lPointings.size();

		// Pointing objects and pointed results must correspond one to one by index. Otherwise the
		// method throws.
		if(iSize != lPointed.size()){
			throw new Exception("[VPLMControlPlanNav::_convertListToLinkInfoMap] Exception error: the size of iPointings does not match with the size of iPointed");
		}

		// The result holds one LinkRelationInformation per pointing object, in input order.
		lLinksInfos = new ArrayList<LinkRelationInformation>(iSize);

		for (int i = 0; i < iSize; i++) {

			List<List<INavBus>> llPointedLinks = lPointed.get(i);

			LinkRelationInformation iLinkRelationInformation = _convertListToLinkInfo(context, llPointedLinks, bCheckLinks);

			lLinksInfos.add(iLinkRelationInformation);

		}

		return lLinksInfos;
	}
	
	/***
	 * Get Planning Routing reference objects from a list of Control Plans.
	 * This method is intended for internal usage with the "Planning Routing References" tab of the Structure Browser application.
	 * @param iControlPlans the list of Control Plans to expand with "Planning Routing References".
	 * @return List of LinkRelationInformation. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<LinkRelationInformation> getPlanningRoutingReferenceFromControlPlan(Context context,
			List<INavBusObject> iControlPlans, final boolean bCheckLinks) throws Exception {

		List<LinkRelationInformation> iLinkRelationInformations = null;

		_log.entry(iControlPlans);

		try {

			/*Control Plan --> System Controlled through the relation type "SemanticRelation|Is_ControlledReference3"*/

			List<List<INavBus>> llResultListBusToBus = VPLMControlPlanNavInternal.getPointedPathThruMonoSR(context, iControlPlans,_SR_ControlPlanIsControlled);

			int iSize = null != llResultListBusToBus ? llResultListBusToBus.size() : 0;

			for (int i = 0; i < iSize; i++) {

				List<INavBus> lNavBuses = llResultListBusToBus.get(i);
				// When the direct semantic relation finds nothing for plan i, the plan is
				// navigated through the IsControlling connection instead. The result is kept only
				// if exactly one path came back.
				if(null == lNavBuses || lNavBuses.isEmpty()){

					INavBusObject iNavBusObject = iControlPlans.get(i);

					List<INavBusObject> lNavBusObjects = new ArrayList<INavBusObject>();

					lNavBusObjects.add(iNavBusObject);

					List<List<List<INavBus>>> llNavBOs = _navigateThroughIsControllingConnection_FromControlling_ToControlled(context, lNavBusObjects);

					if(null != llNavBOs && llNavBOs.size() == 1){

						List<List<INavBus>> llNavBO = llNavBOs.get(0);

						if(null != llNavBO && llNavBO.size() == 1){
							List<INavBus> lNavBO = llNavBO.get(0);
							if(null != lNavBO){
								// Replacing the entry in place keeps index i tied to
								// iControlPlans.get(i).
								llResultListBusToBus.set(i, lNavBO);
							}
						}

					}

				}

			}

			// Go back to the List<List of List of List<INavBus>> format to generate the LinkRelationInformation object
			List<List<List<INavBus>>> llListSuccessor = new ArrayList<List<List<INavBus>>>();

			// Each path is wrapped as a one-path list, which gives the three-level shape
			// _convertListToLinkInfoList expects.
			for (List<INavBus> list : llResultListBusToBus) {
				List<List<INavBus>> llPlanningRRNavBOs = new ArrayList<List<INavBus>>();
				llPlanningRRNavBOs.add(list);
				llListSuccessor.add(llPlanningRRNavBOs);
			}

			// The number of result lists must equal the number of control plans, or
			// _convertListToLinkInfoList throws.
			iLinkRelationInformations = _convertListToLinkInfoList(context, iControlPlans, llListSuccessor, bCheckLinks);

		} catch (Exception e) {
			// Here the original exception is rethrown as is. Most other public methods replace it
			// with a generic message.
			_log.catching(e);
			_log.exit();
			throw e;
		}

		return  iLinkRelationInformations;
	}
	
	/***
	 * Get Control Plans from a list of Planning Routing reference objects (backward direction, from System Controlled to Controlling Plan).
	 * This method is intended for internal usage with the "Planning Routing References" tab of the Structure Browser application.
	 * @param iControlPlans the list of Planning Routing references to expand with their Control Plans.
	 * @return List of List of List of INavBusObject. Each element of the first level of list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	public List<List<List<INavBusObject>>> getControlPlansFromPlanningRoutingReference(Context context,
			List<INavBusObject> iControlPlans) throws Exception {

		_log.entry(iControlPlans);

		List<List<List<INavBusObject>>>	lNavBusObjects = null;

		try {

			if(null != iControlPlans){

				int iSize = iControlPlans.size();

				if(iSize > 0){

					List<List<List<Map<String, Object>>>>	llOIDsControlled 	= new ArrayList<List<List<Map<String, Object>>>>();
					
					for (int i = 0; i < iSize; i++) {

						List<String> lOIDs = new ArrayList<String>();

						String sOIDControlled = _getPID(iControlPlans.get(i));

						lOIDs.add(sOIDControlled);

						List<List<Map<String, Object>>> llMaps = new ArrayList<List<Map<String, Object>>>();
						// Each input gets its own path query for control plan references whose
						// path ends with the controlled relation. The query result is wrapped in a
						// one-element list, so each input maps to exactly one list of plans.
						llMaps.add(NavigationTemplates.getPointingThroughPath_fromBusOrRel(
								context,
								lOIDs,
								PathQuery.QueryKind.ENDS_WITH_SEQUENCE,
								_SR_ControlPlanIsControlled,
								_Type_ControlPlan));
						llOIDsControlled.add(llMaps);
						
					}

					lNavBusObjects = _convertListOfListToNavBOsList(context, llOIDsControlled);

					int iSize2 = null != lNavBusObjects ? lNavBusObjects.size() : 0;
					
					for (int i = 0; i < iSize2; i++) {
						
						List<List<INavBusObject>> lNavBOs = lNavBusObjects.get(i);
						
						// An input with no plan found through the semantic relation falls back to
						// backward navigation through the IsControlling connection.
						if(null == lNavBOs || lNavBOs.isEmpty()){

							INavBusObject iNavBusObject = iControlPlans.get(i);

							List<INavBusObject> lNavBusObjectsTmp = new ArrayList<INavBusObject>();

							lNavBusObjectsTmp.add(iNavBusObject);

							List<List<List<INavBus>>> llNavBOs = _navigateThroughIsControllingConnection_FromControlled_ToControlling(context, lNavBusObjectsTmp);

							if(null != llNavBOs){

								List<List<INavBus>> llNavBO = llNavBOs.get(0);

								if(null != llNavBO && !llNavBO.isEmpty()){
									
									List<INavBusObject> lNavBO = new ArrayList <INavBusObject>();
									
									for (List<INavBus> list : llNavBO) {
										if(null != list && !list.isEmpty()){
											// The last element of each navigated path is taken as
											// the control plan, and only if it is a business
											// object.
											INavBus iObj = list.get(list.size()-1);
											if(iObj instanceof INavBusObject){
												lNavBO.add((INavBusObject)iObj);
											}
										}
									}
									
									List<List<INavBusObject>> lNavBOLL = new ArrayList <List<INavBusObject>>();
									
									lNavBOLL.add(lNavBO);
									
									// The fallback result replaces entry i in place, so the outer
									// list stays aligned with the input.
									lNavBusObjects.set(i, lNavBOLL);
									
								}

							}

						}
						
					}

				}

			}

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlPlansFromPlanningRoutingReference] Exception error");
		}

		return  lNavBusObjects;
	}
	
	/***
	 * Get Control Row objects from a Control Plan.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlPlan the Control Plan to expand with Control Row relationship objects.
	 * @return List of INavBusObject, sorted by tree order.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getControlRowsFromControlPlan(final Context context, final INavBusObject iControlPlan) throws Exception {

		List<INavBusObject> lNavBOs = null;

		_log.entry(iControlPlan);

		try {

			if(null != iControlPlan){

				String sPID = _getPID(iControlPlan);

				List<String> lTypes 	= new ArrayList<String>();
				List<String> lSelect	= new ArrayList<String>();
				List<String> lWhere 	= new ArrayList<String>();
				List<String> lSelectF	= new ArrayList<String>();

				lTypes.add(_TypePLMConnection_ControlRow);

				lWhere.add(_RelPLMConnection_Owner);

				lSelect.add(_PID);
				lSelect.add(_Kind);
				lSelect.add(_Type);
				lSelect.add(_Name);
				lSelect.add(_TreeOrder);

				lSelectF.add(_PID);
				lSelectF.add(_Kind);
				lSelectF.add(_Type);
				lSelectF.add(_Name);
				lSelectF.add(_TreeOrder);

				// The control plan is expanded one level, filtered on the control row connection
				// type and the owner relation. Each result is selected with PID, kind, type, name
				// and tree order.
				List<Map<String, Object>> lResultList = NavigationTemplates.expand(context, sPID, true, false, (short)1, lTypes, lWhere, lSelect, lSelectF);

				if(null != lResultList){

					int iSize = lResultList.size();

					if(iSize > 0){

						List<Map<String, Object>> lRows = null;

						for (int i = 0; i < iSize; i++) {
							Map<String, Object> mMap = lResultList.get(i);
							if(null != mMap){
								String sKind = (String)mMap.get(_Kind);
								if(null != sKind && !sKind.isEmpty()){
									// Connection entries from the expansion are dropped here.
									// _createNavBusObjects throws as soon as it sees a map whose
									// kind is "connection".
									if(!sKind.equals(_Connection)){

										if(null == lRows){
											lRows = new ArrayList<Map<String, Object>>();
										}

										lRows.add(mMap);

									}
								}
							}

						}

						if(null != lRows){
							// The rows are ordered with the tree order comparator. Maps without a
							// tree order value come last.
							lRows.sort(this._comp);
						}

						// If no non-connection row was found, lRows is still null, and the method
						// then returns null rather than an empty list.
						lNavBOs = _createNavBusObjects(context, lRows);

					}

				}

			}

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromControlPlan] Exception error\n" + e.getMessage());
		}

		return  lNavBOs;
	}

	/***
	 * Get Control Plans objects from a list of Control Row objects. This is used by the "Control Characteristics and Characteristic Finding" tab of the Structure Browser application
	 * @param iNavControlRows the list of Control Row objects to expand with the Control Plan.
	 * @return List of INavBusObject. Each element of the list is the Control Plan of an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getControlPlanFromControlRow(final Context context, final List<INavBusObject> iNavControlRows) throws Exception {
		List<INavBusObject> lControllers = null;

		_log.entry(iNavControlRows);

		try {
			
			// Null or empty input returns null.
			if(null != iNavControlRows && iNavControlRows.size() > 0)
			{

				List<String> lSelect	= new ArrayList<String>();
				List<String> lSelectF = new ArrayList<String>();

				lSelect.add(_PID);
				lSelect.add(_Kind);
				lSelect.add(_Type);
				lSelect.add(_Name);

				lSelectF.add(_PID);
				lSelectF.add(_Kind);
				lSelectF.add(_Type);
				lSelectF.add(_Name);

				List<String> lControlRows = new ArrayList<>();
				int size = iNavControlRows.size();
				// PIDs are collected in input order. A bus without an Oxid makes _getPID throw.
				for (int i=0; i < size; i++)
					lControlRows.add(_getPID(iNavControlRows.get(i)));
				
				List<List<Map[]>> ll_Characteristics_Type = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(context, lControlRows, _RelPLMConnection_Owner, this._Type_ControlPlan, lSelect, lSelectF);				

				// The inverse navigation must return one entry per input control row. Otherwise
				// the call fails.
				if(null == ll_Characteristics_Type  ||  (lControlRows.size() != ll_Characteristics_Type.size()) 
						)
					throw new Exception("[VPLMControlPlanNav::_getCharacteristicFromControlRow] Exception error - The number of retrieved control plans does not match with the number of input control rows");

				List<Map<String, Object>> lControlPlans = new ArrayList<>();

				int iSize = ll_Characteristics_Type.size();  // size = number of control rows

				for (int i = 0; i < iSize; i++) {
					List<Map[]> l = ll_Characteristics_Type.get(i);
					int iActualSize = l.size();
					// Each control row must have exactly one owning control plan.
					if (1 != iActualSize) {
						throw new Exception("[VPLMControlPlanNav::_getCharacteristicFromControlRow] Exception error - Only one control plan should have been retrieved! Size: " + iActualSize);
					}

					for (int k = 0; k < l.size(); k++) {
						Map[] mapConnectionAndEnd = l.get(k);
						Map mapType = null; 
						// Each hit is expected as a two-element pair of connection and end.
						// Whichever side has kind "businessobject" is taken as the plan, because
						// passing a connection map on would make _createNavBusObjects throw.
						if (null != mapConnectionAndEnd && 2 == mapConnectionAndEnd.length){
							Map mapEnd = mapConnectionAndEnd[1];
							if (! _BusinessObject.equals(mapEnd.get(_Kind))) { // We are not at the business object end
								mapEnd = mapConnectionAndEnd[0];         // Let's move to the other end
								if (! _BusinessObject.equals(mapEnd.get(_Kind)))
									mapEnd = null;
								else
									mapType = mapEnd;
							}
							else
								mapType = mapEnd;

							// Retrieve the Plan
							if (null != mapType)     // we found the business object end
								lControlPlans.add(mapType);

						}
					}

				}

				// Only pairs that yielded a business object end are added, so a malformed pair
				// leaves the result shorter than the input.
				lControllers = _createNavBusObjects(context, lControlPlans);
			}
		} catch (Exception e) {
			throw new Exception("[VPLMControlPlanNav::_getCharacteristicFromControlRow] Exception error");
		}

		return  lControllers;
	}

	/***
	 * Get Process Characteristics from a list of Control Row objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with Process Characteristics.
	 * @return List of INavBusObject. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getProcessCharacteristicFromControlRow(Context context,
			List<INavBusObject> iControlRows) throws Exception {

		List<INavBusObject> lControlledObjects = null;

		_log.entry(iControlRows);

		try {

			lControlledObjects = VPLMControlPlanNavInternal.getDirectPointedObjectsThruMonoSR(context, iControlRows, _SR_ProcessCharacteristic);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getProcessCharacteristicFromControlRow] Exception error");
		}

		return  lControlledObjects;
	}

	/***
	 * Get Product Characteristics from a list of Control Row objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with Product Characteristics.
	 * @return List of INavBusObject. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getProductCharacteristicFromControlRow(final Context context, final List<INavBusObject> iControlRows) throws Exception {

		List<INavBusObject> lControlledObjects = null;

		_log.entry(iControlRows);

		try {

			lControlledObjects = VPLMControlPlanNavInternal.getDirectPointedObjectsThruMonoSR(context, iControlRows, _SR_ProductCharacteristic);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav.getProductCharacteristicFromControlRow] Exception error");
		}

		return  lControlledObjects;
	}

	/***
	 * Get Operations from a list of Control Row objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iNavOperations the list of Control Rows objects to expand with Operations.
	 * @return List of LinkRelationInformation. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<LinkRelationInformation> getOperationsFromControlRow(final Context context, final List<INavBusObject> iNavOperations, final boolean bCheckLinks) throws Exception {

		List<LinkRelationInformation> lLinkRelationInformations = null;

		_log.entry(iNavOperations, bCheckLinks);

		try {

			if(null != iNavOperations){

				List<String> lOIDsOperations = new ArrayList<String>();
				
				int iSize = iNavOperations.size();
				
				for (int i = 0; i < iSize; i++) {

					INavBusObject iOperation = iNavOperations.get(i);

					String sOIDOperation = _getPID(iOperation);

					lOIDsOperations.add(sOIDOperation);

				}

				// Each operation's PID is followed along Is_referencing_OperationReference3, and
				// the pointed paths are converted into navigation buses.
				List<List<List<INavBus>>> llNavBuses 		= _convertListOfListToNavBusList(context, NavigationTemplates.getPointedThroughPath_fromBusinessObjects(context, lOIDsOperations, _SR_ReferencingOperation));

				if(null != llNavBuses){

					// The pointed results must have as many entries as the input list, because
					// _convertListToLinkInfoList requires equal sizes.
					lLinkRelationInformations = this._convertListToLinkInfoList(context, iNavOperations, llNavBuses, bCheckLinks);

				}

			}

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getOperationsFromControlRow] Exception error");
		}

		return  lLinkRelationInformations;
	}
	
	/***
	 * Get Connected Recovery Plans from a list of Control Rows.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows to expand with Connected Recovery Plans.
	 * @return List of List of INavBusObject. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<List<INavBusObject>> getRecoveredProdSystemOrOperationListFromControlRows(final Context context, final List<INavBusObject> iControlRows) throws Exception {
		List<List<INavBusObject>> lalReferencedObjects = null;

		_log.entry(iControlRows);

		try {
			
			lalReferencedObjects = VPLMControlPlanNavInternal.getPointedObjectsThruMultiSR(context, iControlRows, _SR_RecoveryPlan);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav.getRecoveredProdSystemOrOperationListFromControlRows] Exception error");
		}

		return  lalReferencedObjects;
	}
	
	/***
	 * Get the Recovered Production System or Operation of each Control Row (one object per row, null when none).
	 * @param iControlRows the list of Control Rows to expand.
	 * @return List of INavBusObject. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getRecoveredProdSystemOrOperationFromControlRows(final Context context, final List<INavBusObject> iControlRows) throws Exception {
		List<INavBusObject> lObjects = new ArrayList<INavBusObject>();
		for (List<INavBusObject> lRowObjects : getRecoveredProdSystemOrOperationListFromControlRows(context, iControlRows))
			lObjects.add(lRowObjects == null || lRowObjects.isEmpty() ? null : lRowObjects.get(0));
		return lObjects;
	}

	private List<INavBusObject> _getControlRowsFromProcessCharacteristic(final Context context, final INavBusObject iProcessCharacteristic) throws Exception{

		return _getControlRowsFromObject(context, iProcessCharacteristic, _SR_ProcessCharacteristic);

	}

	private List<INavBusObject> _getControlRowsFromProductCharacteristic(final Context context, final INavBusObject iProductCharacteristic) throws Exception{

		return _getControlRowsFromObject(context, iProductCharacteristic, _SR_ProductCharacteristic);

	}
	
	private List<INavBusObject> _getControlRowsFromResource(final Context context, final INavBusObject iResource) throws Exception{

		return _getControlRowsFromObject(context, iResource, _SR_ReferencingResource);

	}

	private List<INavBusObject> _getControlRowsFromResourceLink(final Context context, final INavBusObject iControlledObject) throws Exception{

		return _getControlRowsFromObject(context, iControlledObject, _SR_ReferencingResourceLink);

	}

	private List<INavBusObject> _getControlRowsFromRecoveredProdSysOrOperation(final Context context, final INavBusObject iControlledObject) throws Exception{

		return _getControlRowsFromObject(context, iControlledObject, _SR_RecoveryPlan);

	}

	private List<INavBusObject> _getControlRowsFromObject(final Context context, final INavBusObject iControlledObject, final String sRel) throws Exception{

		// A single object is wrapped as a one-element path, so the same path query serves single
		// objects and operation paths.
		List<INavBus> lNavBuses = new ArrayList<INavBus>();

		lNavBuses.add(iControlledObject);

		return this._getControlRowsFromPath(context, lNavBuses, sRel);

	}
	
	private List<INavBusObject> _getControlRowsFromOperation(final Context context, final List<INavBus> iNavBusList) throws Exception{

		return this._getControlRowsFromPath(context, iNavBusList, _SR_ReferencingOperation);

	}

	private List<INavBusObject> _getControlRowsFromPath(final Context context, final List<INavBus> iNavBusList, final String sRel) throws Exception{

		return this._getObjectsFromPath(context, iNavBusList, sRel, _TypePLMConnection_ControlRow);

	}

	private List<INavBusObject> _getObjectsFromPath(final Context context, final List<INavBus> iNavBusList, final String sSR, final String sType) throws Exception{

		List<INavBusObject> iNavBOs		= null;

		try {

			if(null != iNavBusList){

				int iSize = iNavBusList.size();

				if(iSize > 0){

					List<String> lOIDsOperations = new ArrayList<String>();

					for (int i = 0; i < iSize; i++) {
						
						INavBus iNavBus = iNavBusList.get(i);

						String sOID = _getPID(iNavBus);

						lOIDsOperations.add(sOID);

					}

					// The PIDs of the whole list are passed together as one sequence. The result
					// holds objects of sType whose path ends with that sequence through the given
					// relation.
					List<Map<String, Object>> lMaps = NavigationTemplates.getPointingThroughPath_fromBusOrRel(context, lOIDsOperations, PathQuery.QueryKind.ENDS_WITH_SEQUENCE, sSR, sType);

					iNavBOs = _createNavBusObjects(context, lMaps);

				}

			}

		} catch (Exception e) {
			throw new Exception("[VPLMControlPlanNav::_getObjectsFromPath] Exception error");
		}

		return  iNavBOs;
	}
	
	/***
	 * Get Control Rows from a Process Characteristic object.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iProcessCharacteristic the specified Process Characteristic.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromProcessCharacteristic(final Context context, final INavBusObject iProcessCharacteristic) throws Exception {

		List<INavBusObject> lNavControlRows = null;

		_log.entry(iProcessCharacteristic);

		try {

			lNavControlRows = this._getControlRowsFromProcessCharacteristic(context, iProcessCharacteristic);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromProcessCharacteristic] Exception error");
		}

		return  lNavControlRows;
	}

	/***
	 * Get Control Rows from a Product Characteristic object.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iProductCharacteristic the specified Product Characteristic.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromProductCharacteristic(final Context context, final INavBusObject iProductCharacteristic) throws Exception {

		List<INavBusObject> lNavControlRows = null;

		_log.entry(iProductCharacteristic);

		try {

			lNavControlRows = this._getControlRowsFromProductCharacteristic(context, iProductCharacteristic);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromProductCharacteristic] Exception error");
		}

		return  lNavControlRows;
	}
	
	/***
	 * Get How To Connections from a list of Control Row objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with How To Connections.
	 * @return List of INavBusObject. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getHowToCnxFromControlRow(final Context context, List<INavBusObject> iControlRows) throws Exception {

        List<INavBusObject> lControlledObjects = null;

		_log.entry(iControlRows);

		try {

			lControlledObjects = VPLMControlPlanNavInternal.getDirectPointedObjectsThruMonoSR(context, iControlRows, _SR_ReferencingHowToLink);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getHowToCnxFromControlRow] Exception error");
		}

		return  lControlledObjects;
	}


	/***
	 * Get Control Rows from a How To Connection object.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iHowToCnx the specified How To Connection.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromHowToCnx(final Context context, final INavBusObject iHowToCnx) throws Exception{

		return this._getControlRowsFromObject(context, iHowToCnx, _SR_ReferencingHowToLink);

	}

	/***
	 * Get Resources from a list of Control Rows objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with Resources.
	 * @return List of List of INavBusObject. Each element of the first level of list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<List<INavBusObject>> getResourcesFromControlRow(final Context context, final List<INavBusObject> iControlRows) throws Exception {
		List<List<INavBusObject>> lResourcesObjects = null;

		_log.entry(iControlRows);

		try {

			lResourcesObjects = VPLMControlPlanNavInternal.getPointedObjectsThruMultiSR(context, iControlRows, _SR_ReferencingResource);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav.getResourcesFromControlRow] Exception error");
		}

		return  lResourcesObjects;
	}
	
	/***
	 * Get Control Rows from a Resource object.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iResource the specified Resource.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromResource(final Context context, final INavBusObject iResource) throws Exception{

		List<INavBusObject> lNavControlRows = null;

		_log.entry(iResource);

		try {

			lNavControlRows = this._getControlRowsFromResource(context, iResource);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromResource] Exception error");
		}

		return  lNavControlRows;
	}
	

	/***
	 * Get Resource Links from a list of Control Rows objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with Resource Links.
	 * @param bSecondaryOnly set it to <code>true</code> to get only Secondary Resource Links, <code>false</code> either.
     *                       The output list keeps the one-to-one relationship with the controlRows list.
	 * @return List of List of INavBusObject. Each element of the first level of list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	@Override
	public List<List<INavBusObject>> getResourceCnxsFromControlRow(final Context context, final List<INavBusObject> iControlRows, final boolean bSecondaryOnly)
    		throws Exception {
		List<List<INavBusObject>> lResourcesObjects = null;

		_log.entry(iControlRows, bSecondaryOnly);

		try {

			lResourcesObjects = VPLMControlPlanNavInternal.getResourceConnections(context, iControlRows, true);
			// The filtered copy keeps one inner list per control row, possibly empty, so alignment
			// with the input is preserved.
			if (bSecondaryOnly) {
				// Make a filtered copy
	    	    List<List<INavBusObject>> lSecResourcesObjects = new ArrayList<List<INavBusObject>>();
	    	    for (List<INavBusObject> lNavList : lResourcesObjects) {
	    	    	List<INavBusObject> lSecNavList = new ArrayList<INavBusObject>();
	    	    	for (INavBusObject iBus : lNavList) {
    	    			// Only the exact type SecondaryCandidateResourceLink passes this test.
    	    			// Subtypes are not matched.
    	    			if (this._isA(iBus, _Type_SecondaryRsc)) 
    	    				lSecNavList.add(iBus);
	    	    	}
	    	    	lSecResourcesObjects.add(lSecNavList);
	    	    }
	    	    return lSecResourcesObjects;
			}
			
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav.getResourceCnxsFromControlRow] Exception error");
		}

		return lResourcesObjects;
	}
	
	
	/***
	 * Get the Primary Resource Link from a list of Control Rows objects.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iControlRows the list of Control Rows objects to expand with Resource Links.
     * @return List of INavBusObject. Each element of the list is related to an element of the input list (<code>null</code> when no primary link is found).
     * @throws Exception if an error occurs.
	 */
	@Override
	public List<INavBusObject> getPrimaryResourceCnxsFromControlRow(final Context context, final List<INavBusObject> iControlRows)
    		throws Exception {
		List<INavBusObject> lPrimaryResourcesObjects = new ArrayList<INavBusObject>();

		_log.entry(iControlRows);

		try {

			List<List<INavBusObject>> lResourcesObjects = VPLMControlPlanNavInternal.getPointedObjectsThruMultiSR(context, iControlRows, _SR_ReferencingResourceLink);
			for (List<INavBusObject> lNavList : lResourcesObjects) {
				boolean bFound = false;
				for (INavBusObject iBus : lNavList) {
					// Only the first DELAsmProcessCanUseCnx in each list is kept. Further primary
					// links are ignored.
					if (!bFound && this._isA(iBus, _Type_PrimaryRsc)) {
						lPrimaryResourcesObjects.add(iBus);
						bFound = true;
					}
				}
				// A null placeholder keeps the output index-aligned with the input control rows.
				if (!bFound)
					lPrimaryResourcesObjects.add(null);
			}
			
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav.getResourceCnxsFromControlRow] Exception error");
		}

		return  lPrimaryResourcesObjects;
	}
	
	/***
	 * Get Control Rows from a Resource Connection object.
	 * This method is intended for internal usage with the "Control Characteristics" tab of the Structure Browser application (built on Control Plans)
	 * @param iResourceCnx the specified Resource Connection.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromResourceCnx(final Context context, final INavBusObject iResourceCnx) throws Exception{

		List<INavBusObject> lNavControlRows = null;

		_log.entry(iResourceCnx);

		try {

			lNavControlRows = this._getControlRowsFromResourceLink(context, iResourceCnx);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromResourceCnx] Exception error");
		}

		return  lNavControlRows;
	}
	
	/***
	 * Get Control Rows from a Recovered Product System or Operation object.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iNavControlledObject the specified Recovered Product System or Operation.
	 * @return List of Control Row objects.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlRowsFromRecoveredProdSysOrOperation(final Context context, final INavBusObject iNavControlledObject) throws Exception{

		List<INavBusObject> lNavControlRows = null;

		_log.entry(iNavControlledObject);

		try {

			lNavControlRows = this._getControlRowsFromRecoveredProdSysOrOperation(context, iNavControlledObject);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromRecoveredProdSysOrOperation] Exception error");
		}

		return  lNavControlRows;
	}
	
	/***
	 * Get Control Rows from a list of Operation paths.
	 * This method is intended for internal usage with the "Control Characteristics and Control Characteristic Finding" tab of the Structure Browser application (built on Control Plans)
	 * @param iPaths the specified paths.
	 * @return List of List of INavBusObject. Each element of the first level of list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	public List<List<INavBusObject>> getControlRowsFromOperationPath(final Context context, final List<List<INavBus>> iPaths) throws Exception{

		List<List<INavBusObject>> lllNavControlRows = null;

		_log.entry(iPaths);

		try {

			if(null != iPaths){

				int iSize = iPaths.size();

				if(iSize > 0){

					lllNavControlRows = new ArrayList<List<INavBusObject>>();

					for (int i = 0; i < iSize; i++) {
						
						List<INavBus> iPath = iPaths.get(i);
						
						// Null paths are skipped, so the result can be shorter than iPaths and
						// lose alignment with it.
						if(null != iPath){
							
							List<INavBusObject> lNavControlRows = this._getControlRowsFromOperation(context, iPath);

							lllNavControlRows.add(lNavControlRows);
							
						}
						
					}

				}

			}

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getControlRowsFromOperationPath] Exception error");
		}

		return  lllNavControlRows;
	}
	
	/***
	 * Gets the Template documents from the Control Plans.
	 * This method is intended for internal usage with the "manage References" in Control Template Center.
	 * @param lControlPlans the list of Control Plans.
	 * @return List of Template Documents. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getTemplateDocumentsFromControlPlans(final Context context, final List<INavBusObject> lControlPlans) throws Exception {
		List<INavBusObject> lTemplateDocuments = null;

		_log.entry(lControlPlans);

		try {

			lTemplateDocuments = VPLMControlPlanNavInternal.getDirectPointedObjectsThruMonoSR(
					context, lControlPlans, _SR_TemplateDocuments);

		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new Exception("[VPLMControlPlanNav::getProcessCharacteristicFromControlRow] Exception error");
		}

		return  lTemplateDocuments;
	}
	
	/***
	 * Gets the Control Plans from the Template documents.
	 * This service is intended for internal usage with the "manage References" in Control Template Center.
	 * @param lDocuments the list of Template Documents.
	 * @return List of Control Plans Business Objects. Each element of the list is related to an element of the input list.
	 * @throws Exception if an error occurs.
	 */
	public List<INavBusObject> getControlPlansFromTemplateDocuments(final Context context, final List<INavBusObject> lDocuments) throws Exception{
		List<INavBusObject> lNavControlPlans = null;
		try {

			if(null != lDocuments){

				int iSize = lDocuments.size();

				if(iSize > 0){
					List<Map<String, Object>> lMapTemplateControlPlans = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < iSize; i++) {
						List<String> lOIDsConnection = new ArrayList<String>();
						String OID = _getPID(lDocuments.get(i));
						lOIDsConnection.add(OID);
						
						List<Map<String, Object>> lMaps = NavigationTemplates.getPointingThroughPath_fromBusOrRel(context, lOIDsConnection, PathQuery.QueryKind.ENDS_WITH_SEQUENCE, this._SR_TemplateDocuments, this._Type_ControlPlan);
						
						// Only the first control plan pointing at each document is kept.
						if (null != lMaps && lMaps.size() > 0)
							lMapTemplateControlPlans.add(lMaps.get(0));
						else 
							lMapTemplateControlPlans.add(null);
					}

					lNavControlPlans = _createNavBusObjects(context, lMapTemplateControlPlans);
					for (int i = 0; null != lNavControlPlans && i < iSize; i++) {
						if (null == lMapTemplateControlPlans.get(i))
							lNavControlPlans.add(Math.min(i, lNavControlPlans.size()), null);
					}

				}

			}

		} catch (Exception e) {
			 throw new Exception("[VPLMControlPlanNav::_getObjectsFromPath] Exception error");
		}
		return lNavControlPlans;
	}
}
