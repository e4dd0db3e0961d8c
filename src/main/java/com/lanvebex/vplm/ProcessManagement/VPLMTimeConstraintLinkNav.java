package com.lanvebex.vplm.ProcessManagement;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTimeConstraintLinkNav;
import com.lanvebex.vplm.ProcessManagementItf.services.links.OperationProductFlowInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Navigation services on time constraint connections (DELLmiTimeConstraintCnx). They follow the
 * constrained and constraining relations, list the connections aggregated under their owners, and
 * read sequencing mode and category extensions. Apart from the logger and shared dictionary
 * services, the class holds no state.
 */
public class VPLMTimeConstraintLinkNav implements IVPLMTimeConstraintLinkNav
{
	private final XLogger                   _log                          = XLoggerFactory.getXLogger(getClass());
	// ----------------------------------------------------------------------------
	// Basic listing
	// ----------------------------------------------------------------------------
	// Dico + constants
	// ----------------------------------------------------------------------------
	private final static IPLMDictionaryPublicItf _dico                      = new IPLMDictionaryPublicFactory().getDictionary();
	private final static String                  _typeCnxTC                 = "DELLmiTimeConstraintCnx";
	/**
	 * Relation names used as navigation paths. The same value also tags each
	 * LinkRelationInformation with the side it describes.
	 */
	private final static String                  _SRConstraining            = "SemanticRelation|DEL_LinkToConstrainingObjectReference";
	private final static String                  _SRConstrained             = "SemanticRelation|DEL_LinkToConstrainedObjectReference";
	private final static String                  _addrRefMap                = "businessobject";                                          //$NON-NLS-1$
	private final static String                  _PID                       = "physicalid";                                              //$NON-NLS-1$
	private final static String                  _Kind                      = "kind";                                                    //$NON-NLS-1$
	private final static String                  _Type                      = "type";                                                    //$NON-NLS-1$
	private final static String                  _Name                      = "name";                                                    //$NON-NLS-1$
	private final static String                  _updatestamp               = "updatestamp";                                             //$NON-NLS-1$
	private final static String                  _proxystamp                = "proxystamp";                                              //$NON-NLS-1$
	/**
	 * Owner relation followed to find the time constraint connections aggregated under an object.
	 */
	private final static String                  _RelPLMConnection_Owner    = "VPLMrel/PLMConnection/V_Owner";
	private final static String                  _connection                = "connection";                                              //$NON-NLS-1$
	private final static IKweDictionary          _kweDico                   = KweInterfacesServices.getKweDictionary();
	private final static MdDictionaryServices    _dicoServices              = MdDictionaryServices.getDictionaryServices();

