/*
 * The doInvoke override of this JavaInvocationWrapper subclass fails on every call and never
 * produces output values.
 */
package com.lanvebex.vplm.chg.services.changetask;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

public class VPLMgetApplicabityFromChangeTask extends JavaInvocationWrapper {

  @Override
  protected Object[] doInvoke(String methodName, Object [] args, boolean[] isOut) throws Exception {
    // The thrown message names this class and method, and none of the inputs is used.
    throw new Exception("VPLMgetApplicabityFromChangeTask.doInvoke 23x Beta01 - doesnt work anymore - move to official Config interfaces");

}
}
