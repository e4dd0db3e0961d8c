/*
 * Combines the navigation filterable type with authoring expression support and declares no
 * members of its own.
 */
package com.lanvebex.vplm.config.authoring.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;

public interface IConfigFilterableAuthoring extends IConfigFilterable,IConfigWithExpressionAuthoring {

}
