// Stand-in for the host platform's IInternalCollaborationModelerServicesAbstraction: marks a modeler's internal collaboration services for the host.
package com.matrixone.vplmintegrationitf.itf;

public interface IInternalCollaborationModelerServicesAbstraction {
}
