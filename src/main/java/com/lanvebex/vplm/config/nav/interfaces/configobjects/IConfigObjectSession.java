package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import java.util.List;

import matrix.db.Context;

/**
 * The registerObjectInSession overload is chosen from the argument's compile-time type. A
 * filterable held in an IConfigObject variable goes to the IConfigObject overload. Every lookup by
 * id returns null when nothing is registered under that id.
 */
public interface IConfigObjectSession {
	
	/**
	 * Get the Context in which objects are loaded
	 * @return the context of the objects
	 */
	public Context getContext();
	
	/**
	 * Register a specific IConfigObject into the session and keep its ID
	 * @param obj The IConfigObject. It can be any of its inheriting objects
	 */
	public void registerObjectInSession(IConfigObject obj);
	
	/**
	 * Register a specific IConfigEntity into the session and keep its ID
	 * @param obj The IConfigEntity
	 */
	public void registerObjectInSession(IConfigEntity obj);
	
	/**
	 * Register a specific IConfigFilterable into the session and keep its ID
	 * @param obj The IConfigFilterable
	 */
	public void registerObjectInSession(IConfigFilterable obj);
	
	/**
	 * Register a specific IConfigChangeObject into the session and keep its ID
	 * @param obj The IConfigChangeObject
	 */
	public void registerObjectInSession(IConfigChangeObject obj);
	
	/**
	 * Get a ChangeObject in session for an ID
	 * @param id The ID to get the IConfigChangeObject for
	 * @return The IConfigChangeObject if it exists or null
	 */
	public IConfigChangeObject getChangeObjectInSession(String id);
	
	/**
	 * Get a Entity in session
	 * @param id
	 * @return The IConfigEntity if it exist or null
	 */
	public IConfigEntity getEntityObjectInSession(String id);
	
	/**
	 * Get a Filterable in session
	 * @param id
	 * @return The IConfigFilterable if exists or null
	 */
	public IConfigFilterable getFilterableObjectInSession(String id);
	
	/**
	 * Get any object in session given its ID
	 * @param id
	 * @return The IConfigObject if exists or null
	 */
	public IConfigObject getConfigObjectInSession(String id);
	
	/**
	 * Unregister (remove) an IConfigObject from session
	 * @param toBeRemoved
	 */
	public void unregisterIConfigObject(IConfigObject toBeRemoved);
	
	/**
	 * @return a list of ChangeObjects
	 */
	public List<IConfigChangeObject> getAllChangeObjects();

	
	
}
