package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Definition of the Interface to access information oversized Private Modeler Applicative Service.
 */
public interface IConfigPrivateModelerAccess {
	/**
     * Given a modeler physical Id, return the name.
    */
public String getName(String id) throws Exception ;
}
