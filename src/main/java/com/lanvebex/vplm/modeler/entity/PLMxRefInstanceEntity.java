package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Instance of a reference. It registers itself as a child of its owner reference when constructed.
 */
public class PLMxRefInstanceEntity extends PLMxEntityDef
{
	// instantiated reference
	private PLMxReferenceEntity _ref;
	
	// owner
	private String _owner;
	
	protected boolean _hasConfigEffectivity;
	
	protected boolean _hasConfigStaticMapping;

	/**
     * Constructor
     */
	public PLMxRefInstanceEntity(PLMxReferenceEntity owner, PLMxReferenceEntity ref, String entityType)
	{
		super(entityType,"PLMCoreInstance");
		_ref=ref;
		// The owner must be non-null. Its identifier, generated if unset, is copied as a string
		// now, so later changes on the owner are not seen.
		owner.addChild(this);
		_owner = owner.getPLMIdentifier();
	}
	
	public String getRefPLMIdentifier()
	{
		return _ref.getPLMIdentifier();
	}

	public PLMxReferenceEntity getReference()
	{
		return _ref;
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
		// The flags are exposed as string attributes on the returned copy. A stored value under
		// the same key takes precedence.
		Hashtable attributes = super.getAttributes();
		// Add _hasConfigxxx attributes to be retrieved
		if (! attributes.containsKey("V_hasConfigEffectivity"))
			attributes.put("V_hasConfigEffectivity", String.valueOf(_hasConfigEffectivity));
		if (! attributes.containsKey("V_hasConfigStaticMapping"))
			attributes.put("V_hasConfigStaticMapping", String.valueOf(_hasConfigStaticMapping));
		return attributes;
	}

	// Get Modified attributes
	@Override
	public Map getModifiedAttributes()
	{
		// In case the value was set with updateAttribute
		Object obj = _attributes.get("V_hasConfigEffectivity");
		// Flags changed through updateAttribute are copied back into the fields before delegating.
		// Any text other than "true", ignoring case, gives false.
		Object obj2 = _attributes.get("V_hasConfigStaticMapping");
		
		if ((_modifiedAttributes.contains("V_hasConfigEffectivity")) && obj != null)
			_hasConfigEffectivity = Boolean.valueOf(obj.toString());
		
		if ((_modifiedAttributes.contains("V_hasConfigStaticMapping")) && obj2 != null)
			_hasConfigStaticMapping = Boolean.valueOf(obj2.toString());
		
		return super.getModifiedAttributes();
	}
	
	@Override
	// To set the attributes in the _attibutes private field. 
	public void setAttributes(Hashtable attributes) 
	{
		// The flag keys are removed from the stored table, which is the caller's own table. A
		// non-String flag value throws ClassCastException.
		super.setAttributes(attributes);

		String obj = (String)_attributes.get("V_hasConfigEffectivity");
		String obj2 = (String)_attributes.get("V_hasConfigStaticMapping");
		
		// Remove _hasConfigxxx attributes because there provided in the _attributes param
		// but are not real attributes.
		if (obj != null)
		{
			// Only "true", ignoring case, parses as true.
			_hasConfigEffectivity = Boolean.parseBoolean(obj);
			_attributes.remove("V_hasConfigEffectivity");
		}

		if (obj2 != null)
		{
			_hasConfigStaticMapping = Boolean.parseBoolean(obj2);
			_attributes.remove("V_hasConfigStaticMapping");
		}
	}


	/**
     * Get relations which end to this instance 
     *
     *	@return Array of PLMxSemanticRelation or empty
     */
	public PLMxSemanticRelation[] getRelations()
	{
		PLMxSemanticRelation[] rels = null;
		// Always a new array, empty rather than null.
		if (_relations==null)
			rels = new PLMxSemanticRelation[0];
		else
		{
			rels = new PLMxSemanticRelation[_relations.size()];
			_relations.copyInto(rels);
		}
		return rels;
	}
	
	/**
     * Add a semantic relation to this entity 
     *
     *	@param rel PLMxSemanticRelation
     */
    public void addRelation(PLMxSemanticRelation rel)
    {
    	if (_relations==null)
    		_relations = new Vector<>(3,2);
    	_relations.addElement(rel);
    }	
}
