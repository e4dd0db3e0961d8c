/*
 * Builds a reference-instance template that links an aggregating reference to an instantiated one,
 * and checks with the platform aggregation business logic that the link is allowed. Each side may
 * be given as a knowledge reference template, whose IKweInstance is reused, or as a reference
 * entity, which is wrapped in PLMxKEntityWrapper. The constructors cover these combinations for
 * both type names and dictionary relation classes. The inner PLMxKEntityTemplate receives both
 * instances and runs the check in its constructor, so a rejected link ends construction with
 * PLMxModelerException. The check is skipped when the template context applies no rules, unless
 * the ForceAggregationBL environment variable is 1; the two constructors taking a Context skip it
 * entirely.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceMixin;
import com.lanvebex.platform.business_logic.WebCoreBLDefinitions;
import com.lanvebex.platform.business_logic.WebCoreBLInstanceAggregationCheckServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxKRefInstanceTemplate extends PLMxRefInstanceTemplate  implements IKweInstanceMixin
{

	/**
	 * Read once when the class loads, so changing the environment variable afterwards has no
	 * effect in a running process.
	 */
	private static final String _strForceAggregationBL	= System.getenv( "ForceAggregationBL" );
	/**
	 * True only for the exact value 1; an unset variable or any other value, such as true, leaves
	 * forcing off.
	 */
	private static final boolean _isForceAggregationBL	= ( null != _strForceAggregationBL && _strForceAggregationBL.equals( "1" ) );

	/**
	 * Knowledge view returned by toIKweInstance and getKweInstance. Each constructor sets it last,
	 * because the inner class needs the outer instance to be built.
	 */
	private PLMxKInnerRefInstanceTemplate _kTp;
	private static final XLogger _logger = XLoggerFactory.getXLogger("PLMxKTemplate");

	PLMxKRefInstanceTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceTemplate pAggregatingTemplate, PLMxReferenceTemplate pInstanciatedTemplate) throws PLMxModelerException
	{
	    // Java requires the base constructor to run first, so the base is built from the
	    // instantiated template before the type checks below can reject it.
	    super((Context)pContext.getExecuteRuleCtx(), pType, pInstanciatedTemplate);
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType, pAggregatingTemplate.getPLMIdentifier(), pInstanciatedTemplate.getPLMIdentifier());

		// Both templates must be PLMxKReferenceTemplate, since only they provide the knowledge
		// instance the check needs; the instantiated side is tested first.
		if (!(pInstanciatedTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : ctr","Input instanciated Template is not a Business Rule Template");
		if (!(pAggregatingTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : ctr","Input aggregating Template is not a Business Rule Template");

		IKweInstance aggregatingKInst = ((PLMxKReferenceTemplate)pAggregatingTemplate).toIKweInstance();
		IKweInstance instanciatedKInst = ((PLMxKReferenceTemplate)pInstanciatedTemplate).toIKweInstance();

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceEntity pAggregatingEntity, PLMxReferenceEntity pInstanciatedEntity) throws PLMxModelerException
	{
	    // With entities, the base class receives the instantiated entity's PLM identifier instead
	    // of a template object.
	    super((Context)pContext.getExecuteRuleCtx(), pType, pInstanciatedEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType, pAggregatingEntity.getPLMIdentifier(), pInstanciatedEntity.getPLMIdentifier());

		// Each entity is adapted separately, so the check sees both sides as knowledge instances,
		// just as in the template case.
		PLMxKEntityWrapper aggregatingKInst = new PLMxKEntityWrapper(pContext, pAggregatingEntity);
		PLMxKEntityWrapper instanciatedKInst = new PLMxKEntityWrapper(pContext, pInstanciatedEntity);

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceTemplate pAggregatingTemplate, PLMxReferenceEntity pInstanciatedEntity) throws PLMxModelerException
	{
	    super((Context)pContext.getExecuteRuleCtx(), pType, pInstanciatedEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType, pAggregatingTemplate.getPLMIdentifier(), pInstanciatedEntity.getPLMIdentifier());

		if (!(pAggregatingTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : ctr","Input aggregating Template is not a Business Rule Template");

		IKweInstance aggregatingKInst = ((PLMxKReferenceTemplate)pAggregatingTemplate).toIKweInstance();
		// Mixed inputs are allowed: the aggregating side keeps its template's knowledge instance
		// while the instantiated entity is wrapped.
		PLMxKEntityWrapper instanciatedKInst = new PLMxKEntityWrapper(pContext, pInstanciatedEntity);

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceEntity pAggregatingEntity, PLMxReferenceTemplate pInstanciatedTemplate) throws PLMxModelerException
	{
		super((Context)pContext.getExecuteRuleCtx(), pType, pInstanciatedTemplate);
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType,pAggregatingEntity.getPLMIdentifier(), pInstanciatedTemplate.getPLMIdentifier());

		if (!(pInstanciatedTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : ctr","Input instanciated Template is not a Business Rule Template");

		PLMxKEntityWrapper aggregatingKInst = new PLMxKEntityWrapper(pContext, pAggregatingEntity);
		IKweInstance instanciatedKInst = ((PLMxKReferenceTemplate)pInstanciatedTemplate).toIKweInstance();

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(IPLMDictionaryPublicRelationClassItf pType, IPLMTemplateContext pContext, PLMxReferenceEntity pAggregatingEntity, PLMxReferenceEntity pInstanciatedEntity) throws PLMxModelerException
	{
		// The dictionary-class constructors pass the template context last to the base, whereas
		// the type-name constructors pass the executing rule context first.
		super(pType, pInstanciatedEntity.getPLMIdentifier(), pContext);
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType.getName(), pAggregatingEntity.getPLMIdentifier(), pInstanciatedEntity.getPLMIdentifier());

		PLMxKEntityWrapper aggregatingKInst = new PLMxKEntityWrapper(pContext, pAggregatingEntity);
		PLMxKEntityWrapper instanciatedKInst = new PLMxKEntityWrapper(pContext, pInstanciatedEntity);

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(IPLMDictionaryPublicRelationClassItf pType, IPLMTemplateContext pContext, PLMxReferenceEntity pAggregatingEntity, PLMxReferenceTemplate pInstanciatedTemplate) throws PLMxModelerException
	{
		super(pType, pInstanciatedTemplate, pContext);
		_logger.debug("new PLMxKRefInstanceTemplate with type {} from {} to {}", pType.getName(), pAggregatingEntity.getPLMIdentifier(), pInstanciatedTemplate.getPLMIdentifier());

		if (!(pInstanciatedTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : ctr","Input instanciated Template is not a Business Rule Template");

		PLMxKEntityWrapper aggregatingKInst = new PLMxKEntityWrapper(pContext, pAggregatingEntity);
		IKweInstance instanciatedKInst = ((PLMxKReferenceTemplate)pInstanciatedTemplate).toIKweInstance();

		_kTp = new PLMxKInnerRefInstanceTemplate(pContext, aggregatingKInst, instanciatedKInst);
	}

	PLMxKRefInstanceTemplate(Context pContext, IPLMDictionaryPublicRelationClassItf pType, PLMxReferenceTemplate pTemplate) throws PLMxModelerException {
		super(pContext, pType, pTemplate);
		_logger.debug("new PLMxKRefInstanceTemplate with type {} to {}", pType.getName(), pTemplate.getPLMIdentifier());
		// No aggregating side is known, so the inner template is built without instances and no
		// aggregation check runs.
		_kTp = new PLMxKInnerRefInstanceTemplate();
	}

	PLMxKRefInstanceTemplate(Context pContext, IPLMDictionaryPublicRelationClassItf pType, PLMxReferenceEntity pEntity) throws PLMxModelerException {
		super(pContext, pType, pEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRefInstanceTemplate with type {} to {}", pType.getName(), pEntity.getPLMIdentifier());
		_kTp = new PLMxKInnerRefInstanceTemplate();
	}

	@Override
	public IKweInstance toIKweInstance() {
		return this._kTp;
	}

	protected class PLMxKInnerRefInstanceTemplate extends PLMxKEntityTemplate implements IKweInstance {

		PLMxKInnerRefInstanceTemplate(IPLMTemplateContext pContext, IKweInstance pAggregatingKInst, IKweInstance pInstanciatedKInst) throws PLMxModelerException {
			super(PLMxKRefInstanceTemplate.this, pContext, pAggregatingKInst, pInstanciatedKInst);
			// The cast requires a PLMxKTemplateContext. Any other implementation fails with
			// ClassCastException after the base has already received both instances.
			checkAggregationBusinessRules( (PLMxKTemplateContext)pContext, pAggregatingKInst, pInstanciatedKInst );
		}

		PLMxKInnerRefInstanceTemplate() throws PLMxModelerException {
			super(PLMxKRefInstanceTemplate.this);
		}

		/**
		 * Check if Input aggregating instance may aggregate the Input instanciated instance
		 * 
		 * @param pContext
		 * @param pAggregatingKInst
		 * @param pInstanciatedKInst
		 * @throws PLMxModelerException
		 */
		private void checkAggregationBusinessRules(PLMxKTemplateContext pContext, IKweInstance pAggregatingKInst, IKweInstance pInstanciatedKInst) throws PLMxModelerException
		{
			// When the context applies rules, the check always runs; when it does not, only the
			// ForceAggregationBL setting keeps it running.
			if( !pContext.appliesRules() )
			{
				if( !_isForceAggregationBL )
				{
					_logger.debug( "checkAggregationBusinessRules - Aggregation BL disabled for this operation" );
					return;
				}
				_logger.debug( "checkAggregationBusinessRules - Aggregation BL force by env variable [ForceAggregationBL=1]" );
			}

			//
			// Execute the Business Rule on NewInstance : Check if aggregation is allowed under (Parent Template Instance)
			//

			int returnCode = -1;
			try
			{
				// Runs the InstanceAggregation operation with the aggregating reference as parent
				// and the instantiated one as child. Any exception is rethrown as
				// PLMxModelerException with the cause kept.
				returnCode = WebCoreBLInstanceAggregationCheckServices.RunAggregationCheck(
						pContext.getContext(),
						WebCoreBLInstanceAggregationCheckServices.OperationId.InstanceAggregation,
						pAggregatingKInst, // pAggregating
						pInstanciatedKInst, // pAggregated
						null);
			}
			catch (Exception e)
			{
				_logger.catching(e);
				throw new PLMxModelerException(e,"PLMxKRefInstanceTemplate : checkAggregationBusinessRules","Unexpected Exception caught");
			}

			// The code is turned into readable text only for the log lines and the failure
			// message.
			String strBlResult = WebCoreBLDefinitions.getStringForBLRC( returnCode );

			// Success if RC equals 0, 1, 3 or -2
			if ((0==returnCode) || (1==returnCode) || (3==returnCode) || (-2==returnCode))
			{
				_logger.debug( "checkAggregationBusinessRules - Aggregation OK [{}]", strBlResult);
				return;
			}

			_logger.warn( "checkAggregationBusinessRules - Aggregation failed ! [{}]", strBlResult);
			// Any other code, such as 2 or -1, refuses the aggregation. Unlike the port check, 3
			// is also accepted here.
			throw new PLMxModelerException("PLMxKRefInstanceTemplate : checkAggregationBusinessRules","Instance Aggregation forbidden ["+ strBlResult +"]");
		}
	}

	@Override
	public IKweInstance getKweInstance() {
		_logger.debug("PLMxKRefInstanceTemplate.getKweInstance for IKweInstanceMixin interface");
		// Both the mixin accessor and toIKweInstance return the same inner instance, so rule code
		// sees one knowledge object per template.
		return this.toIKweInstance();
	}
}
