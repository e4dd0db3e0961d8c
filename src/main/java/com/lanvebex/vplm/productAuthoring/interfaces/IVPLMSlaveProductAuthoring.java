/*
 * Declares the operations for creating slave product data: part references, representations, and
 * the instances that place them. Each kind is offered twice. One form is driven by a dictionary
 * type and an IPLMTemplateContext, the other by a type name string plus property and extension
 * hashtables. Every method reports failure as PLMxModelerException.
 */
package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;
import java.util.List;

/**
 * Holds eight creation methods in two groups of four, one method each for reference, reference
 * instance, representation and rep instance.
 */
public interface IVPLMSlaveProductAuthoring 
{

	//-------------------------------------------------------------------------------------------------------------------------------
	// Methods based on templateContext
	//-------------------------------------------------------------------------------------------------------------------------------
	public PLMxReferenceEntity createSlaveProductReferenceFromType(IPLMDictionaryPublicClassItf itfType, IPLMTemplateContext aContext, Hashtable slaveProperties ) throws PLMxModelerException;
	/**
	 * Links an existing parent reference and child reference, so both must be created first, for
	 * example through createSlaveProductReferenceFromType.
	 */
	public PLMxRefInstanceEntity createSlaveProductInstance(PLMxReferenceEntity parentReference, PLMxReferenceEntity childReference, IPLMTemplateContext aContext, Hashtable slaveProperties) throws PLMxModelerException;
	/**
	 * Representations are the only entities in this interface that receive a list of streams at
	 * creation.
	 */
	public PLMxRepresentationEntity createSlaveProductRepresentationFromType(IPLMDictionaryPublicClassItf repType,IPLMTemplateContext aContext,Hashtable slaveProperties,List slaveStreams) throws PLMxModelerException;
	/**
	 * Takes both the reference and the representation that the new instance joins, so both must
	 * exist before the call.
	 */
	public PLMxRepInstanceEntity createSlaveProductRepInstance(PLMxReferenceEntity masterRefEntity, PLMxRepresentationEntity masterRepEntity,IPLMTemplateContext aContext,Hashtable slavesProperties) throws PLMxModelerException;

	//-------------------------------------------------------------------------------------------------------------------------------
	// Methods based on string/hashtable
	//-------------------------------------------------------------------------------------------------------------------------------
	public PLMxReferenceEntity createSlavePart(String partTypeName,Hashtable partProperties, Hashtable partExtentions) throws PLMxModelerException;
	/**
	 * String/hashtable counterpart of createSlaveProductInstance, with instance properties and
	 * extensions given in separate tables.
	 */
	public PLMxRefInstanceEntity createSlavePartInstance(PLMxReferenceEntity slaveParentRefEntity,PLMxReferenceEntity slaveChildRefEntity,Hashtable instProperties,Hashtable instExtentions) throws PLMxModelerException;
	/**
	 * Takes a representation type name and, like its template counterpart, a list of streams.
	 */
	public PLMxRepresentationEntity createSlaveRepresentation(String repTypeName,Hashtable repProperties, Hashtable repExtentions,List streams) throws PLMxModelerException;
	/**
	 * Joins a reference to a representation, and both must exist before the call.
	 */
	public PLMxRepInstanceEntity createSlaveRepInstance(PLMxReferenceEntity refEntity,PLMxRepresentationEntity repEntity,Hashtable repInstProperties, Hashtable repInstExtentions) throws PLMxModelerException;


}
