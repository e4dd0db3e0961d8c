/*
 * Adds no methods; it only inherits the common navigation contract.
 */
package com.lanvebex.vplm.simulationNav.interfaces;

public interface IVPLMSimulationNav extends IVPLMCommonNav
{

}
