// Stand-in for the host platform's VPLMStreamManagementProvider: stream keys from the files of the stand-in database; URLs on the file server set by the "fcs.url" setting.
package com.lanvebex.platform.stream.services;

import com.lanvebex.platform.stream.StreamAccessKey;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import matrix.db.File;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class VPLMStreamManagementProvider {
    private VPLMStreamManagementProvider() {
    }

    public static IStreamDescriptorsCheckout getCheckoutServices() {
        return (context, physicalIds, kind) -> {
            List<StreamAccessKey> keys = new ArrayList<>();
            for (String pid : physicalIds) {
                StandInDatabase.Obj o = StandInDatabase.get().require(pid);
                List<File> files = StandInDatabase.get().files(o.id);
                keys.add(files.isEmpty() ? null : new StreamAccessKey(pid, files.get(0).getName()));
            }
            return keys;
        };
    }

    public static IStreamDescriptorsURLServices getURLServices() {
        return (context, keys) -> {
            List<URL> urls = new ArrayList<>();
            for (StreamAccessKey key : keys)
                urls.add(url(key.getId(), key.getFileName()));
            return urls;
        };
    }

    /** The URL of a file of an object on the file server. */
    public static URL url(String physicalId, String fileName) throws MatrixException {
        String server = StandInDatabase.get().setting("fcs.url");
        if (server == null)
            throw new MatrixException("No file server (setting fcs.url)");
        try {
            return new URL(server + "/" + physicalId + "/" + fileName);
        } catch (MalformedURLException e) {
            throw new MatrixException(e.getMessage());
        }
    }
}
