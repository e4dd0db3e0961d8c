/*
 * Control token exception whose constructor appends "(code 689004)" straight onto the given
 * message, with no space before it.
 */
package com.lanvebex.vplm.modeler.chg.prerequisites;

public class ChangePrerequisiteControlTokenException extends ChangePrerequisiteException {
    private static final long serialVersionUID = 1L;

    public ChangePrerequisiteControlTokenException(String msg) {
        super(msg + "(code 689004)");
    }
}
