package com.lanvebex.vplm.FLNav.utils;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator over an Enumeration (expand node children are handed as an Enumeration).
 */
public class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<? extends T> _enumeration;

    public EnumerationIterator(Enumeration<? extends T> enumeration) {
        _enumeration = enumeration;
    }

    /** Returns an iterator over the enumeration, or null when there is none. */
    public static <T> Iterator<T> getIterator(Enumeration<? extends T> enumeration) {
        return enumeration == null ? null : new EnumerationIterator<T>(enumeration);
    }

    public boolean hasNext() {
        return _enumeration.hasMoreElements();
    }

    public T next() {
        return _enumeration.nextElement();
    }
}
