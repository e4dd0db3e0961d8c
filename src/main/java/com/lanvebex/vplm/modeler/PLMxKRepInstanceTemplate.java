/*
 * Builds an instance template linking a reference to a representation and exposes it to the
 * knowledge engine as an IKweInstance, optionally checking the link against a validation rule. The
 * constructors differ in whether each end arrives as a template or as an entity. Template ends
 * must be the K subclasses and are turned into their IKweInstance, while entity ends are wrapped
 * in PLMxKEntityWrapper. Those constructors hand both ends to the inner
 * PLMxKInnerRepInstanceTemplate, whose constructor runs the PLMInstanceAggregationCheck rule after
 * its base setup. The two constructors taking a bare Context build the inner object with no ends
 * and no check.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceMixin;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>
 * Extension of PLMxRepInstanceTemplate based on KnowledgeModeler
 * </p>
 */
public class PLMxKRepInstanceTemplate extends PLMxRepInstanceTemplate implements IKweInstanceMixin {


    /**
     * Boolean value to handle Force Aggregation Rules
     * From Env variable
     */
    private static final String _strForceAggregationBL = System.getenv("ForceAggregationBL");
	/**
	 * Read once when the class loads, so changing ForceAggregationBL later has no effect; any
	 * value other than exactly "1", including an unset variable, leaves forcing off.
	 */
	private static final boolean _isForceAggregationBL =
	        (null != _strForceAggregationBL && _strForceAggregationBL.equals("1"));


	/**
     * Inner class for IKweInstance intrication
     */
	private PLMxKInnerRepInstanceTemplate _kTp;

	/**
	 * Shares its logger name with the other K template classes, so all their messages land in one
	 * category.
	 */
	private static final XLogger _logger = XLoggerFactory.getXLogger ("PLMxKTemplate");

