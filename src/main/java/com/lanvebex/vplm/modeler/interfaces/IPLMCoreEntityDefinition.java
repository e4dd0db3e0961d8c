/*
 * Declares lookup of public attribute lists by a key and an integer type.
 */
package com.lanvebex.vplm.modeler.interfaces;

import java.util.List;

public interface IPLMCoreEntityDefinition
{
	List getPublicAttributes(String key, int type);

}
