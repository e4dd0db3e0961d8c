// Stand-in for the host platform's knowledge values: a plain wrapper of a Java value and its knowledge type.
package com.lanvebex.knowledge_itfs;

import java.util.Date;

public class StandInKweValue implements IKweValue {
    private final IKweType type;
    private Object value;

    public StandInKweValue(IKweType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public IKweType getType() {
        return type;
    }

    public Object getImplementationObject() {
        return value;
    }

    private <T> T as(Class<T> kind) throws KweValueException {
        Object v = getImplementationObject();
        if (!kind.isInstance(v))
            throw new KweValueException("Value " + v + " is not a " + kind.getSimpleName());
        return kind.cast(v);
    }

    public int intValue() throws KweValueException {
        return as(Number.class).intValue();
    }

    public double realValue() throws KweValueException {
        return as(Number.class).doubleValue();
    }

    public boolean booleanValue() throws KweValueException {
        return as(Boolean.class);
    }

    public Date dateValue() throws KweValueException {
        return as(Date.class);
    }

    public String stringValue() throws KweValueException {
        return as(String.class);
    }

    public IKweInstance instanceValue() throws KweValueException {
        return getImplementationObject() == null ? null : as(IKweInstance.class);
    }

    public String asString() {
        return String.valueOf(getImplementationObject());
    }

    /** The wrapped value as text, as the host's values print. */
    @Override
    public String toString() {
        return asString();
    }

    public boolean isNull() {
        return getImplementationObject() == null;
    }

    public void setStringValue(String value) {
        this.value = value;
    }

    public void setBooleanValue(boolean value) {
        this.value = value;
    }
}
