// Stand-in for the host platform's ModelerImplementationAccessAdapter: base of the plug-ins serving modeler implementations.
package com.lanvebex.platform.model.implement;

import com.lanvebex.platform.model.itf.IModelerImplementationAccess;

public abstract class ModelerImplementationAccessAdapter implements IModelerImplementationAccess {
}
