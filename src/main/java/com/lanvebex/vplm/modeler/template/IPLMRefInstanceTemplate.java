/*
 * Reference-instance subtype of the entity template that adds no methods.
 */
package com.lanvebex.vplm.modeler.template;

public interface IPLMRefInstanceTemplate extends IPLMEntityTemplate
{
}
