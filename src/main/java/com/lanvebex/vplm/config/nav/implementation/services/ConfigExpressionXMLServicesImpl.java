/*
 * Wraps ConfigExpressionXMLServices.getXSLString and hides any exception it throws, so every
 * caller must be ready to receive a null stylesheet.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;

import matrix.db.Context;

public class ConfigExpressionXMLServicesImpl implements IConfigExpressionXMLServices {

	@Override
	public String getXSL(Context ctx) {
		String stylesheet = null;
		try {
			stylesheet = ConfigExpressionXMLServices.getXSLString(ctx);
		} catch (Exception e) {
			// on failure, null is returned
		}
		return stylesheet;
	}

}
