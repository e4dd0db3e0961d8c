/*
 * Models a reference node in the XCAD checks together with the representation references attached
 * beneath it. The children are kept in one list in insertion order. setChild appends to that list
 * without checking for duplicates. The NavBus listing and the NavBus lookup both walk the same
 * list.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common.data;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DCXCADRef  extends DCXCADObject  {
	
	private String V_CADOrigin = null;
	private ArrayList<DCXCADRepRef> RepRefs = new ArrayList<DCXCADRepRef>();

	/**
	 * Leaves the CAD origin, LID and MID null; the seven-argument constructor is the one that
	 * fills them.
	 */
	public DCXCADRef(Context ctx,INavBusObject navbus,String PID,String type)
	{
		super();
		kind = DCXCADKind.reference;
		NavBus = navbus;
		setType(type);
		setPID(PID);
	}
	
	public DCXCADRef(Context ctx,INavBusObject navbus,String PID,String type,String cadOrigin,String lid,String mid)
	{
		super();
		kind = DCXCADKind.reference;
		NavBus = navbus;
		setType(type);
		setPID(PID);
		V_CADOrigin = cadOrigin;
		LID=lid;
		MID=mid;
		
	}
	
	public void setChild(Context ctx,INavBusObject navbus,String PID,String type)
	{
		RepRefs.add(new DCXCADRepRef(ctx,navbus,PID,type));
	}

	public void setChild(DCXCADRepRef child)
	{
		RepRefs.add(child);
	}

	public ArrayList<DCXCADRepRef> getChildren()
	{
		// Returns the live list, so anything added or removed through it changes this reference's
		// children.
		return RepRefs;
	}
	
	public List<INavBus> getAllNavBusChildren()
	{
		List<INavBus> list = new ArrayList<INavBus>();
		for(DCXCADObject child : RepRefs)
			list.add(child.getNavBus());
		return list;
	}

	/**
	 * Scans the children in order and returns the first whose NavBus equals bus, or null if none
	 * does; every child must have a non-null NavBus, or the equals call throws.
	 */
	public DCXCADObject getChildFromNavBus(INavBus bus)
	{
		for(DCXCADObject child : RepRefs)
			if(child.getNavBus().equals(bus)) return child;
		return null;
	}
	
	/**
	 * Ignores its argument and leaves the String interface value inherited from DCXCADObject as it
	 * was.
	 */
	public void setInterface(List<String> someInterface)
	{}
	
	public void setCADOrigin(String CADOrigin) {
        this.V_CADOrigin=CADOrigin;
		
	}
	public String getCADOrigin() {
         return V_CADOrigin;
			
			
		
	}
	
	
	
	
}
