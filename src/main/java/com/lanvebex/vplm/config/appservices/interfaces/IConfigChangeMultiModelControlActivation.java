package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 * These flags are strings, not booleans: structure control is the text "true" and change control
 * the text "false".
 */
public interface IConfigChangeMultiModelControlActivation {	
	
	public final static String  StructureMultiModelControlActivated		   = "true";
	public final static String  ChangeMultiModelControlActivated 		   = "false";
	public final static String  ExpressionName							   = "ChangeMultiModelStructureControl"; 
	
	/**
	 * is to check for active change management on connection type 
	 * changeManagement : whether if active  or inactive the control
	 * @param ctx
	 * @throws Exception
	 */
	public boolean hasChangeControl(Context ctx) throws Exception;
	
}
