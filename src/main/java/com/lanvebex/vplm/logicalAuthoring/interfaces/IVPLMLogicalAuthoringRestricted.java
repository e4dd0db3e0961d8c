package com.lanvebex.vplm.logicalAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;

/**
 * This interface is used for wrapping the VPLM Logical Authoring Component <br>
 * It handles : <br>
 * <ul>
 * <li>VPLM Reference creation
 * <li>VPLM Reference Instance creation
 * <li>VPLM Reference deletion
 * <li>VPLM Representation Reference creation
 * <li>VPLM Representation Instance creation
 * <li>VPLM Representation Reference deletion
 * </ul>
 * 
 * Deprecated
 */
@Deprecated
public interface IVPLMLogicalAuthoringRestricted {
	
	// ------------------------
	// -- Reference methods
	// ------------------------
	
    /**
     * Create an IPLMReferenceTemplate initialized from VPLM type definition 
     * 
     * @param pRefTypeDef IPLMDictionaryPublicClassItf type object
     * 
     * @return IPLMReferenceTemplate object
     * @throws PLMxModelerException
     * 
     */
    public IPLMReferenceTemplate createVPLMLogicalReferenceTemplateFromType(IPLMDictionaryPublicClassItf pRefTypeDef, 
            IPLMTemplateContext pContext, Hashtable pFormat) throws PLMxModelerException;

    /**
     * Create an IPLMReferenceTemplate initialized from VPLM type definition 
     * 
     * @param pNslName NSL name of the Reference
     * @param pPLMxTypeDef IPLMDictionaryPublicClassItf object
     * @return IPLMReferenceTemplate object
     * @throws PLMxModelerException
     * 
     */
    public IPLMReferenceTemplate createVPLMLogicalReferenceTemplateFromType(String pNslName, IPLMDictionaryPublicClassItf pPLMxTypeDef, 
            IPLMTemplateContext pContext, Hashtable pFormat) throws PLMxModelerException;
    
    /**
     * Create an IPLMReferenceTemplate 
     * 
     * @param pNslName its NSL name
     * @param pContext IPLMTemplateContext context
     * @param pFormat Hash table containing VPLM format
     * @param pOption Hash table containing VPLM options
     * 
     * @return IPLMReferenceTemplate object
     * 
     * @throws PLMxModelerException
     * 
     */
    public IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String pNslName, IPLMTemplateContext pContext, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;
    
    /**
     * Create a IPLMReferenceTemplate
     * 
     * @param pPLMxTypeName name of the VPLM type
     * @param pNslName its NSL name
     * @param pContext IPLMTemplateContext context
     * @param pFormat Hash table containing VPLM format
     * @param pOption Hash table containing VPLM options
     * 
     * @return IPLMReferenceTemplate
     * 
     * @throws PLMxModelerException
     * 
     */
    public IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String pPLMxTypeName, String pNslName, IPLMTemplateContext pContext, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;
         
     /**
     * 
     * Create a PLMxReferenceEntity.<br>
     * 
     * @param pTemplate IPLMReferenceTemplate object
     *        containing all information to create a PLMxReferenceEntity<br>
     * @return the newly created PLMxReferenceEntity<br>
     * 
     * @throws PLMxModelerException   
     */
     public PLMxReferenceEntity createVPLMLogicalReference(IPLMReferenceTemplate pTemplate) throws PLMxModelerException;
   
