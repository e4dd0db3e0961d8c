// Stand-in for the host platform's IBLParameters: parameters handed to the rule engine on creation.
package com.lanvebex.platform.model.itf.kwe;

public interface IBLParameters {
    /** The operation a creation runs for. */
    enum IdInit_OperationId { New }

    enum IdInit_OperationDetail { Create }

    void setOperationIdAndDetailForInit(String operationId, String operationDetail);
}
