/*
 * Carries one checked PGP item, which is a reference, an instance or a semantic-relation path,
 * along with its navigation handle, physical id, type and the inheritance, color, opacity,
 * interface and external-id values read for it. The three-argument constructor serves references
 * and instances. The seven-argument one marks the object as a path and also stores owner, element
 * path, owner type and IDRel. The checker then fills the optional values through setters and reads
 * them back when it reports an error.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.vplm.data_cleaning_rules.DCObject;

import java.util.ArrayList;
import java.util.List;

public class DCPGPObject implements DCObject {

	private INavBus NavBus;
	private String PID;
	private String type;
	private int inheritance;
	private List<String> interfaces;
	private String color;
	/**
	 * Opacity starts at "0" so it has a value even when no opacity was read; color has no default
	 * and stays null until set.
	 */
	private String opacity="0";
	private boolean isSR=false;
	private String owner;
	private String ownertype;
	private String path;
	private String idrel;
	private String recog;
	
	
	public DCPGPObject(INavBus Bus, String PID, String type) {
		super();
		this.NavBus=Bus;
		this.PID = PID;
		this.type = type;
		interfaces = new ArrayList<>();
	}
	
	/**
	 * The fifth argument lands in type, so for paths type holds whatever the caller passes there,
	 * not the path's own type.
	 */
	public DCPGPObject(INavBusPath Bus,String PID,String owner,String path,String type,String ownertype,String idrel) {
		this.NavBus = (INavBus) Bus;
		this.PID = PID;
		this.type = type;
		this.owner = owner;
		this.path = path;
		this.ownertype = ownertype;
		this.idrel = idrel;
		interfaces = new ArrayList<>();
		// This is the only place isSR becomes true; deleteSR is the only place that clears it.
		this.isSR=true;	
	}
	public boolean isSR() {
		return isSR;
	}
	
	public void deleteSR() {
		this.isSR = false;
	}
	@Override
	public INavBus getNavBus() {
		return NavBus;
	}

	@Override
	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getIdRel() {
		return idrel;
	}

	public void setIdRel(String idrel) {
		this.idrel = idrel;
	}
	
	
	public String getOwnerType() {
		return ownertype;
	}

	public void setOwnerType(String ownertype) {
		this.ownertype = ownertype;
	}
	
	public List<String> getInterface() {
		return interfaces;
	}

	@Override
	public void setInterface(List<String> PGPObjectInterfaces) {
		// Replaces the list reference itself, discarding the empty list made in the constructor.
		this.interfaces = PGPObjectInterfaces;
		
	}
	
	public String getOwner() {
		return owner;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Returns 0 when setInheritance was never called.
	 */
	public int getInheritance() {
		return inheritance;
	}

	public void setInheritance(int inheritance) {
		this.inheritance = inheritance;
	}

	public void setColor(String value) {
		this.color=value;
		
	}
	public void setOpacity(String value) {
		this.opacity=value;
		
	}
	@Override
	public String toString() {
		return "DCPGPDObject [NavBus=" + NavBus + ", PID=" + PID + ", type=" + type + "]";
	}
	public String getOpacity() {
		return opacity;
	}
	public String getColor() {
		return color;
	}
	
	public void setRecog(String string) {
		this.recog = string;
	}
	
	public String getRecogAttr() {
		return recog;
	}
	
	
}
