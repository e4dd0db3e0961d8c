/*
 * Builds logical-authoring PLM objects in two steps. First a template is made, either from a
 * customization name looked up in the dictionary or from a dictionary class. An entity is then
 * created from that template through creation methods reached via VPLMLogicalNav. References and
 * representations are built this way, and instances link a child reference or representation under
 * a father reference, using the father's PLM identifier as their T0 value. Each builder can fill
 * public attributes and, when the options table holds exactly one entry, a discipline read from
 * key V_discipline. Modeler exceptions reach callers, while other failures are printed and turned
 * into a null result.
 */
package com.lanvebex.vplm.logicalAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoringRestricted;
import com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav;
import com.lanvebex.vplm.modeler.PLMxEntityTemplate;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepresentationTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.services.VPLMModelerBaseAuthoringServices;

import java.util.Hashtable;
import java.util.Map;

/**
 * Holds no fields, so all state lives in the templates and entities passed between calls; a caller
 * keeps the template returned by one method to feed the entity method, and the entity to feed the
 * instance methods.
 */
public class VPLMLogicalAuthoringRestricted extends VPLMLogicalNav implements IVPLMLogicalAuthoringRestricted
{
	/**
	 * Delegates the whole build to the four-argument overload, so its option and attribute rules
	 * apply unchanged; the UUID is set only after the template is complete, discipline included.
	 * If the overload returns null, for example because two options were supplied, no UUID is set
	 * and null comes back.
	 */
	public IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String iCustomerExposedUUID, String iCustoName,
			IPLMTemplateContext iPLMTemplateContext, @SuppressWarnings("rawtypes") Hashtable iPubicAttributesValuesHashtable, @SuppressWarnings("rawtypes") Hashtable iOptions) throws PLMxModelerException
	{
		PLMxEntityTemplate lTemplate 						= null;
		IPLMReferenceTemplate lReferenceTemplate 	= null;

		try {
			// The cast to PLMxEntityTemplate is what exposes setUUID; a result of another type
			// raises ClassCastException, which the catch below turns into null.
			lTemplate = (PLMxEntityTemplate)this.createVPLMLogicalReferenceTemplate(iCustoName, iPLMTemplateContext, iPubicAttributesValuesHashtable, iOptions);
			if (null != lTemplate) {
				if (null != lTemplate) lTemplate.setUUID(iCustomerExposedUUID);
			}
			lReferenceTemplate = (IPLMReferenceTemplate)lTemplate;
		} catch (Exception e) {
			e.printStackTrace();
			// Modeler errors keep their own codes for the caller; anything else, including runtime
			// exceptions from the cast or the services, is only printed to standard error and
			// yields null.
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lReferenceTemplate;
	}

	/**
	 * Creates a reference template from a customization name. Options are capped at one entry: a
	 * table holding V_discipline plus one other key has size 2 and returns null before anything is
	 * created, while a null or empty table skips the discipline step. Unlike the UUID overload
	 * there is no catch here, so runtime exceptions reach the caller.
	 */
	public IPLMReferenceTemplate createVPLMLogicalReferenceTemplate(String iCustoName,
			IPLMTemplateContext iPLMTemplateContext, @SuppressWarnings("rawtypes") Hashtable iPubicAttributesValuesHashtable, @SuppressWarnings("rawtypes") Hashtable iOptions) throws PLMxModelerException
	{
		int lNbOptions				= 0;
		PLMxReferenceTemplate lRefTemplate 		= null;
		String lCustoType			= null;
		// Receives setDiscipline's result and stays false when no discipline is requested.
		boolean lSetExtAttrStatus 	= false;

		if (null != iOptions) lNbOptions = iOptions.size();
		if (lNbOptions > 1) return null;

		// The PLM type is resolved from the dictionary by customization name and handed to the
		// factory together with that name.
		lCustoType = PLMDictionaryServices.getPLMType(iCustoName, 1);
		System.out.println("=== Custo name : "+iCustoName);
		System.out.println("=== Ref custo type : "+lCustoType);

		/* - create reference Template */		
		lRefTemplate = (PLMxReferenceTemplate)com.lanvebex.vplm.modeler.PLMxTemplateFactory.newTemplate(iCustoName, lCustoType, iPLMTemplateContext);
		// A null factory result becomes an exception, so every later step can rely on having a
		// template.
		if (null == lRefTemplate) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "CreateReferenceTemplate_Error");
		
		/* - create reference attr & const External*/
		if (null != iPubicAttributesValuesHashtable && 0 < iPubicAttributesValuesHashtable.size())
		{	
			try {
				// Attributes go through the base authoring service rather than setAttributes, and
				// the template it returns replaces the local one, so the discipline step and the
				// return value work on what the service handed back.
				lRefTemplate = (PLMxReferenceTemplate)VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iPubicAttributesValuesHashtable, lRefTemplate);
			} catch (PLMxModelerException e1) {
				e1.printStackTrace();
				// The service's own error is printed and replaced by SetPublicAttributes_Error
				// under the reference-creation category.
				throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetPublicAttributes_Error");				
			}
		}
		
		/* - set discipline  */
		if (1 == lNbOptions)
		{
			String lDiscipline = (String)iOptions.get("V_discipline"); 
			// An empty discipline string makes the method return null rather than throw, so
			// callers must treat null as a refusal as well as an error.
			if (lDiscipline.length() < 1) return null;
			lSetExtAttrStatus = lRefTemplate.setDiscipline(lDiscipline);
			// setDiscipline reports failure by returning false, which is converted here into
			// SetDiscipline_Error.
			if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetDiscipline_Error");
		}

		return (IPLMReferenceTemplate)lRefTemplate;
	}

	/**
	 * Creates a reference template straight from a dictionary class, so there is no name lookup
	 * and no options or discipline. A null class is rejected up front. A non-empty attribute table
	 * that setAttributes refuses raises SetAttributes_Error, while a null or empty table leaves
	 * the template as the factory made it.
	 */
	public IPLMReferenceTemplate createVPLMLogicalReferenceTemplateFromType(IPLMDictionaryPublicClassItf iCustoFunctionalType,
			IPLMTemplateContext iPLMTemplateContext, Hashtable iPubicAttributesValuesHashtable) throws PLMxModelerException
	{
		PLMxReferenceTemplate lRefTemplate = null;

		if (null == iCustoFunctionalType) {
			throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "FunctionalTypeNull_Error");
		} 
		
		/* - create reference */
		lRefTemplate = (PLMxReferenceTemplate)PLMxTemplateFactory.createTemplate(iCustoFunctionalType, iPLMTemplateContext);
		if (null == lRefTemplate)
		{
			throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "CreateReferenceTemplate_Error");
		}
		
		/* - set attributes */
		if ((null != iPubicAttributesValuesHashtable) && (0 < iPubicAttributesValuesHashtable.size()) && (false == lRefTemplate.setAttributes(iPubicAttributesValuesHashtable)))
		{
			throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetAttributes_Error");
		}
		
		return (IPLMReferenceTemplate)lRefTemplate;
	}
	
	/**
	 * Same pattern as the name-based UUID overload: build through the dictionary-class variant,
	 * then set the UUID. A null type still surfaces as FunctionalTypeNull_Error because modeler
	 * exceptions are rethrown.
	 */
	public IPLMReferenceTemplate createVPLMLogicalReferenceTemplateFromType(String iCustomerExposedUUID, IPLMDictionaryPublicClassItf iCustoFunctionalType,
			IPLMTemplateContext iPLMTemplateContext, Hashtable iPubicAttributesValuesHashtable) throws PLMxModelerException
	{
		PLMxEntityTemplate lTemplate 						= null;
		IPLMReferenceTemplate lReferenceTemplate 	= null;

		try {
			lTemplate = (PLMxEntityTemplate)this.createVPLMLogicalReferenceTemplateFromType(iCustoFunctionalType, iPLMTemplateContext, iPubicAttributesValuesHashtable);
			if (null != lTemplate) {
				if (null != lTemplate) lTemplate.setUUID(iCustomerExposedUUID);
			}
			lReferenceTemplate = (IPLMReferenceTemplate)lTemplate;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lReferenceTemplate;
	}

	/**
	 * Turns a finished reference template into an entity. The argument must be a
	 * PLMxReferenceTemplate; any other implementation of the interface fails the cast, and the
	 * method returns null instead of throwing.
	 */
	public PLMxReferenceEntity createVPLMLogicalReference(IPLMReferenceTemplate iReferenceTemplate) throws PLMxModelerException
	{
		PLMxReferenceEntity lReference = null;

		try {
			/* - create a customer reference */		
			lReference = this.createPLMReferenceEntity((PLMxReferenceTemplate)iReferenceTemplate);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lReference;
	}

	/**
	 * Creates an instance placing iChild under iFather. The steps run in a fixed order: options
	 * check, instance template, attributes, discipline, then entity creation, so a refusal at any
	 * step leaves no entity behind. The instance type and template context handed to the factory
	 * are both left null.
	 */
	public PLMxRefInstanceEntity createVPLMLogicalInstance(PLMxReferenceEntity iFather, PLMxReferenceEntity iChild, Hashtable iPublicAttributesValuesHashtable,
			@SuppressWarnings("rawtypes") Hashtable iOptions) throws PLMxModelerException
	{
		int lNbOptions						= 0;
		PLMxRefInstanceTemplate lInstTemplate = null;
		IPLMTemplateContext lPLMTemplateContext = null;
		String lT0 								= null;
		String lLogicalInstanceType 		= null;
		PLMxRefInstanceEntity lInstance 	= null;

		if (null != iOptions) lNbOptions = iOptions.size();
		// More than one option returns null before the father or child is touched.
		if (lNbOptions > 1) return null;

		try {
			/* -  initial instance T0*/ 
			lInstTemplate = (PLMxRefInstanceTemplate)PLMxTemplateFactory.newInstanceTemplate(lLogicalInstanceType, iChild, iFather, lPLMTemplateContext);			
			if (null == lInstTemplate) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "CreateReferenceTemplate_Error");

			/* - set attributes */
			if ((null != iPublicAttributesValuesHashtable) && (0 < iPublicAttributesValuesHashtable.size()) && (false == lInstTemplate.setAttributes(iPublicAttributesValuesHashtable))) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetPublicAttributes_Error");

			/* - set discipline  */
			if (1 == lNbOptions)
			{
				String lDiscipline = (String) iOptions.get("V_discipline"); 
				// An empty discipline returns null from inside the try, after the instance
				// template has been built but before any entity exists.
				if (lDiscipline.length() < 1) return null;
				boolean lSetExtAttrStatus = lInstTemplate.setDiscipline(lDiscipline);
				if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetDiscipline_Error");
			}

			// The father's PLM identifier is read only once the template is fully set up, and is
			// passed with 0.0 to the inherited creation method.
			lT0 = iFather.getPLMIdentifier();
			lInstance = this.createPLMReferenceInstanceEntity(lInstTemplate, lT0, 0.0);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lInstance;
	}

	/**
	 * Differs from the overload above only in stamping the UUID on the instance template right
	 * after it is made, before attributes and discipline. The entity created at the end is
	 * therefore built from a template that already carries it.
	 */
	public PLMxRefInstanceEntity createVPLMLogicalInstance(String iCustomerExposedUUID, PLMxReferenceEntity iFather, PLMxReferenceEntity iChild, Hashtable iPublicAttributesValuesHashtable,
			@SuppressWarnings("rawtypes") Hashtable iOptions) throws PLMxModelerException
	{
		int lNbOptions						= 0;
		PLMxRefInstanceTemplate lInstTemplate = null;
		IPLMTemplateContext lPLMTemplateContext = null;
		String lT0 								= null;
		String lLogicalInstanceType 		= null;
		PLMxRefInstanceEntity lInstance 	= null;

		if (null != iOptions) lNbOptions = iOptions.size();
		if (lNbOptions > 1) return null;

		try {
			/* -  initial instance T0*/ 
			lInstTemplate = (PLMxRefInstanceTemplate)PLMxTemplateFactory.newInstanceTemplate(lLogicalInstanceType, iChild, iFather, lPLMTemplateContext);
			if (null == lInstTemplate) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "CreateReferenceTemplate_Error");
			
			if (null != lInstTemplate)  lInstTemplate.setUUID(iCustomerExposedUUID);
			/* - set attributes */
			if ((null != iPublicAttributesValuesHashtable) && (0 < iPublicAttributesValuesHashtable.size()) && (false == lInstTemplate.setAttributes(iPublicAttributesValuesHashtable))) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetPublicAttributes_Error");

			/* - set discipline  */
			if (1 == lNbOptions)
			{
				String lDiscipline = (String) iOptions.get("V_discipline"); 
				if (lDiscipline.length() < 1) return null;
				boolean lSetExtAttrStatus = lInstTemplate.setDiscipline(lDiscipline);
				if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_ReferenceTemplateCreation", "SetDiscipline_Error");
			}

			lT0 = iFather.getPLMIdentifier();
			lInstance = this.createPLMReferenceInstanceEntity(lInstTemplate, lT0, 0.0);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lInstance;
	}

	/**
	 * Representation counterpart of the reference UUID overload: the full template is built first
	 * and the UUID set afterwards, and a null from the inner call is passed through unchanged.
	 */
	public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String iCustomerExposedUUID, String iCustoName,
			IPLMTemplateContext iPLMTemplateContext, Hashtable iPubicAttributesValuesHashtable, Hashtable iOptions) throws PLMxModelerException
	{
		PLMxEntityTemplate lTemplate 							= null;
		IPLMRepresentationTemplate lRepresentationTemplate 	= null;

		try {
			lTemplate = (PLMxEntityTemplate)this.createVPLMLogicalRepresentationTemplate(iCustoName, iPLMTemplateContext, iPubicAttributesValuesHashtable, iOptions);
			if (null != lTemplate) {
				if (null != lTemplate) lTemplate.setUUID(iCustomerExposedUUID);
			}
			lRepresentationTemplate = (IPLMRepresentationTemplate)lTemplate;
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lRepresentationTemplate;
	}

	/**
	 * Creates a representation template by name. The rules match the reference version with two
	 * differences: attributes are set with setAttributes directly instead of the base authoring
	 * service, and errors use the RepresentationTemplateCreation category.
	 */
	public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplate(String iCustoName, IPLMTemplateContext iPLMTemplateContext, Hashtable iPubicAttributesValuesHashtable,
			Hashtable iOptions) throws PLMxModelerException
	{			
		int lNbOptions							= 0;
		PLMxRepresentationTemplate lRepTemplate 			= null;		
		String lCustoType						= null;
		boolean lSetExtAttrStatus 				= false;

		if (null != iOptions) lNbOptions = iOptions.size();
		if (lNbOptions > 1) return null;		

		// The dictionary lookup takes 3 as its second argument where the reference builder passes
		// 1. The resulting type goes to the factory, and the cast below expects a representation
		// template back.
		lCustoType = PLMDictionaryServices.getPLMType(iCustoName, 3);
		System.out.println("=== Custo name : "+iCustoName);
		System.out.println("=== Rep custo type : "+lCustoType);

		/* - create representation Template */		
		lRepTemplate = (PLMxRepresentationTemplate)PLMxTemplateFactory.newTemplate(iCustoName, lCustoType, iPLMTemplateContext);
		if (null == lRepTemplate) throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "CreateRepresentationTemplate_Error");

		/* - set attributes */
		if ((null != iPubicAttributesValuesHashtable) && (0 < iPubicAttributesValuesHashtable.size()) && (false == lRepTemplate.setAttributes(iPubicAttributesValuesHashtable)))
		{
			throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "SetPublicAttributes_Error");
		}

		/* - set discipline  */
		if (1 == lNbOptions)
		{
			String lDiscipline = (String)iOptions.get("V_discipline"); 
			if (lDiscipline.length() < 1) return null;
			lSetExtAttrStatus = lRepTemplate.setDiscipline(lDiscipline);
			if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "SetDiscipline_Error");
		}

		// Returned without a cast, because the concrete template already satisfies the interface
		// type.
		return lRepTemplate;
	}
	
	/**
	 * Dictionary-class variant for representations. Like the reference variant it takes no
	 * options, but a refused attribute table is reported as SetPublicAttributes_Error rather than
	 * SetAttributes_Error.
	 */
	public IPLMRepresentationTemplate createVPLMLogicalRepresentationTemplateFromType(IPLMDictionaryPublicClassItf iCustoFunctionalType,
			IPLMTemplateContext iPLMTemplateContext, Hashtable iPubicAttributesValuesHashtable) throws PLMxModelerException
	{
		PLMxRepresentationTemplate lRepTemplate = null;
		
		if (null == iCustoFunctionalType) {
			throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "FunctionalTypeNull_Error");
		} 
		
		/* - create representation Template */
		lRepTemplate = (PLMxRepresentationTemplate)PLMxTemplateFactory.createTemplate(iCustoFunctionalType, iPLMTemplateContext);
		if (null == lRepTemplate) throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "CreateRepresentationTemplate_Error");

		/* - set attributes */		
		if ((null != iPubicAttributesValuesHashtable) && (0 < iPubicAttributesValuesHashtable.size()) && (false == lRepTemplate.setAttributes(iPubicAttributesValuesHashtable)))
		{
			throw new PLMxModelerException("LogicalAuthoring_RepresentationTemplateCreation", "SetPublicAttributes_Error");
		}

		return lRepTemplate;
	}

	/**
	 * Requires a PLMxRepresentationTemplate; another implementation fails the cast and yields
	 * null.
	 */
	public PLMxRepresentationEntity createVPLMLogicalRepresentation(IPLMRepresentationTemplate iRepresentationTemplate) throws PLMxModelerException
	{
		PLMxRepresentationEntity lRepresentation = null;

		try {
			lRepresentation = this.createPLMRepresentationEntity((PLMxRepresentationTemplate)iRepresentationTemplate);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lRepresentation;
	}

	/**
	 * Attaches a representation under a reference using the same ordered steps as
	 * createVPLMLogicalInstance. It works through the representation instance template and
	 * creation method, and reports errors under the InstanceTemplateCreation category.
	 */
	public PLMxRepInstanceEntity createVPLMLogicalRepInstance(PLMxReferenceEntity iFather, PLMxRepresentationEntity iChild, Hashtable iPublicAttributesValuesHashtable, Hashtable iOptions) throws PLMxModelerException
	{
		int lNbOptions						= 0;
		PLMxRepInstanceTemplate lInstTemplate = null;
		IPLMTemplateContext lPLMTemplateContext = null;
		String lT0 								= null;
		String lLogicalInstanceType 		= null;
		PLMxRepInstanceEntity lInstance 	= null;

		if (null != iOptions) lNbOptions = iOptions.size();
		if (lNbOptions > 1) return null;

		/* -  initial instance T0 */ 		
		try {
			// Child comes before father in the factory call, as in the reference instance
			// builders.
			lInstTemplate = (PLMxRepInstanceTemplate)PLMxTemplateFactory.newInstanceTemplate(lLogicalInstanceType, iChild, iFather, lPLMTemplateContext);
			if (null == lInstTemplate) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "CreateInstanceTemplate_Error");

			/* - set attributes */
			if ((null != iPublicAttributesValuesHashtable) && (0 < iPublicAttributesValuesHashtable.size()) && (false == lInstTemplate.setAttributes(iPublicAttributesValuesHashtable))) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "SetPublicAttributes_Error");

			/* - set discipline  */
			if (1 == lNbOptions)
			{
				String lDiscipline = (String) iOptions.get("V_discipline"); 
				if (lDiscipline.length() < 1) return null;
				boolean lSetExtAttrStatus = lInstTemplate.setDiscipline(lDiscipline);
				if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "SetDiscipline_Error");
			}

			// The father's identifier is taken as T0 only after the discipline step has passed.
			lT0 = iFather.getPLMIdentifier();
			lInstance = this.createPLMRepresentationInstanceEntity(lInstTemplate, lT0, 0.0);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lInstance;
	}

	/**
	 * The UUID goes on the representation instance template before attributes, discipline and
	 * entity creation, matching the reference instance overload.
	 */
	public PLMxRepInstanceEntity createVPLMLogicalRepInstance(String iCustomerExposedUUID, PLMxReferenceEntity iFather, PLMxRepresentationEntity iChild, Hashtable iPublicAttributesValuesHashtable,
			 Hashtable iOptions) throws PLMxModelerException
	{
		int lNbOptions						= 0;
		PLMxRepInstanceTemplate lInstTemplate = null;
		IPLMTemplateContext lPLMTemplateContext = null;
		String lT0 								= null;
		String lLogicalInstanceType 		= null;
		PLMxRepInstanceEntity lInstance 	= null;

		if (null != iOptions) lNbOptions = iOptions.size();
		if (lNbOptions > 1) return null;

		/* -  initial instance T0 */ 		
		try {
			lInstTemplate = (PLMxRepInstanceTemplate)PLMxTemplateFactory.newInstanceTemplate(lLogicalInstanceType, iChild, iFather, lPLMTemplateContext);
			if (null == lInstTemplate) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "CreateInstanceTemplate_Error");

			if (null != lInstTemplate)  lInstTemplate.setUUID(iCustomerExposedUUID);
			/* - set attributes */
			if ((null != iPublicAttributesValuesHashtable) && (0 < iPublicAttributesValuesHashtable.size()) && (false == lInstTemplate.setAttributes(iPublicAttributesValuesHashtable))) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "SetPublicAttributes_Error");

			/* - set discipline  */
			if (1 == lNbOptions)
			{
				String lDiscipline = (String) iOptions.get("V_discipline"); 
				if (lDiscipline.length() < 1) return null;
				boolean lSetExtAttrStatus = lInstTemplate.setDiscipline(lDiscipline);
				if (false == lSetExtAttrStatus) throw new PLMxModelerException("LogicalAuthoring_InstanceTemplateCreation", "SetDiscipline_Error");
			}

			lT0 = iFather.getPLMIdentifier();
			lInstance = this.createPLMRepresentationInstanceEntity(lInstTemplate, lT0, 0.0);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}

		return lInstance;
	}
	
	
	
	/**
	 * Returns whatever duplicateInstance produces for iInstance under iNewParent. Modeler
	 * exceptions pass through, and any other failure gives null.
	 */
	public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity iInstance, PLMxReferenceEntity iNewParent) throws PLMxModelerException
	{
		PLMxRefInstanceEntity lNewInstance = null;
		Map instanceMap = null;
		boolean deltaT0 = true;
		
		try{
			// instanceMap is passed as null and deltaT0 as true; whatever effect they have lies
			// inside duplicateInstance.
			lNewInstance=duplicateInstance(iInstance,iNewParent, instanceMap,deltaT0);
		}catch(Exception e)
		{
			e.printStackTrace();
			if (e instanceof PLMxModelerException) throw (PLMxModelerException)e;
			return null;
		}
		
		return lNewInstance;
	}
	
	/**
	 * Wraps the superclass delete so that it never throws. Any exception is printed and reported
	 * as false, which callers cannot tell apart from a delete the superclass itself declined.
	 */
	public boolean delete(PLMxEntityDef iEntity)
	{
		try {
			return super.delete(iEntity);
		}catch(Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
}
