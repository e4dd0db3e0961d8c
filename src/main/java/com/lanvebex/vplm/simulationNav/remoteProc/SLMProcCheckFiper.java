/*
 * Points the shared SLMProcBase call flow at the server procedure "checkOKToRunWithFIPER".
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

public class SLMProcCheckFiper extends SLMProcBase {

	@Override
	protected void setBindings() {
		_className = "com.lanvebex.smaslm.matrix.server.ProceduresServices";
		_methodName = "checkOKToRunWithFIPER";	
	}
	
}
