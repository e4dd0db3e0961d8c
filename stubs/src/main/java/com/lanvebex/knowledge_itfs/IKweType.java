// Stand-in for the host platform's IKweType: a knowledge type with plain inheritance, from the types declared to the stand-in database.
package com.lanvebex.knowledge_itfs;

public interface IKweType {
    String getName();

    boolean isaKindOf(String ancestor);

    default boolean isaKindOf(IKweType ancestor) {
        return ancestor != null && isaKindOf(ancestor.getName());
    }

    /** A value of this type holding the Java value; a null List value is a new empty list. */
    default IKweValue createValue(Object context, Object value) {
        return new StandInKweValue(this, value == null && isaKindOf("List") ? new StandInKweList() : value);
    }

    /** A value of this type that is never null: a new empty list for a List, else the given value. */
    default IKweValue createNonNullValue(Object context, Object value) {
        return createValue(context, value);
    }
}
