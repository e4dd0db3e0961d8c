package com.lanvebex.vplm.xcad.authoring.utility;

import com.lanvebex.vplm.mapping.authoring.interfaces.IVPLMMappingAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADDependencyLinkAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADEPlanProjectAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADElectricalProjectAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADExposedPLMParameterSetAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericInstExtensionAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericRefExtensionAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericRepExtensionAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADNonPSRepresentationAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADSymbolAuthoring;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADTemplateAuthoring;

/**
 * Class for managing XCAD authoring interfaces providers.
 */
public class XCADAuthoringProvider {
	/**
	 * Implementations are named only as strings and loaded by reflection, so this class compiles
	 * without them. A renamed or moved implementation class shows up only at run time as
	 * ClassNotFoundException.
	 */
	private static final String XCAD_DEPENDENCY_LINK_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADDependencyLinkAuthoring";
	private static final String XCAD_NON_PS_REPRESENTATION_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADNonPSRepresentationAuthoring";
	private static final String XCAD_EPLAN_PROJECT_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADEPlanProjectAuthoring";
	private static final String XCAD_TEMPLATE_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADTemplateAuthoring";
	private static final String XCAD_ELECTRICAL_PROJECT_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADElectricalProjectAuthoring";
	private static final String XCAD_SYMBOL_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADSymbolAuthoring";
	private static final String XCAD_EXPOSEDPLMPARAMETERSET_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADExposedPLMParameterSetAuthoring";
	private static final String XCAD_GENERICREPEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1= "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADGenericRepExtensionAuthoring";
	private static final String XCAD_GENERICREFEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1= "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADGenericRefExtensionAuthoring";	
    private static final String XCAD_GENERICINSTEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1= "com.lanvebex.vplm.xcad.authoring.impl.v1.VPLMXCADGenericInstExtensionAuthoring";
    	
	public static final String PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION = "PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION";
    /**
     * Read once when the class is initialised. It is true whenever the variable is present in the
     * process environment, whatever its value, and it stays fixed for the life of the JVM.
     */
    final public static boolean ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1 =  System.getenv("ACTIVATE_IMPROVE_SYNCHRO_STATUS_XCAD_DATA_STEP1") != null; 

	
   /**
    * Returns a concerete implementation (version) of an interface for managing XCADDependencyLink
    * @param version The version of the interface that must be returned
    * @return a valid implementation version for the version in parameter
    * @throws Exception
    */
	public static IVPLMXCADDependencyLinkAuthoring getXCADDependencyLinkAuthoring(String version) throws Exception
	{
		// Only the exact, case-sensitive string "v1" matches, and a null version simply fails the
		// equals test. Any other value is refused.
		Class c = null;
		if("v1".equals(version))
			c = Class.forName(XCAD_DEPENDENCY_LINK_AUTHORING_CLASS_NAME_IMPL_V1);
		else
			throw new IllegalArgumentException("Unsupported version: " + version);
			
		// Each call builds a new instance through the public no-argument constructor. The cast
		// throws ClassCastException if the loaded class does not implement the interface.
		return (IVPLMXCADDependencyLinkAuthoring)c.newInstance();
	}
	
	   /**
	    * Returns a concerete implementation (version) of an interface for managing XCADNonPSRepresentation
	    * @param version The version of the interface that must be returned
	    * @return a valid implementation version for the version in parameter
	    * @throws Exception
	    */
	   public static IVPLMXCADNonPSRepresentationAuthoring getXCADNonPSRepresentationAuthoring(String version) throws Exception
	   {
		   // Same version rule as the dependency link getter: anything but "v1" is refused.
		   Class c = null;
		   if("v1".equals(version))
			   c = Class.forName(XCAD_NON_PS_REPRESENTATION_AUTHORING_CLASS_NAME_IMPL_V1);
		   else
			   throw new IllegalArgumentException("Unsupported version: " + version);
			
		   return (IVPLMXCADNonPSRepresentationAuthoring)c.newInstance();
	   }

