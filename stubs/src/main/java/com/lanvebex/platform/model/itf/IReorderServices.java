// Stand-in for the host platform's IReorderServices: stores the tree order (V_CnxTreeOrder) of links from their place among their siblings.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

import matrix.db.Context;

public interface IReorderServices {
    /** Each element of toReorder gets as tree order its position (from 1) in siblingsInOrder. */
    void persistentReorder(Context context, List<? extends INavBus> siblingsInOrder, List<? extends INavBus> toReorder, Object options)
            throws CommonWebException;
}
