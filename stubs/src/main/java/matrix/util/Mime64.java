// Stand-in for the host platform's Mime64: Base64 text, handed on to java.util.Base64.
package matrix.util;

import java.util.Base64;

public class Mime64 {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
