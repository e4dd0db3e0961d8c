/*
 * Holds the context and three caches keyed by object id, one each for change objects, entities and
 * filterables, so an object registered once can be found again by its id. The generic register and
 * unregister methods route an object by its runtime interface, testing entity first, then change
 * object, then filterable. An object implementing several of these interfaces therefore lands only
 * in the first matching cache. The generic lookup searches in a different order: change objects,
 * then entities, then filterables. One dictionary services instance is created with the session
 * and handed out by its getter.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigObjectSessionImpl implements IConfigObjectSession {


	 //////////////////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    //////////////////////////////////////////////////////////////////////////////////////////////
	private Context _context = null;  
	private ConfigDictionaryServices _dicoServices = new ConfigDictionaryServices();
	/**
	 * Each cache is keyed by getId(). Registering a second object with the same id replaces the
	 * earlier one in that cache.
	 */
	private Map<String, IConfigChangeObject> _cachedEcas;
	private Map<String, IConfigFilterable> _cachedFilterables;
	private Map<String, IConfigEntity> _cachedEntities;


	 //////////////////////////////////////////////////////////////////////////////////////////////
    // CONTRUCTORS
    //////////////////////////////////////////////////////////////////////////////////////////////

	
	
	
	public ConfigObjectSessionImpl(Context iCtx) throws ConfigException {
		
		_cachedEcas = new HashMap<>();
		_cachedFilterables = new HashMap<>();
		_cachedEntities = new HashMap<>();
		
		// Rejecting a null context here means getContext never returns null for a session that was
		// constructed.
		if (null ==iCtx) {
			throw new ConfigException("Context is null");
		}
																				
		this._context = iCtx;
	}


	 //////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Context getContext() {
		return _context;
	}


	@Override
	public IConfigChangeObject getChangeObjectInSession(String iId) {
		return _cachedEcas.get(iId) ;
	}

	@Override
	public IConfigEntity getEntityObjectInSession(String iId) {
		return _cachedEntities.get(iId);
	}

	@Override
	public IConfigFilterable getFilterableObjectInSession(String iId) {
		return _cachedFilterables.get(iId);
	}


	/**
	 * The caches are separate, so one id can sit in more than one of them, and then the change
	 * object cache wins. For example, an id registered both as an entity and as a change object
	 * returns the change object.
	 */
	@Override
	public IConfigObject getConfigObjectInSession(String iId) {
		IConfigObject co = null;
	    co = getChangeObjectInSession(iId);
	    if (co ==null) {
	    	co = getEntityObjectInSession(iId);
	    }
	    if (co ==null) {
	    	co = getFilterableObjectInSession(iId);
	    }
	    
        return co;
	}


	@Override
	public void registerObjectInSession(IConfigEntity iEntity) {
		_cachedEntities.put(iEntity.getId(),iEntity);
		
	}


	@Override
	public void registerObjectInSession(IConfigFilterable iFilterable) {
		_cachedFilterables.put(iFilterable.getId(),iFilterable);
	}


	@Override
	public void registerObjectInSession(IConfigChangeObject iECO) {
		_cachedEcas.put(iECO.getId() , iECO);
	}
	

    /**
     * An object implementing none of the three interfaces is silently ignored.
     */
    @Override
    public void registerObjectInSession(IConfigObject iConfigObject) {
        if (iConfigObject instanceof IConfigEntity ) {
        	registerObjectInSession((IConfigEntity) iConfigObject);
        }else if (iConfigObject instanceof IConfigChangeObject ) {
        	registerObjectInSession((IConfigChangeObject)iConfigObject);
        }else if (iConfigObject instanceof IConfigFilterable ) {
        	registerObjectInSession((IConfigFilterable)iConfigObject);
        } 
    }

	/**
	 * Removal uses the same entity-first routing as registration. An object that is both an entity
	 * and a change object, registered through the change object overload, therefore stays in the
	 * change object cache.
	 */
	@Override
	public void unregisterIConfigObject(IConfigObject iConfigObject) {
		if (iConfigObject instanceof IConfigEntity ) {
			_cachedEntities.remove(iConfigObject.getId());
        }else if (iConfigObject instanceof IConfigChangeObject ) {
        	_cachedEcas.remove(iConfigObject.getId());
        }else if (iConfigObject instanceof IConfigFilterable ) {
        	 _cachedFilterables.remove(iConfigObject.getId());
        } 
		



	}


	/**
	 * Returns the same instance on every call, created together with the session.
	 */
	public ConfigDictionaryServices getDictionaryServices() {
		return this._dicoServices;
	}

	@Override
	public List<IConfigChangeObject> getAllChangeObjects() {
		// Returns a new list, so callers can change it without touching the cache. Its order
		// follows HashMap iteration and is unspecified.
		return new ArrayList<>(_cachedEcas.values());
	}


}
