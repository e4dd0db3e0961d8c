/*
 * Joins the navigation change-object type with the authoring expression type and adds no members
 * of its own.
 */
package com.lanvebex.vplm.config.authoring.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;

public interface IConfigChangeObjectAuthoring extends IConfigChangeObject, IConfigWithExpressionAuthoring {

}
