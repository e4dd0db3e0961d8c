/*
 * Entity template that also sets terminality, and a major order with a multiplicity.
 */
package com.lanvebex.vplm.modeler.template;

public interface IPLMReferenceTemplate extends IPLMEntityTemplate
{
	boolean setTerminality(boolean isTerminal);
	boolean setMajorOrder(int majorOrder, String multiplicity);
}
