/*
 * Holds the change action, its origin and the workspace of a transaction, and renders them as a
 * parenthesised list of quoted pairs in which each part appears only when it is set.
 */
package com.lanvebex.vplm.transaction;

import com.lanvebex.vplm.data.interfaces.IPLMActionIdentifier;

/**
 * Parameters of a transaction: the change action and its origin, and the workspace. toString gives
 * the text sent after "BEGIN_TRANSACTION USING ".
 */
public class PLMxTransactionParameter
{
	private IPLMActionIdentifier _action;
	private String _actionOrigin;
	private String _workspaceID;

	public PLMxTransactionParameter(IPLMActionIdentifier action, String actionOrigin)
	{
		this(action, actionOrigin, null);
	}

	public PLMxTransactionParameter(IPLMActionIdentifier action, String actionOrigin, String workspaceID)
	{
		_action = action;
		_actionOrigin = actionOrigin;
		_workspaceID = workspaceID;
	}

	public PLMxTransactionParameter(String workspaceID)
	{
		// Leaves the action and origin null, so toString writes only the WORKSPACE pair.
		this(null, null, workspaceID);
	}

	public String getWorkspaceID()
	{
		return _workspaceID;
	}

	public void setWorkspaceID(String workspaceID)
	{
		_workspaceID = workspaceID;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("(");
		if (_action != null)
			sb.append("ACTION='").append(_action.getPLMIdentifier()).append("',ACTIONORIGIN='").append(_actionOrigin).append("'");
		if (_workspaceID != null)
			sb.append(_action != null ? "," : "").append("WORKSPACE='").append(_workspaceID).append("'");
		return sb.append(")").toString();
	}
}
