// Stand-in for the host platform's ScopeLinkOutputInfo: the result of a scope-link creation: link, status and rule-engine message.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

public class ScopeLinkOutputInfo {
    public enum errorStatus {
        ok, failed, failedInBL, notAuthorizedByBL, invalidArg, noExistingScope, noILToDelete, patternNOTAuthorized,
        SLAlreadyExisting, SLAlreadyExistingBroken, SLAlreadyExistingSolved, any
    }

    private final errorStatus status;
    private final INavBus link;
    private final String message;
    private final int rc;
    private String nlsMessageInfos;

    public ScopeLinkOutputInfo(List<?> links, errorStatus status) {
        this(links, status, null, null, 0, null);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, INavBus link) {
        this(links, status, link, null, 0, null);
    }

    /** A link whose targets are held by another service. */
    public ScopeLinkOutputInfo(List<?> links, errorStatus status, List<?> remoteTargets, INavBus link) {
        this(links, status, link, null, 0, null);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, INavBus link, List<?> targets) {
        this(links, status, link, null, 0, null);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, String message, int rc, String nlsMessageInfos) {
        this(links, status, null, message, rc, nlsMessageInfos);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, INavBus link, String message, int rc, String nlsMessageInfos) {
        this.status = status;
        this.link = link;
        this.message = message;
        this.rc = rc;
        this.nlsMessageInfos = nlsMessageInfos;
    }

    public errorStatus getStatus() {
        return status;
    }

    public INavBus getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public int getRc() {
        return rc;
    }

    public errorStatus getErrorStatusValue() {
        return status;
    }

    public com.lanvebex.platform.model.itf.nav.INavBusObject getConnection() {
        return (com.lanvebex.platform.model.itf.nav.INavBusObject) link;
    }

    public String getMessageFromBL() {
        return message;
    }

    public int getBLrc() {
        return rc;
    }

    public String getNlsMessageInfosFromBL() {
        return nlsMessageInfos;
    }
}