	/**
	 * @param i_Context
	 *            User session {@link Context}
	 * @param ListOfConnection
	 *            List of {@link INavBusObject} SubClass of DELLmiTimeConstraintCnx to query. Arg not null expected
	 * @param i_ChecksToPerform
	 *            booleans array to indicate which checks to perform on retrieved values: IsStatusSolved, UpToDate
	 * @return List<LinkRelationInformation> one instance per input connection, null when the connection has no or
	 *         several constrained paths. Each instance holds: Pumap: the response maps per entry id where no object
	 *         could be built; Pobj: the list of INavBus of pointed objects; Pstatus: the list of booleans, True means
	 *         object status must be considered as Solved; Pupstamp: True means proxy and up to date stamps are equal
	 *         (meaning that nothing changed since the time when the proxy has been replicated)
	 * @throws CommonWebException
	 *             on null, empty or wrongly typed input, or when updatestamps cannot be retrieved
	 * @throws Exception
	 *             for other kind of troubles
	 */
	public List<LinkRelationInformation> getConstrainedFromListOfConnection(Context i_Context, List<INavBusObject> ListOfConnection, boolean[] i_ChecksToPerform) throws CommonWebException, Exception
	{
		_log.entry(i_Context, ListOfConnection, i_ChecksToPerform);
		List<LinkRelationInformation> returnValue = new ArrayList<LinkRelationInformation>();
		// i_ChecksToPerform must have exactly two entries: index 0 requests the solved status and
		// index 1 the up-to-date comparison. Any failed precondition falls through to the
		// exception at the end of the method.
		if ((null != i_Context) && (null != ListOfConnection) && (!ListOfConnection.isEmpty()) && (null != i_ChecksToPerform) && (2 == i_ChecksToPerform.length))
		{
			// ----------------------------------------------------------------------------
			// List of connection to query (ListOfConnection) is converted into "AddrRef" (array of 1
			// entry) pid(s)
			List<String> PhysicalIds = new ArrayList<String>();
			// Every entry must be non-null and a kind of DELLmiTimeConstraintCnx. The first bad
			// entry aborts the whole call before any query is made.
			for (int iCnx = 0; iCnx < ListOfConnection.size(); iCnx++)
			{
				INavBusObject queried = ListOfConnection.get(iCnx);
				if (null != queried)
				{
					String currType = getType(queried);
					// ----------------------------------------------------------------------------
					// Managing potential limitation in received INavBusObjects content
					// ----------------------------------------------------------------------------
					final IPLMDictionaryPublicClassItf queriedTC = _dico.getClass(i_Context, currType);
					if (queriedTC.isKindOf(i_Context, _typeCnxTC))
					{
						// ----------------------------------------------------------------------------
						// Building aggregation (query to pend): id of pointing b.o. , type of link
						// ----------------------------------------------------------------------------
						PhysicalIds.add(getPID(queried));
					}
					else
					{
						throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainedFromListOfConnection : input argument is not of right type");
					}
				}
				else
				{
					throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainedFromListOfConnection : null input argument");
				}
			}
			// ----------------------------------------------------------------------------
			final Map<String, List<List<Map<String, Object>>>> pointedMap = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(i_Context, PhysicalIds, _SRConstrained);
			// ----------------------------------------------------------------------------
			// Now grant only one link
			// ----------------------------------------------------------------------------
			Map<String, List<Map<String, Object>>> neoMap = new HashMap<String, List<Map<String, Object>>>();
			Set<String> pids = pointedMap.keySet();
			for (String p : pids)
			{
				// Only the first path of each connection is kept for the bulk build. Connections
				// with several paths are reported as null further down, so their extra paths are
				// never used.
				if (!pointedMap.get(p).isEmpty())
				{
					neoMap.put(p, pointedMap.get(p).get(0));
				}
			}
			// ----------------------------------------------------------------------------
			// Reshape result in order as the APIs that follow has been designed
			// ----------------------------------------------------------------------------
			// Retrieval of related objects: bulky
			i3DxPPRBaseNavigationSevices buildOnAggregation = new i3DxPPRBaseNavigationSevices();
			// Builds every pointed object in one bulk call instead of one query per connection.
			// The result is keyed by the same connection physical ids as pointedMap.
			Map<String, List<INavBus>> Pobjmap = buildOnAggregation.createNavBuses_bulk(i_Context, neoMap);
			// Results follow the input order, one entry per input connection, so callers can pair
			// them by index. A repeated connection gives a repeated entry.
			for (int i = 0; i < PhysicalIds.size(); i++)
			{
				// ----------------------------------------------------------------------------
				// iteration of list of inputs i_ListOfNavBusCnx
				// ----------------------------------------------------------------------------
				List<List<INavBus>> Pobj = new ArrayList<List<INavBus>>(); // default empty array of list
				List<Boolean> Pstatus = new ArrayList<Boolean>(); // default empty array
				List<Boolean> Pupstamp = new ArrayList<Boolean>(); // default empty array
				// This raw list is never filled and is passed on empty.
				ArrayList PfirstCnx = new ArrayList(); // first connections: left empty
				Map<String, Map<String, Object>> Pumap = new HashMap<String, Map<String, Object>>();
				// ----------------------------------------------------------------------------
				// From pointedMap, list of array of 1 single Pobjmap entry which is a list of maps will be extracted
				// A failed request conversion: retrieve the sub map ...
				// ----------------------------------------------------------------------------
				String currPid = PhysicalIds.get(i);
				List<List<Map<String, Object>>> sublistInResponse = pointedMap.get(currPid);
				if (sublistInResponse.size() > 0)
				{
					// ----------------------------------------------------------------------------
					// If only one entry inside, then retrieve and handle it
					// ---------------------------------------------------------------------------
					if (sublistInResponse.size() == 1)
					{
						// ----------------------------------------------------------------------------
						// This sub map has been requested for only ONE link: this link is indexed at 0
						// ----------------------------------------------------------------------------
						List<INavBus> sublistBuildedDb = Pobjmap.get(currPid);
						Pobj.add(sublistBuildedDb); // TODO: is it possible that NULLs remains ?
						// ----------------------------------------------------------------------------
						// Management of eventual missing data related to the response de-structuration
						// ----------------------------------------------------------------------------
						for (int j = 0; j < sublistBuildedDb.size(); j++)
						{
							if (null == (sublistBuildedDb.get(j)))
							{
								// The key is "<path index>_<element index>", and the path index is
								// always 0 here. For example, an unbuilt third element gives
								// "0_2", mapped to sublistInResponse.get(0).get(2). This relies on
								// the built list having the same order and length as the response
								// path.
								Pumap.put("0" + "_" + j, sublistInResponse.get(0).get(j));
							}
						}
						// ----------------------------------------------------------------------------
						// Attempt to perform links status retrieval
						// ----------------------------------------------------------------------------
						if (i_ChecksToPerform[0])
						{
							// This replaces the empty default, so Pstatus is empty whenever the
							// status check is not requested.
							Pstatus = buildOnAggregation.getStatusFromListOfObjects(i_Context, sublistBuildedDb);
						}
						// ----------------------------------------------------------------------------
						// Attempt to perform uptodateness
						// ----------------------------------------------------------------------------
						if (i_ChecksToPerform[1])
						{
							// ----------------------------------------------------------------------------
							// Building PID (of related elements) => proxystamp
							// STEP 1 : build map from physicalId to proxystamp
							// ----------------------------------------------------------------------------
							Map<String, String> tmppubmap = new HashMap<String, String>();
							List<Map<String, Object>> sublistbBuildedInput = sublistInResponse.get(0);
							for (int j = 0; j < sublistbBuildedInput.size(); j++)
							{
								Map<String, Object> a_ConnectedMap = sublistbBuildedInput.get(j);
								String local_Proxystamp = (String) a_ConnectedMap.get(_proxystamp);
								String pid = (String) a_ConnectedMap.get(_PID);
								// If a physical id repeats, the last proxystamp read is kept.
								tmppubmap.put(pid, local_Proxystamp);
							}
							// ----------------------------------------------------------------------------
							// STEP 2 : updatestamp request
							// ----------------------------------------------------------------------------
							// STEP 2.1 : list of involved links
							// ----------------------------------------------------------------------------
							List<String> relpids = new ArrayList<String>();
							for (int j = 0; j < sublistBuildedDb.size(); j++)
							{
								// getPID throws CommonWebException on a null entry. With the
								// up-to-date check, a path holding an unbuilt object therefore
								// ends in an exception rather than a Pumap entry.
								relpids.add(getPID(sublistBuildedDb.get(j)));
							}
							// ----------------------------------------------------------------------------
							// STEP 2.2 : launch request - we are only interested by updatestamp
							// ----------------------------------------------------------------------------
							Map<String, String> updatestampmap = new HashMap<String, String>();
							List<String> currAttrs = new ArrayList<String>();
							currAttrs.add(_updatestamp);
							List<Map<String, Object>> updtsOnAllObj = MdNavigationBaseServices.getAttributesFromRelationships(i_Context, relpids, currAttrs);
							// One attribute record is required per relationship id. Any other
							// count aborts the whole call, not just this connection.
							if (updtsOnAllObj.size() != relpids.size())
							{
								throw new CommonWebException("[IVPLMTimeConstraintLinkNav.getConstrainedFromListOfConnection]", "Problem while retrieving updatestamp");
							}
							for (int j = 0; j < updtsOnAllObj.size(); j++)
							{
								Map<String, Object> currPairPidValue = updtsOnAllObj.get(j);
								// If a physical id repeats, the last updatestamp read is kept.
								updatestampmap.put((String) currPairPidValue.get(_PID), (String) currPairPidValue.get(_updatestamp));
							}
							// STEP 2.3: comparison between proxystamp and updatestamp
							Boolean uptodate = true;
							// The loop stops at the first differing pair, so one stale link makes
							// the whole path not up to date.
							for (int j = 0; (j < relpids.size()) && uptodate; j++)
							{
								String cp = relpids.get(j);
								String up = updatestampmap.get(cp);
								String pr = tmppubmap.get(cp);
								// ----------------------------------------------------------------------------
								// A missing updatestamp or proxystamp is assumed up to date
								// ----------------------------------------------------------------------------
								if ((null != up) && (null != pr) && !(up.equals(pr)))
								{
									uptodate = false;
								}
							}
							// A single value stands for the whole path. The list stays empty when
							// the up-to-date check is not requested.
							Pupstamp.add(uptodate);
						}
						// Pobj holds exactly one list, the single path. _SRConstrained tags the
						// result with the relation it was navigated through.
						returnValue.add(new LinkRelationInformation(Pumap, Pobj, Pstatus, Pupstamp, PfirstCnx, _SRConstrained));
					}
					else
					{
						// A null entry still keeps the output aligned with the input by index.
						returnValue.add(null); // multi-connection on a link : NOT TAKEN into account
					}
				}
				else
				{
					// A null entry still keeps the output aligned with the input by index.
					returnValue.add(null); // NO constrain: not stored within output
				}
			}
			_log.exit(returnValue);
			return returnValue;
		}
		throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainedFromListOfConnection : Null or empty input arguments");
	}

