// Stand-in for the host platform's IConfigFilterablesFactory: the host's configuration engine builds the filterables of instances.
package com.matrixone.apps.interfaces;

import java.util.List;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import matrix.db.Context;

public interface IConfigFilterablesFactory {
    IConfigFilterable createFilterable(Context context, INavBusConnection connection) throws Exception;

    IConfigListOfFilterables createListOfFilterables(Context context, List<INavBusConnection> connections) throws Exception;
}
