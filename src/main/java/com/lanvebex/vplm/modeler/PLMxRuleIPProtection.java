/*
 * Registers two named attributes and finds them by name through an unmodifiable map built once,
 * when the class loads.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PLMxRuleIPProtection
{
   public static final IPLMAttribute		V_OpeningId		   = new PLMxV_OpeningId();
   public static final IPLMAttribute		V_Body		      = new PLMxV_Body();

   private static final Map attrs;
   /**
    * Runs after the two fields above because static initialisers run in textual order; placed
    * before them, it would map each name to null.
    */
   static
   {
      Map map = new HashMap();
      map.put(((PLMxAttribute) V_OpeningId).getName(), V_OpeningId);
      map.put(((PLMxAttribute) V_Body).getName(), V_Body);

      attrs = Collections.unmodifiableMap(map);
   }

   /**
    * Returns null for any name other than the two registered ones, since the map holds only those
    * entries.
    */
   public static IPLMAttribute getAttrByName(String name)
   {
      return (IPLMAttribute) attrs.get(name);
   }

   private static class PLMxV_OpeningId extends PLMxAttribute
   {
      String getName()
      {
         return "V_OpeningId";
      }
   }

   private static class PLMxV_Body extends PLMxAttribute
   {
      String getName()
      {
         return "V_Body";
      }
   }
}
