package com.lanvebex.vplm.data.webservices;

import java.util.Hashtable;

/**
 * Class used to store EntityType during WsiLookup.
 */
public class EntityType{
	String  _EntityName = null;
	byte[]  _EntityWsi = null;
	int     _EntityId = 0;
	Hashtable _iAttributes;

    public EntityType(){
		super();
	}
	
	/**
	 * Cosntructor from external
	 * @param iName
	 * @param iWsi
	 * @param iType
	 */
	public EntityType(String iName, byte[] iWsi, int iType){
		_EntityName = iName;
		_EntityWsi = iWsi;
		// The int parameter becomes the id returned by getId; the byte array is kept by reference,
		// so later changes to it show through getIdentificator.
		_EntityId = iType;
	}
	
		
	/**
	 * Return the Identificator.
	 * 
	 * @return byte[]
	 */
	public byte[] getIdentificator(){
		return _EntityWsi;
	} 

	/**
	 * Return Id of the entity
	 * @return int
	 */
	public int getId() {
		return _EntityId;
	}
	
	public String getName() {
		return _EntityName;
	}
	
	public Hashtable getAttributes() {
		return _iAttributes;
	}
	
	public void setAttributes(Hashtable iAtt) {
		_iAttributes = new Hashtable();
		_iAttributes = iAtt;
	}
	
} // end of class EntityType

// EOF
