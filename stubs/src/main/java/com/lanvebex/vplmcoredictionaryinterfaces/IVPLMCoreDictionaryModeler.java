// Stand-in for the host platform's IVPLMCoreDictionaryModeler: a declared modeler and the types declared in it.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IVPLMCoreDictionaryModeler {

    private final String name;
    private final String superModelerName;

    IVPLMCoreDictionaryModeler(String name, String superModelerName) {
        this.name = name;
        this.superModelerName = superModelerName;
    }

    /** Declares a type of this modeler deriving from the super type (null for a core type), in the stand-in database. */
    public IVPLMCoreDictionaryType declareType(String typeName, String superTypeName) {
        StandInDatabase.get().declareType(typeName, superTypeName, name);
        IVPLMCoreDictionary.state().types.remove(typeName);
        return IVPLMCoreDictionary.type(typeName);
    }

    public String getName(Context ctx) {
        return name;
    }

    public String getSuperModelerName(Context ctx) {
        return superModelerName;
    }

    /** The types the stand-in database declares in this modeler's package. */
    public List getTypes(Context ctx) {
        List<IVPLMCoreDictionaryType> types = new ArrayList<>();
        for (String type : StandInDatabase.get().types())
            if (getType(ctx, type) != null)
                types.add(getType(ctx, type));
        return types;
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
        IVPLMCoreDictionaryType type = IVPLMCoreDictionary.type(typeName);
        return type != null && StandInDatabase.get().typeDecl(typeName).pkg.equals(name) ? type : null;
    }
}
