/*
 * Creates, links and removes embedded component product references and the composition links that
 * tie them to CAD-side objects, building on the navigation base class. Public entry points check
 * their map arguments, turn the optional per-type attribute lists in params into a map keyed by
 * type name, and loop over the entries calling private helpers. Creation runs createECReference
 * (dictionary-driven creation, with orientation set by MQL afterwards), then registerEC
 * (registration in the XCAD mapping of the connected object's representation), then
 * createCompositionLink, which grants ownership before connecting the two business objects.
 * Deletion disconnects the link first and then unregisters the mapping entry. Objects are passed
 * around as physical id strings and resolved to navigation objects through getNavBusObj.
 */
package com.lanvebex.vplm.xcad.ec.authoring.impl.v2;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.product.itf.IPrdReferenceFactory;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.xcad.ec.authoring.interfaces.IVPLMXCADECAuthoring;
import com.lanvebex.vplm.xcad.ec.nav.impl.v1.VPLMXCADECNav;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException.ExceptionType;
import com.matrixone.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.Visuals;
import matrix.util.MatrixException;

/**
 * Provides services to manage the ECs and EC model in Collaboration services.
 **/


public class VPLMXCADECAuthoring extends VPLMXCADECNav implements IVPLMXCADECAuthoring{

    /**
     * Dictionary class used by createECReference when the caller passes a null or empty type name;
     * for example, a type of "" creates a "VPMReference".
     */
    protected static final String EC_TYPE = "VPMReference";
    /**
     * Interface that carries the CAD origin attribute. The name serves both for dictionary lookups
     * and as the prefix of MQL selectables such as "XCADExtension.V_CADOrigin".
     */
    protected static final String XCAD_EXTENSION_TYPE = "XCADExtension";
    /**
     * Interface that marks a reference as an embedded component. It is always attached at
     * dictionary creation, while setECAttributes adds it by MQL only when the object does not list
     * it yet.
     */
    protected static final String XCAD_EC_TYPE = "XCADEmbeddedCmp";
    /**
     * Optional interface, attached at creation only when an orientation string is given and the
     * dictionary knows this interface.
     */
    protected static final String ORIENTATION_EXTENSION_TYPE = "XCADOrientationExt";
    /**
     * Attribute names are used in two forms: as dictionary lookup keys on their interface and as
     * the suffix after "Interface." in MQL selectables.
     */
    static final String CADOriginAttrName = "V_CADOrigin";
    static final String IsECAttrName = "V_IsEmbeddedComponent";
    static final String OrientationAttrName = "V_WorldOrientation";
    /**
     * Relationship type of every composition link created or removed by this class, so create and
     * delete must use the same value to match.
     */
    protected static final String COMPOSITION_LINK_TYPE = "XCADComposition";
    /**
     * Fixed messages for VPLMXCADECException; callers tell failures apart by the ExceptionType,
     * not by these texts.
     */
    protected static final String CREATION_FAILED_ERROR_MSG = "Embedded Component creation failed";
    protected static final String DELETION_FAILED_ERROR_MSG = "Embedded Component deletion failed";
    protected static final String GETNAVBUSOBJ_FAILED_ERROR_MSG = "Embedded Component entity failed";
    protected static final String SETECATTRIBUTES_FAILED_ERROR_MSG = "Failed to set specific attributes on the embedded component";
    protected static final String COMPLETE_VP_FAILED_ERROR_MSG = "Virtual Part completion failed";

    /**
     * Read once at class load: true whenever the ADL_ODT_TMP environment variable is set to any
     * value, and then the methods print trace lines to standard output.
     */
    protected static final boolean odt_mod = (System.getenv("ADL_ODT_TMP") != null);
    
    /**
     * {@inheritDoc}
     * 
     * @see com.lanvebex.vplm.xcad.ec.authoring.interfaces.IVPLMXCADECAuthoring#createECs(matrix.db.Context, java.util.Map, java.util.Map, java.util.Map, java.util.Map, java.util.Map, java.lang.String, java.util.Hashtable)
     */

