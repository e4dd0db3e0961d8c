// Stand-in for the host platform's ConvertServices: converts attribute values between their database form and knowledge values, by the attribute's value type.
package com.lanvebex.i3dx.kwe.util;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweValueException;

import java.util.Date;

import matrix.db.Context;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

public final class ConvertServices {
    private ConvertServices() {
    }

    /** A stored value (typed, or its text) as the knowledge value of the attribute's type. */
    public static IKweValue convertAttrValueToIKweValue(Context context, Object value, IPLMDictionaryCoreAttributeItf attr,
            boolean withUnit) throws MatrixException {
        IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();
        String text = value.toString();
        switch (attr.getType(context)) {
        case IPLMDictionaryCoreAttributeItf.BOOLEAN:
            return factory.createBoolean(context, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(text));
        case IPLMDictionaryCoreAttributeItf.INTEGER:
            return factory.createInteger(context, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text));
        case IPLMDictionaryCoreAttributeItf.DOUBLE:
            return factory.createReal(context, value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text));
        case IPLMDictionaryCoreAttributeItf.DATE:
            return factory.createDate(context, value instanceof Date ? (Date) value : DateFormatUtil.parseGeneric(text));
        default:
            return factory.createString(context, text);
        }
    }

    /** The stored values of a multi-valued attribute as a knowledge list. */
    public static IKweValue convertListValueToIKweValue(Context context, Object[] values, IPLMDictionaryCoreAttributeItf attr,
            boolean withUnit) throws MatrixException {
        IKweValue result = KweInterfacesServices.type("List").createValue(context, null);
        IKweList list = (IKweList) result.getImplementationObject();
        for (int i = 0; i < values.length; i++)
            list.InsertItem(i + 1, convertAttrValueToIKweValue(context, values[i], attr, withUnit));
        return result;
    }

    /** The knowledge value as the Java value stored for the attribute's type. */
    public static Object convertKweValueToM1ObjectValue(Context context, IPLMDictionaryCoreAttributeItf attr, IKweValue value)
            throws MatrixException, KweValueException {
        if (value.isNull())
            return null;
        switch (attr.getType(context)) {
        case IPLMDictionaryCoreAttributeItf.BOOLEAN:
            return value.booleanValue();
        case IPLMDictionaryCoreAttributeItf.INTEGER:
            return value.intValue();
        case IPLMDictionaryCoreAttributeItf.DOUBLE:
            return value.realValue();
        case IPLMDictionaryCoreAttributeItf.DATE:
            return value.dateValue();
        default:
            return value.asString();
        }
    }

    /** The items of a knowledge list as the Java values stored for the attribute's type. */
    public static Object[] convertListKweValueToM1ObjectValue(Context context, IPLMDictionaryCoreAttributeItf attr,
            IKweValue value) throws MatrixException, KweValueException {
        IKweList list = (IKweList) value.instanceValue();
        Object[] values = new Object[list.GetSize()];
        for (int i = 0; i < values.length; i++)
            values[i] = convertKweValueToM1ObjectValue(context, attr, list.GetItem(i + 1));
        return values;
    }
}
