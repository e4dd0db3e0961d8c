/*
 * Authoring counterpart of IConfigEntity that adds no members of its own.
 */
package com.lanvebex.vplm.config.authoring.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;

public interface IConfigEntityAuthoring extends IConfigEntity {

}
