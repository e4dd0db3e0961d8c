/*
 * Helpers that fetch localized messages and build an error line prefixed with an object's
 * identity.
 */
package com.lanvebex.vplm.modeler.catalog.util;

import com.matrixone.apps.domain.util.MessageUtil;

import java.util.Locale;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public final class VPLMxCatalogPublicUtilities {

  private VPLMxCatalogPublicUtilities() {
  }

  /**
   * Returns "" instead of throwing when the lookup fails; the error is only printed.
   */
  public static String getMessage(Context context, String key, String[] parameters, Locale locale, String bundle) {
    String message = "";
    try {
      message = MessageUtil.getMessage(context, null, key, parameters, null, locale, bundle);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return message;
  }  
  
  /**
   * A null object returns the message unchanged; otherwise the result looks like "id|Type Name
   * Rev|msg", with the object opened before the read and closed after it.
   */
  public static String buildErrorReportMessage(Context iContext,String iMessage,BusinessObject iObject) throws MatrixException {
    if (iObject==null) return iMessage;
    iObject.open(iContext);

    String s = iObject.getObjectId()+"|"+iObject.getTypeName()+" "+iObject.getName()+" "+iObject.getRevision()+"|"+iMessage;

    iObject.close(iContext);
    return s;
  }  
  
}
