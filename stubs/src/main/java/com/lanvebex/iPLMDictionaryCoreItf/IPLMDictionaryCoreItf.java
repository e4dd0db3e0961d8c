// Stand-in for the host platform's IPLMDictionaryCoreItf: classes and relation classes declared to it, kept in the stand-in database of the run.
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDictionaryCoreItf {

    private static Map<String, IPLMDictionaryCoreClassItf> classes() {
        return StandInDatabase.get().state("plm.dictionary.classes", LinkedHashMap::new);
    }

    private static Map<String, IPLMDictionaryCoreClassItf> relationClasses() {
        return StandInDatabase.get().state("plm.dictionary.relationClasses", LinkedHashMap::new);
    }

    /** Declares a class with its core type number, deriving from parent (may be null). */
    public IPLMDictionaryCoreClassItf declareClass(String name, String parent, int coreType) {
        IPLMDictionaryCoreClassItf c = new IPLMDictionaryCoreClassItf(coreType);
        c.name = name;
        classes().put(name, c);
        StandInDatabase.get().declareType(name, parent);
        return c;
    }

    /** Declares a relation class deriving from parent (may be null). */
    public IPLMDictionaryCoreClassItf declareRelationClass(String name, String parent) {
        IPLMDictionaryCoreClassItf c = new IPLMDictionaryCoreClassItf(1);
        c.name = name;
        relationClasses().put(name, c);
        StandInDatabase.get().declareType(name, parent);
        return c;
    }

    static Map<String, Map<String, IPLMDictionaryCoreAttributeItf>> attributes() {
        return StandInDatabase.get().state("plm.dictionary.attributes", LinkedHashMap::new);
    }

    /** Declares an attribute of a type or interface with its value type (IPLMDictionaryCoreAttributeItf codes). */
    public IPLMDictionaryCoreAttributeItf declareAttribute(String owner, String name, int type, boolean multiValuated) {
        IPLMDictionaryCoreAttributeItf a = new IPLMDictionaryCoreAttributeItf(name, type, multiValuated);
        attributes().computeIfAbsent(owner, k -> new LinkedHashMap<>()).put(name, a);
        return a;
    }

    /** The interface of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryCoreInterfaceItf getInterface(Context ctx, String name) throws matrix.util.MatrixException {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryCoreInterfaceItf(name) : null;
    }

    public IPLMDictionaryCoreClassItf getClass(Context ctx, String name) {
        return classes().get(name);
    }

    public IPLMDictionaryCoreClassItf getRelationClass(Context ctx, String name) {
        return relationClasses().get(name);
    }
}
