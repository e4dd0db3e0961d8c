// Stand-in for the host platform's Policy: the name of an object's policy.
package matrix.db;

public class Policy {
    private final String name;

    public Policy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
