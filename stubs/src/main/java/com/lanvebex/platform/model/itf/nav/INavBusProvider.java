// Stand-in for the host platform's INavBusProvider: makes navigable handles on objects and relationships of the stand-in database.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;

import matrix.db.Context;
import matrix.db.Relationship;

public interface INavBusProvider {
    INavBusObject createNavBusObject(Context context, Oxid oxid) throws CommonWebException;

    INavBusConnection createNavBusConnection(Context context, Relationship relationship) throws CommonWebException;

    INavBusConnection createNavBusConnection(Context context, Oxid oxid) throws CommonWebException;

    java.util.Map<Oxid, INavBusConnection> createNavBusConnections(Context context, java.util.List<Oxid> oxids)
            throws CommonWebException;
}
