/*
 * Pairs each model-version maturity constant with a fixed state-name string, set once by the
 * constructor and read through getMqlString.
 */
package com.lanvebex.vplm.config.enums;

public enum ModelVersionMaturityStates {
	PRIVATE("Preliminary"),
	IN_WORK("Product Management"),
	IN_DESIGN("Design Engineering"),
	FROZEN("Review"),
	RELEASED("Release"),
	OBSOLETE("Obsolete");	
	
	private String mqlString;
	
	private ModelVersionMaturityStates (String mqlString) {
		this.mqlString = mqlString;
	}
	
	public String getMqlString() {
		return mqlString;
	}
}
