/*
 * Pairs a string value with its attribute description and a default-status string that starts as
 * "0". The catalog handler copies these per item and overwrites value and status from Val
 * elements.
 */
package com.lanvebex.vplm.modeler.catalog.interfaces;

public class PLMxCatalogAttributeValue {
  String _value ;
  String _default ;
  PLMxCatalogAttribute _attributeDescription ;
  
  public PLMxCatalogAttributeValue (String value , PLMxCatalogAttribute attributeValueDescription)
    {
      _value = value ;
      _attributeDescription = attributeValueDescription;
      _default="0";
    }
  public String getValue() { return (_value); } ;
  public void setValue(String value) { _value = value ; } ;
  public void setDefaultStatus(String dft) { _default=dft ;} ;
  public String getDefaultStatus() { return(_default); } ;

  public PLMxCatalogAttribute getAttributeDescription() { return(_attributeDescription) ; } ; 
        
}
