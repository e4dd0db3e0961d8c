/*
 * Lets the knowledge engine treat a representation template as an IKweInstance. Each constructor
 * builds the base template through the superclass and then creates an inner
 * PLMxKInnerRepresentationTemplate bound to this outer object. toIKweInstance and getKweInstance
 * both return that one inner object, which PLMxKRepInstanceTemplate requires when a representation
 * end arrives as a template. Constructors that take an IPLMTemplateContext pass it on, while the
 * bare Context one builds the inner object without it.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceMixin;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>
 * Extension of PLMxRepresentationTemplate based on KnowledgeModeler
 * </p>
 */
public class PLMxKRepresentationTemplate extends PLMxRepresentationTemplate implements IKweInstanceMixin {

	/**
	 * Inner class for IKweInstance intrication
	 */
	private PLMxKInnerRepresentationTemplate _kTp;

	/**
	 * The logger name is shared with the other K template classes, so their output lands in one
	 * category.
	 */
	private static final XLogger _logger = XLoggerFactory.getXLogger ("PLMxKTemplate");

	PLMxKRepresentationTemplate (String type, IPLMTemplateContext iContext) throws PLMxModelerException {
		// The execute-rule context must be a Context object, or this cast fails before the
		// superclass runs.
		super ((Context) iContext.getExecuteRuleCtx(), type);		
		_logger.debug("new PLMxKRepresentationTemplate with type {}", type);
		_kTp = new PLMxKInnerRepresentationTemplate (iContext);
	}

	PLMxKRepresentationTemplate (IPLMDictionaryPublicClassItf itf, IPLMTemplateContext iContext) throws PLMxModelerException {
		super (itf, iContext);		
		_logger.debug("new PLMxKRepresentationTemplate with type {}", itf.getName());
		_kTp = new PLMxKInnerRepresentationTemplate (iContext);
	}

	PLMxKRepresentationTemplate (Context context, IPLMDictionaryPublicClassItf itf) throws PLMxModelerException {
		super (context, itf);		
		_logger.debug("new PLMxKRepresentationTemplate with type {}", itf.getName());
		_kTp = new PLMxKInnerRepresentationTemplate ();
	}

	/**
	 * Explicitly converts the instance to an IKweInstance
	 * 
	 * @return the instance as an IKweInstance
	 * @see IKweInstance
	 */
	public IKweInstance toIKweInstance() {
		// Always the object created in the constructor, since _kTp is never reassigned.
		return _kTp;
	}

	/**
	 * Inner class dedicated to IKweInstance intrication
	 */
	protected class PLMxKInnerRepresentationTemplate extends PLMxKEntityTemplate implements IKweInstance {
		PLMxKInnerRepresentationTemplate (IPLMTemplateContext iContext) throws PLMxModelerException {
			// PLMxKRepresentationTemplate.this binds the inner object to this enclosing template.
			super (PLMxKRepresentationTemplate.this, iContext);
		}

		PLMxKInnerRepresentationTemplate () throws PLMxModelerException {
			super (PLMxKRepresentationTemplate.this);
		}
	}

	//
	// IKweInstanceMixin API
	//

	@Override
	public IKweInstance getKweInstance() {
	  _logger.debug("PLMxKRepresentationTemplate.getKweInstance for IKweInstanceMixin interface");
	  return toIKweInstance ();
	}
}
