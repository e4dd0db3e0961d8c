/*
 * Entity template for ports, which set one semantic relation.
 */
package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

public interface IPLMPortTemplate extends IPLMEntityTemplate
{
	void setRelation(PLMxSemanticRelation semRel);
}
