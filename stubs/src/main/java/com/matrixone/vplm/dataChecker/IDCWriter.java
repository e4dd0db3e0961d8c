// Stand-in for the host platform's IDCWriter: the report writer the checker hands to a rule's check.
package com.matrixone.vplm.dataChecker;

import java.util.Map;

public interface IDCWriter {
    void writeError(String errorName, String objectId, String type, AdminObjectKind kind, Map<String, String> customValues)
            throws VPMDataCheckerException;

    void writeGroupStart(String groupName, Map<String, String> customValues) throws VPMDataCheckerException;

    void writeGroupEnd() throws VPMDataCheckerException;

    /** An entry with no custom values. */
    default void writeError(String errorName, String objectId, String type, AdminObjectKind kind) throws VPMDataCheckerException {
        writeError(errorName, objectId, type, kind, java.util.Collections.emptyMap());
    }
}
