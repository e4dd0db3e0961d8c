// Stand-in for the host platform's AttributeType: names an attribute.
package matrix.db;

public class AttributeType {
    private final String name;

    public AttributeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void open(Context context) throws matrix.util.MatrixException {
    }

    public void close(Context context) throws matrix.util.MatrixException {
    }

    /** The range of values of the attribute: the stand-in declares no ranges, so none. */
    public matrix.util.StringList getChoices(Context context) throws matrix.util.MatrixException {
        return new matrix.util.StringList();
    }

    /** The data type declared for the attribute in the stand-in database ("string" when none is). */
    public String getDataType() {
        java.util.Map<String, String> types = StandInDatabase.get().state("attribute.datatypes", java.util.HashMap::new);
        return types.getOrDefault(name, "string");
    }
}
