package com.lanvebex.vplm.data_cleaning_rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObjectWithSelect;

/**
 * Every getter reads a select key from the wrapped row, so the query that built it must have
 * selected physicalid, majorid, type, name, revision, majorrevision, minororder and the attribute
 * keys used below.
 */
public class DataChecker3DPartRef {


	BusinessObjectWithSelect _bows = null;

	/**
	 * Does not override equals or hashCode: two wrappers of the same database object are different
	 * keys in sets and maps.
	 */
	DataChecker3DPartRef(BusinessObjectWithSelect iBows)
	{
		// Null is rejected here so that the getters need no null check of their own.
		if(iBows==null)
			throw new IllegalArgumentException("DataChecker3DPartRef: iBows is null");
		else
			_bows = iBows;
	}
	
	@Override
	public String toString()
	{
		return "PID[" + getPID() + "] TNR[" + getType() + " " + getName() + " " + getRevision() + "]";
	}

	
	///////////////////////////////////////////////
	// Section: error tagging                    //
	///////////////////////////////////////////////

	/**
	 * Error code.<br/><br/>
	 * <ul>
	 * <li>If this tag is not null, then this Reference is in error.</li>
	 * <li>If this tag is null, then this Reference is not in error.</li>
	 * </ul>
	 */
	private String _errTag;


	/**
	 * Internal use: sets the reference error code.
	 *
	 * @param iTag this Reference's error tag.
	 */
	public void setErrorTag(String iTag){
		_errTag = iTag;
	}


	/**
	 * Internal use: gets the reference error code.
	 *
	 * @return this Reference's error tag.
	 * <ul>
	 * <li>If this tag is not null, then this Reference is in error.</li>
	 * <li>If this tag is null, then this Reference is not in error.</li>
	 * </ul>
	 */
	public String getErrorTag(){
		return _errTag;
	}

	/**
	 * Internal use: a connection switching flag, false by default.
	 */
	private boolean _bToSwitch = false;


	/**
	 * Internal use: sets this Reference's connection switching flag.
	 *
	 * @param iToSwitch this Reference's to-be-switched connection flag.
	 */
	public void setToSwitchToProduct(boolean iToSwitch){
		_bToSwitch = iToSwitch;
	}


	/**
	 * Internal use: gets this Reference's connection switching flag.
	 *
	 * @return this Reference's connection switching flag.
	 */
	public boolean isToSwitchToProduct(){
		return _bToSwitch;
	}


	///////////////////////////////////////////////
	// Section: non-technical attributes         //
	///////////////////////////////////////////////

	/**
	 * Internal use: gets the Reference's physical ID (PID).
	 *
	 * @return the Reference's physical ID (PID) stored in the database.
	 */
	public String getPID(){
		return _bows.getSelectData("physicalid");
	}



	/**
	 * Internal use: gets the Reference's major ID (MID).
	 *
	 * @return the Reference's major ID (MID) stored in the database.
	 */
	public String getMID(){
		return _bows.getSelectData("majorid");
	}


	/**
	 * Internal use: gets the Reference's type.
	 *
	 * @return the Reference's type.
	 */
	public String getType(){
		return _bows.getSelectData("type");
	}


	/**
	 * Internal use: gets the Reference's name.
	 *
	 * @return the Reference's name.
	 */
	public String getName(){
		return _bows.getSelectData("name");
	}


	/**
	 * Internal use: gets the Reference's revision.
	 *
	 * @return the Reference's revision.
	 */
	public String getRevision(){
		return _bows.getSelectData("revision");
	}


	/**
	 * Internal use: gets the Reference's major revision.
	 *
	 * @return the Reference's major revision.
	 */
	public String getMajorRevision(){
		return _bows.getSelectData("majorrevision");
	}


	/**
	 * Internal use: gets the Reference's minor order.
	 *
	 * @return the Reference's minor order.
	 */
	public String getMinorOrder(){
		return _bows.getSelectData("minororder");
	}


	/**
	 * Internal use: gets the Reference's PLMExternalID (PXID) attribute.
	 *
	 * @return the Reference's PLMExternalID (PXID) attribute.
	 */
	public String getPLMExternalID(){
		return _bows.getSelectData("attribute[PLMEntity.PLM_ExternalID]");
	}


	/**
	 * Internal use: gets the Reference's Title attribute.
	 *
	 * @return the Reference's Title attribute.
	 */
	public String getTitle(){
		return _bows.getSelectData("attribute[PLMEntity.V_Name]");
	}


	/**
	 * Internal use: checks whether the Reference is terminal.
	 *
	 * @return true if the Reference is terminal; otherwise, returns false.
	 */
	public boolean isTerminal(){

		String xAttr = _bows.getSelectData("attribute[PLMCoreReference.V_isTerminal]");
		// The match ignores case. A missing attribute, or any other value such as "1", counts as
		// not terminal.
		if(xAttr!=null && xAttr.equalsIgnoreCase("true"))
			return true;

		return false;
	}


	/**
	 * Internal use: gets the Reference's usage attribute.
	 *
	 * @return the Reference's usage attribute.
	 */
	public String getUsage(){
		return _bows.getSelectData("attribute[PLMEntity.V_usage]");
	}


	/**
	 * Internal use: tests if the Reference is a potential 3DPart, i.e. is terminal or its 'usage' attribute is set to "3DPart".
	 *
	 * @return true if the Reference is a 3DPart, including if it is terminal; otherwise, returns false.
	 */
	public boolean isPotential3DPart(){

		// The terminal test runs first. The usage attribute is read only when the Reference is not
		// terminal.
		if(isTerminal() || isUsage3DPart())
			return true;

		return false;
	}


