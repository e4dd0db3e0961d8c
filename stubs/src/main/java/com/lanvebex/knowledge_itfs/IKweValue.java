// Stand-in for the host platform's IKweValue: a knowledge value, a plain wrapper of a Java value and its knowledge type.
package com.lanvebex.knowledge_itfs;

import java.util.Date;

public interface IKweValue {
    IKweType getType();

    /** The wrapped Java object: a String, Integer, Double, Boolean, Date, an IKweList or an IKweInstance. */
    Object getImplementationObject();

    int intValue() throws KweValueException;

    double realValue() throws KweValueException;

    boolean booleanValue() throws KweValueException;

    Date dateValue() throws KweValueException;

    String stringValue() throws KweValueException;

    /** The wrapped instance (lists are instances too), null for a null value. */
    IKweInstance instanceValue() throws KweValueException;

    String asString();

    boolean isNull();

    /** Sets the wrapped value (a knowledge function writes its Out parameters so). */
    void setStringValue(String value);

    void setBooleanValue(boolean value);
}
