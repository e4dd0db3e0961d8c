package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.Vector;

import matrix.db.Context;

public class PLMxConnectionEntity extends PLMxEntityDef 
{
	// ID du owner de la connection (représentation pour les représentations instances sinon reference)
	protected String _ownerID;

	/**
     * Constructor
     *
     *	@param custo The customization part of the type
     *	@param modeler The modeler
     */
	public PLMxConnectionEntity(Context context, String custo, String modeler)
	{
		// The type is passed as null and rebuilt just below from the dictionary as custo + "/" +
		// the name found for core type 5.
		super(null,custo,modeler, "PLMConnection");
		_plmxtype=PLMDictionaryServices.getPLMType(context,custo, 5);
		_plmxtype=custo+"/"+_plmxtype;
	}	
	
	public PLMxConnectionEntity(Context context,String plmxtype)
	{
		// plmxtype must contain "/". The base constructor splits on it, and without one
		// substring(0,-1) throws StringIndexOutOfBoundsException.
		super(plmxtype, "PLMConnection");
	}
	
	/**
     * Return the modeler of the Connection
     *
     *	@return String, the modeler
     */
	public String getConnectionModeler()
	{
		return _modeler;
	}
	
	
	/**
     * Specify owner of the connection. The owner identifier MUST BE reference represenation for instances representations. 
     *
     *	@param owner Owner PLMID
     */
    public void setOwner(PLMIDInterface owner)
    {
    	// A null owner is ignored, so any owner set earlier is kept.
    	if (owner!=null)
    		_ownerID = owner.toPLMQLFormat();
    }

    /**
     * Specify owner of the connection. The owner identifier MUST BE reference represenation for instances representations. 
     *
     *	@param owner owner entityDef 
     */
	public void setOwner(PLMxEntityDef owner)
    {
    	if (owner!=null)
    		_ownerID = owner.getPLMIdentifier();
    }

	/**
     * Get Owner PLMID of the connection.  
     *
     *	@return String PLMIdentifier of the owner (cf. format in toPLMQLFormat() of PLMIDInterface)
     */
    public String getOwner()
    {
    	return _ownerID;
    }

    /**
     * Get relations ended by this connection
     *
     *	@return Array of PLMxSemanticRelation or empty
     */
	public PLMxSemanticRelation[] getRelations()
	{
		PLMxSemanticRelation[] rels = null;
		// Always returns a new array. It is empty, never null, when no relation was added.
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
    	// The vector is created on first use, with capacity 3 and growing by 2.
    	if (_relations==null)
    		_relations = new Vector<>(3,2);
    	_relations.addElement(rel);
    }
    
    @Override
    public boolean equals(Object o){
		// Two connections are equal when their PLM identifiers match ignoring case. Any other type
		// falls back to the base comparison.
		if (o instanceof PLMxConnectionEntity)
			return getPLMIdentifier().equalsIgnoreCase(((PLMxConnectionEntity)o).getPLMIdentifier());
		else
			return super.equals(o);
	}
    
	@Override
	public int hashCode(){
		// getPLMIdentifier generates and stores an identifier if none is set, so hashing can
		// assign one.
		String id = getPLMIdentifier();
		int h = 0;
		for (int i = 0; i < id.length(); ) {
			int cp = id.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}
}
