package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * xCAD API
 */
public interface IVPLMProductXCAD {
    /**
     * An interface field is implicitly static final, and this String is a compile-time constant.
     * Callers compiled against it hold the literal, so a changed value needs those callers
     * recompiled.
     */
    public final static String PROFILE_PRODUCT_XCAD = "PRODUCT_XCAD";

    /*
     * ---------------------------------------- -------- NODE STORE SECTION
     * ----------------------------------------
     */

    public String getXCADTerminalNodeStore() throws PLMxModelerException;

    /**
     * The creation methods below document store getters as values for the "ProductModelerStoreRep"
     * key. Their Javadoc names getXCADTerminalNodeStore for product nodes and representations, not
     * this getter.
     */
    public String getXCADAssemblyNodeStore() throws PLMxModelerException;

    /**
     * This getter is the one the create3DPartFromXCAD parameter list names for
     * "ProductModelerStoreRep".
     */
    public String getXCADRep3DShapeStore() throws PLMxModelerException;

    /**
     * Each store getter may throw PLMxModelerException. Resolve stores before starting any
     * creation so a failure leaves nothing half made.
     */
    public String getXCADRep2DStore() throws PLMxModelerException;

    public String getDerivedOutputStore() throws PLMxModelerException;

    /* ---------------------------------------- -------- PART SECTION ---------------------------------------- */

    /**
     * Create a Part that is linked to its xCAD CAD Part Node.
     * 
     * @param parameters
     *            a non null Hashtable of any parameter that can be used. List of parameters:
     *            - key="ProductModelerStoreRep": value from getXCADRep3DShapeStore()
     *            - key="NodeEnvID" Node attribute is formed from "Surrogate.EnvID"
     *            - key="ContextualName"
     *            - key="PartNumber"
     *            - key="Description"
     *            - key="Nature"
     *            - key="InstanceShareMode"
     * @param xcadNodeID
     *            the identifier of the xCAD CAD Part Node
     * @return the CAD Part and its 3DShape linked to the xCAD CAD Part Node
     */
    @Deprecated
    public List<PLMxEntityDef> create3DPartFromXCAD(Hashtable attributes, Hashtable parameters, String xcadNodeID) throws PLMxModelerException;

