// Stand-in for the host platform's Attribute: a name and its value on an object.
package matrix.db;

public class Attribute {
    private final String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Attribute(AttributeType type, String value) {
        this(type.getName(), value);
    }

    /** A multi-valued attribute: its values kept joined by the BEL character. */
    public Attribute(AttributeType type, matrix.util.StringList values) {
        this(type.getName(), String.join(String.valueOf('\u0007'), values));
        multiValued().add(name);
    }

    /** A multi-valued attribute from its values by rank. */
    public Attribute(AttributeType type, java.util.Map<Integer, String> values) {
        this(type, new matrix.util.StringList(new java.util.TreeMap<>(values).values()));
    }

    /** The names of the attributes written as multi-valued, kept in the stand-in database. */
    private static java.util.Set<String> multiValued() {
        return StandInDatabase.get().state("attribute.multivalued", java.util.HashSet::new);
    }

    public boolean isMultiVal() {
        return multiValued().contains(name) || value.indexOf('\u0007') >= 0;
    }

    public boolean isSingleVal() {
        return !isMultiVal();
    }

    /** The values of a multi-valued attribute. */
    public matrix.util.StringList getValueList() {
        matrix.util.StringList list = new matrix.util.StringList();
        if (value != null && !value.isEmpty())
            list.addAll(java.util.Arrays.asList(value.split(String.valueOf('\u0007'), -1)));
        return list;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
