package com.lanvebex.vplm.config.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of a Least Recently Used cache, based on a LinkedHashMap
 * @param <K> Object type for the map key 
 * @param <V> Object type for the map value
 */

public class LRU<K,V> extends LinkedHashMap<K,V>
{
	private final int _maximumCapacity;
	
	public LRU()
	{
		this(1000);
	}
	
	public LRU(int maximumCapacity)
	{
		// Access order true makes get move an entry to the end, so eviction removes the least
		// recently used entry, not the oldest inserted.
		super( 16, 0.75f, true );
		
		_maximumCapacity = maximumCapacity;
	}
	
	@Override
	protected boolean removeEldestEntry( Map.Entry<K,V> eldest )
	{
		// Checked after each insert, removing at most one entry, so the size stays at the maximum,
		// e.g. 1000 by default. A maximum of zero or less keeps the map empty.
		return size() > _maximumCapacity;
	}
	
	public int getMaximumCapacity()
	{
		return _maximumCapacity;
	}
}