	/**
	 * @param i_Context
	 *            {@link Context}
	 * @param ListOfConnection
	 *            List of {@link INavBusObject} SubClass of DELLmiTimeConstraintCnx to query. Arg not null expected
	 * @param i_ChecksToPerform
	 *            booleans array to indicate which checks to perform on retrieved values: IsStatusSolved, UpToDate
	 * @return one LinkRelationInformation per input connection, null when the connection has no or several
	 *         constraining paths
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<LinkRelationInformation> getConstrainingFromListOfConnection(Context i_Context, List<INavBusObject> ListOfConnection, boolean[] i_ChecksToPerform) throws CommonWebException, Exception
	{
		_log.entry(i_Context, ListOfConnection, i_ChecksToPerform);
		List<LinkRelationInformation> returnValue = new ArrayList<LinkRelationInformation>();
		// Same preconditions as getConstrainedFromListOfConnection: exactly two check flags, index
		// 0 for solved status and index 1 for up-to-date.
		if ((null != i_Context) && (null != ListOfConnection) && (!ListOfConnection.isEmpty()) && (null != i_ChecksToPerform) && (2 == i_ChecksToPerform.length))
		{
			// ----------------------------------------------------------------------------
			// List of connection to query (ListOfConnection) is converted into "AddrRef" (array of 1
			// entry) pid(s)
			// _ TODO : Ids are UNIQUE ?
			// _ Safety check on type
			// ----------------------------------------------------------------------------
			List<String> PhysicalIds = new ArrayList<String>();
			// Every entry must be non-null and a kind of DELLmiTimeConstraintCnx, otherwise the
			// whole call aborts.
			for (int iCnx = 0; iCnx < ListOfConnection.size(); iCnx++)
			{
				INavBusObject queried = ListOfConnection.get(iCnx);
				if (null != queried)
				{
					String currType = getType(queried);
					// ----------------------------------------------------------------------------
					// Managing potential limitation in received INavBusObjects content
					// ----------------------------------------------------------------------------
					final IPLMDictionaryPublicClassItf queriedTC = _dico.getClass(i_Context, currType);
					if (queriedTC.isKindOf(i_Context, _typeCnxTC))
					{
						// ----------------------------------------------------------------------------
						// Building aggregation (query to pend): id of pointing b.o. , type of link
						// ----------------------------------------------------------------------------
						PhysicalIds.add(getPID(queried));
					}
					else
					{
						throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainingFromListOfConnection : input argument is not of right type");
					}
				}
				else
				{
					throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainingFromListOfConnection : null input argument");
				}
			}
			// ----------------------------------------------------------------------------
			// Processing input array of physical ids: an empty list of paths or several paths for a
			// connection give a null entry in the output
			// ----------------------------------------------------------------------------
			final Map<String, List<List<Map<String, Object>>>> pointedMap = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(i_Context, PhysicalIds, _SRConstraining);
			// ----------------------------------------------------------------------------
			// Now grant only one link
			// ----------------------------------------------------------------------------
			Map<String, List<Map<String, Object>>> neoMap = new HashMap<String, List<Map<String, Object>>>();
			Set<String> pids = pointedMap.keySet();
			for (String p : pids)
			{
				// Only the first path is built; connections with several paths get a null entry
				// below.
				if (!pointedMap.get(p).isEmpty())
				{
					neoMap.put(p, pointedMap.get(p).get(0));
				}
			}
			// ----------------------------------------------------------------------------
			// Reshape result in order as the APIs that follow has been designed
			// ----------------------------------------------------------------------------
			// Retrieval of related objects: bulky
			i3DxPPRBaseNavigationSevices buildOnAggregation = new i3DxPPRBaseNavigationSevices();
			Map<String, List<INavBus>> Pobjmap = buildOnAggregation.createNavBuses_bulk(i_Context, neoMap);
			// Output follows input order, one entry per connection, with null for no path or
			// several paths.
			for (int i = 0; i < PhysicalIds.size(); i++)
			{
				// ----------------------------------------------------------------------------
				// iteration of list of inputs i_ListOfNavBusCnx
				// ----------------------------------------------------------------------------
				List<List<INavBus>> Pobj = new ArrayList<List<INavBus>>(); // default empty array of list
				List<Boolean> Pstatus = new ArrayList<Boolean>(); // default empty array
				List<Boolean> Pupstamp = new ArrayList<Boolean>(); // default empty array
				ArrayList PfirstCnx = new ArrayList(); // first connections: left empty
				Map<String, Map<String, Object>> Pumap = new HashMap<String, Map<String, Object>>();
				String currPid = PhysicalIds.get(i);
				List<List<Map<String, Object>>> sublistInResponse = pointedMap.get(currPid);
				if (sublistInResponse.size() > 0)
				{
					// ----------------------------------------------------------------------------
					// If only one entry inside, then retrieve and handle it
					// ---------------------------------------------------------------------------
					if (sublistInResponse.size() == 1)
					{
						// ----------------------------------------------------------------------------
						// This sub map has been requested for only ONE link: this link is indexed at 0
						// ----------------------------------------------------------------------------
						List<INavBus> sublistBuildedDb = Pobjmap.get(currPid);
						Pobj.add(sublistBuildedDb); // TODO: is it possible that NULLs remains ?
						// ----------------------------------------------------------------------------
						// Management of eventual missing data related to the response de-structuration
						// ----------------------------------------------------------------------------
						for (int j = 0; j < sublistBuildedDb.size(); j++)
						{
							if (null == (sublistBuildedDb.get(j)))
							{
								// The key is "0_<element index>", mapping to the raw response
								// record of an element that could not be built.
								Pumap.put("0" + "_" + j, sublistInResponse.get(0).get(j));
							}
						}
						// ----------------------------------------------------------------------------
						// Attempt to perform links status retrieval
						// ----------------------------------------------------------------------------
						if (i_ChecksToPerform[0])
						{
							Pstatus = buildOnAggregation.getStatusFromListOfObjects(i_Context, sublistBuildedDb);
						}
						// ----------------------------------------------------------------------------
						// Attempt to perform uptodateness
						// ----------------------------------------------------------------------------
						if (i_ChecksToPerform[1])
						{
							// ----------------------------------------------------------------------------
							// Building PID (of related elements) => proxystamp
							// STEP 1 : build map from physicalId to proxystamp
							// ----------------------------------------------------------------------------
							Map<String, String> tmppubmap = new HashMap<String, String>();
							List<Map<String, Object>> sublistbBuildedInput = sublistInResponse.get(0);
							for (int j = 0; j < sublistbBuildedInput.size(); j++)
							{
								Map<String, Object> a_ConnectedMap = sublistbBuildedInput.get(j);
								String local_Proxystamp = (String) a_ConnectedMap.get(_proxystamp);
								String pid = (String) a_ConnectedMap.get(_PID);
								tmppubmap.put(pid, local_Proxystamp);
							}
							// ----------------------------------------------------------------------------
							// STEP 2 : updatestamp request
							// ----------------------------------------------------------------------------
							// STEP 2.1 : list of involved links
							// ----------------------------------------------------------------------------
							List<String> relpids = new ArrayList<String>();
							for (int j = 0; j < sublistBuildedDb.size(); j++)
							{
								// getPID throws on a null entry, so an unbuilt object on the path
								// aborts the up-to-date check.
								relpids.add(getPID(sublistBuildedDb.get(j)));
							}
							// ----------------------------------------------------------------------------
							// STEP 2.2 : launch request - we are only interested by updatestamp
							// ----------------------------------------------------------------------------
							Map<String, String> updatestampmap = new HashMap<String, String>();
							List<String> currAttrs = new ArrayList<String>();
							currAttrs.add(_updatestamp);
							// A count differing from relpids aborts the whole call.
							List<Map<String, Object>> updtsOnAllObj = MdNavigationBaseServices.getAttributesFromRelationships(i_Context, relpids, currAttrs);
							if (updtsOnAllObj.size() != relpids.size())
							{
								throw new CommonWebException("[IVPLMTimeConstraintLinkNav.getConstrainingFromListOfConnection]", "Problem while retrieving updatestamp");
							}
							for (int j = 0; j < updtsOnAllObj.size(); j++)
							{
								Map<String, Object> currPairPidValue = updtsOnAllObj.get(j);
								updatestampmap.put((String) currPairPidValue.get(_PID), (String) currPairPidValue.get(_updatestamp));
							}
							// ----------------------------------------------------------------------------
							// STEP 2.3: comparison between proxystamp and updatestamp
							// ----------------------------------------------------------------------------
							Boolean uptodate = true;
							// The loop stops at the first stale link; a missing stamp on either
							// side counts as up to date.
							for (int j = 0; (j < relpids.size()) && uptodate; j++)
							{
								String cp = relpids.get(j);
								String up = updatestampmap.get(cp);
								String pr = tmppubmap.get(cp);
								// ----------------------------------------------------------------------------
								// A missing updatestamp or proxystamp is assumed up to date
								// ----------------------------------------------------------------------------
								if ((null != up) && (null != pr) && !(up.equals(pr)))
								{
									uptodate = false;
								}
							}
							Pupstamp.add(uptodate);
						}
						// _SRConstraining tags the result as the constraining side.
						returnValue.add(new LinkRelationInformation(Pumap, Pobj, Pstatus, Pupstamp, PfirstCnx, _SRConstraining));
					}
					else
					{
						returnValue.add(null); // multi-connection on a link : NOT TAKEN into account
					}
				}
				else
				{
					returnValue.add(null); // NO constrain: not stored within output
				}
			}
			_log.exit(returnValue);
			return returnValue;
		}
		throw new CommonWebException("IVPLMTimeConstraintLinkNav.getConstrainingFromListOfConnection : Null or empty input arguments");
	}

	/**
	 * Retrieves, for each input object, the time constraint connections (SubClass of DELLmiTimeConstraintCnx) it owns
	 * through V_Owner links. Records of kind 'connection' are left out.
	 * 
	 * @param i_Context
	 * @param i_ActualGSO
	 *            Array not null expected
	 * @return one group of connections per input object with a non-null response; a null group for an empty response
	 */
	public List<List<INavBusObject>> getAllAggregatedTimeConstraintConnections(Context i_Context, List<INavBusObject> i_ActualGSO) throws CommonWebException, Exception
	{
		List<List<INavBusObject>> listOfGroupedQueries = new ArrayList<List<INavBusObject>>();
		_log.entry(i_Context, i_ActualGSO);
		if ((null != i_Context) && (null != i_ActualGSO) && (!i_ActualGSO.isEmpty()))
		{
			final List<String> attributeNames = new ArrayList<String>();
			attributeNames.add(_PID);
			attributeNames.add(_Kind);
			attributeNames.add(_Type);
			attributeNames.add(_Name);
			// ----------------------------------------------------------------------------
			// List of ids to query (_AddrRef ) and built on (Pings)
			// ----------------------------------------------------------------------------
			final List<String> Pings = new ArrayList<String>();
			for (int i = 0; i < i_ActualGSO.size(); i++)
			{
				// getPID throws on a null entry, so a null object aborts the whole call.
				Pings.add(getPID(i_ActualGSO.get(i)));
			}
			// ----------------------------------------------------------------------------
			// List of Connections of ActualGSO elements. Output is as follows:
			// List of BO ids
			// -> for each entry in List, it will be list of links and their properties
			// -> for each entry in List, Maps of properties of the matching link
			// ----------------------------------------------------------------------------
			List<List<Map<String, Object>>> Pmap = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(i_Context, Pings, _RelPLMConnection_Owner, _typeCnxTC, attributeNames);
			// ----------------------------------------------------------------------------
			// Filtering links based on actual info related to, in the map:
			// ----------------------------------------------------------------------------
			for (int iObj = 0; iObj < Pmap.size(); iObj++) // iteration of list of map, per object id
			{
				List<Map<String, Object>> mysublistresp = Pmap.get(iObj);
				// A null response adds no group at all, so the output then has fewer groups than
				// Pmap and is no longer aligned with it by index. An empty response adds a null
				// group instead.
				if (null != mysublistresp) // no matching link then null
				{
					final int maxscn = mysublistresp.size();
					if (maxscn > 0)
					{
						List<Map<String, Object>> mysublist = null;
						// Removing content that is related to 'Connection' kind objects
						for (int iCnx = 0; iCnx < maxscn; iCnx++)
						{
							final Map<String, Object> currCnxrecord = mysublistresp.get(iCnx);
							if (null != currCnxrecord)
							{
								final String currKind = (String) currCnxrecord.get(_Kind);
								// Keeps only records whose kind is non-empty and other than
								// "connection". Records with a null or empty kind are dropped as
								// well.
								if ((null != currKind) && (!currKind.isEmpty()) && !currKind.equals(_connection))
								{
									// The sublist is created on first use, so it is still null
									// when every record was filtered out.
									if (null == mysublist)
									{
										mysublist = new ArrayList<Map<String, Object>>();
									}
									mysublist.add(currCnxrecord);
								}
							}
						}
						// ----------------------------------------------------------------------------
						// Dressing a result where the link are converted back into INavBusCnx
						// ----------------------------------------------------------------------------
						final i3DxPPRBaseNavigationSevices aggregNavServices = new i3DxPPRBaseNavigationSevices();
						List<INavBusObject> bufferedGroup = aggregNavServices.createNavBusObjects(i_Context, mysublist);
						// Adds one group per object with at least one record. createNavBusObjects
						// receives a null sublist when every record was filtered out.
						listOfGroupedQueries.add(bufferedGroup);
					}
					else
					// null result
					{
						listOfGroupedQueries.add(null);
					}
				}
			}
		}
		else
		{
			// Thrown with the bad input error code when the context or list is null or the list is
			// empty.
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IVPLMTimeConstraintLinkNav.getAllAggregatedTimeConstraintConnections null input args");
		}
		_log.exit(listOfGroupedQueries);
		return listOfGroupedQueries;
	}

