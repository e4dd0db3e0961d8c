/*
 * Pairs a database context with a managed flag, both given to the constructor and read through
 * getters.
 */
package com.lanvebex.vplm.provider;

import matrix.db.Context;

public class PLMxWContext {
    Context               _context;
    boolean isManaged=false;
    public PLMxWContext( Context c,boolean managed ) {
        _context = c;
        isManaged=managed;
    }
    
    public Context getContext() {
        return _context;
    }
    
    public boolean isManaged(){
        return isManaged;
    }
}
