// Stand-in for the host platform's FcsClient: sends the bytes of the files a checkout ticket names from the stand-in database.
package com.matrixone.client.fcs;

import java.io.IOException;
import java.util.List;

import com.matrixone.fcs.mcs.Checkout;

import matrix.db.BusinessObjectProxy;
import matrix.db.FcsSupport;
import matrix.db.StandInDatabase;

public class FcsClient {
    public static void checkout(String ticket, String actionURL, String cookie, Object options,
            FcsSupport.AdkOutputStreamSource target, String connectString) throws IOException {
        List<BusinessObjectProxy> proxies = Checkout.tickets().remove(ticket);
        if (proxies == null)
            throw new IOException("Unknown ticket " + ticket);
        for (BusinessObjectProxy proxy : proxies)
            target.getOutputStream().write(StandInDatabase.get().fileContent(proxy));
    }
}
