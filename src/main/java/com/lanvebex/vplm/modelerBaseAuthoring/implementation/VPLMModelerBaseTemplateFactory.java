/*
 * Creates authoring templates for references, reference instances, ports, connections,
 * representation instances and representations, each from a dictionary type, a template context
 * and a table of attributes. Each factory method first resolves the database context held in the
 * template context. The reference, port, connection and representation methods also let the
 * dictionary set a policy on that context, and drop PLM_ExternalID from the attributes when new
 * typing is active. A generic template factory then builds the template, and a services class
 * applies the attributes and extensions. Two static methods instead build reference and instance
 * templates through a parameter-dependent knowledge factory, rejecting failed, null and mistyped
 * results.
 */
package com.lanvebex.vplm.modelerBaseAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.vplm.business_logic.VPLMBLWebCoreServices;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxKTemplateFactory;
import com.lanvebex.vplm.modeler.PLMxPortTemplate;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepresentationTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.services.VPLMModelerBaseAuthoringServices;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMModelerBaseTemplateFactory implements IVPLMModelerBaseTemplateFactory {
	
	/**
	 * Shared logger, written to only by the two static builders for entry, debug and error traces.
	 */
	private static final XLogger _logger = XLoggerFactory.getXLogger(VPLMModelerBaseTemplateFactory.class);
		
	/** {@inheritDoc} */
	@Override
	public IPLMReferenceTemplate createVPLMReferenceTemplateFromType(IPLMDictionaryPublicClassItf iTypePLMDefinition, IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes) throws PLMxModelerException {
		
		// Runs before template creation so that, with new typing active, the computed policy is
		// already on iTemplateContext when that same context is passed to createTemplate; a
		// dictionary MatrixException stops the call here.
		String lAutomaticAlias = CheckOrSetFLPolicy(iTypePLMDefinition, iTemplateContext);

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);

		// ----------- Name -------------------
		String lName = null;

		// With new typing active, PLM_ExternalID is removed from the caller's own table, so the
		// caller sees the removal and the attribute is not applied below; with it inactive the
		// table is untouched.
		if (isNewTypingActivated(lContext))	{	
			if (iTypeAttributes.containsKey("PLM_ExternalID")) {
				iTypeAttributes.remove("PLM_ExternalID");	
			}
		}
		// The cast expects the generic factory to return a reference template for this type; any
		// other class throws ClassCastException.
		PLMxReferenceTemplate reference = (PLMxReferenceTemplate) PLMxTemplateFactory.createTemplate(lContext,iTypePLMDefinition,iTemplateContext);

		// Attributes and extensions are applied only when the table is non-empty; the services
		// call returns a template, which is cast back to the same class and replaces the local
		// variable.
		if (0 < iTypeAttributes.size()) {
			reference = (PLMxReferenceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, reference );
		}
        
		return reference;
	}

	/** {@inheritDoc} */
	@Override
	public IPLMRefInstanceTemplate createVPLMRefInstanceTemplateFromType(IPLMDictionaryPublicRelationClassItf iTypePLMDefinition, PLMxReferenceEntity iOwnerRefEntity, PLMxReferenceEntity iInstantiationRefEntity, 
			IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes) throws PLMxModelerException {

		iTypeAttributes.size();

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);

		// ----------- Automatic Alias ---------
		String lAutomaticAlias = null;

		// Unlike the reference, port, connection and representation methods, this one neither sets
		// a policy nor removes PLM_ExternalID, so every given attribute is passed on.
		// createInstanceTemplate takes the instantiated reference before the owner, the reverse of
		// this method's parameter order.
		PLMxRefInstanceTemplate instance = (PLMxRefInstanceTemplate) PLMxTemplateFactory.createInstanceTemplate(lContext,iTypePLMDefinition,iInstantiationRefEntity,iOwnerRefEntity,iTemplateContext);
		if (0 < iTypeAttributes.size() ) {
			instance = (PLMxRefInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, instance );
		}
        
		return instance;
	}
	
	/** {@inheritDoc} */
	@Override
	public IPLMPortTemplate createVPLMPortTemplateFromType(IPLMDictionaryPublicClassItf iTypePLMDefinition, PLMxReferenceEntity iReferenceOwner, IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes) throws PLMxModelerException {
		
		// Same policy step as for references, done before the port template is created from the
		// same context.
		String lAutomaticAlias = CheckOrSetFLPolicy(iTypePLMDefinition, iTemplateContext);

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);

		iTypeAttributes.size();

		// ----------- Name -------------------
		String lName = null;

		if (isNewTypingActivated(lContext))	{	
			if (iTypeAttributes.containsKey("PLM_ExternalID")) {
				iTypeAttributes.remove("PLM_ExternalID");	
			}
		}

		// Ports and connections share createPortOrConnectionTemplate, which is given the owning
		// reference; here the result must be a port template or the cast throws
		// ClassCastException.
		PLMxPortTemplate connectionPort = (PLMxPortTemplate) PLMxTemplateFactory.createPortOrConnectionTemplate(lContext,iTypePLMDefinition,iReferenceOwner,iTemplateContext);
		if (0 < iTypeAttributes.size() ) {
			connectionPort = (PLMxPortTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, connectionPort );
		}

		return connectionPort;
		
	}
	
	/** {@inheritDoc} */
	@Override
	public IPLMConnectionTemplate createVPLMConnectionTemplateFromType(IPLMDictionaryPublicClassItf iTypePLMDefinition, PLMxReferenceEntity iReferenceOwner, IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes) throws PLMxModelerException {

		String lAutomaticAlias = CheckOrSetFLPolicy(iTypePLMDefinition, iTemplateContext);

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);

		iTypeAttributes.size();

		// ----------- Name -------------------
		String lName = null;

		if (isNewTypingActivated(lContext))	{	
			if (iTypeAttributes.containsKey("PLM_ExternalID")) {
				iTypeAttributes.remove("PLM_ExternalID");	
			}
		}

		// Same factory call as for ports, cast to the connection class instead; a result of
		// another class throws ClassCastException.
		PLMxConnectionTemplate connectionPort = (PLMxConnectionTemplate) PLMxTemplateFactory.createPortOrConnectionTemplate(lContext,iTypePLMDefinition,iReferenceOwner,iTemplateContext);
		if (0 < iTypeAttributes.size() ) {
			connectionPort = (PLMxConnectionTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, connectionPort );
		}

		return connectionPort;
	}
	
	/** {@inheritDoc} */
	@Override
	public IPLMRepInstanceTemplate createVPLMRepInstanceTemplateFromType(IPLMDictionaryPublicRelationClassItf iTypePLMDefinition, PLMxReferenceEntity iOwnerRefEntity, PLMxRepresentationEntity iInstantiationRepEntity, 
			IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes) throws PLMxModelerException {

		// ----------- Name -------------------
		String lName = null;

		// The context is resolved inline, so a null template context or rule context throws from
		// retrieveContextFromBRContext before any template exists; as with reference instances,
		// there is no policy step or PLM_ExternalID removal.
		PLMxRepInstanceTemplate instance = (PLMxRepInstanceTemplate) PLMxTemplateFactory.createInstanceTemplate(retrieveContextFromBRContext(iTemplateContext),iTypePLMDefinition,iInstantiationRepEntity,iOwnerRefEntity,iTemplateContext);
		if (0 < iTypeAttributes.size()) {
			instance = (PLMxRepInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, instance );
		}

		return instance;
 	}
	
	/** {@inheritDoc} */
	@Override
	public IPLMRepresentationTemplate createVPLMRepresentationTemplateFromType(IPLMDictionaryPublicClassItf iTypePLMDefinition, IPLMTemplateContext iTemplateContext, Hashtable iTypeAttributes, IPLMStreamData iDataStream) throws PLMxModelerException {
		
		// As for references, the policy is set on the context before createTemplate receives it.
		String lAutomaticAlias= CheckOrSetFLPolicy(iTypePLMDefinition, iTemplateContext);

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);
		
		// ----------- Name -------------------
		String lName= null;

		if (isNewTypingActivated(lContext))
		{	
			if (iTypeAttributes.containsKey("PLM_ExternalID"))
			{
				iTypeAttributes.remove("PLM_ExternalID");	
			}
		}

		PLMxRepresentationTemplate rep = (PLMxRepresentationTemplate) PLMxTemplateFactory.createTemplate(lContext,iTypePLMDefinition,iTemplateContext) ;
		if (0 < iTypeAttributes.size() ) {
			rep = (PLMxRepresentationTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(iTypeAttributes, rep );
		}
        
		// The data stream is added after the attributes, on whichever template the services call
		// returned.
		rep.addDataStream(iDataStream);

		return rep;
	}
	
	/** {@inheritDoc} */
	@Override
	public IPLMTemplateContext getTemplateContext(IPLMCoreAbstractModeler iVPLMModeler) throws PLMxModelerException {
		
		// The cast requires the modeler to be a PLMCoreAbstractModeler, otherwise
		// ClassCastException is thrown; every context handed out here has rule application turned
		// on before it is returned.
		IPLMTemplateContext lTemplateContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) iVPLMModeler);
		lTemplateContext.setAppliesRules(true);

		return lTemplateContext;
	}
	
	/**
	 * Returns the policy computed by the dictionary when new typing is active, storing it on the
	 * template context as a side effect, and returns an empty string when new typing is off. A
	 * null template or rule context throws from retrieveContextFromBRContext, which runs outside
	 * the try block. A MatrixException is printed and rethrown as PLMxModelerException; any other
	 * exception, including a runtime one, is printed and gives a null return.
	 */
	private String CheckOrSetFLPolicy(IPLMDictionaryPublicClassItf iTypePLMDefinition, IPLMTemplateContext iTemplateContext) throws PLMxModelerException {

		// A new factory and dictionary are obtained on each call; nothing is kept between calls.
		IPLMDictionaryPublicFactory lDictionaryPublicFactory = new IPLMDictionaryPublicFactory();		
		
		IPLMDictionaryPublicItf iDictionary = lDictionaryPublicFactory.getDictionary();

		// ----------- Contexte ----------------
		Context lContext = retrieveContextFromBRContext(iTemplateContext);

		String lAutomaticAlias = "";

		//Support of the xTypage 
		try {
			if (iDictionary.isNewTypingActivated(lContext)) {
				// ----------- Name -------------------
				String lName= "" ;

				List<String> lSerialized = new ArrayList<String>();
				
				lAutomaticAlias = iDictionary.computeNewPolicyToUse2(lContext, iTypePLMDefinition, lSerialized);

				iTemplateContext.setPolicy(lAutomaticAlias);

			}

		} catch (MatrixException ex) {
			
			ex.printStackTrace();
			
			// Only MatrixException becomes a modeler exception; it is caught before the general
			// Exception clause, as Java requires for a subclass, so other failures reach that
			// clause instead.
			throw new PLMxModelerException("FLModelers", "dictionary failed");
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	
		return lAutomaticAlias;
	}

	/**
	 * Asks the dictionary whether new typing is active for this context. A null context throws
	 * before the dictionary is consulted, and a MatrixException is printed and rethrown as
	 * PLMxModelerException.
	 */
	private boolean isNewTypingActivated(Context iContext) throws PLMxModelerException  {

		if (iContext == null)
			throw new PLMxModelerException("FLModelers", "Context null");

		IPLMDictionaryPublicFactory lDictionaryPublicFactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf iDictionary = lDictionaryPublicFactory.getDictionary();

		boolean iNewTypingFlag = false;
		//Support of the xTypage 
		try {
			iNewTypingFlag = iDictionary.isNewTypingActivated(iContext);
		} catch (MatrixException matrixEx) {
			matrixEx.printStackTrace();
			throw new PLMxModelerException("FLModelers", "Dictionary failed");
		}
		
		return iNewTypingFlag;

	}

	/**
	 * Unwraps the database context stored in the template context's rule-execution slot. A null
	 * template context and a null rule context both throw PLMxModelerException, so callers use the
	 * result without checking it; an object of another class in that slot throws
	 * ClassCastException at the cast.
	 */
	private Context retrieveContextFromBRContext(IPLMTemplateContext iTemplateContextFromBR) throws PLMxModelerException {
		
		if (null == iTemplateContextFromBR) {
			throw new PLMxModelerException("FLModelers", "iBRContext null");
		}

		Context iContext = (Context) iTemplateContextFromBR.getExecuteRuleCtx();		

		if (null == iContext) {
			throw new PLMxModelerException("FLModelers", "Context null");
		}

		return iContext ;
	}

    /**
     * Create and initialize a new reference template
     * @param context: current context
     * @param isPrimaryType: primary type of the reference
     * @param isSecondaryType: secondary type of the reference
     * @param iSetExtensions: set of extension types
     * @param iBLParameters: BL parameters
     * @return Reference template
     * @throws PLMxModelerException 
     */
	public static PLMxReferenceTemplate createAndInitializeReferenceTemplate(Context context, String isPrimaryType, String isSecondaryType, Set<String> iSetExtensions, IPLMTemplateContext iBLParameters) throws PLMxModelerException {
		_logger.entry("createAndInitializeReferenceTemplate");
		_logger.debug("createAndInitializeReferenceTemplate - isPrimaryType[{}] isSecondaryType[{}] iSetExtensions[{}] iBLParameters[{}]", isPrimaryType, isSecondaryType, iSetExtensions, iBLParameters);

		//Extract BL parameters as a map
		final Map<String, IKweValue> lParameters = VPLMModelerBaseAuthoringServices.ExtractBLContextParameters(iBLParameters);

		//Create Template factory
		final PLMxKTemplateFactory lTemplateFactory = new PLMxKTemplateFactory();

        //Get the factory for parameter-dependent operations
        final IPLMKweFactoryWithBLs lFactoryWithBL = KweInterfacesServices.getPLMKweFactoryWithBLs();
        
        //Create reference template with the parameter-dependent factory
        PLMxReferenceTemplate lTemplate = null; 
        final IKweInstance lKweInstance;
        try {
            // The extensions set is copied into a new list, so a null set throws
            // NullPointerException, which the PLMKweException catch below does not handle; the
            // last argument is passed as null. A PLMKweException is wrapped with its cause.
            lKweInstance = lFactoryWithBL.createReference(context, lTemplateFactory, lParameters, isPrimaryType, isSecondaryType, new ArrayList<String>(iSetExtensions), null);
        } catch(PLMKweException aExc) {
        	_logger.error("createAndInitializeReferenceTemplate - Reference template creation failed.");
            throw new PLMxModelerException(aExc, "Modeler", "Reference template creation failed");
        }
        
        // The null test comes first because instanceof is false for null, so a null result gets
        // its own message; any non-null object that is not a PLMxReferenceTemplate is rejected as
        // a wrong type.
        if(lKweInstance == null) {
        	_logger.error("createAndInitializeReferenceTemplate - Reference template creation failed: null template.");
            throw new PLMxModelerException("Modeler", "Reference template creation failed: null template.");
        } else if(lKweInstance instanceof PLMxReferenceTemplate) {
            lTemplate = (PLMxReferenceTemplate) lKweInstance;
        } else {
        	_logger.error("createAndInitializeReferenceTemplate - Reference template creation failed: wrong object type.");
            throw new PLMxModelerException("Modeler", "Reference template creation failed: wrong object type.");
        }
                
		return lTemplate;
	}

    /**
     * Create and initialize a new instance template
     * @param context: current context
     * @param isPrimaryType: primary type of the instance
     * @param isSecondaryType: secondary type of the instance
     * @param iParentReference: parent reference of the instance
     * @param iReferenceToInstantiate: Reference to instantiate
     * @param iSetExtensions: set of extension types
     * @param iBLParametersInitialization: BL parameters
     * @param iBLParametersAggregation: BL parameters
     * @return Instance template
     * @throws PLMxModelerException 
     */
	public static PLMxRefInstanceTemplate createAndInitializeInstanceTemplate(Context context, String isPrimaryType, String isSecondaryType, PLMxReferenceEntity iParentReference, PLMxReferenceEntity iReferenceToInstantiate, Set<String> iSetExtensions, IPLMTemplateContext iBLParametersInitialization, IPLMTemplateContext iBLParametersAggregation) throws PLMxModelerException {
		_logger.entry("createAndInitializeInstanceTemplate");

		_logger.debug("createAndInitializeInstanceTemplate - isPrimaryType[{}] isSecondaryType[{}] iParentReference[{}] iReferenceToInstantiate[{}] iSetExtensions[{}] iBLParametersInitialization[{}] iBLParametersAggregation[{}]", isPrimaryType, isSecondaryType, iParentReference, iReferenceToInstantiate, iSetExtensions, iBLParametersInitialization, iBLParametersAggregation);

		//Extract BL parameters as a map
		final Map<String, IKweValue> lParameters = VPLMModelerBaseAuthoringServices.ExtractBLContextParameters(iBLParametersInitialization);

		//Create Template factory
		final PLMxKTemplateFactory lTemplateFactory = new PLMxKTemplateFactory();
        
        //Get the factory for parameter-dependent operations
        final IPLMKweFactoryWithBLs lFactoryWithBL = KweInterfacesServices.getPLMKweFactoryWithBLs();        
		
		//Create proxies        
        IKweInstance lParent = VPLMBLWebCoreServices.buildProxy(context, iParentReference, true, "AggregatingReference");
        // The reference to instantiate is wrapped as a proxy under the role name Reference, and
        // the parent above under AggregatingReference; createInstance receives these proxies, not
        // the entities.
        IKweInstance lInstantiated = VPLMBLWebCoreServices.buildProxy(context, iReferenceToInstantiate, true, "Reference");
        
		//Create instance template with the parameter-dependent factory
        PLMxRefInstanceTemplate lTemplate = null;
        final IKweInstance lKweInstance;
        try {
            // As in the reference builder, the extensions are copied into a list, so a null set
            // throws NullPointerException past the PLMKweException catch, while a PLMKweException
            // is wrapped with its cause.
            lKweInstance = lFactoryWithBL.createInstance(context, lTemplateFactory, lParameters, isPrimaryType, isSecondaryType, lParent, lInstantiated, new ArrayList<String>(iSetExtensions));
        } catch(PLMKweException aExc) {
        	_logger.error("createAndInitializeInstanceTemplate - Instance template creation failed.");
            throw new PLMxModelerException(aExc, "Modeler", "Instance template creation failed");
        }
        
        // Same result checks as the reference builder: null first, then the
        // PLMxRefInstanceTemplate type, each failure logged and thrown.
        if(lKweInstance == null) {
        	_logger.error("createAndInitializeInstanceTemplate - Instance template creation failed: null template.");
        	
            throw new PLMxModelerException("Modeler", "Instance template creation failed: null template.");
        }
        else if(lKweInstance instanceof PLMxRefInstanceTemplate) {
            lTemplate = (PLMxRefInstanceTemplate) lKweInstance;
        }
        else {
        	_logger.error("createAndInitializeInstanceTemplate - Instance template creation failed: wrong object type.");

            throw new PLMxModelerException("Modeler", "Instance template creation failed: wrong object type.");
        }
                
		return lTemplate;
	}


}
