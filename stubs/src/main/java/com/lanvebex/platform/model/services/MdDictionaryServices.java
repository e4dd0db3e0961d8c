// Stand-in for the host platform's MdDictionaryServices: type inheritance answered from the types declared to the stand-in database.
package com.lanvebex.platform.model.services;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class MdDictionaryServices {
    public static MdDictionaryServices getDictionaryServices() {
        return new MdDictionaryServices();
    }

    public boolean isKindOf(Context context, String type, String ancestor) throws MatrixException {
        return type != null && StandInDatabase.get().isKindOf(type, ancestor);
    }
}