   @Override
   public Map<String, INavBusObject> createECs(Context context,
                                               Map<String, String> xcadToECUUIDMap,
                                               Map<String, String> ecToassemblyUUIDMap,
                                               Map<String, String> ecLabels,
                                               Map<String, Map<String, String>> ecAttributes,
                                               Map<String, String> orientations,
                                               String cadOrigin, Hashtable<String, Object> params) throws VPLMXCADECException{
       // Keyed by the same keys as xcadToECUUIDMap, each mapped to the reference created for it;
       // sized up front to the number of entries.
       Map<String, INavBusObject> ecMap =  new HashMap<String, INavBusObject>(xcadToECUUIDMap.size());
       // Any failure, including a VPLMXCADECException from the helpers, is printed and rethrown as
       // a generic UNKNOWN_ERROR. References made before the failure stay created, and the partial
       // map is not returned.
       try {
          
           // The empty map is replaced by whatever params holds under this key, which is null when
           // the key is absent; the null check below covers that case.
           Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>  excludedAttributesPerType = new HashMap<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>();
           if(params != null ){
               excludedAttributesPerType = (Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>) params.get("PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION");
           }
           
           // Rekeys the lists by type name so they can be found with the type string read for each
           // entry. Each list is copied into a new ArrayList, so later code does not work on the
           // caller's lists.
           Map<String, List<IPLMDictionaryPublicAttributeItf>> attrPerTypeMap = new HashMap<String, List<IPLMDictionaryPublicAttributeItf>>();
           if(excludedAttributesPerType != null){
               for(IPLMDictionaryPublicEntityItf type : excludedAttributesPerType.keySet()){
                   final String typeName = type.getName();
                   List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
                   attributesListPerType.addAll(excludedAttributesPerType.get(type));
                   attrPerTypeMap.put(typeName, attributesListPerType);
               }
           }
           
           // Each key is looked up in the label, attribute and orientation maps. Each value is the
           // physical id of the connected object: its representation receives the mapping, and it
           // becomes the first end of the composition link.
           for(Entry<String, String> ec: xcadToECUUIDMap.entrySet()){
             
               // The value read here is used as the dictionary type name; a missing key gives
               // null, which createECReference replaces with EC_TYPE.
               final String type =  ecToassemblyUUIDMap.get(ec.getKey());
               // Types with no entry get an empty list rather than null. registerEC therefore
               // still puts the NO_CESTAMP flag for them.
               List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
               if(attrPerTypeMap!=null && attrPerTypeMap.containsKey(type)){
                   attributesListPerType = attrPerTypeMap.get(type);
               }
               // The label is passed as the description, which registerEC hands to the mapping. A
               // missing orientation gives null, so the orientation interface is not attached.
               final INavBusObject inco  = createEC(context, type, ecLabels.get(ec.getKey()), ec.getValue(), ecAttributes.get(ec.getKey()), orientations.get(ec.getKey()), cadOrigin, attributesListPerType);
               ecMap.put(ec.getKey(), inco);
           }
       }  catch (Exception e) {
           e.printStackTrace();
           throw new VPLMXCADECException("Embedded component creation failed", ExceptionType.UNKNOWN_ERROR);
       }
       
       return ecMap;
               
   }

    /**
     * Creates a composition link between a Product instance and an Embedded component Product Reference.
     * @param context
     * @param ecUUIDMap : (EC Business Object to XCAD Unique ID)
     * @param compoMap : (EC BO to child objects)
     * @param cadOrigin
     * @return Map<String, Map<String, String>> : EC BO -> (child -> relationship name)
     * @throws VPLMXCADECException
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Map<String, String>> createECCompositionLinks(Context context, Map<String, String> ecUUIDMap, Map<String, List<String>> compoMap, String cadOrigin, Hashtable<String, Object> params) throws VPLMXCADECException {
       // Result shape: parent id mapped to (child id mapped to the name of the relationship
       // created for that pair).
       Map<String, Map<String, String>> resultCompoLinks = new HashMap<String, Map<String, String>>();
        if(null != ecUUIDMap && null != compoMap)
        {
            Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>  excludedAttributesPerType = new HashMap<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>();
            // params is read without a null check, so callers must pass a non-null table here; a
            // missing key gives null and an empty type map.
            excludedAttributesPerType = (Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>) params.get("PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION");
            
            Map<String, List<IPLMDictionaryPublicAttributeItf>> attrPerTypeMap = new HashMap<String, List<IPLMDictionaryPublicAttributeItf>>();
            if(excludedAttributesPerType != null){
                for(IPLMDictionaryPublicEntityItf type : excludedAttributesPerType.keySet()){
                    final String typeName = type.getName();
                    List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
                    attributesListPerType.addAll(excludedAttributesPerType.get(type));
                    attrPerTypeMap.put(typeName, attributesListPerType);
                }
            }
            
            // When the key is present its value must be a Boolean. It is passed as registerEC's
            // last argument, so true selects the short register overload that takes no excluded
            // attributes.
            boolean isForceCESTAMP =  false; 
            if(params.containsKey("ForceCESTAMPOnMapping")){
                isForceCESTAMP =  (Boolean)params.get("ForceCESTAMPOnMapping");
            }
            
            // For each parent, every child is first linked and then the parent is registered in
            // the mapping of that child's representation.
            for (Entry<String, List<String>> ec : compoMap.entrySet())
            {
                Map<String, String> outlinkMap = new HashMap<String, String>();
                final String parentEC = ec.getKey();
                
                for(String child : ec.getValue()){
                    
                    // The link is created outside the mapping try block. If the mapping step
                    // fails, the link already exists and is not removed.
                    Relationship rel = createCompositionLink(context, child, ec.getKey());
                    
                    //Mapping
                    try
                    {
                        // The parent is resolved again for each child; the type from its Oxid
                        // selects the attribute list.
                        INavBusObject navBusObject = getNavBusObj(context, parentEC);
                        
                        final String type  = ((IOxIdentifiable)navBusObject).getOxid().getType(); 
                        List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
                        if(attrPerTypeMap!=null && attrPerTypeMap.containsKey(type)){
                            attributesListPerType = attrPerTypeMap.get(type);
                        }
                        
                        // Here the child is the connected object whose XCAD representation is
                        // searched, and the value mapped to the parent in ecUUIDMap becomes the
                        // mapping description.
                        registerEC(context,  navBusObject,child, ecUUIDMap.get(parentEC), cadOrigin, attributesListPerType, isForceCESTAMP);  
                        
                        // Thread.interrupted clears the interrupt flag. The InterruptedException
                        // is caught by the catch below and turned into a VPLMXCADECException, so
                        // the work stops between two children.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();                  
                        }
                       
                       
                    }
                    catch (Exception e)
                    {
                       e.printStackTrace();
                       throw new VPLMXCADECException("Composition link creation failed", ExceptionType.UNKNOWN_ERROR);
                    }
                    // The relationship name is recorded only after the mapping succeeded for this
                    // child.
                    outlinkMap.put(child, rel.getName());
                    
                }
                resultCompoLinks.put(ec.getKey(), outlinkMap);
                
            }
        }
        else{
            // A null map gives INVALID_PARAMETER, while an empty compoMap simply returns an empty
            // result.
            throw new VPLMXCADECException("Composition link creation failed", ExceptionType.INVALID_PARAMETER);
        }
        return resultCompoLinks;
    }
   
    /**
     * Mirror of createECCompositionLinks: for each parent and child it removes the link and
     * unregisters the parent's XCAD id from the child's representation. Neither map is checked for
     * null here.
     */
    @Override
    public void deleteECCompositionLinks(Context context, Map<String, String> ecUUIDMap, Map<String, List<String>> compoMap, String cadOrigin) throws VPLMXCADECException
    {
        for (Entry<String, List<String>> ec : compoMap.entrySet())
        {
            final String parentEC = ec.getKey();
            
            for(String child : ec.getValue()){
                
                // The child goes in first and the parent second, the same order
                // createECCompositionLinks uses to connect them, so deleteCompositionLink finds
                // the same link.
                deleteEC(context, child, ec.getKey(), ecUUIDMap.get(parentEC), cadOrigin);
                
            }
        }
        
    }
    