	   /**
	    * Returns a concerete implementation (version) of an interface for managing XCADEPlanProject
	    * @param version The version of the interface that must be returned
	    * @return a valid implementation version for the version in parameter
	    * @throws Exception
	    */
	   public static IVPLMXCADEPlanProjectAuthoring getXCADEPlanProjectAuthoring(String version) throws Exception
	   {
		   // Same version rule as the dependency link getter: anything but "v1" is refused.
		   Class c = null;
		   if("v1".equals(version))
			   c = Class.forName(XCAD_EPLAN_PROJECT_AUTHORING_CLASS_NAME_IMPL_V1);
		   else
			   throw new IllegalArgumentException("Unsupported version: " + version);
			
		   return (IVPLMXCADEPlanProjectAuthoring)c.newInstance();
	   }
	   
	   /**
	    * Returns a concerete implementation (version) of an interface for managing XCADTemplate
	    * @param version The version of the interface that must be returned
	    * @return a valid implementation version for the version in parameter
	    * @throws Exception
	    */
	   public static IVPLMXCADTemplateAuthoring getXCADTemplateAuthoring(String version) throws Exception 
	   {
	       // Same version rule as the dependency link getter: anything but "v1" is refused.
	       Class c = null;
	        if("v1".equals(version))
	            c = Class.forName(XCAD_TEMPLATE_AUTHORING_CLASS_NAME_IMPL_V1);
	        else
	            throw new IllegalArgumentException("Unsupported version: " + version);
            
	        return (IVPLMXCADTemplateAuthoring)c.newInstance();
	   }

       /**
        * Returns a concerete implementation (version) of an interface for managing XCADElectricalProject
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADElectricalProjectAuthoring getXCADElectricalProjectAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_ELECTRICAL_PROJECT_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADElectricalProjectAuthoring)c.newInstance();
       }

       /**
        * Returns a concerete implementation (version) of an interface for managing XCADSymbol
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADSymbolAuthoring getXCADSymbolAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_SYMBOL_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADSymbolAuthoring)c.newInstance();
       }
       
       /**
        * Returns a concerete implementation (version) of an interface for managing XCADExposedPLMParameterSet
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADExposedPLMParameterSetAuthoring getXCADExposedPLMParameterSetAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_EXPOSEDPLMPARAMETERSET_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADExposedPLMParameterSetAuthoring)c.newInstance();
       }
       
       /**
        * Returns a concerete implementation (version) of an interface for managing GenericRepExtensions
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADGenericRepExtensionAuthoring getXCADGenericRepExtensionAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_GENERICREPEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADGenericRepExtensionAuthoring)c.newInstance();
       }
       
       /**
        * Returns a concerete implementation (version) of an interface for managing GenericRefExtensions
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADGenericRefExtensionAuthoring getXCADGenericRefExtensionAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_GENERICREFEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADGenericRefExtensionAuthoring)c.newInstance();
       }
       /**
        * Returns a concerete implementation (version) of an interface for managing GenericInstExtensions
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMXCADGenericInstExtensionAuthoring getXCADGenericInstExtensionAuthoring(String version) throws Exception 
       {
           // Same version rule as the dependency link getter: anything but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(XCAD_GENERICINSTEXTENSION_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMXCADGenericInstExtensionAuthoring)c.newInstance();
       }
       
       /**
        * This class lives in the mapping package rather than the xcad impl.v1 package. Its name
        * has no version segment, even though getMappingAuthoring accepts only "v1".
        */
       static private final String MAPPING_AUTHORING_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.mapping.authoring.impl.VPLMMappingAuthoring";
       /**
        * Returns a concerete implementation (version) of an interface for managing ProxyMapping in ODT
        * @param version The version of the interface that must be returned
        * @return a valid implementation version for the version in parameter
        * @throws Exception
        */
       public static IVPLMMappingAuthoring getMappingAuthoring(String version) throws Exception 
       {
           // As with the other getters, any version but "v1" is refused.
           Class c = null;
            if("v1".equals(version))
                c = Class.forName(MAPPING_AUTHORING_CLASS_NAME_IMPL_V1);
            else
                throw new IllegalArgumentException("Unsupported version: " + version);
            
            return (IVPLMMappingAuthoring)c.newInstance();
       }


   
	
}
