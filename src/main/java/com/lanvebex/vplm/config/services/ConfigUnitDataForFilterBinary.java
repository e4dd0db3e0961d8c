/*
 * Holds the product configuration XML filter together with per-unit maps of strict flags, model
 * versions and manufacturing plans, and traces all of them through display. The fields are public
 * and filled directly by callers. The maps start empty and are never null unless a caller
 * reassigns them.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.util.HashMap;
import java.util.Iterator;

// contains data relative to the product configuration xml interface
public class ConfigUnitDataForFilterBinary {
	// product configuration filter, formatted in XML
    public String                    ProductConfigurationXMLFilter  = null;
    
    // unit PIDs with their "strict" flag
    public HashMap<String, Boolean>  listOfUnitPIDs                 = new HashMap<String, Boolean>();
    
    // model version PID for each unit PID
    public HashMap<String, String  > mapOfModelVersionForUnits      = new HashMap<String, String>();
    
    // manufacturing plan PID for each unit PID
    public HashMap<String, String  > mapOfManufacturingPlanForUnits = new HashMap<String, String>();
    
    /**
     * Traces the filter and the size of each map, then lists each map in its own section, so a
     * unit appears under ModelVersions or ManufacturingPlans only if that map has an entry for it.
     * HashMap iteration order is unspecified, so units may come out in a different order in each
     * section.
     */
    public void display() {
    	String strTraceKey = "ConfigDictionaryServices";
    	ConfigTrace.TraceIn(strTraceKey, "display");
    	// A null filter is printed as the text null by string concatenation, as is a null strict
    	// flag below.
    	ConfigTrace.Trace(strTraceKey, "ProductConfigurationXMLFilter : " + ProductConfigurationXMLFilter);
		ConfigTrace.Trace(strTraceKey, "Number of Units               : " + listOfUnitPIDs.size());
		ConfigTrace.Trace(strTraceKey, "Number of ModelVersions       : " + mapOfModelVersionForUnits.size());
		ConfigTrace.Trace(strTraceKey, "Number of ManufacturingPlans  : " + mapOfManufacturingPlanForUnits.size());
		ConfigTrace.Trace(strTraceKey, "------------------------------------------------------------------------");
		ConfigTrace.Trace(strTraceKey, "Units");
    	Iterator<String> it = listOfUnitPIDs.keySet().iterator();
		while(it.hasNext()) {
			String unitPID = it.next();
			ConfigTrace.Trace(strTraceKey, "   Unit PID : " + unitPID + "  is strict : " + listOfUnitPIDs.get(unitPID));
		}
		ConfigTrace.Trace(strTraceKey, "------------------------------------------------------------------------");
		ConfigTrace.Trace(strTraceKey, "ModelVersions");
    	it = mapOfModelVersionForUnits.keySet().iterator();
		while(it.hasNext()) {
			String unitPID = it.next();
			ConfigTrace.Trace(strTraceKey, "   Unit PID : " + unitPID + "  ModelVersion PID : " + mapOfModelVersionForUnits.get(unitPID));
		}
		ConfigTrace.Trace(strTraceKey, "------------------------------------------------------------------------");
		ConfigTrace.Trace(strTraceKey, "ManufacturingPlans");
    	it = mapOfManufacturingPlanForUnits.keySet().iterator();
		while(it.hasNext()) {
			String unitPID = it.next();
			ConfigTrace.Trace(strTraceKey, "   Unit PID : " + unitPID + "  ManufacturingPlan PID : " + mapOfManufacturingPlanForUnits.get(unitPID));
		}
		ConfigTrace.Trace(strTraceKey, "------------------------------------------------------------------------");
    	ConfigTrace.TraceOut(strTraceKey);
    }

}
