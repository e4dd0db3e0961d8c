// Stand-in for the host platform's User: a person, group or organization known by its name.
package matrix.db;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
