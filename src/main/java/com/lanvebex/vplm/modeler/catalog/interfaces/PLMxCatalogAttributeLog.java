package com.lanvebex.vplm.modeler.catalog.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Hashtable;

/** ---------------------------------------------------------------------
 * Class to store attribute names and the catalog reference
 * first registered for each of them.
 */
public class PLMxCatalogAttributeLog {
	Hashtable _log;
 
	public PLMxCatalogAttributeLog(){
		_log = new Hashtable();
	}

	public void Clear()
	{
		_log.clear();
	}
	/**
	 * Add an attribute, keeping the first reference registered for it
	 * @param reference
	 * @param attributeName
	 */
	public void AddAttribute(PLMxReferenceEntity reference, String attributeName)
	{
		// The first registration wins, and later calls for the same name are ignored. Neither
		// argument may be null, because Hashtable rejects null keys and values.
		if (_log.get(attributeName)== null)
		{
			_log.put (attributeName, reference) ;
		}
	}

	/**
	 * Returns the catalog of a given attribute
	 * @param attribute
	 * @return corresponding catalog else null
	 */
	public PLMxReferenceEntity GetAttribute(String attribute)
	{
		// null when the attribute was never added, or after Clear.
		PLMxReferenceEntity reference = null;
		reference = (PLMxReferenceEntity)(_log.get(attribute));
		return(reference);
	}

}
