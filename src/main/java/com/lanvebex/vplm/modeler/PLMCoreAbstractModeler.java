package com.lanvebex.vplm.modeler;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.connections.Filter;
import com.lanvebex.vplm.data.connections.FilterCriterion;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityID;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.operation.IPLMxContextOp;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.operation.PLMxOperationCloneVersion;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreatePort;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;
import com.lanvebex.vplm.operation.PLMxOperationCreateRep;
import com.lanvebex.vplm.operation.PLMxOperationCreateRepInst;
import com.lanvebex.vplm.operation.PLMxOperationDeleteEntity;
import com.lanvebex.vplm.operation.PLMxOperationUpdateStream;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.provider.PLMxContextServices;
import com.lanvebex.vplm.provider.PLMxProvider;
import com.lanvebex.vplm.provider.PLMxProviderServices;
import com.lanvebex.vplm.provider.PLMxWContext;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base of every modeler. A modeler reads through the PLMx provider of its key access, and writes
 * by putting operations in the event log of its session; the session commit sends them all in one
 * transaction.
 */
public abstract class PLMCoreAbstractModeler implements IPLMCoreAbstractModeler
{
	private final XLogger _log = XLoggerFactory.getXLogger(PLMCoreAbstractModeler.class);

	/** Key of the user context: the modeler's provider and context are resolved from it. */
	protected String _modelerKeyAccess = null;

	/** Session whose event log receives the operations of this modeler. */
	String _sessionID = null;

	/** The security token of the modeler, which tells the modelers it may work on. */
	protected abstract IPLMSecurityToken getSecurityToken();

	public abstract String getModelerName();

	public abstract String getModelerPackageName();

	public void setModelerKeyAccess(String keyAccess)
	{
		_modelerKeyAccess = keyAccess;
	}

	void setSessionID(String sessionID)
	{
		_sessionID = sessionID;
	}

	public List getPublicAttributes(String key, int type)
	{
		return PLMCoreDictionaryServices.getAttributes(context(), key, type, PLMCoreDictionaryServices.PUBLIC_ATTRIBUTES);
	}

	public List getModelerAttributes(String key, int type)
	{
		return PLMCoreDictionaryServices.getAttributes(context(), key, type, PLMCoreDictionaryServices.PROTECTED_ATTRIBUTES);
	}

	public List getPublicAttributes(String modelerName, String typeName)
	{
		return PLMCoreDictionaryServices.getAttributes(context(), modelerName, typeName, PLMCoreDictionaryServices.PUBLIC_ATTRIBUTES);
	}

	public List getModelerAttributes(String modelerName, String typeName)
	{
		return PLMCoreDictionaryServices.getAttributes(context(), modelerName, typeName, PLMCoreDictionaryServices.PROTECTED_ATTRIBUTES);
	}

	//----------------------------------------------------------------------------------
	// Context, provider and other modelers
	//----------------------------------------------------------------------------------