    /**
     * Connects the first id to the second with a COMPOSITION_LINK_TYPE relationship and returns
     * it. Both arguments are physical ids; empty strings are not checked here.
     */
    private Relationship createCompositionLink(Context context, String connectedObjectSurrogateXCAD, String parent) throws VPLMXCADECException{
        
        if(null != connectedObjectSurrogateXCAD && null != parent){
            Relationship rel = null;
            try
            {
                // BusinessObject is built from the object id string only; connect then works on
                // the database through the given context.
                BusinessObject ec = new BusinessObject(connectedObjectSurrogateXCAD );
                BusinessObject connectingObject = new BusinessObject(parent);
                Visuals visual = new Visuals();
                RelationshipType xcadCompositionLinktype = new RelationshipType(COMPOSITION_LINK_TYPE);
                AttributeList attributes = new AttributeList();
                // Ownership is granted before connecting, so a failure in addAccess leaves no link
                // behind.
                addAccess(context, connectedObjectSurrogateXCAD, parent);
                // The true flag fixes the direction of the link between the two objects.
                // deleteCompositionLink passes the same flag with the same argument order so that
                // disconnect matches this link.
                rel = ec.connect(context, visual, xcadCompositionLinktype, true, connectingObject, attributes);
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
                throw new VPLMXCADECException("Composition link creation failed", ExceptionType.UNKNOWN_ERROR);
            }
    
            return rel;
        }
        else{
            throw new VPLMXCADECException("Composition link creation failed", ExceptionType.INVALID_PARAMETER);
        }
        
    }
    
    /**
     * Adds ownership between the two objects with an MQL command. The command runs between
     * pushContext and popContext, so the previous context is restored in finally even when the
     * command fails.
     */
    private void addAccess(Context context, String connectedObjectPid, String connectingObjectPid) throws VPLMXCADECException{
        
        if(null != connectedObjectPid && null != connectingObjectPid){
            MQLCommand mql = new MQLCommand();
            try{
                ContextUtil.pushContext(context);
                // Positional parameters: $1 is connectingObjectPid (the object modified), $2 is
                // connectedObjectPid (the object whose ownership is added) and $3 is the access
                // name below, granted with all access.
                String command = "modify bus $1 add ownership bus $2 for $3 as all;"; //$NON-NLS-1$
                String strUserName = "EC-Composer-Inheritance";
                mql.executeCommand(context, command, new String[] { connectingObjectPid, connectedObjectPid, strUserName});
            }
           catch(Exception e){
               throw new VPLMXCADECException("Add access ownership failed", ExceptionType.UNKNOWN_ERROR);
           }
              finally{
                  try
                  {
                      // An exception thrown here replaces any exception already leaving the try
                      // block, following Java's finally rules.
                      ContextUtil.popContext(context);
                  }
                  catch (Exception e)
                  {
                      throw new VPLMXCADECException("Add access ownership failed", ExceptionType.UNKNOWN_ERROR);
                  }
           }
        }
        else{
            throw new VPLMXCADECException("Add access ownership failed", ExceptionType.INVALID_PARAMETER);
        }
    }
    
    /**
     * Removes the COMPOSITION_LINK_TYPE link between the two objects. The returned value is always
     * null, and no caller shown uses it.
     */
    private Relationship deleteCompositionLink(Context context, String connectedObjectSurrogateXCAD, String parent) throws VPLMXCADECException{
        
        if(null != connectedObjectSurrogateXCAD && null != parent){
            
            Relationship rel = null;
            try
            {
                BusinessObject ec = new BusinessObject(connectedObjectSurrogateXCAD );
                BusinessObject connectingObject = new BusinessObject(parent);
                Visuals visual = new Visuals();
                RelationshipType xcadCompositionLinktype = new RelationshipType(COMPOSITION_LINK_TYPE);
                // Same relationship type, direction flag and argument order as
                // createCompositionLink, so a link made there is the one removed here.
                ec.disconnect(context, xcadCompositionLinktype, true, connectingObject); 
            }
            catch (MatrixException e)
            {
               e.printStackTrace();
               throw new VPLMXCADECException("Composition link deletion failed", ExceptionType.UNKNOWN_ERROR);
            }
    
            return rel;
        }
        else{
            throw new VPLMXCADECException("Composition link deletion failed", ExceptionType.INVALID_PARAMETER);
        }
    }
    

