// Stand-in for the host platform's VVSFCSTicketServices: one transfer ticket per VVS URL, pointing at the server given.
package com.matrixone.vplm.fcs.vvs;

import java.util.Vector;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

public class VVSFCSTicketServices {
    public static void getPreCheckinTickets(Context context, String mcsURL, Vector vvsURLs, Vector tickets, Vector vaults,
            Vector ticketURLs) throws MatrixException {
        getCheckoutTickets(vvsURLs, context, mcsURL, tickets, vaults);
        ticketURLs.addAll(vvsURLs);
    }

    public static void getCheckoutTickets(Vector vvsURLs, Context context, String mcsURL, Vector tickets, Vector vaults)
            throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        for (Object url : vvsURLs) {
            tickets.add(new TicketWrapper((String) url, mcsURL));
            vaults.add(context.getVault().getName());
        }
    }
}
