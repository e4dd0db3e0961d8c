// Stand-in for the host platform's IStreamInformationServices: the stream information of objects and the file-server URLs of streams.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IStreamInformationServices {
    /** For each object, its IStreamInformationList. */
    Map<INavBusObject, Object> getStreamInformations(Context context, List<INavBusObject> objects) throws MatrixException;

    /** For each stream (keyed "physicalid/file"), its URL. */
    Map<String, Object> getFCSURLsFromStreamInformations(Context context, List<IStreamInformation> streams) throws MatrixException;
}
