// Stand-in for the host platform's IMappingXCADCustomDataServices: custom data kept beside the XCAD ids of a representation's mapping.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Map;

import matrix.db.Context;

public interface IMappingXCADCustomDataServices {
    void setXCADCustomDatas(Context context, INavBus rep, INavBus object, Map<String, String> dataByXcadId, String cadOrigin)
            throws CommonWebException;
}
