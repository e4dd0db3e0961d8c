// Stand-in for the host platform's VPLMIntegProductCollaborationAdapter: the base the project's product collaboration modeler extends.
package com.matrixone.vplmintegrationitf.impl;

public abstract class VPLMIntegProductCollaborationAdapter {
}
