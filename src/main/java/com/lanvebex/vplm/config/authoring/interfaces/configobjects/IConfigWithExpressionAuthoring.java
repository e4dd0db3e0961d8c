/*
 * Authoring layer over IConfigWithExpression that declares nothing and is extended by both the
 * change-object and filterable authoring types.
 */
package com.lanvebex.vplm.config.authoring.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigWithExpression;

public interface IConfigWithExpressionAuthoring extends IConfigWithExpression {

}
