// Stand-in for the host platform's DefaultConditionedObject: the type an object would be created with, asked to the policy chooser.
package com.lanvebex.vplmpolicy.chooser;

public class DefaultConditionedObject {
    private final String type;

    public DefaultConditionedObject(String type) {
        this.type = type;
    }

    /** The stand-in chooser decides on the type alone: there are no attributes to read. */
    public void setAttributes(matrix.db.Context context) {
    }

    public String getType() {
        return type;
    }
}
