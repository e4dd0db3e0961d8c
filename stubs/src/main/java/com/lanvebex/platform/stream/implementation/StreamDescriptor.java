// Stand-in for the host platform's StreamDescriptor: one stream of a representation (format, role, late type, stamps, persistency type and name).
package com.lanvebex.platform.stream.implementation;

import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;

public class StreamDescriptor {
    private final SDFormat format;
    private final SDRole role;
    private final String lateType;
    private final String waterMarkStamp;
    private final String synchroStamp;
    private final String persistencyType;
    private final String persistencyName;

    public StreamDescriptor(SDFormat format, SDRole role, String lateType, String waterMarkStamp, String synchroStamp,
            String persistencyType, String persistencyName) {
        this.format = format;
        this.role = role;
        this.lateType = lateType;
        this.waterMarkStamp = waterMarkStamp;
        this.synchroStamp = synchroStamp;
        this.persistencyType = persistencyType;
        this.persistencyName = persistencyName;
    }

    public SDFormat getFormat() {
        return format;
    }

    public SDRole getRole() {
        return role;
    }

    public String getLateType() {
        return lateType;
    }

    public String getWaterMarkStamp() {
        return waterMarkStamp;
    }

    public String getSynchroStamp() {
        return synchroStamp;
    }

    public String getPersistencyType() {
        return persistencyType;
    }

    public String getPersistencyName() {
        return persistencyName;
    }

    /** The descriptor's text: format|role|lateType|waterMarkStamp|synchroStamp|persistencyType|persistencyName. */
    @Override
    public String toString() {
        return format.toInt() + "|" + (role == SDRole.Empty ? "" : role.name()) + "|" + lateType + "|" + waterMarkStamp + "|"
                + synchroStamp + "|" + persistencyType + "|" + persistencyName;
    }
}
