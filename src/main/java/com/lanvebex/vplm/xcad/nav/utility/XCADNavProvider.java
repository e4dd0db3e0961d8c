package com.lanvebex.vplm.xcad.nav.utility;

import com.lanvebex.vplm.mapping.nav.interfaces.IVPLMMappingQuery;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADDependencyLinkNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericInstExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRefExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRepExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADPLMParameterSetExtensionNav;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADTemplateNav;

/**
 * factory class to instantiate the objects for XCAD Navigation
 *
 */

public class XCADNavProvider {
	/**
	 * fully qualified class name for the dependency nav implementation
	 */
	private static final String XCAD_DEPENDENCY_LINK_NAV_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADDependencyLinkNav";
	/**
	 * fully qualified class name for the generic representation extension nav
	 */
	private static final String XCAD_GENERIC_REP_EXTENSION_NAV_CLASS_NAME_IMPL_V1 =  "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADGenericRepExtensionNav";
	/**
	 * fully qualified class name for the generic reference extension nav
	 */
	private static final String XCAD_GENERIC_REF_EXTENSION_NAV_CLASS_NAME_IMPL_V1 =  "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADGenericRefExtensionNav";
	/**
	 * fully qualifed class name for the plm parameter set extension
	 */
	private static final String XCAD_PLM_PARAMETER_SET_EXTENSION_NAV_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADPLMParameterSetExtNav";
	/**
	 * Fully qualified class name for generic instance extension
	 */
	private static final String XCAD_GENERIC_INST_EXTENSION_NAV_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADGenericInstExtensionNav";
	/**
	 * Fully qualified class name for template nav
	 */
	private static final String XCAD_TEMPLATE_NAV_CLASS_NAME_IMPL_V1 =  "com.lanvebex.vplm.xcad.nav.impl.v1.VPLMXCADTemplateNav";
	
	/**
	 * Fully qualified mapping nav class name
	 */
	private static final String MAPPING_QUERY_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.mapping.nav.impl.VPLMMappingQuery";
	
	/**
	 * Get an instance of IVPLMXCADDependencyLinkNav
	 * @param version : api version to be used
	 * @return Instance of IVPLMXCADDependencyLinkNav
	 * @throws Exception 
	 */
	public static IVPLMXCADDependencyLinkNav getXCADDependencyLinkNav(String version) throws Exception{
		// Loading by name means this class never references the implementation types at compile
		// time. Each call returns a new instance, and nothing is cached.
		Class<?> cls = null;
		// The comparison is null-safe. Any other version, including null, is refused.
		if("v1".equals(version)){
			cls = Class.forName(XCAD_DEPENDENCY_LINK_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		// The implementation needs a public no-argument constructor. A class that is not on the
		// classpath gives ClassNotFoundException, and one that does not implement the interface
		// gives ClassCastException.
		return (IVPLMXCADDependencyLinkNav) cls.newInstance();

	}

	
	/**Get an instance of IVPLMXCADGenericRepExtension
	 * @param version : api version to be used
	 * @return Instance of IVPLMXCADGenericRepExtension
	 * @throws Exception 
	 */
	public static IVPLMXCADGenericRepExtensionNav getXCADGenericRepExtensionNav(String version) throws Exception{
		// Same rule as getXCADDependencyLinkNav: only "v1" maps to a class.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(XCAD_GENERIC_REP_EXTENSION_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMXCADGenericRepExtensionNav) cls.newInstance();
	}
	
	
	/**
	 * Get an instance of IVPLMXCADGenericRefExtension
	 * @param version
	 * @return Instance of IVPLMXCADGenericRefExtension
	 * @throws Exception 
	 */
	public static IVPLMXCADGenericRefExtensionNav getXCADGenericRefExtensionNav(String version) throws Exception{
		// Same rule: only "v1" maps to a class.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(XCAD_GENERIC_REF_EXTENSION_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMXCADGenericRefExtensionNav) cls.newInstance();
	}
	
	
	/**
	 * Get an instance of IVPLMXCADPLMParameterSetExtensionNav
	 * @param version
	 * @return Instance of IVPLMXCADPLMParameterSetExtensionNav
	 * @throws Exception 
	 */
	public static IVPLMXCADPLMParameterSetExtensionNav getXCADExposedPLMParameterSetNav(String version) throws Exception{
		// Same rule: only "v1" maps to a class, here the ParameterSetExt implementation.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(XCAD_PLM_PARAMETER_SET_EXTENSION_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMXCADPLMParameterSetExtensionNav) cls.newInstance();
	}
	
	/**
	 * Get an instance of IVPLMXCADGenericInstExtensionNav
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public static IVPLMXCADGenericInstExtensionNav getXCADGenericInstExtensionNav(String version) throws Exception{
		// Same rule: only "v1" maps to a class.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(XCAD_GENERIC_INST_EXTENSION_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMXCADGenericInstExtensionNav) cls.newInstance();
	}
	
	/**
	 * Get an instance of IVPLMXCADTemplateNav
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public static IVPLMXCADTemplateNav getXCADTemplateNav(String version) throws Exception{
		// Same rule: only "v1" maps to a class.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(XCAD_TEMPLATE_NAV_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMXCADTemplateNav) cls.newInstance();
	}
	
	/**
	 * Get an instance of mapping query nav
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public static IVPLMMappingQuery getMappingQuery(String version) throws Exception{
		// The mapping query implementation lives outside the xcad package but follows the same
		// "v1"-only rule.
		Class<?> cls = null;
		if("v1".equals(version)){
			cls = Class.forName(MAPPING_QUERY_CLASS_NAME_IMPL_V1);
		}else{
			throw new IllegalArgumentException("Unsupported version: " + version);
		}
		return (IVPLMMappingQuery) cls.newInstance();
	}
	
}
