package com.lanvebex.PLMJCoreData.data;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;

//-----------------------------------------------------------------------------------------------------------
// This class represents a result tree (or Forest)
// Each tree represent one root 
//-----------------------------------------------------------------------------------------------------------

public abstract class PLMJExpandSet
{
  /**
   * The class is abstract but has no abstract methods, so only subclasses can be created.
   */
  public  PLMJExpandSet() 
  {
  }
  
  public PLMJExpandNodeIF getRoot()
  {
    // Returns null unless a subclass overrides it.
    return null;
  }
}