    /**
     * 
     * Create a PLMxRefInstanceEntity.<br>
     * 
     * @param pParent PLMxReferenceEntity parent reference<br>
     * @param pReference	PLMxReferenceEntity to be instantiated<br>
     * @param pFormat Hash table containing VPLM format
     * @param pOption Hash table containing VPLM options
     * @return the newly created PLMxRefInstanceEntity<br>
     * 
     * @throws PLMxModelerException   
     */
     public PLMxRefInstanceEntity createVPLMLogicalInstance(PLMxReferenceEntity pParent, PLMxReferenceEntity pReference, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;

     /**
      * 
      * Create a PLMxRefInstanceEntity.<br>
      * 
      * @param pName instance name<br>
      * @param pParent PLMxReferenceEntity parent reference<br>
      * @param pReference	PLMxReferenceEntity to be instantiated<br>
      * @param pFormat Hash table containing VPLM format
      * @param pOption Hash table containing VPLM options
      * @return the newly created PLMxRefInstanceEntity<br>
      * 
      * @throws PLMxModelerException   
      */
      public PLMxRefInstanceEntity createVPLMLogicalInstance(String pName, PLMxReferenceEntity pParent, PLMxReferenceEntity pReference, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;

     /*
      * Get the property values for the given attribute names
      * 
      * @param pAttributes array of attribute names
      * @return a PLMxJResultSet object
      * 
      * @throws PLMxModelerException
      */
     public PLMxJResultSet getProperties(String[] pAttributes) throws PLMxModelerException;
    
    
	// ------------------------
	// -- Representation Reference methods
	// ------------------------

     /**
     * Create an IPLMRepresentationTemplate initialized from VPLM type definition 
     * 
     * @param pRepRefTypeDef IPLMDictionaryPublicClassItf type object
     * 
     * @return IPLMRepresentationTemplate object
     * @throws PLMxModelerException
     * 
     */
    public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplateFromType(IPLMDictionaryPublicClassItf pRepRefTypeDef, 
        IPLMTemplateContext pContext, Hashtable pFormat) throws PLMxModelerException;


     /**
	 * Create a IPLMRepresentationTemplate
	 * 
	 * @param pNslName its NSL name
	 * @param pContext IPLMTemplateContext context
	 * @param pFormat Hash table containing VPLM format
	 * @param pOption Hash table containing VPLM options
	 * 
	 * @return IPLMRepresentationTemplate object
	 * 
	 * @throws PLMxModelerException
	 * 
	 */
	public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String pNslName, IPLMTemplateContext pContext, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;
	
	   /**
		 * Create a IPLMRepresentationTemplate
		 * 
		 * @param pPLMxTypeName name of the VPLM type
		 * @param pNslName its NSL name
		 * @param pContext IPLMTemplateContext context
		 * @param pFormat Hash table containing VPLM format
		 * @param pOption Hash table containing VPLM options
		 * 
		 * @return IPLMRepresentationTemplate object
		 * 
		 * @throws PLMxModelerException
		  * 
		 */
		public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String pPLMxTypeName, String pNslName, IPLMTemplateContext pContext, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;
		
	/**
	 * Create a Representation Reference
	 * 
	 * @param pTemplate IPLMRepresentationTemplate object
	 * 
	 * @return PLMxRepresentationEntity object
	 * @throws PLMxModelerException
	 * 
	 */
	public PLMxRepresentationEntity createVPLMLogicalRepresentation(IPLMRepresentationTemplate pTemplate) throws PLMxModelerException;
	
	 /**
     * 
     * Create a PLMxRepInstanceEntity.<br>
     * 
     * @param pName optional name instance<br>
     * @param pPLMxParent	PLMxReferenceEntity parent reference<br>
     * @param pPLMxRepRef	PLMxRepresentationEntity representation reference to be instantiated <br>
     * @param pFormat Hash table containing VPLM format
     * @param pOption Hash table containing VPLM options
     * @return the newly created PLMxRepInstanceEntity<br>
     * 
     * @throws PLMxModelerException   
     */
     public PLMxRepInstanceEntity createVPLMLogicalRepInstance(String pName, PLMxReferenceEntity pPLMxParent, 
         PLMxRepresentationEntity pPLMxRepRef, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;  

     
    /**
     * 
     * Create a PLMxRepInstanceEntity.<br>
     * 
     * @param pPLMxParent	PLMxReferenceEntity parent reference<br>
     * @param pPLMxRepRef	PLMxRepresentationEntity representation reference to be instantiated <br>
     * @param pFormat Hash table containing VPLM format
     * @param pOption Hash table containing VPLM options
     * @return the newly created PLMxRepInstanceEntity<br>
     * 
     * @throws PLMxModelerException   
     */
     public PLMxRepInstanceEntity createVPLMLogicalRepInstance(PLMxReferenceEntity pPLMxParent, 
    		 PLMxRepresentationEntity pPLMxRepRef, Hashtable pFormat, Hashtable pOption) throws PLMxModelerException;  



	// ------------------------
	// -- Common methods
	// ------------------------
	
     /**
      * 
      * Replace the reference of a PLMxRefInstanceEntity by the specified PLMxReferenceEntity.<br>
      * 
      * @param pInstance PLMxRefInstanceEntity instance to be replaced<br>
      * @param pNewReference new PLMxReferenceEntity reference<br>
      * 
      * @throws PLMxModelerException   
      */
      public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity pInstance, PLMxReferenceEntity pNewReference) throws PLMxModelerException;  
 	
     /**
     * Delete a VPLM entity
     * 
     * @param pPLMxEntity PLMxEntityDef VPLM entity to delete<br>
     *           It can be :<br>
     *           <ul>
     *           <li>PLMxReferenceEntity</li>
     *           <li>PLMxRefInstanceEntity</li>
     *           <li>PLMxRepresentationEntity</li>
     *           <li>PLMxRepInstanceEntity</li>
     *           </ul>
     * 
     * @throws PLMxModelerException
     * 
     */
    public boolean delete(PLMxEntityDef pPLMxEntity) throws PLMxModelerException;
}
