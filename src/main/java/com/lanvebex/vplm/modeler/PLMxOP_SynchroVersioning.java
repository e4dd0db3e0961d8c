/*
 * Returns a fixed context-parameter string that sets OPERATION to VPMSynchro.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;

public class PLMxOP_SynchroVersioning implements IPLMSynchroVersioning {

	String getContextParams() {
		return "OPERATION='VPMSynchro'";   
	}

}
