/*
 * Finds, for data collect plan rows, the objects reached through the SR named at construction, and
 * the owners of given objects through the PLMConnection owner relation. Both public queries turn
 * each input into a PID with ProcessPIDServices and query NavigationTemplates. They then turn the
 * resulting PIDs into OXIDs and build INavBusObject instances with the identification and
 * navigation services fetched in the constructor. Those services and the SR name are set once per
 * instance and shared by every call, and the SR name comes from the subclass.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlanCnx;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

//Class to handle the connections of elements of type Data Collect Plan Row/Data Collect Checklist 
//through a given SR.
abstract class VPLMDataCollectPlanCnxImpl implements IVPLMDataCollectPlanCnx {

	// define a logger.
	// for a given class, log all the messages in that class
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	// Core ID service allowing us to convert a PID into an OXID
	private IOxidService _oxidservice = null ;

	//Navigation Service
	private INavBusProvider _navbusProvider = null;

	//to retrieve PIDs
	private ProcessPIDServices _pidServices = null;

	// SR Symbolic Name
	private String _SR = "";

	// Select relevant rel from active connection vers owner
	private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";
	private static final String _TypeCoreRef = "PLMCoreReference";
	private static final String _BusinessObject = "businessobject";
	private static final String _Connection = "connection";

	// Reusable wording
	private static final String _PID = "physicalid";
	private static final String _Kind = "kind";
	private static final String _Type = "type";
	private static final String _Name = "name";


	/**
	 * The services are fetched before the SR name is stored, so if any of them throws, _SR stays
	 * empty and the fields not yet set stay null; the error is only printed,
	 * getObjectsPointedByConnection then rejects every call, and getOwner fails once it reaches a
	 * null service.
	 */
	protected VPLMDataCollectPlanCnxImpl(String SRName) {

		try { 
			_oxidservice         = IdentificationServicesProvider.getOxidService ();
			_navbusProvider      = NavigationServicesProvider.getNavBusProvider();
			_pidServices         = new ProcessPIDServices();

			_SR = SRName;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/*************************************************************************************************
	 * FROM DATA COLLECT PLAN Row to related objects using a SR
	 *************************************************************************************************/
	public List<LinkRelationInformation> getObjectsPointedByConnection(Context ctx, List<INavBusObject> dclst) throws Exception {

		_log.entry(dclst);

		List<LinkRelationInformation> outputList = null;

		// A null or empty SR name is rejected by the else branch at the end, before the input list
		// is examined.
		if(null != _SR && !_SR.isEmpty()){

			if(null == dclst){
				throw new Exception("VPLMDataCollectPlanCnxImpl.getObjectsPointedByConnection - invalid input: list cannot be null or empty");
			}

			final int nbResult = dclst.size();
			if (0 == nbResult){
				throw new Exception("VPLMDataCollectPlanCnxImpl.getObjectsPointedByConnection - invalid input: list cannot be null or empty");
			}

			// Output list: one LinkRelationInformation per input row
			List<LinkRelationInformation> pTR = new ArrayList<LinkRelationInformation>(nbResult);

			// First pass: one PID list per input row, kept in input order so the second pass can
			// pair group i with row i.
			List<List<String>> lpidsgroupped = new ArrayList<List<String>>(nbResult);

			for(int i = 0 ; i < nbResult; i++){

				String aPID = _pidServices.getPID(ctx, dclst.get(i));

				List rel = NavigationTemplates.getPointedThroughPath_fromBusinessObject (ctx, aPID, _SR);

				// A row that points at nothing still gets a one-element list holding an empty PID,
				// so it yields a placeholder entry instead of vanishing from the output.
				if(rel.isEmpty()){

					List<String> lptrs = new ArrayList<String>(1);
					lptrs.add("");

					lpidsgroupped.add(lptrs);

				}else{

					List<String> lpids = new ArrayList<String>();

					// Should be only one object
					for (Object aRel : rel){

						List<Map<String, Object>> relitems = (List<Map<String, Object>>) aRel;

						// Each result must be a path of exactly one item, meaning the object is
						// pointed directly; any other length aborts the whole call.
						if (1!= relitems.size()){
							throw new Exception("VPLMDataCollectPlanCnxImpl.getObjectsPointedByConnection - Objects are not supposed to be pointed through a path but directly");
						}

						Map<String, Object> lst = relitems.get(0); 

						String refpid = "";

						// A null or empty map gives an empty PID rather than being skipped, again
						// keeping one entry per pointed result.
						if (null != lst && !lst.isEmpty()){
							refpid = (String) lst.get(_PID);
						}

						lpids.add(refpid);
					}

					lpidsgroupped.add(lpids);
				}
			}

			// Second pass, for example rows A pointing at nothing and B pointing at P give groups
			// [[""], [pidP]] and two output entries: the first holds whatever the conversion
			// yields for the empty PID, or null if it throws, and the second holds the navigation
			// object of P.
			for(int i= 0; i < nbResult; i++){

				List<String> lpids = lpidsgroupped.get(i);

				List<INavBusObject> tmpresults = new ArrayList<INavBusObject>();

				// Encode into OXID the extracted PID
				for(String apid : lpids){

					// An exception while converting one PID adds null at its position instead of
					// failing the call, so the inner list keeps one entry per PID.
					try{
						Oxid aOid = _oxidservice.getOxidFromPidAndKind (ctx, apid, BaseKind.businessobject);

						INavBusObject tmpiNav = _navbusProvider.createNavBusObject(ctx, aOid);

						tmpresults.add(tmpiNav);

					}catch (Exception ex){

						tmpresults.add(null); 
					}
				}

				List<List<INavBusObject>> objects = new ArrayList<List<INavBusObject>>(1);

				objects.add(tmpresults);

				// Same list used for the status and the visibility at source
				List<Boolean> status = new ArrayList<Boolean>(1);

				// A single true value; the same list object is passed as both status and
				// visibility at source, so a change to one is seen in the other.
				status.add((true));

				List<String> emptyList = new ArrayList<String>();

				LinkRelationInformation obj = new LinkRelationInformation(objects, status, status, emptyList, _SR);

				pTR.add(obj);
			}

			outputList  =  pTR;

		}else{
			throw new Exception("VPLMDataCollectPlanCnxImpl.getObjectsPointedByConnection - The SR name and/or role is missing");
		}

		return outputList;
	}

	public List<INavBusObject> getOwner(Context Ctx, List<INavBusObject> inavs) throws Exception {

		_log.entry(inavs);

		List<INavBusObject> outputList = null;

		try{

			// A null or empty input returns null, not an empty list.
			if(null != inavs && inavs.size() > 0){

				List<String> busObjSelects = new ArrayList<String>();
				List<String> connSelects   = new ArrayList<String>();

				busObjSelects.add(_PID);
				busObjSelects.add(_Kind);
				busObjSelects.add(_Type);
				busObjSelects.add(_Name);

				connSelects.add(_PID); 
				connSelects.add(_Kind);
				connSelects.add(_Type);
				connSelects.add(_Name);

				List<String> pids = new ArrayList<String>();

				final int count = inavs.size();

				for (int i=0; i < count; i++){

					INavBusObject nav = inavs.get(i); 

					String pid = "";

					pid = _pidServices.getPID(Ctx, nav);

					pids.add (pid);

				}

				// One batched inverse query over the owner relation, limited to PLMCoreReference,
				// selecting PID, kind, type and name on both the object and the connection side.
				List<List<Map<String, String>[]>> rx = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos (Ctx ,pids ,_RelPLMConnection_Owner ,_TypeCoreRef ,busObjSelects, connSelects);

				// The query must return exactly one row per input PID, otherwise the call fails.
				if (null == rx || pids.size() != rx.size()){
					throw new Exception("[VPLMDataCollectPlanCnxImpl.getOwner] Exception error - The number of retrieved owners does not match with the number of input connections");
				}

				List<Map<String, Object>> outputs = new ArrayList<Map<String, Object>>(); 

				final int rowCount =  rx.size();

				for ( int j = 0; j < rowCount; j++) {

					List<Map<String, String>[]> rowRX = rx.get(j);

					final int rowSize = rowRX.size();

					// Each input must have exactly one owner result; zero or several fail the
					// whole call, so the inner loop runs once per row.
					if (1 != rowSize){
						throw new Exception("[VPLMDataCollectPlanCnxImpl.getOwner] Exception error - Only one owner should have been retrieved! Size: " + rowSize );
					}

					for (int k = 0; k < rowRX.size(); k++) {

						Map<String, String>[] element = rowRX.get(k);

						// In case there is no output, we do nothing: continue
						//
						if ( null == element || 2 != element.length ){
							// Only an element holding exactly two maps is used; any other element
							// adds no owner, so the output can be shorter than the input.
							continue;
						}

						// The role is on the item object
						// _relationSide = 0; connection side
						//               = 1; object side 

						Map<String, String> owner = element[1];

						// Check if we are on object side for the relationship
						if( ! (_BusinessObject.equals(owner.get(_Kind))) ){

							// Otherwise, we are on the connection side => we take the owner on other side of connection
							owner = element[0];

							// The object side is tried first, then the connection side; if neither
							// has kind businessobject, no owner is taken for this input.
							if ( ! (_BusinessObject.equals(owner.get(_Kind))) ){

								owner = null ;
							}
						}

						if ( null != owner ){
							// The raw cast lets a Map of String values go into the list of Map of
							// Object; values are read back only as String.
							outputs.add((Map) owner);
						}
					}
				}

				outputList = _createNavBusObjects(Ctx, outputs);
			}
			return outputList;
		}
		catch (Exception ex )
		{
			// Every failure above, including the explicit checks, ends here and is replaced by a
			// new Exception with a fixed message, without the original message or cause.
			throw new Exception("[VPLMDataCollectPlanCnxImpl::_getCharacteristicFromControlRow] Exception error");
		}
	}

	/*************************************************************************************************
	 * Method to create INav objects from a map of Business Objects
	 *************************************************************************************************/
	private List<INavBusObject> _createNavBusObjects(Context ctx, List<Map<String, Object>> businessObjects) throws Exception
	{
		// Returns null for a null or empty input; otherwise entries can be dropped at each filter
		// below, so output positions do not line up with the input maps.
		List<INavBusObject> outputList = null;

		if ( null != businessObjects ){

			final int count = businessObjects.size();

			if (count > 0){

				outputList = new ArrayList<INavBusObject>();

				List<String> pids = new ArrayList<String>();

				List<BaseKind> kinds = new ArrayList<BaseKind>();

				for ( int i = 0; i < count; i++ ){

					Map<String, Object> bo = businessObjects.get(i);

					if ( null == bo){
						continue;
					}

					String aPid = (String)bo.get(_PID);
					String aKind = (String)bo.get(_Kind);

					// A connection kind fails the call rather than being skipped.
					if (null != aKind && aKind.equals(_Connection)){
						throw new Exception("_createNavBusObjects: A connection should never have been retrieved in this service");
					}

					//  Handling this case to avoid having the _oxidservice fail if a PID is empty
					if ( null == aPid || null == aKind || aPid.isEmpty() || aKind.isEmpty()){
						// Entries with a missing or empty PID or kind are skipped so they never
						// reach the OXID service.
						continue;
					}

					pids.add(aPid);
					kinds.add(BaseKind.businessobject);

				}

				// All remaining PIDs are converted in one batched call, each paired with the
				// businessobject kind whatever kind string the map held.
				List<Oxid> oXIDsList =  _oxidservice.getOxidsFromPidsAndKinds(ctx, pids, kinds);

				final int listSize  =  oXIDsList.size();

				for ( int j = 0; j < listSize; j++) {

					Oxid oxid = oXIDsList.get(j);

					// Only non-null OXIDs of business object kind, and only non-null navigation
					// objects built from them, are kept.
					if( null != oxid && oxid.getKind().equals(BaseKind.businessobject)){

						INavBusObject tmpiNav = _navbusProvider.createNavBusObject(ctx, oxid);

						if(null != tmpiNav){
							outputList.add(tmpiNav);
						}
					}
				}
			}
		}

		return outputList;
	}
}