	/**
	 * The user context of the key access.
	 */
	protected Context getContext() throws PLMxModelerException
	{
		try
		{
			PLMxWContext wContext = PLMxContextServices.getContextFromPLMKey(_modelerKeyAccess);
			if (wContext == null)
				throw new PLMxModelerException(getModelerName(), "No context for the key access");
			return wContext.getContext();
		}
		catch (PLMxException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "No context for the key access");
		}
	}

	/** The user context, or null when the key gives none (for the builders that throw nothing). */
	private Context context()
	{
		try
		{
			return getContext();
		}
		catch (PLMxModelerException e)
		{
			_log.catching(e);
			return null;
		}
	}

	private PLMxProvider getProvider() throws PLMxModelerException
	{
		PLMxProvider provider = (PLMxProvider) PLMxProviderServices.getPLMxProvider(this, _modelerKeyAccess);
		if (provider == null)
			throw new PLMxModelerException(getModelerName(), "No provider for the key access");
		return provider;
	}

	/**
	 * Another modeler of the same session and key access, created by its class name.
	 */
	protected PLMCoreAbstractModeler getModeler(String modelerName) throws PLMxModelerException
	{
		PLMCoreAbstractModeler modeler = PLMCoreModelerServices.getModeler(_sessionID, new Hashtable(), modelerName);
		modeler.setModelerKeyAccess(_modelerKeyAccess);
		return modeler;
	}

	//----------------------------------------------------------------------------------
	// Reading
	//----------------------------------------------------------------------------------

	protected PLMxJResultSet search(String plmql, boolean forwardOnly, int blockSize, int maxSize) throws PLMxModelerException
	{
		try
		{
			return (PLMxJResultSet) getProvider().search(null, plmql, forwardOnly, blockSize, maxSize);
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Search failed [" + plmql + "]");
		}
	}

	/**
	 * The entity of the first row the query answers, or null when it answers none.
	 */
	protected PLMxEntityDef search(String plmql) throws PLMxModelerException
	{
		PLMxJResultSet rs = search(plmql, false, 0, -1);
		return rs.next() ? rs.extractEntityFromRow() : null;
	}

	/**
	 * The modeler attributes of the objects, with the attributes of the extension when one is given.
	 */
	public PLMxJResultSet getProperties(String[] plmids, String extension) throws PLMxModelerException
	{
		try
		{
			return (PLMxJResultSet) getProvider().getProperties(null, plmids, "MODELER/READ", extension);
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "getProperties failed");
		}
	}

	/**
	 * Navigates from the object through the relations given; null when the navigation fails.
	 */
	protected PLMxJExpandSet navigate(String plmid, PLMQuerySelect[] selects, PLMxNavigateRelation[] relations, int depth)
	{
		try
		{
			return getProvider().navigate(plmid, selects, relations, depth);
		}
		catch (Exception e)
		{
			_log.catching(e);
			return null;
		}
	}

	public PLMxJExpandSet expand(String plmid, int depth, int maxObjects)
	{
		return internalExpand(plmid, depth, maxObjects);
	}

	protected PLMxJExpandSet internalExpand(String plmid, int depth, int maxObjects)
	{
		return internalExpand(plmid, null, null, depth, maxObjects);
	}

	protected PLMxJExpandSet internalExpand(String plmid, String[] custos, int depth, int maxObjects)
	{
		return internalExpand(plmid, custos, null, depth, maxObjects);
	}

	/**
	 * Expands the structure under the root through the references, instances, representations and
	 * representation instances of the given modelers (the root's modeler when none is given). The
	 * provider's expand takes no object limit, so maxObjects is not used. Null when the expand fails.
	 */
	protected PLMxJExpandSet internalExpand(String plmid, String[] custos, IPLMExpandFilter[] filters, int depth, int maxObjects)
	{
		Context context = context();
		if (custos == null || custos.length == 0)
			custos = new String[] { PLMDictionaryServices.getCustoFromType(context, shortType(PLMIDAnalyser.getTypeName(plmid))) };
		List selects = new ArrayList();
		for (int i = 0; i < custos.length; i++)
		{
			for (int core = 1; core <= 4; core++)
			{
				String type = PLMDictionaryServices.getPLMType(context, custos[i], core);
				if (type != null)
				{
					PLMQuerySelect select = new PLMQuerySelect(custos[i], custos[i], PLMCoreDictionaryServices.coreType[core - 1]);
					select.setVPMType(type);
					select.addAttribute("PLMID");
					select.addAttribute("PLM_ExternalID");
					for (int m = 1; core == 2 && m <= 12; m++)
						select.addAttribute("V_matrix_" + m);
					selects.add(select);
				}
			}
		}
		try
		{
			return (PLMxJExpandSet) getProvider().expand(null, plmid, (PLMQuerySelect[]) selects.toArray(new PLMQuerySelect[selects.size()]), filters, depth);
		}
		catch (Exception e)
		{
			_log.catching(e);
			return null;
		}
	}

	/**
	 * The reference loaded with its connections of the given types (all when none are given).
	 */
	protected PLMxEntityDef getConnections(PLMxEntityDef entity) throws PLMxModelerException
	{
		return getConnections(entity.getPLMIdentifier(), null);
	}

	protected PLMxEntityDef getConnections(PLMxEntityDef entity, String[] connectionTypes) throws PLMxModelerException
	{
		return getConnections(entity.getPLMIdentifier(), connectionTypes);
	}

	protected PLMxEntityDef getConnections(String plmid, String[] connectionTypes) throws PLMxModelerException
	{
		Context context = getContext();
		PLMxEntityDef owner = PLMCoreModelerServices.getEntity(context, plmid, new Hashtable());
		List connections = new ArrayList();
		for (PLMxEntityDef entity : getOwned(plmid, connectionTypes, 5))
			connections.add(entity);
		PLMCoreConnectionEntity[] array = (PLMCoreConnectionEntity[]) connections.toArray(new PLMCoreConnectionEntity[connections.size()]);
		if (owner instanceof PLMCoreReferenceEntity)
			((PLMCoreReferenceEntity) owner).setConnections(array);
		else if (owner instanceof PLMCoreRepresentationEntity)
			((PLMCoreRepresentationEntity) owner).setConnections(array);
		return owner;
	}

	/**
	 * The connections owned by the object that pass the criterion: of that connection type, or with
	 * a semantic relation of that role or semantic type, or pointing at an object of that type.
	 */
	protected PLMxConnectionEntity[] searchConnections(String plmid, FilterCriterion criterion) throws PLMxModelerException
	{
		List<PLMxConnectionEntity> found = new ArrayList<PLMxConnectionEntity>();
		for (PLMxEntityDef entity : getOwned(plmid, null, 5))
			if (passes((PLMxConnectionEntity) entity, criterion))
				found.add((PLMxConnectionEntity) entity);
		return found.toArray(new PLMxConnectionEntity[found.size()]);
	}

	private static boolean passes(PLMxConnectionEntity connection, FilterCriterion criterion)
	{
		String value = criterion.getValue();
		if (criterion.getType() == Filter.ConnectionType)
			return value.equals(connection.getPLMType()) || value.equals(shortType(connection.getPLMType()));
		for (PLMxSemanticRelation relation : connection.getRelations())
		{
			if ((criterion.getType() == Filter.SemanticRole && value.equals(relation.getRole()))
					|| (criterion.getType() == Filter.SemanticType && value.equals(relation.getSemantic())))
				return true;
			if (criterion.getType() == Filter.PointedObjectType && relation.getPath() != null)
				for (PLMxEntityDef pointed : relation.getPath())
					if (value.equals(pointed.getPLMType()) || value.equals(shortType(pointed.getPLMType())))
						return true;
		}
		return false;
	}

	/**
	 * The reference loaded with its ports.
	 */
	protected PLMxEntityDef getPorts(PLMxReferenceEntity reference) throws PLMxModelerException
	{
		PLMxEntityDef owner = PLMCoreModelerServices.getEntity(getContext(), reference.getPLMIdentifier(), reference.getAttributes());
		List<PLMxEntityDef> ports = getOwned(reference.getPLMIdentifier(), null, 6);
		if (owner instanceof PLMCoreReferenceEntity)
			((PLMCoreReferenceEntity) owner).setPorts(ports.toArray(new PLMCorePortEntity[ports.size()]));
		return owner;
	}

	/**
	 * The entities of one core type (5 connection, 6 port, 2 instance) owned by the object, found by
	 * a search on V_Owner; only those of the given types when types are given, else those of every
	 * kind of the core type, whatever package declares it.
	 */
	private List<PLMxEntityDef> getOwned(String plmid, String[] types, int core) throws PLMxModelerException
	{
		Context context = getContext();
		List<String> plmTypes = new ArrayList<String>();
		if (types != null)
			for (String type : types)
				plmTypes.add(fullType(context, type, core));
		else
			plmTypes.add("PLMCORE/" + PLMCoreDictionaryServices.coreType[core - 1]);
		List<PLMxEntityDef> owned = new ArrayList<PLMxEntityDef>();
		for (String type : plmTypes)
		{
			boolean instance = core == 2 || core == 4;
			PLMxJResultSet rs = search("SELECT T0.PLMID, T0.PLM_ExternalID, T0.V_Name" + (instance ? ", T0.V_InstanceOf" : "") + (core == 5 ? ", T0.V_SRs" : "") + " FROM " + type + " T0 WHERE T0.V_Owner=" + plmid + " ;", false, 0, -1);
			while (rs.next())
			{
				Hashtable attributes = new Hashtable();
				attributes.put("V_Owner", plmid);
				// result columns are named after the table (the type searched)
				for (String name : new String[] { "V_InstanceOf", "PLM_ExternalID", "V_Name" })
					if (rs.getRowValue(type + "." + name) != null)
						attributes.put(name, rs.getRowValue(type + "." + name));
				PLMxEntityDef row = rs.extractEntityFromRow();
				PLMxEntityDef entity = PLMCoreModelerServices.getEntity(context, row.getPLMIdentifier(), attributes);
				// a connection keeps the semantic relations its row gives
				if (entity instanceof PLMxConnectionEntity && row instanceof PLMxConnectionEntity)
					for (PLMxSemanticRelation relation : ((PLMxConnectionEntity) row).getRelations())
						((PLMxConnectionEntity) entity).addRelation(relation);
				if (entity instanceof PLMCoreRefInstanceEntity)
					((PLMCoreRefInstanceEntity) entity).setVPLMControlled(row.isVPLMControlled());
				if (entity != null)
					owned.add(entity);
			}
		}
		return owned;
	}

	protected PLMxReferenceEntity getInstances(PLMxReferenceEntity reference, boolean withRepresentations) throws PLMxModelerException
	{
		return getInstances(reference, (String[]) null, withRepresentations);
	}

	/**
	 * The reference loaded with its instances of the given types (all, whatever package declares
	 * them, when none are given), and its representation instances when asked.
	 */
	protected PLMxReferenceEntity getInstances(PLMxEntityDef reference, String[] instanceTypes, boolean withRepresentations) throws PLMxModelerException
	{
		Context context = getContext();
		PLMCoreReferenceEntity loaded = new PLMCoreReferenceEntity(context, reference.getPLMIdentifier(), reference.getPLMType(), reference.getAttributes(), false);
		List instances = new ArrayList();
		for (PLMxEntityDef entity : getOwned(reference.getPLMIdentifier(), instanceTypes, 2))
		{
			PLMxRefInstanceEntity instance = PLMCoreEntityFactory.buildInstance(context, loaded, ((PLMxRefInstanceEntity) entity).getReference(), entity.getPLMIdentifier(), entity.getAttributes());
			((PLMCoreRefInstanceEntity) instance).setVPLMControlled(entity.isVPLMControlled());
			instances.add(instance);
		}
		loaded.setRefInstances((PLMCoreRefInstanceEntity[]) instances.toArray(new PLMCoreRefInstanceEntity[instances.size()]));
		if (withRepresentations)
		{
			List repInstances = new ArrayList();
			for (PLMxEntityDef entity : getOwned(reference.getPLMIdentifier(), null, 4))
			{
				String rep = ((PLMxRepInstanceEntity) entity).getRepPLMIdentifier();
				String repType = PLMIDAnalyser.getTypeName(rep) == null ? "PLMCORE/PLMCoreRepReference" : PLMIDAnalyser.getTypeName(rep);
				repInstances.add(PLMCoreEntityFactory.buildRepInstance(context, loaded, new PLMCoreRepresentationEntity(context, rep, repType, new Hashtable(), false),
						entity.getPLMIdentifier(), entity.getAttributes()));
			}
			loaded.setRepInstances((PLMCoreRepInstanceEntity[]) repInstances.toArray(new PLMCoreRepInstanceEntity[repInstances.size()]));
		}
		return loaded;
	}

	/**
	 * Same as getInstances, with the instances sorted on their V_TreeOrder.
	 */
	protected PLMxReferenceEntity getOrderedInstances(PLMxEntityDef reference, String[] instanceTypes, boolean withRepresentations) throws PLMxModelerException
	{
		PLMCoreReferenceEntity loaded = (PLMCoreReferenceEntity) getInstances(reference, instanceTypes, withRepresentations);
		PLMxRefInstanceEntity[] instances = loaded.getRefInstances();
		if (instances != null && instances.length > 1)
		{
			List ids = new ArrayList();
			for (PLMxRefInstanceEntity instance : instances)
				ids.add(instance.getPLMIdentifier());
			final Map order = PLMCoreTreeOrderServices.loadTreeOrderValues(ids, getProvider());
			PLMCoreRefInstanceEntity[] sorted = new PLMCoreRefInstanceEntity[instances.length];
			System.arraycopy(instances, 0, sorted, 0, instances.length);
			Arrays.sort(sorted, (a, b) -> Double.compare(treeOrder(order, a), treeOrder(order, b)));
			loaded.setRefInstances(sorted);
		}
		return loaded;
	}

	private static double treeOrder(Map order, PLMxEntityDef instance)
	{
		Object value = order.get(instance.getPLMIdentifier());
		return value == null ? Double.MAX_VALUE : ((Double) value).doubleValue();
	}

	//----------------------------------------------------------------------------------
	// Identifiers
	//----------------------------------------------------------------------------------

	protected String[] PLMID2M1ID(List plmids) throws Exception
	{
		return getProvider().PLMID2M1ID(plmids);
	}

	protected String[] M1ID2PLMID(List m1ids) throws Exception
	{
		return M1ID2PLMID(m1ids, 2);
	}

	protected String[] M1ID2PLMID(List m1ids, int format) throws Exception
	{
		return getProvider().M1ID2PLMID(m1ids, format);
	}

	protected String[] Object2PLMID(Object[] objects) throws Exception
	{
		return Object2PLMID(objects, 2);
	}

	protected String[] Object2PLMID(Object[] objects, int format) throws Exception
	{
		return getProvider().Object2PLMID(objects, format);
	}

	//----------------------------------------------------------------------------------
	// Creation: entities are built in memory; the caller logs their creation with addInLog
	//----------------------------------------------------------------------------------

	/** "modeler/type" for a short type name, as the dictionary declares it; a modeler name stands for its type of that core type. */
	private static String fullType(Context context, String type, int core)
	{
		if (type.indexOf('/') != -1)
			return type;
		if (PLMDictionaryServices.getPLMType(context, type, core) != null)
			return type + "/" + PLMDictionaryServices.getPLMType(context, type, core);
		String custo = PLMDictionaryServices.getCustoFromType(context, type);
		return custo == null ? type : custo + "/" + type;
	}

	private static String shortType(String type)
	{
		return type == null ? null : type.substring(type.indexOf('/') + 1);
	}

	/** A temporary PLMID for a new object of the type; the commit report gives the final one. */
	private static String newPLMID(String plmType)
	{
		String uuid = new PLMxEntityID().toUUIDFormat().toUpperCase();
		return "PLMIDv2(" + uuid + "," + uuid + "," + uuid + "," + plmType + ",PLM1)";
	}

	private static Hashtable attributes(Hashtable attributes)
	{
		return attributes == null ? new Hashtable() : attributes;
	}

	protected PLMxReferenceEntity createPLMReferenceEntity(String type, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String plmType = fullType(context, type, 1);
		PLMCoreReferenceEntity entity = new PLMCoreReferenceEntity(context, newPLMID(plmType), plmType, attributes(attributes), false);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	/**
	 * The reference a template describes, with the template's PLMID, type and attributes.
	 */
	protected PLMxReferenceEntity createPLMReferenceEntity(PLMxReferenceTemplate template) throws PLMxModelerException
	{
		PLMCoreReferenceEntity entity = new PLMCoreReferenceEntity(context(), template.getPLMIdentifier(), template.getPLMType(), new Hashtable(template.getAttributes()), false);
		entity.setMajorOrder(template.getMajorOrder(), template.getVersionId());
		entity.setVPLMControlled(vplmControlled(template.getAttributes()));
		return logged(entity, new CreateRef(entity, template._listOfExtensions));
	}

	/** The creation of a reference with its template's extensions; it saves the attributes set on the reference until then. */
	private static class CreateRef extends PLMxOperationCreateRef
	{
		private final PLMxReferenceEntity _entity;

		CreateRef(PLMxReferenceEntity entity, List<IPLMDictionaryExtensionAdapter> extensions)
		{
			super(null, entity, extensions);
			_entity = entity;
		}

		public Hashtable getAttributes()
		{
			changeAttributes(_entity.getModifiedAttributes());
			return super.getAttributes();
		}
	}

	/** As the template's setVPLMControl says; controlled when it says nothing. */
	private static boolean vplmControlled(Map attributes)
	{
		return !Boolean.FALSE.equals(attributes.get("V_isVPLMControlled")) && !"false".equals(attributes.get("V_isVPLMControlled"));
	}

	/** The representation a template describes, logged for creation. */
	protected PLMxRepresentationEntity createPLMRepresentationEntity(PLMxRepresentationTemplate template) throws PLMxModelerException
	{
		PLMCoreRepresentationEntity entity = new PLMCoreRepresentationEntity(context(), template.getPLMIdentifier(), template.getPLMType(), new Hashtable(template.getAttributes()), false);
		entity.setVPLMControlled(vplmControlled(template.getAttributes()));
		for (IPLMStreamData stream : template.getDataStreams())
			entity.addDataStream(stream);
		for (IPLMStreamDataEx stream : template.getDataStreamsEx())
			entity.addDataStreamEx(stream);
		try
		{
			return logged(entity, new PLMxOperationCreateRep(null, entity, template._listOfExtensions));
		}
		catch (PLMxModelerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Representation not created");
		}
	}

	/** The instance a template describes, of the child under the parent, logged for creation; last in the tree order. */
	protected PLMxRefInstanceEntity createPLMReferenceInstanceEntity(PLMxRefInstanceTemplate template, PLMxReferenceEntity parent, PLMxReferenceEntity child) throws PLMxModelerException
	{
		PLMCoreRefInstanceEntity entity = new PLMCoreRefInstanceEntity(template.getPLMIdentifier(), template.getPLMType(), new Hashtable(template.getAttributes()), parent, child);
		entity.setVPLMControlled(vplmControlled(template.getAttributes()));
		return logged(entity, new PLMxOperationCreateRefInst(null, entity, template._listOfExtensions));
	}

	protected PLMxRefInstanceEntity createPLMReferenceInstanceEntity(PLMxRefInstanceTemplate template, PLMxReferenceEntity parent, PLMxReferenceEntity child, double treeOrder) throws PLMxModelerException
	{
		template.setAttribute("V_TreeOrder", new Double(treeOrder));
		return createPLMReferenceInstanceEntity(template, parent, child);
	}

	/** The representation instance a template describes, logged for creation. */
	protected PLMxRepInstanceEntity createPLMRepresentationInstanceEntity(PLMxRepInstanceTemplate template, PLMxReferenceEntity parent, PLMxRepresentationEntity child) throws PLMxModelerException
	{
		PLMCoreRepInstanceEntity entity = new PLMCoreRepInstanceEntity(template.getPLMIdentifier(), template.getPLMType(), new Hashtable(template.getAttributes()), parent, child);
		entity.setVPLMControlled(vplmControlled(template.getAttributes()));
		return logged(entity, new PLMxOperationCreateRepInst(null, entity, template._listOfExtensions));
	}

	protected PLMxRepInstanceEntity createPLMRepresentationInstanceEntity(PLMxRepInstanceTemplate template, PLMxReferenceEntity parent, PLMxRepresentationEntity child, double treeOrder) throws PLMxModelerException
	{
		template.setAttribute("V_TreeOrder", new Double(treeOrder));
		return createPLMRepresentationInstanceEntity(template, parent, child);
	}

	protected PLMxRefInstanceEntity createPLMReferenceInstanceEntity(PLMxReferenceEntity parent, PLMxReferenceEntity child, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String custo = PLMDictionaryServices.getCustoFromType(context, shortType(child.getPLMType()));
		String plmType = custo + "/" + PLMDictionaryServices.getPLMType(context, custo, 2);
		PLMCoreRefInstanceEntity entity = new PLMCoreRefInstanceEntity(newPLMID(plmType), plmType, attributes(attributes), parent, child);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	/**
	 * The instance a template describes, under the parent reference, at the given tree order, logged for creation.
	 */
	protected PLMxRefInstanceEntity createPLMReferenceInstanceEntity(PLMxRefInstanceTemplate template, String parentPLMID, double treeOrder) throws PLMxModelerException
	{
		Context context = getContext();
		Hashtable attributes = new Hashtable(template.getAttributes());
		attributes.put("V_TreeOrder", new Double(treeOrder));
		PLMCoreRefInstanceEntity entity = new PLMCoreRefInstanceEntity(template.getPLMIdentifier(), template.getPLMType(), attributes,
				PLMCoreEntityFactory.buildReference(context, parentPLMID, null), PLMCoreEntityFactory.buildReference(context, template.getRefPLMIdentifier(), null));
		entity.setVPLMControlled(vplmControlled(template.getAttributes()));
		return logged(entity, new PLMxOperationCreateRefInst(null, entity, template._listOfExtensions));
	}

	/** The representation instance a template describes, under the parent reference, at the given tree order, logged for creation. */
	protected PLMxRepInstanceEntity createPLMRepresentationInstanceEntity(PLMxRepInstanceTemplate template, String parentPLMID, double treeOrder) throws PLMxModelerException
	{
		Context context = getContext();
		PLMxEntityDef child = PLMCoreModelerServices.getEntity(context, template.getRepPLMIdentifier(), new Hashtable());
		return createPLMRepresentationInstanceEntity(template, PLMCoreEntityFactory.buildReference(context, parentPLMID, null), (PLMxRepresentationEntity) child, treeOrder);
	}

	protected PLMxRepresentationEntity createPLMRepresentationEntity(String type, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String plmType = fullType(context, type, 3);
		PLMCoreRepresentationEntity entity = new PLMCoreRepresentationEntity(context, newPLMID(plmType), plmType, attributes(attributes), false);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	protected PLMxRepInstanceEntity createPLMRepresentationInstanceEntity(PLMxReferenceEntity parent, PLMxRepresentationEntity child, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String custo = PLMDictionaryServices.getCustoFromType(context, shortType(child.getPLMType()));
		String plmType = custo + "/" + PLMDictionaryServices.getPLMType(context, custo, 4);
		PLMCoreRepInstanceEntity entity = new PLMCoreRepInstanceEntity(newPLMID(plmType), plmType, attributes(attributes), parent, child);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	protected PLMxConnectionEntity createPLMConnectionEntity(String type, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String plmType = fullType(context, type, 5);
		PLMCoreConnectionEntity entity = new PLMCoreConnectionEntity(context, newPLMID(plmType), plmType, attributes(attributes), new PLMxSemanticRelation[0]);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	protected PLMxPortEntity createPLMPortEntity(String type, Hashtable attributes, boolean vplmControlled)
	{
		Context context = context();
		String plmType = fullType(context, type, 6);
		PLMCorePortEntity entity = new PLMCorePortEntity(context, newPLMID(plmType), plmType, attributes(attributes), null);
		entity.setVPLMControlled(vplmControlled);
		return entity;
	}

	//----------------------------------------------------------------------------------
	// Writing through the event log of the session
	//----------------------------------------------------------------------------------

	/**
	 * Puts the operation in the event log of the session. False when the modeler has no session
	 * or the operation is null.
	 */
	protected boolean addInLog(PLMxOperation operation)
	{
		if (operation == null || _sessionID == null)
			return false;
		try
		{
			PLMSessionManager.getPLMSessionManager().retrieveLog(_sessionID).addEvent(operation);
			return true;
		}
		catch (PLMxException e)
		{
			_log.catching(e);
			return false;
		}
	}

	/**
	 * Logs the update of the modified attributes of the entity. A modified core attribute is
	 * accepted only when it is one of the protected attributes given. Returns the entity, or null
	 * when nothing could be logged.
	 */
	protected PLMxEntityDef putModificationsInLog(PLMxEntityDef entity, Set<IPLMAttribute> protectedAttributes)
	{
		try
		{
			Map modified = new HashMap(entity.getModifiedAttributes());
			Set allowed = new HashSet();
			if (protectedAttributes != null)
				for (IPLMAttribute attribute : protectedAttributes)
					allowed.add(((PLMxAttribute) attribute).getName());
			Context context = context();
			List core = PLMCoreDictionaryServices.getCoreAttributes(context, PLMDictionaryServices.getCoreType(context, entity.getPLMType()));
			for (Object name : modified.keySet())
			{
				if (core != null && core.contains(name) && !allowed.contains(name))
				{
					_log.debug("putModificationsInLog refuses core attribute {}", name);
					return null;
				}
			}
			PLMCoreOperationUpdate update = new PLMCoreOperationUpdate(context, PLMIDService.convertToPLMID(entity.getPLMIdentifier()), modified, entity.getCEStamp());
			if (!addInLog(update))
				return null;
			entity.clearModifiedAttributesList();
			return entity;
		}
		catch (PLMCoreOperationError e)
		{
			_log.catching(e);
			return null;
		}
	}

	/**
	 * Logs the deletion of the entity.
	 */
	/** True when an operation of the session's log is about the entity. */
	protected boolean existInLog(String plmid)
	{
		try
		{
			PLMJOperationItf[] operations = _sessionID == null ? null : PLMSessionManager.getPLMSessionManager().retrieveLog(_sessionID).getOperations();
			for (int i = 0; operations != null && i < operations.length; i++)
				if (plmid != null && plmid.equals(((PLMxOperation) operations[i]).getPLMObjectIdentifier()))
					return true;
		}
		catch (PLMxException e)
		{
			_log.catching(e);
		}
		return false;
	}

	/** The streams replace those of the representation in the same format, and the update is logged. */
	protected void addOrOverwriteStreams(PLMxRepresentationEntity representation, List streams) throws PLMxModelerException
	{
		List current = representation.getDataStreamList();
		for (Object stream : streams)
		{
			current.removeIf(s -> s instanceof IPLMStreamData && stream instanceof IPLMStreamData
					&& String.valueOf(((IPLMStreamData) s).getStreamFormat()).equals(String.valueOf(((IPLMStreamData) stream).getStreamFormat())));
			current.add(stream);
		}
		try
		{
			if (!addInLog(new PLMxOperationUpdateStream(representation)))
				throw new PLMxModelerException(getModelerName(), "Streams not logged");
		}
		catch (PLMxModelerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Streams not logged");
		}
	}

	/**
	 * A new instance under the owner of the given one, of the reference given (else of the same
	 * reference), with all the attributes of the given instance but those overridden, controlled as it is.
	 */
	protected PLMxRefInstanceEntity duplicateInstanceWithAllAttributes(PLMxRefInstanceEntity instance, PLMxReferenceEntity reference, Hashtable overridden, boolean unused) throws PLMxModelerException
	{
		Hashtable attributes = new Hashtable(instance.getAttributes());
		attributes.putAll(attributes(overridden));
		PLMxReferenceEntity owner = PLMCoreEntityFactory.buildReference(getContext(), instance.getOwnerPLMIdentifier(), null);
		PLMxRefInstanceEntity copy = createPLMReferenceInstanceEntity(owner, reference == null ? instance.getReference() : reference, attributes, instance.isVPLMControlled());
		return logged(copy, new PLMxOperationCreateRefInst(copy));
	}

	/** A copy of the instance of the given reference, with the attributes given overriding its own. */
	protected PLMxRefInstanceEntity duplicateInstance(PLMxRefInstanceEntity instance, PLMxReferenceEntity reference, Map overridden, boolean unused) throws PLMxModelerException
	{
		return duplicateInstanceWithAllAttributes(instance, reference, overridden == null ? null : new Hashtable(overridden), unused);
	}

	protected boolean delete(PLMxEntityDef entity)
	{
		try
		{
			return addInLog(new PLMxOperationDeleteEntity(entity));
		}
		catch (Exception e)
		{
			_log.catching(e);
			return false;
		}
	}

	protected boolean addRelationsOnExistingConnection(String plmid, PLMxSemanticRelation[] relations)
	{
		return logRelations(plmid, relations, PLMCoreOperationAddDelRels.ADD_RELATIONS);
	}

	protected boolean deleteRelationsOnExistingConnection(String plmid, PLMxSemanticRelation[] relations)
	{
		return logRelations(plmid, relations, PLMCoreOperationAddDelRels.DELETE_RELATIONS);
	}

	private boolean logRelations(String plmid, PLMxSemanticRelation[] relations, String kind)
	{
		try
		{
			PLMCoreOperationAddDelRels operation = new PLMCoreOperationAddDelRels(context(), plmid, relations, kind);
			// the save rewrites the whole set of untyped relations: the operation carries the resulting set
			if (relations[0].getPathtype() == null)
				operation.setRelations(resultingRelations(plmid, relations, operation.isDeleteOperation()));
			return addInLog(operation);
		}
		catch (PLMCoreOperationError | PLMxModelerException e)
		{
			_log.catching(e);
			return false;
		}
	}

	/**
	 * The relations of the connection once changed: those the session's log last gives it, else those
	 * saved, with the relations given added, or without them.
	 */
	private PLMxSemanticRelation[] resultingRelations(String plmid, PLMxSemanticRelation[] changed, boolean delete) throws PLMxModelerException
	{
		PLMxSemanticRelation[] current = loggedRelations(plmid);
		if (current == null)
		{
			PLMxJResultSet rs = search("SELECT T0.PLMID, T0.V_SRs FROM " + PLMIDAnalyser.getTypeName(plmid) + " T0 WHERE T0.PLMID IN [" + plmid + "] ;", false, 0, -1);
			PLMxEntityDef row = rs.next() ? rs.extractEntityFromRow() : null;
			current = row instanceof PLMxConnectionEntity ? ((PLMxConnectionEntity) row).getRelations() : new PLMxSemanticRelation[0];
		}
		List<PLMxSemanticRelation> result = new ArrayList<PLMxSemanticRelation>();
		for (PLMxSemanticRelation relation : current)
			if (relation != null && (!delete || Arrays.stream(changed).noneMatch(c -> sameRelation(c, relation))))
				result.add(relation);
		if (!delete)
			result.addAll(Arrays.asList(changed));
		return result.toArray(new PLMxSemanticRelation[result.size()]);
	}

	/** The relations the session's log last gives the connection (at its creation or change); null when it gives none. */
	private PLMxSemanticRelation[] loggedRelations(String plmid)
	{
		try
		{
			PLMJOperationItf[] operations = _sessionID == null ? null : PLMSessionManager.getPLMSessionManager().retrieveLog(_sessionID).getOperations();
			for (int i = operations == null ? -1 : operations.length - 1; i >= 0; i--)
			{
				if (!pid(plmid).equals(pid(((PLMxOperation) operations[i]).getPLMObjectIdentifier())))
					continue;
				if (operations[i] instanceof PLMCoreOperationAddDelRels)
					return ((PLMCoreOperationAddDelRels) operations[i]).getRelations();
				if (operations[i] instanceof PLMxOperationCreateConnection)
				{
					PLMxSemanticRelation[] relations = ((PLMxOperationCreateConnection) operations[i]).getRelations();
					return relations == null ? new PLMxSemanticRelation[0] : relations;
				}
			}
		}
		catch (PLMxException e)
		{
			_log.catching(e);
		}
		return null;
	}

	/** Same role and semantics, along the same objects. */
	private static boolean sameRelation(PLMxSemanticRelation a, PLMxSemanticRelation b)
	{
		return String.valueOf(a.getRole()).equals(String.valueOf(b.getRole())) && String.valueOf(a.getSemantic()).equals(String.valueOf(b.getSemantic()))
				&& pathPids(a).equals(pathPids(b));
	}

	private static List<String> pathPids(PLMxSemanticRelation relation)
	{
		List<String> pids = new ArrayList<String>();
		for (int i = 0; relation.getEntityPath() != null && i < relation.getEntityPath().length(); i++)
			pids.add(pid(relation.getEntityPath().get(i)));
		return pids;
	}

	/** The physical id of a PLMID, else the text itself. */
	private static String pid(String plmid)
	{
		PLMIDInterface id = PLMIDService.convertToPLMID(plmid);
		return id == null ? String.valueOf(plmid) : id.getPid();
	}

	//----------------------------------------------------------------------------------
	// Authoring of the PPR modelers: creations and deletions logged in the session
	//----------------------------------------------------------------------------------

	/** Relationship types from an operation to its UPR location (where) and its tools (with). */
	protected static final String _UPRWhereRelationshipType = "DEL_LinkToWhereObject";
	protected static final String _UPRWithRelationshipType = "DEL_LinkToWithObjects";

	protected String getTypeWithoutPackage(PLMxEntityDef entity)
	{
		return shortType(entity.getPLMType());
	}

	protected PLMxEntityDef putModificationsInLog(PLMxEntityDef entity)
	{
		return putModificationsInLog(entity, null);
	}

	public void updateAttributes(PLMxEntityDef entity, Hashtable attributes) throws PLMxModelerException
	{
		for (Object name : attributes.keySet())
			entity.updateAttribute((String) name, attributes.get(name));
		if (putModificationsInLog(entity) == null)
			throw new PLMxModelerException(getModelerName(), "updateAttributes failed");
	}

	private <T> T logged(T entity, PLMxOperation operation) throws PLMxModelerException
	{
		if (!addInLog(operation))
			throw new PLMxModelerException(getModelerName(), "Creation not logged");
		return entity;
	}

	/** The functional process authoring gives its discipline where the others give the revision. */
	protected PLMxReferenceEntity createReference(String type, String externalID, String revision, Hashtable attributes) throws Exception
	{
		Hashtable all = new Hashtable(attributes(attributes));
		if (externalID != null)
			all.put("PLM_ExternalID", externalID);
		if (revision != null)
			all.put(fctProcessAuthoring() ? "V_discipline" : "revision", revision);
		PLMxReferenceEntity reference = createPLMReferenceEntity(type, all, true);
		return logged(reference, new PLMxOperationCreateRef(reference));
	}

	protected PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf type, String externalID, String revision, Hashtable attributes) throws Exception
	{
		return createReference(type.getName(), externalID, revision, attributes);
	}

	protected PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf type, Hashtable attributes) throws PLMxModelerException
	{
		try
		{
			return createReference(type.getName(), null, null, attributes);
		}
		catch (PLMxModelerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Reference not created");
		}
	}

	/** The reserved identifiers are the host's naming of the tree nodes; the reference gets a new one. */
	protected PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf type, List<String> reserved, Hashtable attributes) throws PLMxModelerException
	{
		return createReferenceFromType(type, attributes);
	}

	/** The instance of the child under the parent, of the relation type given, else of the instance type of the child's modeler. */
	protected PLMxRefInstanceEntity createInstance(String name, PLMxReferenceEntity parent, PLMxReferenceEntity child, String relationType, String unused, Hashtable attributes) throws Exception
	{
		Hashtable all = new Hashtable(attributes(attributes));
		if (name != null && !name.isEmpty())
			all.put("PLM_ExternalID", name);
		String plmType = relationType == null || relationType.isEmpty() ? null : fullType(context(), relationType, 2);
		PLMxRefInstanceEntity instance = plmType == null ? createPLMReferenceInstanceEntity(parent, child, all, true)
				: new PLMCoreRefInstanceEntity(newPLMID(plmType), plmType, all, parent, child);
		return logged(instance, new PLMxOperationCreateRefInst(instance));
	}

	/** True for the functional process authoring. */
	private boolean fctProcessAuthoring()
	{
		return this instanceof com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
	}

	protected PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf type, PLMxReferenceEntity parent, PLMxReferenceEntity child, String name, String unused, Hashtable attributes) throws Exception
	{
		return createInstance(name, parent, child, type == null ? null : type.getName(), unused, attributes);
	}

	protected PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf type, PLMxReferenceEntity parent, PLMxReferenceEntity child, Hashtable attributes) throws PLMxModelerException
	{
		try
		{
			return createInstanceFromType(type, parent, child, null, "", attributes);
		}
		catch (PLMxModelerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Instance not created");
		}
	}

	protected PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf type, PLMxReferenceEntity parent, PLMxReferenceEntity child, List<String> reserved, Hashtable attributes) throws PLMxModelerException
	{
		return createInstanceFromType(type, parent, child, attributes);
	}

	/** The template of a port or connection of the dictionary type under the reference. */
	private PLMxEntityTemplate portOrConnectionTemplate(String type, PLMxReferenceEntity owner) throws PLMxModelerException
	{
		IPLMDictionaryPublicClassItf classItf;
		try
		{
			classItf = new IPLMDictionaryPublicFactory().getDictionary().getClass(getContext(), shortType(type));
		}
		catch (matrix.util.MatrixException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Type " + type + " not read");
		}
		if (classItf == null)
			throw new PLMxModelerException(getModelerName(), "Type of port or connection not found: " + type);
		return PLMxTemplateFactory.createPortOrConnectionTemplate(getContext(), classItf, owner, PLMxTemplateFactory.newContext(this));
	}

	protected PLMxConnectionTemplate createConnectionTemplate(String type, PLMxReferenceEntity owner) throws PLMxModelerException
	{
		return (PLMxConnectionTemplate) portOrConnectionTemplate(type, owner);
	}

	protected PLMxPortTemplate createPortTemplate(String type, PLMxReferenceEntity owner) throws PLMxModelerException
	{
		return (PLMxPortTemplate) portOrConnectionTemplate(type, owner);
	}

	/** The connection a template describes, owned by the reference, with the template's relations. */
	protected PLMxConnectionEntity createPLMConnectionEntity(PLMxConnectionTemplate template, String ownerPLMID) throws PLMxModelerException
	{
		Context context = getContext();
		PLMCoreConnectionEntity connection = new PLMCoreConnectionEntity(context, template.getPLMIdentifier(), template.getPLMType(),
				new Hashtable(template.getAttributes()), template.getRelations());
		connection.setOwner(PLMCoreEntityFactory.buildReference(context, ownerPLMID, null));
		return logged(connection, new PLMxOperationCreateConnection(null, connection, template._listOfExtensions));
	}

	protected PLMxPortEntity createPLMPortEntity(PLMxPortTemplate template, String ownerPLMID) throws PLMxModelerException
	{
		Context context = getContext();
		PLMCorePortEntity port = new PLMCorePortEntity(context, template.getPLMIdentifier(), template.getPLMType(), new Hashtable(template.getAttributes()), template.getRelation());
		port.setOwner(PLMCoreEntityFactory.buildReference(context, ownerPLMID, null));
		return logged(port, new PLMxOperationCreatePort(null, port, template._listOfExtensions));
	}

	/** A connection between the references with the two relations, the first reference owning it. */
	private PLMxConnectionEntity link(String type, PLMxReferenceEntity owner, String ownerRole, String targetRole, PLMxEntityDef[] target) throws PLMxModelerException
	{
		PLMxConnectionTemplate template = createConnectionTemplate(type, owner);
		PLMxSemanticRelation source = new PLMxSemanticRelation(getContext(), ownerRole, "Reference");
		source.setPath(owner);
		PLMxSemanticRelation to = new PLMxSemanticRelation(getContext(), targetRole, "Reference");
		to.setPath(target);
		template.addRelation(source);
		template.addRelation(to);
		return createPLMConnectionEntity(template, owner.getPLMIdentifier());
	}

	/** The historization link of the origin to the new reference, its UPR source. */
	protected PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity newReference, PLMxReferenceEntity origin) throws PLMxModelerException
	{
		return link("HistorizationLinkRefRef", origin, "PLM_LinkToPPRTargetObject", "PLM_LinkToUPRSourceObject", new PLMxEntityDef[] { newReference });
	}

	/** The responsibility of the organization (the path's end) for the reference. */
	protected PLMxConnectionEntity addResponsibility(Context context, PLMxReferenceEntity reference, PLMxEntityPath organization) throws PLMxModelerException
	{
		return link("DELMfgResponsibilityCnx", reference, "DEL_LinkToResponsibleFor", "DEL_LinkToResponsible", organization.getFullPath(context));
	}

	protected void removeResponsibility(PLMxConnectionEntity responsibility) throws PLMxModelerException
	{
		deleteConnection(responsibility);
	}

	protected void removeAllResponsibility(PLMxReferenceEntity reference) throws PLMxModelerException
	{
		PLMxConnectionEntity[] connections = ((PLMxReferenceEntity) getConnections(reference, new String[] { "DELMfgResponsibilityCnx" })).getConnections();
		for (int i = 0; connections != null && i < connections.length; i++)
			deleteConnection(connections[i]);
	}

	protected void deleteConnection(PLMxConnectionEntity connection) throws PLMxModelerException
	{
		if (!delete(connection))
			throw new PLMxModelerException(getModelerName(), "Deletion not logged");
	}

	protected void deleteConnection(String plmid) throws PLMxModelerException
	{
		deleteConnection((PLMxConnectionEntity) PLMCoreModelerServices.getEntity(getContext(), plmid, new Hashtable()));
	}

	protected void deleteReference(PLMxReferenceEntity reference) throws Exception
	{
		if (!delete(reference))
			throw new PLMxModelerException(getModelerName(), "Deletion not logged");
	}

	/** Deletes the reference with the instances it aggregates, which are returned. */
	protected PLMxRefInstanceEntity[] deleteReferenceWithChecks(PLMxReferenceEntity reference) throws PLMxModelerException
	{
		PLMxRefInstanceEntity[] instances = getInstances(reference, false).getRefInstances();
		instances = instances == null ? new PLMxRefInstanceEntity[0] : instances;
		for (PLMxRefInstanceEntity instance : instances)
			if (!delete(instance))
				throw new PLMxModelerException(getModelerName(), "Deletion not logged");
		if (!delete(reference))
			throw new PLMxModelerException(getModelerName(), "Deletion not logged");
		return instances;
	}

	/** Deletes the reference with its instances, but those already deleted (their ids given). */
	protected void deleteReferenceDeepMode(PLMxReferenceEntity reference, List deletedInstances) throws PLMxModelerException
	{
		PLMxRefInstanceEntity[] instances = getInstances(reference, false).getRefInstances();
		for (int i = 0; instances != null && i < instances.length; i++)
			if (!deletedInstances.contains(instances[i].getPLMIdentifier()) && !delete(instances[i]))
				throw new PLMxModelerException(getModelerName(), "Deletion not logged");
		if (!delete(reference))
			throw new PLMxModelerException(getModelerName(), "Deletion not logged");
	}

	/** The instances take their tree order from their rank in the list. */
	protected List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> references, List<PLMxEntityDef> instances) throws PLMxModelerException
	{
		return persistPLMChildrenOrder(references, instances);
	}

	protected List<PLMxEntityDef> persistPLMChildrenOrder(List<PLMxEntityDef> references, List<PLMxEntityDef> instances) throws PLMxModelerException
	{
		for (int i = 0; i < instances.size(); i++)
		{
			instances.get(i).updateAttribute("V_TreeOrder", new Double(i + 1));
			if (putModificationsInLog(instances.get(i)) == null)
				throw new PLMxModelerException(getModelerName(), "Order not logged");
		}
		return instances;
	}

	/** The types the aggregating type may aggregate, as the rules table names them (none when absent). */
	protected List<String> getAggregationRulesFromRules(Context context, String aggregating, Hashtable<String, List<String>> rules) throws PLMxModelerException
	{
		List<String> types = rules.get(aggregating);
		return types == null ? new ArrayList<String>() : types;
	}

	/**
	 * The aggregated type may go under the aggregating one when the allowed rules name it (or a type it
	 * is a kind of) and the forbidden rules do not.
	 */
	@SuppressWarnings("unchecked")
	protected boolean checkAggregationRule(Context context, String aggregating, String aggregated, Hashtable<String, List<String>> allowed,
			Hashtable<String, ?> forbidden, boolean unused) throws PLMxModelerException
	{
		Object denied = forbidden.get(aggregating); // a list of types, or a single one
		return matches(context, aggregated, allowed.get(aggregating))
				&& !matches(context, aggregated, denied instanceof String ? java.util.Collections.singletonList((String) denied) : (List<String>) denied);
	}

	private boolean matches(Context context, String type, List<String> types) throws PLMxModelerException
	{
		if (types == null)
			return false;
		if (types.contains(type))
			return true;
		try
		{
			IPLMDictionaryPublicClassItf classItf = new IPLMDictionaryPublicFactory().getDictionary().getClass(context, type);
			for (String kind : types)
				if (classItf != null && !kind.isEmpty() && classItf.isKindOf(context, kind))
					return true;
			return false;
		}
		catch (matrix.util.MatrixException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Type " + type + " not read");
		}
	}

	/** The host's business rules run on the link's ends; both ends must be given. */
	protected void checkRelationEstablishmentBusinessRules(IPLMTemplateContext context, String role, PLMxReferenceEntity owner, PLMxEntityDef[] start,
			PLMxEntityDef[] target) throws PLMxModelerException
	{
		if (owner == null || start == null || start.length == 0 || target == null || target.length == 0)
			throw new PLMxModelerException(getModelerName(), "Relation " + role + " refused: missing end");
	}

	protected void checkRelationSuppressionBusinessRules(IPLMTemplateContext context, String role, PLMxReferenceEntity owner, PLMxEntityDef[] start,
			PLMxEntityDef[] target) throws PLMxModelerException
	{
		checkRelationEstablishmentBusinessRules(context, role, owner, start, target);
	}

	/** A PLMQL select of the objects among the PLMIDs that are of one of the types. */
	protected String createCustomPLMQLQueryFromPLMIDs(String[] plmids, String alias, String type, String[] attributes, String[] types, String where, String order)
	{
		StringBuilder query = new StringBuilder("SELECT " + alias + ".PLMID");
		for (int i = 0; attributes != null && i < attributes.length; i++)
			query.append(", ").append(alias).append(".").append(attributes[i]);
		query.append(" FROM " + type + " " + alias + " WHERE " + alias + ".PLMID IN [");
		query.append(String.join(",", plmids)).append("]");
		if (types != null && types.length > 0)
			query.append(" AND ").append(alias).append(".TYPE IN [").append(String.join(",", types)).append("]");
		if (where != null && !where.isEmpty())
			query.append(" AND (").append(where).append(")");
		if (order != null && !order.isEmpty())
			query.append(" ORDER BY ").append(order);
		return query.append(" ;").toString();
	}

	//----------------------------------------------------------------------------------
	// Session
	//----------------------------------------------------------------------------------

	protected CommitReport commitSession() throws PLMxModelerException
	{
		try
		{
			PLMSessionManager manager = PLMSessionManager.getPLMSessionManager();
			return manager.commitSession(_sessionID, _modelerKeyAccess, manager.retrieveTransactionParameters(_sessionID));
		}
		catch (PLMxException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Commit failed");
		}
	}

	protected CommitReport flushSession() throws PLMxModelerException
	{
		try
		{
			PLMSessionManager manager = PLMSessionManager.getPLMSessionManager();
			return manager.flushSession(_sessionID, _modelerKeyAccess, manager.retrieveTransactionParameters(_sessionID));
		}
		catch (PLMxException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Flush failed");
		}
	}

	/** Drops the operations still in the session's log, so no later commit or flush sends them. */
	protected void abortSession() throws PLMxModelerException
	{
		try
		{
			PLMSessionManager.getPLMSessionManager().retrieveLog(_sessionID).clear();
		}
		catch (PLMxException e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Abort failed");
		}
	}

	/**
	 * Runs one operation at once in its own transaction, outside the log; with commit false the
	 * transaction is left open.
	 */
	protected CommitReport commitTrans(PLMxOperation operation, boolean commit) throws PLMxModelerException
	{
		try
		{
			PLMSessionManager manager = PLMSessionManager.getPLMSessionManager();
			PLMSaveReport report = getProvider().executeTransaction(new PLMJOperationItf[] { operation }, manager.retrieveTransactionParameters(_sessionID), !commit);
			return new CommitReport(report);
		}
		catch (PLMCoreOperationError e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Transaction failed");
		}
	}

	protected CommitReport commitShortTrans(PLMxOperation operation) throws PLMxModelerException
	{
		return commitTrans(operation, true);
	}

	//----------------------------------------------------------------------------------
	// New versions, clones and copies, each run in one transaction
	//----------------------------------------------------------------------------------

	/** A new version, clone or copy, sent with the context the synchro token asks for. */
	private static class CloneVersion extends PLMxOperationCloneVersion implements IPLMxContextOp
	{
		private final String _context;

		CloneVersion(IPLMSynchroVersioning token, List plmids, List ces, List newExtIDs, boolean keepFamily, boolean plmCopy) throws PLMCoreOperationError
		{
			super(plmids, ces);
			_newExtIDs = newExtIDs;
			_keepFamily = keepFamily;
			_plmCopy = plmCopy;
			_context = token instanceof PLMxOP_SynchroVersioning ? "SET CONTEXT (" + ((PLMxOP_SynchroVersioning) token).getContextParams() + ");" : null;
		}

		public String getContext()
		{
			return _context;
		}
	}

	/**
	 * Runs the operation on the entities and gives the new PLMIDs the save report names for them, in
	 * their order; null where it names none (that entity failed).
	 */
	private String[] cloneVersion(IPLMSynchroVersioning token, PLMxEntityDef[] entities, String[] newExtIDs, boolean plmCopy, boolean commit) throws PLMxModelerException
	{
		return cloneVersion(token, entities, newExtIDs, false, plmCopy, commit);
	}

	/** A clone keeping the version family of its source when asked to. */
	protected String[] cloneVersion(IPLMSynchroVersioning token, PLMxEntityDef[] entities, String[] newExtIDs, boolean keepFamily, boolean plmCopy, boolean commit) throws PLMxModelerException
	{
		List plmids = new ArrayList();
		List ces = new ArrayList();
		for (PLMxEntityDef entity : entities)
		{
			plmids.add(entity.getPLMIdentifier());
			ces.add(entity.getCEStamp());
		}
		CloneVersion operation;
		try
		{
			operation = new CloneVersion(token, plmids, ces, newExtIDs == null ? null : Arrays.asList(newExtIDs), keepFamily, plmCopy);
		}
		catch (PLMCoreOperationError e)
		{
			throw new PLMxModelerException(e, getModelerName(), "Invalid inputs");
		}
		CommitReport report = commitTrans(operation, commit);
		String cible = PLMxOperation.saveReportNames[operation.getOperationType()];
		String[] newIDs = new String[entities.length];
		for (int i = 0; i < newIDs.length; i++)
		{
			try
			{
				newIDs[i] = report.getNewPLMID((String) plmids.get(i), cible);
			}
			catch (NullPointerException e)
			{
				_log.debug("No {} record for {}", cible, plmids.get(i));
			}
		}
		return newIDs;
	}

	public String newVersion(IPLMSynchroVersioning token, PLMxEntityDef entity) throws PLMxModelerException
	{
		return newVersion(token, new PLMxEntityDef[] { entity })[0];
	}

	public String[] newVersion(IPLMSynchroVersioning token, PLMxEntityDef[] entities) throws PLMxModelerException
	{
		return newVersion(token, entities, true);
	}

	public String[] newVersion(IPLMSynchroVersioning token, PLMxEntityDef[] entities, boolean commit) throws PLMxModelerException
	{
		return cloneVersion(token, entities, null, false, commit);
	}

	/** The clone gets the new external id given. */
	public String clone(IPLMSynchroVersioning token, PLMxEntityDef entity, String newExtID) throws PLMxModelerException
	{
		return clone(token, new PLMxEntityDef[] { entity }, new String[] { newExtID })[0];
	}

	public String[] clone(IPLMSynchroVersioning token, PLMxEntityDef[] entities, String[] newExtIDs) throws PLMxModelerException
	{
		return clone(token, entities, newExtIDs, true);
	}

	public String[] clone(IPLMSynchroVersioning token, PLMxEntityDef[] entities, String[] newExtIDs, boolean commit) throws PLMxModelerException
	{
		return cloneVersion(token, entities, newExtIDs, false, commit);
	}

	/** A PLM copy of the entities under the new external ids, left in the open transaction. */
	protected String[] clonePLMCopy(PLMxEntityDef[] entities, String[] newExtIDs) throws PLMxModelerException
	{
		return cloneVersion(null, entities, newExtIDs, true, false);
	}
}
