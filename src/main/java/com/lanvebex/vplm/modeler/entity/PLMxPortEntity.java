package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import matrix.db.Context;

public class PLMxPortEntity extends PLMxEntityDef
{
	// ID du owner du port (reference)
	protected String _ownerID;

	/**
     * Constructor
     *
     *	@param custo The customization part of the type
     *	@param modeler The modeler
     */
	public PLMxPortEntity(Context context, String custo,String modeler)
	{
		// Same scheme as the connection constructor, with dictionary core type 6.
		super(null,custo,modeler, "PLMPort");
		_plmxtype=PLMDictionaryServices.getPLMType(context,custo, 6);
		_plmxtype=custo+"/"+_plmxtype;

	}	
	
	public PLMxPortEntity(Context context,String plmxtype)
	{
		// plmxtype must contain "/", or the base constructor throws.
		super(plmxtype, "PLMPort");
	}
	
	/**
     * Return the modeler of the Port
     *
     *	@return String, the modeler
     */
	public String getPortModeler()
	{
		return _modeler;
	}
	

	/**
     * Specify owner of the port.  
     *
     *	@param owner Owner PLMID
     */
    public void setOwner(PLMIDInterface owner)
    {
    	// A null owner is ignored, keeping any earlier owner.
    	if (owner!=null)
    		_ownerID = owner.toPLMQLFormat();
    }


    /**
     * Specify owner of the port.  
     *
     *	@param owner owner entityDef 
     */
	public void setOwner(PLMxEntityDef owner)
    {
    	if (owner!=null)
    		_ownerID = owner.getPLMIdentifier();
    }

	/**
     * Get Owner PLMID of the port.  
     *
     *	@return String PLMIdentifier of the owner (cf. format in toPLMQLFormat() of PLMIDInterface)
     */
    public String getOwner()
    {
    	return _ownerID;
    }

    /**
     * Get the first relation ended by this port
     *
     *	@return PLMxSemanticRelation or null
     */
	public PLMxSemanticRelation getRelations()
	{
		// Returns only the first relation. A list that exists but is empty makes get(0) throw.
		if(_relations == null)
			return null;
			
		return _relations.get(0);
	}
	
	
}
