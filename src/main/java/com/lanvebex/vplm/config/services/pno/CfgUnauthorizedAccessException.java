/*
 * Unchecked exception that keeps its message in its own field, so getMessage returns that text and
 * it can be sent to an slf4j logger or shown to the user as an MQL notice.
 */
package com.lanvebex.vplm.config.services.pno;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.db.Context;

import org.slf4j.Logger;

/**
 * Represents an unauthorized access exception.
 *
 */
public class CfgUnauthorizedAccessException extends RuntimeException {
   
   private static final long serialVersionUID = 1L;
   private String localMessage = null;
   
   public CfgUnauthorizedAccessException (String msg) { 
      super(msg); 
      localMessage = msg;
   }

   /**
    * Throwable.getLocalizedMessage calls the overridden getMessage, so a message "x" yields
    * "CfgUnauthorizedAccessException: x x".
    */
   public String getLocalizedMessage() {
      return "CfgUnauthorizedAccessException: " + super.getLocalizedMessage() + " " + localMessage;
   }
   public String getMessage() {
      return this.localMessage;
   }
   
   public void toMyLog(org.slf4j.Logger logger) {
      logger.error(this.localMessage);
   }
   
   public boolean toMqlNotice(Context context) {
      try {
         // The message travels as the $1 argument instead of being concatenated into the command;
         // true means the command did not throw.
         MqlUtil.mqlCommand(context, "notice $1", new String[] { this.localMessage } );
         return true;
      }
      catch (Exception ex) {
         // nothing
      }
      return false;
   }
}
