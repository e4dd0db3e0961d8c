/*
 * Declares one callback that takes a Matrix context and a string-to-string parameter map, and may
 * throw MatrixException.
 */
package com.lanvebex.vplm.interfaces;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface ICloneServices {
	public void postCloneProcessing(final Context context, Map<String, String> params) throws MatrixException;
}
