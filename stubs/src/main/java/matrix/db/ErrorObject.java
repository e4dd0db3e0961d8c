// Stand-in for the host platform's ErrorObject: a found object or connection that a checker may report, known by its name.
package matrix.db;

public interface ErrorObject {
    String getName();
}
