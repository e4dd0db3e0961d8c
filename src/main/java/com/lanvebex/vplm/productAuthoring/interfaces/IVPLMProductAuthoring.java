package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @deprecated
 */
@Deprecated
public interface IVPLMProductAuthoring {

    /**
     * Builds a reference entity from a dictionary class type and a template context. The
     * attributes Hashtable is raw, so the compiler checks neither its key types nor its value
     * types. Failures surface as PLMxModelerException.
     */
    @Deprecated
    public PLMxReferenceEntity createVPLMProductReferenceFromType(IPLMDictionaryPublicClassItf type, IPLMTemplateContext context, Hashtable attributes) throws PLMxModelerException;

    /**
     * Takes the same inputs as createVPLMProductReferenceFromType but returns an
     * IPLMReferenceTemplate instead of an entity. That template type is what
     * createPLMProductReferenceEntity accepts, so the two calls can be chained.
     */
    @Deprecated
    public IPLMReferenceTemplate createVPLMProductReferenceTemplate(IPLMDictionaryPublicClassItf type, IPLMTemplateContext context, Hashtable attributes) throws PLMxModelerException;

    /**
     * The only input is a template, so any type, context or attributes must already be carried by
     * it before this call.
     */
    @Deprecated
    public PLMxReferenceEntity createPLMProductReferenceEntity(IPLMReferenceTemplate vti) throws PLMxModelerException;

    /**
     * Takes a dictionary interface type as docType next to the class type. Files come as a Set, so
     * duplicate names collapse before the call. Copies maps one String to another.
     */
    @Deprecated
    public PLMxReferenceEntity createProductReferenceEntityFromType(IPLMDictionaryPublicClassItf type, IPLMDictionaryPublicInterfaceItf docType, Set<String> files, Map<String, String> copies, IPLMTemplateContext context) throws PLMxModelerException;

    /**
     * Both parent and component are reference entities, while the result is an instance entity.
     * The additionalAttributes Hashtable is raw, like the one taken by
     * createVPLMProductReferenceFromType.
     */
    @Deprecated
    public PLMxRefInstanceEntity createVPLMProductInstance(PLMxReferenceEntity parent, PLMxReferenceEntity component, IPLMTemplateContext context, Hashtable additionalAttributes) throws PLMxModelerException;

    public PLMxRepInstanceEntity createVPLMProductRepInstance(PLMxReferenceEntity parent, PLMxRepresentationEntity representation, IPLMTemplateContext context, Hashtable additionalAttributes) throws PLMxModelerException;

    /** Moves the last instance of the path under the target ending the target path; the previous instance is kept or deleted. */
    public PLMxRefInstanceEntity moveProductInstance(List<PLMxRefInstanceEntity> instances, List<PLMxEntityDef> targetPath, boolean keepPreviousInstance) throws PLMxModelerException;

    /**
     * Takes separate contexts for the instance and for the representation. The signature does not
     * stop the caller passing the same object as both. Files and copies have the same shapes as in
     * createProductReferenceEntityFromType.
     */
    @Deprecated
    public PLMxRefInstanceEntity createProductInstanceEntity(PLMxReferenceEntity parent, PLMxReferenceEntity component, Set<String> files, Map<String, String> copies, IPLMTemplateContext instContext, IPLMTemplateContext representationContext) throws PLMxModelerException;

    /**
     * Create a part reference entity
     * @param name       : name of the part
     * @param attributes : the public attributes
     * @param options    : optional parameters
     * @return the part
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxReferenceEntity createPart(String name, Hashtable attributes, Hashtable options) throws PLMxModelerException;

    /**
     * Create a part instance 
     * @param mother : Reference parent
     * @param child : Reference child
     * @param attributes : the public attributes of the instance
     * @param options : optional parameters
     * @return the part instance
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxRefInstanceEntity createPartInstance(PLMxReferenceEntity mother, PLMxReferenceEntity child, Hashtable attributes, Hashtable options) throws PLMxModelerException;

    /**
     * Create a representation entity 
     * @param name : The name of the representation
     * @param attributes : the public attributes of the representation 
     * @param options : optional parameters
     * @param streams : the streams of the representation
     * @return The representation entity 
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxRepresentationEntity createRepresentation(String name, Hashtable attributes, Hashtable options, List streams) throws PLMxModelerException;

    /**
     * Create a representation instance
     * @deprecated
     */
    @Deprecated
    public PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity parent, PLMxRepresentationEntity component, Hashtable attributes, Hashtable additionalAttributes) throws PLMxModelerException;

    /**
     * Add a stream to the representation or update it if exists 
     * @param rep : representation
     * @param streams : the streams to add or update
     * @throws PLMxModelerException
     */
    @Deprecated
    public void addOrUpdateStreams(PLMxRepresentationEntity rep, List streams) throws PLMxModelerException;

    /**
     * Modify the public attributes, if already exists the old attribute value is overriden
     * @param edm        : part or representation
     * @return The Edm instance with new attributes 
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxEntityDef updatePublicAttributes(PLMxEntityDef edm) throws PLMxModelerException;

    /**
     * Replace the reference of a instance
     * @param replaceInstance : the instance to be replaced
     * @param target : the new reference
     * @return the new instance created from target
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity replaceInstance, PLMxReferenceEntity target) throws PLMxModelerException;

    /**
     * To persist the new order of the children
     * @param currentChildren : current children
     * @param orderedChildreen : list of instances in the new order
     * @throws PLMxModelerException
     */
    @Deprecated
    public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> currentChildren, List<PLMxEntityDef> orderedChildreen)throws PLMxModelerException;

    /**
     * To persist the new position of an instance
     * @param inst : the instance to persist
     * @param newPlacement : the new position
     * @throws PLMxModelerException
     */
    @Deprecated
    public void setInstancePositionMatrix(PLMxRefInstanceEntity inst, PLMxRelativeMatrix newPlacement) throws PLMxModelerException;

    /**
     * Clone a part reference
     * @param src        : Reference to be cloned 
     * @param attributes : Public attributes of the new part
     * @param withChildreen : true, children will be clone too
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxReferenceEntity clonePartReference(PLMxReferenceEntity src, Map attributes, boolean withChildreen, IPLMSynchroVersioning version, boolean withInterfaces) throws PLMxModelerException;

    /**
     * clone an instance with new definition
     * @return the new created instance
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxRefInstanceEntity clonePartInstance(PLMxRefInstanceEntity clonedEdm, boolean cloneParents) throws PLMxModelerException;

    /**
     * clone an instance with new definition
     * @return the new created instance
     * @throws PLMxModelerException
     */
    @Deprecated
    public PLMxRefInstanceEntity clonePartInstance(PLMxRefInstanceEntity clonedEdm, boolean cloneParents, IPLMTemplateContext context) throws PLMxModelerException;

    /**
     * To perform a deletion of a part
     * @param partEntity : the part to delete
     * @throws PLMxModelerException
     */
    @Deprecated
    public boolean deletePart(PLMxEntityDef partEntity) throws PLMxModelerException;

    /**
     * To delete a part Instance
     * @param instance : the instance to delete
     * @throws PLMxModelerException
     */ 
    @Deprecated
    public void deletePartInstance(PLMxEntityDef instance) throws PLMxModelerException;
}
