package com.lanvebex.vplm.AllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusConnectionFromRelOxid;
import com.lanvebex.platform.model.implement.nav.NavBusConnectionOxid;
import com.lanvebex.platform.model.implement.nav.NavBusObjectOxid;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusConnectionFromRel;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Services for navigation of Allocated Resources.
 */

public class AllocatedResourceNav
{

	/**
	 * Logger of this class. It enables usage of SLF4J classes and associates it to the
	 * current class.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	/** Dictionary entry point */
	static final private IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	/** the Allocated Resource type */
	static final private String	_typeCnxAllocatedResource		= "UPR_LinkToWhoResource";

	/** the Allocated Scope type */
	static final private String	_typeCnxAllocatedScopeResource	= "UPR_LinkToWhereResource";

	/** the CandidateRsc type */
	static final private String	_typeCnxCapableResource			= "CandidateResourceLink";

	/** the SecondaryCandidateRsc type */
	static final private String	_typeCnxSecCapableResource		= "SecondaryCandidateResourceLink";

	/** the ProcessCanUse type */
	static final private String	_typeCnxProcessCanUseCnx		= "DELAsmProcessCanUseCnx";

	/** business object */
	static final private String	_BusinessObject					= "businessobject";

	/** connection */
	static final private String	_connection						= "connection";

	/** the physicalid */
	static final private String	_PID							= "physicalid";

	/** the kind */
	static final private String	_Kind							= "kind";

	/** the type */
	static final private String	_Type							= "type";

	/**
	 * this service returns the list of Capable Resources associated to input list of Allocated Resource links.
	 * It uses a relationship query.
	 * 
	 * @param context
	 *            the Matrix context
	 * @param candidateList
	 *            the list of Allocated Resource links
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<INavBus> getConnectedCapableRscLinkList(Context context, List<INavBus> candidateList)
			throws CommonWebException, Exception
	{
		// Fails fast with CommonWebException when the context is null or the list is null or
		// empty, and when an element is null, is not a kind of UPR_LinkToWhoResource, or has no
		// Oxid. At most one Capable Resource is added per input, and an input with no matching row
		// adds nothing, so result positions need not match input positions.
		_log.entry(context, candidateList);
		List<INavBus> connectedCandidatesList = new ArrayList<INavBus>();

		// Verify the input list and considers the connections
		try
		{
			if (context == null || candidateList == null || candidateList.isEmpty())
			{
				throw new CommonWebException(
						"IAllocatedResourceNavItf.getConnectedCapableRscLinkList : Null or empty input arguments");
			}
			IPLMDictionaryPublicClassItf classItf = null;
			for (int i = 0; i < candidateList.size(); i++)
			{
				INavBus ns = candidateList.get(i);

				if (ns == null)
				{
					throw new CommonWebException(
							"IAllocatedResourceNavItf.getConnectedCapableRscLinkList : null input argument");
				}

				// Verify the Type -> allocated resources
				String type = getType(ns);
				// Inputs are resolved as relation classes, so each element is expected to be a
				// connection; the cast to INavBusConnection further down relies on this check.
				classItf = _dico.getRelationClass(context, type);
				if (!(classItf.isKindOf(context, _typeCnxAllocatedResource)))
				{
					throw new CommonWebException(
							"IAllocatedResourceNavItf.getConnectedCapableRscLinkList : input argument is not of right type");
				}
				// get the PID
				String pid = getPID(ns);

				String relationshipType = "LinkToCandResourceLink"; // relation between Allocated Resource and
																	// Capable Resources

				// Relationship query for fetching data
				RelationshipQuery relquery = new RelationshipQuery();
				relquery.setRelationshipType(relationshipType);
				String dir = "*"; // All vaults
				relquery.setVaultPattern(dir);
				// LinkToCandResourceLink starts from a relationship, so the filter matches on the
				// Allocated Resource link's own physicalid through fromrel rather than on a
				// business object.
				String whereCl = "fromrel.physicalid == " + pid; // Allocated Resource
				relquery.setWhereExpression(whereCl);
				System.out.println(pid);
				StringList rels = new StringList();
				rels.addElement("physicalid");
				rels.addElement("type");
				rels.addElement("kind");
				rels.addElement("to.physicalid");
				rels.addElement("to.type");

				// The selectables requested here must include every key read by getSelectData
				// below, otherwise those reads have no value to return.
				RelationshipQueryIterator relItr = relquery.getIterator(context, rels, (short) 20);
				RelationshipWithSelect rwithSelect = null;

				String relPID = null;
				String relType = null;
				// Kinds are fixed: the link found is always built as a connection and its target
				// as a business object.
				String relKind = _connection;

				String targetPID = null;
				String targetType = null;
				String targetKind = _BusinessObject;
				Oxid oxid;

				// Iterate Connections
				if (relItr != null)
				{
					while (relItr.hasNext())
					{
						rwithSelect = relItr.next();// Get back the Connection Details
						if (rwithSelect != null)
						{
							relPID = rwithSelect.getSelectData("physicalid");
							relType = rwithSelect.getSelectData("type");

							targetPID = rwithSelect.getSelectData("to.physicalid");
							targetType = rwithSelect.getSelectData("to.type");
						}
					}
					relItr.close();
				}
				Oxid oxidAC = null;
				// The Oxids are built only when at least one row was read; relKind is never null,
				// so this depends on the query result alone.
				if (relPID != null && relType != null && relKind != null)
				{
					oxidAC = new Oxid(relPID, relType, relKind);
					oxid = new Oxid(targetPID, targetType, targetKind);
					INavBusObject tgtBo = new NavBusObjectOxid(context, oxid);
					// The navigation object is rebuilt from the link's Oxid, the input connection
					// as its source and the target object, and getTo returns that target.
					INavBusConnectionFromRel nbcFr = new NavBusConnectionFromRelOxid(context, oxidAC,
							(INavBusConnection) ns, tgtBo);
					INavBus target = nbcFr.getTo();
					connectedCandidatesList.add(target);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(connectedCandidatesList);
		return connectedCandidatesList;
	}

	/**
	 * this service returns the list of Allocated Resources Links associated to input list of source of allocations.
	 * 
	 * @param context
	 *            the Matrix context
	 * @param sources
	 *            the list of source of allocations
	 */