	/**
	 * internal use: checks if the Reference has a "3DPart" usage.
	 *
	 * @return true if the Reference has a "3DPart" usage; otherwise, returns false
	 */
	public boolean isUsage3DPart(){
		String xAttr = getUsage();
		// Unlike isTerminal, this test is case-sensitive, so "3dpart" does not match.
		if(xAttr!=null && xAttr.equals("3DPart"))
			return true;
		return false;
	}


	///////////////////////////////////////////////
	// Section: connected Shape trees            //
	///////////////////////////////////////////////

	/**
	 * Internal use: collection of the Reference's children Shapes.
	 */
	private Set<DataChecker3DShape> _setChildrenShapes = null;

	/**
	 * Internal use: PIDs of the Reference's children Shapes by Rep instance name.
	 */
	Map<String,String> _mapOfChildrenShapesByRepInst = null;


	/**
	 * Internal use: stores the Reference's children Shapes.
	 *
	 * @param iShapeRep the child's instance Rep name.
	 * @param iShape the Shape connected under this Rep name.
	 */
	protected void addChildRep(String iShapeRep, DataChecker3DShape iShape){
		// Both collections are created on the first child, so they are either both null or both
		// non-null.
		if(_mapOfChildrenShapesByRepInst==null)
			_mapOfChildrenShapesByRepInst=new HashMap<>();
		if(_setChildrenShapes==null)
			_setChildrenShapes=new HashSet<>();

		_setChildrenShapes.add(iShape);

		// A second Shape under the same Rep instance name replaces the PID here, while the set
		// keeps both Shapes.
		_mapOfChildrenShapesByRepInst.put(iShapeRep,iShape.getPID());
	}


	/**
	 * Internal use: gets the Reference's children Shapes.
	 *
	 * @return the Reference's children Shapes.
	 * <ul>
	 * <li>If this collection is not empty, then it contains Shapes connected to this Reference in database.</li>
	 * <li>If this collection is empty, then this Reference has no children Shapes.</li>
	 * </ul>
	 */
	public Set<DataChecker3DShape> getAllChildrenReps(){
		// Returns a fresh copy and never null. Changing it leaves this Reference untouched.
		Set<DataChecker3DShape> xChildShapes = new HashSet<>();
		if(_setChildrenShapes!=null)
			xChildShapes.addAll(_setChildrenShapes);
		return xChildShapes;
	}


	/**
	 * Internal use: gets the Reference's children mandatory Shapes.
	 *
	 * @return the mandatory Shapes connected to this Reference in database.
	 * <ul>
	 * <li>If this collection is not empty, then it contains mandatory Shapes connected to this Reference in database.</li>
	 * <li>If this collection is empty, then this Reference has no children mandatory Shapes.</li>
	 * </ul>
	 */
	public List<DataChecker3DShape> getChildrenMandatoryReps(){
		// The list follows HashSet iteration order, which is not guaranteed to be stable.
		List<DataChecker3DShape> xChildShapes = new ArrayList<>();
		if(_setChildrenShapes!=null)
		{
			for(DataChecker3DShape iChildShape:_setChildrenShapes)
			{
				if(iChildShape.isMandatory())
					xChildShapes.add(iChildShape);
			}
		}
		return xChildShapes;
	}


	/**
	 * Internal use: gets the Reference's children non-mandatory 3DShapes (by discipline or by type).
	 *
	 * @return the non-mandatory 3DShapes connected to this Reference in database.
	 * <ul>
	 * <li>If this collection is not empty, then it contains non-mandatory 3DShapes connected to this Reference in database.</li>
	 * <li>If this collection is empty, then this Reference has no non-mandatory 3DShapes.</li>
	 * </ul>
	 */
	public Set<DataChecker3DShape> getChildrenSecondaryShapes(){
		Set<DataChecker3DShape> xChildShapes = new HashSet<>();
		if(_setChildrenShapes!=null)
		{
			for(DataChecker3DShape iChildShape:_setChildrenShapes)
			{
				// Mandatory Shapes are excluded first, so a mandatory Shape is never also returned
				// as secondary.
				if(!iChildShape.isMandatory() && iChildShape.isAShapeByDisciplineOrType())
					xChildShapes.add(iChildShape);
			}
		}
		return xChildShapes;
	}


	/**
	 * Internal use: gets the Reference's non-mandatory children that are not Shapes by discipline or type but have an abusive "3DPart" or "3DShape" usage.
	 *
	 * @return the non-mandatory abusively used children connected to this Reference in database.
	 * <ul>
	 * <li>If this collection is not empty, then it contains non-mandatory abusively used children connected to this Reference in database.</li>
	 * <li>If this collection is empty, then this Reference has no such children.</li>
	 * </ul>
	 */
	public Set<DataChecker3DShape> getChildrenRepsWithAbusive3DPartOr3DShapeUsage(){
		Set<DataChecker3DShape> xChildShapes = new HashSet<>();
		if(_setChildrenShapes!=null)
		{
			for(DataChecker3DShape iChildShape:_setChildrenShapes)
			{
				// Disjoint from the mandatory and secondary groups. A non-mandatory Shape that is
				// neither by discipline or type nor has a 3DPart or 3DShape usage appears only in
				// getAllChildrenReps.
				if(!iChildShape.isMandatory() && !iChildShape.isAShapeByDisciplineOrType() && (iChildShape.isUsage3DPart() || iChildShape.isUsage3DShape()))
					xChildShapes.add(iChildShape);
			}
		}
		return xChildShapes;
	}
}
