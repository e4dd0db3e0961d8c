/*
 * Represents a connection template: every constructor passes the fixed kind 5 to
 * PLMxEntityTemplate. It also keeps an in-memory list of semantic relations that callers add and
 * later read back as an array.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class PLMxConnectionTemplate extends PLMxEntityTemplate implements IPLMConnectionTemplate {

	/**
	 * Relations in insertion order, with no nulls, since addRelation skips them; duplicates are
	 * kept.
	 */
	private List	_relations	= new ArrayList(4);

	PLMxConnectionTemplate(Context context, String id) throws PLMxModelerException
	{
		super(context, id, 5);
	}

	PLMxConnectionTemplate(IPLMDictionaryPublicClassItf iTemplateElement, IPLMTemplateContext iContext) throws PLMxModelerException
	{
		super(iTemplateElement, 5, iContext);
	}

	PLMxConnectionTemplate(IPLMDictionaryPublicClassItf iTemplateElement, Context context) throws PLMxModelerException
	{
		super(context, iTemplateElement, 5);
	}

	/**
	 * add a relation to this template.
	 * @param relation
	 * @see com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation
	 */
	public void addRelation(PLMxSemanticRelation relation)
	{
		if (relation != null)
			_relations.add(relation);
	}

	/**
	 * @return an array of the relations added to this template.
	 * @see com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation
	 */
	public PLMxSemanticRelation[] getRelations()
	{
		// A fresh array on each call, so callers changing it do not alter the template's list; it
		// is empty if nothing was added.
		PLMxSemanticRelation[] relations = new PLMxSemanticRelation[_relations.size()];
		relations = (PLMxSemanticRelation[]) _relations.toArray(relations);
		return relations;
	}

}
