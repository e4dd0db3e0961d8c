/*
 * Points the shared SLMProcBase call flow at the server procedure "abort".
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

public class SLMProcAbort extends SLMProcBase {

	@Override
	protected void setBindings() {
		_className = "com.lanvebex.smaslm.matrix.server.ProceduresServices";
		_methodName = "abort";	
	}
	
}
