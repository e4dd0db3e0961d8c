/*
 * Holds shared string constants: a relative suite directory, suite and string resource names,
 * request and program argument keys, an expand-level key, and the boolean literals as text.
 */
package com.lanvebex.vplm.FLNavUtils;

/**
 * This class provides the SAE constants.
 * 
 */
public class FLConstants {

	// ---------- paths
	public static final String SuiteDir = 			"../sae/";
	
	// ----------  suite variable
	public final static String Suite = 				"VPLMFLEditor";		
	/**
	 * FLPreferenceUtils uses emxSuite as the prefix of framework default keys, e.g.
	 * "emxVPLMFLEditor.Preferences.DisplayNameFormat.Default".
	 */
	public final static String emxSuite = 			"emxVPLMFLEditor";
	public final static String emxStringResource = 	"emxVPLMFLEditorStringResource";
	
	// ---------- request parameter names
	public static final String ARG_OBJECT_ID		= "objectId";
	public static final String ARG_RELATION_ID		= "relId";
	public static final String ARG_PARENT_ID		= "parentId";
	public static final String ARG_ROW_ID			= "rowId";	
	public static final String ARG_TYPE				= "type";	
	public static final String ARG_RIGHT_MENU		= "isFromRMB";	
	public static final String ARG_TABLE_ROW_ID		= "emxTableRowId";	
	public static final String ARG_ERROR			= "error";
	
	// ----------  program argument names
	public static final String ARG_OBJECT_LIST 		= "objectList";
	public static final String ARG_COLUMN_MAP		= "columnMap";
	public static final String ARG_SETTINGS			= "settings";
	public static final String ARG_PARAMETERS		= "paramList";
	
	// ---------- specific parameters for the expand calls
	public static final String ARG_EXPAND_LEVEL		= "expandLevel";
	
	// ---------- boolean literals
	public static final String TRUE = 				"true";
    /**
     * Boolean preferences are written with String.valueOf, which gives these same lowercase
     * literals, and are read back by a case-insensitive compare against TRUE.
     */
    public static final String FALSE = 				"false";
}
