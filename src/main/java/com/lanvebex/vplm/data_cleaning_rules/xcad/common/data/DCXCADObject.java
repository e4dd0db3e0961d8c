/*
 * Holds the state shared by every object the XCAD data-cleaning rules examine: its kind, its
 * navigation bus handle, its PID, MID and LID identifiers, name, discipline, type, usage and
 * flags. Subclass constructors write the protected fields directly, and later attribute-loading
 * passes update them through the setters. Nothing here validates or defaults a value, so reference
 * fields stay null and booleans stay false until something sets them. One static logger serves
 * every subclass.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common.data;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.data_cleaning_rules.DCObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class DCXCADObject implements DCObject
{
	
	protected DCXCADKind kind;
	protected INavBusObject NavBus;
	protected String PID;
	protected String MID;
	protected String LID;
	protected String name;
	protected String discipline;
	protected boolean isMandatory;
	protected String type;
	protected String usage;
	protected boolean islocal;
	/**
	 * Private, unlike the other fields, and left out of toString; setInterface(String) and
	 * getInterface are the only ways to reach it.
	 */
	private String interfaces=null;





	public DCXCADKind getKind() {
		return this.kind;
	}

	public void setKind(DCXCADKind kind) {
		this.kind = kind;
	}

	public INavBusObject getNavBus() {
		return this.NavBus;
	}

	public void setNavBus(INavBusObject navbus) {
		this.NavBus = navbus;
	}

	public String getPID() {
		return this.PID;
	}

	public void setPID(String PID) {
		this.PID = PID;
	}

	public String getMID() {
		return this.MID;
	}

	public void setMID(String MID) {
		this.MID = MID;
	}

	public String getLID() {
		return this.LID;
	}

	public void setLID(String LID) {
		this.LID = LID;
	}
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDiscipline() {
		return this.discipline;
	}

	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}

	public boolean isMandatory() {
		return this.isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getType() {
		return this.type;
	}
    
	public void setType(String type) {
		this.type = type;
	}
	
	public String getUsage() {
		return this.usage;
	}
    
	public void setUsage(String usage) {
		this.usage = usage;
	}


	public static XLogger getXlog() {
		return _xlog;
	}

	/**
	 * DCXCADRef and DCXCADRepRef add a setInterface(List<String>) overload whose body is empty, so
	 * only this String form stores a value.
	 */
	public void setInterface(String iF ) {
		this.interfaces = iF;
	}

	public String getInterface() {
		return interfaces;
	}


	@Override
	public String toString() {
		// Prints the identity and descriptive fields only; islocal and the interface string do not
		// appear.
		return "DCXCADObject [kind=" + kind + ", NavBus=" + NavBus + ", PID=" + PID + ", MID=" + MID + ", LID=" + LID
				+ ", name=" + name + ", discipline=" + discipline + ", isMandatory=" + isMandatory + ", type=" + type
				+ ", usage=" + usage + "]";
	}
	
	
	


	/**
	 * As a static field it is initialized when the class loads, even though it is declared after
	 * getXlog; its category comes from DCRuleXCAD rather than from this class.
	 */
	public static final XLogger _xlog = XLoggerFactory.getXLogger(DCRuleXCAD.class);

	
}
