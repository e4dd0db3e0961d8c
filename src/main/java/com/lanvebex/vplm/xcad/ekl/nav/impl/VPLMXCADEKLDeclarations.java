/*
 * Declares one EKL function, GetXCADPointed, for the library to build.
 */
package com.lanvebex.vplm.xcad.ekl.nav.impl;

public class VPLMXCADEKLDeclarations {

	/**
	 * Each row gives the implementing class name, EKL name, parameter rows (name, direction, type)
	 * and result type.
	 */
	public static Object[][] EKL_FUNCTIONS = new Object[][] {

			{
					VPLMXCADEKLImplementations.getXCADDependencyLinkPointedObjects.class.getName(),
					/*EKLSignature:*/ "GetXCADPointed",
					/*ActualParams*/ new Object[][] { { "iPointingObject", "In", "PLMEntity" } },
					/*ResultType*/    "List"

			}

	};
}