	public List<List<INavBus>> getAllocatedLinkFromTargetResources(Context context, List<INavBusObject> sources)
			throws MatrixException, CommonWebException, Exception
	{
		// The result holds one entry per source, in source order; a source with no
		// UPR_LinkToWhoResource link pointing to it gets a null entry instead of an empty list.
		List<List<INavBus>> listOfAllocatedLinks = new ArrayList<List<INavBus>>();
		_log.entry(context, sources);
		try
		{
			if (context == null || sources == null || sources.isEmpty())
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IAllocatedResourceNavItf.getAllocatedLinkFromTargetResources null input args");
			}
			IMdExpandBaseServices service = MdExpandBaseServicesProvider.getMdExpandBaseServices();

			IPLMDictionaryPublicRelationClassItf cnxClass = _dico.getRelationClass(context, _typeCnxAllocatedResource);

			// The connections are fetched in one call for all sources with the target as the end,
			// and then read back per source object used as the map key.
			Map<INavBusObject, List<INavBusConnection>> connalloc = service.getConnectionsTo(context, sources,
					cnxClass);

			for (INavBusObject key : sources)
			{
				List<INavBusConnection> connTo = connalloc.get(key);

				if (!connTo.isEmpty())
				{
					List<INavBus> aLink = new ArrayList<INavBus>(connTo.size());
					for (INavBusConnection connection : connTo)
					{
						aLink.add(connection);
					}
					listOfAllocatedLinks.add(aLink);
				}
				else
				{
					listOfAllocatedLinks.add(null);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(listOfAllocatedLinks);
		return listOfAllocatedLinks;
	}

	/**
	 * this service returns the list of Allocated Scope Links associated to input list of source of allocations.
	 * 
	 * @param context
	 *            the Matrix context
	 * @param sources
	 *            the list of source of allocations
	 */

	public List<List<INavBus>> getAllocatedScopeLinkFromTargetResources(Context context, List<INavBusObject> sources)
			throws MatrixException, CommonWebException, Exception
	{
		// Same contract as getAllocatedLinkFromTargetResources, using UPR_LinkToWhereResource
		// links: one entry per source, null when none.
		List<List<INavBus>> listOfScopeLinks = new ArrayList<List<INavBus>>();
		_log.entry(context, sources);
		try
		{
			if (context == null || sources == null || sources.isEmpty())
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IAllocatedResourceNavItf.getAllocatedScopeLinkFromTargetResources null input args");
			}
			IMdExpandBaseServices service = MdExpandBaseServicesProvider.getMdExpandBaseServices();

			IPLMDictionaryPublicRelationClassItf cnxClass = _dico.getRelationClass(context,
					_typeCnxAllocatedScopeResource);
			Map<INavBusObject, List<INavBusConnection>> connscope = service.getConnectionsTo(context, sources,
					cnxClass);

			for (INavBusObject key : sources)
			{
				List<INavBusConnection> connTo = connscope.get(key);

				if (!connTo.isEmpty())
				{
					List<INavBus> aLink = new ArrayList<INavBus>(connTo.size());
					for (INavBusConnection connection : connTo)
					{
						aLink.add(connection);
					}
					listOfScopeLinks.add(aLink);
				}
				else
				{
					listOfScopeLinks.add(null);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(listOfScopeLinks);
		return listOfScopeLinks;
	}

	/**
	 * Service to get the Allocated Resource Links from Source.
	 * Fetching is from source to target.
	 * 
	 * @param context
	 *            the Matrix context
	 * @param operations
	 *            the list of Business Objects
	 * @throws CommonWebException
	 * @throws Exception
	 */

	public List<List<INavBus>> getAllocatedResourceLinksFromSource(Context context, List<INavBus> operations)
			throws CommonWebException, Exception
	{
		// The result holds one entry per operation, in input order, with null for an operation
		// that has no outgoing UPR_LinkToWhoResource link.
		List<List<INavBus>> listOfAllocatedLinks = new ArrayList<List<INavBus>>();
		_log.entry(context, operations);

		try
		{
			if (context == null || operations == null || operations.isEmpty())
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IAllocatedResourceNavItf.getAllocatedResourceLinksFromSource null input args");
			}
			IMdExpandBaseServices service = MdExpandBaseServicesProvider.getMdExpandBaseServices();

			IPLMDictionaryPublicRelationClassItf cnxClass = _dico.getRelationClass(context, _typeCnxAllocatedResource);

			// Every element must be an INavBusObject, since the cast fails on a connection; the
			// copy exists only to match the list type expected by getConnectionsFrom.
			List<INavBusObject> operationsCopy = new ArrayList<INavBusObject>(operations.size());
			for (INavBus element : operations)
				operationsCopy.add((INavBusObject) element);

			Map<INavBusObject, List<INavBusConnection>> connToResources = service.getConnectionsFrom(context,
					operationsCopy, cnxClass);
			for (INavBusObject key : operationsCopy)
			{

				List<INavBusConnection> connFromResource = connToResources.get(key);
				if (!connFromResource.isEmpty())
				{
					List<INavBus> aLink = new ArrayList<INavBus>(connFromResource.size());
					for (INavBusConnection connection : connFromResource)
					{
						aLink.add(connection);
					}
					listOfAllocatedLinks.add(aLink);
				}
				else
				{
					listOfAllocatedLinks.add(null);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(listOfAllocatedLinks);
		return listOfAllocatedLinks;
	}

	/**
	 * Service to get the Allocated Scopes from Source.
	 * Fetching is from source to target.
	 * this service iterates throught the list of sources and returns the list of Allocated Scope Links associated to these source(s)
	 * 
	 * @param context
	 *            the Matrix context
	 * @param operations
	 *            the list of Business Objects
	 * @throws CommonWebException
	 * @throws Exception
	 */

	public List<List<INavBus>> getAllocatedResourceScopeFromSource(Context context, List<INavBus> operations)
			throws CommonWebException, Exception
	{
		// Same contract as getAllocatedResourceLinksFromSource, using UPR_LinkToWhereResource
		// links: one entry per operation, null when none.
		List<List<INavBus>> listOfScopeLinks = new ArrayList<List<INavBus>>();
		_log.entry(context, operations);

		try
		{
			if (context == null || operations == null || operations.isEmpty())
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IAllocatedResourceNavItf.getAllocatedResourceScopeFromSource null input args");
			}
			IMdExpandBaseServices service = MdExpandBaseServicesProvider.getMdExpandBaseServices();

			IPLMDictionaryPublicRelationClassItf cnxClass = _dico.getRelationClass(context,
					_typeCnxAllocatedScopeResource);

			List<INavBusObject> operationsCopy = new ArrayList<INavBusObject>(operations.size());
			for (INavBus element : operations)
				operationsCopy.add((INavBusObject) element);

			Map<INavBusObject, List<INavBusConnection>> connToResources = service.getConnectionsFrom(context,
					operationsCopy, cnxClass);

			for (INavBusObject key : operationsCopy)
			{

				List<INavBusConnection> connFromResource = connToResources.get(key);
				if (!connFromResource.isEmpty())
				{
					List<INavBus> aLink = new ArrayList<INavBus>(connFromResource.size());
					for (INavBusConnection connection : connFromResource)
					{
						aLink.add(connection);
					}
					listOfScopeLinks.add(aLink);
				}
				else
				{
					listOfScopeLinks.add(null);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(listOfScopeLinks);
		return listOfScopeLinks;
	}

	/**
	 * this service returns the list of Allocated Resource links connected to the input candidateList.
	 * Each element can be a Primary, Secondary or Process Capable Resource link
	 * 
	 * @param context
	 *            the Matrix context
	 * @param candidateList
	 *            the list of Capable Resource links
	 */

	public List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(Context context, List<INavBusObject> candidateList)
			throws MatrixException, CommonWebException, Exception
	{
		// Each element must be a kind of CandidateResourceLink, SecondaryCandidateResourceLink or
		// DELAsmProcessCanUseCnx. An input with no matching LinkToCandResourceLink adds no entry,
		// so result positions need not match input positions.
		List<List<INavBus>> listOfAllocatedLinks = new ArrayList<List<INavBus>>();
		_log.entry(context, candidateList);
		try
		{
			if (context == null || candidateList == null || candidateList.isEmpty())
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"IAllocatedResourceNavItf.getAllocatedFromPrimaryOrSecondary null input args");
			}
			String type = null;

			// Verify the input list and considers the connections
			IPLMDictionaryPublicClassItf classItf = null;
			for (int i = 0, size = candidateList.size(); i < size; i++)
			{
				INavBusObject ns = candidateList.get(i);

				// retrieve the type of input element
				type = getType(ns);
				classItf = _dico.getClass(context, type);

				if (!(classItf.isKindOf(context, _typeCnxCapableResource)
						|| classItf.isKindOf(context, _typeCnxSecCapableResource)
						|| classItf.isKindOf(context, _typeCnxProcessCanUseCnx)))
				{
					throw new CommonWebException(
							"ICapableAndAllocatedResourceNavigationItf.getAllocatedFromPrimaryOrSecondary : input argument is not of right type");
				}
				String pid = getPID(candidateList.get(i));

				String relationshipType = "LinkToCandResourceLink"; // relation between Allocated Resource and
																	// Capable Resources

				// Relationship query for fetching data
				RelationshipQuery relquery = new RelationshipQuery();
				relquery.setRelationshipType(relationshipType);
				String dir = "*"; // All vaults
				relquery.setVaultPattern(dir);
				// This is the reverse of getConnectedCapableRscLinkList: the match is on the
				// Capable Resource side, and the Allocated Resource links are read back through
				// fromrel.
				String whereCl = "to.physicalid == " + pid; // Capable Resource link
				relquery.setWhereExpression(whereCl);
				System.out.println(pid);
				StringList rels = new StringList();
				rels.addElement("physicalid");
				rels.addElement("type");
				rels.addElement("kind");
				rels.addElement("fromrel.physicalid");
				rels.addElement("fromrel.type");
				RelationshipQueryIterator relItr = relquery.getIterator(context, rels, (short) 20);
				RelationshipWithSelect rwithSelect = null;

				String relPID = null;
				String relType = null;
				String relKind = _connection;

				String targetPID = null;
				String targetType = null;
				// The four lists are filled together, one item per row, so index j in each refers
				// to the same row.
				List<String> listOfPID = new ArrayList<String>();
				List<String> listOfType = new ArrayList<String>();
				List<String> listOfFromRelPID = new ArrayList<String>();
				List<String> listOfFromRelType = new ArrayList<String>();

				// Iterate Connections
				if (relItr != null)
				{
					while (relItr.hasNext())
					{
						rwithSelect = (RelationshipWithSelect) relItr.next();// Get back the Connection Details
						if (rwithSelect != null)
						{
							relPID = rwithSelect.getSelectData("physicalid");
							relType = rwithSelect.getSelectData("type");
							targetPID = rwithSelect.getSelectData("fromrel.physicalid");
							targetType = rwithSelect.getSelectData("fromrel.type");
							listOfPID.add(relPID);
							listOfType.add(relType);

							listOfFromRelPID.add(targetPID);
							listOfFromRelType.add(targetType);

						}
					}
					relItr.close();
				}

				List<INavBus> aLink = new ArrayList<INavBus>();
				if (!listOfPID.isEmpty() && !listOfFromRelPID.isEmpty() && !listOfFromRelType.isEmpty()
						&& !listOfType.isEmpty())
				{
					for (int j = 0; j < listOfFromRelPID.size(); j++)
					{
						// Each result is built from the fromrel side, which is the Allocated
						// Resource link, with the connection kind; the LinkToCandResourceLink
						// itself is not returned.
						Oxid oxid = new Oxid(listOfFromRelPID.get(j), listOfFromRelType.get(j), relKind);
						aLink.add(new NavBusConnectionOxid(context, oxid));
					}
					listOfAllocatedLinks.add(aLink);
				}
			}
		}
		catch (CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(listOfAllocatedLinks);
		return listOfAllocatedLinks;
	}

	/**
	 * Get oxid or throws an exception
	 * 
	 * @param nb2
	 *            the input Business object or Connection
	 * @return the oxid
	 * @throws CommonWebException
	 */
	private Oxid getOxid(INavBus nb2) throws CommonWebException
	{
		// Throws for a null input, for an object that is not IOxIdentifiable, and for one whose
		// Oxid is null, so callers never receive null.
		Oxid ox = null;
		if (null != nb2)
		{
			if (nb2 instanceof IOxIdentifiable)
			{
				IOxIdentifiable oxi = (IOxIdentifiable) nb2;
				ox = oxi.getOxid();
			}
		}
		if (null == ox)
		{
			throw new CommonWebException("Unable to get the Oxid of input object");
		}

		return ox;
	}

	/**
	 * Get the physicalid of the input Object
	 * 
	 * @param nb2
	 *            the input Business object or Connection
	 * @return the physicalid
	 * @throws CommonWebException
	 *             if no oxid can be retrieved
	 */
	private String getPID(INavBus nb2) throws CommonWebException
	{
		Oxid oxid = getOxid(nb2);

		return oxid.getPhysicalid();
	}

	/**
	 * Get the type of the input Object
	 * 
	 * @param nb2
	 *            the input Business object or Connection
	 * @return the type
	 * @throws CommonWebException
	 *             if no oxid can be retrieved
	 */
	private String getType(INavBus nb2) throws CommonWebException
	{
		Oxid oxid = getOxid(nb2);

		return oxid.getType();
	}

}
