/*
 * Entity template for representations. It adds data streams, extended data streams and semantic
 * relations, returns the relations as an array, and sets whether it may be instantiated only once,
 * with the same add methods as PLMxRepresentationEntity.
 */
package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

public interface IPLMRepresentationTemplate extends IPLMEntityTemplate
{
	void addDataStream(IPLMStreamData stream);
	void addDataStreamEx(IPLMStreamDataEx stream);

	void addRelation(PLMxSemanticRelation semRel);

	PLMxSemanticRelation[] getRelations();
	boolean setIsOnceInstantiable(boolean isOnceInstantiable);
}
