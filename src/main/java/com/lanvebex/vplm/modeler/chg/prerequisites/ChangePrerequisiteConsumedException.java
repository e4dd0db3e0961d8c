/*
 * Signals a prerequisite that was already used; the constructor adds the 689003 suffix with no
 * space, so "X" becomes "X(internal code 689003 - E_TRIGGER_PREREQ_WAS_ALREADY_USED)".
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

public class ChangePrerequisiteConsumedException extends ChangePrerequisiteException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteConsumedException(String msg) {
        super(msg + "(internal code 689003 - E_TRIGGER_PREREQ_WAS_ALREADY_USED)");
    }
}
