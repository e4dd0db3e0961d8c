// Stand-in for the host platform's dictionary: answers from the type names declared to the stand-in database.
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDictionaryPublicItf {
    /** The class of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryPublicClassItf getClass(Context context, String name) throws matrix.util.MatrixException {
        return StandInDatabase.get().hasType(name) ? new IPLMDictionaryPublicClassItf(name) : null;
    }

    /** True when the server setting "NewTyping" is TRUE. */
    public boolean isNewTypingActivated(Context context) throws matrix.util.MatrixException {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting("NewTyping"));
    }

    /** The policy declared for the type or its nearest ancestor; refused when none is declared. */
    public String computeNewPolicyToUse2(Context context, IPLMDictionaryPublicEntityItf type, List<?> serialized)
            throws matrix.util.MatrixException {
        for (String t = type.getName(); t != null; t = StandInDatabase.get().parentType(t))
            if (!StandInDatabase.get().typeDecl(t).policy.isEmpty())
                return StandInDatabase.get().typeDecl(t).policy;
        throw new matrix.util.MatrixException("No policy declared for type " + type.getName());
    }

    /** The relation class of this declared type, or null when the stand-in knows no such type. */
    public IPLMDictionaryPublicRelationClassItf getRelationClass(Context context, String name) throws matrix.util.MatrixException {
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
        final java.util.Map<String, IPLMDictionaryPublicPackageItf> packages = new java.util.HashMap<>();
    }

    static Declarations declarations() {
        return StandInDatabase.get().state("iPLMDictionaryPublic", Declarations::new);
    }

    /** Declares a property value of a type or interface; its package, policy and instance type go to the stand-in database. */
    public void declareProperty(String entity, String key, String value) {
        if (key.equals("Package"))
            StandInDatabase.get().typeDecl(entity).pkg = value;
        else if (key.equals("Policy"))
            StandInDatabase.get().typeDecl(entity).policy = value;
        else if (key.equals("TypeInstance"))
            StandInDatabase.get().typeDecl(entity).instances.add(value);
        else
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

    /** The package of this name, with the unique keys declared in it. */
    public IPLMDictionaryPublicPackageItf getPackage(Context context, String name) {
        IPLMDictionaryPublicPackageItf pkg = declarations().packages.computeIfAbsent(name, k -> new IPLMDictionaryPublicPackageItf());
        pkg.name = name;
        return pkg;
    }

    /** The instance types declared for the type, else for its nearest ancestor declaring some. */
    public List retrieveTypeInstances(Context context, String name) {
        List<IPLMDictionaryPublicRelationClassItf> all = new java.util.ArrayList<>();
        for (String t = name; t != null && all.isEmpty(); t = StandInDatabase.get().parentType(t))
            for (String instance : StandInDatabase.get().typeDecl(t).instances)
                all.add(new IPLMDictionaryPublicRelationClassItf(instance));
        return all;
    }

    /** The declared "DisciplineName" property of the class, or null. */
    public String getDisciplineNameAttribute(Context context, IPLMDictionaryPublicClassItf classe) {
        return classe.getPropertyValue(context, "DisciplineName");
    }

    /** The interfaces declared with a "Deployment" property equal to the entity's name: the stand-in applies none by role or project. */
    public List computeExtensionsToApply(Context context, String role, String project, String organization, String policy,
            IPLMDictionaryPublicEntityItf entity) {
        List<IPLMDictionaryPublicInterfaceItf> all = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, java.util.Map<String, String>> e : declarations().properties.entrySet())
            if (entity.getName().equals(e.getValue().get("Deployment")))
                all.add(new IPLMDictionaryPublicInterfaceItf(e.getKey()));
        return all;
    }

    public boolean isKindOfType(Context context, String type, String ancestor) {
        return StandInDatabase.get().isKindOf(type, ancestor);
    }

    public boolean isKindOfRelationClass(Context context, String type, String ancestor) {
        return StandInDatabase.get().isKindOf(type, ancestor);
    }

    /** True when the package is declared with the property "ERPackage" = TRUE. */
    public boolean isERPackage(Context context, String packageName) {
        java.util.Map<String, String> props = declarations().properties.get(packageName);
        return props != null && "TRUE".equalsIgnoreCase(props.get("ERPackage"));
    }

    /** The first instance type declared for the type or its nearest ancestor, or null. */
    public IPLMDictionaryPublicRelationClassItf retrieveTypeInstance(Context context, String type, Object unused) {
        List instances = retrieveTypeInstances(context, type);
        return instances.isEmpty() ? null : (IPLMDictionaryPublicRelationClassItf) instances.get(0);
    }

    /** The declared type and the types deriving from it, directly or not (the stand-in knows no abstract types). */
    public List<String> retrieveTypeInstanceNames(Context context, String name) {
        List<String> all = new java.util.ArrayList<>(List.of(name));
        for (String child : StandInDatabase.get().childTypes(name))
            all.addAll(retrieveTypeInstanceNames(context, child));
        return all;
    }

    /** The instance relation class of the type, as retrieveTypeInstance finds it. */
    public IPLMDictionaryPublicRelationClassItf createInstanceFromType(Context context, String type, Object unused) {
        return retrieveTypeInstance(context, type, unused);
    }

    /** True when the server setting "pathTypesActivated" is TRUE. */
    public boolean isPathTypesActivated(Context context) {
        return "TRUE".equalsIgnoreCase(StandInDatabase.get().setting("pathTypesActivated"));
    }

    /** The dimension of this name with the units declared for it, or null when none is. */
    public IPLMDictionaryPublicDimensionItf getDimension(Context context, String name) {
        List<IPLMDictionaryPublicUnitItf> units = StandInDatabase.get().<java.util.Map<String, List<IPLMDictionaryPublicUnitItf>>>state("iPLMDictionaryPublic.units", java.util.HashMap::new).get(name);
        return units == null ? null : new IPLMDictionaryPublicDimensionItf(units);
    }
}