	PLMxKRepInstanceTemplate (String type, IPLMTemplateContext iContext, PLMxReferenceTemplate iReferenceTp, PLMxRepresentationTemplate iRepTp) throws PLMxModelerException {
		// Only the representation end reaches the superclass; the reference end is used here just
		// for logging and for the inner knowledge object.
		super ((Context) iContext.getExecuteRuleCtx(), type, iRepTp);		
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", type, iReferenceTp.getPLMIdentifier(), iRepTp.getPLMIdentifier());
		
		IKweInstance kReferenceTp = null;
		// Only the K subclass carries an IKweInstance to pass to the rule engine, so any other
		// reference template is rejected with PLMxModelerException.
		if (iReferenceTp instanceof PLMxKReferenceTemplate) {
			kReferenceTp = ((PLMxKReferenceTemplate) iReferenceTp).toIKweInstance();
		} else {
			throw new PLMxModelerException ("PLMxKRepInstanceTemplate : ctr", "Input aggregating Template is not a Business Rule Template");			
		}
		
		IKweInstance kRepresentationTp = null;
		// The same rule applies to the representation end: it must be a
		// PLMxKRepresentationTemplate.
		if (iRepTp instanceof PLMxKRepresentationTemplate) {
			kRepresentationTp = ((PLMxKRepresentationTemplate) iRepTp).toIKweInstance();
		} else {
			throw new PLMxModelerException ("PLMxKRepInstanceTemplate : ctr", "Input instanciated Template is not a Business Rule Template");			
		}
		
		// Built last, so the aggregation check inside runs only after both ends passed their type
		// checks and the base template exists; if the check throws, construction ends and _kTp is
		// never set.
		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);

	}

	PLMxKRepInstanceTemplate (String type, IPLMTemplateContext iContext, PLMxReferenceEntity iReferenceEntity, PLMxRepresentationEntity iRepEntity) throws PLMxModelerException {
		// With no representation template available, the base is built from the entity's PLM
		// identifier instead.
		super ((Context) iContext.getExecuteRuleCtx(), type, iRepEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", type, iReferenceEntity.getPLMIdentifier(), iRepEntity.getPLMIdentifier());
		
		// Entities have no IKweInstance of their own, so each one is wrapped to give the rule
		// engine one.
		PLMxKEntityWrapper kReferenceTp = new PLMxKEntityWrapper (iContext, iReferenceEntity);
		PLMxKEntityWrapper kRepresentationTp = new PLMxKEntityWrapper (iContext, iRepEntity);
		
		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);

	}

	PLMxKRepInstanceTemplate (String type, IPLMTemplateContext iContext, PLMxReferenceTemplate iReferenceTp, PLMxRepresentationEntity iRepEntity) throws PLMxModelerException {
		super ((Context) iContext.getExecuteRuleCtx(), type, iRepEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", type, iReferenceTp.getPLMIdentifier(), iRepEntity.getPLMIdentifier());
		
		IKweInstance kReferenceTp = null;
		if (iReferenceTp instanceof PLMxKReferenceTemplate) {
			kReferenceTp = ((PLMxKReferenceTemplate) iReferenceTp).toIKweInstance();
		} else {
			throw new PLMxModelerException ("PLMxKRepInstanceTemplate : ctr", "Input aggregating Template is not a Business Rule Template");			
		}
		
		// In this mixed form the reference end is a checked K template and the representation end
		// is a wrapped entity; the constructor below is the mirror case.
		PLMxKEntityWrapper kRepresentationTp = new PLMxKEntityWrapper (iContext, iRepEntity);
		
		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);

	}

	PLMxKRepInstanceTemplate (String type, IPLMTemplateContext iContext, PLMxReferenceEntity iReferenceEntity, PLMxRepresentationTemplate iRepTp) throws PLMxModelerException {
		super ((Context) iContext.getExecuteRuleCtx(), type, iRepTp);		
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", type, iReferenceEntity.getPLMIdentifier(), iRepTp.getPLMIdentifier());
		
		IKweInstance kRepresentationTp = null;
		if (iRepTp instanceof PLMxKRepresentationTemplate) {
			kRepresentationTp = ((PLMxKRepresentationTemplate) iRepTp).toIKweInstance();
		} else {
			throw new PLMxModelerException ("PLMxKRepInstanceTemplate : ctr", "Input instanciated Template is not a Business Rule Template");			
		}
		
		PLMxKEntityWrapper kReferenceTp = new PLMxKEntityWrapper (iContext, iReferenceEntity);
		
		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);
	}

	PLMxKRepInstanceTemplate (IPLMDictionaryPublicRelationClassItf itf, IPLMTemplateContext iContext, PLMxReferenceEntity iReferenceEntity, PLMxRepresentationEntity iRepEntity) throws PLMxModelerException {
		// Here the type comes from the dictionary class itf rather than a name string, and the
		// template context also goes to the superclass.
		super (itf, iRepEntity.getPLMIdentifier(), iContext);		
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", itf.getName(), iReferenceEntity.getPLMIdentifier(), iRepEntity.getPLMIdentifier());

		PLMxKEntityWrapper kReferenceTp = new PLMxKEntityWrapper (iContext, iReferenceEntity);
		PLMxKEntityWrapper kRepresentationTp = new PLMxKEntityWrapper (iContext, iRepEntity);

		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);
	}

	PLMxKRepInstanceTemplate (IPLMDictionaryPublicRelationClassItf itf, IPLMTemplateContext iContext, PLMxReferenceEntity iReferenceEntity, PLMxRepresentationTemplate iRepTp) throws PLMxModelerException {
		super (itf, iRepTp, iContext);		
		_logger.debug("new PLMxKRepInstanceTemplate with type {} from {} to {}", itf.getName(), iReferenceEntity.getPLMIdentifier(), iRepTp.getPLMIdentifier());
		
		IKweInstance kRepresentationTp = null;
		if (iRepTp instanceof PLMxKRepresentationTemplate) {
			kRepresentationTp = ((PLMxKRepresentationTemplate) iRepTp).toIKweInstance();
		} else {
			throw new PLMxModelerException ("PLMxKRepInstanceTemplate : ctr", "Input instanciated Template is not a Business Rule Template");			
		}
		
		PLMxKEntityWrapper kReferenceTp = new PLMxKEntityWrapper (iContext, iReferenceEntity);

		_kTp = new PLMxKInnerRepInstanceTemplate (iContext, kReferenceTp, kRepresentationTp);
	}

	PLMxKRepInstanceTemplate (Context context, IPLMDictionaryPublicRelationClassItf itf, PLMxRepresentationTemplate iRepTp) throws PLMxModelerException {
		// Neither this constructor nor the next has a template context, so the inner object gets
		// no ends and no aggregation check runs.
		super (context, itf, iRepTp);
		_logger.debug("new PLMxKRepInstanceTemplate with type {} to {}", itf.getName(), iRepTp.getPLMIdentifier());
		_kTp = new PLMxKInnerRepInstanceTemplate ();
	}

	PLMxKRepInstanceTemplate (Context context, IPLMDictionaryPublicRelationClassItf itf, PLMxRepresentationEntity iRepEntity) throws PLMxModelerException {
		super (context, itf, iRepEntity.getPLMIdentifier());
		_logger.debug("new PLMxKRepInstanceTemplate with type {} to {}", itf.getName(), iRepEntity.getPLMIdentifier());
		_kTp = new PLMxKInnerRepInstanceTemplate ();
	}

	/**
	 * Explicitly converts the instance to an IKweInstance
	 * 
	 * @return the instance as an IKweInstance
	 * @see IKweInstance
	 */
	public IKweInstance toIKweInstance() {
		// Always the object created in the constructor; _kTp is never reassigned afterwards.
		return _kTp;
	}

	/**
	 * Inner class dedicated to IKweInstance intrication
	 */
	protected class PLMxKInnerRepInstanceTemplate extends PLMxKEntityTemplate implements IKweInstance {
		PLMxKInnerRepInstanceTemplate (IPLMTemplateContext iContext, IKweInstance iReferenceTp, IKweInstance iRepTp) throws PLMxModelerException {
			// The ends go to the superclass before the check runs. The cast requires the passed
			// context to be a PLMxKTemplateContext, otherwise a ClassCastException is raised.
			super (PLMxKRepInstanceTemplate.this, iContext, iReferenceTp, iRepTp);
			checkAggregationBusinessRules ((PLMxKTemplateContext)iContext, iReferenceTp, iRepTp);
		}

		PLMxKInnerRepInstanceTemplate () throws PLMxModelerException {
			super (PLMxKRepInstanceTemplate.this);
		}
		
        /**
         * Applies ValidationRule to check an instance aggregation
         * 
         * @param iReferenceTp a valid PLMx template associated to the reference instance
         * @param iRepTp a valid PLMx template associated to the instantiated instance
         * @exception PLMxModelerException if the aggregation is forbidden or a called API failed
         */
        private void checkAggregationBusinessRules (PLMxKTemplateContext iContext, IKweInstance iReferenceTp, IKweInstance iRepTp) throws PLMxModelerException {
            // With rules off, the check is skipped unless ForceAggregationBL forces it.
            // PLMxKTemplateContext starts with rules off, so without forcing the check runs only
            // if a caller has switched rules on.
            if (! iContext.appliesRules()) { // Business Rules disabled
                if (!_isForceAggregationBL) {                
                    _logger.debug ("checkAggregationBusinessRules - Aggregation BL disabled for this operation");
                    return;
                }
                else { // Business Rules forced by env variable
                    _logger.info ("checkAggregationBusinessRules - Aggregation BL force by env variable [ForceAggregationBL=1]");
                }
            }

            // Builds a rule context for this check from this instance's PLM identifier, plus the
            // user, role, project and organization held by the template context.
            IKweInstance validationContext = KweInterfacesServices.getBRServices ().generateContext (iContext.getExecuteRuleCtx(), PLMxKRepInstanceTemplate.this.getPLMIdentifier(), "PLMInstanceAggregationCheck", iContext.getUser(), iContext.getRole(), iContext.getProject(), iContext.getOrganization());
            // The representation end is passed as the ReferenceToInstantiate value, while the
            // reference end is the object the validation runs against.
            validationContext.setValue (iContext.getExecuteRuleCtx (), "ReferenceToInstantiate", KweInterfacesServices.getKweValueFactory().createValueFromInstance (iContext.getExecuteRuleCtx(), iRepTp));
            // The initial -1 is never tested, because the call below either assigns rc or throws.
            int rc = -1;          
            try {
                // Any Exception from the rule engine is logged and rethrown wrapped in
                // PLMxModelerException, so callers deal with a single exception type.
                rc = KweInterfacesServices.getBRServices ().executeValidationService (iContext.getExecuteRuleCtx(), "PLMInstanceAggregationCheck", iReferenceTp, validationContext);                
            } catch (Exception e) {
                e.printStackTrace();
                _logger.catching(e);
                throw new PLMxModelerException (e, "PLMxKRepInstanceTemplate : checkAggregationBusinessRules", "Unexpected Exception caught");
            }
            
            _logger.debug("RC={}", rc);
            // Only return codes 0, 1 and -2 accept the aggregation. Any other value, for example 2
            // or -1, throws with the code shown in brackets in the message.
            if (rc == 0 || rc == 1 || rc == -2) {
                // OK
                return;
            } else {
                throw new PLMxModelerException ("PLMxKRepInstanceTemplate : checkAggregationBusinessRules", "Instance Aggregation forbidden [" + rc + "]");
            }
        }

	}


	//
	// IKweInstanceMixin API
	//

	@Override
	public IKweInstance getKweInstance() {
	  _logger.debug("PLMxKRepInstanceTemplate.getKweInstance for IKweInstanceMixin interface");
		// Delegates so that both access paths return the same inner object.
		return toIKweInstance ();
	}


}
