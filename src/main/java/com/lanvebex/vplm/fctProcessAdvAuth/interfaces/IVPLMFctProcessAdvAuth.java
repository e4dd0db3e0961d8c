package com.lanvebex.vplm.fctProcessAdvAuth.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Relationship;

/**
 * Public API for new (additional) features on Manufacturing Process structures, like Substitute, etc.
 */
public interface IVPLMFctProcessAdvAuth {
    /**
     * Attribute maps are java.util.Hashtable, which rejects null keys and values at put time. An
     * attribute cannot be cleared by passing null in the map. A call with a null first argument
     * will not compile because it matches both this form and the String form; callers must cast.
     */
    void updateAttributes(PLMxEntityDef defRoot, Hashtable attributes) throws PLMxModelerException;

    void setExecutionStatus(PLMxRefInstanceEntity instance, String executionStatus) throws PLMxModelerException;

    List<String> getAggregationRules(String classType) throws PLMxModelerException;

    /**
     * This and a few other methods here declare plain Exception rather than PLMxModelerException.
     * Callers must catch or rethrow the broad type.
     */
    PLMxReferenceEntity createFctProcessReference(String partType, String serialNumber, String partRevision, String partPolicy, Hashtable hAttributes) throws Exception;

    PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf referenceType, String serialNumber, String partRevision, Hashtable hAttributes) throws Exception;
    /**
     * create a function process reference from a type
     * @param referenceType  type of the creating component
     * @param hAttributes    attributes values for the creating component
     * @return               a PLMxReferenceEntity instance
     * @throws PLMxModelerException
     */
    PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf referenceType , Hashtable hAttributes) throws PLMxModelerException;
    /**
     * Callers pick one of these constants as the kind of measurement for the value passed to
     * createFctProcessContinuousReferenceFromType. Reordering or renaming them changes ordinal()
     * and name(), which breaks any code that stores or compares those.
     */
    enum continuousMagnitude {
        Length,
        Area,
        Volume,
        Mass
    };
    /**
     * create a function process reference from a type
     * @param classType        type of the creating component
     * @param b                kind of measurements for this type of component
     * @param value            measurement value for this component
     * @param hAttributes      attributes values for the creating component
     * @return                 a PLMxReferenceEntity instance
     * @throws PLMxModelerException
     */
    PLMxReferenceEntity createFctProcessContinuousReferenceFromType( IPLMDictionaryPublicClassItf classType, continuousMagnitude b, double value, Hashtable hAttributes)
            throws PLMxModelerException;

    /**
     * This returns nothing. deleteReferenceWithChecks returns the instances removed as a side
     * effect.
     */
    void deleteReference(PLMxReferenceEntity reference) throws Exception;
    /**
     *  suppression d'une reference avec ses instances reliÃ©es
     * @param reference la reference a supprimer
     * @return          la liste d'instances supprimees par effets de bord
     * @throws PLMxModelerException
     */
    PLMxRefInstanceEntity[] deleteReferenceWithChecks(PLMxReferenceEntity reference) throws PLMxModelerException;

    /**
     * create an instance via generic additional creation mechanism (non API executor based engine)
     * @param instanceType  instance type
     * @param parent        parent component
     * @param child         child component
     * @param modelNamespace thespace for the model type name from modeler tool
     * @param hAttributes   attributes values for the creating component
     * @return              entity of newly created instance
     * @throws Exception
     */
    PLMxRefInstanceEntity createInstance(String instanceType, PLMxReferenceEntity parent, PLMxReferenceEntity child, String modelNamespace, Hashtable hAttributes) throws  Exception;

    PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf instanceType, PLMxReferenceEntity parent, PLMxReferenceEntity child, String modelNamespace, Hashtable hAttributes) throws Exception;
    /**
     * Instance factory for default aggregate between same reference type
     * @param parent       parent component
     * @param child        child component
     * @param hAttributes  attribute values for the creating component
     * @return             entity of newly created instance
     * @throws PLMxModelerException
     */
    PLMxRefInstanceEntity createInstanceFromType(PLMxReferenceEntity parent, PLMxReferenceEntity child, Hashtable hAttributes)
            throws PLMxModelerException;
    /**
     *  suppression d'une instance
     * @param instance   l'instance a supprimer
     * @throws PLMxModelerException
     */
    void deleteInstance(PLMxRefInstanceEntity instance) throws PLMxModelerException;
    /**
     * Recursive deletion of instances and references underneath affected component
     *
     * @param reference absolutely deepest reference
     * @return list of deleted root references
     */
    List deleteDeep(PLMxReferenceEntity reference) throws PLMxModelerException;

    PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity alternative, PLMxReferenceEntity original) throws PLMxModelerException;

    void deleteHistorizationLink(PLMxConnectionEntity historizedLink) throws PLMxModelerException;

    void rerouteHistorizationLinks(PLMxRefInstanceEntity newInstance, PLMxRefInstanceEntity oldInstance) throws Exception;

    PLMxConnectionEntity createCapableResourceCnx(PLMxReferenceEntity resource, PLMxReferenceEntity task, int transfertTime) throws PLMxModelerException;
    /**
     * With a null argument, this overload and the String form below are both applicable, so a call
     * with a bare null will not compile.
     */
    void deleteCapableResourceCnx(PLMxConnectionEntity capableResource) throws PLMxModelerException;

    /**
     * Creating an alternate returns a matrix.db.Relationship, not a PLMxConnectionEntity like the
     * other link creators.
     */
    Relationship createMfgProcessAlternate(PLMxReferenceEntity original, PLMxReferenceEntity alternateTask) throws PLMxModelerException;

    void deleteMfgProcessAlternate(PLMxReferenceEntity rootManufacturingProcess, PLMxReferenceEntity toBeRemovedProcess) throws PLMxModelerException;

    List<PLMxEntityDef> insertExistingPredecessor(PLMxEntityDef parent, PLMxEntityDef child) throws PLMxModelerException;

    List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> parents, List<PLMxEntityDef> childs) throws PLMxModelerException;

    PLMxConnectionEntity addSubstitute(PLMxRefInstanceEntity from, PLMxReferenceEntity substitute) throws PLMxModelerException;
    void removeSubstitute(PLMxConnectionEntity substituteCnx) throws PLMxModelerException;
    void removeAllSubstitute(PLMxRefInstanceEntity deletingInstance) throws PLMxModelerException;

    PLMxConnectionEntity addResponsibility(PLMxReferenceEntity from, PLMxEntityPath path) throws PLMxModelerException;
    void removeResponsibility(PLMxConnectionEntity responsibilityCnx) throws PLMxModelerException;
    void removeAllResponsibility(PLMxReferenceEntity deletingReference) throws PLMxModelerException;

    // Variants of the methods above working on string identifiers
    void updateAttributes(String plmID, Hashtable attributes) throws PLMxModelerException;
    public PLMxRefInstanceEntity insertExistingPredecessor(String preceding, String currentlyAssignedObjId, Hashtable hAttributes)
            throws PLMxModelerException;
    /**
     * The argument order here is children first, then grandparents. persistChildrenOrder takes
     * parents first. Both lists are List<String>, so swapped arguments still compile.
     */
    public List<String> persistChildrenOrderFromID(List<String> listChildrenInstanceId, List<String> listGrandParentId)
            throws Exception;

    /**
     * With a null argument, deleteInstance matches both this String form and the entity form, so
     * the call does not compile without a cast.
     */
    void deleteInstance(String serialNumber) throws  PLMxModelerException;
    /**
     * The result is a String, not an entity.
     */
    String replaceReferenceForInstance(String idInstance, String idReference) throws PLMxModelerException;

    PLMxConnectionEntity createOriginCnx(String alternate, String source) throws PLMxModelerException;
    void deleteOriginCnx(String alternativeCnxId) throws PLMxModelerException;

    /**
     * This id form takes a double transfer time. The entity form takes an int, so a fractional
     * value only fits here.
     */
    PLMxConnectionEntity createCapableResourceCnx(String resource, String mfgTaskProcess, double transfertTime) throws PLMxModelerException;
    void deleteCapableResourceCnx(String capableResourceCnxId) throws PLMxModelerException;

    Relationship createMfgProcessAlternate(String rootMfgProcess, String substitute) throws PLMxModelerException;
    void deleteMfgProcessAlternate(String sourceProcessRootId, String alternateProcess) throws PLMxModelerException;

    /**
     * This overload differs from the two-argument form by taking the serial number and part
     * revision as one list.
     */
    PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf referenceType, List<String> serialNumberPartRev, Hashtable hAttributes) throws PLMxModelerException;
    PLMxReferenceEntity createFctProcessContinuousReferenceFromType(IPLMDictionaryPublicClassItf referenceType, continuousMagnitude b, double value,  List<String> serialNumberPartRev, Hashtable hAttributes) throws PLMxModelerException;

    PLMxRefInstanceEntity createInstance(PLMxReferenceEntity parentRef, PLMxReferenceEntity childRef, List<String> serialNumberPartRev, Hashtable hAttributes) throws PLMxModelerException;
}
