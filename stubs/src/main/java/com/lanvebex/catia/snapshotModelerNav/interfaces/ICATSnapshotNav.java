// Stand-in for the host platform's ICATSnapshotNav: navigation of snapshots, implemented by a host modeler got from a session.
package com.lanvebex.catia.snapshotModelerNav.interfaces;

import java.util.List;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface ICATSnapshotNav {
    List<PLMxReferenceEntity> getAssociatedSnapshots(String plmid) throws PLMxModelerException;
}
