// Stand-in for the host platform's StreamDescriptorKind: the kind of stream asked for; a non-CATIA document's main stream is its first checked-in file.
package com.lanvebex.platform.stream;

public class StreamDescriptorKind {
    private StreamDescriptorKind() {
    }

    public static StreamDescriptorKind buildNonCATIADocumentKind(String role, String format) {
        return new StreamDescriptorKind();
    }
}
