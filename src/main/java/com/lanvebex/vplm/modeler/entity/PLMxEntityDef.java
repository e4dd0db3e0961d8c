package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of all PLM entities. It holds the type parts, the PLM identifier, and the attribute table
 * together with the set of attribute names changed since the last reset.
 */
public class PLMxEntityDef
{
	public String _custo;
	protected String _modeler;
	protected String _core;
	protected String _plmxtype;
	
	// core id (with regard to core of the type of this entity)
	protected String _plmid;
	
	// attributes
	protected Hashtable _attributes=null;
	
	// modified attributes list
	protected java.util.Set _modifiedAttributes=null;
		
	protected boolean _isVPLMControlled=true;
	
	protected String _CEStamp=null;
	
	// connections for this reference
	protected PLMxConnectionEntity[] _connections=null;
	
	// ports for this reference
	protected PLMxPortEntity[] _ports =null;
	
	// semantic relations for this entity
	protected Vector<PLMxSemanticRelation> _relations;
	
	// workspaceid
	protected byte[] _workspaceid=null;

	/**
     * Constructor
     *
     *	@param plmxtype The type of the entity. If a dictionary is available the convention is referenceType/entity type
     */
	protected PLMxEntityDef(String plmxtype,String custo,String modeler, String core)
	{
		_custo =custo;
		_modeler=modeler;
		_core = core;
		_plmxtype=plmxtype;
	}
		
	/**
     * Constructor splitting the given type around its "/" delimiter
     *
     */
	protected PLMxEntityDef(String plmxtype,String core) // plmxtype ==>  custo + / + role
	{
		// plmxtype is split at its first "/": the text before it becomes custo and the text after
		// it becomes modeler. For example, "A/B" gives custo "A" and modeler "B". Without a "/",
		// substring(0,-1) throws.
		this(plmxtype,
				plmxtype.substring(0,plmxtype.indexOf("/")),
				plmxtype.substring(plmxtype.indexOf("/")+1, plmxtype.length()), core);
	}
	
	protected void setPLMIdentifier(String plmid)
	{
		_plmid=plmid;
	}
	
	public String getPLMType()
	{
		return _plmxtype;
	}

	/**
     * Setter of the attributes of the entity
     *
     *	@param attributes The attributs in the format : Hashtable<String,Object> where : 
     *		- key is the name of the attribute
     *		- value : the typed value
     */
	public void setAttributes(Hashtable attributes)
	{
		// The caller's table is kept, not copied. Change tracking restarts empty from this table.
		_attributes = attributes;
		_modifiedAttributes = new java.util.HashSet();
	}

	/**
     * Getter of the attributes of the entity
     *
     *	@return  The attributs in the format : Hashtable<String,Object> where : 
     *		- key is the name of the attribute
     *		- value : the typed value
     */
	public Hashtable getAttributes()
	{
		// Returns a shallow copy, so edits to it do not reach the entity. setAttributes must have
		// run first, because copying a null table throws.
		return new Hashtable(_attributes);
	}

	/**
     * Return a representation of an HashTable ready to be updated within PLM centric, with plmproxy 
     *
     *	@return Hashtable<String,Object> where :
     *		- key is the plm name of the attribute name
     *		- value = the typed value
     */
	public Hashtable getRestrictionToPLMAttributes()
	{
		return getAttributes();
	}

	/**
     * Update the value of one attribute
     *
     *	@param name The name (mxDesktop and vplm format)  of the attribute
     *	@param value The new value (typed value)
     *
     * @throws PLMxModelerException On errors or invalid inputs
     */
	public void updateAttribute(String name, Object value) throws PLMxModelerException
	{

		// A Hashtable rejects null keys and values, so inputs are checked before anything is
		// changed.
		if(_attributes==null || name==null || value==null)
			throw new PLMxModelerException( "PLMxEntityDef : updateAttribute", "Invalid inputs" );
			
		_attributes.put(name, value);
		// Records the name for getModifiedAttributes. Because it is a set, repeated updates of one
		// name are listed once.
		_modifiedAttributes.add(name);
	}
	
	/**
     * Get the list of attributes modified from the last PLM attributes update
     *
     *	@return Map<String,Object> where :
     *		- key = mxDesktop and vplm format attributes name
     *		- value = the new attribute value (typed value)
    */
	 public java.util.Map getModifiedAttributes()
	 {
	 	// Set the Map with the capacity = nb of modified attributes, and load factor = 1 (max.)
	 	Hashtable  restrictionToPLMAttributes = getRestrictionToPLMAttributes();
	 	if (restrictionToPLMAttributes != null)
	 	{
	 		// Values are read through getRestrictionToPLMAttributes, so keys that subclasses add
	 		// in getAttributes are included.
	 		Hashtable resultTable = new Hashtable(_modifiedAttributes.size(), 1);
		 	String attributeName = null;
		 	for (java.util.Iterator iter = _modifiedAttributes.iterator(); iter.hasNext();)
		 	{
		 		attributeName = (String)iter.next();
		 		resultTable.put(attributeName, restrictionToPLMAttributes.get(attributeName));
		 	}
		 	return resultTable;
	 	}
	 	else
	 		return null;
		
	 }
	 
	
	/**
     * Clean up the list of attributes modified
     *
     * @return  void
     */
	public void clearModifiedAttributesList()
	{
		// setAttributes must have run first; otherwise the set is null.
		_modifiedAttributes.clear();
	}

	/**
     * Getter of the PLM identifier. 
     * If the PLID is not set, it generates an independent PLM identifier
     *
     *	@return String, The PLID of the entity.
     */
	public String getPLMIdentifier()
	{
		if (_plmid == null)
		{
			// Generated once and cached. The result looks like PLMIDv2(U,U,U,type,PLM1), with the
			// same upper-case UUID U used three times.
			String uuid = new PLMxEntityID().toUUIDFormat().toUpperCase();
			_plmid = "PLMIDv2("+uuid+","+uuid+","+uuid+","+_plmxtype+",PLM1)";
		}
		return _plmid;
	}

	public boolean isVPLMControlled()
	{
		return _isVPLMControlled;
	}

	/**
     * Return the certification stamp of the entity 
     *	@return String, _CEStamp
     */
	public String getCEStamp()
	{
		return _CEStamp;
	}
	
	/**
	 * To set the Update stamp value
	 * @param uStamp : The new value of the Update stamp
	 * @return void
	 */
	public void setUpdatestamp(String uStamp)
	{
		// Stored as an ordinary attribute but not marked as modified. setAttributes must have run
		// first.
		_attributes.put("updatestamp", uStamp);
	}
	
	/**
     * To get the Update stamp value
     * @return updStamp : The update stamp value of the entity ( Default value = 0 )
     */
	public String getUpdatestamp()
	{
		String updStamp = (String) _attributes.get("updatestamp");
		// "0" is returned when no stamp is stored.
		return (updStamp!=null ? updStamp : "0");
	}
	
	/**
     * Compare with another entity
     *
     *	@return boolean 
     *  @param other
     */
	@Override
	public boolean equals(Object other)
	{
		// An entity whose identifier is not yet set equals nothing, not even itself. Calling this
		// can generate the other entity's identifier.
		if (!(other instanceof PLMxEntityDef) || _plmid==null)
			return false;
		
		return _plmid.equals(((PLMxEntityDef)other).getPLMIdentifier());
	}
	
	/**
	*	@return hashcode
	*/
	@Override
	public int hashCode()
	{
		// Requires an identifier to exist, either set or generated by getPLMIdentifier; a null
		// _plmid throws.
		return _plmid.hashCode();
	}
}
