// Stand-in for the host platform's BrowsePathwayListener: receives each pathway a PLMQL navigation reaches.
package com.matrixone.event;

public interface BrowsePathwayListener extends EventListener {
    void onPathway(PathwayEvent event) throws ListenerException;
}
