package com.lanvebex.vplm.FLAuth.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMModelerBaseTemplateFactory;

import java.util.Hashtable;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Template creation standalone without a SAE auth access
 */
public class SAETemplateFactory {
	
	/**
	 * Create a Template factory for a SAE template authoring (without SAE authoring access needed)
	 * 
	 * @param access
	 * @param owner
	 * @param appliesRules whether the template context applies rules
	 */
	public SAETemplateFactory(ISAENavAccess access, IPLMCoreAbstractModeler owner, boolean appliesRules) throws PLMxModelerException {
		// The factory must exist before the context is requested from it. The context is
		// configured once and shared by every template this instance creates.
		this._factory = SAEAuthProvider.getTemplateFactory();
		this._dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		this._context = this._factory.getTemplateContext(owner);
		this._context.setAppliesRules(appliesRules);
		this._access = access;
	}
	
	/**
	 * Create a new Reference Template for a SAE type
	 * 
	 * @param plmType : plmtype from SAE
	 * @param attributes : attributes to set 
	 */
	public IPLMReferenceTemplate createReferenceTemplate(String plmType, Hashtable<String, Object> attributes) throws PLMxModelerException {
		IPLMReferenceTemplate result = null;
		String simpleType = SAETypeServices.getSimpleType(plmType);
		IPLMDictionaryPublicClassItf classObject = null;
		try {
			classObject = _dictionary.getClass(_access.getSession().getContext(), simpleType);
		} catch (MatrixException e) {
			// A failed class lookup is rethrown with the dictionary's simple class name and the
			// original message.
			throw new PLMxModelerException(_dictionary.getClass().getSimpleName(), e.getMessage());
		}
		
		// A null table is replaced by an empty one. A given table is passed on as it is.
		if(null == attributes) {
			attributes = new Hashtable<String, Object>();
		}
		
		// A type unknown to the dictionary gives null instead of an exception.
		if(null != classObject) {
			result = _factory.createVPLMReferenceTemplateFromType(classObject, _context, attributes);
		}
		
		return result;
	}
	
	/**
	 * Create a Instance Template
	 * 
	 * @param plmType : the typing to use
	 * 
	 * @param parent SELECTED parent (space or object)
	 * @param logicalParent owner of this instantiation (real logical parent without expo)
	 * @param attributes
	 */
	public IPLMRefInstanceTemplate createInstanceTemplate(String plmType, PLMxReferenceEntity parent, PLMxReferenceEntity logicalParent, Hashtable<String, Object> attributes) throws PLMxModelerException {
		IPLMRefInstanceTemplate result = null;
		Context ctx = _access.getSession().getContext();
		// With an explicit type, its M1 relation is looked up directly. With a null type, the
		// relation is derived from the types of both parents, so both must then be non-null.
		String simpleLinkType = (null != plmType) ? SAETypeServices.convertToM1Relation(plmType) : null;
		IPLMDictionaryPublicRelationClassItf relClass = null;
		
		if(null == attributes) {
			attributes = new Hashtable<String, Object>();
		}
		
		// Naming runs before the relation lookup. It writes into the caller's table when one was
		// given, even if no template is created afterwards.
		SAEAuthoringServices.computeInstanceName(_access, logicalParent, attributes);
		try {
			if(null != simpleLinkType) {
				relClass = _dictionary.getRelationClass(ctx, simpleLinkType);
			} else {
				relClass = SAEAuthoringServices.retrieveTypeToInstantiate(ctx, logicalParent.getPLMType(), parent.getPLMType());
			}
		} catch (Exception e) {
			throw new PLMxModelerException(_dictionary.getClass().getSimpleName(), e.getMessage());
		}
		
		// No relation class means no template, and null is returned.
		if(null != relClass) {
			result = _factory.createVPLMRefInstanceTemplateFromType(relClass, parent, logicalParent, _context, attributes);
		}
		
		return result;
	}
	

	private IVPLMModelerBaseTemplateFactory _factory = null;
	private IPLMDictionaryPublicItf _dictionary = null;
	private IPLMTemplateContext _context = null;
	private ISAENavAccess _access = null;
}
