// Stand-in for the host platform's TranslatedObjectsInfo: a translated object and its {origin, translation} pairs by attribute, for itself, its instances and its composees.
package com.lanvebex.platform.model.services;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TranslatedObjectsInfo {
    private final String reference;
    private final Map<String, List<String>> forReference = new LinkedHashMap<>();
    private final Map<String, Map<String, List<String>>> forInstance = new LinkedHashMap<>();
    private final Map<String, Map<String, List<String>>> forComposed = new LinkedHashMap<>();

    public TranslatedObjectsInfo(String reference) {
        this.reference = reference;
    }

    public String GetTranslatedReference() {
        return reference;
    }

    public void SetTranslationForReference(String attribute, String origin, String translation) {
        forReference.put(attribute, Arrays.asList(origin, translation));
    }

    public void SetTranslationForInstance(String id, String attribute, String origin, String translation) {
        forInstance.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(attribute, Arrays.asList(origin, translation));
    }

    public void SetTranslationForComposed(String id, String attribute, String origin, String translation) {
        forComposed.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(attribute, Arrays.asList(origin, translation));
    }

    public Map<String, List<String>> GetTranslationForReference() {
        return forReference;
    }

    public Map<String, Map<String, List<String>>> GetTranslationForInstance() {
        return forInstance;
    }

    public Map<String, Map<String, List<String>>> GetTranslationForComposed() {
        return forComposed;
    }
}
