/*
 * Declares a modeler's package name and name, and its public and modeler attribute lists, each
 * looked up by a key and an integer type.
 */
package com.lanvebex.vplm.modeler.interfaces;

import java.util.List;

public interface IPLMCoreAbstractModeler
{
	String getModelerPackageName();

	String getModelerName();

	List getPublicAttributes(String key, int type);

	List getModelerAttributes(String key, int type);
}
