/*
 * Prepares a matrix context for VPLM use and hands out modelers from a core modeler session.
 * getSession switches the context's application and role before it registers the context with the
 * session manager, so the session is built from a context already set to the VPLM application.
 * getCommonNav then asks that session for the modeler registered under the implementation class
 * name and casts it to the interface.
 */
package com.lanvebex.vplm.simulationNav.service;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.simulationNav.implementation.VPLMCommonNav;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMCommonNav;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.Iterator;

import matrix.db.Context;
import matrix.db.Person;
import matrix.db.User;

public class VPLMCommonNavService {

    public static IVPLMCommonNav getCommonNav(PLMCoreModelerSession plmsession) throws Exception {
        return (IVPLMCommonNav) plmsession.getModeler(VPLMCommonNav.class.getName());
    }
    
    public static PLMCoreModelerSession getSession(Context context) throws Exception {
        // The returned role is dropped; the call is made only for its effect on the context.
        getSecurityContextRole(context);
        return PLMCoreModelerSession.getPLMCoreModelerSession(PLMSessionManager.getPLMSessionManager().registerContext(context));
    }
    
    public static String getSecurityContextRole(Context context) throws Exception {
        // A context already in the VPLM application keeps its current role and is left unchanged.
        if (!"VPLM".equals(context.getApplication())) {
            String axcuteContext = PropertyUtil.getAdminProperty(context,null,null,PREFERENCE_VPLMINTEG_VPLMCONTEXT);
            
            // When no admin preference is set, the role is the first assignment of the current
            // person whose name starts with "ctx::".
            if(axcuteContext == null || axcuteContext.length() == 0) {
                Person person = new Person(context.getUser());
                person.open(context);
                try {
                    Iterator iter = person.getAssignments(context).iterator();
                    while(iter.hasNext()) {
                        String assignment = ((User)iter.next()).getName();
                        if(assignment.startsWith("ctx::")) {
                            axcuteContext = assignment;
                            break;
                        }
                    }
                } finally {
                    // The person is closed in finally, so it is released even when reading its
                    // assignments fails.
                    person.close(context);
                }
            } else if(!axcuteContext.startsWith("ctx::")) {
                // A preference such as "A.B.C" becomes "ctx::A.B.C", the same form the assignment
                // names carry.
                axcuteContext = "ctx::"+axcuteContext;
            }
            context.setApplication("VPLM");
            context.resetRole(axcuteContext);
        }
        return context.getRole();
    }

    private static final String PREFERENCE_VPLMINTEG_VPLMCONTEXT = "preference_VPLMIntegVPLMContext";
}
