// Stand-in for the host platform's BLParameters: the context and the operation (id, detail) handed to the rule engine on creation.
package com.lanvebex.platform.model.implement.kwe;

import com.lanvebex.platform.model.itf.kwe.IBLParameters;

public class BLParameters implements IBLParameters {
    private final Object context;
    private String operationId;
    private String operationDetail;

    public BLParameters(Object context) {
        this.context = context;
    }

    public void setOperationIdAndDetailForInit(String operationId, String operationDetail) {
        this.operationId = operationId;
        this.operationDetail = operationDetail;
    }
}
