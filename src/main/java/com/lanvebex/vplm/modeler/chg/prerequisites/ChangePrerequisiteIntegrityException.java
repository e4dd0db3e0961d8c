/*
 * Integrity exception whose constructor appends the 689006 suffix right after the given text, so a
 * caller wanting a space must end the message with one.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

public class ChangePrerequisiteIntegrityException extends ChangePrerequisiteException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteIntegrityException(String msg) {
        super(msg + "(internal code 689006 - E_TRIGGER_ECA_INTEGRITY)");
    }
}
