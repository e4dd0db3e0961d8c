/*
 * Models a reference entity that owns two child lists, reference instances and representation
 * instances, filled by those instances' constructors through the package-private addChild methods.
 * The constructors either resolve the type from the dictionary for core kind 1 and prefix the
 * customization, or split an already-built "custo/..." type. The child getters return null rather
 * than empty results until a child is added.
 */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import matrix.db.Context;

public class PLMxReferenceEntity extends PLMxEntityDef
{
	/**
	* children: reference instances and representation instances
	*/
	protected List _refInstances=null;
	protected List _repInstances=null;
	
	protected boolean _hasConfigContext;

	protected int _effectivityKind;
	
	/**
     * Constructor
     *
     *	@param custo The customization part of the type
     *	@param modeler The modeler
     */
	public PLMxReferenceEntity(String custo, String modeler)
	{
		// Passes a null context to the dictionary lookup.
		this(null,custo,modeler);
	}
	
	public PLMxReferenceEntity(Context context, String custo, String modeler)
	{
		super(null,custo,modeler,"PLMCoreReference");
		// The stored type is custo, "/", then the dictionary type; custo "A" with lookup "B" gives
		// "A/B".
		_plmxtype=PLMDictionaryServices.getPLMType(context,custo, 1);
		_plmxtype=custo+"/"+_plmxtype;
	}

	public PLMxReferenceEntity(String custo)
	{
		this(null,custo, "PLMCoreReference");
	}
	
	public PLMxReferenceEntity(Context context,String plmxtype)
	{
		super(plmxtype, "PLMCoreReference");
	}
	
	public Enumeration getChildren()
	{
		Enumeration children=null;
		// Returns null when no child was ever added; otherwise a snapshot with reference instances
		// first, so later addChild calls do not show in it.
		if (_refInstances!=null || _repInstances!=null )
		{
			Vector v = new Vector(3);
			if(_refInstances!=null)
				v.addAll(_refInstances);
			if(_repInstances!=null)
				v.addAll(_repInstances);
			children = v.elements();
		}
		return children;
	}
	
	
	public boolean hasConfigContext()
	{
		return _hasConfigContext;
	}

	public int getEffectivityKind()
	{
		return _effectivityKind;
	}

	@Override
	public void setAttributes(Hashtable attributes) {
	    	super.setAttributes(attributes);
	    	
	}

	@Override
	public Hashtable getAttributes() {
	    	Hashtable attrs = super.getAttributes();
		
		return attrs;
	}

	/**
	 * Called from the instance constructors; the list is created on first use and duplicates are
	 * not checked.
	 */
	void addChild(PLMxRefInstanceEntity instance)
	{
		if (_refInstances==null)
			_refInstances = new ArrayList(3);
		_refInstances.add(instance);
	}
	void addChild(PLMxRepInstanceEntity instance)
	{
		if (_repInstances==null)
			_repInstances = new ArrayList(3);
		_repInstances.add(instance);
	}

	protected String getCusto()
	{
		return _custo;
	}

	protected String getModeler()
	{
		return _modeler;
	}

	protected String getCore()
	{
		return _core;
	}

	public PLMxConnectionEntity[] getConnections()
	{
		return _connections;
	}

	public PLMxPortEntity[] getPorts()
	{
		return _ports;
	}

	/**
	 * The copy is a new array, so changing it leaves the child list untouched.
	 */
	public PLMxRefInstanceEntity[] getRefInstances()
	{
		if (_refInstances==null)
			return null;
		return (PLMxRefInstanceEntity[])_refInstances.toArray(new PLMxRefInstanceEntity[_refInstances.size()]);
	}

	public PLMxRepInstanceEntity[] getRepInstances()
	{
		if (_repInstances==null)
			return null;
		return (PLMxRepInstanceEntity[])_repInstances.toArray(new PLMxRepInstanceEntity[_repInstances.size()]);
	}
	
	public String getWorkspaceId()
	{
		if(_workspaceid == null)
			return null;
		return HexaUtil.hexa(_workspaceid);
	}
}
