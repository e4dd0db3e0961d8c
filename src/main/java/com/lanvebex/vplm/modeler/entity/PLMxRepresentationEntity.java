/*
 * Models a representation entity that is always built with the "PLMCoreRepReference" core name.
 * Callers add data streams, extended streams and semantic relations, then read them back through
 * the getters. The three-argument constructor resolves the type through the dictionary.
 * Connections, ports and the custo, modeler and core fields come from the superclass.
 */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public class PLMxRepresentationEntity extends PLMxEntityDef
{
	/**
	 * Raw lists that are shared with callers: getDataStreamList and getDataStreamExList return
	 * these same objects, so anything a caller adds to or removes from them changes this entity.
	 */
	List _streamList = new ArrayList();
	List _streamExList = new ArrayList();
	protected List<PLMxSemanticRelation> _relations;
	protected boolean _hasConfigContext;
	protected int _effectivityKind;
	protected String _composerPID = null;
	protected boolean _initPOVFromSelf = false;
	protected byte[] _workspaceid = null;

	public PLMxRepresentationEntity(Context ctx, String instanceType, String name)
	{
		super(null, instanceType, name, "PLMCoreRepReference");
		// The dictionary lookup gets the type string; the 3 is passed through unchanged.
		_plmxtype = PLMDictionaryServices.getPLMType(ctx, instanceType, 3);

		// Prefixes the looked-up type with the instance type. For example, "A" and a lookup result
		// "B" give "A/B".
		_plmxtype = instanceType + "/" + _plmxtype;
	}

	/**
	 * This constructor does not use ctx, and it leaves _plmxtype unassigned.
	 */
	public PLMxRepresentationEntity(Context ctx, String name) {
		super(name, "PLMCoreRepReference");
	}

	public void addDataStream(IPLMStreamData stream) {
		_streamList.add(stream);
	}

	public void addDataStreamEx(IPLMStreamDataEx stream) {
		_streamExList.add(stream);
	}

	public List getDataStreamList() {
		return _streamList;
	}

	public List<IPLMStreamDataEx> getDataStreamExList() {
		return _streamExList;
	}

	public boolean hasConfigContext() {
		return _hasConfigContext;
	}
	public int getEffectivityKind() {
		return _effectivityKind;
	}

	public void setAttributes(Hashtable hAttrs) {
		super.setAttributes(hAttrs);
	}

	public Hashtable getAttributes() {
		return super.getAttributes();
	}

	protected String getCusto() {
		return _custo;
	}

	protected String getModeler() {
		return _modeler;
	}

	protected String getCore() {
		return _core;
	}

	public PLMxConnectionEntity[] getConnections() {
		return _connections;
	}

	public PLMxPortEntity[] getPorts() {
		return _ports;
	}

	/**
	 * The relation list is created on the first add, so _relations stays null until then.
	 * Duplicates are kept.
	 */
	public void addRelation(PLMxSemanticRelation semRel) {
		if(_relations == null)
			_relations = new ArrayList<PLMxSemanticRelation>();

		_relations.add(semRel);
	}

	/**
	 * Returns an empty array rather than null when nothing was added. Otherwise it returns a fresh
	 * array, so resizing it leaves the list unchanged, though its elements are the same objects.
	 */
	public PLMxSemanticRelation[] getRelations() {
		PLMxSemanticRelation[] semRels = null;
		if(_relations == null)
			semRels = new PLMxSemanticRelation[0];
		else
		{
			semRels = new PLMxSemanticRelation[_relations.size()];
			_relations.toArray(semRels);
		}

		return semRels;

	}

	public void setComposer(String id)
	{
		_composerPID = id;
	}

	public String getComposer()
	{
		return _composerPID;
	}

	public void setInitPOVFromSelf(boolean case1) {
		_initPOVFromSelf = case1;

	}

	public boolean isInitPOVFromSelf() {

		return _initPOVFromSelf;
	}

}
