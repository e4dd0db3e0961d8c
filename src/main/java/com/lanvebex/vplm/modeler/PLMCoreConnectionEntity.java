/*
 * Builds connection entities on top of PLMxConnectionEntity and offers package-level setters for
 * fields held by the superclass. The full constructor stores the identifier, takes over the
 * attribute table and registers each parent relation in array order.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

//   ---------------------------------------------------
//
//   Class de definition des connexions
//   donnant la control interne donnee par infrastructure
//
//   ---------------------------------------------------
public class PLMCoreConnectionEntity extends PLMxConnectionEntity
{
  PLMCoreConnectionEntity(Context context, String iPLMID, String iType)
  {
    // creates the object with default values 
   super(context, iPLMID, iType);
  }

  PLMCoreConnectionEntity(Context context, String iPLMID)
  {
    // creates the object with default values 
   super(context, iPLMID);
  }


  /**
   * The superclass gets iName where the other constructors pass the identifier, and _plmid is then
   * set directly. iParentRelations must not be null; an empty array adds no relations.
   */
  PLMCoreConnectionEntity(Context context, String iPLMID, String iName, Hashtable iAttributes,
                         PLMxSemanticRelation[] iParentRelations)
  {
    super(context, iName);

    _plmid = iPLMID;
    setAttributes(iAttributes);
    
    for (int i = 0; i < iParentRelations.length; i++)
    {
      addRelation(iParentRelations[i]);
    }
    
  }

  public void setAttributes(Hashtable iAttributes)
  {
    // The caller's Hashtable is kept by reference, and the modified-attribute set is replaced, so
    // any earlier change tracking is lost.
    _attributes = iAttributes;
 
    _modifiedAttributes = new HashSet();
  }


  void setVPLMControlled(boolean iValue)
  {
    _isVPLMControlled = iValue;
  }
  
  void setCEStamp(String iValue)
  {
    _CEStamp = iValue;
  }

}
