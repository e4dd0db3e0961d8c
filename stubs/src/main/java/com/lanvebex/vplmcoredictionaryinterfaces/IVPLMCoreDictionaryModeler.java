// Stand-in for the host platform's IVPLMCoreDictionaryModeler: a declared modeler and the types declared in it.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IVPLMCoreDictionaryModeler {

    private final String name;
    private final String superModelerName;
    private final Map<String, IVPLMCoreDictionaryType> types = new LinkedHashMap<>();

    IVPLMCoreDictionaryModeler(String name, String superModelerName) {
        this.name = name;
        this.superModelerName = superModelerName;
    }

    /** Declares a type of this modeler deriving from the super type (null for a core type). */
    public IVPLMCoreDictionaryType declareType(String typeName, String superTypeName) {
        IVPLMCoreDictionaryType type = new IVPLMCoreDictionaryType(this, typeName, superTypeName);
        types.put(typeName, type);
        IVPLMCoreDictionary.state().types.put(typeName, type);
        StandInDatabase.get().declareType(typeName, superTypeName);
        return type;
    }

    public String getName(Context ctx) {
        return name;
    }

    public String getSuperModelerName(Context ctx) {
        return superModelerName;
    }

    public List getTypes(Context ctx) {
        return new ArrayList<>(types.values());
    }

    private final List<IVPLMCoreDictionaryEnum> enums = new ArrayList<>();

    /** Declares an enumeration of this modeler; its enumerators are declared on it. */
    public IVPLMCoreDictionaryEnum declareEnum(String enumName) {
        IVPLMCoreDictionaryEnum e = new IVPLMCoreDictionaryEnum();
        e.setName(enumName);
        enums.add(e);
        return e;
    }

    public List<IVPLMCoreDictionaryEnum> getEnums(Context ctx) {
        return new ArrayList<>(enums);
    }

    public IVPLMCoreDictionaryType getType(Context ctx, String typeName) {
        return types.get(typeName);
    }
}
