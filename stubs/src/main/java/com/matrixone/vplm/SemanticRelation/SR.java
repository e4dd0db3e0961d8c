// Stand-in for the host platform's SR role category cache: numbers the semantic relation roles in the order the stand-in first meets them.
package com.matrixone.vplm.SemanticRelation;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class SR {
    public SR(Context context) {
    }

    private static List<String> roles() {
        return StandInDatabase.get().state("SRRoles", ArrayList::new);
    }

    static synchronized Role role(String name) {
        List<String> roles = roles();
        if (!roles.contains(name))
            roles.add(name);
        return new Role(name, roles.indexOf(name));
    }

    /** The role of this number; refused when no such role was met. */
    public Role findRole(int number) throws MatrixException {
        List<String> roles = roles();
        if (number < 0 || number >= roles.size())
            throw new MatrixException("Unknown semantic relation role " + number);
        return new Role(roles.get(number), number);
    }

    /** The role of this name. */
    public Role findRole(String name) {
        return role(name);
    }

    /** A role: its name and its number as text. */
    public static class Role {
        private final String name;
        private final int number;

        Role(String name, int number) {
            this.name = name;
            this.number = number;
        }

        public String getName(Context context) {
            return name;
        }

        public String getValue() {
            return String.valueOf(number);
        }
    }
}
