// Stand-in for the host platform's ProcId: the name and version of a server procedure.
package com.lanvebex.i3dx.mql;

public class ProcId {
    final String name;
    final String version;

    public ProcId(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
