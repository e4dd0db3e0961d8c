// Stand-in for the host platform's IStreamDescriptorsURLServices: the download URLs of streams.
package com.lanvebex.platform.stream.services;

import com.lanvebex.platform.stream.StreamAccessKey;

import java.net.URL;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IStreamDescriptorsURLServices {
    List<URL> getURLs(Context context, List<StreamAccessKey> keys) throws MatrixException;
}
