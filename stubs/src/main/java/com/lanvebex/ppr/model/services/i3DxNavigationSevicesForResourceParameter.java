// Stand-in for the host platform's i3DxNavigationSevicesForResourceParameter: the navigation services of resource parameters, the base navigation of the stand-in.
package com.lanvebex.ppr.model.services;

public class i3DxNavigationSevicesForResourceParameter extends i3DxPPRBaseNavigationSevices {
}
