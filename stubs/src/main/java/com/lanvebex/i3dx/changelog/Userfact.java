// Stand-in for the host platform's Userfact: a user fact of a kind with the events it groups.
package com.lanvebex.i3dx.changelog;

import java.util.ArrayList;
import java.util.List;

import com.lanvebex.i3dx.changelog.event.UpdateEvent;

public class Userfact {
    public enum UserFactType { MODIFYAPPLICABILITY }

    private final UserFactType type;
    private final List<UpdateEvent> events = new ArrayList<>();

    public Userfact(UserFactType type) {
        this.type = type;
    }

    public void addEvent(UpdateEvent event) {
        events.add(event);
    }

    public UserFactType getType() {
        return type;
    }
}
