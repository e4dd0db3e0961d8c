// Stand-in for the host platform's MessageUtil: a string resource's message with its arguments filled in.
package com.matrixone.apps.domain.util;

import java.text.MessageFormat;
import java.util.Locale;

import matrix.db.Context;

public final class MessageUtil {
    private MessageUtil() {
    }

    /** The locale of the context's user. */
    public static Locale getLocale(Context context) {
        return context.getLocale();
    }

    /** The text of the key in the bundle (the key itself when the resource lacks it), its {0}.. filled from the arguments. */
    public static String getMessage(Context context, String[] keys, String key, String[] args, String[] values, Locale locale, String bundle)
            throws FrameworkException {
        String text = EnoviaResourceBundle.getProperty(context, bundle, locale, key);
        return args == null ? text : MessageFormat.format(text, (Object[]) args);
    }

    /** The text of the key in the bundle, its {0}.. filled from the arguments. */
    public static String getString(String bundle, String key, String[] args, Locale locale) {
        String text;
        try {
            text = EnoviaResourceBundle.getProperty(null, bundle, locale, key);
        } catch (FrameworkException e) {
            text = key;
        }
        return args == null ? text : MessageFormat.format(text, (Object[]) args);
    }
}
