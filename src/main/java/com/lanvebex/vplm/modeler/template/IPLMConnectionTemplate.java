/*
 * Entity template for connections, which can also add semantic relations.
 */
package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

public interface IPLMConnectionTemplate extends IPLMEntityTemplate
{
	void addRelation(PLMxSemanticRelation semRel);
}
