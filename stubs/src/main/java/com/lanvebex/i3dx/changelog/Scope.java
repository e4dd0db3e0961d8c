// Stand-in for the host platform's change log Scope: the handle of one batch of logged user facts.
package com.lanvebex.i3dx.changelog;

public class Scope {
    Scope() {
    }
}
