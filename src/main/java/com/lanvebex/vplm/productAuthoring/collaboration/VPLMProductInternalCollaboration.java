package com.lanvebex.vplm.productAuthoring.collaboration;

import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServices;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxOP_SynchroVersioning;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;
import com.lanvebex.vplmintegration.sdk.VPLMIntegException;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegInternalCollaborationModelerServicesAdapter;
import com.matrixone.vplmintegrationitf.itf.IInternalCollaborationModelerServicesAbstraction;
import com.matrixone.vplmintegrationitf.util.VPLMIntegrationEnvVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * InternalCollaboration for VPLMProductAuthoring
 *
 * @see VPLMProductNav
 * @see VPLMProductAuthoring
 */
public class VPLMProductInternalCollaboration extends VPLMIntegInternalCollaborationModelerServicesAdapter implements IInternalCollaborationModelerServicesAbstraction
{
	private final XLogger		_logger			= XLoggerFactory.getXLogger(getClass().getName());

	/**
	 * The variable is read once when the class loads. Changing it needs a restart.
	 */
	private static final String	_strEBOM_NoBLInit	= System.getenv("EBOM_NoBLInit");
	/**
	 * Only the exact value "1" disables the rules. Unset, empty or any other value leaves them
	 * enabled.
	 */
	private static final boolean	_isEBOM_NoBLInit	= (null != _strEBOM_NoBLInit && _strEBOM_NoBLInit.equals("1")) ? true : false;

	/**
	 * Modeler session taken from the params of the last call
	 */
	private PLMCoreModelerSession			    session			= null;

	/**
	 * One shared versioning operation is passed to every clone call.
	 */
	private static final IPLMSynchroVersioning	_OP_SynchroVersioning	= new PLMxOP_SynchroVersioning();

	/*
	 * This is not a session object, this is a modeler instance
	 */
	private VPLMProductAuthoring				productModeler	= null;

	/**
	 * After insert BL, a MATRIX working form cannot be correctly displayed unless it is refreshed (reloaded).
	 *
	 * @param context
	 * @param source          object connected (no context if not exposed in BO).
	 * @param target          is connected
	 * @param connections     cache invalidation will be performed for these CollabRelations
	 * @param names
	 * @param attributes      asked for modeling options and added modeler attributes for MODIFY_M0 of a instance entity.
	 * @param parameters
	 * @param params          parameters from presentation layer
	 * @return
	 * @throws VPLMIntegException
	 * @ingroup InternalCollaborationAPI
	 */
	@Override
	public INavBusConnection insert(final Context context, INavBusObject sourceObject, INavBusObject target, Set<INavBusConnection> connections, Set<String> names, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters parameters, Hashtable<String, Object> params) throws VPLMIntegException
	{
		// The connection is created by the superclass and then reloaded through the modeler before
		// it is returned.
		INavBusConnection connection = super.insert(context, sourceObject, target, connections, names, attributes, parameters, params);
		connection = getNavBusConnectionWithWCEntityWorkingForm(context, connection, params);

		return connection;
	}

	/**
	 * After replace BL, a MATRIX working form cannot be correctly displayed unless it is refreshed (reloaded).
	 *
	 * @param context
	 * @param source          object connected (no context if not exposed in BO).
	 * @param connections     cache invalidation will be performed for these CollabRelations
	 * @param replacedConnection
	 * @param attributes      asked for modeling options and added modeler attributes for MODIFY_M0 of a instance entity.
	 * @param parameters      
	 * @param params          parameters from presentation layer
	 * @return
	 * @throws VPLMIntegException
	 * @ingroup InternalCollaborationAPI
	 */
	@Override
	public INavBusConnection replace(Context context, INavBusObject source, Set<INavBusConnection> connections, INavBusConnection replacedConnection, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, IBLParameters parameters, Hashtable<String, Object> params) throws VPLMIntegException
	{
		// The replacement is done by the superclass and then reloaded through the modeler, as
		// insert does.
		INavBusConnection connection = super.replace(context, source, connections, replacedConnection, attributes, parameters, params);
		connection = getNavBusConnectionWithWCEntityWorkingForm(context, connection, params);

		return connection;
	}

