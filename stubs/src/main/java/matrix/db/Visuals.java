// Stand-in for the host platform's Visuals: the display options of a new connection; the stand-in has none.
package matrix.db;

public class Visuals {
}
