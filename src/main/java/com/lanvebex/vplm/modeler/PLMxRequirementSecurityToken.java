/*
 * Holds the one security token for the requirement modelers; its private constructor fills a
 * six-name array once, and every create, delete, link, read and update query returns that same
 * array.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxRequirementSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxRequirementSecurityToken();

   private String[]             _modelers   = null;

   private PLMxRequirementSecurityToken()
   {
   	_modelers = new String[6];
      _modelers[0] = "RFLPLMRequirement";

      _modelers[1] = "RFLPLMReqSpecification";
      _modelers[2] = "RFLPLMReqChapter";
      _modelers[3] = "RFLPLMReqComment";
      _modelers[4] = "RFLPLMRequirementAbstract";
      _modelers[5] = "RFLPLMRequirementOrgAbstract";
   }

   /**
    * Returns the field itself, not a copy, so a change made through it shows up in all five
    * getters.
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
