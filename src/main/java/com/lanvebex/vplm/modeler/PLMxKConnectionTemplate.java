/*
 * A connection template that carries a knowledge-instance view of itself in an inner
 * PLMxKEntityTemplate, so rule code can read and set its attributes. Each constructor builds the
 * base template through the superclass and then creates that inner object. Four constructors give
 * it an aggregating instance, taken either from a PLMxKReferenceTemplate's toIKweInstance or by
 * wrapping a reference entity in a PLMxKEntityWrapper. The Context-only constructor uses the inner
 * no-argument form, which runs no business logic. toIKweInstance and getKweInstance both return
 * the same inner object.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceMixin;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxKConnectionTemplate extends PLMxConnectionTemplate implements IKweInstanceMixin
{
	
	/**
	 * Set by every constructor. As a non-static inner class instance, it is bound to this outer
	 * template.
	 */
	private PLMxKInnerConnectionTemplate _kTp; 
	private final static XLogger _logger = XLoggerFactory.getXLogger("PLMxKTemplate"); 
	
	PLMxKConnectionTemplate(String type,
			 				IPLMTemplateContext ctx, 
			 				PLMxReferenceTemplate 	 refAggregatingInstanceBlTp) throws PLMxModelerException {
		
		// The rule context of the template context is cast to Context; a different object type
		// fails here with a ClassCastException.
		super((Context) ctx.getExecuteRuleCtx(), type);
		
		_logger.debug("new PLMxKConnectionTemplate with type {}", type);
	    // instanceof is false for null, so a null aggregating template is rejected with the same
	    // message.
	    if(!(refAggregatingInstanceBlTp instanceof PLMxKReferenceTemplate)) 
	    {
	    	throw new PLMxModelerException("PLMxKPortTemplate : ctr","Input aggregating Template is not a Business Rule Template");
	    }
	    
	    IKweInstance aggregatingInstance = ((PLMxKReferenceTemplate)refAggregatingInstanceBlTp).toIKweInstance();
	    
	    this._kTp = new PLMxKInnerConnectionTemplate(ctx, aggregatingInstance);
	}
	
    PLMxKConnectionTemplate(IPLMDictionaryPublicClassItf dictClass,
    		                IPLMTemplateContext context,
    		                PLMxReferenceEntity aggregatingInstanceBl) throws PLMxModelerException
    {
    	super(dictClass, context);
    	_logger.debug("new PLMxKConnectionTemplate with type {}", dictClass.getName());
		// Unlike the template overloads, a reference entity is not type-checked; it is wrapped in
		// a PLMxKEntityWrapper on the template context.
		PLMxKEntityWrapper proxy = new PLMxKEntityWrapper(context, aggregatingInstanceBl);
		this._kTp = new PLMxKInnerConnectionTemplate(context, proxy);
    }
    
    PLMxKConnectionTemplate(IPLMDictionaryPublicClassItf dictClass, 
    		                IPLMTemplateContext context, 
    		                PLMxReferenceTemplate    refAggregatingInstanceBlTp) throws PLMxModelerException
    {
    	super(dictClass, context);
    	_logger.debug("new PLMxKConnectionTemplate with type {}", dictClass.getName());
        if(!(refAggregatingInstanceBlTp instanceof PLMxKReferenceTemplate)) 
	    {
			throw new PLMxModelerException("PLMxKPortTemplate : ctr","Input aggregating Template is not a Business Rule Template");
		}

		IKweInstance aggregatingInstance = ((PLMxKReferenceTemplate)refAggregatingInstanceBlTp).toIKweInstance();
    	
    	this._kTp = new PLMxKInnerConnectionTemplate(context, aggregatingInstance);
    	
    }
    
    PLMxKConnectionTemplate(String type,
    		                IPLMTemplateContext ctx,
    		                PLMxReferenceEntity aggregatingInstanceBl) throws PLMxModelerException
    {
		super((Context) ctx.getExecuteRuleCtx(), type);
       _logger.debug("new PLMxKConnectionTemplate with type {}", type);
       PLMxKEntityWrapper proxy = new PLMxKEntityWrapper(ctx, aggregatingInstanceBl);
	   this._kTp = new PLMxKInnerConnectionTemplate(ctx, proxy);
    }

    PLMxKConnectionTemplate(Context ctx, IPLMDictionaryPublicClassItf dictClass) throws PLMxModelerException {
        super(dictClass, ctx);
        _logger.debug("new PLMxKConnectionTemplate with type {}", dictClass.getName());
        // The inner no-argument constructor uses the one-argument PLMxKEntityTemplate constructor.
        // That constructor only loads the dictionary entity and never runs the initialization
        // business logic.
        this._kTp = new PLMxKInnerConnectionTemplate();
    }
    
    public IKweInstance toIKweInstance(){return this._kTp;}
    
    protected class PLMxKInnerConnectionTemplate extends PLMxKEntityTemplate implements IKweInstance
    {
    	PLMxKInnerConnectionTemplate(IPLMTemplateContext context,
    					             IKweInstance aggregatingInstance) throws PLMxModelerException {
    		// Passing the outer instance makes the knowledge view read and write this connection
    		// template's attributes; the representative reference is left null.
    		super(PLMxKConnectionTemplate.this, context, aggregatingInstance);
    	}

        PLMxKInnerConnectionTemplate() throws PLMxModelerException {
            super(PLMxKConnectionTemplate.this);
        }
    }

	/**
	 * The IKweInstanceMixin entry point returns the same inner object as toIKweInstance.
	 */
	public IKweInstance getKweInstance() {	
		_logger.debug("PLMxKConnectionTemplate.getKweInstance for IKweInstanceMixin interface");
		return this.toIKweInstance();
	}
}
