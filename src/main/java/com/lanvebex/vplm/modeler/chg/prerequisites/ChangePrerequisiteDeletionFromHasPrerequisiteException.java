/*
 * Appends the 689002 suffix directly to the message; the serial warning is suppressed here instead
 * of declaring a serialVersionUID.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

@SuppressWarnings("serial")
public class ChangePrerequisiteDeletionFromHasPrerequisiteException extends ChangePrerequisiteException {
    public ChangePrerequisiteDeletionFromHasPrerequisiteException(String msg) {
        super(msg + "(internal code 689002 - E_TRIGGER_PREREQ_EXISTS_ON_ECA)");
    }
}
