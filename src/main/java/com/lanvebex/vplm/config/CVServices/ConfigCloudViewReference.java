/*
 * Gathers what a cloud view holds for one reference: its instances, contexts and effectivities.
 * Each is kept in a map keyed by PID, so adding an object whose PID is already present replaces
 * the earlier one. After loading, connectInstancesToEffectivities copies each effectivity's binary
 * and ordered lists onto the instance it points to. getExprCfgData then collects data for the
 * instances flagged with an effectivity. The other getters append into collections the caller
 * supplies, in HashMap iteration order, which is unspecified.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import matrix.db.Context;

public class ConfigCloudViewReference
{
  // Class variables
  private HashMap<String, ConfigCloudViewInstance>        listOfInstances       = new HashMap<String, ConfigCloudViewInstance>();
  private HashMap<String, ConfigCloudViewContext>         listOfContexts        = new HashMap<String, ConfigCloudViewContext>();
  private HashMap<String, ConfigCloudViewEffectivity>     listOfEffectivities   = new HashMap<String, ConfigCloudViewEffectivity>();

  private String type       = null;
  private String physicalid = null;
  private String name       = null;
  /**
   * Parsed from the constructor string and only shown by display; a non-numeric string makes new
   * Integer throw NumberFormatException.
   */
  private int    effectivityKind = 0;
  /**
   * Set by a "TRUE" constructor flag or by any non-null addContext; nothing resets it, and
   * isConfigured returns it.
   */
  private boolean hasConfigContext = false;

  public ConfigCloudViewReference (String Type, String PID, String Name, String EffectivityKind, String HasContext)
  {
    type            = Type;
    physicalid      = PID;
    name            = Name;
    if (EffectivityKind != null) effectivityKind = (new Integer(EffectivityKind)).intValue();
    if ((HasContext != null) && (HasContext.equals("TRUE")))
    {
      hasConfigContext = true;
    }
  }
  
  public void addInstance(ConfigCloudViewInstance inst)
  {
    if (inst != null)
    {
      listOfInstances.put(inst.getPID(), inst);
    }
  }
  
  public void addContext(ConfigCloudViewContext ctxt)
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler","addContext");
    ConfigTrace.Trace("CONFIG_ODT","Add context : "+ctxt);
    ConfigTrace.Trace("CONFIG_ODT","for ref : "+physicalid);
    if (ctxt != null)
    {
      // Adding a context marks the reference as configured even when the constructor flag was not
      // "TRUE".
      hasConfigContext = true;
      ConfigTrace.Trace("CONFIG_ODT","currentContext : "+ctxt.getPID());
      listOfContexts.put(ctxt.getPID(), ctxt);
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  public void addEffectivity(ConfigCloudViewEffectivity aff)
  {
    if (aff != null)
    {
      listOfEffectivities.put(aff.getPID(), aff);
    }
  }
  
  public String getPID()
  { return physicalid; }

  public boolean isConfigured()
  { return hasConfigContext; }
  
  /**
   * Appends to listOfConnectionsPID without clearing it: first the PIDs of contexts that pass
   * isKindOfVPMCfgContext for ctxt, then every effectivity PID, unfiltered.
   */
  public void getListOfConnections(Context ctxt, ArrayList<String> listOfConnectionsPID) throws Exception
  {
    Iterator<String> iter;
    
    iter = listOfContexts.keySet().iterator();
    while (iter.hasNext())
    {      
      String ctxtPID = iter.next();
      ConfigCloudViewContext currentCtxt = listOfContexts.get(ctxtPID);
      if ((currentCtxt != null) && (currentCtxt.isKindOfVPMCfgContext(ctxt)))
      { listOfConnectionsPID.add(ctxtPID); }
    }

    iter = listOfEffectivities.keySet().iterator();
    while (iter.hasNext())
    { listOfConnectionsPID.add(iter.next()); }
  }
  
  public IConfigCloudViewConnection getConnection(String conectionPID)
  {
    // Search in exp's list
    ConfigCloudViewEffectivity eff = listOfEffectivities.get(conectionPID);
    if (eff != null)
    { return eff; }
    
    // Search in ctxt's list
    ConfigCloudViewContext ctxt = listOfContexts.get(conectionPID);
    if (ctxt != null)
    { return ctxt; }

    // Not found => returns null
    return null;
  }
  
  public ArrayList<String> getAttachedModels(Context ctxt) throws Exception
  {
    // Concatenates the attached models of every non-null context; duplicates across contexts are
    // kept and effectivities are not consulted.
    ArrayList<String> listOfAttachedModels = new ArrayList<String> ();
    
    // Search in ctxt's list
    Iterator<String> iter;
    iter = listOfContexts.keySet().iterator();
    ConfigTrace.Trace("CONFIG_ODT","contexts: "+listOfContexts);
    while (iter.hasNext())
    {      
      String ctxtPID = iter.next();
      ConfigTrace.Trace("CONFIG_ODT","contextPID: "+ctxtPID);
      ConfigCloudViewContext currentCtxt = listOfContexts.get(ctxtPID);
      ConfigTrace.Trace("CONFIG_ODT","currentCtxt: "+currentCtxt);
      if (currentCtxt != null)
      {
        ArrayList<String> attachedCtxtModels = currentCtxt.getAttachedModels(ctxt);
        int nbAttachedModels = attachedCtxtModels.size();
        ConfigTrace.Trace("CONFIG_ODT","NB: "+nbAttachedModels);
        for (int i=0; i<nbAttachedModels; i++)
        { 
          ConfigTrace.Trace("CONFIG_ODT","attachedCtxtModels: "+attachedCtxtModels.get(i));
          listOfAttachedModels.add(attachedCtxtModels.get(i)); 
        }
      }
    }
    
    return listOfAttachedModels;
  }
  
  public void connectInstancesToEffectivities(Context ctxt) throws Exception
  {
    // Must run before getExprCfgData, or effectivity data is not yet on the instances. A null
    // pointed PID aborts the whole call, while a PID absent from listOfInstances is only traced
    // and skipped.
    ConfigTrace.TraceIn("ConfigExpressionModeler","connectInstancesToEffectivities");
    ConfigTrace.Trace("ConfigExpressionModeler","current reference : "+physicalid);
    Iterator<String> iter = listOfEffectivities.keySet().iterator();
    while (iter.hasNext()) 
    {
      String effPID = iter.next();
      ConfigCloudViewEffectivity eff = listOfEffectivities.get(effPID);
      if (eff != null)
      {    
        // Also throws when the effectivity points to more than one instance; instances already
        // updated for earlier effectivities keep their new values.
        String instPID = eff.getPointedInstancePID();
        if (instPID != null)
        {
          ConfigCloudViewInstance inst = listOfInstances.get(instPID);
          if (inst != null)
          {
            // These setters do not touch the instance's effectivity flag, so an instance built
            // without one is still skipped by getExprCfgData.
            inst.setExpressionBinary(eff.getExpressionBinary());
            inst.setListOfOrderedCriteria(eff.getListOfOrderedCriteria(ctxt));
            inst.setListOfOrderedImpactingCriteria(eff.getListOfOrderedImpactingCriteria(ctxt));
            inst.setListOfOrderedDictionaries(eff.getListOfOrderedDictionaries(ctxt));
          }
          else
          {
            ConfigTrace.Trace("ConfigExpressionModeler", "The effectivity "+ effPID + " does not point to an instance that is in the list");
          }
        }
        else
        {
          ConfigTrace.Trace("ConfigExpressionModeler", "Corruption error, the effectivity "+ effPID + " does not point to a valid instance");
          ConfigTrace.TraceOut("ConfigExpressionModeler");
          throw new Exception("the effectivity "+ effPID + " does not point to a valid instance");
        }
      }
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }

  public void getExprCfgData(HashMap<String, IConfigExpressionServices.ExpressionCfgData> listOfConfigData)
  {
    // Puts one entry, keyed by instance PID, into the caller's map for each instance flagged with
    // an effectivity, overwriting any existing entry under that key.
    Iterator<String> iter = listOfInstances.keySet().iterator();
    while (iter.hasNext()) 
    {
      String instPID = iter.next();
      ConfigCloudViewInstance inst = listOfInstances.get(instPID);
      if ((inst != null) && (inst.hasEffectivity()))
      { listOfConfigData.put(instPID, inst.getExprCfgData()); }
    }
  }
  
  public void getListOfInstances(Set<String> instListPID)
  { instListPID.addAll(listOfInstances.keySet()); }

  public void getListOfInstanceWithoutEffectivity(HashMap<String, String> instListPID)
  {
    // Marks each instance without effectivity by putting "Y" under its PID in the caller's map.
    Iterator<String> iter = listOfInstances.keySet().iterator();
    while (iter.hasNext()) 
    {
      String instPID = iter.next();
      ConfigCloudViewInstance inst = listOfInstances.get(instPID);
      if ((inst != null) && (!inst.hasEffectivity()))
      { instListPID.put(instPID, "Y"); }
    }
  }

///////////////////////////////////////////////////////////////////////////////////
// Debug methods
///////////////////////////////////////////////////////////////////////////////////
  public String display()
  {
    // Debug text: header, then instances, contexts and effectivities one per line; an extra
    // carriage return separates the header from contexts or effectivities when no earlier group
    // was printed.
    String tmpString = "Reference " + type + " PID : " + physicalid + " " + name + " has Model attached : "+hasConfigContext+", eff kind : " + effectivityKind;

    if (listOfInstances.size() > 0)
    { tmpString += "\r";}
    
    boolean noInstance = true;
    Iterator<String> iter = listOfInstances.keySet().iterator();
    while (iter.hasNext()) 
    {
      String instPID = iter.next();
      ConfigCloudViewInstance inst = listOfInstances.get(instPID);
      if (inst != null)
      {
        tmpString += "   " + inst.display() + "\r";
        noInstance = false;
      }
    }

    if ((listOfContexts.size() > 0) && (noInstance == true))
    { tmpString += "\r";}

    boolean noContext = true;
    iter = listOfContexts.keySet().iterator();
    while (iter.hasNext()) 
    {
      String ctxtPID = iter.next();
      ConfigCloudViewContext ctxt = listOfContexts.get(ctxtPID);
      if (ctxt != null)
      {
        tmpString += "   " + ctxt.display() + "\r";
        noContext = false;
      }
    }

    if ((listOfEffectivities.size() > 0) && (noContext == true))
    { tmpString += "\r";}

    iter = listOfEffectivities.keySet().iterator();
    while (iter.hasNext()) 
    {
      String effPID = iter.next();
      ConfigCloudViewEffectivity eff = listOfEffectivities.get(effPID);
      if (eff != null)
      { tmpString += "   " + eff.display() + "\r"; }
    }

    return tmpString;
  }
}
