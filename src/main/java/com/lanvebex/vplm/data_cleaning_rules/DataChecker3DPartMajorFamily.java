package com.lanvebex.vplm.data_cleaning_rules;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups References that share one major ID, keyed by minor order.
 */
public class DataChecker3DPartMajorFamily {

	String _familyMID = null;
	String _sType = null;
	String _sName = null;
	String _sMajorRevision = null;
	
	DataChecker3DPartMajorFamily(String iMID)
	{
		_familyMID = iMID;
	}
	
	@Override
	public String toString()
	{
		return "MID["+getMID()+"] TN["+getType()+" "+getName()+"]";
	}
	
	public String getMID()
	{
		return _familyMID;
	}
	
	public String getType()
	{
		return _sType;
	}
	
	public String getName()
	{
		return _sName;
	}
	
	public String getMajorRevision()
	{
		return _sMajorRevision;
	}
	
	///////////////////////////////////////////////
	// Section: error tagging                    //
	///////////////////////////////////////////////
	
/**
 * Error global tag.<br/><br/>
 * <ul>
 * <li>If this attribute is not null, then this 3DPart is in error.</li>
 * <li>If this attribute is null, then this 3DPart is not in error.</li>
 * </ul>
 */
private String _errTag;
/**
 * Internal use: gets the error global tag.
 *
 * @return this 3DPart's error tag.
 * <ul>
 * <li>If this tag is not null, then this 3DPart is in error.</li>
 * <li>If this tag is null, then this 3DPart is not in error.</li>
 * </ul>
 */
public String getErrorTag()
{
	return _errTag;
}
/**
 * Internal use: sets the error global tag.
 *
 * @param iTag this 3DPart's error tag.
 */
public void setErrorTag(String iTag)
{
	_errTag = iTag;
}

	///////////////////////////////////////////////
	// Section: Build structure                  //
	///////////////////////////////////////////////

	Map<String,DataChecker3DPartRef> _mapRefsByMinorOrder = null;
	/**
	 * Type, name and major revision come from the first Reference that has a non-null value for
	 * each. Later References never overwrite them.
	 */
	public void addReferences(List<DataChecker3DPartRef> iRefs)
	{
		// Fill in the family data with the given References, keyed by minor order
		if(_mapRefsByMinorOrder==null)
			_mapRefsByMinorOrder = new HashMap<>();

		for(DataChecker3DPartRef ref:iRefs)
		{
			if(_sType==null)
				_sType=ref.getType();
			if(_sName==null)
				_sName=ref.getName();
			if(_sMajorRevision==null)
				_sMajorRevision=ref.getMajorRevision();

			// A Reference whose minor order is already present replaces the earlier one, so the
			// last one added wins.
			_mapRefsByMinorOrder.put(ref.getMinorOrder(), ref);
		}
	}
	/**
	 * Throws NullPointerException if addReferences was never called. The collection is a live view
	 * of the map.
	 */
	Collection<DataChecker3DPartRef> getReferences()
	{
		return _mapRefsByMinorOrder.values();
	}


/**
 * Internal use: gets the potential 3DPart References of this family.
 * <br>A Reference is potential if it is terminal or if its 'usage' attribute is set to '3DPart'. This test does not prejudge of any pattern issue.
 *
 * @return this family's potential 3DPart References.
 */
	Set<DataChecker3DPartRef> getPotential3DPartReferences()
	{
		Set<DataChecker3DPartRef> result = new HashSet<>();
		// Same precondition as getReferences: addReferences must have been called first.
		for (DataChecker3DPartRef ref:_mapRefsByMinorOrder.values())
		{
			if(ref.isPotential3DPart())
				result.add(ref);
		}
		
		return result;
	}

	/**
	 * Returns nothing. It puts this family's potential 3DPart References into oAllRefs keyed by
	 * PID, replacing any entry that has the same PID.
	 */
	public void getPotential3DPartReferences(Map<String,DataChecker3DPartRef> oAllRefs)
	{
		for (DataChecker3DPartRef ref:_mapRefsByMinorOrder.values())
		{
			if(ref.isPotential3DPart())
				oAllRefs.put(ref.getPID(), ref);
		}
	}

/**
 * RepFamily held by this MajorFamily: Map<MID,DataChecker3DPartRepFamily>.
 */
	Map<String,DataChecker3DPartRepFamily> _mapRepFamiliesByMID = null;

/**
 * Sets a RepFamily for this MajorFamily.
 *
 * @param iRepFamily a RepFamily issued from a Shape held by this MajorFamily.
 */
	public void addRepFamily(DataChecker3DPartRepFamily iRepFamily)
	{
		if(iRepFamily==null)
			return;

		if(_mapRepFamiliesByMID==null)
			_mapRepFamiliesByMID=new HashMap<>();

		// The first RepFamily added for a MID is kept and later ones are ignored, unlike the
		// minor-order map, where the last one added wins.
		if(!_mapRepFamiliesByMID.containsKey(iRepFamily._familyMID))
			_mapRepFamiliesByMID.put(iRepFamily._familyMID, iRepFamily);
	}

/**
 * Returns RepFamilies held by this MajorFamily.
 *
 * @return RepFamilies held by this MajorFamily.
 * <ul>
 * <li>If at least one RepFamily was added, then this collection is not empty;</li>
 * <li>Else, this collection is null.</li>
 * </ul>
 */
	public Collection<DataChecker3DPartRepFamily> getRepFamilies()
	{
		// Returns null rather than an empty collection when nothing was added, so callers must
		// check for null.
		if(_mapRepFamiliesByMID==null)
			return null;

		return _mapRepFamiliesByMID.values();
	}

/**
 * RepFamilies held by this MajorFamily in error.
 */
	Set<DataChecker3DPartRepFamily> _setRepFamiliesInError = null;

/**
 * Sets a RepFamily of this MajorFamily as being in error.
 *
 * @param iRepFamily a RepFamily of this MajorFamily that is in error.
 */
	public void addRepFamilyInError(DataChecker3DPartRepFamily iRepFamily)
	{
		if(_setRepFamiliesInError==null)
			_setRepFamiliesInError=new HashSet<>();
		// DataChecker3DPartRepFamily does not override equals, so membership is by identity.
		// Adding the same instance twice keeps one entry.
		_setRepFamiliesInError.add(iRepFamily);
	}

/**
 * Returns RepFamilies held by this MajorFamily that are in error.
 *
 * @return RepFamilies held by this MajorFamily that are in error.
 * <ul>
 * <li>If at least one RepFamily in error was found, then this collection is not empty;</li>
 * <li>Else, this collection is null.</li>
 * </ul>
 */
	public Set<DataChecker3DPartRepFamily> getRepFamiliesInError()
	{
		// Returns null when no RepFamily was ever marked in error.
		return _setRepFamiliesInError;
	}


}
