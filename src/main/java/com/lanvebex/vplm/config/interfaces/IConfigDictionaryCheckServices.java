/*
 * Declares checks that take a database Context and a String and return whether a relation or
 * entity deletion is authorized, or whether an entity is used in a VPM expression.
 */
package com.lanvebex.vplm.config.interfaces;

import matrix.db.Context;

public interface IConfigDictionaryCheckServices
{
	public boolean isDeleteRelationAuthorized(Context context, String attributeInformations) throws Exception;
	public boolean isDeleteEntityAuthorized(Context context, String entityInformations) throws Exception;
	public boolean isEntityUsedInVPMExpression(Context context, String entityName) throws Exception;
 
}
