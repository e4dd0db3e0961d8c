// Stand-in for the host platform's Person: a user of the stand-in database and its assigned roles.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

public class Person extends User {
    public Person(String name) {
        super(name);
    }

    public void open(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
    }

    public void close(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
    }

    /** The roles the stand-in database assigns to this person. */
    public List<User> getAssignments(Context context) throws MatrixException {
        List<User> assignments = new ArrayList<>();
        for (String role : StandInDatabase.get().rolesOf(getName()))
            assignments.add(new User(role));
        return assignments;
    }
}
