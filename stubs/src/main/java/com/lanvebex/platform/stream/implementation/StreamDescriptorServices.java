// Stand-in for the host platform's StreamDescriptorServices: writes the stream descriptors of representations to their StreamDescriptors attribute in the stand-in database.
package com.lanvebex.platform.stream.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Map;

import matrix.db.Context;

public class StreamDescriptorServices {
    public static void updateStreamDescriptorAttributesFromNavBusObjects(Context context, Map<INavBus, StreamDescriptorList> descriptors)
            throws CommonWebException {
        for (Map.Entry<INavBus, StreamDescriptorList> e : descriptors.entrySet()) {
            Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(e.getKey()));
            if (attributes == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No representation " + e.getKey());
            attributes.put("StreamDescriptors", e.getValue().toString());
        }
    }
}
