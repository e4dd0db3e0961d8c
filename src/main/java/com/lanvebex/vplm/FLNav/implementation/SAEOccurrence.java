/*
 * Node of an occurrence tree built during navigation. Each node holds a reference, an instance and
 * the chain of entities leading to it, along with connections, a parent link, a child list and a
 * per-node map of user data. Callers link the tree from outside through setParent and addChild,
 * which do not update each other. accept walks the tree depth first and calls leave on each node
 * after its subtree.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SAEOccurrence implements ISAEOccurrence{
	
	PLMxEntityDef 			_reference 		= null;
	PLMxEntityDef 			_instance 		= null;
	PLMxConnectionEntity[] 	_connections 	= null;
	PLMxEntityDef[] 		_path 			= null;
	ISAEOccurrence		 	_parent 		= null;
	List<ISAEOccurrence>	_children 		= new ArrayList<ISAEOccurrence>(); 
	boolean 				_isRep     		= false;	
	Map<String,Object>		_userData		= new HashMap<String,Object>();
	
	
	public SAEOccurrence(PLMxEntityDef reference, PLMxEntityDef instance, PLMxEntityDef[] path){
		_reference 	= reference;
		_instance 	= instance;
		// The path is copied on the way in and again in getPath, so no caller can alter the stored
		// array; a null path becomes an empty array, so _path is never null.
		_path		= (path!=null)? path.clone() : new PLMxEntityDef[0];
		// Representation status is fixed here from the reference's type and does not follow later
		// changes.
		_isRep 		= _reference instanceof PLMxRepresentationEntity;
	}
	
	public void setParent( ISAEOccurrence parent ){
		_parent = parent;
	}
	
	public void addChild( ISAEOccurrence child ){
		_children.add(child);
	}	
	
	@Override
	public PLMxEntityDef getReference() {
		return _reference;
	}

	@Override
	public PLMxEntityDef getInstance() {
		return _instance;
	}
	
	public void setConnections( PLMxConnectionEntity[] connections ){
		_connections = connections;
	}
	
	public PLMxConnectionEntity[] getConnections(){
		return _connections;
	}
	
	@Override
	public PLMxEntityDef[] getPath() {
		return _path.clone();   
	}
	
	public ISAEOccurrence getParent(){
		return _parent;
	}
	
	public ISAEOccurrence[] getChildren(){
		// Each call returns a fresh array in insertion order.
		return _children.toArray( new ISAEOccurrence[_children.size()]);
	}
	
	public boolean isRepresentation(){
		return _isRep;
	}	
	
	@Override
	public void accept( ISAEOccurrenceVisitor visitor) {
		// A false result from visit skips this node's children, but leave is still called for the
		// node itself.
		if( visitor.visit(this) ){
			for(ISAEOccurrence child : _children){
				child.accept( visitor );
			}
		}
		visitor.leave( this );
	}

	
	@Override
	public boolean equals(Object obj) {
		
		if( obj instanceof SAEOccurrence ){
			
			SAEOccurrence occurrence = (SAEOccurrence)obj;
			
			// Reference, instance and path are compared by value, and a null matches only a null;
			// parent, children, connections and user data play no part.
			return  ( _reference == occurrence._reference || (_reference != null && _reference.equals(occurrence._reference) ) ) &&
					( _instance == occurrence._instance || (_instance != null && _instance.equals(occurrence._instance) ) ) &&
					( _path == occurrence._path || (_path != null && Arrays.equals(_path, occurrence._path) ) );
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes by the instance's PLM identifier, else the reference's, else 0; occurrences that
		// share an instance but differ in path get the same hash yet stay unequal.
		if( _instance != null )
			return _instance.getPLMIdentifier().hashCode();
		if( _reference != null )
			return _reference.getPLMIdentifier().hashCode();

		return 0;
	}	
	
	
	/**
	 * A missing key gives null, and setting an existing key replaces its value.
	 */
	public Object getUserData( String key ){
		return _userData.get(key);
	}
	
	public void setUserData( String key, Object data ){
		_userData.put(key, data);
	}
	
}
