// Stand-in for the host platform's change log Scope: the user facts logged together.
package com.lanvebex.i3dx.changelog;

import java.util.ArrayList;
import java.util.List;

public class Scope {
    private final List<Userfact> userfacts;

    Scope(List<Userfact> userfacts) {
        this.userfacts = new ArrayList<>(userfacts);
    }

    public List<Userfact> getUserfacts() {
        return userfacts;
    }
}
