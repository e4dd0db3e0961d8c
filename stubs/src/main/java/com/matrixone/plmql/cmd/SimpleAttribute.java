// Stand-in for the host platform's SimpleAttribute: the name of an attribute carried by a CRUD entry.
package com.matrixone.plmql.cmd;

public class SimpleAttribute {
    private final String name;

    public SimpleAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
