package com.lanvebex.vplm.checklogin;

import java.util.List;
import java.util.Map;

/**
 * Authentication hook run before the server login.
 */
public interface VPMLoginAuthenticationHandler {
    /**
     * @param serviceProtocolVersion protocol version of the service call
     * @param httpRequestHeaders http request headers, each header name mapped to its list of values
     * @param userID user id
     * @param businessUnit business unit
     * @return security context
     * @throws Exception
     */
	String authenticate(int serviceProtocolVersion, Map<String, List<String>> httpRequestHeaders, String userID, String businessUnit) throws Exception;

    /**
     * Releases what was held for the authentication.
     * @throws Exception
     */
    void logoutFromCAS() throws Exception;
}
