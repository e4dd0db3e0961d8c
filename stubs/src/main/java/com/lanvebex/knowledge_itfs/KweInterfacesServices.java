// Stand-in for the host platform's KweInterfacesServices: hands out a knowledge dictionary answering from the types declared to the stand-in database.
package com.lanvebex.knowledge_itfs;

import matrix.db.StandInDatabase;

public final class KweInterfacesServices {
    private KweInterfacesServices() {
    }

    public static IKweDictionary getKweDictionary() {
        return (context, name) -> type(name);
    }

    /** Makes plain knowledge values of the types named after the Java values they wrap. */
    public static IKweValueFactory getKweValueFactory() {
        return new IKweValueFactory() {
            public IKweValue createString(Object context, String value) {
                return new StandInKweValue(type("String"), value);
            }

            public IKweValue createInteger(Object context, int value) {
                return new StandInKweValue(type("Integer"), value);
            }

            public IKweValue createReal(Object context, double value) {
                return new StandInKweValue(type("Double"), value);
            }

            public IKweValue createDate(Object context, java.util.Date value) {
                return new StandInKweValue(type("Date"), value);
            }

            public IKweValue createBoolean(Object context, boolean value) {
                return new StandInKweValue(type("Boolean"), value);
            }

            public IKweValue createValueFromInstance(Object context, IKweInstance instance) {
                return new StandInKweValue(instance == null ? null : instance.getType(), instance);
            }
        };
    }

    public static IPLMKweFactoryWithBLs getPLMKweFactoryWithBLs() {
        return new StandInPLMKweFactoryWithBLs();
    }

    /** The factory of that behaviour level: the stand-in has one. */
    public static IPLMKweFactoryWithBLs getPLMKweFactoryWithBLs(int level) {
        return getPLMKweFactoryWithBLs();
    }

    public static KweBRServices getBRServices() {
        return new KweBRServices();
    }

    /** The knowledge type of this name; any name is a type, its ancestors are those declared. */
    public static IKweType type(String name) {
        return new IKweType() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean isaKindOf(String ancestor) {
                return StandInDatabase.get().isKindOf(name, ancestor);
            }
        };
    }
}
