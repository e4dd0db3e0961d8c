/*
 * Describes one semantic relation, either by role and semantic type or by a path type, together
 * with a path of entities and integer index and id slots. The context given at construction is
 * what getPath later uses to resolve the full path. Two relations are equal when role, semantic
 * and path all match. The hash uses only role and semantic, so equal relations still hash alike.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Objects;

import matrix.db.Context;

public class PLMxSemanticRelation
{
	String	_role			= null;
	String	_semantic		= null;
	String	_pathtype		= null;
	PLMxEntityPath	_path;
	String	_pathid 		= null;
	/**
	 * Both start at -1 until set.
	 */
	int		_idRel			= -1;
	int		_index			= -1;
	Context	_context 	 	= null;

	public PLMxSemanticRelation(String role, String type) {
		this(null, role, type);

	}
	public PLMxSemanticRelation(Context ctx, String role, String type) {
		_role = role;
		_semantic = type;
		_context = ctx;

	}

	public PLMxSemanticRelation(Context ctx, String pathtype) {
		_pathtype = pathtype;
		_context= ctx;

	}

	public int getIndex() {
		return _index;
	}
	public void setIndex(int index) {
		_index=index;
	}

	/**
	 * Needs a prior setPath call, because _path stays null until then and this would throw
	 * NullPointerException.
	 */
	public PLMxEntityDef[] getPath() {
		return _path.getFullPath(_context);
	}
	public void setPath(PLMxEntityDef path) {
		_path = new PLMxEntityPath(path);
	}

	public PLMxEntityPath getEntityPath() {
		return  _path;
	}

	public String getRole() {
		return _role;
	}

	public String getSemantic() {
		return _semantic;
	}

	public String getPathtype() {
		return _pathtype;
	}
	public String getPathid() {
		return _pathid;
	}
	public void setPathid(String id) {
		_pathid=id;
	}
	public int getIdRel() {
		return _idRel;
	}
	public void setIdRel(int id) {
		_idRel=id;
	}
	public void setPath(PLMxEntityDef[] iPath) {
		_path = new PLMxEntityPath(iPath);
	}
	/**
	 * A null argument is replaced by a path built from a null string, so _path is non-null after
	 * this call.
	 */
	public void setPath(PLMxEntityPath path) {
		if(path==null)
			_path =new PLMxEntityPath((String)null);
		else
			_path =path;
	}
	public boolean equals(Object other) {
		if(other instanceof PLMxSemanticRelation) {
			PLMxSemanticRelation rel = (PLMxSemanticRelation)other;
			PLMxEntityPath otherPath = rel.getEntityPath();
			return Objects.equals(_role, rel.getRole()) && Objects.equals(_semantic, rel.getSemantic()) && Objects.equals(_path, otherPath);
		}
		// A non-relation argument falls through to Object identity, which is false here.
		return super.equals(other);
	}

	public int hashCode() {
		return Objects.hash(_role, _semantic);
	}

}
