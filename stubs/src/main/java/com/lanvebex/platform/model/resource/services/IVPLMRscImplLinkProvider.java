// Stand-in for the host platform's IVPLMRscImplLinkProvider: hands out the resource implement-link navigation over the stand-in database.
package com.lanvebex.platform.model.resource.services;

import com.lanvebex.platform.model.resource.itf.IVPLMRscImplLinkNav;

public final class IVPLMRscImplLinkProvider {
    private IVPLMRscImplLinkProvider() {
    }

    public static IVPLMRscImplLinkNav getRscImplLinkNavItf() {
        return new IVPLMRscImplLinkNav() {
        };
    }
}
