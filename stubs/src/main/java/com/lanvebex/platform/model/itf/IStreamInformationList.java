// Stand-in for the host platform's IStreamInformationList: the streams of an object; the extended ones are all files but the first (main) one.
package com.lanvebex.platform.model.itf;

import java.util.List;

public interface IStreamInformationList {
    List<IStreamInformation> getExtendedStreams();
}
