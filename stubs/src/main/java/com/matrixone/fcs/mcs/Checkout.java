// Stand-in for the host platform's server-side Checkout: makes a ticket naming the files to send, kept in the stand-in database.
package com.matrixone.fcs.mcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

public class Checkout {
    /** The tickets made so far: ticket id to the files it names. */
    public static Map<String, List<BusinessObjectProxy>> tickets() {
        return StandInDatabase.get().state("fcs.tickets", HashMap::new);
    }

    public static TicketWrapper doItFromServer(Context context, boolean isBatch, String ticket, String connectString,
            String comments, ArrayList proxies, boolean updateReferenceCount, boolean retrieveTicket) throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        String id = StandInDatabase.newId();
        tickets().put(id, new ArrayList<BusinessObjectProxy>(proxies));
        return new TicketWrapper(id, connectString);
    }
}
