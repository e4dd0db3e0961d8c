/*
 * Resolves the targets that production-planning objects point to through one semantic relation,
 * and walks back from paths of connections to the objects that point through them.
 * getUsagePointTarget checks each input's kind, queries the pointed paths in bulk by physical id,
 * and builds navigation buses from the first path of each input. On request it also adds a
 * combined status and a stamp comparison for each input. getScopeConnectionFromUsagePointTarget
 * checks the last connection of each path, turns the connections into physical ids, runs one bulk
 * pointing query and converts each result list into navigation objects. The static helpers read
 * identifiers from an object's Oxid and throw when it has none.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceNavigationItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ScopeAtUsagePointServiceNavigation implements I3DxScopeAtUsagePointServiceNavigationItf {
	
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/**
	 * Dictionary shared by all instances; getUsagePointTarget uses it to test the kind of each
	 * input's type.
	 */
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
	
	// local private utilities
	private static final String _SRUsagePointTarget= "SemanticRelation|PLM_AssignmentFilter_TargetReference3";
	
	// Attribute names
	private static final String _proxystamp = "proxystamp";
	/**
	 * Keys read from the attribute maps that the navigation templates return, and copied into the
	 * target map when a path holds a null bus.
	 */
	private static final String _PID = "physicalid";
	private static final String _LID = "logicalid";
	private static final String _MID = "majorid";
	private static final String _Kind = "kind";
	private static final String _Type = "type";
	private static final String _updatestamp = "updatestamp";
	private final static String _BusinessObject = "businessobject";

	// dictionary object services
	private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
	
	/**
	 * Returns one entry per input, in input order: a LinkRelationInformation when the input has
	 * exactly one path, otherwise null. The flag array must hold three values: index 0 asks for
	 * the combined status and index 1 for the stamp comparison, while index 2 is not read here.
	 */
	@Override
	public List<LinkRelationInformation> getUsagePointTarget(Context context, List<INavBusObject> bulkInputNavBusObject, boolean[] bulkInputRelationStatus) throws CommonWebException, Exception {
		_log.entry(context,bulkInputNavBusObject, bulkInputRelationStatus);
		List<LinkRelationInformation> stepsList = new ArrayList<LinkRelationInformation>();
		// A null argument, an empty list or a flag array whose length is not three is rejected
		// before any query runs.
		if (null == context || null == bulkInputNavBusObject || bulkInputNavBusObject.isEmpty() || null == bulkInputRelationStatus || bulkInputRelationStatus.length != 3) {
			// error
			throw new CommonWebException("I3DxScopeAtUsagePointServiceNavigationItf.getUsagePointTarget : Null or empty input arguments");
		}
		// the input objects must be of kind MfgProductionPlanning
		List<String> inputPID = new ArrayList<String>();
		// Every element must be non-null and of kind MfgProductionPlanning, or the whole call
		// throws. Physical ids are collected in input order so the output can be built index by
		// index.
		for (int i=0 ; i<bulkInputNavBusObject.size(); i++) {
			INavBusObject inputObject = bulkInputNavBusObject.get(i);
			if (null == inputObject) {
				throw new CommonWebException("I3DxScopeAtUsagePointServiceNavigationItf.getUsagePointTarget : null input argument");
			}
			String type = getType(inputObject);
			if (false == _dico.getClass(context, type).isKindOf(context, "MfgProductionPlanning")) {
				throw new CommonWebException("I3DxScopeAtUsagePointServiceNavigationItf.getUsagePointTarget : input argument is not of right type");
			}
			inputPID.add(getPID(inputObject));
		}

		// 1. get the targets pointed through this relation
		Map<String, List<List<Map<String, String>>>> inputMapPIdPathsMap = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, inputPID, _SRUsagePointTarget);
		// construct new map to make the call to services
		Map<String, List<Map<String,String>>> mapPID = new HashMap<String, List<Map<String,String>>>();
		// Only the first path of each pid is passed to bus creation; a pid with a null or empty
		// path list is mapped to an empty list.
		for (String pid : inputMapPIdPathsMap.keySet()) {
			List<List<Map<String, String>>> pathsList = inputMapPIdPathsMap.get(pid);
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			if (null != pathsList && !pathsList.isEmpty()) {
				list = pathsList.get(0);
			}
			mapPID.put(pid, list);
		}
		// 2. instantiate the relation infos bulk
		i3DxPPRBaseNavigationSevices navServices = new i3DxPPRBaseNavigationSevices();
		// Buses are returned per pid and looked up below by the same key.
		Map<String, List<INavBus>> mapPID_NavBusObjectList = navServices.createNavBuses_bulk(context, mapPID);
		
		// 3. build output
		for (int p=0 ; p<inputPID.size(); p ++) {
			List<List<INavBus>> paths = new ArrayList<List<INavBus>>();
			List<Boolean> statusAllPaths = new ArrayList<Boolean>();
			List<Boolean> updateStatusPaths = new ArrayList<Boolean>();
			List<Map<String,String>> relationData = new ArrayList<Map<String,String>>();
			Map<String,Map<String,String>> targetMap = null;
			String key = inputPID.get(p);
			List<List<Map<String, String>>> targetsList = inputMapPIdPathsMap.get(key);
			if (null != targetsList && !targetsList.isEmpty()) {
				// An input with two or more paths gets a null entry, even though buses were
				// already built for its first path.
				if (targetsList.size() == 1) {
					List<INavBus> path = mapPID_NavBusObjectList.get(key);
					paths.add(path);
					// A null element means a bus could not be built. Raw ids are then stored for
					// every position under the key "0_" + m, so the third element of the single
					// path is stored under "0_2".
					if (path.contains(null)) {
						targetMap = new HashMap<String,Map<String,String>>();
						for (int m=0 ; m<path.size(); m++) {
							String pathKEY = "0_" + m;
							Map<String,String> map = new HashMap<String,String>();
							map.put(_PID, inputMapPIdPathsMap.get(key).get(0).get(m).get(_PID));
							map.put(_LID, inputMapPIdPathsMap.get(key).get(0).get(m).get(_LID));
							map.put(_MID, inputMapPIdPathsMap.get(key).get(0).get(m).get(_MID));
							map.put(_Type, inputMapPIdPathsMap.get(key).get(0).get(m).get(_Type));
							targetMap.put(pathKEY, map);
						}						
					}
					// Combines the per-object statuses with AND and stops at the first false. For
					// [true, false, true] it stops after index 1 and gives false; an empty list
					// gives true.
					if (bulkInputRelationStatus[0]) {
						List<Boolean> statusPerObject = navServices.getStatusFromListOfObjects(context, path);
						boolean status = true;
						for (int s=0;s<statusPerObject.size() && status;s++) {
							status &= statusPerObject.get(s);
						}
						statusAllPaths.add(Boolean.valueOf(status));
					}
					if (bulkInputRelationStatus[1]) {
						// Maps each target pid to the proxystamp reported with the query result
						// for that target.
						Map<String,String> proxystampFromMqlTrigger = new HashMap<String,String>();
						List<Map<String,String>> targetsPaths = inputMapPIdPathsMap.get(key).get(0);
						for (int t=0 ; t<targetsPaths.size(); t++) {
							String proxystamp = targetsPaths.get(t).get(_proxystamp);
							proxystampFromMqlTrigger.put(targetsPaths.get(t).get(_PID), proxystamp);
						}					
						List<String> targetPID = new ArrayList<String>();
						boolean failed = false;
						// getPID throws for a null element or one with no Oxid. That sets failed,
						// stops the loop and makes the stamp status false; a null pid is skipped.
						for (int t=0;t<path.size() && !failed;t++) {
							String pid = null;
							try {
								pid = getPID(path.get(t));
							} catch (CommonWebException e) {
								failed = true;
							}
							if (null != pid) {
								targetPID.add(pid);
							}
						}
						if (!failed) {
							Map<String, String> proxystampPerTargetPIDFromDB = new HashMap<String, String>();

						      List<String> relAttrKeys = new ArrayList<String> ();
						      relAttrKeys.add(_updatestamp);
						      // Reads updatestamp for each target pid. The result must line up by
						      // index with targetPID, so a size mismatch throws.
						      List<Map<String, String>> relAttrs = MdNavigationBaseServices.getAttributesFromRelationships(context,
						    		  targetPID, relAttrKeys);

						      if (relAttrs.size() != targetPID.size()) {
						        throw new CommonWebException("[I3DxScopeAtUsagePointServiceNavigationItf.getUsagePointTarget]",
						            "Problem while retrieving updatestamp");
						      }

						      for (int i=0;i<relAttrs.size();i++) {
						        Map<String, String> targetAttrs = relAttrs.get(i);
						        proxystampPerTargetPIDFromDB.put(targetPID.get(i), targetAttrs.get(_updatestamp));
						      }

						      // Check the match between proxystamp returned by MQL and proxystamp from DB

						      Boolean isMatching = true;
						      // Compares the stamp from the query with the stored updatestamp of
						      // each target and stops at the first mismatch.
						      for (int i=0;i < targetPID.size() && isMatching;i++) {
						        String tpid = targetPID.get(i);
						        String proxystampFromDB =  proxystampPerTargetPIDFromDB.get(tpid);
						        if (!proxystampFromMqlTrigger.get(tpid).equals(proxystampFromDB)) {
						        	isMatching = false;
						        }			  			
						      }			  		
						      // statusAllPaths and updateStatusPaths each hold at most one value,
						      // and stay empty when their flag is off.
						      updateStatusPaths.add(isMatching);
						} else {
							updateStatusPaths.add(Boolean.valueOf(false));
						}
					}
					// relationData is always empty here, and targetMap stays null unless the path
					// held a null bus.
					stepsList.add(new LinkRelationInformation(targetMap, paths, statusAllPaths, updateStatusPaths, relationData, _SRUsagePointTarget));
				} else {
					stepsList.add(null);
				}
			} else {
				stepsList.add(null);
			}
		}
		_log.exit(stepsList);
		return stepsList;
	}

	/**
	 * Each path must be non-empty and end in a connection whose target is of kind
	 * DELFmiFunctionPPRServiceCreateReference. One invalid path makes the whole call throw. The
	 * connections of each path become physical ids, and the ids of all paths go into one bulk
	 * query.
	 */
	public List<List<INavBusObject>> getScopeConnectionFromUsagePointTarget(Context context, List<List<INavBusConnection>> bulkUsagePointTargetPaths) throws CommonWebException, Exception {
		List<List<INavBusObject>> implementLinks = null;
		_log.entry(context, bulkUsagePointTargetPaths);
		if (null != context && null != bulkUsagePointTargetPaths && !bulkUsagePointTargetPaths.isEmpty()) {
			int nbPaths = bulkUsagePointTargetPaths.size();
			List<List<String>> bulkInputPIDS = new ArrayList<List<String>>(nbPaths);
			for (int i=0;i <nbPaths; i++) {
				List<INavBusConnection> source = bulkUsagePointTargetPaths.get(i);
				if (null == source || source.isEmpty() || true != private_checkOccurrenceType (context,source,"DELFmiFunctionPPRServiceCreateReference"))
				{
					throw new CommonWebException(CommonWebException.badInput_ErrorCode, "I3DxScopeAtUsagePointServiceNavigationItf.getScopeConnectionFromUsagePointTarget null input args");
				}
				List<String> inputObjectAsPidsList = new ArrayList<String>(source.size());
				for (INavBusConnection connection : source) {
					inputObjectAsPidsList.add(getPID(connection));
				}
				bulkInputPIDS.add(inputObjectAsPidsList);
			}
			if (!bulkInputPIDS.isEmpty()) {
				// The string "448" and the flag are passed to the template unchanged. The result
				// has one list per input path, and each list is converted separately.
				List<List<Map<String, Object>>> bulkPidsResult = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context, bulkInputPIDS, "448", true);
				// build implement links
				implementLinks = convertListToNavBOsList(context, bulkPidsResult);
			}
		}
		else
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented null input args");
		}
		_log.exit(implementLinks);
		return implementLinks;
	}

	/**
	 * checks the type of the last object of the path
	 * @param source : the path
	 * @param parent : the parent type
	 * @return true if the type of last object of the path is matching the expected parent
	 * @throws CommonWebException
	 */
	protected boolean private_checkOccurrenceType(
			Context context,
			List<INavBusConnection> source,
			String parent
			) throws CommonWebException , Exception
	{
		// Only the target of the last connection is examined. A null source, an empty parent, an
		// empty list, a null last connection or a null target all give false.
		boolean output = false;
		int size = (null != source) ? source.size() : 0;
		if((null != source) && (parent.length() > 0)&& (size > 0))
		{
			INavBusConnection connection = source.get(size-1);
			if (null != connection)
			{
				INavBusObject obj = connection.getTo();
				if (null != obj)
				{
					// The target is cast straight to IOxIdentifiable, with no instanceof check as
					// in getOxid.
					Oxid toOxid = ((IOxIdentifiable)obj).getOxid();
					if (true == _dicoServices.isKindOf(context, toOxid.getType(), parent) )
					{
						output = true;
					}
				}
			}
		}
		return output;
	}

	/**
	 * Converts each list of attribute maps into a list of navigation business objects.
	 * @throws Exception
	 */
	private List<List<INavBusObject>> convertListToNavBOsList (Context context, List<List<Map<String, Object>>> usagePointTargets) throws Exception{
		// Returns null for null or empty input. Null inner lists and null creation results are
		// skipped, so the output can be shorter than the input and its indices may not line up
		// with the input paths.
		List<List<INavBusObject>> implLnkNavBOs_LFinal = null;
		if (null!=usagePointTargets && usagePointTargets.size()>0) {
			implLnkNavBOs_LFinal = new ArrayList<List<INavBusObject>>();
			for (int iLenImplLnks=0; iLenImplLnks <usagePointTargets.size() ; iLenImplLnks++) {
				List<Map<String, Object>> implLns_Final = usagePointTargets.get(iLenImplLnks);
				if (null!=implLns_Final) {
					i3DxPPRBaseNavigationSevices navServices = new i3DxPPRBaseNavigationSevices();
					List<INavBusObject> LUsagePointsList = navServices.createNavBusObjects(context, implLns_Final);
					if (LUsagePointsList!=null) {
						implLnkNavBOs_LFinal.add(LUsagePointsList);
					}
				}			
			}
		}
		return implLnkNavBOs_LFinal;
	}
	
	/**
	 * Throws through getOxid when the object has no Oxid, so it never returns a value for such an
	 * object.
	 */
	protected static String getType(INavBus object) throws CommonWebException {
		Oxid oxid = getOxid(object);
		return oxid.getType();
	}
	
	protected static Oxid getOxid(INavBus object) throws CommonWebException {
		Oxid oxid = null;
		// A null object, an object that is not IOxIdentifiable and a null Oxid all lead to the
		// same exception, so callers never get a null Oxid.
		if (null != object && object instanceof IOxIdentifiable) {
			IOxIdentifiable identifiable = (IOxIdentifiable)object;
			oxid = identifiable.getOxid(); 
		}
		if (null == oxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return oxid;
	}

	/**
	 * The physical id is the key used in every bulk query and result map above.
	 */
	private String getPID(INavBus object) throws CommonWebException {
		Oxid oxid = getOxid(object);
		return oxid.getPhysicalid();
	}

}
