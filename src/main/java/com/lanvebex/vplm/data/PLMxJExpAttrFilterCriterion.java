package com.lanvebex.vplm.data;

/**
 * This class manages the EXPAND attribute filter criterion
 * - VPLMType for which filter will apply.
 * - attribute name to evaluate
 * - isLIKEOperator : evaluation is used as
 *         COMPARAISON : any type
 *         LIKE_STATEMENT : String type only
 * - value to match for attributes
 */
public class PLMxJExpAttrFilterCriterion {   
  public static boolean LIKE   = true;
  public static boolean EQUALS = false;
   
  private String  _VPLMType;
  private String  _attributeName;
  private boolean _isLIKEoperator;
  private String  _value;
  
  /**
   * Constructs criterion
   * @param VPLMType : VPLM type to consider
   * @param attributeName : attribute name to evaluate
   * @param isLIKEoperator : LIKE or EQUALS (exactly equals)
   * @param value : value (using * for any String
   */
  public PLMxJExpAttrFilterCriterion(String VPLMType, String attributeName,boolean isLIKEoperator, String value) {
    this._VPLMType     = VPLMType;
    this._attributeName = attributeName;
    this._isLIKEoperator    = isLIKEoperator;
    this._value        = value;
  }
  
  /**
   * Returns VPLM type to consider
   * @return VPLM type
   */
  public String getVPLMType() { return this._VPLMType; }
  
  /**
   * Returns attribute name to evaluate
   * @return attribute name
   */
  public String getAttributeName() { return this._attributeName; }
  
  /**
   * returns the value to compare to attribute value
   * @return value as string
   */
  public String getValue() { return this._value; }
  
  /**
   * Returns true is statement used LIKE keyword
   * @return true is using LIKE keyword
   */
  public boolean isLIKEstatement() { return this._isLIKEoperator; }
}
