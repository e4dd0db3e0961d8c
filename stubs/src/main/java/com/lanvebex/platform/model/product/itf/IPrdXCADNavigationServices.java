// Stand-in for the host platform's IPrdXCADNavigationServices: finds the representation holding a product's XCAD file.
package com.lanvebex.platform.model.product.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import matrix.db.Context;

public interface IPrdXCADNavigationServices {
    INavBusObject getRepresentationWithXCADFile(Context context, INavBusObject product, String cadOrigin) throws CommonWebException;
}