    /**
     * Create a Part that is linked to its xCAD CAD Part Node.
     * 
     * @param iDocClass
     *            DocumentClass in which the document should be created
     * @param parameters
     *            a non null Hashtable of any parameter that can be used. List of parameters:
     *            - key="ProductModelerStoreRep": value from getXCADRep3DShapeStore()
     *            - key="NodeEnvID" Node attribute is formed from "Surrogate.EnvID"
     *            - key="ContextualName"
     *            - key="PartNumber"
     *            - key="Description"
     *            - key="Nature"
     *            - key="InstanceShareMode"
     * @param xcadNodeID
     *            the identifier of the xCAD CAD Part Node
     * @param ricFullName
     *            Name of RIC by which xCAD Product Data are tagged through xCADIdentifierName
     * @return the CAD Part and its 3DShape linked to the xCAD CAD Part Node
     */
    public List<PLMxEntityDef> create3DPartFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, Hashtable parameters, String xcadNodeID, String ricFullName) throws PLMxModelerException;

    /**
     * Superseded by the four-argument overload below, which adds the document class and the RIC
     * full name under which the xCAD identifier is tagged.
     */
    @Deprecated
    public PLMxReferenceEntity createProductNodeFromXCAD(Hashtable attributes, String xcadNodeID) throws PLMxModelerException;

    /**
     * Create the ProductNode that is linked to the xCAD Node.
     * 
     * @param iDocClass
     *            DocumentClass in which the document should be created
     * @param attributes
     *            a non null Hashtable of any parameter that can be used. List of parameters:
     *            - key="ProductModelerStoreRep": value: from getXCADTerminalNodeStore()
     *            - key="NodeEnvID" Node attribute is formed from "Surrogate.EnvID"
     *            - key="ContextualName"
     *            - key="PartNumber"
     *            - key="Description"
     *            - key="Nature"
     *            - key="InstanceShareMode"
     * @param xcadNodeID
     *            the identifier of the xCAD CAD Part Node
     * @param ricFullName
     *            Name of RIC by which xCAD Product Data are tagged through xCADIdentifierName
     * @return the Product Node linked to the xCAD CAD Part Node
     */
    public PLMxReferenceEntity createProductNodeFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, String xcadNodeID, String ricFullName) throws PLMxModelerException;

    /**
     * Create the Product Representation that is linked to the xCAD Node.
     * 
     * @param iDocClass
     *            DocumentClass in which the document should be created
     * @param attributes
     *            a non null Hashtable of any parameter that can be used. List of parameters:
     *            - key="ProductModelerStoreRep": value: from getXCADTerminalNodeStore()
     *            - key="NodeEnvID" Node attribute is formed from "Surrogate.EnvID"
     *            - key="ContextualName"
     *            - key="PartNumber"
     *            - key="Description"
     *            - key="Nature"
     *            - key="InstanceShareMode"
     * @param xcadNodeID
     *            the identifier of the xCAD CAD Part Node
     * @param fullRicName
     *            Name of RIC by which xCAD Product Data are tagged through xCADIdentifierName
     * @return the Product Representation linked to the xCAD CAD Part Node
     */
    public PLMxRepresentationEntity createProductRepReferenceFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, String xcadNodeID, String fullRicName) throws PLMxModelerException;

    /* ---------------------------------------- -------- FILE SECTION ---------------------------------------- */

    /**
     * Check In files to an xCADReference
     * 
     * @param references
     *            Product R entities for which to check in files
     * @param description
     *            Description of the set of data checked in into the references
     * @param geometryFiles
     *            list of geometry files to check in as representations of the reference
     * @param boundingBoxGeoFiles
     *            list of geometry files used to compute bounding box.
     * @param comment
     *            Comment that will be attached to the new revisions for each checked in files
     */
    @Deprecated
    public void checkInXCADFiles(PLMxReferenceEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] geometryFiles, IVPLMStreamXCADCheckinInfos[] boundingBoxGeoFiles,
                                 String description) throws PLMxModelerException;

    /**
     * Check In files to an xCADReference
     * 
     * @param references
     *            Product R entities for which to check in files
     * @param description
     *            Description of the set of data checked in into the references
     * @param cgrFiles
     *            list of cgr files to check in as representations of the reference
     * @param comment
     *            Comment that will be attached to the new revisions for each checked in files
     */
    @Deprecated
    public void checkInCGRFiles(PLMxReferenceEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] cgrFiles, String description) throws PLMxModelerException;

    /**
     * Check In files to an xCADReference
     * 
     * @param references
     *            Product Rep entities for which to check in files
     * @param comment
     *            Comment that will be attached to the new revisions for each checked in files
     * @param cgrFiles
     *            list of cgr files to check in as representations of the reference
     * @param description
     *            Description of the set of data checked in into the references
     */
    @Deprecated
    public void checkInRepCGRFiles(PLMxRepresentationEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] cgrFiles, String description) throws PLMxModelerException;

    /**
     * Check In CATShape files to an xCAD RepReference
     * 
     * @param representations
     *            Product Rep entities for which to check in Files.
     * @param comment
     *            Comment that will be attached to the new revisions for the checked in files
     * @param shapeFile
     *            the CATShape file to check in as representations of the Rep
     * @param description
     *            Description of the set of data checked in into the references
     */
    @Deprecated
    public void checkInRepCATShapeFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] shapeFile, String description) throws PLMxModelerException;

    /**
     * Check In any model files to an xCAD RepReference
     * 
     * @param representations
     *            Product Rep entities for which to check in files.
     * @param comment
     *            Comment that will be attached to the new revisions for each checked in files.
     * @param files
     *            list of files to check in.
     * @param description
     *            Description of the set of data checked in into the references.
     */
    @Deprecated
    public void checkInRepModelFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] files, String description) throws PLMxModelerException;

    /**
     * Check In any model files to an xCAD RepReference
     * 
     * @param representations
     *            Drawing Rep entities for which to check in files.
     * @param comment
     *            Comment that will be attached to the new revisions for each checked in files.
     * @param files
     *            list of files to check in.
     * @param description
     *            Description of the set of data checked in into the references.
     */
    @Deprecated
    public void checkInRep2DFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] files, IVPLMStreamXCADCheckinInfos[] stringfile,
                                  String description) throws PLMxModelerException;

    /**
     * Check in Derived Outputs (SPG, VPM, 2D Drawing, etc...)
     * 
     * @param references
     *            Product entities for which to check in files
     * @param comment
     *            comment attach to the set of data checked in into the references.
     * @param derivedOutputsFiles
     *            Set of checked out files.
     * @param description
     *            description of the set of data checked in into the references.
     */
    public void checkInDerivedOutputs(PLMxReferenceEntity references[], String comment, List<Set<IVPLMDerivedOutputCheckinInfos>> derivedOutputsFiles, String description) throws PLMxModelerException,
            CommonWebException, MatrixException;

    /**
     * execute a mql command on an object
     * 
     * @param context
     * @param oids
     * @param objectType
     */
    @Deprecated
    public HashMap<String, String> getXCADPrivateRep(Context context, List<String> oids, String objectType) throws CommonWebException, MatrixException;

    /**
     * execute a mql command on an object to return the 3D rep name, product id (oid ?)
     * 
     * @param context
     * @param oids
     */
    @Deprecated
    public HashMap<String, String> get3DPart3DShape(Context context, List<String> oids) throws CommonWebException, MatrixException;

    /**
     * Get streams of a reference and copy into a file
     * 
     * @param reference
     *            Reference to be converted
     * @param format
     *            Format format of the target file (e.g XCAD, 3DXML or ...)
     * @param outputDirectory
     *            target directory
     * @returns File handle of a file (Windows case: rootDirectory/xCADNodeID.modifier); Null pointer if no stream exist on reference
     */
    @Deprecated
    public File getAndSaveXCADFile(PLMxReferenceEntity reference, String format, String outputDirectory) throws PLMxModelerException;

    /**
     * Get the xCAD file name of a reference
     * 
     * @param reference
     *            Mockup reference
     * @param outputDirectory
     *            target directory
     * @returns the file name
     */
    public String getXCADFileName(PLMxReferenceEntity reference, String outputDirectory) throws PLMxModelerException;

    /**
     * Find the instance created from the XCAD Identifier ont that Reference or NULL if not found
     */
    public PLMxRefInstanceEntity getRefInstFromXCAD(PLMxReferenceEntity referenceEntity, String xcadId, boolean checkInDeletedData, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Overload without the checkInDeletedData flag; the implementation decides which value it uses
     * for that flag. Use the four-argument form when it matters whether deleted data is searched.
     * Handle a null result as the documented not-found case.
     */
    public PLMxRefInstanceEntity getRefInstFromXCAD(PLMxReferenceEntity referenceEntity, String xCADId, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * get XCADIdentifier
     */
    public String getXCADIdentifier(PLMxRefInstanceEntity entity, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * If relation has not the "XCADIdentifier_" attribute set it set it
     * Set the XCADId attribute to the XCADId found
     * @param parentEntity
     * @param childEntity
     * @param xCADIdentifierName
     * @return the found XCADID
     * @throws PLMxModelerException
     */
    public String getXCADIdentifier(PLMxEntityDef parentEntity, PLMxEntityDef childEntity, String xCADIdentifierName) throws PLMxModelerException;
    
    
    /**
     * set XCADIdentifier
     */
    public void setXCADIdentifier(PLMxEntityDef parentEntity, PLMxEntityDef childEntity, String xCADIdentifierName, String xcadId) throws PLMxModelerException;

    /**
     * Create the list of component which decribe the difference between partNumber In XCAD model and the actual one in the model.
     */
    public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxReferenceEntity referenceEntity, boolean isStream, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Overload without the isStream flag; the implementation decides which value it uses. Each
     * returned operation carries a Kind of CREATE, UPDATE or DELETE.
     */
    public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxReferenceEntity referenceEntity, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Overloads are bound by the static type of the first argument. An argument declared as
     * PLMxEntityDef always binds here, never to the PLMxReferenceEntity forms.
     */
    public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxEntityDef root, boolean isStream, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Like the other xCAD calls, this takes the identifier attribute name explicitly; the
     * interface holds no default for it. The result is a String, not an entity.
     */
    public String getReferenceInstanceOfIdInMapping(PLMxReferenceEntity rootRef, PLMxRefInstanceEntity instance, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Create a new instance from its XCAD identifier and attach it to its parent.
     *
     * @param rootRef
     *            the reference entity under which to find the node ID
     * @param childRef
     *            the reference entity which conforms to the child
     * @param xCADNodeID
     *            xCADIdentifier
     * @param attributes
     *            Attributes to set on the instance passed as an hashtable of Key=attributeName and Value=value
     * @param xCADIdentifierName
     *            the attribute name
     * @returns The created Instance
     */
    public PLMxRefInstanceEntity createInstanceFromXCAD(PLMxReferenceEntity rootRef, PLMxReferenceEntity childRef, String xCADNodeID, Hashtable attributes, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * delete the PLMDocConnItf_instance which conforms to the child within the specified root
     */
    public void deleteInstanceFromXCAD(PLMxRefInstanceEntity instance, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Set the instance position matrix with the 16 members of the relative transformation
     * @param instance
     * @param matrix
     *   the relative transformation
     * @throws PLMxModelerException
     */
    public void setInstancePositionMatrixFromXCAD(PLMxRefInstanceEntity instance, PLMxRelativeMatrix matrix, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Update the attributes in the instance.
     *
     * @param attributes
     *            Attributes to set on the instance passed as an hashtable of Key=attributeName and Value=value
     */
    public void updateInstanceAttributesFromXCAD(PLMxRefInstanceEntity instance, Hashtable attributes, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Update the public attributes in the entity.
     * 
     * @param referenceEntity
     *            The Root entity
     * @param entity
     *            The modified entity
     * @param attributes
     *            Attributes to set on the entity, passed as an HashMap of Key=attributeName and Value=value
     * @param xCADIdentifierName
     *            the attribute name
     */
    public void updatePublicAttributesFromXCAD(PLMxReferenceEntity referenceEntity, PLMxEntityDef entity, Map<String/* attributeName */, Object/* value */> attributes, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Update the reference from the ID in the entityDef.
     * 
     * @param instance
     * @param newReference
     *            New reference Entity to set Id in the entityDef
     */
    public PLMxRefInstanceEntity replaceReferenceFromXCAD(PLMxRefInstanceEntity instance, PLMxReferenceEntity newReference, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Persist the order of the documents.
     * 
     * @param childrenToOrder
     * @param orderedChildren
     */
    public List<PLMxEntityDef> persistChildrenOrderFromXCAD(List<PLMxEntityDef> childrenToOrder, List<PLMxEntityDef> orderedChildren, String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Commit the store if there are modifications to commit
     * 
     * @param comment
     *            reason for modifications committed
     * @return the Commit report
     */
    public CommitReport commitXCADModifications(String comment) throws PLMxModelerException;

    /**
     * Abort the current store
     */
    public void abortXCADModifications() throws PLMxModelerException;

    /* ---------------------------------------- -------- OPEN SECTION ---------------------------------------- */

    /**
     * Open references and return the actual Product Modeler attributes and the Product Modeler Model child specifiers
     * 
     * @param xCADIdentifierAndBbxAttributes
     *            the xCAD identifier and bounding box attributes
     */
    public List<PLMxEntityDef> openReferenceEntitiesWithXCADProductModelerAttributes(String[] xCADIdentifierAndBbxAttributes) throws PLMxModelerException;

    /**
     * Open References and get their xCAD attributes and their instances
     * 
     * @param xCADIdentifierAndBbxOffAttributes
     *            the xCAD identifier and bounding box attributes
     * @param xCADIdentifierName
     *            the attribute name
     */
    public List<PLMxReferenceEntity> openReferenceEntitiesWithXCADAttributesAndInstances(String xCADIdentifierAndBbxOffAttributes[], String xCADIdentifierName) throws PLMxModelerException;

    /**
     * Open References and get their public attribute and their instances with a list of xCADIdentifier
     * 
     * @param attrValues
     *            list of public attribute and xCADIdSet
     * @param xCADIdentifier_
     *            the attribute name
     */
    public List<PLMxReferenceEntity> openReferenceEntitiesWithXCADAttributesAndInstances(Map<String, List<String>> attrValues, String xCADIdentifier_) throws PLMxModelerException;

    /**
     * Register the relations between a list of documents file names and a Document..
     * This method is useful when file names depend on the existing xcad or/and documents uniqueness, in particular
     * on the documents branch or document revision, i.e. all the documents file names under one branch have
     * to be unique. When all the documents of one branch are finally created, the method
     * <code>getXCADFileName(PLMxReferenceEntity, String)</code> of thi class uses these registered relations to compute
     * file names.
     * 
     * @param fileNames
     *            all the file names used for the documents assembly
     * @param rootDocFileName
     *            the file name chosen for the rootDocument
     */
    public void registerReferenceWithNewXCADFile(List<String> fileNames, String rootDocFileName);

}
