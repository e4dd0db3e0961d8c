// Stand-in for the host platform's WebCoreBLParameters: the context, operation and parameters handed to the rule engine.
package com.lanvebex.platform.business_logic;

import com.lanvebex.knowledge_itfs.IKweInstance;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class WebCoreBLParameters {
    private final Context context;
    private boolean blActivated = true;
    private String operationId;
    private String operationDetail;
    private String policy;
    private String idString;
    private final Map<String, IKweInstance> contextParameters = new HashMap<>();

    public WebCoreBLParameters(Object context) {
        this.context = (Context) context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isBLActivated() {
        return blActivated;
    }

    public void setBLActivation(boolean activated) {
        blActivated = activated;
    }

    public void setOperationId(String id) {
        operationId = id;
    }

    /** The flag tells whether the id is also a parameter of the rule context: the stand-in keeps the id either way. */
    public void setOperationId(String id, boolean inContext) {
        operationId = id;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationDetail(String detail) {
        operationDetail = detail;
    }

    public void setOperationDetail(String detail, boolean inContext) {
        operationDetail = detail;
    }

    public String getOperationDetail() {
        return operationDetail;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPolicy() {
        return policy;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    /** A null instance removes the parameter when asked to, else leaves it as it was. */
    public void addContextParameterFromInstance(String name, IKweInstance instance, boolean removeIfNull) {
        if (instance != null)
            contextParameters.put(name, instance);
        else if (removeIfNull)
            contextParameters.remove(name);
    }

    /** The context parameters as knowledge values wrapping their instances. */
    public Map<String, com.lanvebex.knowledge_itfs.IKweValue> getContextParameters() {
        Map<String, com.lanvebex.knowledge_itfs.IKweValue> values = new HashMap<>();
        for (Map.Entry<String, IKweInstance> e : contextParameters.entrySet())
            values.put(e.getKey(), com.lanvebex.knowledge_itfs.KweInterfacesServices.getKweValueFactory().createValueFromInstance(context, e.getValue()));
        return values;
    }

    public String getUser() {
        return context.getUser();
    }

    public String getRole() {
        return context.getRole();
    }

    /** From a security context role "ctx::Role.Organization.Project", else null. */
    public String getOrganization() {
        return rolePart(1);
    }

    public String getProject() {
        return rolePart(2);
    }

    private String rolePart(int index) {
        String role = context.getRole();
        String[] parts = role == null ? new String[0] : role.replaceFirst("^ctx::", "").split("\\.");
        return parts.length == 3 ? parts[index] : null;
    }
}
