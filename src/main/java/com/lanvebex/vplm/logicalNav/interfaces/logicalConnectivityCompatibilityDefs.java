package com.lanvebex.vplm.logicalNav.interfaces;

/**
 * Definitions of the compatibility between two connectable directions and between two
 * interaction types. These arrays are used to check whether 2 connectable interfaces are compatible.
 */
public class logicalConnectivityCompatibilityDefs
{
	
	/**
     * Compatibility between two connectable directions, indexed by the
     * {@link logicalDirection} integer values.
     */
	public static final int[][] CompatibleDirectionsDef = {
		{0, 0, 0, 0, 0}, //0: Unknown direction
		{0, 1, 2, 3, 0}, //1: In
		{0, 2, 1, 3, 0}, //2: Out
		{0, 3, 3, 3, 0}, //3: InOut
		{0, 0, 0, 0, 3}  //4: NoDirection
    };

	/**
     * Compatibility between two interaction types, indexed by the
     * {@link logicalInteractionType} integer values (1 -> REQUIRED, 2 -> PROVIDED).
     */
	public static final int[][] CompatibleServicesInteractionTypeDef = {
		{0, 0, 0},
		{0, 1, 2},
		{0, 2, 1}
	};
}
