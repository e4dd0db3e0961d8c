/*
 * Reports whether decoupling is activated for a database context. The check is bracketed by entry
 * and exit traces, and any failure falls back to false.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import matrix.db.Context;

public class PLMxCfgServicesUtil
{                  
   private static final String _TraceTag = "ConfigurationModeler";

   static boolean getDecouplingFlag(Context context)
   {
      ConfigTrace.TraceIn(_TraceTag, "getDecouplingFlag");
      boolean decouplingActivated = false;
      
      try
      {
         DecouplingActivationServices decouplingActivationServices = new DecouplingActivationServices();
         
         decouplingActivated =  decouplingActivationServices.isDecouplingActivated(context);
      }        
      catch(Exception e)
      {
         // An exception from building or querying the service is traced and then swallowed,
         // leaving the flag false. Callers therefore cannot tell a failure apart from
         // deactivation.
         ConfigTrace.Trace(_TraceTag, e);
      }
     
      if ( decouplingActivated == true )
         ConfigTrace.Trace(_TraceTag, "Decoupling is activated");
      else
         ConfigTrace.Trace(_TraceTag, "Decoupling is not activated");
         
      // Because the catch does not return, this always runs and pairs with the TraceIn above.
      ConfigTrace.TraceOut(_TraceTag);
         
      return decouplingActivated;
   }
}
