/*
 * A MatrixException whose message gets a fixed change-trigger marker appended after a space.
 */
package com.lanvebex.vplm.modeler.chg.interfaces;

import matrix.util.MatrixException;

public class ChangeTriggerException extends MatrixException {
	
	private static final long serialVersionUID = 1L;

	public ChangeTriggerException(String s) {
		super(s + " " + "##CHANGE TRIGGER##");
	}

}
