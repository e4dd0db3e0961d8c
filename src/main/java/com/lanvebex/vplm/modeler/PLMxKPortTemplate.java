/*
 * Builds a port template whose creation is checked by a knowledge-engine business rule against the
 * reference that aggregates it. The outer class carries the port data inherited from
 * PLMxPortTemplate. An inner PLMxKEntityTemplate built over it is the IKweInstance handed out by
 * toIKweInstance and getKweInstance. The aggregating side is either a knowledge reference template
 * or a reference entity wrapped in PLMxKEntityWrapper. The inner constructor then runs the
 * PLMPortAggregationCheck rule and throws PLMxModelerException when the rule rejects the port; the
 * constructor taking only a Context skips both aggregation and the check.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceMixin;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxKPortTemplate extends PLMxPortTemplate  implements IKweInstanceMixin 
{
	/**
	 * Knowledge view of this port. Every constructor creates it after the base class is built,
	 * because the inner class needs the outer instance.
	 */
	private PLMxKInnerPortTemplate _kTp;
	private static final XLogger _logger = XLoggerFactory.getXLogger("PLMxKTemplate");

	PLMxKPortTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceTemplate pTemplate) throws PLMxModelerException
	{
	    super((Context)pContext.getExecuteRuleCtx(), pType);
		_logger.debug("new PLMxKPortTemplate with type {}", pType);

		// Only a PLMxKReferenceTemplate can supply the knowledge instance of the aggregating
		// reference. Any other template is rejected, after the base constructor has already run.
		if (!(pTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKPortTemplate : ctr","Input aggregating Template is not a Business Rule Template");

		IKweInstance aggregatedKInst = ((PLMxKReferenceTemplate)pTemplate).toIKweInstance();
		_kTp = new PLMxKInnerPortTemplate(pContext, aggregatedKInst);
	}

	PLMxKPortTemplate(String pType, IPLMTemplateContext pContext, PLMxReferenceEntity pEntity) throws PLMxModelerException
	{
	    super((Context)pContext.getExecuteRuleCtx(), pType);
		_logger.debug("new PLMxKPortTemplate with type {}", pType);

		// A plain reference entity is adapted into a knowledge instance so that the same rule
		// check can run on it.
		PLMxKEntityWrapper aggregatedKInst = new PLMxKEntityWrapper(pContext, pEntity);
		_kTp = new PLMxKInnerPortTemplate(pContext, aggregatedKInst);
	}

	PLMxKPortTemplate(IPLMDictionaryPublicClassItf pType, IPLMTemplateContext pContext, PLMxReferenceTemplate pTemplate) throws PLMxModelerException {
		super(pType, pContext);
		_logger.debug("new PLMxKPortTemplate with type {}", pType.getName());

		if (!(pTemplate instanceof PLMxKReferenceTemplate))
			throw new PLMxModelerException("PLMxKPortTemplate : ctr","Input aggregating Template is not a Business Rule Template");

		IKweInstance aggregatedKInst = ((PLMxKReferenceTemplate)pTemplate).toIKweInstance();
		_kTp = new PLMxKInnerPortTemplate(pContext, aggregatedKInst);
	}

	PLMxKPortTemplate(IPLMDictionaryPublicClassItf pType, IPLMTemplateContext pContext, PLMxReferenceEntity pEntity) throws PLMxModelerException {
		super(pType, pContext);
		_logger.debug("new PLMxKPortTemplate with type {}", pType.getName());

		PLMxKEntityWrapper aggregatedKInst = new PLMxKEntityWrapper(pContext, pEntity);
		_kTp = new PLMxKInnerPortTemplate(pContext, aggregatedKInst);
	}

	PLMxKPortTemplate(Context pContext, IPLMDictionaryPublicClassItf pType) throws PLMxModelerException {
		super(pContext, pType);
		_logger.debug("new PLMxKPortTemplate with type {}",pType.getName());
		// No aggregating instance is known here, so no business rule runs.
		_kTp = new PLMxKInnerPortTemplate();
	}

	@Override
	public IKweInstance toIKweInstance() {
		return this._kTp;
	}

	protected class PLMxKInnerPortTemplate extends PLMxKEntityTemplate implements IKweInstance {

		PLMxKInnerPortTemplate(IPLMTemplateContext pContext, IKweInstance pAggregatingKInst) throws PLMxModelerException {
			super(PLMxKPortTemplate.this, pContext, pAggregatingKInst );
			// The cast requires the template context to be a PLMxKTemplateContext; any other
			// implementation fails with ClassCastException after the inner base is built.
			checkAggregationBusinessRules( (PLMxKTemplateContext)pContext ,pAggregatingKInst);
		}

		PLMxKInnerPortTemplate() throws PLMxModelerException {
			super(PLMxKPortTemplate.this);
		}

		private void checkAggregationBusinessRules(PLMxKTemplateContext pContext, IKweInstance pAggregatingInstance) throws PLMxModelerException
		{
			_logger.debug("PLMxKPortTemplate.checkAggregationBusinessRules for {}", pAggregatingInstance.getType().getName() );

			// The rule context is keyed on the port's PLM identifier and carries the caller's
			// user, role, project and organization.
			IKweInstance kContext = KweInterfacesServices.getBRServices().generateContext(
					pContext.getExecuteRuleCtx(),
					PLMxKPortTemplate.this.getPLMIdentifier(),
					"PLMPortAggregationCheck",
					pContext.getUser(),
					pContext.getRole(),
					pContext.getProject(),
					pContext.getOrganization());

			// The rule reads the aggregating reference from the AggregatingReference parameter,
			// while the port itself is passed below as the aggregated instance.
			kContext.setValue(pContext.getExecuteRuleCtx(),
					"AggregatingReference",
					KweInterfacesServices.getKweValueFactory().createValueFromInstance(pContext.getExecuteRuleCtx(),pAggregatingInstance));

			int lRC = -1;
			try
			{
				lRC = KweInterfacesServices.getBRServices().executeValidationService(
						pContext.getExecuteRuleCtx(),
						"PLMPortAggregationCheck",
						(IKweInstance)this, // aggregated
						kContext);
			}
			catch (Exception e)
			{
				_logger.catching(e);
				// Any failure inside the rule engine is reported as a modeler exception with the
				// cause kept, so it cannot be mistaken for a rejection code.
				throw new PLMxModelerException(e,"PLMxKPortTemplate : checkAggregationBusinessRules","Unexpected Exception caught");
			}

			_logger.info("RC={}",lRC);

			// Success if RC equals 0 or 1 ou -2
			if ((0==lRC) || (1==lRC) || (-2==lRC))
			{
				// => Aggregation OK
			}
			else
			{
				// Any other return code, such as 2 or -1, refuses the port, and the code appears
				// in the message.
				throw new PLMxModelerException("PLMxKPortTemplate : checkAggregationBusinessRules","Instance Aggregation forbidden ["+lRC+"]");
			}
		}

	}

	@Override
	public IKweInstance getKweInstance() {
		_logger.debug("PLMxKPortTemplate.getKweInstance for IKweInstanceMixin interface");
		return this.toIKweInstance();
	}

}
