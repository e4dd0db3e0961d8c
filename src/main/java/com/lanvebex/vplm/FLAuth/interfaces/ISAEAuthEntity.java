package com.lanvebex.vplm.FLAuth.interfaces;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;

/**
 * Authoring sub definition of ISAENavEntity, adding creation and deletion of references and
 * instances on top of navigation. Every create and delete method may throw PLMxModelerException,
 * so callers must handle failure; only getInsertableTypes declares no checked exception and
 * returns the insertable type names as an array.
 */
public interface ISAEAuthEntity extends ISAENavEntity {

	/** Get types following insertable specifications
	 * 
	 * @return List of insertables types
	 */
	public String[] getInsertableTypes();
	
	/** Create a new reference
	 * @param template 
	 * @return newly created reference
	 * @throws PLMxModelerException
	 */
	public PLMxReferenceEntity createReference(IPLMReferenceTemplate template) throws PLMxModelerException;
	
	/** Create a new instance
	 * @param globalReference
	 * @param childReference
	 * @param refInstanceTemplate 
	 * @return newly created instance
	 * @throws PLMxModelerException 
	 */
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity globalReference, PLMxReferenceEntity childReference, IPLMRefInstanceTemplate refInstanceTemplate) throws PLMxModelerException;

	/** Delete a reference
	 * @param reference (in) reference to delete
	 * @throws PLMxModelerException
	 */
	public void deleteReference(PLMxReferenceEntity reference) throws PLMxModelerException;
	
	/** Delete an instance
	 * @param instance (in) instance to delete
	 * @throws PLMxModelerException
	 */
	public void deleteInstance(PLMxRefInstanceEntity instance) throws PLMxModelerException;


}
