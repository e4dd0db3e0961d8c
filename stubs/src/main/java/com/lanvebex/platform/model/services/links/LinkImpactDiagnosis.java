// Stand-in for the host platform's LinkImpactDiagnosis: what an operation did to an existing link (rerouted, deleted...) and its outcome.
package com.lanvebex.platform.model.services.links;

import java.util.List;

public class LinkImpactDiagnosis {
    public enum impactStatus {
        reroute, deleted, trimmed, failed
    }

    private final List<?> from;
    private final List<?> targets;
    private final impactStatus status;
    private final LinkOutputAndErrorInfo output;

    public LinkImpactDiagnosis(List<?> from, List<?> targets, impactStatus status, LinkOutputAndErrorInfo output) {
        this.from = from;
        this.targets = targets;
        this.status = status;
        this.output = output;
    }

    /** An impact on a link whose targets are held by another service. */
    public LinkImpactDiagnosis(List<?> from, impactStatus status, LinkOutputAndErrorInfo output, List<?> remoteTargets) {
        this(from, remoteTargets, status, output);
    }

    public impactStatus getStatus() {
        return status;
    }

    public LinkOutputAndErrorInfo getOutput() {
        return output;
    }
}
