/*
 * Describes an update operation on a representation entity's data streams, reporting operation
 * type 18.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.modeler.PLMCoreOperationUpdate;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class PLMxOperationUpdateStream extends PLMCoreOperationUpdate {

	private List _streamList;
	private List _streamExList;

	public PLMxOperationUpdateStream(PLMxRepresentationEntity ent) throws Exception {
		this(null, ent);
	}

	public PLMxOperationUpdateStream(Context ctx, PLMxRepresentationEntity ent) throws Exception {
		super(ent);
		// The entity's two stream lists are copied at construction, so later changes to the entity
		// are not seen here; the getters return these copies themselves.
		_streamList = new ArrayList(ent.getDataStreamList());
		_streamExList = new ArrayList(ent.getDataStreamExList());
	}
	
	@Override
	public int getOperationType() {
		return 18;
	}

	public List getStreamList() {
		return _streamList;
	}
	
	public List getStreamExList() {
		return _streamExList;
	}
	
}
