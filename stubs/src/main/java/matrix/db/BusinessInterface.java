// Stand-in for the host platform's BusinessInterface: an interface (extension type) carried by an object or relationship.
package matrix.db;

public class BusinessInterface {
    private final String name;

    public BusinessInterface(String name) {
        this.name = name;
    }

    /** The vault is the object's own in the stand-in, so it is not kept. */
    public BusinessInterface(String name, Vault vault) {
        this(name);
    }

    /** The vault as the context gives it (its name in the stand-in). */
    public BusinessInterface(String name, Object vault) {
        this(name);
    }

    public String getName() {
        return name;
    }
}
