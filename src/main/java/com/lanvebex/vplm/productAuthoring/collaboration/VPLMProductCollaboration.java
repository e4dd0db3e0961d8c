package com.lanvebex.vplm.productAuthoring.collaboration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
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
import com.matrixone.vplmintegrationitf.impl.VPLMIntegProductCollaborationAdapter;
import com.matrixone.vplmintegrationitf.itf.ICollaborationModelerAbstraction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Collaboration modeler abstraction implemented on top of the VPLM product modelers.
 */
public class VPLMProductCollaboration extends VPLMIntegProductCollaborationAdapter implements ICollaborationModelerAbstraction  {
    private final XLogger _logger = XLoggerFactory.getXLogger(this.getClass().getName());
	private static final 	String _strEBOM_NoBLInit 	= System.getenv("EBOM_NoBLInit");
	/**
	 * Only the exact value "1" turns the business rules off. Unset, empty or any other value keeps
	 * them on. The variable is read once when the class loads, so later changes to the environment
	 * have no effect.
	 */
	private static final	boolean _isEBOM_NoBLInit	= (null != _strEBOM_NoBLInit && _strEBOM_NoBLInit.equals("1"));
    /**
     * Overwritten from PARAM_SESSION at the start of each public operation. The modeler fallback
     * lookup uses whatever session the latest call stored.
     */
    private PLMCoreModelerSession session = null;
     
    /**
     * One versioning operation shared by all instances and passed to every part clone.
     */
    private static final IPLMSynchroVersioning _OP_SynchroVersioning	= new PLMxOP_SynchroVersioning();
    
    /**
     * Cached across calls once resolved, so later calls reuse it unless PARAM_MODELER supplies
     * another.
     */
    private VPLMProductAuthoring _prodModelerAuth = null;

