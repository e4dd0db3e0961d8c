/*
 * Static wrapper that hands all four arguments straight to MdNavigationBaseServices.getAttributes
 * and returns its nested map unchanged.
 */
package com.lanvebex.platform.model.services;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class Utility {
   public static Map<String, Map<String, Object>> getAttributesProtected(Context context, List<String> iInfoDict, List<String> iAttrMap,
         boolean iAdmin) throws Exception {
      // Nothing is caught here, so exceptions from the delegate reach the caller as-is.
      return MdNavigationBaseServices.getAttributes(context, iInfoDict, iAttrMap, iAdmin);
   }
}
