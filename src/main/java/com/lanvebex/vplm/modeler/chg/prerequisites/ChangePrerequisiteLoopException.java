/*
 * Loop exception that appends its suffix directly, so "cycle" becomes "cycle(internal code 689005
 * - E_TRIGGER_LOOP_DETECTED)".
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

public class ChangePrerequisiteLoopException extends ChangePrerequisiteException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteLoopException(String msg) {
        super(msg + "(internal code 689005 - E_TRIGGER_LOOP_DETECTED)");
    }
}
