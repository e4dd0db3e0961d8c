// Stand-in for the host platform's StreamManagementProvider: answers the store of a type from the stand-in database's settings ("store.<type>") and the streams (checked-in files) of objects.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class StreamManagementProvider {
    private StreamManagementProvider() {
    }

    /** The stream information of objects: their checked-in files, the first being the main stream. */
    public static com.lanvebex.platform.model.itf.IStreamInformationServices getStreamInformationServices() {
        return new com.lanvebex.platform.model.itf.IStreamInformationServices() {
            @Override
            public java.util.Map<com.lanvebex.platform.model.itf.nav.INavBusObject, Object> getStreamInformations(Context context,
                    java.util.List<com.lanvebex.platform.model.itf.nav.INavBusObject> objects) throws matrix.util.MatrixException {
                java.util.Map<com.lanvebex.platform.model.itf.nav.INavBusObject, Object> out = new java.util.LinkedHashMap<>();
                for (com.lanvebex.platform.model.itf.nav.INavBusObject object : objects) {
                    String pid = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) object).getOxid().getPhysicalid();
                    java.util.List<com.lanvebex.platform.model.itf.IStreamInformation> extended = new java.util.ArrayList<>();
                    java.util.List<matrix.db.File> files = StandInDatabase.get().files(StandInDatabase.get().require(pid).id);
                    for (matrix.db.File file : files.subList(Math.min(1, files.size()), files.size()))
                        extended.add(new Stream(pid, file));
                    out.put(object, (com.lanvebex.platform.model.itf.IStreamInformationList) () -> extended);
                }
                return out;
            }

            @Override
            public java.util.Map<String, Object> getFCSURLsFromStreamInformations(Context context,
                    java.util.List<com.lanvebex.platform.model.itf.IStreamInformation> streams) throws matrix.util.MatrixException {
                java.util.Map<String, Object> out = new java.util.LinkedHashMap<>();
                for (com.lanvebex.platform.model.itf.IStreamInformation stream : streams) {
                    Stream s = (Stream) stream;
                    out.put(s.pid + "/" + s.file.getName(),
                            com.lanvebex.platform.stream.services.VPLMStreamManagementProvider.url(s.pid, s.file.getName()));
                }
                return out;
            }
        };
    }

    private static final class Stream implements com.lanvebex.platform.model.itf.IStreamInformation {
        final String pid;
        final matrix.db.File file;

        Stream(String pid, matrix.db.File file) {
            this.pid = pid;
            this.file = file;
        }

        @Override
        public String getPersistencyName() {
            return file.getFormat();
        }
    }

    public static PrecheckinServices getPrecheckinServices() {
        return new PrecheckinServices();
    }

    /** The check-in services: the store that files of a type go to. */
    public static class PrecheckinServices {
        public String getStore(Context context, String type) throws CommonWebException {
            String store = StandInDatabase.get().setting("store." + type);
            if (store == null)
                throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "No store for type " + type);
            return store;
        }
    }
}
