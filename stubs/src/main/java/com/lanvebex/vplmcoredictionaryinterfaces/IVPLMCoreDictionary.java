// Stand-in for the host platform's IVPLMCoreDictionary: modelers, types and extensions declared to it, kept in the stand-in database of the run.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IVPLMCoreDictionary {

    /** The declarations of this run. */
    static final class State {
        final Map<String, IVPLMCoreDictionaryModeler> modelers = new LinkedHashMap<>();
        final Map<String, IVPLMCoreDictionaryType> types = new LinkedHashMap<>();
        final Map<String, IVPLMCoreDictionaryExtensionType> extensions = new LinkedHashMap<>();
        boolean noBasicMappingMode;
    }

    static State state() {
        return StandInDatabase.get().state("vplm.dictionary", State::new);
    }

    /** Declares a modeler (custo) that specializes the super modeler (may be null). */
    public IVPLMCoreDictionaryModeler declareModeler(String name, String superModelerName) {
        IVPLMCoreDictionaryModeler modeler = new IVPLMCoreDictionaryModeler(name, superModelerName);
        state().modelers.put(name, modeler);
        return modeler;
    }

    /** Declares an extension type of a modeler. */
    public IVPLMCoreDictionaryExtensionType declareExtensionType(String name, String modelerName) {
        IVPLMCoreDictionaryExtensionType ext = new IVPLMCoreDictionaryExtensionType(state().modelers.get(modelerName));
        ext.name = name;
        state().extensions.put(name, ext);
        return ext;
    }

    public boolean isNoBasicMappingMode() {
        return state().noBasicMappingMode;
    }

    /** A modeler not declared by code gets the stand-in database's types "name/type" (the JSON file's; super type "" for a core type). */
    public IVPLMCoreDictionaryModeler getModeler(Context ctx, String name) {
        if (!state().modelers.containsKey(name))
            for (String type : StandInDatabase.get().types())
                if (type.startsWith(name + "/")) {
                    IVPLMCoreDictionaryModeler modeler = state().modelers.containsKey(name) ? state().modelers.get(name) : declareModeler(name, null);
                    String parent = StandInDatabase.get().parentType(type);
                    modeler.declareType(type.substring(name.length() + 1), parent == null || parent.isEmpty() ? null : parent);
                }
        return state().modelers.get(name);
    }

    public IVPLMCoreDictionaryType getType(Context ctx, String name) {
        return state().types.get(name);
    }

    public IVPLMCoreDictionaryExtensionType getExtensionType(Context ctx, String name) {
        return state().extensions.get(name);
    }

    public IVPLMCoreDictionaryType getType(String name) {
        return getType(null, name);
    }
}
