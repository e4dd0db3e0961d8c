/*
 * Gives out the simulation navigation modeler from a core modeler session, looked up by its
 * implementation class name and cast to the interface.
 */
package com.lanvebex.vplm.simulationNav.service;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.simulationNav.implementation.VPLMSimulationNav;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMSimulationNav;

public class VPLMSimulationNavService {
    
    /**
     * SimulationNavの取得
     * 
     * @param plmsession
     * @return IVPLMSimulationNav
     * @exception Exception
     */
    public static IVPLMSimulationNav getSimulationNav(PLMCoreModelerSession plmsession) throws Exception {
        return (IVPLMSimulationNav) plmsession.getModeler(VPLMSimulationNav.class.getName());
    }
}
