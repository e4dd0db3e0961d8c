/*
 * Sets attributes through the authoring service on the shared host session. A public attribute
 * ends up in the save statement at commit, while an attribute that is not public is refused with a
 * modeler exception.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

import org.junit.jupiter.api.Test;

class Part020CommonServicesAuthoringTest {

    @Test
    void anAttributeIsSetAndSavedAtCommit() throws Exception {
        Part012Host host = new Part012Host();
        String drill = Part012Host.plmid(host.drill);
        DELJCommonServicesAuthoring.setAttributes(host.session, drill, new String[][] { { "V_description", "Drill twice" } });
        // The change reaches the database only at commit, so the save statement is the last
        // command kept.
        host.session.commitSession(false);
        // the in-memory database keeps the host's save statement rather than applying it
        List<String> kept = host.db.commands();
        String save = kept.get(kept.size() - 1);
        // The statement updates the drill's row, found by its plmid.
        assertTrue(save.contains("SET  T0.V_description='Drill twice' WHERE T0.plmid=" + drill), save);
    }

    @Test
    void anAttributeThatIsNotPublicIsRefused() throws Exception {
        Part012Host host = new Part012Host();
        String drill = Part012Host.plmid(host.drill);
        // V_Unknown is not a public attribute of the drill, so setAttributes throws instead of
        // queuing a change.
        assertThrows(PLMxModelerException.class, () -> DELJCommonServicesAuthoring.setAttributes(host.session, drill, new String[][] { { "V_Unknown", "x" } }));
    }
}
