/*
 * Supplies the single security token for the CATReport and CATReportCnx modelers; the private
 * constructor fills a two-name array once, and create, delete, link, read and update all answer
 * with it.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxReportSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxReportSecurityToken();

   private String[]             _modelers   = null;

   private PLMxReportSecurityToken()
   {
   	_modelers = new String[2];
      _modelers[0] = "CATReport";
      _modelers[1] = "CATReportCnx";
   }

   /**
    * All five getters return the same array, not a copy, so a write into any returned array
    * changes every answer.
    */
   String[] getCreateToken()
   {
      return _modelers;
   }

   String[] getDeleteToken()
   {
      return _modelers;
   }

   String[] getLinkToken()
   {
      return _modelers;
   }

   String[] getReadToken()
   {
      return _modelers;
   }

   String[] getUpdateToken()
   {
      return _modelers;
   }
}
