// Stand-in for the host platform's ChooserServices: the vaults that hold objects of a type, as a vault pattern.
package com.matrixone.ipml.util.chooser;

import java.util.LinkedHashSet;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class ChooserServices {
    /** The vaults holding objects of this type (or a kind of it), comma separated. */
    public static String getArchiveVaults(Context context, String type) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase db = StandInDatabase.get();
        Set<String> vaults = new LinkedHashSet<>();
        for (StandInDatabase.Obj obj : db.objects())
            if (db.isKindOf(obj.type, type))
                vaults.add(obj.vault);
        return String.join(",", vaults);
    }
}
