// Stand-in for the host platform's ScopeLinkOutputInfo: the result of a scope-link creation: link, status and rule-engine message.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

public class ScopeLinkOutputInfo {
    public enum errorStatus {
        ok, failed, failedInBL, notAuthorizedByBL, invalidArg, noExistingScope, noILToDelete, patternNOTAuthorized,
        SLAlreadyExisting, SLAlreadyExistingBroken, SLAlreadyExistingSolved, any
    }

    private final List<?> links;
    private final errorStatus status;
    private final INavBus link;
    private final String message;
    private final int rc;

    public ScopeLinkOutputInfo(List<?> links, errorStatus status) {
        this(links, status, null, null, 0, null);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, INavBus link) {
        this(links, status, link, null, 0, null);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, String message, int rc, String nlsMessageInfos) {
        this(links, status, null, message, rc, nlsMessageInfos);
    }

    public ScopeLinkOutputInfo(List<?> links, errorStatus status, INavBus link, String message, int rc, String nlsMessageInfos) {
        this.links = links;
        this.status = status;
        this.link = link;
        this.message = message;
        this.rc = rc;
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
}
