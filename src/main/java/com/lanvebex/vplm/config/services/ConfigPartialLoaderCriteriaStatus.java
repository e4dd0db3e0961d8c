/*
 * Marks whether a criterion must be created, deleted, or kept unchanged.
 */
package com.lanvebex.vplm.config.services;

public enum ConfigPartialLoaderCriteriaStatus
{
	toCreate,
	toDelete,
	leftAsIs
}
