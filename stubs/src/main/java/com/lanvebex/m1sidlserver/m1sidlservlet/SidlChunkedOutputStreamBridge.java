// Stand-in for the host platform's SidlChunkedOutputStreamBridge: posts a request to a SIDL processor over a real HttpURLConnection (chunked streaming).
package com.lanvebex.m1sidlserver.m1sidlservlet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class SidlChunkedOutputStreamBridge {
    private final int chunkSize;
    private final Map<String, String> requestProperties = new LinkedHashMap<>();
    private URL serverUrl;
    private String processorName;
    private HttpURLConnection connection;
    private OutputStream body;
    private DataOutputStream out;

    /** The caller's stream is not used here: the bytes go straight to the connection. */
    public SidlChunkedOutputStreamBridge(OutputStream local, int chunkSize, int flags, String serverUrl) throws IOException {
        this.chunkSize = chunkSize;
        this.serverUrl = new URL(serverUrl);
    }

    public void setServerUrl(URL url) {
        serverUrl = url;
    }

    public void addRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    /** Sent as the request header "SidlProcessor". */
    public void setProcessorName(String name) {
        processorName = name;
    }

    /** Connects: a POST in chunked streaming mode, so a redirection ends in an HttpRetryException. */
    public void open() throws IOException {
        connection = (HttpURLConnection) serverUrl.openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setChunkedStreamingMode(chunkSize);
        if (processorName != null)
            connection.setRequestProperty("SidlProcessor", processorName);
        for (Map.Entry<String, String> e : requestProperties.entrySet())
            connection.addRequestProperty(e.getKey(), e.getValue());
        body = connection.getOutputStream();
        out = new DataOutputStream(body);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeInt(int v) throws IOException {
        out.writeInt(v);
    }

    public void writeString(String s) throws IOException {
        out.writeUTF(s);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /** Ends the request body, if reading the reply has not ended it already; the connection stays readable. */
    public void close() throws IOException {
        if (body != null)
            body.close();
    }
}
