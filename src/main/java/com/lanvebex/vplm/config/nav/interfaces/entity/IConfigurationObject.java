/*
 * Adds access to the backing business object to the configuration contract.
 */
package com.lanvebex.vplm.config.nav.interfaces.entity;

import matrix.db.BusinessObject;

public interface IConfigurationObject extends IConfiguration
{
    BusinessObject getObject();
}
