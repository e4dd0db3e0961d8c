// Stand-in for the host platform's PLMUtil: turns a security context into the role name the context carries; the stand-in names roles by their security context.
package com.lanvebex.vplmsecurity.util;

public class PLMUtil {
    public static String ContextToM1Role(String securityContext) {
        return securityContext;
    }
}
