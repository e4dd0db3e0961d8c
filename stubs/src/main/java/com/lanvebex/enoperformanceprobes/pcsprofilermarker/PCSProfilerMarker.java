// Stand-in for the host platform's PCSProfilerMarker: performance probes; the stand-in records the step data of each marker in memory.
package com.lanvebex.enoperformanceprobes.pcsprofilermarker;

import java.util.LinkedHashMap;
import java.util.Map;

public class PCSProfilerMarker {

    /** Attributes of one step of a marker. */
    public static class StepData {
        public final Map<String, Object> attributes = new LinkedHashMap<>();

        public StepData addBlnStepAttribute(String name, boolean value) {
            attributes.put(name, value);
            return this;
        }

        public StepData addIntStepAttribute(String name, int value) {
            attributes.put(name, value);
            return this;
        }
    }

    private static final Map<String, Long> started = new LinkedHashMap<>();

    public static synchronized void start(String marker) {
        started.put(marker, System.nanoTime());
    }

    public static StepData createStepData() {
        return new StepData();
    }

    public static synchronized void addStepData(String marker, StepData data) {
    }

    public static synchronized void stop(String marker) {
        started.remove(marker);
    }
}
