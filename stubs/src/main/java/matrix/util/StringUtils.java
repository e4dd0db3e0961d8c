// Stand-in for the host platform's StringUtils: splits a text at each occurrence of a separator.
package matrix.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String[] split(String text, String separator) {
        return text.isEmpty() ? new String[0] : text.split(java.util.regex.Pattern.quote(separator), -1);
    }
}
