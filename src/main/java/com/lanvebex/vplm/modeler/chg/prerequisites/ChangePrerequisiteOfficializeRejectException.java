/*
 * Officialize or reject exception; like its siblings, it tags the message with a fixed suffix,
 * here 689001, appended with no separator.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

public class ChangePrerequisiteOfficializeRejectException extends ChangePrerequisiteException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteOfficializeRejectException(String msg) {
        super(msg + "(internal code 689001 - E_TRIGGER_PILED_ON_ECA_NOT_OFFICIALIZED)");
    }
}
