package com.lanvebex.vplm.fctProcessAdvNav.implementation;

import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxFctProcessSecurityToken;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMFctProcessAdvNav extends VPLMPPRBase
{

    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    protected final static String HistorizationLinkRefRef = "HistorizationLinkRefRef";
    protected final static String _PID = "physicalid";
    protected final static String _LID = "logicalid";
    protected final static String _MID = "majorid";
    protected final static String _USTAMP = "proxystamp";
    protected final static String _TYPE = "type";
    protected final static String _KIND = "kind";
    protected final static String DELAsmProcessCanUseCnx = "DELAsmProcessCanUseCnx";
    protected final static String MfgProcessAlternate = "MfgProcessAlternate";

    protected IPLMSecurityToken getSecurityToken()
    {
        // Returns the shared static token rather than a per-instance one, so every instance of
        // this modeler presents the same security token.
        return PLMxFctProcessSecurityToken.token;
    }

    public String getModelerPackageName()
    {
        // Same literal as getModelerName; change both together.
        return "VPLMFctProcessAdvNav";
    }

    public String getModelerName()
    {
        return "VPLMFctProcessAdvNav";
    }

}
