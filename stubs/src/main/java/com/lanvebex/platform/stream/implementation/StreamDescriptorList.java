// Stand-in for the host platform's StreamDescriptorList: the stream descriptors of a representation, read from and written to the text of its StreamDescriptors attribute.
package com.lanvebex.platform.stream.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;

import java.util.ArrayList;

public class StreamDescriptorList extends ArrayList<StreamDescriptor> {

    /** Reads descriptors separated by ";", each written as StreamDescriptor.toString gives it; refuses any other text. */
    public static StreamDescriptorList fromString(String text) throws CommonWebException {
        StreamDescriptorList list = new StreamDescriptorList();
        if (text == null || text.isEmpty())
            return list;
        for (String sd : text.split(";")) {
            String[] f = sd.split("\\|", -1);
            try {
                if (f.length != 7)
                    throw new IllegalArgumentException("7 fields expected");
                list.add(new StreamDescriptor(SDFormat.fromInt(Integer.parseInt(f[0])), SDRole.fromString(f[1]), f[2], f[3], f[4], f[5], f[6]));
            } catch (IllegalArgumentException e) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Corrupted stream descriptor '" + sd + "': " + e.getMessage());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (StreamDescriptor sd : this)
            sb.append(sb.length() == 0 ? "" : ";").append(sd);
        return sb.toString();
    }
}
