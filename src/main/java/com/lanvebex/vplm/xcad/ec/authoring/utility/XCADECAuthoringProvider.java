package com.lanvebex.vplm.xcad.ec.authoring.utility;

import com.lanvebex.vplm.xcad.ec.authoring.interfaces.IVPLMXCADECAuthoring;

/**
 * Loads the implementation by class name at run time. The flag below is fixed at class load and is
 * on whenever the variable is set, even to an empty value.
 */
public class XCADECAuthoringProvider {

	/**
	 * Name of the JAVA classes
	 **/
	private static final String XCAD_EC_AUTHORING_CLASS_NAME_IMPL_V2 = "com.lanvebex.vplm.xcad.ec.authoring.impl.v2.VPLMXCADECAuthoring";

	/**
	 * Key in params to store and retrieve attributes allowed for synchronization
	 * computation
	 */
	public static final String PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION = "PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION";

	/**
	 * Environment variable to activate improved synchronization status of xcad data
	 */
	public static final boolean ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1 = (System
			.getenv("ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1") != null);

	/**
	 * Returns the default (v2) implementation
	 * 
	 * @throws Exception
	 */
	public static IVPLMXCADECAuthoring getXCADECAuthoring() throws Exception {
		return getXCADECAuthoring("v2");
	}

	/**
	 * 
	 * @param version
	 * @return an instance of the IVPLMXCADECAuthoring
	 */
	public static IVPLMXCADECAuthoring getXCADECAuthoring(String version) throws Exception {
		Class<IVPLMXCADECAuthoring> vplmXCADECAuthoringClass = null;
		if ("v2".equals(version)) {
			vplmXCADECAuthoringClass = (Class<IVPLMXCADECAuthoring>) Class
					.forName(XCAD_EC_AUTHORING_CLASS_NAME_IMPL_V2);
		} else {
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		// Each call builds a new instance.
		return vplmXCADECAuthoringClass.newInstance();
	}
}
