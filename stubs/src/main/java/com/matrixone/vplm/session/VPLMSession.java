// Stand-in for the host platform's VPLMSession: a session handle a caller may hand over; it holds nothing here.
package com.matrixone.vplm.session;

public class VPLMSession {
}
