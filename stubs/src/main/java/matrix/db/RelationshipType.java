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
}
