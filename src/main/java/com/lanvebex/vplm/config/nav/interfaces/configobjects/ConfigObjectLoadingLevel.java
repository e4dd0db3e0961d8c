/*
 * Defines bit-flag loading levels for configuration objects, grouped by object kind, and tests
 * whether a requested level includes a given flag. Larger values combine smaller ones; for
 * example, ConfigChangeObject.Applicability 3 contains the Reference bit 1.
 */
package com.lanvebex.vplm.config.nav.interfaces.configobjects;

/**
 * this provide list of level of loading for an IConfigEntity object
 */
public final class ConfigObjectLoadingLevel {
	public static class ConfigObject
	{
		/**
		 * Any level includes Null, since level & 0 always equals 0.
		 */
		public static final int Null = 0;
	};
	public static class ConfigEntity extends ConfigObject
	{
		public static final int ConfigContextAndEnabledCriterias = 1;
		public static final int PointedConfigObjects = 3;
		public static final int FullyLoaded = 3;
	};
	public static class ConfigFilterable extends ConfigObject
	{
		public static final int Instance = 1;
		public static final int Effectivity = 2;
		public static final int Owner = 4;
		public static final int PointedConfigObjects = 2;
		public static final int PointedChangeObjects = PointedConfigObjects;
		public static final int FullyLoaded = 15;
	};
	public static class ConfigChangeObject extends ConfigObject
	{
		public static final int Reference = 1;
		public static final int Applicability = 3;
		public static final int PointedConfigObjects = 7;
		public static final int ImpactingInstances = 11;
		public static final int FullyLoaded = 15;
	};
	
	/**
	 * True only when every bit of objectLevelFlag is also set in level: includeLevel(7, 3) is true
	 * since 7&3=3, but includeLevel(11, 7) is false since 11&7=3.
	 */
	public static boolean includeLevel(int level, int objectLevelFlag) {
		return (((level & objectLevelFlag) == objectLevelFlag)? true : false); 
	}
};
