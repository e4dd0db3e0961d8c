/*
 * Mutable record for one reference: descriptive strings, one flag that starts false, the
 * cross-revision master PID, and two sets of PIDs; every string field starts null.
 */
package com.lanvebex.vplm.config.CVServices;

import java.util.HashSet;
import java.util.Set;

public class PrivateDataReference
{
  public String referencePID;
  public String referenceType;
  public String referenceRevision;
  public String referenceName;
  public String referenceEffKind;
  public boolean referenceHasItfCfgCtxt;
  public String referenceUsage;
  public String referenceXCAD;
  public String referenceChgHist;
  public String referenceAuthCtr;
  public Set<String> attachedModels;
  public String xRevisionMasterPID;
  public Set<String> listOfChildrenInstancePIDs;  // the list of the children instance PIDs of that item
  
  public PrivateDataReference()
  {
    referencePID = null;
    referenceType = null;
    referenceRevision = null;
    referenceName = null;
    referenceEffKind = null;
    referenceHasItfCfgCtxt = false;
    referenceUsage = null;
    referenceXCAD = null;
    referenceChgHist = null;
    referenceAuthCtr = null;
    // Both sets start as empty HashSets, so adding the same PID twice keeps one copy, and
    // iteration order need not match insertion order.
    attachedModels = new HashSet<String>();
    xRevisionMasterPID = null;
    listOfChildrenInstancePIDs = new HashSet<String>();
  }
}
