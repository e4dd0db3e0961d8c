/*
 * Lets a pending creation operation take extra attributes after construction.
 */
package com.lanvebex.vplm.operation;

import java.util.Map;

public interface IPLMxCreateOp {
  public void changeAttributes(Map o);
}
