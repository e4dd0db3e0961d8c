package com.lanvebex.vplm.data;

import java.util.Hashtable;
import java.util.Map;

/**
 * Interface for DB entities components
 */
public interface IPLMxDBEntity {
  /**
   * get DB entity current attributes
   * @return entity current attributes
   */
  public Hashtable    getAttributes();
  /**
   * retrieves the PLM identifier.
   * @return PLM identifier or an empty string if PLM identifier is not set.
   */
  public String getPLMIdentifier();
  /**
   * Gets map of modified attributes.
   * @return Map of modified attributes. Attributes names as keys and new values as values.
   *         Null value indicates that attribute has been deleted.
   */
  public Map    getModifiedAttributes();
  /**
   * retrieves the model PLM type.
   * @return model PLM type or an empty string if PLM type is not set.
   */
  public String getPLMType();
  /**
   * get DB entity CEStamp associated id
   * @return CEStamp id string 
   */
  public String getCEStamp();
}
