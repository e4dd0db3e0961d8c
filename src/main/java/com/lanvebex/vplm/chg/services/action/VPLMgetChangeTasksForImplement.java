/*
 * Overrides doInvoke from JavaInvocationWrapper so that each invocation ends in an Exception
 * instead of a result.
 */
package com.lanvebex.vplm.chg.services.action;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

public class VPLMgetChangeTasksForImplement extends JavaInvocationWrapper {

  @Override
  protected Object[] doInvoke(String methodName, Object [] args, boolean[] isOut) throws Exception {
    // No input is checked or read, so null or empty args throw the same Exception.
    throw new Exception("VPLMgetChangeTasksForImplement.doInvoke 23x Beta01 - doesnt work anymore - move to official Config interfaces");

  }
}
