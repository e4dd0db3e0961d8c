// Stand-in for the host platform's ICollaborationModelerAbstraction: marks a modeler's collaboration services for the host.
package com.matrixone.vplmintegrationitf.itf;

public interface ICollaborationModelerAbstraction {
}
