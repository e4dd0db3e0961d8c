/*
 * Resolves a physical ID to its object name through a database select and caches results in a map
 * capped at 1000 entries.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigPrivateModelerAccess;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public final class ConfigPrivateModelerAccessMQLImpl implements IConfigPrivateModelerAccess  {

	private final Context m_context;
	/**
	 * A LinkedHashMap in insertion order: once a put pushes the size past MAX_ENTRIES, the
	 * first-inserted entry is evicted, however recently it was read.
	 */
	private final Map m_cache = new LinkedHashMap()
	{
		private final int MAX_ENTRIES = 1000;
		
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) 
		{
			return 	size() > MAX_ENTRIES;
		}
	};

	public ConfigPrivateModelerAccessMQLImpl(Context context)
	{
		m_context = context;
	}
	
	@Override
	public String getName(String physicialId) throws Exception
	{
		String returnedName = (String) m_cache.get(physicialId);
		// A cached null name looks the same as a missing entry, so it is fetched again on every
		// call.
		if (null == returnedName)
		{
			StringList slSelect = new StringList();
			slSelect.add("name");
			BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(m_context, new String[] {physicialId}, slSelect);
			
			// Only one ID is requested, so the first result is the one for physicialId.
			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsl.get(0);
			returnedName = bows.getSelectData("name");
			m_cache.put(physicialId, returnedName);
		}
		
		return returnedName;
	}	
}