    /**
     * Get an authoring modeler
     * 
     * @param params Input parameters
     * @return VPLMProductAuthoring instance
     */
    public VPLMProductAuthoring  getProductModelerAuthoring(Hashtable<String,Object> params) 
    {
        // A PARAM_MODELER entry replaces the cached modeler on every call, not just the first. Its
        // value must be a VPLMProductAuthoring, or the cast throws ClassCastException.
        if ( params.containsKey("PARAM_MODELER")) {
            _prodModelerAuth = (VPLMProductAuthoring) params.get("PARAM_MODELER");
        }

        // Falls back to the session only when no modeler was passed or cached. A failed lookup is
        // printed and swallowed, so callers can receive null.
        if ( null == _prodModelerAuth ) {
            try { _prodModelerAuth = (VPLMProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
            } catch (Exception e) { e.printStackTrace(); }
        }
        return _prodModelerAuth;
    }

    /**
     * Get a navigation modeler
     * 
     * @param params Input parameters
     * @return VPLMProductNav instance
     */
    public VPLMProductNav  getProductModelerNavigation(Hashtable<String,Object> params) 
    {
	    // Returns the authoring modeler itself, so navigation and authoring always go through the
	    // same cached instance. A modeler passed as PARAM_MODELER therefore serves both roles.
	    return getProductModelerAuthoring(params);
    }

    /**
	 * Builds the template BL context and sets the default BL settings.
	 * The BLs can be disabled thanks to the toggle 'EBOM_NoBLInit'
	 * It disables both BLs: Initialization and Aggregation.
	 * @param pPrdModeler product modeler
	 *
	 * @return IPLMTemplateContext The BL context instance
	 * @throws Exception In case of instantiation error
	 */
	private IPLMTemplateContext initializeBRContext(VPLMProductAuthoring pPrdModeler ) throws Exception
	{
		IPLMTemplateContext context = PLMxTemplateFactory.newContext(pPrdModeler);

		// Logs the factory default before it is overridden below.
		_logger.trace("BOM Synchro - default value for BL execution [{}]", Boolean.toString(context.appliesRules()));

		// A single flag drives both the Initialization and the Aggregation rules.
		if (_isEBOM_NoBLInit == false) {
			_logger.debug("BOM Synchro - activating Init and Aggregation BL (default - can be disabled with export EBOM_NoBLInit=1)");
			context.setAppliesRules(true);
		} else {
			_logger.debug("BOM Synchro - deactivating Init and Aggregation BL (EBOM_NoBLInit=1)");
			context.setAppliesRules(false);
		}
		return context;
	}

    
    /**
     * Transfere the order to create a new part
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param contextObject Attributes of the new part
     * @throws Exception
     * @return Unique identifier of created object
     */
    public String createObject(matrix.db.Context context,Hashtable< String, Object > params, Hashtable< String , Object > contextObject) throws Exception
    {   
        _logger.entry("createObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        String inputType = (String) params.get("PARAM_TYPE");
        String inputCusto = (String) params.get("PARAM_CUSTO");
        
        
        PLMxReferenceEntity rootPartReference = null;
        if (null != this.session) {
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            // BL template context
            IPLMTemplateContext btx = this.initializeBRContext(pMdlr);          
            try {
            // The dictionary lookup below uses the session's Matrix context, not the context
            // argument of this method.
            Context matrixContext = this.session.getContext();
            if (null == matrixContext)
                throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Context null");
            //-----------------------------------------------------------------------------------------------------
            // CREATE PART BLOCK
            //-----------------------------------------------------------------------------------------------------
            // processing by type
            if ((null != inputType) && (!inputType.isEmpty())) {
                String innerTypeName = null;
                // Drops everything up to the first "/", so "Prefix/TypeName" looks up "TypeName"
                // and "a/b/c" looks up "b/c". A name without "/" is used as is.
                int slashIndex = inputType.indexOf("/");
                if(slashIndex > -1){
                    innerTypeName = inputType.substring(slashIndex + 1);
                } else {
                    innerTypeName = inputType;
                }
                IPLMDictionaryPublicClassItf theOtbClassType = null;
                theOtbClassType = new IPLMDictionaryPublicFactory().getDictionary().getClass(matrixContext,innerTypeName);
                if(null == theOtbClassType){
                    throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Wrong Type for creation");
                }
                PLMxReferenceTemplate rootPartReferenceTemplate = (PLMxReferenceTemplate)pMdlr.createVPLMProductReferenceTemplate(theOtbClassType,btx, contextObject);
                // The control flag is set on the template before the entity is created from it, so
                // the new reference starts VPLM-controlled.
                rootPartReferenceTemplate.setVPLMControl(true);
                rootPartReference = pMdlr.createPLMProductReferenceEntity(rootPartReferenceTemplate);
                // Closed in the finally block below, after the entity is created, since the
                // template was built with this context.
            }
            // by customization
            else if ((null != inputCusto) && (!inputCusto.isEmpty())) { 
                // Works on a copy so that removing keys below does not alter the caller's
                // contextObject.
                Hashtable< String , Object > attributes = new Hashtable<String,Object>();
                Hashtable< String , Object > sltAttributes  = new Hashtable<String,Object>();
                attributes.putAll(contextObject);
                String discipline = (String)attributes.get("V_discipline");
           
                // V_discipline and V_usage move to the separate table only when non-empty. An
                // empty string stays in the plain attributes. Both values must be Strings, or the
                // cast throws ClassCastException.
                if((discipline != null) && (discipline.length() != 0)){
                    sltAttributes.put("V_discipline", discipline);
                    attributes.remove("V_discipline");
                }
                
                String usage = (String)attributes.get("V_usage");
                if((usage != null) && (usage.length() != 0)){
                    sltAttributes.put("V_usage", usage);
                    attributes.remove("V_usage");
                }
                rootPartReference = pMdlr.createPart(inputCusto, attributes, sltAttributes);
            } else {
                throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Input Type and Custo are empty or null.");
            }
            } finally {
                btx.close();
            }
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
        
        return rootPartReference.getPLMIdentifier();
    }

    /**
     * Transfer order to modify an existing part
     * 
     * @param aContext Matrix context
     * @param objectId Unique identifier of part
     * @param params Input parameters
     * @param attributeName Name of the attribute to modify
     * @param attributeValue Value for the attribute to modify
     * @throws Exception
     */
    public void modifyObject(final matrix.db.Context aContext, 
            String objectId,
            Hashtable<String, Object> params,
            String attributeName,
            Object attributeValue) throws Exception
    {   
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if (null != this.session) {
            PLMxReferenceEntity partRef = null;

            // Navigation Modeler
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);

            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(objectId);
            // The raw id is converted through getPLMObjectIdentifiers before opening. Only the
            // first entity returned is used.
            List<PLMxReferenceEntity> results = (List<PLMxReferenceEntity>) (List<?>) pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess),null);
            partRef = results.get(0);
            // The attribute is set on the entity before updatePublicAttributes is called with it.
            // Keep this order.
            partRef.updateAttribute(attributeName, attributeValue);
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            pMdlr.updatePublicAttributes(partRef);
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Transfer order to modify an existing part
     * 
     * @param aContext Matrix context
     * @param objectId Unique identifier of part
     * @param params Input parameters
     * @param ibundle Attribute bundle
     * @throws Exception
     */
    public void modifyObject(final matrix.db.Context aContext, 
            String objectId,
            Hashtable<String, Object> params,
            Hashtable<String, Object> ibundle) throws Exception
    {   
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if (null != this.session) {
            PLMxReferenceEntity partRef   = null;
            
            // Navigation Modeler
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(objectId);
            List<PLMxReferenceEntity> results = (List<PLMxReferenceEntity>) (List<?>) pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess),null);
            partRef = results.get(0);
            
            // Every bundle entry is applied before the single update call. An empty bundle still
            // calls updatePublicAttributes. Hashtable key order is unspecified, so entries must
            // not rely on being applied in a given order.
            for (String attName : ibundle.keySet()) {
                partRef.updateAttribute(attName, ibundle.get(attName));
            }
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            pMdlr.updatePublicAttributes(partRef);
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Transfer order to revise an existing part
     * 
     * @param context Matrix context
     * @param partVPLMid Unique identifier of part
     * @param params Input parameters
     * @return Unique identifier of revised object
     * @throws Exception
     */
    public String reviseObject(matrix.db.Context context,String partVPLMid,Hashtable< String, Object > params) throws Exception{
        _logger.entry("reviseObject");
        String revisedObjectId = null;
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if(null != session){
            VPLMProductNav pMdlrNav     = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(partVPLMid);
            List<PLMxEntityDef> results = pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess),null);
            PLMxEntityDef obj = results.get(0);
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            // Only the first identifier returned by newVersion is used.
            String[] revisedObjectIds = pMdlr.newVersion(obj);
            // open the new version
            String[] dId = new String[] {revisedObjectIds[0]};
            // Opens the new version through the navigation modeler. The returned list is not used.
            pMdlrNav.openProductEntitiesWithModelerAttributes(dId, null);
            // Returns the PID part of the new version's PLMID, unlike the other operations, which
            // return getPLMIdentifier.
            revisedObjectId =  PLMIDService.convertToPLMID(revisedObjectIds[0]).getPid();
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
        return revisedObjectId;
    }

    /**
     * Transfer order for duplication one part
     * 
     * @param context Matrix context
     * @param objectId Unique identifier of source part
     * @param params Input parameters
     * @param ibundle Attribute bundle
     * @return Unique identifier of created part
     * @throws Exception
     */
    public String cloneObject(matrix.db.Context context,String objectId,Hashtable<String, Object> params,Hashtable<String, Object> ibundle) throws Exception
    {
        _logger.entry("cloneObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        // PARAM_AUTONAME is required and read before the session check. A missing entry fails on
        // unboxing with NullPointerException, even when there is no session.
        boolean isAutomaticName = ((Boolean)params.get("PARAM_AUTONAME")).booleanValue();
        String clonedObjectId	= null;
        if (null != this.session) {
            // Navigation Modeler
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);

            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(objectId);
            List<PLMxReferenceEntity> results = (List<PLMxReferenceEntity>) (List<?>) pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess),null);
            PLMxReferenceEntity sPartRef = results.get(0);   
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            PLMxReferenceEntity cPartRef = pMdlr.clonePartReference(sPartRef, ibundle, isAutomaticName,_OP_SynchroVersioning,false);
            clonedObjectId = cPartRef.getPLMIdentifier();
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }   

