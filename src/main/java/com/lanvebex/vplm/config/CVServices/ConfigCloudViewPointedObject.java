/*
 * Plain carrier for one pointed object's PID, LID and type, built fresh by
 * ConfigCloudViewSemanticRelation.getPointedObjectsList and read through its public fields.
 */
package com.lanvebex.vplm.config.CVServices;

public class ConfigCloudViewPointedObject
{
  /* local variables */
  public String                     PID                   = null;
  public String                     LID                   = null;
  public String                     Type                  = null;

  public ConfigCloudViewPointedObject (String ObjPID, String ObjLID, String ObjType)
  {
    PID             = ObjPID;
    LID             = ObjLID;
    Type            = ObjType;
  }
}
