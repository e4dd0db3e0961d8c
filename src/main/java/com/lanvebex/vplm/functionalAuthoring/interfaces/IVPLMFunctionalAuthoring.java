/*
 * Declares the authoring operations for functional entities. Each operation takes existing modeler
 * entities and templates that describe the new object, and returns the created reference,
 * instance, port, connection or representation entity. Every failure is reported as
 * PLMxModelerException. Most of the operations are marked deprecated. Callers obtain an
 * implementation through VPLMFunctionalAuthoringProvider, which casts a modeler that the session
 * looks up by class name.
 */
package com.lanvebex.vplm.functionalAuthoring.interfaces;

import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;

/**
 * Interface that defines all the services available to create, modify, remove,
 * etc the Functional Authoring entities.
 * 
 */
public interface IVPLMFunctionalAuthoring {
	/**
	 * createFunctionalSystem, createFlow and createFunctionalContract each build a reference from
	 * a reference template alone, with no parent argument. The returned reference can then be
	 * passed as the first argument of the instantiate, expose, add or port methods.
	 */
	@Deprecated 
	PLMxReferenceEntity createFunctionalSystem(IPLMReferenceTemplate foReftmp) throws PLMxModelerException;
	@Deprecated
	PLMxReferenceEntity createFlow(IPLMReferenceTemplate foReftmp) throws PLMxModelerException;
	/**
	 * Instantiate the functional system in Parent Instance.
	 * @param soEntityfunctionalSystem     		: Functional System Entity used to create the instance
	 * @param soEntityParent			 		: Parent of the new instance
	 * @param soTemplateInstanceFonctionalSystem: Template for the new instance
	 * @return						     		: Instance in the parent product of the instantiate functional reference
	 * @throws PLMxModelerException
	 */
	@Deprecated
	PLMxRefInstanceEntity instantiateFunctionalSystem(PLMxReferenceEntity soEntityfunctionalSystem, PLMxReferenceEntity soEntityParent, 
			IPLMRefInstanceTemplate soTemplateInstanceFonctionalSystem) throws PLMxModelerException;
	/**
	 * exposeFlow and addSubFlow share the argument shape of instantiateFunctionalSystem: a flow
	 * reference, the parent reference and an instance template, yielding a reference instance.
	 */
	@Deprecated
	PLMxRefInstanceEntity exposeFlow(PLMxReferenceEntity soEntityFlow, PLMxReferenceEntity soEntityParent, 
			IPLMRefInstanceTemplate soTemplateInstanceFixedFlow) throws PLMxModelerException;
	@Deprecated
	PLMxRefInstanceEntity addSubFlow(PLMxReferenceEntity soEntityFlow, PLMxReferenceEntity soEntityParent, 
			IPLMRefInstanceTemplate soTemplateInstanceFlow) throws PLMxModelerException;
	/**
	 * Needs an existing reference as well as a representation template, unlike
	 * createFunctionalRepresentationWithExternalContent, which takes only the template.
	 */
	PLMxRepresentationEntity createCoupledFunctionalRepresentationWithExternalContent(PLMxReferenceEntity pRef,
			IPLMRepresentationTemplate soRepLightTemplate) throws PLMxModelerException;
	/**
	 * Each endpoint is given as a pair of target entity and connection point, start pair first,
	 * then end pair.
	 */
	@Deprecated
	PLMxConnectionEntity 	createFunctionalConnection(PLMxEntityDef soEntityStartTarget, 
			IFunctionalConnectionPoint iStartConnPoint,
			PLMxEntityDef soEntityEndTarget, 
			IFunctionalConnectionPoint iEndConnPoint,
			IPLMConnectionTemplate soConntemp) throws PLMxModelerException;
	/**
	 * Removal is split by entity kind: instances, references and connections each have their own
	 * delete method.
	 */
	@Deprecated
	void deleteInstance(PLMxRefInstanceEntity soInstance) throws PLMxModelerException; 
	@Deprecated
	void deleteReference(PLMxReferenceEntity soReference) throws PLMxModelerException;
	@Deprecated
	void deleteConnection(PLMxConnectionEntity soConnectionEntity) throws PLMxModelerException;
	PLMxReferenceEntity createFunctionalContract(IPLMReferenceTemplate foReftmp) throws PLMxModelerException;
	/**
	 * Needs both a port template and an instance template, in addition to the flow and parent
	 * references.
	 */
	PLMxPortEntity addPort(PLMxReferenceEntity soEntityFlow, PLMxReferenceEntity soEntityParent, IPLMPortTemplate soPortTemplate,
			IPLMRefInstanceTemplate soTemplateInstance) throws PLMxModelerException;
	/**
	 * A representation created from a template alone can then be attached to a reference through
	 * instantiateFunctionalRepresentation, which returns the representation instance.
	 */
	PLMxRepresentationEntity createFunctionalRepresentationWithExternalContent(IPLMRepresentationTemplate soRepTemplate) throws PLMxModelerException;
	PLMxRepInstanceEntity instantiateFunctionalRepresentation(PLMxReferenceEntity pRef, PLMxRepresentationEntity pRep,
			IPLMRepInstanceTemplate soTemplate) throws PLMxModelerException;
	/**
	 * Identifies the connection by its string id rather than by entity. It takes the same start
	 * and end pairs as createFunctionalConnection and returns nothing.
	 */
	void setRelationsOnAFunctionalConnection(String connectionId, PLMxEntityDef soEntityStartTarget, IFunctionalConnectionPoint iStartConnPoint,
			PLMxEntityDef soEntityEndTarget, IFunctionalConnectionPoint iEndConnPoint) throws PLMxModelerException;
}
