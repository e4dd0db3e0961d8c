// Stand-in for the host platform's IStreamDescriptorsCheckout: finds the stream keys of objects of the stand-in database.
package com.lanvebex.platform.stream.services;

import com.lanvebex.platform.stream.StreamAccessKey;
import com.lanvebex.platform.stream.StreamDescriptorKind;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IStreamDescriptorsCheckout {
    /** One key an object, null for an object without such a stream. */
    List<StreamAccessKey> retrievesStreamAccessKeysFromSDKind(Context context, List<String> physicalIds, StreamDescriptorKind kind)
            throws MatrixException;
}
