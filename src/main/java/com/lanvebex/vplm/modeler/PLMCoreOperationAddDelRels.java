package com.lanvebex.vplm.modeler;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import matrix.db.Context;

/**
 * Update operation that adds semantic relations to, or deletes them from, an existing entity.
 * The kind tells which: DELETE_RELATIONS deletes, any other name adds.
 */
public class PLMCoreOperationAddDelRels extends PLMCoreOperationUpdate
{
	public static final String ADD_RELATIONS = "AddRelations";
	public static final String DELETE_RELATIONS = "DeleteRelations";

	private PLMxSemanticRelation[] _relations;
	private String _kind;

	public PLMCoreOperationAddDelRels(Context ctx, String masterid, PLMxSemanticRelation[] relations, String kind) throws PLMCoreOperationError
	{
		super(ctx, checkedPLMID(masterid, relations), null, null);
		_relations = relations;
		_kind = kind;
	}

	private static PLMIDInterface checkedPLMID(String masterid, PLMxSemanticRelation[] relations) throws PLMCoreOperationError
	{
		PLMIDInterface plmid = PLMIDService.convertToPLMID(masterid);
		if (plmid == null || relations == null || relations.length == 0)
			throw new PLMCoreOperationError("Invalid PLMID or relations [" + masterid + "]", "PLMCoreOperationAddDelRels", 2);
		return plmid;
	}

	public PLMxSemanticRelation[] getRelations()
	{
		return _relations;
	}

	/** The connection's relations once changed, which the save writes as its whole set. */
	void setRelations(PLMxSemanticRelation[] relations)
	{
		_relations = relations;
	}

	public boolean isDeleteOperation()
	{
		return DELETE_RELATIONS.equals(_kind);
	}

	public int getOperationType()
	{
		return ADD_DEL_RELATIONS;
	}
}
