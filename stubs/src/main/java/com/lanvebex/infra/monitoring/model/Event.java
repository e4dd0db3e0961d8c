// Stand-in for the host platform's monitoring Event: a source and its extended data.
package com.lanvebex.infra.monitoring.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private Source source;
    private final Map<String, String> extendedData = new LinkedHashMap<>();

    Event() {
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public void addExtendedDataElement(String key, String value) {
        extendedData.put(key, value);
    }

    public Map<String, String> getExtendedData() {
        return extendedData;
    }
}
