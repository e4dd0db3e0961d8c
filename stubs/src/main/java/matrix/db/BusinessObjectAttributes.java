// Stand-in for the host platform's BusinessObjectAttributes: the attributes read from an object.
package matrix.db;

public class BusinessObjectAttributes {
    private final AttributeList attributes;

    BusinessObjectAttributes(AttributeList attributes) {
        this.attributes = attributes;
    }

    public AttributeList getAttributes() {
        return attributes;
    }
}
