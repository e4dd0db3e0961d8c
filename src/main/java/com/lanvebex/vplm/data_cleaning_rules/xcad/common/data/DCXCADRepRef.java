/*
 * Models a representation reference in the XCAD checks. Besides the shared fields, it carries the
 * CAD file origin, the mapping table both as a string and as a MappingXCADTable, and the stream
 * descriptors both as a string and as a StreamDescriptorList. It also holds the father's logical
 * id, a once-instantiable flag, a string mandatory flag and the list of reference fathers. The
 * long constructors route through init, which fills the identity and string fields; the table
 * object, descriptor list, flag and fathers are left to their setters.
 * DCXCADMapping.queryAttributes later overwrites the mapping string, type, usage, file origin, LID
 * and father logical id from database attributes.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common.data;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DCXCADRepRef extends DCXCADObject
{
	private String V_CADFileOrigin = null;
	private MappingXCADTable V_PSMappingTable;
	private String V_PStringMT = null;
	private String StreamDescriptors = null;
	private StreamDescriptorList SDObject;
	private String fatherLogicalId = null;
	private Boolean isonceinstantiable;
	
	private ArrayList<DCXCADRef> Fathers = new ArrayList<DCXCADRef>();
	private String V_IsMandatory = null;
	
	/**
	 * Sets only kind, NavBus, type and PID, and leaves every other field null; DCXCADRef.setChild
	 * builds its children with this form.
	 */
	public DCXCADRepRef(Context ctx,INavBusObject navbus,String PID,String type) 
	{
		super();
		kind = DCXCADKind.repreference;
		NavBus = navbus;
		setType(type);
		setPID(PID);
	}

	public DCXCADRepRef(Context context, INavBusObject NavBus, final String stringMTValue, String V_CADOrigin, String PID, String MID, final String type, final String streamDescriptors, final  String usage, final String LID,final String fatherLogicalID)
	{
		init(context, NavBus, stringMTValue, V_CADOrigin, PID, MID, type, streamDescriptors, usage, LID,fatherLogicalID);
	}
	
	/**
	 * Same as the previous constructor plus the mandatory string; isMandatory comes just before
	 * fatherLogicalID and both are Strings, so swapping them still compiles and silently stores
	 * each value in the wrong field.
	 */
	public DCXCADRepRef(Context context, INavBusObject NavBus, final String stringMTValue, String V_CADOrigin, String PID, String MID, final String type, final String streamDescriptors, final String usage, final String LID,final String isMandatory,final String fatherLogicalID)
	{
		init(context, NavBus, stringMTValue, V_CADOrigin, PID, MID, type, streamDescriptors, usage, LID,fatherLogicalID);
		V_IsMandatory=isMandatory;
	}


	/**
	 * Package-private, so classes in this package can call it again to overwrite these fields; it
	 * never touches the mapping table object, SDObject, the once-instantiable flag, V_IsMandatory
	 * or the fathers list.
	 */
	void init(Context ctx, INavBusObject NavBus, final String stringMTValue, String V_CADOrigin, String PID, String MID, final String type, final String streamDescriptors, final String usage, final String LID,final String fatherLogicalID)
	{
		
		kind = DCXCADKind.repreference;
		this.NavBus = NavBus;
		V_PStringMT = stringMTValue;
		this.V_CADFileOrigin = V_CADOrigin;
		setPID(PID);
		setMID(MID);
		setType(type);
		StreamDescriptors= streamDescriptors;
		this.usage=usage;
		this.LID = LID;
		fatherLogicalId=fatherLogicalID;
		
	}

	public String getV_CADFileOrigin()
	{
		return V_CADFileOrigin;
	}

	public void setV_CADFileOrigin(String v_CADFileOrigin)
	{
		V_CADFileOrigin = v_CADFileOrigin;
	}

	public MappingXCADTable getV_PSMappingTable()
	{
		return V_PSMappingTable;
	}

	public void setV_PSMappingTable(
			MappingXCADTable table)
	{
		V_PSMappingTable = table;
	}

	public String getV_PStringMT()
	{
		return V_PStringMT;
	}

	public void setV_PStringMT(String pStringMT)
	{
		V_PStringMT = pStringMT;
	}

	public String getStreamDescriptors()
	{
		return StreamDescriptors;
	}

	public void setStreamDescriptors(String StreamDescriptors)
	{
		this.StreamDescriptors= StreamDescriptors;
	}
	
	/**
	 * SDObject and the StreamDescriptors string are stored independently; setting one does not
	 * update the other.
	 */
	public StreamDescriptorList getSDObject()
	{
		return SDObject;
	}

	public void setSDObject(StreamDescriptorList streamDescriptorsObject)
	{
		this.SDObject= streamDescriptorsObject;
	}
	
	public String getFatherLogicalId() {
		return fatherLogicalId;
	}

	public void setFatherLogicalId(String fatherLogicalId) {
		this.fatherLogicalId = fatherLogicalId;
	}

	
	public Boolean getIOI()
	{
		return isonceinstantiable;
	}

	/**
	 * Compares case-insensitively against TRUE: "true" or "True" give true, while "yes" or "1"
	 * give false; a null argument throws NullPointerException, and getIOI returns null until this
	 * has been called.
	 */
	public void setIOI(String once)
	{
		if(once.toUpperCase().equals("TRUE")){
			
		isonceinstantiable=true;}
		else{isonceinstantiable=false;}
	}

	/**
	 * Returns the live list, so changes made through it alter this object's fathers.
	 */
	public ArrayList<DCXCADRef> getFathers()
	{
		return Fathers;
	}


	public void setFather(Context ctx, INavBusObject navbus,String PID,String type)
	{
		Fathers.add(new DCXCADRef(ctx,navbus,PID, type));
	}


	public void setFather(DCXCADRef Father)
	{
		Fathers.add(Father);
	}

	public List<INavBus> getAllFathersNavBus()
	{
		List<INavBus> list = new ArrayList<INavBus>();
		for(DCXCADObject child : Fathers)
			list.add(child.getNavBus());
		return list;
	}

	/**
	 * Returns the first father whose NavBus equals bus, or null if none does; a father with a null
	 * NavBus makes the scan throw.
	 */
	public DCXCADObject getFatherFromNavBus(INavBus bus)
	{
		for(DCXCADObject child : Fathers)
			if(child.getNavBus().equals(bus)) return child;
		return null;
	}

	public void setInterface(List<String> someInterface)
	{}
	
	/**
	 * This string flag is kept apart from the inherited boolean isMandatory; setting one does not
	 * change the other.
	 */
	public void setV_IsMandatory(String V_IsMandatory){
		this.V_IsMandatory=V_IsMandatory;
	}
	public String getV_IsMandatory()
	{ return V_IsMandatory;
	}
}