    /**
     * Creates an EC Product Reference and registers it in the XCAD mapping
    *
    * @param context
    * @param type name
    * @param connectedObjectSurrogateXCAD
    * @param CAD UUID of the EC
    * @param Attributes of the EC
    * @param creationSurrogate (orientation of the EC)
    * @param cadOrigin
    * @return created EC Object
    * @throws VPLMXCADECException
    */
    private INavBusObject createECReference(Context context, String type, String connectedObjectSurrogateXCAD, String description, Map<String, String> attributes, String creationSurrogate, String cadOrigin, List<IPLMDictionaryPublicAttributeItf> excludedattributesTosynchro) throws VPLMXCADECException{
        
        // Trace only. The method creates the reference, optionally sets its orientation by MQL,
        // and then registers it in the mapping.
        if(odt_mod){
            System.out.println("\n *** VPLMXCADECAuthoring : createECReference : begin ***\n");
        }
        
        Oxid ecOxid = null;
       
        // context, the connected object id and the description are required; attributes is
        // iterated below, so callers must also pass it non-null.
        if(null != context && null != connectedObjectSurrogateXCAD && null != description){
            final String classifiedType = (null != type && !type.isEmpty()) ? type : EC_TYPE;
            INavBusObject prdObject = null;
            try
            {
                IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
                // The cast requires the dictionary entry for the type name to be a class and not
                // an interface.
                IPLMDictionaryPublicClassItf ec = (IPLMDictionaryPublicClassItf) (dico.getClass(context, classifiedType));
                
                IPrdReferenceFactory refServ = ProductBrowseProvider.getReferenceFactory();
                // Sized for the two interfaces that are always added; the orientation interface
                // makes three.
                List<IPLMDictionaryPublicInterfaceItf> itfs = new ArrayList<IPLMDictionaryPublicInterfaceItf>(2);

                IPLMDictionaryPublicInterfaceItf xcadItf = dico.getInterface(context,XCAD_EC_TYPE);
                itfs.add(xcadItf);
                IPLMDictionaryPublicInterfaceItf xcadExtItf = dico.getInterface(context,XCAD_EXTENSION_TYPE);
                itfs.add(xcadExtItf);
                
                // Looked up in every case, because the MQL step below uses whether this interface
                // exists.
                IPLMDictionaryPublicInterfaceItf orient = dico.getInterface(context,ORIENTATION_EXTENSION_TYPE);
                if(creationSurrogate!=null ){
                    if (!creationSurrogate.isEmpty() && orient != null)
                    {
                        itfs.add(orient);
                    }
                }
                
                Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> attributesTable = new Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>();
                IKweValueFactory kweValueFactory = KweInterfacesServices.getKweValueFactory();
                //Convert all the need param as IKweValue
                for (Entry<String, String> attributeEntry : attributes.entrySet())
                {
                    final IPLMDictionaryPublicAttributeItf attribute =ec.getAttribute(context, attributeEntry.getKey());
                    if(attribute!=null ){
                        IKweValue attributeValueString = kweValueFactory.createString(context, attributeEntry.getValue());
                        attributesTable.put(attribute, attributeValueString);
                    }
                }
                // Both attributes are taken from their interfaces, not from the class, since those
                // interfaces supply them.
                final IPLMDictionaryPublicAttributeItf cadOriginAttr = xcadExtItf.getAttribute(context, CADOriginAttrName);
                final IPLMDictionaryPublicAttributeItf isECAttr = xcadItf.getAttribute(context, IsECAttrName);
                
               
                // The CAD origin attribute holds a list, so a new list value is built holding
                // cadOrigin as its only item.
                final IKweValue attributesIKweValue = KweInterfacesServices.getKweDictionary().findType(context, "List").createNonNullValue(context, null);
                IKweList xcadOriginList =  (IKweList )attributesIKweValue.instanceValue();
                
                xcadOriginList.InsertItem(1, kweValueFactory.createString(context, cadOrigin));
                attributesTable.put(cadOriginAttr, attributesIKweValue);
                attributesTable.put(isECAttr, kweValueFactory.createBoolean(context, true));
                
                // The reference is created in one call with the class, the interface list and the
                // attribute table, so the XCAD attributes are present from creation on.
                prdObject = refServ.createProductReferenceFromType(context, null, ec, itfs, attributesTable, null);
                ecOxid = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable)prdObject).getOxid();
                // The physical id is the target of the orientation MQL command and the id shown in
                // trace output.
                final String oxitd = ecOxid.getPhysicalid();
                
                if (creationSurrogate != null && !creationSurrogate.isEmpty())
                {
                    // Orientation is set afterwards and must succeed where the dictionary has its extension
                    MQLCommand mql = new MQLCommand();
                    // Produces the selectable "XCADOrientationExt.V_WorldOrientation", set
                    // directly to the caller's orientation string.
                    final String selectable  =   ORIENTATION_EXTENSION_TYPE+"."+OrientationAttrName ;
                    // The exception thrown here is caught by the catch below and rethrown with the
                    // same message and type.
                    if(!Boolean.valueOf(mql.executeCommand(context, "mod bus $1 $2 $3;", new String[] { oxitd, selectable , creationSurrogate})) && orient != null){
                        throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                    }
                } 
                if(odt_mod){
                    System.out.println("EC PID = "+ oxitd);
                }
            }
            catch (Exception e)
            {
                 // A failure after creation leaves the new reference in the database; only an
                 // exception reaches the caller.
                 e.printStackTrace();
                 throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
            }
            
