// Stand-in for the host platform's KweInstanceAdapter: a knowledge instance whose members, types and extensions the subclass gives.
package com.lanvebex.knowledge_itfs;

import java.util.ArrayList;
import java.util.List;

public abstract class KweInstanceAdapter implements IKweInstance {
    protected KweInstanceAdapter() {
    }

    /** The host's instances may be made for a context; the stand-in keeps none. */
    protected KweInstanceAdapter(Object context) {
    }

    public IKweValue getValue(Object context, String name) {
        return getValueInternal(context, name);
    }

    public int setValue(Object context, String name, IKweValue value) {
        return setValueInternal(context, name, value);
    }

    public boolean isSupportingType(IKweType type) {
        return isSupportingTypeInternal(type);
    }

    public IKweType[] listSupportedTypes() {
        return listSupportedTypesInternal();
    }

    public IKweType getType() {
        return getTypeInternal();
    }

    /** The IKweInstanceExtension objects of the instance. */
    public List getExtensions() {
        return getExtensionsInternal();
    }

    public Object getRealObject() {
        return getImplementationObject();
    }

    protected IKweValue getValueInternal(Object context, String name) {
        return null;
    }

    protected int setValueInternal(Object context, String name, IKweValue value) {
        return 1;
    }

    protected boolean isSupportingTypeInternal(IKweType type) {
        IKweType[] types = listSupportedTypes();
        for (int i = 0; types != null && i < types.length; i++)
            if (types[i] != null && types[i].isaKindOf(type))
                return true;
        return false;
    }

    protected IKweType[] listSupportedTypesInternal() {
        return new IKweType[] { getTypeInternal() };
    }

    protected abstract IKweType getTypeInternal();

    protected List getExtensionsInternal() {
        return new ArrayList();
    }

    public Object getImplementationObject() {
        return this;
    }

    // An instance holds members, not a scalar value: the value accessors refuse.

    public String asString() {
        throw new UnsupportedOperationException();
    }

    public boolean booleanValue() throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean compare(IKweValue value) {
        throw new UnsupportedOperationException();
    }

    public int intValue() throws Exception {
        throw new UnsupportedOperationException();
    }

    public IKweValue invokeMethod(String methodName, IKweValue[] args) throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean isNull() {
        throw new UnsupportedOperationException();
    }

    public double realValue() throws Exception {
        throw new UnsupportedOperationException();
    }

    public int sortCompare(IKweValue value) {
        throw new UnsupportedOperationException();
    }

    public String stringValue() throws Exception {
        throw new UnsupportedOperationException();
    }

    public boolean valuate(IKweValue value) {
        throw new UnsupportedOperationException();
    }

    public boolean setBooleanValue(boolean value) {
        throw new UnsupportedOperationException();
    }

    public boolean setIntValue(int value) {
        throw new UnsupportedOperationException();
    }

    public boolean setRealValue(double value) {
        throw new UnsupportedOperationException();
    }

    public boolean setStringValue(String value) {
        throw new UnsupportedOperationException();
    }
}
