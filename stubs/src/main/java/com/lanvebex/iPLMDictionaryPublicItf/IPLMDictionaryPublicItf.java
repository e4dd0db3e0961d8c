// Stand-in for the host platform's dictionary: answers from the type names declared to the stand-in database.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDictionaryPublicItf {
    /** The class of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryPublicClassItf(name) : null;
    }

    /** The relation class of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryPublicRelationClassItf getRelationClass(Context context, String name) {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryPublicRelationClassItf(name) : null;
    }

    /** The stand-in declares no vaults for its types: both lists stay as given. */
    public void retrieveVaults(Context context, IPLMDictionaryPublicEntityItf entity, Object unused,
            List<String> vaultNames, List<String> vaultIds) {
    }

    /** Properties and attributes declared to the dictionary stand-in, by entity name. */
    static final class Declarations {
        final java.util.Map<String, java.util.Map<String, String>> properties = new java.util.HashMap<>();
        final java.util.Map<String, List<String>> attributes = new java.util.HashMap<>();
    }

    static Declarations declarations() {
        return StandInDatabase.get().state("iPLMDictionaryPublic", Declarations::new);
    }

    /** Declares a property value of a type or interface. */
    public void declareProperty(String entity, String key, String value) {
        declarations().properties.computeIfAbsent(entity, k -> new java.util.HashMap<>()).put(key, value);
    }

    /** Declares an attribute (by its full name) of an interface. */
    public void declareAttribute(String entity, String fullName) {
        declarations().attributes.computeIfAbsent(entity, k -> new java.util.ArrayList<>()).add(fullName);
    }

    /** The interface of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name) {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryPublicInterfaceItf(name) : null;
    }
}
