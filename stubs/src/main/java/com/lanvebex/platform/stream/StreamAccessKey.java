// Stand-in for the host platform's StreamAccessKey: the key to a stream (a file checked into an object of the stand-in database).
package com.lanvebex.platform.stream;

public class StreamAccessKey {
    private final String id;
    private final String fileName;

    public StreamAccessKey(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    /** The physical id of the object that holds the stream. */
    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
