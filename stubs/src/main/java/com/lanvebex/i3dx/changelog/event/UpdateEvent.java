// Stand-in for the host platform's UpdateEvent: an update of one PLM object, with its owner.
package com.lanvebex.i3dx.changelog.event;

import com.lanvebex.i3dx.PLM_ID;

public class UpdateEvent {
    private final PLM_ID target;
    private PLM_ID owner;

    public UpdateEvent(PLM_ID target) {
        this.target = target;
    }

    public void setOwnerPLMID(PLM_ID owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "update " + target + " owner " + owner;
    }
}