	/**
	 * Reloads the connection through the modeler when its working form is not an entity.
	 *
	 * @param context
	 */
	private INavBusConnection getNavBusConnectionWithWCEntityWorkingForm(final Context context, INavBusConnection connection, Hashtable<String, Object> params) throws VPLMIntegException
	{	
		INavBusProvider navProvider;
		try
		{
			navProvider = NavigationServicesProvider.getNavBusProvider();
		}
		catch (CommonWebException e)
		{
			throw new VPLMIntegException("Failed to getNavBusProvider", e); //$NON-NLS-1$
		}

		// Get WF entity for current insert connection:
		Object connectionWF;
		try
		{
			connectionWF = navProvider.getWorkingFormFromNavBusConnection(context, connection);
		}
		catch (CommonWebException e)
		{
			throw new VPLMIntegException("Failed to getWorkingFormFromNavBusConnection for given instance", e); //$NON-NLS-1$
		}

		// Check if WF is loaded and instantiated:
		if (connectionWF instanceof PLMxEntityDef)
		{
			return connection;
		}

		// The session must be stored before the modeler lookup, because getProductModelerAuthoring
		// falls back to this field when params carries no modeler.
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");

		VPLMProductNav modelerNav = getProductModelerNavigation(params);

		// Get current insert connection PLMCoreIdentifier:
		// The connection is exposed in Business Objects => cast <INavBusConnection> to <IOxIdentifiable> .
		String instanceConnectionId = ((IOxIdentifiable) connection).getOxid().getPhysicalid();
		final String[] theInstanceConnectionIds;
		try
		{
			theInstanceConnectionIds = modelerNav.getPLMObjectIdentifiers(Arrays.asList(instanceConnectionId));
		}
		catch (Exception e)
		{
			throw new VPLMIntegException("Failed to getPLMObjectIdentifiers for given instance", e); //$NON-NLS-1$
		}

		// Reload connection:
		PLMxEntityDef entity;
		try
		{
			// One identifier goes in, so the first opened entity is the reloaded connection.
			entity = modelerNav.openProductEntitiesWithModelerAttributes(theInstanceConnectionIds, null).get(0);
		}
		catch (PLMxModelerException e)
		{
			throw new VPLMIntegException("Failed to openProductEntitiesWithModelerAttributes given instance", e); //$NON-NLS-1$
		}

		// Create new NavBus Connection from working form
		try
		{
			// The returned connection is rebuilt from the entity, so callers get an entity-backed
			// working form in place of the one the superclass produced.
			connection = navProvider.createNavBusConnectionFromWorkingForm(context, entity);
		}
		catch (CommonWebException e)
		{
			throw new VPLMIntegException("Failed to createNavBusConnectionFromWorkingForm from given PLMxEntityDef", e); //$NON-NLS-1$
		}

		return connection;
	}

