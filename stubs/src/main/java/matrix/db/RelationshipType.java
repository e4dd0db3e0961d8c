// Stand-in for the host platform's RelationshipType: names a relationship type.
package matrix.db;

public class RelationshipType {
    private final String name;

    public RelationshipType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The types declared in the stand-in database as allowed at the "to" end of this relationship. */
    public BusinessTypeList getToTypes(Context context) throws matrix.util.MatrixException {
        java.util.Map<String, java.util.List<String>> toTypes = StandInDatabase.get().state("relationship.totypes", java.util.HashMap::new);
        BusinessTypeList list = new BusinessTypeList();
        for (String t : toTypes.getOrDefault(name, java.util.Collections.emptyList()))
            list.add(new BusinessType(t));
        return list;
    }
}
