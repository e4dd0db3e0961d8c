/*
 * Exposes eleven fixed attribute objects as constants and lets callers look one up by its stored
 * name string. Each constant is an instance of a small private subclass of PLMxAttribute whose
 * only override is the name it returns. The static block indexes every constant by that name into
 * a read-only map, and getAttrByName consults that map.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *This class PLMxConfigIPProtection is use for handle IPProtection on attribute in configuration management. 
 *
 */
public final class PLMxConfigIPProtection {
	
	/**
	 * These constants must stay declared above the static block, because static initializers run
	 * in text order. If the block moved above them, it would cast a still-null field and call
	 * getName on it, which fails class initialization.
	 */
	public final static IPLMAttribute V_EffectivityCompiledForm = new PLMxV_EffectivityCompiledForm();
	public final static IPLMAttribute V_EffectivityKind         = new PLMxV_EffectivityKind();
	public final static IPLMAttribute V_hasConfigEffectivity    = new PLMxV_hasConfigEffectivity();
	public final static IPLMAttribute V_hasConfigContext        = new PLMxV_hasConfigContext();
	public final static IPLMAttribute V_hasConfigStaticMapping  = new PLMxV_hasConfigStaticMapping();
	public final static IPLMAttribute V_isVPLMControlled        = new PLMxV_isVPLMControlled();
	public final static IPLMAttribute V_organization            = new PLMxV_organization();
	public final static IPLMAttribute V_project                 = new PLMxV_project();
	public final static IPLMAttribute V_TreeOrder               = new PLMxV_TreeOrder();
	public final static IPLMAttribute V_User                    = new PLMxV_User();
	public final static IPLMAttribute V_discipline              = new PLMxV_discipline();
	
    /**
     * Raw map from getName string to constant, built once in the static block and wrapped as
     * unmodifiable, so it cannot be changed through this field afterwards.
     */
    private final static Map attrs;
    static {
		Map map = new HashMap();
		// Keys come from getName, not from the field names: V_organization, V_project and V_User
		// are stored under organization, project and owner. All eleven names differ today; a
		// repeated name would make the later put replace the earlier entry.
		map.put(((PLMxAttribute)V_EffectivityCompiledForm).getName(), V_EffectivityCompiledForm);
		map.put(((PLMxAttribute)V_EffectivityKind).getName(), V_EffectivityKind);
		map.put(((PLMxAttribute)V_hasConfigEffectivity).getName(), V_hasConfigEffectivity);
		map.put(((PLMxAttribute)V_hasConfigContext).getName(), V_hasConfigContext);
		map.put(((PLMxAttribute)V_hasConfigStaticMapping).getName(), V_hasConfigStaticMapping);
		map.put(((PLMxAttribute)V_isVPLMControlled).getName(), V_isVPLMControlled);
		map.put(((PLMxAttribute)V_organization).getName(), V_organization);
		map.put(((PLMxAttribute)V_project).getName(), V_project);
		map.put(((PLMxAttribute)V_TreeOrder).getName(), V_TreeOrder);
		map.put(((PLMxAttribute)V_User).getName(), V_User);
		map.put(((PLMxAttribute)V_discipline).getName(), V_discipline);
		attrs = Collections.unmodifiableMap(map);
    }

	/**
	 * Gets the attr by name.
	 *
	 * @param name the name
	 * @return the attr by name
	 */
	public static IPLMAttribute getAttrByName (String name) {

		// Returns null for any name that is not one of the eleven keys. That includes a field name
		// such as V_User, whose key is owner, and a null name.
		return (IPLMAttribute) attrs.get(name);
    }

	
	private static class PLMxV_EffectivityCompiledForm extends PLMxAttribute {
		String getName() { return "V_EffectivityCompiledForm";}
	}
	
	private static class PLMxV_hasConfigStaticMapping extends PLMxAttribute {
		String getName() { return "V_hasConfigStaticMapping";}
	}
	
	private static class PLMxV_hasConfigContext extends PLMxAttribute {
		String getName() { return "V_hasConfigContext";}
	}
	
	private static class PLMxV_EffectivityKind extends PLMxAttribute {
		String getName() { return "V_EffectivityKind";}
	}
	
	private static class PLMxV_hasConfigEffectivity extends PLMxAttribute {
		String getName() { return "V_hasConfigEffectivity";}
	}
	
	private static class PLMxV_isVPLMControlled extends PLMxAttribute {
		String getName() { return "V_isVPLMControlled";}
	}	

	private static class PLMxV_organization extends PLMxAttribute {
		String getName() { return "organization";}
	}	
	
	private static class PLMxV_project extends PLMxAttribute {
		String getName() { return "project";}
	}	
 
	private static class PLMxV_TreeOrder extends PLMxAttribute {
		String getName() { return "V_TreeOrder";}
	}
	
	private static class PLMxV_User extends PLMxAttribute {
		String getName() { return "owner";}
	}	
	
	private static class PLMxV_discipline extends PLMxAttribute {
		String getName() { return "V_discipline";}
	}
}
