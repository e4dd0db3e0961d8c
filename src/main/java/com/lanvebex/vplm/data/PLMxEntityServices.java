package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

// fonctions vues par les beans et qui permettent de cacher les modifications des objets opaques
public class PLMxEntityServices
{

  /**
   * Every accessor here is static synchronized, so all calls share the class lock. Each one
   * forwards to the node's or result set's internal accessor.
   */
  protected synchronized static Object getRefAttributeValue(PLMxJExpandNode iTopNode,String iAttributeName )
  {
    return iTopNode.internalRefAttributeValue(iAttributeName );
  }


  protected synchronized static Object getInstAttributeValue(PLMxJExpandNode iTopNode,String iAttributeName )
  {
    return iTopNode.internalInstAttributeValue(iAttributeName );
  }

  protected synchronized static Object getRefAttributeValue(PLMxJReverseExpandNode iTopNode,String iAttributeName )
  {
    return iTopNode.internalRefAttributeValue(iAttributeName );
  }


  protected synchronized static Object getInstAttributeValue(PLMxJReverseExpandNode iTopNode,String iAttributeName )
  {
    return iTopNode.internalInstAttributeValue(iAttributeName );
  }

  protected synchronized static Object getAttributeValue(PLMxJResultSet iResultSet,String iAttributeName )
  {
    return iResultSet.internalRowValue(iAttributeName);
  }

  protected synchronized static Hashtable getInstAttributeValues(PLMxJReverseExpandNode iTopNode)
  {
    // Hashtable's copy constructor makes a shallow copy. Adding or removing keys leaves the node's
    // table alone, but the values are shared.
    return new Hashtable(iTopNode._instAttributes);
  }


  protected synchronized static Hashtable getRefAttributeValues(PLMxJReverseExpandNode iTopNode)
  {
    return new Hashtable(iTopNode._attributes);
  }

  // Cree/filtre la HT des atts en supprimant les prefixes.
// ------------------------------------------------------------
  protected synchronized static Hashtable getInstAttributeValues(PLMxJExpandNode iTopNode)
  {
       // Index keys are the type name plus one separator character plus the short name. With type
       // "Part" the prefix length is 5, so "Part.Name" is stored as "Name". Only keys that start
       // with this node's instance type name and a dot are kept.
       Hashtable atts = new Hashtable();

       String busType = null;
       busType = PLMIDService.convertToPLMID(iTopNode.getInstPLMID()).getTypeName();
       int size = busType.length()+1;

       Set atttrNamesSet = iTopNode._parentExpandSet._attributesIndexes.keySet();
       Iterator i = atttrNamesSet.iterator();
       while (i.hasNext()){
         String att = (String) i.next();
         if ( att != null && att.startsWith(busType + ".")) {
           String shortName = att.substring(size); // enleve le prefixe
           Object value = iTopNode.internalInstAttributeValue(shortName);
           atts.put(shortName, value);
         }
      }
       return atts;
  }


  protected synchronized static Hashtable getRefAttributeValues(PLMxJExpandNode iTopNode)
  {
       // Same as the instance version, but it uses the reference PLMID and reads reference values.
       Hashtable atts = new Hashtable();

       String busType = null;
       busType = PLMIDService.convertToPLMID(iTopNode.getPLMID()).getTypeName();
       int size = busType.length()+1;

       Set atttrNamesSet = iTopNode._parentExpandSet._attributesIndexes.keySet();
       Iterator i = atttrNamesSet.iterator();
       while (i.hasNext()){
         String att = (String) i.next();
         if ( att != null && att.startsWith(busType + ".")) {
           String shortName = att.substring(size); // enleve le prefixe
           Object value = iTopNode.internalRefAttributeValue(shortName);
           atts.put(shortName, value);
         }
      }

      return atts;
  }


}
