// Stand-in for the host platform's SemanticRelationsServices: semantic relations kept as paths owned by the link in the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class SemanticRelationsServices {
    private SemanticRelationsServices() {
    }

    public static ISRService getSRServices() {
        return new ISRService() {
            @Override
            public List<String> createSR(Context context, Oxid link, SRHolder sr) throws CommonWebException {
                List<String> ids = new ArrayList<>();
                for (PathHolder path : sr.getPaths())
                    ids.add(StandInNav.createSR(link.getPhysicalid(), sr.getRole(), sr.getSemantics(), path.getElements()).id);
                return ids;
            }

            @Override
            public void deleteSR(Context context, Oxid link, String role) throws CommonWebException {
                remove(StandInNav.srs(link.getPhysicalid(), role));
            }

            @Override
            public void deleteSR(Context context, Oxid link, List<SRHolder> srs) throws CommonWebException {
                for (SRHolder sr : srs)
                    for (PathHolder path : sr.getPaths()) {
                        List<String> ids = new ArrayList<>();
                        for (INavBus bus : path.getElements())
                            ids.add(StandInNav.pid(bus));
                        List<StandInDatabase.PathRec> found = new ArrayList<>();
                        for (StandInDatabase.PathRec p : StandInNav.srs(link.getPhysicalid(), sr.getRole() + sr.getSemantics()))
                            if (p.elements.equals(ids))
                                found.add(p);
                        remove(found);
                    }
            }

            private void remove(List<StandInDatabase.PathRec> paths) throws CommonWebException {
                try {
                    for (StandInDatabase.PathRec p : paths)
                        StandInNav.db().removePath(p.id);
                } catch (MatrixException e) {
                    throw new CommonWebException(e);
                }
            }
        };
    }
}
