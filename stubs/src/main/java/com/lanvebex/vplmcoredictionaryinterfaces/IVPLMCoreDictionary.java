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

    public boolean isNoBasicMappingMode() {
        return state().noBasicMappingMode;
    }

    /** A modeler not declared by code is known when the stand-in database declares a type of that package. */
    public IVPLMCoreDictionaryModeler getModeler(Context ctx, String name) {
        if (!state().modelers.containsKey(name))
            for (String type : StandInDatabase.get().types())
                if (StandInDatabase.get().typeDecl(type).pkg.equals(name))
                    return declareModeler(name, null);
        return state().modelers.get(name);
    }

    /** The type declared to the stand-in database with a package (not an extension), or null. */
    public IVPLMCoreDictionaryType getType(Context ctx, String name) {
        return type(name);
    }

    static IVPLMCoreDictionaryType type(String name) {
        StandInDatabase db = StandInDatabase.get();
        if (name == null || !db.hasType(name) || db.typeDecl(name).extension || db.typeDecl(name).pkg.isEmpty())
            return null;
        IVPLMCoreDictionaryType type = state().types.get(name);
        if (type == null) {
            String parent = db.parentType(name);
            type = new IVPLMCoreDictionaryType(new IVPLMCoreDictionary().getModeler(null, db.typeDecl(name).pkg), name,
                    parent == null || parent.isEmpty() ? null : parent);
            state().types.put(name, type);
        }
        return type;
    }

    /** The extension type ("Ext" or "Pkg/Ext") declared to the stand-in database, or null. */
    static IVPLMCoreDictionaryExtensionType extension(String name) {
        String ext = name.substring(name.indexOf('/') + 1);
        StandInDatabase.TypeDecl decl = StandInDatabase.get().hasType(ext) ? StandInDatabase.get().typeDecl(ext) : null;
        if (decl == null || !decl.extension)
            return null;
        return state().extensions.computeIfAbsent(ext, k -> {
            IVPLMCoreDictionaryExtensionType e = new IVPLMCoreDictionaryExtensionType(new IVPLMCoreDictionary().getModeler(null, decl.pkg));
            e.name = k;
            return e;
        });
    }

    public IVPLMCoreDictionaryExtensionType getExtensionType(Context ctx, String name) {
        return extension(name);
    }

    public IVPLMCoreDictionaryType getType(String name) {
        return type(name);
    }
}
