package com.lanvebex.vplm.data_cleaning_rules;

import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.HashMap;
import java.util.Map;

public class DCErrorReport<O extends DCObject, R extends DCInternalRule> {
	
	/**
	 * One rule per object: adding a second error for the same object replaces the first.
	 */
	private HashMap<O, R> error = new HashMap<>(); //store error as : error (Key: object, Value: rule)
	
	public void addError(O obj, R r) {
		this.error.put(obj, r);
	}
	
	public boolean hasError(O objKey) {
		return this.error.containsKey(objKey);
	}
	
	public int getNbErrors() {
		return this.error.size();
	}
	
	/**
	 * Returns the live map, so changes made by the caller alter this report.
	 */
	public HashMap<O, R> getErrors(){
		return this.error;
	}
	
	public Map.Entry<O,R> getEntryById(String PID){
		// Optional.get throws NoSuchElementException when no recorded object has this PID. If
		// several objects match, HashMap iteration order decides which one is returned.
		return this.error.entrySet().stream().filter(e -> e.getKey().getPID().equals(PID)).findFirst().get();
	}
	
	//removes the error of the object from the error report
	public void removeError (O objKey) {
		this.error.remove(objKey);
	}
	
	public void writeError(Map.Entry<O,R> objectError, Map<String, String> errorObjectList, IDCWriter writer) {
		try {
			writer.writeError(objectError.getValue().getErrorTag(),
					objectError.getKey().getPID(), 
					objectError.getKey().getType(), 
					AdminObjectKind.TYPE, 
					errorObjectList);
		} catch (VPMDataCheckerException e) {
			// The failure is passed on to the caller, so it knows that this error was not
			// written.
			throw new IllegalStateException(e);
		}
	}
}