	// ----------------------------------------------------------------------------
	// IB TOOLS
	// ----------------------------------------------------------------------------
	/**
	 * @param i_NavBusObject
	 * @return the Oxid of the object
	 * @throws CommonWebException
	 */
	private Oxid getOxid(final INavBus i_NavBusObject) throws CommonWebException
	{
		// This never returns null. A null input, an object that is not IOxIdentifiable, or a null
		// Oxid all throw CommonWebException.
		Oxid returnValue = null;
		if (null != i_NavBusObject)
		{
			if (i_NavBusObject instanceof IOxIdentifiable)
			{
				IOxIdentifiable buff = (IOxIdentifiable) i_NavBusObject;
				returnValue = buff.getOxid();
			}
		}
		if (null == returnValue)
		{
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return returnValue;
	}

	/**
	 * @param i_NavBusObject
	 * @return the retrieved PID of the object
	 * @throws CommonWebException
	 */
	private String getPID(final INavBus i_NavBusObject) throws CommonWebException
	{
		// This throws rather than returning null, because getOxid never yields null.
		return getOxid(i_NavBusObject).getId();
	}

	/**
	 * @param i_NavBusObject
	 * @return the retrieved type of the object
	 * @throws CommonWebException
	 */
	private String getType(final INavBus i_NavBusObject) throws CommonWebException
	{
		// This throws rather than returning null, because getOxid never yields null.
		return getOxid(i_NavBusObject).getType();
	}

	/**
	 * @param i_Context
	 * @param listToReparent
	 *            connections to re-parent; with fewer than 2 entries the result is empty
	 * @return the product flow information of the connections to re-parent
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<OperationProductFlowInfos> getProductFlowInfosForReparent(Context i_Context, List<INavBusConnection> listToReparent) throws CommonWebException, Exception
	{
		List<OperationProductFlowInfos> returnValue = new ArrayList<OperationProductFlowInfos>();
		// With no connection or only one, an empty list is returned. Null entries are skipped.
		if ((null != listToReparent) && (listToReparent.size() >= 2)) // if none or only 1, no need to re-parent it ...
		{
			Map<String, List<String>> reMap_FromId_Initioalcnxs = new HashMap<String, List<String>>();
			Map<String, INavBusObject> reMap_FromId_INavBus = new HashMap<String, INavBusObject>();
			List<INavBusObject> neoListOf_From_To_Reparent = new ArrayList<INavBusObject>();
			final int initialListSize = listToReparent.size();
			for (int i = 0; i < initialListSize; i++)
			{
				INavBusConnection item = listToReparent.get(i);
				if (null != item)
				{
					// Each connection must implement IOxIdentifiable; otherwise the cast throws
					// ClassCastException.
					final Oxid oxid = ((IOxIdentifiable) item).getOxid();
					String type = oxid.getType();
					String pid = oxid.getId();
					// Only connections whose type is a kind of DELLmiOperationPPRInstance are
					// grouped; all others are ignored.
					if (_kweDico.findType(i_Context, type).isaKindOf("DELLmiOperationPPRInstance"))
					{
						final INavBusObject from = item.getFrom();
						if (null != from)
						{
							final String frompid = ((IOxIdentifiable) from).getOxid().getId();
							if ((null != frompid) && !frompid.isEmpty())
							{
								// Connection ids are grouped by the physical id of their From
								// object. Each distinct From object is listed once, in first-seen
								// order, so the list and the map have the same size. For example,
								// c1 and c2 from F1 and c3 from F2 give {F1:[c1,c2], F2:[c3]} and
								// the list [F1, F2].
								if (!reMap_FromId_Initioalcnxs.containsKey(frompid))
								{
									List<String> buff = new ArrayList<String>();
									buff.add(pid);
									reMap_FromId_Initioalcnxs.put(frompid, buff);
									reMap_FromId_INavBus.put(frompid, from);
									neoListOf_From_To_Reparent.add(from);
								}
								else
								{
									List<String> buff = reMap_FromId_Initioalcnxs.get(frompid);
									buff.add(pid);
								}
							}
						}
					}
				}
			}
			// ----------------------------------------------------------------------------
			// 2) Product flow connections aggregated under each From object
			// ----------------------------------------------------------------------------
			List<List<INavBusObject>> mynproxies_fromProfOp = getAllAggregatedProductFlowConnections(i_Context, neoListOf_From_To_Reparent);
			final int creatorsStepListSz = neoListOf_From_To_Reparent.size();
			final int proxiesGrpStepListBaseOnCrtSize = mynproxies_fromProfOp.size();
			final int reMap_FromId_InitioalcnxsSize = reMap_FromId_Initioalcnxs.size();
			// The aggregation returns one group per From object, including an empty group for a
			// null one, so all three sizes match in the normal case. A mismatch means groups can
			// no longer be paired with From objects by index, and it is reported as an internal
			// error. With no eligible connection all three sizes are 0 and the result stays empty.
			if ((creatorsStepListSz == reMap_FromId_InitioalcnxsSize) && (creatorsStepListSz == proxiesGrpStepListBaseOnCrtSize))
			{
				for (int i = 0; i < creatorsStepListSz; i++)
				{
					INavBusObject toprocess = neoListOf_From_To_Reparent.get(i);
					List<INavBusObject> myNproxies = mynproxies_fromProfOp.get(i);
					// A From object without such connections produces no result.
					if ((null != toprocess) && (null != myNproxies) && !myNproxies.isEmpty())
					{
						// initial connections of the current From object
						final List<String> oFpids = reMap_FromId_Initioalcnxs.get(((IOxIdentifiable) toprocess).getOxid().getId());
						// ----------------------------------------------------------------------------
						// STEP 3: for each proxy, call getConstrainingFromListOfConnection with the
						// IS_SOLVED status check only
						// ----------------------------------------------------------------------------
						List<INavBusObject> dmdNeoGrp = new ArrayList<INavBusObject>(myNproxies); // bkp dest proxies
						IAttributesAccess q_AttSvc = BrowseServicesProvider.getAttributesAccessServices();
						Map<INavBusObject, List<IPLMDictionaryPublicInterfaceItf>> allprofs_dest_proxies_itf = q_AttSvc.getAssociatedInterfaces_bulk(i_Context, dmdNeoGrp);
						Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> allprofs_dest_proxies_atts = q_AttSvc.getAllPublicAttributes_bulk(i_Context, dmdNeoGrp);
						// note: performing group of queries for all mynproxies
						List<INavBusObject> aoptlaps_dest_proxy = new ArrayList<INavBusObject>();
						ArrayList<List<INavBusConnection>> doptlaps_paths_triples = new ArrayList<List<INavBusConnection>>();
						ArrayList<String> fP_triplesMaxCnsl_OriginIds = new ArrayList<String>(); // aoptlaps_dest_proxy, doptlaps_paths_triples and fP_triplesMaxCnsl_OriginIds are 3
						// correlated tables
						boolean dealswithbulkyquery[] = { true, false }; // check solved status only
						List<LinkRelationInformation> initAllProxiesInstancesCnx = getConstrainingFromListOfConnection(i_Context, myNproxies, dealswithbulkyquery);
						// getConstrainingFromListOfConnection returns one entry per input, so this
						// check only guards that rule.
						if (initAllProxiesInstancesCnx.size() != dmdNeoGrp.size())
						{
							throw new CommonWebException(CommonWebException.internal_ErrorCode, "VPLMTimeConstraintLinkNav.getProductFlowInfosForReparent internal error");
						}
						for (int buffer_i = 0; buffer_i < dmdNeoGrp.size(); buffer_i++)
						{
							// ----------------------------------------------------------------------------
							// For giving a proxy execution instance, defines if it is solved or not
							// A null LRI is skipped
							// ----------------------------------------------------------------------------
							INavBusObject trigg_e_issue = dmdNeoGrp.get(buffer_i); // current trigger
							LinkRelationInformation bufferedDestInfo = initAllProxiesInstancesCnx.get(buffer_i);
							// instanceof is false for null, so proxies with no constraining path,
							// or with several, are skipped.
							if (bufferedDestInfo instanceof LinkRelationInformation)
							{
								// ----------------------------------------------------------------------------
								// Constraining side must be SOLVED
								// ----------------------------------------------------------------------------
								List<Boolean> bufferedStatusSolved = bufferedDestInfo.getStatusIsSolved();
								// Only the first status value is read. A proxy is kept only when
								// its constraining side is solved.
								if ((!bufferedStatusSolved.isEmpty()) && bufferedStatusSolved.get(0).booleanValue())
								{
									final List<List<INavBus>> pointedobjects = bufferedDestInfo.getPointedObjects();
									if ((!pointedobjects.isEmpty()))
									{
										// ignore multiple links OR multiple instances connected,
										List<INavBus> bufferedChainedReferences = pointedobjects.get(0);
										if ((!bufferedChainedReferences.isEmpty()))
										{
											// The first element of the first constraining path
											// must be one of the initial connections grouped under
											// this From object.
											String current_FromInRef_id = ((IOxIdentifiable) bufferedChainedReferences.get(0)).getOxid().getPhysicalid();
											// check it is connected to one of the initial connections
											Boolean iscnxtoinstances = oFpids.contains(current_FromInRef_id);
											// TODO: add a condition where to keep only THE right line and NOT the others of the same proxy

											if (iscnxtoinstances)
											{
												// test aggregation [<inInstA> -> Op -> proxy]
												aoptlaps_dest_proxy.add(trigg_e_issue);
												// aoptlaps_dest_proxy, doptlaps_paths_triples and
												// fP_triplesMaxCnsl_OriginIds grow together here, so
												// index j in each refers to the same proxy.
												List<INavBusConnection> bufferedChainedCnx = new ArrayList<INavBusConnection>();
												for (int k = 0; k < bufferedChainedReferences.size(); k++)
												{
													// Every element of the path is cast to
													// INavBusConnection, so the path is expected to hold
													// links only.
													bufferedChainedCnx.add((INavBusConnection) bufferedChainedReferences.get(k));
												}
												doptlaps_paths_triples.add(bufferedChainedCnx);
												fP_triplesMaxCnsl_OriginIds.add(current_FromInRef_id);
											}
										}
									}
								}
							}
						}
						Object additionalData = null;
						// ----------------------------------------------------------------------------
						// 4) From selected proxies, retrieve the constrained side
						// ----------------------------------------------------------------------------
						if ((null != aoptlaps_dest_proxy) && !aoptlaps_dest_proxy.isEmpty())
						{
							List<INavBusObject> selectedProxies = new ArrayList<INavBusObject>();
							for (int j = 0; j < aoptlaps_dest_proxy.size(); j++)
							{
								selectedProxies.add(aoptlaps_dest_proxy.get(j));
							}
							if ((null != selectedProxies) && !selectedProxies.isEmpty())
							{
								List<LinkRelationInformation> constrainedInfos = getConstrainedFromListOfConnection(i_Context, selectedProxies, dealswithbulkyquery);
								// The constrained results must again line up one to one with the
								// kept proxies and their paths.
								if ((constrainedInfos.size() != aoptlaps_dest_proxy.size()) || (doptlaps_paths_triples.size() != aoptlaps_dest_proxy.size())
										|| (fP_triplesMaxCnsl_OriginIds.size() != aoptlaps_dest_proxy.size()))
								{
									throw new CommonWebException(CommonWebException.internal_ErrorCode, "VPLMTimeConstraintLinkNav.getProductFlowInfosForReparent internal error");
								}
								for (int j = 0; j < aoptlaps_dest_proxy.size(); j++)
								{
									INavBusObject triggmytree = aoptlaps_dest_proxy.get(j);
									List<INavBusConnection> patht = doptlaps_paths_triples.get(j);
									String frominstanceid = fP_triplesMaxCnsl_OriginIds.get(j);
									LinkRelationInformation constrainedInfo = constrainedInfos.get(j);
									if (null != constrainedInfo)
									{
										List<Boolean> constrainedStatusSolved = constrainedInfo.getStatusIsSolved();
										if ((!constrainedStatusSolved.isEmpty()) && constrainedStatusSolved.get(0).booleanValue())
										{
											final List<List<INavBus>> constrainedPointed = constrainedInfo.getPointedObjects();
											if (!constrainedPointed.isEmpty())
											{
												List<INavBus> constrainedRefs = constrainedPointed.get(0);
												if (!constrainedRefs.isEmpty())
												{
													// The proxy is kept only when its constrained side
													// also ends on one of this From object's initial
													// connections, so both ends belong to the same
													// group.
													String toinstanceid = ((IOxIdentifiable) constrainedRefs.get(0)).getOxid().getId();
													if (oFpids.contains(toinstanceid))
													{
														List<INavBusConnection> constrainedPath = new ArrayList<INavBusConnection>();
														for (int k = 0; k < constrainedRefs.size(); k++)
														{
															constrainedPath.add((INavBusConnection) constrainedRefs.get(k));
														}
														Object additionalAttributes = null;
														Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> bufferedAttributesMap = new Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>();
														// A proxy missing from the bulk attribute result
														// gets an empty attribute map.
														if (allprofs_dest_proxies_atts.containsKey(triggmytree))
														{
															Set<Map.Entry<IPLMDictionaryPublicAttributeItf, IKweValue>> abuff = allprofs_dest_proxies_atts.get(triggmytree).entrySet();
															for (Map.Entry<IPLMDictionaryPublicAttributeItf, IKweValue> entry : abuff)
															{
																bufferedAttributesMap.put(entry.getKey(), entry.getValue());
															}
														}
														Object additionalItfs = null;
														List<IPLMDictionaryPublicInterfaceItf> bufferedItfsList = null;
														// A missing interface list likewise becomes an empty
														// list rather than null.
														if (allprofs_dest_proxies_itf.containsKey(triggmytree))
														{
															bufferedItfsList = allprofs_dest_proxies_itf.get(triggmytree);
														}
														else
														{
															bufferedItfsList = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
														}
														// One entry is produced per proxy whose two sides
														// are both solved and both reach the initial
														// connections of the same From object.
														returnValue.add(new OperationProductFlowInfos(constrainedPath, patht, toinstanceid, frominstanceid, bufferedAttributesMap, bufferedItfsList));
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// or ignore: i don't care of empty/null list
				}
			}
			else
			{
				throw new CommonWebException(CommonWebException.internal_ErrorCode, "VPLMTimeConstraintLinkNav.getProductFlowInfosForReparent internal error");
			}
		}
		return returnValue;
	}

	/**
	 * Keeps, per object, the time constraint connections whose V_MaterialNeed is not true. This is
	 * the complement of getAllAggregatedProductFlowConnections.
	 */
	public List<List<INavBusObject>> getAllAggregatedPureTimeConstraintConnections(Context i_Context, List<INavBusObject> i_ActualGSO) throws CommonWebException, Exception
	{
		List<List<INavBusObject>> returnValue = new ArrayList<List<INavBusObject>>();
		List<List<INavBusObject>> listOfGroupedQueries = new ArrayList<List<INavBusObject>>();
		List<IPLMDictionaryPublicAttributeItf> opL_AA_list2 = new LinkedList(); /* no methods regarding attlist */
		// No guard precedes this call, so a null or empty i_ActualGSO throws CommonWebException
		// here.
		listOfGroupedQueries = getAllAggregatedTimeConstraintConnections(i_Context, i_ActualGSO);
		// ----------------------------------------------------------------------------
		// Based on links fetched on the latest get API
		// ----------------------------------------------------------------------------
		final IPLMDictionaryPublicClassItf queriedCl = _dico.getClass(i_Context, _typeCnxTC);
		final IPLMDictionaryPublicAttributeItf opL_AA = queriedCl.getAttribute(i_Context, "DELLmiTimeConstraintCnx.V_MaterialNeed");
		opL_AA_list2.add(opL_AA);
		IAttributesAccess q_AttSvc = BrowseServicesProvider.getAttributesAccessServices();
		// ----------------------------------------------------------------------------
		// 2) Filter connections on V_MaterialNeed
		// ----------------------------------------------------------------------------
		if (null != q_AttSvc)
		{
			for (List<INavBusObject> currgroup : listOfGroupedQueries)
			{
				List<INavBusObject> bufferedGroupOfRelevantLinks = new ArrayList<INavBusObject>();
				if (null != currgroup)
				{
					List<INavBusObject> bufferdCurrGroup = new ArrayList<INavBusObject>();
					bufferdCurrGroup.addAll(currgroup);
					final Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> map_plans_matlCnxs = q_AttSvc.getPublicAttributes_bulk(i_Context, bufferdCurrGroup, opL_AA_list2);
					// Within a group, output order is the key order of the returned map.
					for (INavBusObject currtreecnx : map_plans_matlCnxs.keySet())
					{
						// consider only if it is NOT flagged as material related
						Map<IPLMDictionaryPublicAttributeItf, IKweValue> attmap = map_plans_matlCnxs.get(currtreecnx);
						// Boolean.parseBoolean is true only for "true" in any case. Any other
						// text, or null, counts as false, so such connections are kept here.
						boolean doesaffectmat = Boolean.parseBoolean(attmap.get(opL_AA).asString());
						if (!doesaffectmat)
						{
							bufferedGroupOfRelevantLinks.add(currtreecnx);
						}
					}
					// Unlike getAllAggregatedProductFlowConnections, a null group adds nothing
					// here, so the output can hold fewer groups than there are input objects.
					returnValue.add(bufferedGroupOfRelevantLinks);
				}
			}
		}
		return returnValue;
	}

	public List<List<INavBusObject>> getAllAggregatedProductFlowConnections(Context i_Context, List<INavBusObject> i_ActualGSO) throws CommonWebException, Exception
	{
		List<List<INavBusObject>> returnValue = new ArrayList<List<INavBusObject>>();
		List<List<INavBusObject>> listOfGroupedQueries = new ArrayList<List<INavBusObject>>();
		List<IPLMDictionaryPublicAttributeItf> opL_AA_list2 = new LinkedList(); /* no methods regarding attlist */
		// A null or empty input returns an empty list without calling
		// getAllAggregatedTimeConstraintConnections, which throws on empty input.
		// getProductFlowInfosForReparent can pass an empty From list here.
		if ((null != i_ActualGSO) && !i_ActualGSO.isEmpty())
		{
			// ----------------------------------------------------------------------------
			listOfGroupedQueries = getAllAggregatedTimeConstraintConnections(i_Context, i_ActualGSO);
			// ----------------------------------------------------------------------------
			// Based on links fetched on the latest get API
			// ----------------------------------------------------------------------------
			final IPLMDictionaryPublicClassItf queriedCl = _dico.getClass(i_Context, _typeCnxTC);
			final IPLMDictionaryPublicAttributeItf opL_AA = queriedCl.getAttribute(i_Context, "DELLmiTimeConstraintCnx.V_MaterialNeed");
			opL_AA_list2.add(opL_AA);
			IAttributesAccess q_AttSvc = BrowseServicesProvider.getAttributesAccessServices();
			// ----------------------------------------------------------------------------
			// 2) Filter connections on V_MaterialNeed
			// ----------------------------------------------------------------------------
			if (null != q_AttSvc)
			{
				for (List<INavBusObject> currgroup : listOfGroupedQueries)
				{
					List<INavBusObject> bufferedGroupOfRelevantLinks = new ArrayList<INavBusObject>();
					if (null != currgroup)
					{
						List<INavBusObject> bufferdCurrGroup = new ArrayList<INavBusObject>();
						bufferdCurrGroup.addAll(currgroup);
						final Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> map_plans_matlCnxs = q_AttSvc.getPublicAttributes_bulk(i_Context, bufferdCurrGroup, opL_AA_list2);
						for (INavBusObject currtreecnx : map_plans_matlCnxs.keySet())
						{
							// consider only if it is flagged as material related
							Map<IPLMDictionaryPublicAttributeItf, IKweValue> attmap = map_plans_matlCnxs.get(currtreecnx);
							// Only "true", in any case, counts as material related. Every other
							// value excludes the connection.
							boolean doesaffectmat = Boolean.parseBoolean(attmap.get(opL_AA).asString());
							if (doesaffectmat)
							{
								bufferedGroupOfRelevantLinks.add(currtreecnx);
							}
						}
					}
					// The group is added even when currgroup is null, so there is one output entry
					// per aggregated group. getProductFlowInfosForReparent relies on this when it
					// pairs groups with From objects by index.
					returnValue.add(bufferedGroupOfRelevantLinks);
				}
			}
		}
		return returnValue;
	}

	/**
	 * This method returns true only if the owner of the time constraint supports the advanced model.
	 * 
	 * @param i_Context
	 * @param fakeTimeCnxFromOwner
	 * @return true if the owner from DB support advanced model
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public Boolean isOwnerSupportingTimeConstraint(Context i_Context, INavBusObject fakeTimeCnxFromOwner) throws CommonWebException, Exception
	{
		boolean result = false;
		IAttributesAccess q_AttSvc = BrowseServicesProvider.getAttributesAccessServices();
		if (null == q_AttSvc)
		{
			throw new Exception("CloneTimeConstraintLinkUnderComposer: service IAttributesAccess not found");
		}
		// The owner's type decides which V_SequencingMode attribute is read.
		String ownerTyp = ((IOxIdentifiable) fakeTimeCnxFromOwner).getOxid().getType();
		final IPLMDictionaryPublicClassItf opLCntxClass_Owner = _dico.getClass(i_Context, ownerTyp);
		IPLMDictionaryPublicAttributeItf opL_AA = null;
		// The first matching kind wins, so the order of these tests matters for a type that
		// derives from several of them. Both header work plan kinds read the attribute of their
		// abstract base.
		if (_dicoServices.isKindOf(i_Context, ownerTyp, "DELLmiPPRSystemReference"))
		{
			opL_AA = opLCntxClass_Owner.getAttribute(i_Context, "DELLmiPPRSystemReference.V_SequencingMode");
		}
		else if (_dicoServices.isKindOf(i_Context, ownerTyp, "DELLmiHeaderOperationReference"))
		{
			opL_AA = opLCntxClass_Owner.getAttribute(i_Context, "DELLmiHeaderOperationReference.V_SequencingMode");
		}
		else if (_dicoServices.isKindOf(i_Context, ownerTyp, "DELLmiGeneralOperationReference"))
		{
			opL_AA = opLCntxClass_Owner.getAttribute(i_Context, "DELLmiGeneralOperationReference.V_SequencingMode");
		}
		else if (_dicoServices.isKindOf(i_Context, ownerTyp, "DELLmiHeaderWorkPlanReference"))
		{
			opL_AA = opLCntxClass_Owner.getAttribute(i_Context, "DELLmiPPRHeaderProcessReferenceAbstract.V_SequencingMode");
		}
		else if (_dicoServices.isKindOf(i_Context, ownerTyp, "DELLmiServiceHeaderWorkPlanReference"))
		{
			opL_AA = opLCntxClass_Owner.getAttribute(i_Context, "DELLmiPPRHeaderProcessReferenceAbstract.V_SequencingMode");
		}
		List<IPLMDictionaryPublicAttributeItf> opL_AA_list = new LinkedList();
		opL_AA_list.add(opL_AA);
		List<INavBusObject> currgroup = new ArrayList<INavBusObject>(1);
		currgroup.add(fakeTimeCnxFromOwner);
		final Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> map_plans_matlCnxs = q_AttSvc.getPublicAttributes_bulk(i_Context, currgroup, opL_AA_list);
		Map<IPLMDictionaryPublicAttributeItf, IKweValue> attmap = map_plans_matlCnxs.get(fakeTimeCnxFromOwner);
		// The result is true only when exactly one attribute comes back, it is the requested one,
		// and its value is exactly "Advanced" (case-sensitive).
		if (attmap.size() == 1)
		{
			Set<IPLMDictionaryPublicAttributeItf> keyI = attmap.keySet();
			for (IPLMDictionaryPublicAttributeItf key : keyI)
			{
				if (key.getFullName(i_Context).equals(opL_AA.getFullName(i_Context)))
				{
					String myVal = attmap.get(key).asString();
					if (myVal.equals("Advanced"))
					{
						result = true;
					}
				}
			}
		}
		return Boolean.valueOf(result);
	}

	/**
	 * @param i_Context
	 * @param tcObj
	 * @return the category (interface name) of <tcObj> among the following interfaces : Failed,
	 *         Alternative,Scrapped,QuantityDistribution
	 */
	public String retrieveCategoryConditionExtensionOnTimeConstraint(Context i_Context, INavBusObject tcObj) throws CommonWebException, Exception
	{
		// Stays "" when the object is not a business object or carries none of the listed
		// interfaces.
		String result = "";
		if (i_Context != null && tcObj != null)
		{
			Oxid oidCnxOwner = ((IOxIdentifiable) tcObj).getOxid();
			String timeCnxType = oidCnxOwner.getType();
			IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
			if (null == kweDico)
			{
				_log.debug("ERROR: IVPLMTimeConstraintLinkNav.retrieveCategoryConditionExtensionOnTimeConstraints: knowledge dictionary is not found");
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
			}
			// The type must be a kind of DELLmiTimeConstraintCnx; otherwise this throws before any
			// database access.
			if (!(kweDico.findType(i_Context, timeCnxType).isaKindOf(_typeCnxTC)))
			{
				_log.debug("ERROR: IVPLMTimeConstraintLinkNav.retrieveCategoryConditionExtensionOnTimeConstraints: Argument is not Time Constraint");
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" }, "Argument is not Time Constraint");
			}
			String physicalid = oidCnxOwner.getPhysicalid();
			BusinessInterfaceList busInterList = null;
			// Interfaces are read only for business objects; other kinds return "".
			if (BaseKind.businessobject == oidCnxOwner.getKind())
			{
				BusinessObject busObj = new BusinessObject(physicalid);
				busInterList = busObj.getBusinessInterfaces(i_Context);
			}
			if (null != busInterList)
			{
				for (int i = 0; i < busInterList.size(); i++)
				{
					BusinessInterface busInter = (BusinessInterface) busInterList.get(i);
					String busInterName = busInter.getName();
					if (_dicoServices.isKindOf(i_Context, busInterName, "DELLmiTimeConstraintFailed") || _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTimeConstraintAlternative")
							|| _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTimeConstraintScrapped") || _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTimeConstraintQuantityDistribution"))
					{
						result = busInterName;
						// Setting i to the size ends the loop, so the first matching interface in
						// list order is returned.
						i = busInterList.size();
					}
				}
			}
		}
		else
		{
			_log.trace("[IVPLMTimeConstraintLinkNav.retrieveCategoryConditionExtensionOnTimeConstraints]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		return result;
	}

	/**
	 * @param i_Context
	 * @param tcObj
	 * @return the overlap quantity interface name of <tcObj> among the following interfaces : Each, Area, Length,
	 *         Weight, Volume
	 */
	public String retrieveOverLapQuantityExtensionOnTimeConstraint(Context i_Context, INavBusObject tcObj) throws CommonWebException, Exception
	{
		// Stays "" when the object is not a business object or carries none of the overlap
		// quantity interfaces.
		String result = "";
		if (i_Context != null && tcObj != null)
		{
			Oxid oidCnxOwner = ((IOxIdentifiable) tcObj).getOxid();
			String timeCnxType = oidCnxOwner.getType();
			IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
			if (null == kweDico)
			{
				_log.debug("ERROR: IVPLMTimeConstraintLinkNav.retrieveOverLapQuantityExtensionOnTimeConstraint: knowledge dictionary is not found");
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" }, "knowledge dictionary is not found");
			}
			// The type must be a kind of DELLmiTimeConstraintCnx; otherwise this throws before any
			// database access.
			if (!(kweDico.findType(i_Context, timeCnxType).isaKindOf(_typeCnxTC)))
			{
				_log.debug("ERROR: IVPLMTimeConstraintLinkNav.retrieveOverLapQuantityExtensionOnTimeConstraint: Argument is not Time Constraint");
				throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] { "IKweDictionary" }, "Argument is not Time Constraint");
			}
			String physicalid = oidCnxOwner.getPhysicalid();
			BusinessInterfaceList busInterList = null;
			// Interfaces are read only for business objects; other kinds return "".
			if (BaseKind.businessobject == oidCnxOwner.getKind())
			{
				BusinessObject busObj = new BusinessObject(physicalid);
				busInterList = busObj.getBusinessInterfaces(i_Context);
			}
			if (null != busInterList)
			{
				for (int i = 0; i < busInterList.size(); i++)
				{
					BusinessInterface busInter = (BusinessInterface) busInterList.get(i);
					String busInterName = busInter.getName();
					if (_dicoServices.isKindOf(i_Context, busInterName, "DELLmiTCOverlapQty_Each") || _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTCOverlapQty_Area")
							|| _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTCOverlapQty_Length") || _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTCOverlapQty_Weight")
							|| _dicoServices.isKindOf(i_Context, busInterName, "DELLmiTCOverlapQty_Volume"))
					{
						result = busInterName;
						// Setting i to the size ends the loop, so the first matching interface in
						// list order is returned.
						i = busInterList.size();
					}
				}
			}
		}
		else
		{
			_log.trace("[IVPLMTimeConstraintLinkNav.retrieveOverLapQuantityExtensionOnTimeConstraint]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		return result;
	}
}
