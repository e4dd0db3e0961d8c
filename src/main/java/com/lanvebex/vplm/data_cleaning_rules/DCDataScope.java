/*
 * Gathers DCObject items for study and exposes parallel views of them, nav buses and PIDs in
 * insertion order; addAttributes passes each object its map entry, or null when its nav bus is
 * absent from the map.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DCDataScope<O extends DCObject> {

	//list of all objects to study
	private final List<O> objects = new ArrayList<>();
	/**
	 * Static, so one limit is shared by every scope; isFull compares against it, but addObject
	 * accepts objects beyond it.
	 */
	private static int nbElementsMax = 1000;
	
	public void addObject(O object) {
		objects.add(object);
	}
	
	public int getNbObjects() {
		return objects.size();
	}
	
	//get the nav bus of every object in the scope
	public List<INavBus> getAllNavBus() {
		ArrayList<INavBus> result = new ArrayList<>();
		
		objects.forEach((obj)->{
			result.add(obj.getNavBus());
		});
		
		return Collections.unmodifiableList(result);
	}
	
	public void addAttributes(Map<INavBus, List<String>> map) {
		for(DCObject obj : objects) {
			obj.setInterface(map.get(obj.getNavBus()));
		}
	}
	
	public List<O> getAllObjects(){
		return Collections.unmodifiableList(objects);
	}
	
	public List<String> getAllPIDs(){
		List<String> result = new ArrayList<>();
		for(DCObject obj : objects) {
			result.add(obj.getPID());
		}
		return result;
	}
	
	//check if size is reached
	public boolean isFull() {
		if (objects.size() >= nbElementsMax) return true;
		else return false;
	}
	
	public static int getNbElements() {
		return nbElementsMax;
	}
	
	public static void setNbElements(int i) {
		nbElementsMax = i;
	}

	public void cleanScope() {
		objects.clear();
	}
	
	public INavBus getNavBusFromPID(String PID) {
		// Relies on both lists sharing object order; a missing PID gives index -1, and get then
		// throws IndexOutOfBoundsException.
		return getAllNavBus().get(getAllPIDs().indexOf(PID));
	}
	
}