        return clonedObjectId;
    }

    /**
     * Transfer order for deleting one part
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param objectId unique identifier of deleted object
     * @throws Exception
     */
    public void deleteObject(matrix.db.Context context,Hashtable< String, Object > params,String objectId) throws Exception
    {   
        _logger.entry("deleteObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        int incomingRootLevel = 0;
        if (null != session) {
            // Navigation Modeler
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(objectId);
            List<PLMxEntityDef> results = pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess),null);
            VPLMProductAuthoring modelerAC = this.getProductModelerAuthoring(params);
            PLMxEntityDef partToDelete = results.get(0);
            modelerAC.deletePart(partToDelete);
        }else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Transfer order for creating a relationship between two objects
     * 
     * @param context Matrix context
     * @param parentObjectId Unique identifier of parent object
     * @param childObjectId Unique identifier of child object
     * @param params Input parameters
     * @param ibundle Attribute bundle
     * @return Unique identifier of created relationship
     * @throws Exception
     */
    public String addChildObject(matrix.db.Context context, String parentObjectId,String childObjectId, Hashtable< String, Object > params,Hashtable<String, Object> ibundle) throws Exception 
    {
        _logger.entry("addChildObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        String partInstanceId 	= null;
        if (null != this.session) {
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(parentObjectId);
            idsToProcess.add(childObjectId);
            // Results are taken by position: the parent is expected at index 0 and the child at
            // index 1, matching the order the ids were added above.
            List<PLMxEntityDef> results = pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess), null);
            PLMxReferenceEntity parent = (PLMxReferenceEntity)results.get(0);
            PLMxReferenceEntity child = (PLMxReferenceEntity)results.get(1);
            VPLMProductAuthoring modeler = this.getProductModelerAuthoring(params);
            
            // Instance creation follows the same EBOM_NoBLInit toggle as part creation. The
            // context is closed right after the instance is created.
            IPLMTemplateContext btx = this.initializeBRContext(modeler);
            PLMxRefInstanceEntity partInstance;
            try {
                partInstance = modeler.createVPLMProductInstance(parent, child, btx,ibundle);
            } finally {
                btx.close();
            }
            partInstanceId = partInstance.getPLMIdentifier();
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
        return partInstanceId;
    }

    /**
     * Transfer order for replacing child object related to parent object
     * 
     * @param context Matrix context
     * @param parentObjectId Unique identifier of parent object
     * @param newChildId Unique identifier of new child object
     * @param oldChildId Unique identifier of the part instance to replace
     * @param params Input parameters
     * @return Unique identifier of part instance between parent and new child 
     * @throws Exception
     */
    public String replaceChildObject(matrix.db.Context context, String parentObjectId, String newChildId,String oldChildId, Hashtable< String, Object > params) throws Exception 
    {   
        _logger.entry("replaceChildObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        PLMxReferenceEntity parent    	= null;
        PLMxReferenceEntity newChild  	= null;
        PLMxRefInstanceEntity partInstance  = null;
        String replacedChldInstanceId		= null;
        if (null != session) {
            // Get parts
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(parentObjectId);
            idsToProcess.add(newChildId);
            // Same positional rule as addChildObject: parent at index 0, new child at index 1.
            List<PLMxEntityDef> results = pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess), null);
            parent = (PLMxReferenceEntity)results.get(0);
            newChild = (PLMxReferenceEntity)results.get(1);
            String instanceIdToReplace = oldChildId;
            // oldChildId is an instance identifier and is opened as given, without the
            // getPLMObjectIdentifiers conversion used for the two parts.
            List<PLMxEntityDef> pei = pMdlrNav.openProductEntitiesWithModelerAttributes(new String[]{instanceIdToReplace}, null);
            partInstance = (PLMxRefInstanceEntity)pei.get(0);
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);

            PLMxRefInstanceEntity newPartInstance = pMdlr.replaceReference(partInstance,newChild);
            replacedChldInstanceId = 	newPartInstance.getPLMIdentifier();
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
        return replacedChldInstanceId;
    }

    /**
     * Transfer order for deleting the child object related to parent object
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param instanceId unique identifier of child object to delete
     * @throws Exception
     */
    public void removeChildObject(matrix.db.Context context,Hashtable< String, Object > params ,final String instanceId) throws Exception 
    {
        _logger.entry("removeChildObject");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        PLMxRefInstanceEntity partInstance    = null;  
        if (session != null) {
            // Get part instance
            VPLMProductNav pMdlrNav = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(instanceId);
            List<PLMxEntityDef> results = pMdlrNav.openProductEntitiesWithModelerAttributes(pMdlrNav.getPLMObjectIdentifiers(idsToProcess), null);
            partInstance = (PLMxRefInstanceEntity)results.get(0);
            // delete
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            pMdlr.deletePartInstance(partInstance);
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Modify relationship
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param instanceId unique identifier of relationship to modify
     * @param attributeName Name of the attribute to modify
     * @param attributeValue Value for the attribute to modify
     * @throws Exception
     */
    public void modifyRel(matrix.db.Context context,Hashtable< String, Object > params ,String instanceId,String attributeName,String attributeValue) throws Exception {
        _logger.entry("modifyRel");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if (null != session) {
            // Get part instance
            VPLMProductNav visitor = this.getProductModelerNavigation(params);
            List< String > idsToProcess = new ArrayList<String>();
            idsToProcess.add(instanceId);
            List<PLMxEntityDef> results = visitor.openProductEntitiesWithModelerAttributes(visitor.getPLMObjectIdentifiers(idsToProcess), null);
            PLMxRefInstanceEntity partInstance = (PLMxRefInstanceEntity)results.get(0);

            // The value is a String here, while the modifyObject variant accepts any Object.
            partInstance.updateAttribute(attributeName, attributeValue);
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            pMdlr.updatePublicAttributes(partInstance);
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Modify relationship
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param instanceId unique identifier of relationship to modify
     * @param ibundle Attribute bundle
     * @throws Exception
     */
    public void modifyRel(matrix.db.Context context,Hashtable< String, Object > params ,String instanceId,Hashtable<String, Object> ibundle) throws Exception {
        _logger.entry("modifyRel");
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if (null != session) {
            // Get part instance
            VPLMProductNav visitor = this.getProductModelerNavigation(params);
            
            // The instance id is passed as given, unlike the single-attribute variant, which first
            // converts it through getPLMObjectIdentifiers.
            List<PLMxEntityDef> pei = visitor.openProductEntitiesWithModelerAttributes(new String[]{instanceId}, null);
            PLMxRefInstanceEntity partInstance = (PLMxRefInstanceEntity)pei.get(0);
            for (String attName : ibundle.keySet()) {
                partInstance.updateAttribute(attName, ibundle.get(attName));
            }
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            pMdlr.updatePublicAttributes(partInstance);
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
    }

    /**
     * Delete and create relationship with same ancestor and descendant
     * 
     * @param context Matrix context
     * @param params Input parameters
     * @param instanceId unique identifier of relationship to modify
     * @return Id of created relationship
     * @throws Exception
     */
    public String splitRel(matrix.db.Context context,Hashtable< String, Object > params ,String instanceId) throws Exception {
        _logger.entry("splitRel");
        PLMxRefInstanceEntity newPartInstance = null;
        session = (PLMCoreModelerSession)params.get("PARAM_SESSION");
        if (null != session) {
            // Get part instance
            VPLMProductNav visitor = this.getProductModelerNavigation(params);
            // The instance id is opened as given, without getPLMObjectIdentifiers conversion.
            List<PLMxEntityDef> pei = visitor.openProductEntitiesWithModelerAttributes(new String[]{instanceId}, null);
            PLMxRefInstanceEntity partInstance = (PLMxRefInstanceEntity)pei.get(0);
            // duplicate the instance
            VPLMProductAuthoring pMdlr = this.getProductModelerAuthoring(params);
            // Only a clone is created here, and the source instance is left in place. The method
            // returns the clone's identifier.
            newPartInstance = pMdlr.clonePartInstance(partInstance,false);
            // update control transparency
            if ( !partInstance.isVPLMControlled() ) {
                pMdlr.updateIsVPLMControlled(newPartInstance,false);
            }
        } else {
            throw new PLMxModelerException(VPLMProductCollaboration.class.getName(), "Session is null.");
        }
        return newPartInstance.getPLMIdentifier();
    }
}
