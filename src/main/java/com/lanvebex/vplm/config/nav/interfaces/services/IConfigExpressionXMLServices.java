/*
 * Declares one service that returns XSL text for a given context.
 */
package com.lanvebex.vplm.config.nav.interfaces.services;

import matrix.db.Context;

public interface IConfigExpressionXMLServices
{
	public String getXSL(Context iContext)  ;
}
