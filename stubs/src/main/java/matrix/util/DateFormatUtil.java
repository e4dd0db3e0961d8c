// Stand-in for the host platform's DateFormatUtil: the generic date format the host writes and parses.
package matrix.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    public static final String GENERIC_PATTERN = "MM/dd/yyyy hh:mm:ss a";

    /** The context's date format: the generic one. */
    public static SimpleDateFormat initDateFormat(matrix.db.Context context) {
        return new SimpleDateFormat(GENERIC_PATTERN, Locale.US);
    }

    public static DateFormat getGenericDateFormat() {
        return new SimpleDateFormat(GENERIC_PATTERN, Locale.US);
    }

    public static Date parseGeneric(String value) throws MatrixException {
        try {
            return getGenericDateFormat().parse(value);
        } catch (ParseException | NullPointerException e) {
            throw new MatrixException("Invalid date: " + value);
        }
    }
}
