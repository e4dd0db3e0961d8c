/*
 * Extends JavaInvocationWrapper with a doInvoke that always throws, so no call through this class
 * returns a value.
 */
package com.lanvebex.vplm.chg.services.action;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

public class VPLMconnectActionsToChangeTask extends JavaInvocationWrapper {

  @Override
  protected Object[] doInvoke(String methodName, Object [] args, boolean[] isOut) throws Exception {
    // The method name, arguments and isOut flags are never read before the exception.
    throw new Exception("VPLMconnectActionsToChangeTask.doInvoke 23x Beta01 - doesnt work anymore - move to official Config interfaces");

}
}
