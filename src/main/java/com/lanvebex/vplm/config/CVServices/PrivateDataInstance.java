/*
 * Mutable record for one instance: identity strings, four boolean flags that start false,
 * effectivity strings, parent and child reference PIDs, and two maps; every field is public and is
 * set directly by whoever fills the record.
 */
package com.lanvebex.vplm.config.CVServices;

import java.util.HashMap;
import java.util.Map;

public class PrivateDataInstance
{
  public String instancePID;
  public String instanceLID;
  public String instanceType;
  public String instanceName;
  public boolean hasEffectivity;
  public boolean hasEffItfInDB;
  public boolean hasSMItfInDB;
  public boolean isIRPC;
  
  public String effCompiledForm;
  public String effImpactingCrits;
  public String effFamilyID;
  public String effDerivedFrom;
  
  public String parentReferencePID;
  public String childReferencePID;
  
  public Map<String, PrivateDataCouple> mapOfCouples;    
  public Map<String, String> mapOfCoupleToRelPID;
  
  public PrivateDataInstance()
  {
    instancePID = null;
    instanceLID = null;
    instanceType = null;
    instanceName = null;
    hasEffectivity = false;
    hasEffItfInDB = false;
    hasSMItfInDB = false;
    isIRPC = false;
    
    effCompiledForm = null;
    effImpactingCrits = null;
    effFamilyID = null;
    effDerivedFrom = null;
    
    parentReferencePID = null;
    childReferencePID = null;
    
    // Both maps start empty rather than null, so callers can put entries at once; putting an
    // existing key replaces the earlier value.
    mapOfCouples = new HashMap<String, PrivateDataCouple>();
    mapOfCoupleToRelPID = new HashMap<String, String>();
  }
}
