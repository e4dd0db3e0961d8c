package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

import java.util.Map;

/**
 * Attribute filter dynamically applied on EXPAND supported features.
 * Constructor:<br> 
 *  PLMxJExpandAttributeFilter(boolean isAndOperator, PLMxJExpAttrFilterCriterion[] criteria)<br> 
 *   AND : all criteria must be true<br>
 *   OR  : one condition among criteria must be true<br>
 */
public class PLMxJExpandAttributeFilter implements IPLMExpandFilter {

  public static boolean AND = true;
  public static boolean OR  = false;

  boolean                     _isANDoperator;
  PLMxJExpAttrFilterCriterion[] _criteria;

  /**
   * @param isAndOperator
   * @param criteria
   */
  public PLMxJExpandAttributeFilter(boolean isAndOperator, PLMxJExpAttrFilterCriterion[] criteria) {
    this._isANDoperator = isAndOperator;
    this._criteria      = criteria;
  }

  /**
   * 
   * @see com.lanvebex.vplm.data.interfaces.IPLMExpandFilter#toPLMQLFormat(java.util.Map)
   */
  @Override
  public String toPLMQLFormat(Map declareVars) {
    PLMxJExpAttrFilterCriterion currentOP;
    StringBuffer sbf = new StringBuffer("ATTRIBUTE_FILTER ");
    for (int i = 0; i < this._criteria.length; ++i) {
      currentOP = this._criteria[i];
      
        // ensure there is a declare alias available
      String alias = (String)declareVars.get(currentOP.getVPLMType());
      if (null == alias) alias = currentOP.getVPLMType();
      sbf.append(alias).append(".");
      sbf.append(currentOP.getAttributeName());
      if (currentOP.isLIKEstatement()) sbf.append(" LIKE '").append(currentOP.getValue()).append("'");
      else sbf.append("=").append(currentOP.getValue());
      
      if (this._isANDoperator) sbf.append(" AND "); 
      else sbf.append(" OR ");
    }
    // drop the last operator, keeping its trailing space
    int length = sbf.length() - 1;
    sbf.delete(length - (this._isANDoperator ? 4 : 3), length);

    return sbf.toString();
  }
}
