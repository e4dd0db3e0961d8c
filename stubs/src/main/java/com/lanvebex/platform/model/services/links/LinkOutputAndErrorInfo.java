// Stand-in for the host platform's LinkOutputAndErrorInfo: the result of a link creation or deletion: link, ends, status and rule-engine message.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

public class LinkOutputAndErrorInfo {
    public enum status {
        succeeded, failed, failedInBL, notAuthorizedByBL, invalidArg, noExistingScope, noIL, patternNOTAuthorized,
        ILAlreadyExisting, ILAlreadyExistingBroken, ILAlreadyExistingSolved, ILPathInvalid, any
    }

    private final List<?> sources;
    private final List<?> targets;
    private final status status;
    private final INavBus connection;
    private final String message;
    private final int rc;
    private final String nlsMessageInfos;

    public LinkOutputAndErrorInfo(List<?> sources, List<?> targets, status status) {
        this(sources, targets, status, null, null, 0, null);
    }

    public LinkOutputAndErrorInfo(List<?> sources, List<?> targets, status status, INavBus connection) {
        this(sources, targets, status, connection, null, 0, null);
    }

    public LinkOutputAndErrorInfo(List<?> sources, List<?> targets, status status, String message, int rc, String nlsMessageInfos) {
        this(sources, targets, status, null, message, rc, nlsMessageInfos);
    }

    public LinkOutputAndErrorInfo(List<?> sources, status status, List<?> remoteTargets) {
        this(sources, remoteTargets, status, null, null, 0, null);
    }

    public LinkOutputAndErrorInfo(List<?> sources, status status, List<?> remoteTargets, INavBus connection) {
        this(sources, remoteTargets, status, connection, null, 0, null);
    }

    public LinkOutputAndErrorInfo(List<?> sources, List<?> targets, INavBus connection, status status, String message, int rc,
            String nlsMessageInfos) {
        this(sources, targets, status, connection, message, rc, nlsMessageInfos);
    }

    public LinkOutputAndErrorInfo(List<?> sources, List<?> targets, status status, INavBus connection, String message, int rc,
            String nlsMessageInfos) {
        this.sources = sources;
        this.targets = targets;
        this.status = status;
        this.connection = connection;
        this.message = message;
        this.rc = rc;
        this.nlsMessageInfos = nlsMessageInfos;
    }

    public status getStatus() {
        return status;
    }

    /** The sources: the path of the implementing instance. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getImplementingInstance() {
        return (List<T>) sources;
    }

    /** The local targets; null when the targets are held by another service. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getImplementedInstancePath() {
        return remoteTargets() ? null : (List<T>) targets;
    }

    /** The targets held by another service; null when they are local. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRemoteImplementedInstancePath() {
        return remoteTargets() ? (List<T>) targets : null;
    }

    private boolean remoteTargets() {
        return targets != null && !targets.isEmpty() && !(targets.get(0) instanceof INavBus);
    }

    public status getStatusValue() {
        return status;
    }

    public INavBus getConnection() {
        return connection;
    }

    public String getMessage() {
        return message;
    }

    public int getRc() {
        return rc;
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
