/*
 * Plain holder of eight public string fields for one couple; the constructor sets each field to
 * null, so any reader must treat null as not yet filled.
 */
package com.lanvebex.vplm.config.CVServices;

public class PrivateDataCouple
{
  public String coupleRelPID;
  public String ModelPID;
  public String xRevisionMasterPID;
  public String coupleIdentifier;
  public String evolutionExpression;
  public String variantExpression;
  public String evolutionCriteria;
  public String variantCriteria;
  
  public PrivateDataCouple()
  {
    coupleRelPID = null;
    ModelPID = null;
    xRevisionMasterPID = null;
    coupleIdentifier = null;
    evolutionExpression = null;
    variantExpression = null;
    evolutionCriteria = null;
    variantCriteria = null;
  }
}
