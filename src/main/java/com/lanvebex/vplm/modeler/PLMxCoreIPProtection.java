package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

/**
 * Here are the standard PLM Core IP protection properties.<br/>
 */
public final class PLMxCoreIPProtection {

  /**
   * @return Name of this property to request : V_isOnceInstantiable
   */
  public static final IPLMAttribute V_isOnceInstantiable = new PLMxV_isOnceInstantiable();

  /**
   * @return Name of this property to request : V_EffectivityCompiledForm
   */
  public static final IPLMAttribute V_EffectivityCompiledForm = new PLMxV_EffectivityCompiledForm();

  /**
   * @return Name of this property to request : V_TreeOrder
   */
  public static final IPLMAttribute V_TreeOrder = new PLMxV_TreeOrder();

  /**
   * Attribute definition.
   *
   */
  private static class PLMxV_isOnceInstantiable extends PLMxAttribute {
    /**
     * getName is package-private, so only classes in this package can supply an attribute name,
     * and each nested class gives exactly one.
     */
    @Override
    String getName() {
      // The returned text is the name used when requesting this property, so changing it changes
      // which property is asked for.
      return "V_isOnceInstantiable";
    }
  }

  /**
   * Attribute definition.
   *
   */
  private static class PLMxV_EffectivityCompiledForm extends PLMxAttribute {
    @Override
    String getName() {
      return "V_EffectivityCompiledForm";
    }
  }

  /**
   * Attribute definition.
   *
   */
  private static class PLMxV_TreeOrder extends PLMxAttribute {
    @Override
    String getName() {
      return "V_TreeOrder";
    }
  }
}
