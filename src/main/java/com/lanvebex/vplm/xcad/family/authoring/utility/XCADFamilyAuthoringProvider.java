package com.lanvebex.vplm.xcad.family.authoring.utility;

import com.lanvebex.vplm.xcad.family.authoring.interfaces.IVPLMXCADFamilyModelRepAuthoring;

/**
 * Its PARAM key holds "PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION", the key
 * createFamiliesFromProxies documents. The EC provider's constant of the same name holds a
 * different string, so the two are not interchangeable.
 */
public class XCADFamilyAuthoringProvider {

	/**
	 * Name of the JAVA classes
	 **/
	private static final String XCAD_FAMILY_REPRESENTATION_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.family.authoring.impl.v1.VPLMXCADFamilyModelRepAuthoring";

	/**
	 * Key in params to store and retrieve attributes allowed for synchronization
	 * computation
	 */
	public static final String PARAM_ATTRIBUTES_PER_TYPE_FOR_SYNCHRO_COMPUTATION = "PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION";

	/**
	 * Environment variable to activate improved synchronization status of xcad data
	 */
	public static final boolean ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1 = (System
			.getenv("ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1") != null);

	/**
	 * 
	 * @param version
	 * @return an instance of the IVPLMXCADFamilyModelRepAuthoring
	 * @throws Exception
	 */
	public static IVPLMXCADFamilyModelRepAuthoring getXCADFamilyRepresentationAuthoring(String version)
			throws Exception {
		Class<IVPLMXCADFamilyModelRepAuthoring> implClass = null;
		if ("v1".equals(version)) {
			implClass = (Class<IVPLMXCADFamilyModelRepAuthoring>) Class
					.forName(XCAD_FAMILY_REPRESENTATION_AUTHORING_CLASS_NAME_IMPL_V1);
		} else {
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return implClass.newInstance();
	}

}
