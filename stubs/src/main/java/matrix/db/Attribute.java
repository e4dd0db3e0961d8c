// Stand-in for the host platform's Attribute: a name and its value on an object.
package matrix.db;

public class Attribute {
    private final String name;
    private final String value;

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
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
