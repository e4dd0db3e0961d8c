// Stand-in for the host platform's Pattern: a comma-separated list of type or relationship names.
package matrix.util;

public class Pattern {
    private String pattern;

    public Pattern(String first) {
        pattern = first;
    }

    public void addPattern(String name) {
        pattern = pattern == null || pattern.isEmpty() ? name : pattern + "," + name;
    }

    public String getPattern() {
        return pattern;
    }
}
