package com.lanvebex.vplm.functionalNav.interfaces;

/**
 * Compatibility between two connectable directions, indexed by the {@link functionalDirection}
 * integer values (0 unknown, 1 Consumption, 2 Emission). Used to check whether 2 connectable
 * interfaces are compatible.
 */
public class functionalConnectivityCompatibilityDefs
{
	public static final int[][] CompatibleDirectionsDef = {
		{0, 0, 0}, //0: Unknown direction
		{0, 1, 2}, //1: Consumption
		{0, 2, 1}  //2: Emission
	};
}