            // Called outside the try block, so registerEC's own VPLMXCADECException reaches the
            // caller unchanged. isOut is false, so the overload with excluded attributes is used.
            registerEC(context, prdObject, connectedObjectSurrogateXCAD, description, cadOrigin, excludedattributesTosynchro, false);
            
            return prdObject;      
        }
        else{
            throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
        }
    }
   
   
    /**
     * Registers ec in the XCAD mapping of the representation that holds the XCAD file for
     * cadOrigin, found from the object whose physical id is connectedObjectSurrogateXCAD.
     */
    private void registerEC(Context context, INavBusObject ec,String connectedObjectSurrogateXCAD, String description, String cadOrigin,List<IPLMDictionaryPublicAttributeItf> excludedattributesTosynchro , boolean isOut) throws VPLMXCADECException{
        try
        {
            // getNavBusObj returns null for an empty or null id, which sends control to the else
            // branch below.
            final INavBusObject connectedObject = getNavBusObj(context, connectedObjectSurrogateXCAD);            
           
            if (null != connectedObject  && null != ec )
            {
            
                final INavBusObject rootFIle = ProductBrowseProvider.getPrdXCADNavigationServices().getRepresentationWithXCADFile(context, connectedObject,cadOrigin);
                IMappingXCADServices mappingXCADServices = AuthoringServicesProvider.getMappingXCADServices();
               //Call register
                final Hashtable<String, Object> specificParams;
                // When isOut is false, the overload with the excluded attribute list and
                // specificParams is used, and NO_CESTAMP is put only when that list is non-null.
                // When it is true, the shorter overload is used and the list is ignored.
                if(!isOut){
                    specificParams =  new Hashtable<String, Object>();
                    if(excludedattributesTosynchro!=null)
                        specificParams.put("NO_CESTAMP", true);
                
                    mappingXCADServices.register(context, rootFIle, ec, description,true, cadOrigin, excludedattributesTosynchro, specificParams);
                }else{
                    mappingXCADServices.register(context, rootFIle, ec, description,true, cadOrigin);
                }
                
                if(odt_mod){
                    final Oxid OTDOxid = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable)ec).getOxid();
                    final String oxitd = OTDOxid.getPhysicalid();
                    System.out.println("EC PID = "+ oxitd+" registered in mapping with CAD UUID = "+description);
                }
            }
            else
            {
                // Thrown inside the try, so the catch below prints it and rethrows an exception
                // with the same message and type.
                throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
        }
    
    }
    
    
    /**
     * Creates an EC Product Reference with the given parameters and links it to the connected object
     * 
     * @param context
     * @param type name
     * @param connectedObjectSurrogateXCAD
     * @param CAD UUID of the EC
     * @param Attributes of the EC
     * @param creationSurrogate (orientation of the EC)
     * @param cadOrigin
     * @return INavBusObject
     * @throws VPLMXCADECException 
     */
    private INavBusObject createEC(Context context, String type,
            String connectedObjectSurrogateXCAD, String description,
            Map<String, String> attributes, String creationSurrogate, String cadOrigin,
            List<IPLMDictionaryPublicAttributeItf> excludedattributesTosynchro) throws VPLMXCADECException {
        
        // The reference is created and registered before the link. If the link step fails, the
        // registered reference remains.
        INavBusObject matchedEc = createECReference(context, type, connectedObjectSurrogateXCAD, description, attributes, creationSurrogate, cadOrigin, excludedattributesTosynchro);
        
        //Create composition link
        Relationship compoLink = createCompositionLink(context, connectedObjectSurrogateXCAD, ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable)matchedEc).getOxid().getPhysicalid());
        
        // Only the reference is returned; the composition link made just before is not passed back
        // to callers.
        return matchedEc;
    }
    
    /**
     * Deletes the composition link and unregisters the EC from the XCAD mapping
     * @param context
     * @param connectingObjectSurrogatePLM
     * @param connectedObjectSurrogateXCAD
     * @param xcadUuid
     * @param cadOrigin
     * @throws VPLMXCADECException
     */
    private void deleteEC(Context context, String connectingObjectSurrogatePLM, String connectedObjectSurrogateXCAD, String xcadUuid, String cadOrigin) throws VPLMXCADECException{
        
        // The link is removed before anything is resolved, so a later failure in the unregister
        // step leaves the link already gone.
        deleteCompositionLink(context, connectingObjectSurrogatePLM, connectedObjectSurrogateXCAD);
        
        INavBusObject connectingObject = null;
        INavBusObject connectedObject = null; 
        
        try
        {
            // The second id (the parent) is resolved into connectingObject and the first (the
            // child) into connectedObject; the child's representation is the one searched.
            connectingObject = getNavBusObj(context, connectedObjectSurrogateXCAD);
            connectedObject = getNavBusObj(context, connectingObjectSurrogatePLM);
           
        }
        catch (Exception e)
        {
                // Resolution errors are reported only as DELETION_FAILED_ERROR_MSG with
                // UNKNOWN_ERROR.
                throw new VPLMXCADECException(DELETION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
        }
    
        if (null != connectingObject && null != connectedObject)
        {
            final INavBusObject rootFIle;
            try
            {
                rootFIle = ProductBrowseProvider.getPrdXCADNavigationServices().getRepresentationWithXCADFile(context, connectedObject,cadOrigin);
                IMappingXCADServices mappingXCADServices = AuthoringServicesProvider.getMappingXCADServices();
                // Unregisters just the one XCAD id for this parent from the child's
                // representation.
                mappingXCADServices.unregister(context, rootFIle, connectingObject, Arrays.asList(xcadUuid), cadOrigin);
            }
            catch (Exception e)
            {
                throw new VPLMXCADECException(DELETION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
            }
        }
        else{
            // Reached when either id is empty, because getNavBusObj returns null for an empty
            // string.
            throw new VPLMXCADECException(DELETION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
        }
    }
    
    /**
     * Turns a physical id into a navigation object in two steps: physical id to Oxid of kind
     * businessobject, then Oxid to INavBusObject. A null context, null id or empty id returns
     * null, which callers treat as failure.
     */
    private INavBusObject getNavBusObj(Context context, String connectedObjectSurrogatePLM) throws Exception
    {
       if(null != context && null != connectedObjectSurrogatePLM)
       {
        if (connectedObjectSurrogatePLM.isEmpty())
        {
            return null;
        }
        Oxid pidOxid = null;
        INavBusObject navBusObject = null;
        try
        {
            // Take the physicalId retrieve the OXID
   
            pidOxid = IdentificationServicesProvider.getOxidService().getOxidFromPidAndKind(context,
                connectedObjectSurrogatePLM, BaseKind.businessobject);
   
            // Find the Associated BO
            navBusObject = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context,pidOxid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Lookup errors are printed and rethrown as GETNAVBUSOBJ_FAILED_ERROR_MSG.
            throw new VPLMXCADECException(GETNAVBUSOBJ_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
        } 
       return navBusObject;
       }
       else{
           return  null;
       }
    }
    /**
     * This method creates Product Instances with the given parameters
     * 
     * @param context
     * @param ecProxies
     * @param ecPids
     * @param params
     * @return List<INavBusObject> The createdProductInstances
     * @throws VPLMXCADECException
     */
    @Override
    public List<INavBusObject> createEmbeddedComponentsFromProxies(
            Context context, LinkedList<IMdProxy> ecProxies,
            LinkedList<String> ecPids,
            Hashtable<String, Object> params) throws VPLMXCADECException{
        
       // Trace only. The method creates references in bulk from proxies, then completes, registers
       // and links each one by its position.
       if(odt_mod){
            System.out.println("\n *** VPLMXCADECAuthoring : createEmbeddedComponentsFromProxies : begin ***\n");
        }
        
        // Starts empty; when ecProxies is empty the method returns this empty list without any
        // database work.
        List<INavBusObject> createdProductInstances = new LinkedList<INavBusObject>();
        
        // All four arguments are required; a null one gives INVALID_PARAMETER.
        if (context != null && ecProxies != null && ecPids != null && params != null)
        {
            if (!ecProxies.isEmpty())
            {
                try
                {
                    // Bulk mode creation of ec references
                    IPrdReferenceFactory refServ = ProductBrowseProvider.getReferenceFactory();
                    // Bulk creation returns the references in a list. Index i of that list is
                    // matched by position to ecPids and to the PARAM_XCADIDS list, so both must be
                    // at least as long and in the same order.
                    createdProductInstances.addAll(refServ.bulk_createProductReferenceFromProxy(context, ecProxies, null));
                     
                    // A missing cadOrigin makes setECAttributes throw INVALID_PARAMETER, which the
                    // catch below rethrows as UNKNOWN_ERROR.
                    final String cadOrigin = (String)params.get("PARAM_CADORIGIN");
                    List<String> XCADIDs = new LinkedList<String>();	
                    // If the value is absent or not a List, XCADIDs stays empty and the first
                    // get(i) throws, ending in CREATION_FAILED_ERROR_MSG.
                    if (params.get("PARAM_XCADIDS") instanceof List<?>){
      	      			  XCADIDs = (List<String>)params.get("PARAM_XCADIDS");
                    }
                    Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>  excludedAttributesPerType = new HashMap<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>();
                    excludedAttributesPerType = (Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>) params.get("PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION");

                    // Same rekeying by type name as in createECs; the attribute list is chosen
                    // below by the type in each new reference's Oxid.
                    Map<String, List<IPLMDictionaryPublicAttributeItf>> attrPerTypeMap = new HashMap<String, List<IPLMDictionaryPublicAttributeItf>>();
                    if(excludedAttributesPerType != null){
                        for(IPLMDictionaryPublicEntityItf type : excludedAttributesPerType.keySet()){
                            final String typeName = type.getName();
                            List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
                            attributesListPerType.addAll(excludedAttributesPerType.get(type));
                            attrPerTypeMap.put(typeName, attributesListPerType);
                        }
                    }
                    
                    // When present this must be a Boolean; it is passed to registerEC as isOut,
                    // where true selects the shorter register overload.
                    boolean isForceCESTAMP =  false; 
                    if(params.containsKey("ForceCESTAMPOnMapping")){
                        isForceCESTAMP =  (Boolean)params.get("ForceCESTAMPOnMapping");
                    }
                    
                    for (int i =0; i< createdProductInstances.size();i++)
                    {
                        // get(i) on a LinkedList walks the list from one end, so each access costs
                        // time in proportion to the list size.
                        INavBusObject eciBusObject = createdProductInstances.get(i);
                        Oxid oxid = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable)eciBusObject).getOxid();
                        final String pid = oxid.getPhysicalid();
                        
                        if(odt_mod){
                            System.out.println("EC PID = "+ pid);
                        }
                        //Set attributes of the EC
                        setECAttributes(context, pid, cadOrigin);
                        
                         
                        // The proxy's parent and its XCAD id share the index of the created
                        // reference.
                        String parentEC =  ecPids.get(i);
                        String xcadId =  XCADIDs.get(i);
                        
                        List<IPLMDictionaryPublicAttributeItf> attributesListPerType = new ArrayList<IPLMDictionaryPublicAttributeItf>();
                        if(attrPerTypeMap!=null && attrPerTypeMap.containsKey(oxid.getType())){
                            attributesListPerType = attrPerTypeMap.get(oxid.getType());
                        }
                        
                        // parentEC is the object whose XCAD representation receives the
                        // registration, and below it is also the first end of the composition link
                        // to the new reference. xcadId becomes the mapping description.
                        registerEC(context, eciBusObject, parentEC , xcadId, cadOrigin, attributesListPerType, isForceCESTAMP);
                         
                        //Create composition link
                        Relationship compoLink = createCompositionLink(context, parentEC, pid);
                        
                        // Checked after each reference, so an interrupt stops the loop between
                        // references; the exception becomes CREATION_FAILED_ERROR_MSG through the
                        // catch below.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();                  
                        }
                    }
                    
                }
                catch (Exception e)
                {
                    // References already created, registered or linked stay in place when a later
                    // index fails.
                    e.printStackTrace();
                    throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                } 
            }
	      
        }
        else 
        {
        	throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
        }     
     
        return createdProductInstances;
    }

    /**
     * This method sets specific attributes on the embedded component
     * 
     * @param context
     * @param ecPid
     * @param cadOrigin
     * @throws VPLMXCADECException 
     */
    private void setECAttributes(Context context, String ecPid ,String cadOrigin)throws VPLMXCADECException{
        
       
    
        if(odt_mod){
    	  	System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : begin ***\n");
        }

        // All three arguments are required; the physical id is the MQL target of every command
        // below.
        if (context != null && ecPid != null && cadOrigin != null )
        {
            try
            {
                
                // One MQLCommand is reused, so getResult and getError always refer to the command
                // that ran last.
                MQLCommand mql = new MQLCommand();
                // Prints the object's interfaces separated by "|"; for example,
                // "XCADExtension|XCADEmbeddedCmp" splits into two names, one equal to
                // XCAD_EC_TYPE, so the interface is not added again.
                final String mqlPrintCommand =  "print bus $1 select $2 dump $3;";
                final String mqlModAddCommand = "mod bus $1 add interface $2;";
                final String mqlModCommand = "mod bus $1 $2 $3;";
                Boolean addComposite = true;

                if(odt_mod){
                	System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : set attributes ***\n");
                	System.out.println("\n *** VPLMXCADECAuthoring : PhysicalID of the Reference : "+ ecPid  +"\n");
					System.out.println("\n *** VPLMXCADECAuthoring : CADOrigin of the Reference : "+ cadOrigin  +"\n");
                }
                // executeCommand returns false when the command fails; the error text is printed
                // only in trace mode before the exception.
                if(!Boolean.valueOf(mql.executeCommand(context, mqlPrintCommand, new String[] {ecPid, "interface", "|"}))){
                	String mqlErr = mql.getError();
                	if(mqlErr != null && odt_mod){
    					System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : ***\n");
    					System.out.println(mqlErr+"\n");
					}
                	throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                }

                // Newlines are removed first so that the last name compares equal. An empty result
                // means no interfaces, so addComposite stays true.
                String mqlResult = mql.getResult().replace("\n", "");
                if(mqlResult.length() > 0){
                	// The pipe is escaped because split takes a regular expression, and an
                	// unescaped "|" would split between every character.
                	List<String> PIintfs =  new ArrayList<String>(Arrays.asList(mqlResult.split("\\|")));
                	if(PIintfs.contains(XCAD_EC_TYPE)){
                		addComposite = false;
                	}
                }
                // Adding only when missing lets repeated calls on the same object skip this step.
                if(addComposite && !Boolean.valueOf(mql.executeCommand(context, mqlModAddCommand, new String[] { ecPid, XCAD_EC_TYPE}))){
                	String mqlErr = mql.getError();
                	if(mqlErr != null && odt_mod){
    					System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : ***\n");
    					System.out.println(mqlErr+"\n");
					}
                	throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                }
                // Sets the selectable "XCADEmbeddedCmp.V_IsEmbeddedComponent" to the string
                // "true".
                if(!Boolean.valueOf(mql.executeCommand(context, mqlModCommand, new String[] { ecPid, XCAD_EC_TYPE + "." + IsECAttrName, "true"}))){
                	String mqlErr = mql.getError();
                	if(mqlErr != null && odt_mod){
    					System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : ***\n");
    					System.out.println(mqlErr+"\n");
					}
                	throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                }
                // Sets "XCADExtension.V_CADOrigin" to cadOrigin. This method adds only
                // XCAD_EC_TYPE, so XCAD_EXTENSION_TYPE must already be on the object for this
                // command to succeed.
                if(!Boolean.valueOf(mql.executeCommand(context, mqlModCommand, new String[] { ecPid, XCAD_EXTENSION_TYPE + "." + CADOriginAttrName, cadOrigin}))){
                	String mqlErr = mql.getError();
                	if(mqlErr != null && odt_mod){
    					System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : ***\n");
    					System.out.println(mqlErr+"\n");
					}
                	throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                }
            }
            catch (Exception e)
            {
                // Also catches the VPLMXCADECExceptions thrown above; they are printed and
                // rethrown with the same message and type.
                e.printStackTrace();
                throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
            }
        }
        else
        {
    	    throw new VPLMXCADECException(SETECATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);	
        }
        
        if(odt_mod){
  	  			System.out.println("\n *** VPLMXCADECAuthoring : setECAttributes : end ***\n");
        }
      }

    /**
     * This method completes VPs with child EC via composition links and set the CAD origin.
     * 
     * @param context
     * @param xcadUuidPerVPMap : setting CAD origin and create composition links for these child EC.
     * @param params
     * @throws VPLMXCADECException 
     */
    public void completeVIrtualParts(Context context, Map<String, List<String>> xcadUuidPerVPMap, Hashtable<String, Object> params) throws VPLMXCADECException {

        // Trace only. For each virtual part it sets the embedded component attributes and then
        // links each listed child to it.
        if (odt_mod) {
            System.out.println("\n *** VPLMXCADECAuthoring : completeVIrtualParts : begin ***\n");
        }

        // All three arguments are required; an empty map returns without any work.
        if (null != context && null != xcadUuidPerVPMap && null != params) {
            if (!xcadUuidPerVPMap.isEmpty()) {
                try {
                    // A missing cadOrigin makes setECAttributes throw INVALID_PARAMETER, which the
                    // catch below turns into UNKNOWN_ERROR.
                    final String cadOrigin = (String) params.get("PARAM_CADORIGIN");
                    // Complete each VP one by one
                    for (String vpPid : xcadUuidPerVPMap.keySet()) {

                        // Each key is the physical id of a virtual part; its list holds the ids
                        // linked to it as the first end of each composition link.
                        if (odt_mod) {
                            System.out.println("\n *** VPLMXCADECAuthoring : completeVIrtualParts : processing VP : " + vpPid + "\n");
                        }

                        // Set specific attributes on the VP to identify it as the VP completed with EC
                        setECAttributes(context, vpPid, cadOrigin);

                        // Create composition links for each EC in the VP
                        for (String ecUuid : xcadUuidPerVPMap.get(vpPid)) {
                            // Create composition link
                            createCompositionLink(context, ecUuid, vpPid);
                        }
                    }
                } catch (Exception e) {
                    // Parts handled before the failure keep their attributes and links. This path
                    // reports CREATION_FAILED_ERROR_MSG, while invalid arguments report
                    // COMPLETE_VP_FAILED_ERROR_MSG.
                    e.printStackTrace();
                    throw new VPLMXCADECException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR);
                }
            }
        } else {
            throw new VPLMXCADECException(COMPLETE_VP_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
        }

        if (odt_mod) {
            System.out.println("\n *** VPLMXCADECAuthoring : completeVIrtualParts : end ***\n");
        }
    }

    /**
     * Creates the same links as createECCompositionLinks but registers nothing in the XCAD
     * mapping. It returns the same shape: parent id mapped to (child id mapped to relationship
     * name).
     */
    @Override
    public Map<String, Map<String, String>> createVPCompositionLinks(Context context, Map<String, String> ecUUIDMap,
            Map<String, List<String>> compoMap, String cadOrigin) throws VPLMXCADECException {

        if (odt_mod) {
            System.out.println("\n *** VPLMXCADECAuthoring : createVPCompositionLinks : begin ***\n");
        }

        Map<String, Map<String, String>> resultCompoLinks = new HashMap<String, Map<String, String>>();

        // ecUUIDMap is only checked for null here and is not read afterwards.
        if (null != ecUUIDMap && null != compoMap) {
            for (Entry<String, List<String>> ec : compoMap.entrySet()) {

                Map<String, String> outlinkMap = new HashMap<String, String>();
                final String parentEC = ec.getKey();

                for (String child : ec.getValue()) {
                    if (odt_mod) {
                        System.out.println("Create composition link between : " + child + " and : " + parentEC);
                    }
                    // The child is the first end and the parent the second, the same order
                    // deleteVPCompositionLinks uses for removal.
                    Relationship rel = createCompositionLink(context, child, ec.getKey());
                    outlinkMap.put(child, rel.getName());
                }
                // A parent with an empty child list still appears in the result, mapped to an
                // empty map.
                resultCompoLinks.put(ec.getKey(), outlinkMap);
            }
        } else {
            throw new VPLMXCADECException("Composition link creation failed", ExceptionType.INVALID_PARAMETER);
        }
        return resultCompoLinks;
    }

    /**
     * Only disconnects the links; unlike deleteECCompositionLinks, no mapping entry is
     * unregistered.
     */
    @Override
    public void deleteVPCompositionLinks(Context context, Map<String, String> ecUUIDMap, Map<String, List<String>> compoMap,
            String cadOrigin) throws VPLMXCADECException {

        if (odt_mod) {
            System.out.println("\n *** VPLMXCADECAuthoring : deleteVPCompositionLinks : begin ***\n");
        }

        // Null maps give INVALID_PARAMETER; an empty compoMap does nothing.
        if (null != ecUUIDMap && null != compoMap) {
            for (Entry<String, List<String>> ec : compoMap.entrySet()) {

                final String parentEC = ec.getKey();
                for (String child : ec.getValue()) {
                    if (odt_mod) {
                        System.out.println("Delete composition link between : " + child + " and : " + parentEC);
                    }
                    // An error on one child stops the loop, and links removed before it stay
                    // removed.
                    deleteCompositionLink(context, child, ec.getKey());
                }
            }
        } else {
            throw new VPLMXCADECException("Composition link deletion failed", ExceptionType.INVALID_PARAMETER);
        }
    }

}
