// Stand-in for the host platform's BusinessType: names a business type of the stand-in dictionary.
package matrix.db;

public class BusinessType {
    private final String name;

    public BusinessType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
