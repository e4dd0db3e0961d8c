// Stand-in for the host platform's IVPLMCoreDictionaryType: a declared type, its super type, attributes and disciplines.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IVPLMCoreDictionaryType {

    private final IVPLMCoreDictionaryModeler modeler;
    private final String name;
    private final String superTypeName;
    /** The views of the attributes the stand-in database declares to this type. */
    private final Map<String, IVPLMCoreDictionaryAttribute> attributes = new LinkedHashMap<>();
    private boolean discipline;

    IVPLMCoreDictionaryType(IVPLMCoreDictionaryModeler modeler, String name, String superTypeName) {
        this.modeler = modeler;
        this.name = name;
        this.superTypeName = superTypeName;
    }

    public IVPLMCoreDictionaryAttribute declareAttribute(String attName, String attributeType, String protection, boolean multiValuated) {
        StandInDatabase.get().declareAttribute(name, attName, attributeType, protection, multiValuated);
        attributes.remove(attName);
        return getAttribute(null, attName);
    }

    /** The view of an attribute the stand-in database declares to this very type, or null. */
    private IVPLMCoreDictionaryAttribute declared(String attName) {
        String[] att = StandInDatabase.get().typeDecl(name).attributes.get(attName);
        return att == null ? null : attributes.computeIfAbsent(attName,
                k -> new IVPLMCoreDictionaryAttribute(k, att[0], att[1], Boolean.parseBoolean(att[2])));
    }

    /** Marks this type as a discipline type. */
    public void setDiscipline(boolean isDiscipline) {
        discipline = isDiscipline;
    }

    public String getName(Context ctx) {
        return name;
    }

    public IVPLMCoreDictionaryModeler getModeler(Context ctx) {
        return modeler;
    }

    public IVPLMCoreDictionaryType getSuperType(Context ctx) {
        return superTypeName == null ? null : IVPLMCoreDictionary.type(superTypeName);
    }

    /** The name of the root of this type's hierarchy (a core type such as PLMCoreReference). */
    public String getCoreType(Context ctx) {
        IVPLMCoreDictionaryType t = this;
        while (t.getSuperType(ctx) != null)
            t = t.getSuperType(ctx);
        return t.superTypeName == null ? t.name : t.superTypeName;
    }

    public boolean isKindOf(Context ctx, String typeName) {
        return StandInDatabase.get().isKindOf(name, typeName);
    }

    public boolean isKindOf(Context ctx, IVPLMCoreDictionaryType type) {
        return type != null && isKindOf(ctx, type.name);
    }

    public boolean isDiscipline(Context ctx) {
        return discipline;
    }

    /** True when the discipline is authorized on this type, or with inherited on one of its super types. */
    public boolean isDisciplineAuthorized(Context ctx, String disc, boolean inherited) {
        if (StandInDatabase.get().typeDecl(name).disciplines.contains(disc))
            return true;
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        return inherited && sup != null && sup.isDisciplineAuthorized(ctx, disc, true);
    }

    /** The attribute of this type, or of a super type. */
    public IVPLMCoreDictionaryAttribute getAttribute(Context ctx, String attName) {
        IVPLMCoreDictionaryAttribute att = declared(attName);
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        return att != null || sup == null ? att : sup.getAttribute(ctx, attName);
    }

    /** The attributes of this type, with those of its super types when inherited. */
    public List getAttributes(Context ctx, boolean inherited) {
        List<IVPLMCoreDictionaryAttribute> all = new ArrayList<>();
        for (String attName : new ArrayList<>(StandInDatabase.get().typeDecl(name).attributes.keySet()))
            all.add(declared(attName));
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        if (inherited && sup != null)
            all.addAll(sup.getAttributes(ctx, true));
        return all;
    }

    private final List<IVPLMCoreDictionaryDefinedRelation> definedRelations = new ArrayList<>();
    private final List<IVPLMCoreDictionaryRelation> relations = new ArrayList<>();
    private IVPLMCoreDictionaryIdentifierSet identifierSet;

    /** The relations this type defines, with those of its super types when inherited. */
    public List getDefinedRelations(Context ctx, boolean inherited) {
        List all = new ArrayList<>(definedRelations);
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        if (inherited && sup != null)
            all.addAll(sup.getDefinedRelations(ctx, true));
        return all;
    }

    public List getRelations(Context ctx, boolean inherited) {
        List all = new ArrayList<>(relations);
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        if (inherited && sup != null)
            all.addAll(sup.getRelations(ctx, true));
        return all;
    }

    /** The identifier set of this type, else (inherited) of its nearest super type having one. */
    public IVPLMCoreDictionaryIdentifierSet getIdentifierSet(Context ctx, boolean inherited) {
        IVPLMCoreDictionaryType sup = getSuperType(ctx);
        return identifierSet != null || !inherited || sup == null ? identifierSet : sup.getIdentifierSet(ctx, true);
    }

    /** The extension types declared to the stand-in database. */
    public List getExtensionTypes(Context ctx, boolean inherited) {
        List<IVPLMCoreDictionaryExtensionType> all = new ArrayList<>();
        for (String type : StandInDatabase.get().types())
            if (IVPLMCoreDictionary.extension(type) != null)
                all.add(IVPLMCoreDictionary.extension(type));
        return all;
    }

    /** The attribute holding the owner: the stand-in setting "dictionary.ownerAttribute", null when none is set. */
    public String getOwnerAttributeName() {
        return StandInDatabase.get().setting("dictionary.ownerAttribute");
    }

    /** The attribute holding the major revision: the stand-in setting "dictionary.majorRevisionAttribute". */
    public String getMajorRevisionAttributeName() {
        return StandInDatabase.get().setting("dictionary.majorRevisionAttribute");
    }

    /** The attribute holding the creation date: the stand-in setting "dictionary.createDateAttribute". */
    public String getCreateDateAttributeName() {
        return StandInDatabase.get().setting("dictionary.createDateAttribute");
    }

    /** The attribute holding the modification date: the stand-in setting "dictionary.modificationAttribute". */
    public String getModificationAttributeName() {
        return StandInDatabase.get().setting("dictionary.modificationAttribute");
    }
}
