/*
 * Three fixed category values: model, scenario and result, in that order.
 */
package com.lanvebex.vplm.simulationNav.interfaces;

public enum CategoryType {
	MODEL,
	SCENARIO,
	RESULT;
}
