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

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
