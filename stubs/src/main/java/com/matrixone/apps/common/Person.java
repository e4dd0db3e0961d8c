// Stand-in for the host platform's Person: the person object (type Person) named as the context's user.
package com.matrixone.apps.common;

import java.util.Map;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class Person extends DomainObject {
    public Person(String id) {
        super(id);
    }

    /** The Person object of the context's user; the host refuses a user without one. */
    public static Person getPerson(Context context) throws MatrixException {
        for (StandInDatabase.Obj o : StandInDatabase.get().objects())
            if ("Person".equals(o.type) && o.name.equals(context.getUser()))
                return new Person(o.id);
        throw new MatrixException("No person object for user '" + context.getUser() + "'");
    }

    /** The expansion of DomainObject; the post patterns and includes are not applied. */
    public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseLevel, String objWhere, String relWhere,
            Pattern postRelPattern, Pattern postTypePattern, Map<String, ?> includeMap) throws MatrixException {
        return getRelatedObjects(context, relPattern, typePattern, busSelects, relSelects, getTo, getFrom, recurseLevel, objWhere,
                relWhere, 0);
    }
}
