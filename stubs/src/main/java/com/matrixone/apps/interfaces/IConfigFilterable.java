// Stand-in for the host platform's IConfigFilterable: an instance filterable by the host's configuration engine.
package com.matrixone.apps.interfaces;

import matrix.db.Context;

public interface IConfigFilterable {
    IConfigEffectivity getEffectivity(Context context) throws Exception;
}
