package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**Base class for mapping between a xCAD Object and an object in 3DEXPERIENCE platform. <br></br>
 * Can be a mapping between a Representation or a Representation Instance (xCAD)
 * <p>It contains following attributes</p>
 * <ul>
 * <li> xCAD Identifier <strong> _xCADId </strong>there are defined in the translator component (xCADApplication driver)</li>
 * <li> 3DEXPERIENCE Identifier <strong> _3DExpId </strong> it's the Logical Identifier of the target object</li>
 * <li> CEStamp is the timestamp of the CE Data (Connected Entity data) that has been used as an input for the mapping </li>
 * </ul>
 * @see VPLMxCADReferenceMapping
 * @see VPLMxCADRefInstanceMapping
 *
 */
public abstract class VPLMxCADMapping {

	protected String _xCADId;
	/**
	 * Holds a logical identifier, which the clone service rewrites through set3DExpId when a clone
	 * changes it.
	 */
	protected String _3DExpId;
	protected String _CEStamp;

	public VPLMxCADMapping(String xCADId, String _3DExpId, String _CEStamp) {
		this._xCADId = xCADId;
		this._3DExpId = _3DExpId;
		this._CEStamp = _CEStamp;
	}

	/**
	 * The CE stamp stays null until updateCEStamp sets it.
	 */
	public VPLMxCADMapping(String xCADId, String _3DExpId) {
		this._xCADId = xCADId;
		this._3DExpId = _3DExpId;
		this._CEStamp = null;
	}

	public String getXCADId() {
		return _xCADId;
	}

	public String get3DExpId() {
		return _3DExpId;
	}

	public String getCEStamp() {
		return _CEStamp;
	}

	public void setXCADId(String id){
		_xCADId = id;
	}

	/**
	 * The setters do not check their value. Call validate afterwards to enforce non-empty ids.
	 */
	public void set3DExpId(String id){
		_3DExpId = id;
	}

	/**Validation of the mapping to check attributes are correct (not null not empty)
	 * @throws PLMxModelerException
	 */
	public void validate() throws PLMxModelerException{

		// Only the two ids are checked, so a null CE stamp is still a valid mapping.
		if(_xCADId == null || _xCADId.isEmpty()){

			throw (new PLMxModelerException("validate", " Mapping is not valid : Please check value of xCAD Id : "+_xCADId) );
		}
		if(_3DExpId == null || _3DExpId.isEmpty()){

			throw (new PLMxModelerException("validate", " Mapping is not valid : Please check value of 3DExp Id : "+_3DExpId) );
		}
	}

	/**
	 * Update the CE Stamp for this mapping entry<br></br>
	 * CE Stamp represents the timestamp of the CE data in the translator that has been used for this mapping 
	 * @param newCEStamp
	 * @throws PLMxModelerException
	 */
	public void updateCEStamp(String newCEStamp) throws PLMxModelerException{

		// A rejected stamp leaves the previous value in place.
		if(newCEStamp == null || newCEStamp.isEmpty()){

			throw (new PLMxModelerException("updateCEStamp", " Invalid value of New CEStamp : "+newCEStamp) );
		}

		_CEStamp = newCEStamp;

	}

	public boolean equals(Object obj){
		
		if(obj instanceof VPLMxCADMapping){
			
			VPLMxCADMapping o = (VPLMxCADMapping)obj;
			
			// Two mappings are equal when either their 3DExp ids or their xCAD ids match, even
			// across subclasses. Both getters of the argument must return non-null values, or this
			// throws.
			return (o.get3DExpId().equals(get3DExpId()) || o.getXCADId().equals(getXCADId()));
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "xCAD Mapping [_xCADId=" + _xCADId + ", _3DExpId=" + _3DExpId + ", _CEStamp=" + _CEStamp + "]";
	}
}
