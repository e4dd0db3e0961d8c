// Stand-in for the host platform's MappingXCADServices: registers objects under their XCAD ids (kept by AuthoringServicesProvider) and keeps custom data beside them.
package com.lanvebex.platform.model.xcad.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IMappingXCADCustomDataServices;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class MappingXCADServices implements IMappingXCADServices, IMappingXCADCustomDataServices {
    public void register(Context context, INavBus root, INavBus object, String xcadId, boolean isInstance, String cadOrigin,
            List<?> attributesForSynchro, Map<String, Object> options) throws CommonWebException {
        AuthoringServicesProvider.getMappingXCADServices().register(context, root, object, xcadId, isInstance, cadOrigin,
                attributesForSynchro, options);
    }

    /** The custom data of this run, by XCAD id. */
    public static Map<String, String> customDatas() {
        return StandInNav.db().state("xcad.customdata", LinkedHashMap::new);
    }

    public void setXCADCustomDatas(Context context, INavBus rep, INavBus object, Map<String, String> dataByXcadId, String cadOrigin)
            throws CommonWebException {
        customDatas().putAll(dataByXcadId);
    }
}
