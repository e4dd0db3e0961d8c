package com.lanvebex.vplm.data_cleaning_rules;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups Reps that share one major ID. Type, name and major revision are fixed at construction,
 * unlike in DataChecker3DPartMajorFamily, which takes them from its first Reference.
 */
public class DataChecker3DPartRepFamily {


	String _familyMID = null;
	String _sType = null;
	String _sName = null;
	String _sMajorRevision = null;

	/**
	 * Minor order of the BSF Rep. It stays null until setBSFMinorOrder is called.
	 */
	String _sBSFMinorOrder = null;
	
	DataChecker3DPartRepFamily(String iMID, String iType, String iName, String iMajorRevision)
	{
		_familyMID = iMID;
		_sType = iType;
		_sName = iName;
		_sMajorRevision = iMajorRevision;
	}
	
	@Override
	public String toString()
	{
		return "MID["+getMID()+"] TN["+getType()+" "+getName()+"] BSF["+_sBSFMinorOrder+"]";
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

	Map<String,DataChecker3DShape> _mapRepsByMinorOrder = null;


/**
 * Adds a Rep to this family, keyed by its minor order.
 *
 * @param iRep a Rep issued from a Shape.
 */
	public void addRep(DataChecker3DShape iRep)
	{
		if(_mapRepsByMinorOrder==null)
			_mapRepsByMinorOrder=new HashMap<>();
		// A Rep whose minor order is already present replaces the earlier one, so the last one
		// added wins.
		_mapRepsByMinorOrder.put(iRep.getMinorOrder(),iRep);
	}

/**
 * Returns the Reps of this family.
 *
 * @return the Reps of this family.
 * <ul>
 * <li>If at least one Rep was added, then this collection is not empty;</li>
 * <li>Else, this collection is null.</li>
 * </ul>
 */
	public Collection<DataChecker3DShape> getReps()
	{
		// Returns null rather than empty when no Rep was added.
		if(_mapRepsByMinorOrder==null)
			return null;

		return _mapRepsByMinorOrder.values();
	}
	
	public DataChecker3DShape getRepByMinorOrder(String iMinorOrder)
	{
		// A null minor order returns null here and never reaches HashMap.get, which would accept a
		// null key.
		if(_mapRepsByMinorOrder==null || iMinorOrder==null)
			return null;
		
		return _mapRepsByMinorOrder.get(iMinorOrder);
	}
	
	public DataChecker3DShape getBSFRep()
	{
		// Also returns null when the stored minor order names no Rep added through addRep.
		if(_sBSFMinorOrder==null)
			return null;
		
		return getRepByMinorOrder(_sBSFMinorOrder);
	}

	///////////////////////////////////////////////
	// Section: specific flags                   //
	///////////////////////////////////////////////

	
private boolean _bHasOnceInstRep = false;

public void setHasOnceInstRep(boolean bOnceInst)
{
	_bHasOnceInstRep = bOnceInst;
}

public boolean hasOnceInstRep()
{
	return _bHasOnceInstRep;
}


private boolean _bHasSharedRep = false;

public void setHasSharedRep(boolean bShared)
{
	_bHasSharedRep = bShared;
}

public boolean hasSharedRep()
{
	return _bHasSharedRep;
}


private boolean _bPotential3DPartShape = false;

public void setIsPotential3DPartShape(boolean bPotential)
{
	_bPotential3DPartShape = bPotential;
}

public boolean isPotential3DPartShape()
{
	return _bPotential3DPartShape;
}


private boolean _bConcernedBy3DPartPattern = false;

public void setConcernedBy3DPartPattern(boolean bIsConcernedByPattern)
{
	_bConcernedBy3DPartPattern = bIsConcernedByPattern;
}

public boolean isConcernedBy3DPartPattern()
{
	return _bConcernedBy3DPartPattern;
}


	public void setBSFMinorOrder(String iOrder)
	{
		_sBSFMinorOrder=iOrder;
	}
	
	/**
	 * Returns the value stored by setBSFMinorOrder, which is the same minor order that getBSFRep
	 * looks up.
	 */
	public String getBSFRevision()
	{
		return _sBSFMinorOrder;
	}
}
