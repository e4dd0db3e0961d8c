/*
 * Base type for the prerequisite exceptions; it passes the message unchanged to
 * ChangeTriggerException, so catching it also catches the five subclasses shown.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

import com.lanvebex.vplm.modeler.chg.interfaces.ChangeTriggerException;

public class ChangePrerequisiteException extends ChangeTriggerException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteException(String msg) {
        super(msg);
    }
}
