// Stand-in for the host platform's Vault: a vault named by an object's vault field.
package matrix.db;

public class Vault {
    private final String name;

    public Vault(String name) {
        this.name = name;
    }

    public Vault(String name, short unused) {
        this(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
