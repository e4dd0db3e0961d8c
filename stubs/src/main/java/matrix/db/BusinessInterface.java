// Stand-in for the host platform's BusinessInterface: an interface (extension type) carried by an object or relationship.
package matrix.db;

public class BusinessInterface {
    private final String name;

    public BusinessInterface(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
