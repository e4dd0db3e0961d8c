/*
 * Pairs an effectivity identity card with an array of XML expressions, storing both references
 * exactly as passed and returning them through two getters.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

public class ConfigXMLExpressionWithIdentityCard {

  private ConfigEffectivityIdentityCard  _effIdCard;
  private String[]                       _xmlExpression;
  
  public ConfigXMLExpressionWithIdentityCard(ConfigEffectivityIdentityCard idCard, String[] xmlExpression) {
    _effIdCard          = idCard;
    _xmlExpression      = xmlExpression;
  }
  
  public ConfigEffectivityIdentityCard getEffectivityDecouplingIdentityCard() {
    return _effIdCard;
  }
  
  /**
   * Returns the stored array itself, so a caller's changes to its elements show in later calls.
   */
  public String[] getXMLExpression() {
    return _xmlExpression;
  }
  
}
