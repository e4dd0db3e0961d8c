// Stand-in for the host platform's I3DXSpecializationFactory: wraps an object of the stand-in database as a knowledge instance of its type.
package com.lanvebex.i3dx.kwe;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.StandInKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.implement.nav.StandInNav;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class I3DXSpecializationFactory {
    private I3DXSpecializationFactory() {
    }

    /** The instance of the selected object: its type, its handle as real object. */
    public static IKweInstance wrapFromBusinessObject(Context context, BusinessObjectWithSelect object) throws Exception {
        final String type = object.getSelectData("type");
        final Object handle = StandInNav.bus(object.getSelectData("physicalid"));
        return new IKweInstance() {
            public boolean isSupportingType(IKweType other) {
                return StandInNav.db().isKindOf(type, other.getName());
            }

            public IKweType getType() {
                return KweInterfacesServices.type(type);
            }

            public Object getRealObject() {
                return handle;
            }

            /** A selectable of the object (physicalid, type, attribute[X], ...) as a String value; null when it has none. */
            public IKweValue getValue(Object ctx, String name) {
                StandInDatabase.Obj obj = StandInNav.db().find(object.getSelectData("physicalid"));
                java.util.List<String> values = obj == null ? java.util.Collections.emptyList() : StandInNav.db().select(obj, name);
                return values.isEmpty() ? null : new StandInKweValue(KweInterfacesServices.type("String"), values.get(0));
            }
        };
    }
}
