// Stand-in for the host platform's INavBusTree: the tree an expand returns, its root and the child connections of each node.
package com.lanvebex.platform.model.itf.nav;

import java.util.Set;

public interface INavBusTree {
    INavBusObject getTreeRoot();

    Set<INavBusConnection> outgoingEdgesOf(INavBusObject node);
}
