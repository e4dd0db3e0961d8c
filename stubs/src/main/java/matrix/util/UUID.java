// Stand-in for the host platform's matrix.util.UUID: new unique identifiers as upper-case hexadecimal strings.
package matrix.util;

public final class UUID {
    private UUID() {
    }

    public static String getNewUUIDHEXString() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
