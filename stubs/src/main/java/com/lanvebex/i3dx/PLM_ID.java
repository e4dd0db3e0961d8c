// Stand-in for the host platform's PLM_ID: a PLM identifier held as its text.
package com.lanvebex.i3dx;

public class PLM_ID {
    private final String id;

    public PLM_ID(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
