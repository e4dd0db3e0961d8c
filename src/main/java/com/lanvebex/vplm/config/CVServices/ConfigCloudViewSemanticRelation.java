/*
 * Describes one semantic relation of an effectivity: a role, a semantics string, an app index used
 * for ordering, and the objects it points to. Pointed objects are stored as three parallel lists
 * that addPointedObject keeps at equal length. getPointedObjectsList rebuilds them as fresh
 * ConfigCloudViewPointedObject values on each call.
 */
package com.lanvebex.vplm.config.CVServices;

import java.util.ArrayList;

public class ConfigCloudViewSemanticRelation
{
  // Class variables
  private String                      role                = null;
  private String                      semantics           = null;
  private Integer                     appIndex            = null;

  private ArrayList<String>           listOfPointedPID    = null;
  private ArrayList<String>           listOfPointedLID    = null;
  private ArrayList<String>           listOfPointedType   = null;

  public ConfigCloudViewSemanticRelation (String Role, String Semantics, String Index)
  {
    listOfPointedPID    = new ArrayList<String>();
    listOfPointedLID    = new ArrayList<String>();
    listOfPointedType   = new ArrayList<String>();
    
    role        = Role;
    semantics   = Semantics;
    // new Integer throws NumberFormatException when Index is null or not a decimal integer, so a
    // relation is never built without an index.
    appIndex    = new Integer(Index);
  }
  
  public void addPointedObject(String ObjPID, String ObjLID, String ObjType)
  {
    listOfPointedPID.add(ObjPID);
    listOfPointedLID.add(ObjLID);
    listOfPointedType.add(ObjType);
  }
  
  public String getRole()
  { return role; }

  public Integer getAppIndex()
  { return appIndex; }
  
  public ArrayList<ConfigCloudViewPointedObject> getPointedObjectsList()
  {
    // Entry i pairs the i-th PID, LID and type; changing the returned list or its objects leaves
    // this relation unchanged.
    ArrayList<ConfigCloudViewPointedObject> listOfPointedObject = new ArrayList<ConfigCloudViewPointedObject>();
    
    int nbPointedObjects = listOfPointedPID.size();
    for (int i=0; i<nbPointedObjects; i++)
    {
      ConfigCloudViewPointedObject cfgObj = new ConfigCloudViewPointedObject(listOfPointedPID.get(i),listOfPointedLID.get(i),listOfPointedType.get(i));
      listOfPointedObject.add(cfgObj);
    }
    
    return listOfPointedObject;
  }
  
///////////////////////////////////////////////////////////////////////////////////
// Debug methods
///////////////////////////////////////////////////////////////////////////////////
  public String display()
  { 
    // Debug text shows each pointed object as type and PID, comma-separated in brackets; LIDs are
    // not shown.
    String tmpString = "SemanticRelation role : " + role + " semantics : " + semantics + " appIndex : " + appIndex;
    
    int nbPointed = listOfPointedPID.size();
    if (nbPointed > 0)
    { 
      tmpString += " [";
      for (int i=0; i<nbPointed; i++) 
      {
        tmpString += listOfPointedType.get(i) + " " + listOfPointedPID.get(i);
        if (i < nbPointed-1)
        { tmpString += ","; }
      }
      tmpString += "]"; 
    }

    return tmpString;
  }
}