	/**
	 * Get product modeler from session (or params).
	 *
	 *
	 * @return VPLMProductAuthoring
	 */
	public VPLMProductAuthoring getProductModelerAuthoring(final Hashtable<String, Object> params)
	{
		// Hashtable holds no null values, so a present PARAM_MODELER key always replaces the
		// cached modeler with a non-null one.
		if (params.containsKey("PARAM_MODELER"))
		{
			productModeler = (VPLMProductAuthoring) params.get("PARAM_MODELER");
		}

		// The modeler stays cached in the field across calls. The session lookup runs only while
		// none has been set yet, and it uses the session stored by the last call.
		if (null == productModeler)
		{
			try
			{
				productModeler = (VPLMProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
			}
			catch (Exception e)
			{
				// A lookup failure is only printed, so the method returns null the first time and
				// callers fail later on a null modeler, inside their own try blocks.
				e.printStackTrace();
			}
		}

		return productModeler;
	}

	/**
	 * The authoring modeler is returned as the navigation modeler, so both getters share the same
	 * cached instance.
	 */
	public VPLMProductNav getProductModelerNavigation(final Hashtable<String, Object> params)
	{
		return getProductModelerAuthoring(params);
	}

	/**
	 * Creates the engineering BL context, with rules applied unless EBOM_NoBLInit=1.
	 *
	 * @return The template context
	 * @throws Exception 
	 */
	private IPLMTemplateContext initializeBRContext(VPLMProductAuthoring modeler) throws Exception
	{
		IPLMTemplateContext context = PLMxTemplateFactory.newContext(modeler);
		_logger.trace("BOM Synchro - default value for BL execution [{}]", Boolean.toString(context.appliesRules()));

		// The factory default is only logged. It is always overridden, so rules are on unless
		// EBOM_NoBLInit=1.
		if (!_isEBOM_NoBLInit)
		{
			_logger.debug("BOM Synchro - activating Init and Aggregation BL (default - can be disabled with export EBOM_NoBLInit=1)");
			context.setAppliesRules(true);
		}
		else
		{
			_logger.debug("BOM Synchro - deactivating Init and Aggregation BL (EBOM_NoBLInit=1)");
			context.setAppliesRules(false);
		}

		return context;
	}


	/**
	 *
	 * @param context
	 * @param params
	 * @param attributeValues
	 * @return
	 * @throws VPLMIntegException
	 * @throws IOException 
	 * @throws MatrixException 
	 * @throws CommonWebException 
	 * @throws Exception 
	 */
	public INavBusObject createObjectLWC(Context context, Map<String, Object> params, List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> attributeValues) throws VPLMIntegException, IOException, MatrixException, CommonWebException, Exception {

		INavBusObject newObj = null;

		// Set the template factory for LWC objects creation:
		LWCTemplateFactory templateFactory = new LWCTemplateFactory();

		// Get factories:
		IPLMKweFactoryWithBLs plmKweFactoryWithBLs = KweInterfacesServices.getPLMKweFactoryWithBLs();
		IKweValueFactory kweValueFactory = KweInterfacesServices.getKweValueFactory();

		// Both knowledge factories are required to build the operation parameters and the
		// reference.
		if (plmKweFactoryWithBLs == null || kweValueFactory == null)
		{
			throw new VPLMIntegException("");
		}

		// Set the operation parameters (new - create):
		Map<String, IKweValue> operationParams = new HashMap<String, IKweValue>();
		// These operation parameters mark the call as a new-object creation for the knowledge
		// layer.
		operationParams.put("OperationId", kweValueFactory.createString(context, "New"));
		operationParams.put("OperationDetail", kweValueFactory.createString(context, "Create"));

		String type = (String) params.get("PARAM_TYPE");
		String policy = (String) params.get("PARAM_POLICY");
		String id = null;

		// Create Business Object (VPMReference as part primarily):
		LWCTemplate entity = null;
		try
		{
			entity = (LWCTemplate) plmKweFactoryWithBLs.createReference(context, templateFactory, operationParams, type, id, new ArrayList<String>(1),policy);
		}
		catch (PLMKweException e)
		{
			throw e;
		}

		try
		{
			// Set the given values on the template:
			for (Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> values : attributeValues) {
				for (Map.Entry<IPLMDictionaryPublicAttributeItf, IKweValue> value : values.entrySet()) {
					entity.setValue(context, value.getKey().getName(), value.getValue());
				}
			}

			// Get the list of values:
			AttributeList list = entity.getAttributeList();
			// Use the external ID attribute as name:

			for(int i=0; i<list.size(); i++) {
				Attribute obj = (Attribute) list.get(i);
				String atrName = obj.getName();
				if(atrName.contains("PLM_ExternalID")) {
					entity.setName(obj.getValue());
					break;
				}

			}

			// Perform the creation of Business Object & recover its ID:
			String newBoObjectId = entity.doCreate() ;
			
			// Original BO Oxid (of native type)
			Oxid boOxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(context, newBoObjectId);
			// Original BO (of native type)
			newObj = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, boOxid);

			// Here the event is logged only when unified change is activated and userfactId is
			// non-empty.
			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {							
				MdEventLogServices.logCreateEvent(context, null, newObj, null, null, null, false, null);
			}

		}
		catch (IOException e)
		{
			throw e;
		}
		catch (MatrixException e)
		{
			throw e;
		}
		catch (CommonWebException e)
		{
			throw e;
		}

		return newObj;
	}

	/**
	 * Create a single modeler object.
	 *
	 * @param context
	 * @param params (session, type, custo, ...)
	 * @param attributes to be set at creation time
	 * @return
	 * @throws VPLMIntegException
	 */
	public INavBusObject createObject(Context context, Hashtable<String, Object> params, Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		_logger.entry("createObject");
		INavBusObject newObj = null;

		// When LWC migration is enabled, creation goes through the LWC template factory and needs
		// no modeler session.
		if(VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context) )
		{
			try
			{
				List <Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>>  lwcAttributesList = new ArrayList<>();
				Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> lwcAttributes = new Hashtable<>();
				// Every attribute name is resolved against the VPMReference class, whatever
				// PARAM_TYPE says. Each value must be a String, or the cast fails and is wrapped
				// at the catch below.
				for(java.util.Map.Entry<String, Object> entry : attributes.entrySet())
				{
					IPLMDictionaryPublicFactory dicFactory = new IPLMDictionaryPublicFactory();
					IPLMDictionaryPublicClassItf vpmRef = (IPLMDictionaryPublicClassItf)dicFactory.getDictionary().getClass(context,"VPMReference");
					IPLMDictionaryPublicAttributeItf attribute = vpmRef.getAttribute(context, entry.getKey());
					IKweValue stringValue = KweInterfacesServices.getKweValueFactory().createString(context, (String)entry.getValue());
					lwcAttributes.put(attribute, stringValue);
				}
				lwcAttributesList.add(lwcAttributes);
				newObj = createObjectLWC(context, params, lwcAttributesList);
			}
			catch (Exception e)
			{
				throw new VPLMIntegException(e);
			}

		}
		else
		{


			session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
			String type = (String) params.get("PARAM_TYPE");
			String custo = (String) params.get("PARAM_CUSTO");
			PLMxEntityDef entity = null;

			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
			}

