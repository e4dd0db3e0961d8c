/*
 * Models one node of an expand result, with its reference and instance identifiers, instance name,
 * name, index and child node lists, and instance and reference attribute tables. It implements
 * PLMJExpandNodeIF, but its three accessors return null without reading these fields.
 */
package com.lanvebex.PLMJCoreData.data;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//-----------------------------------------------------------------------------------------------------------
// Class for Expand Node
//-----------------------------------------------------------------------------------------------------------
public class PLMJExpandNode implements PLMJExpandNodeIF
{
  String                    _refID;
  String                    _instanceID;
  String                    _instanceName;
  String                    _name;
  
  /**
   * Both lists and both tables start null, so any reader must test for null before using them.
   */
  Vector                    indexNodes = null;
  Vector                    children = null;
  Hashtable                 _instAttibutes = null;
  Hashtable                 _refAttributes = null;

  public PLMJExpandNode()
  {      
  }

  public String getPLMID()
  {return null;}

  public String getName()
  {return null;}

  public Enumeration getChildren()
  {return null;}

}
