/*
 * Subclasses JavaInvocationWrapper; the only override, doInvoke, throws on every call and never
 * fills the result array.
 */
package com.lanvebex.vplm.chg.services.action;

import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

public class VPLMgetActionChangeDisciplinesAssociation extends JavaInvocationWrapper {

  @Override
  protected Object[] doInvoke(String methodName, Object [] args, boolean[] isOut) throws Exception {
    // Every argument is ignored, so callers must catch the Exception rather than expect output.
    throw new Exception("VPLMgetActionChangeDisciplinesAssociation.doInvoke 23x Beta01 - doesnt work anymore - move to official Config interfaces");

}
}
