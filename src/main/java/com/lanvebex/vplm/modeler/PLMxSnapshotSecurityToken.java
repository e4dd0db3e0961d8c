/*
 * Holds the one security token for the CATSnapshot modeler; writes cover only CATSnapshot, while
 * reads span a ten-name list that begins with it and adds nine other modelers.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxSnapshotSecurityToken extends PLMxSecurityToken
{
   public static final IPLMSecurityToken		token		= new PLMxSnapshotSecurityToken();

   private String[]             _modelers   = null;
   private String[]             _readModelers   = null;

   private PLMxSnapshotSecurityToken()
   {
   	_modelers = new String[1];
      _modelers[0] = "CATSnapshot";

      // CATSnapshot is the only name shared with the write list; the nine others can be read
      // through this token but not created, deleted, linked or updated.
      _readModelers = new String[10];
      _readModelers[0] = "CATSnapshot";
      _readModelers[1] = "RFLVPMLogical";
      _readModelers[2] = "RFLPLMFunctional";
      _readModelers[3] = "DMUValidationReview";
      _readModelers[4] = "Requirement";
      _readModelers[5] = "RFPLMReqSpecification";
      _readModelers[6] = "RFLPLMRequirement";
      _readModelers[7] = "RFLPLMReqChapter";
      _readModelers[8] = "DMUValidationBase";
      _readModelers[9] = "DIFModeler02";
      
   }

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
      return _readModelers;
   }

   String[] getUpdateToken()
   {
      return _modelers;
   }
}
