/*
 * Models a representation instance placed under a reference owner. Construction registers the
 * instance in the owner's children and records the owner's PLM identifier.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;

public class PLMxRepInstanceEntity extends PLMxEntityDef
{
	// instantiated representation
	private PLMxRepresentationEntity _rep;
	
	// owner
	private String _owner;
	
	protected boolean _hasConfigEffectivity;
	
	protected boolean _hasConfigStaticMapping;

	/**
     * Constructor
     */
	public PLMxRepInstanceEntity(PLMxReferenceEntity owner, PLMxRepresentationEntity rep, String entityType)
	{
		super(entityType,"PLMCoreRepInstance");
		_rep=rep;
		owner.addChild(this);
		// Runs after addChild; an owner with no identifier gets a generated one here, and
		// getFullPath's placeholder owner gives "".
		_owner = owner.getPLMIdentifier();
	}
	
	public String getRepPLMIdentifier()
	{
		return _rep.getPLMIdentifier();
	}

	public String getOwnerPLMIdentifier()
	{
		return _owner;
	}
	
	public boolean hasConfigEffectivity()
	{
		return _hasConfigEffectivity;
	}

	public boolean hasConfigStaticMapping()
	{
		return _hasConfigStaticMapping;
	}
	
	@Override
	public Hashtable getAttributes()
	{
		return super.getAttributes();
	}
	
	@Override
	// To set the attributes in the _attibutes private field. 
	public void setAttributes(Hashtable attributes) 
	{
		super.setAttributes(attributes);
	}
}
