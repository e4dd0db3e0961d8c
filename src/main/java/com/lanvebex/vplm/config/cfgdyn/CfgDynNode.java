/*
 * Holds an id and an optional compiled form as one step of a buffer path; the shown code never
 * changes them after construction.
 */
package com.lanvebex.vplm.config.cfgdyn;

public class CfgDynNode {

	private String _id = null;
	private String _compiledForm = null;
	
	public CfgDynNode( String id, String compiledForm )
	{
		_id = id;
		_compiledForm = compiledForm;
	}
	
	public String getId()
	{
		return _id;
	}

	public String getCompiledForm()
	{
		return _compiledForm;
	}
	
	public String print()
	{
		StringBuffer sb = new StringBuffer("Node (");
		sb.append(_id);
		sb.append(")");
		
		// A null compiled form is left out, so only the id is printed.
		if (null != _compiledForm)
		{
			sb.append(" - Compiled Form [");
			sb.append(_compiledForm);
			sb.append("]");
		}
		
		return sb.toString();
	}
	
}
