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

    /** Declares a user attribute of a type or interface with its value type (IPLMDictionaryCoreAttributeItf codes), in the stand-in database. */
    public IPLMDictionaryCoreAttributeItf declareAttribute(String owner, String name, int type, boolean multiValuated) {
        StandInDatabase.get().declareAttribute(owner, name, IPLMDictionaryCoreAttributeItf.TYPES.get(type), "User", multiValuated);
        return new IPLMDictionaryCoreEntityItf(owner).getAttribute(null, name);
    }

    /** The interface of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryCoreInterfaceItf getInterface(Context ctx, String name) throws matrix.util.MatrixException {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryCoreInterfaceItf(name) : null;
    }

    /** The class declared here, else the stand-in database's type (not an instance nor an extension), or null. */
    public IPLMDictionaryCoreClassItf getClass(Context ctx, String name) {
        return classes().containsKey(name) ? classes().get(name) : declared(name, false);
    }

    /** The relation class declared here, else the stand-in database's instance type, or null. */
    public IPLMDictionaryCoreClassItf getRelationClass(Context ctx, String name) {
        return relationClasses().containsKey(name) ? relationClasses().get(name) : declared(name, true);
    }

    /** Core type numbers by root type: 1 connection, 2 port, 3 reference, 4 representation, 5 instance, 6 representation instance. */
    private static final java.util.List<String> CORE_TYPES = java.util.Arrays.asList("", "PLMConnection", "PLMPort",
            "PLMCoreReference", "PLMCoreRepReference", "PLMCoreInstance", "PLMCoreRepInstance");

    private static IPLMDictionaryCoreClassItf declared(String name, boolean relation) {
        StandInDatabase db = StandInDatabase.get();
        if (!db.hasType(name) || db.typeDecl(name).extension)
            return null;
        String root = name;
        while (db.parentType(root) != null && !db.parentType(root).isEmpty())
            root = db.parentType(root);
        int coreType = CORE_TYPES.indexOf(root);
        if (relation != (coreType == 5 || coreType == 6))
            return null;
        IPLMDictionaryCoreClassItf c = new IPLMDictionaryCoreClassItf(coreType < 0 ? 7 : coreType);
        c.name = name;
        return c;
    }
}