			try
			{
				VPLMProductAuthoring modeler = getProductModelerAuthoring(params);

				IPLMTemplateContext ctx = initializeBRContext(modeler);
				try
				{
				Context modelerContext = session.getContext();

				if (null == modelerContext)
				{
					throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Context null"); //$NON-NLS-1$
				}

				// A non-empty type takes precedence. The custo value is used only when type is
				// null or empty.
				if (null != type && !type.isEmpty())
				{
					IPLMDictionaryPublicClassItf typeItf = null;
					String type_Simple = null;
					// Only the text after the first slash is kept. For example, "pkg/VPMReference"
					// becomes "VPMReference" and "a/b/c" becomes "b/c". A type without a slash is
					// used as it is.
					int index_ = type.indexOf("/"); //$NON-NLS-1$
					if (index_ > -1)
					{
						type_Simple = type.substring(index_ + 1);
					}
					else
					{
						type_Simple = type;
					}

					IPLMDictionaryPublicFactory dicFactory = new IPLMDictionaryPublicFactory();
					typeItf = (IPLMDictionaryPublicClassItf) dicFactory.getDictionary().getClass(modelerContext, type_Simple);

					if (null == typeItf)
					{
						throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Wrong Type for creation"); //$NON-NLS-1$
					}
					int majorOrder = 0;
					// majororder is taken out of the caller's attributes map before the template
					// is built, so the template never sees it as an attribute. A non-numeric value
					// throws NumberFormatException, which is wrapped as VPLMIntegException.
					boolean isMajorOrder = attributes.containsKey("majororder"); //$NON-NLS-1$
					if (isMajorOrder)
					{
						majorOrder = Integer.valueOf((String) attributes.get("majororder")); //$NON-NLS-1$
						attributes.remove("majororder"); //$NON-NLS-1$
					}
					PLMxReferenceTemplate refTemplate = (PLMxReferenceTemplate) modeler.createVPLMProductReferenceTemplate(typeItf, ctx, attributes);
					if (isMajorOrder)
					{// To force the entity to be dirty and save it in modeler
						// The major order is set again with the current version id so the entity
						// is marked dirty and saved by the modeler. A false result aborts the
						// creation.
						String version = refTemplate.getVersionId();//Get original info
						boolean ok = refTemplate.setMajorOrder(majorOrder, version);//forced!!!
						if (!ok)
						{
							throw new VPLMIntegException(majorOrder + "Invalid majorOrder or VersionId" + version); //$NON-NLS-1$
						}
					}
					refTemplate.setVPLMControl(true);
					entity = modeler.createPLMProductReferenceEntity(refTemplate);
				}
				else if (null != custo && !custo.isEmpty())
				{
					// The attributes are copied so that removing the modeler options does not
					// alter the caller's map.
					Hashtable<String, Object> attrValues = new Hashtable<String, Object>();
					Hashtable<String, Object> opt = new Hashtable<String, Object>();
					attrValues.putAll(attributes);
					// Get modeler options from attributes (if any)
					String discipline = (String) attrValues.get("V_discipline"); //$NON-NLS-1$
					// Only non-empty discipline and usage values move into the options. An empty
					// string stays in the attribute set.
					if ((discipline != null) && (discipline.length() != 0))
					{
						opt.put("V_discipline", discipline); //$NON-NLS-1$
						attrValues.remove("V_discipline");
					}
					String usage = (String) attrValues.get("V_usage"); //$NON-NLS-1$
					if ((usage != null) && (usage.length() != 0))
					{
						opt.put("V_usage", usage); //$NON-NLS-1$
						attrValues.remove("V_usage");
					}

					entity = modeler.createPart(custo, attrValues, opt);
				}
				else
				{
					throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Input Type and Custo are empty or null."); //$NON-NLS-1$
				}

				// The session is flushed before the nav object is built from the new working form.
				session.flushSession();

				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				newObj = navigationProvider.createNavBusObjectFromWorkingForm(context, entity);

				String cmdUsing = context.getCustomData("userfactId");
				// A create event is logged only when unified change is activated and the context
				// carries a non-empty userfactId.
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {

					MdEventLogServices.logCreateEvent(context, null, newObj, null, null, null, false, null);

				}

				}
				finally
				{
					// The template context is closed once creation has ended, on every path.
					ctx.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new VPLMIntegException(e);
			}
		}
		return newObj;
	}

	/**
	 * Modify a modeler object
	 *
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @param attribute to modify
	 * @param value to set
	 * @throws VPLMIntegException
	 */
	public void modifyObject(Context context, INavBusObject object, Hashtable<String, Object> params, String attribute, Object value) throws VPLMIntegException
	{
		// The session is read before the branch, but it is only required on the modeler path. The
		// LWC overloads check it again themselves.
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");

		if(false == VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context) )
		{
			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
			}
			try
			{
				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				// Get input working forms
				PLMxReferenceEntity wf = (PLMxReferenceEntity) navigationProvider.getWorkingFormFromNavBusObject(context, object);

				wf.updateAttribute(attribute, value);

				VPLMProductAuthoring modeler = getProductModelerAuthoring(params);
				// The change is pushed through the modeler after the working form has been
				// updated.
				modeler.updatePublicAttributes(wf);
				
				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {	
					MdEventLogServices.logUpdateEvent(context, null, object, null, null, false, null);
				}


			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new VPLMIntegException(e);
			}
		}
		else{
			modifyObjectLWC(context, object, params, attribute, value);
		}

	}

	/**
	 * Modify a modeler object with the specified ID
	 *
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @param attributes to modify
	 * @throws VPLMIntegException
	 */
	public void modifyObject(Context context, INavBusObject object, Hashtable<String, Object> params, Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");

		if(false == VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context) )
		{
			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
			}
			try
			{
				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				// Get input working forms
				PLMxReferenceEntity wf = (PLMxReferenceEntity) navigationProvider.getWorkingFormFromNavBusObject(context, object);


				// Attributes are applied one by one on the working form, then published in a
				// single updatePublicAttributes call.
				for (String attribute : attributes.keySet()) {
					wf.updateAttribute(attribute, attributes.get(attribute));
				}

				getProductModelerAuthoring(params).updatePublicAttributes(wf);

				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {	
					MdEventLogServices.logUpdateEvent(context, null, object, null, null, false, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new VPLMIntegException(e);
			}
		}
		else{
			modifyObjectLWC(context, object, params, attributes);
		}   
	}

	/**
	 * Modify a modeler object with the specified ID
	 *
	 * 
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @param attribute to modify
	 * @param value to set
	 * @throws VPLMIntegException
	 */
	public void modifyObjectLWC(Context context, INavBusObject object, Hashtable<String, Object> params, String attribute, Object value) throws VPLMIntegException
	{
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
		}
		try
		{
			// A single attribute is wrapped in a one-entry map and handed to the map overload.
			Hashtable<String,Object> attributes = new Hashtable<String,Object>();
			attributes.put(attribute, value);
			modifyObjectLWC(context, object, params, attributes);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
	}

	/**
	 * Modify a modeler object with the specified ID
	 *
	 * 
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @param attributes to modify
	 * @throws VPLMIntegException
	 */
	public void modifyObjectLWC(Context context, INavBusObject object, Hashtable<String, Object> params,  Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
		}
		try
		{
			// Recover the BO attribute services:
			IAttributesAccess attributeSevices = BrowseServicesProvider.getAttributesAccessServices();

			// Set the PLM dictionary:
			IPLMDictionaryPublicFactory dicFactory = new IPLMDictionaryPublicFactory();

			// Resolve the dictionary class of the object's type:
			String type = ((IOxIdentifiable)object).getOxid().getType();
			IPLMDictionaryPublicClassItf typeItf = (IPLMDictionaryPublicClassItf)dicFactory.getDictionary().getClass(context,type);

			Map<IPLMDictionaryPublicAttributeItf, Object> modifiedAttributesList = new HashMap<IPLMDictionaryPublicAttributeItf, Object>();
			for (String attribute : attributes.keySet()) {
				IPLMDictionaryPublicAttributeItf attributeItf = typeItf.getAttribute(context, attribute);
				modifiedAttributesList.put(attributeItf, attributes.get(attribute));
			}

			// The whole map is written in one call through the attribute services, without a
			// modeler.
			attributeSevices.setNavBusPublicAttributes(context, object, modifiedAttributesList);

			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {	
				MdEventLogServices.logUpdateEvent(context, null, object, null, null, false, null);
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
	}


	/**
	 * revise a modeler object
	 *
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @return
	 * @throws VPLMIntegException
	 */
	public INavBusObject reviseObject(Context context, INavBusObject object, Hashtable<String, Object> params) throws VPLMIntegException
	{
		_logger.entry("reviseObject");
		INavBusObject newobject = null;
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		PLMxEntityDef entityNew = null;

		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
		}
		try
		{
			INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
			// Get input working form
			PLMxReferenceEntity wf = (PLMxReferenceEntity) navigationProvider.getWorkingFormFromNavBusObject(context, object);

			VPLMProductNav navigator = getProductModelerNavigation(params);
			VPLMProductAuthoring modeler = getProductModelerAuthoring(params);

			// newVersion returns the identifiers of the new versions. The first opened entity is
			// taken as the revised object.
			String[] identifiers = modeler.newVersion(wf);
			List<?> entities = navigator.openProductEntitiesWithModelerAttributes(identifiers, null);
			entityNew = (PLMxEntityDef) entities.get(0);
			newobject = navigationProvider.createNavBusObjectFromWorkingForm(context, entityNew);

			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
				
				// The new-version event is logged on the original object, then a create event is
				// logged on the new object with the original as its source.
				MdEventLogServices.logNewVersionEvent(context, null, object, null);

				MdEventLogServices.logCreateEvent(context, null, newobject, null, null, object, false, null);

				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
		return newobject;
	}

	/**
	 * Batch revise for modeler objects
	 *
	 * @param context
	 * @param objects
	 * @param params (session, type, ...)
	 * @return
	 * @throws VPLMIntegException
	 */
	public List<INavBusObject> reviseObjects(Context context, List<INavBusObject> objects, Hashtable<String, Object> params) throws VPLMIntegException
	{
		_logger.entry("reviseObjects");
		List<INavBusObject> listOfobjects = new ArrayList<INavBusObject>();
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		List<PLMxEntityDef> entityNew = new ArrayList<PLMxEntityDef>();
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
		}
		try
		{
			VPLMProductAuthoring modeler = getProductModelerAuthoring(params);

			INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
			List<PLMxEntityDef> listEntities = new ArrayList<PLMxEntityDef>();
			for (INavBusObject object : objects)
			{
				// Get input working forms
				PLMxEntityDef wf = (PLMxEntityDef) navigationProvider.getWorkingFormFromNavBusObject(context, object);
				listEntities.add(wf);
			}

			// All working forms are versioned in one newVersion call. Any object whose working
			// form is not an entity fails the cast and aborts the whole batch.
			String[] identifiers = modeler.newVersion(listEntities.toArray(new PLMxEntityDef[listEntities.size()]));

			VPLMProductNav navigator = getProductModelerNavigation(params);
			List<?> entities = navigator.openProductEntitiesWithModelerAttributes(identifiers, null);
			for (Object entity : entities)
			{
				entityNew.add((PLMxEntityDef) entity);
			}

			// The previous revision is taken from each new business object itself, so pairing old
			// and new never depends on the order in which the entities come back.
			for (PLMxEntityDef entity : entityNew)
			{
				INavBusObject newObject = navigationProvider.createNavBusObjectFromWorkingForm(context, entity);
				listOfobjects.add(newObject); //this has the new Oxid to return
				String sIdentity = entity.getPLMIdentifier();
				// The PLM identifier is converted to a physical id so the business object can be
				// opened directly.
				String piid = PLMIDService.convertToPLMID(sIdentity).getPid();
				BusinessObject object = new BusinessObject(piid);
				// The old object is rebuilt from the previous revision so that the version and
				// create events name the object that was revised.
				INavBusObject oldnav = navigationProvider.createNavBusObject(context, object.getPreviousRevision(context));
				
				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
					
					MdEventLogServices.logNewVersionEvent(context, null, oldnav, null);
					
					MdEventLogServices.logCreateEvent(context, null, newObject, null, null, oldnav, false, null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}

		return listOfobjects;
	}

	/**
	 * Clone a modeler object
	 *
	 * @param context
	 * @param object
	 * @param params (session, type, ...)
	 * @param attributes to set while cloning
	 * @return
	 * @throws VPLMIntegException
	 */
	public INavBusObject cloneObject(Context context, INavBusObject object, Hashtable<String, Object> params, Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		_logger.entry("cloneObject");
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		// PARAM_AUTONAME must be present: unboxing a missing value throws NullPointerException
		// here, before the session check and outside the try, so it reaches the caller unwrapped.
		final boolean autoName = (Boolean) params.get("PARAM_AUTONAME");

		INavBusObject newObj = null;
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + " session is null"); //$NON-NLS-1$
		}
		try
		{
			INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
			// Get input working forms
			PLMxReferenceEntity wf = (PLMxReferenceEntity) navigationProvider.getWorkingFormFromNavBusObject(context, object);

			newObj = navigationProvider.createNavBusObjectFromWorkingForm(context, getProductModelerAuthoring(params).clonePartReference(wf, attributes, autoName, _OP_SynchroVersioning, false));

			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
				
				// The clone event is logged on the source, then a create event is logged on the
				// copy with the source as origin.
				MdEventLogServices.logCloneEvent(context, null, object, null);


				MdEventLogServices.logCreateEvent(context, null, newObj, null, null, object, false, null);

				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
		return newObj;
	}

	/**
	 * Delete object LWC
	 * @param context
	 * @param params
	 * @param listObj  to be deleted
	 * @throws VPLMIntegException
	 * @throws CommonWebException 
	 * @throws MatrixException 
	 */
	public void deleteObjectLWC(Context context, Hashtable<String, Object> params, List<INavBusObject> listObj) throws VPLMIntegException, CommonWebException, MatrixException
	{
		_logger.entry("deleteObjectLWC");
		MdExpandBaseServicesProvider.getMdExpandBaseServices();

		//VPM relation
		IPLMDictionaryPublicFactory dicFactory = new IPLMDictionaryPublicFactory();
		dicFactory.getDictionary().getRelationClass(context, "VPMInstance");

		// Objects are deleted one at a time. A failure stops the loop, and objects deleted before
		// it stay deleted.
		for (INavBusObject vpmObj : listObj) {
			IOxIdentifiable iIdentifiable = (IOxIdentifiable) vpmObj;
			String iBOId = iIdentifiable.getOxid().getPhysicalid();
			try{
				// The delete event is logged before the deletion, while the object still exists.
				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty() ) {
					MdEventLogServices.logDeleteEvent(context, null, vpmObj, null, null, false, null);
				}
				
				// Deletion goes straight to the business object by physical id, with no modeler
				// session.
				MdAuthoringBaseServices.deleteBusinessObject(context, iBOId);
			}
			catch(MatrixException ex){
				throw new VPLMIntegException(ex);
			}
			catch(CommonWebException ex){
				throw new VPLMIntegException(ex);
			}
		}
	}

	/**
	 * Delete a list of modeler objects
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param objects List of objects to be deleted
	 * @throws VPLMIntegException
	 * @ingroup InternalCollaborationAPI
	 */
	public void deleteObject(Context context, Hashtable<String, Object> params, List<INavBusObject> objects) throws VPLMIntegException
	{
		_logger.entry("deleteObject");
		// On the LWC path no session is required. The modeler path below needs PARAM_SESSION.
		if(VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context)) {
			try
			{
				deleteObjectLWC(context, params, objects);

			}
			catch (CommonWebException|MatrixException e)
			{
				throw new VPLMIntegException(e);
			}
		}else {
			session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
			}

			try
			{
				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				for (INavBusObject object : objects)
				{
					// Get input working form
					PLMxReferenceEntity wf = (PLMxReferenceEntity) navigationProvider.getWorkingFormFromNavBusObject(context, object);
					
					String cmdUsing = context.getCustomData("userfactId");
					if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {	
						MdEventLogServices.logDeleteEvent(context, null, object, null, null, false, null);
					}
					
					// The event is logged before deletePart, while the working form is still
					// available.
					getProductModelerAuthoring(params).deletePart(wf);
				}
			}
			catch (CommonWebException|PLMxModelerException e)
			{
				_logger.catching(e);
				throw new VPLMIntegException(e);
			}
		}
	}

	/**
	 * Modify relation instance
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param connection
	 * @param key attribute to be modified
	 * @param value of the attribute to be set
	 * @throws VPLMIntegException
	 */
	public void modifyRel(Context context, Hashtable<String, Object> params, INavBusConnection connection, String key, String value) throws VPLMIntegException
	{
		_logger.entry("modifyRel");
		// The session is read before the branch, but it is only checked on the modeler path.
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");


		if(false == VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context))
		{
			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
			}

			try
			{
				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				// The connection's working form must be an instance entity for attribute updates
				// through the modeler.
				PLMxRefInstanceEntity wf = (PLMxRefInstanceEntity) navigationProvider.getWorkingFormFromNavBusConnection(context, connection);
				wf.updateAttribute(key, value);
				getProductModelerAuthoring(params).updatePublicAttributes(wf);

				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
					// Connection events carry both ends, and the flag marks the logged item as a
					// relation.
					MdEventLogServices.logUpdateEvent(context, null, connection, connection.getFrom(), connection.getTo(), true, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new VPLMIntegException(e);
			}
		}
		else {
			modifyRelLWC(context, params, connection, key, value);
		}

	}

	/**
	 * Modify relation instance
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param connection
	 * @param attributes to be set
	 * @throws VPLMIntegException
	 */
	public void modifyRel(Context context, Hashtable<String, Object> params, INavBusConnection connection, Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		_logger.entry("modifyRel");

		if(false == VPLMIntegrationEnvVariable.isLWCMigrationEnabledForOperationSync(context))
		{
			session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
			if (null == session)
			{
				throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
			}

			try
			{
				INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
				PLMxRefInstanceEntity wf = (PLMxRefInstanceEntity) navigationProvider.getWorkingFormFromNavBusConnection(context, connection);

				for (String attr : attributes.keySet()) {
					wf.updateAttribute(attr, attributes.get(attr));
				}

				getProductModelerAuthoring(params).updatePublicAttributes(wf);

				String cmdUsing = context.getCustomData("userfactId");
				if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
					MdEventLogServices.logUpdateEvent(context, null, connection, connection.getFrom(), connection.getTo(), true, null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new VPLMIntegException(e);
			}
		}
		else{
			modifyRelLWC(context, params, connection, attributes);

		}

	}

	/**
	 * Modify relation instance through the attribute services
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param connection
	 * @param key attribute to be modified
	 * @param value of the attribute to be set
	 * @throws VPLMIntegException
	 */
	public void modifyRelLWC(Context context, Hashtable<String, Object> params, INavBusConnection connection, String key, String value) throws VPLMIntegException
	{
		_logger.entry("modifyRel");
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
		}

		try
		{

			// A single key and value are wrapped in a one-entry map and delegated to the map
			// overload.
			Hashtable<String, Object> attributes = new Hashtable<>();
			attributes.put(key, value);

			modifyRelLWC(context, params, connection, attributes);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
	}

	/**
	 * Modify relation instance through the attribute services
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param connection
	 * @param attributes to be set
	 * @throws VPLMIntegException
	 */
	public void modifyRelLWC(Context context, Hashtable<String, Object> params, INavBusConnection connection, Hashtable<String, Object> attributes) throws VPLMIntegException
	{
		_logger.entry("modifyRel");
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
		}

		try
		{
			// Recover the BO attribute services:
			IAttributesAccess attributeSevices = BrowseServicesProvider.getAttributesAccessServices();

			// Set the PLM dictionary:
			IPLMDictionaryPublicFactory dicFactory = new IPLMDictionaryPublicFactory();

			// Resolve the dictionary class of the connection's type:
			String type = ((IOxIdentifiable)connection).getOxid().getType();
			IPLMDictionaryPublicClassItf typeItf = (IPLMDictionaryPublicClassItf)dicFactory.getDictionary().getClass(context,type);

			Map<IPLMDictionaryPublicAttributeItf, Object> modifiedAttributesList = new HashMap<IPLMDictionaryPublicAttributeItf, Object>();

			for (String attrKey : attributes.keySet()) {
				IPLMDictionaryPublicAttributeItf attributeItf = typeItf.getAttribute(context, attrKey);
				modifiedAttributesList.put(attributeItf, attributes.get(attrKey));
			}

			attributeSevices.setNavBusPublicAttributes(context, connection, modifiedAttributesList);

			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
				MdEventLogServices.logUpdateEvent(context, null, connection, connection.getFrom(), connection.getTo(), true, null);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}
	}

	/**
	 * duplicate a modeler relation instance
	 *
	 * @param context
	 * @param params (session, type, ...)
	 * @param connection
	 * @return newly created duplicated relationship
	 * @throws VPLMIntegException
	 */
	public INavBusConnection duplicateRel(Context context, Hashtable<String, Object> params, INavBusConnection connection) throws VPLMIntegException
	{
		_logger.entry("splitRel");
		session = (PLMCoreModelerSession) params.get("PARAM_SESSION");
		INavBusConnection connOut = null;
		if (null == session)
		{
			throw new VPLMIntegException(VPLMProductCollaboration.class.getName() + "session is null"); //$NON-NLS-1$
		}
		try
		{
			INavBusProvider navigationProvider = NavigationServicesProvider.getNavBusProvider();
			PLMxRefInstanceEntity wf = (PLMxRefInstanceEntity) navigationProvider.getWorkingFormFromNavBusConnection(context, connection);
			// The cloned instance is taken from the connection's working form.
			PLMxRefInstanceEntity NewEntity = getProductModelerAuthoring(params).clonePartInstance(wf, false);
			VPLMProductAuthoring modeler = getProductModelerAuthoring(params);
			// Keep the duplicated instance out of VPLM control when the original is not controlled
			if (!wf.isVPLMControlled())
			{
				modeler.updateIsVPLMControlled(NewEntity, false);
			}
			// The session is flushed so the clone can be reopened by its PLM identifier with
			// modeler attributes.
			session.flushSession();
			VPLMProductNav navigator = getProductModelerNavigation(params);
			List<?> entities = navigator.openProductEntitiesWithModelerAttributes(new String[] { NewEntity.getPLMIdentifier() }, null);
			// The new connection is built from the reopened entity, not from the clone object
			// itself.
			connOut = navigationProvider.createNavBusConnectionFromWorkingForm(context, (PLMxEntityDef) entities.get(0));

			String cmdUsing = context.getCustomData("userfactId");
			if( VPLMIntegrationEnvVariable.isUnifiedChangeActivated(context) && cmdUsing != null && !cmdUsing.isEmpty()) {
				// An update event is logged on the original connection, then a create event is
				// logged on the copy with the original as its source.
				MdEventLogServices.logUpdateEvent(context, null, connection, connection.getFrom(), connection.getTo(), true, null);

				MdEventLogServices.logCreateEvent(context, null, connOut, connOut.getFrom(), connOut.getTo(), connection, true, null);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new VPLMIntegException(e);
		}

		return connOut;
	}

}
