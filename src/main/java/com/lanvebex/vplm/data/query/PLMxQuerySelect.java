/*
 * Builds a PLMQuerySelect whose table name first has any ".Ext(" suffix cut off.
 */
package com.lanvebex.vplm.data.query;

import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;

public class PLMxQuerySelect extends PLMQuerySelect {

	public PLMxQuerySelect(String table, String custoName, String asName) {
		super(manageExtensions(table), custoName, asName);

	}

	/**
	 * Removes the .Ext from PLMExtName
	 */
	public static String manageExtensions(String str) {
		// For example "A.Ext(B)" yields "A"; a name without ".Ext(" is returned unchanged.
		int index = str.indexOf(".Ext(");
		if (index != -1) {
			return str.substring(0, index);
		} else {
			return str;
		}
	}

}
