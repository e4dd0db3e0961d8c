// Stand-in for the host platform's LogContext: a named log of one call, kept in memory and echoed to stdout.
package com.lanvebex.pprRestServices.utils;

import java.util.ArrayList;
import java.util.List;

public class LogContext {
    private final String name;
    private final List<String> lines = new ArrayList<>();
    private boolean stopped;

    public LogContext(String name) {
        this.name = name;
    }

    public void println(String line) {
        lines.add(line);
        System.out.println("[" + name + "] " + line);
    }

    public void stop() {
        stopped = true;
    }

    public List<String> getLines() {
        return lines;
    }
}
