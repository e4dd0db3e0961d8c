// Stand-in for the host platform's business-rule services: rule contexts and validation runs; the stand-in holds no rules, so a run answers "not executed".
package com.lanvebex.knowledge_itfs;

public class KweBRServices {
    /** Return code of a rule run when no rule is held for the operation. */
    public static final int BL_NOT_EXECUTED = -2;

    /** A new validation context of the operation, to which the caller sets the rule's parameters. */
    public IKweInstance generateContext(Object context, String id, String operation, String user, String role,
            String project, String organization) {
        return new StandInKweInstance(KweInterfacesServices.type(operation));
    }

    public int executeValidationService(Object context, String operation, IKweInstance instance,
            IKweInstance validationContext) {
        return BL_NOT_EXECUTED;
    }
}
