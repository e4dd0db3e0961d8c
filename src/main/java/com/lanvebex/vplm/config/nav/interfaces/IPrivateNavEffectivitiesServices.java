/*
 * Declares a public interface with no members of its own.
 */
package com.lanvebex.vplm.config.nav.interfaces;

/**
 * It extends nothing and declares nothing, so implementing it requires no methods.
 */
public interface IPrivateNavEffectivitiesServices 
{
}
