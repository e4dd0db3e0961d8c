package com.lanvebex.vplm.data.stream;

/**
 * Placeholder for OutputStream access to the Stream Data and Storage Types.
 */
public final class PLMxOutputStream {

} // end of class PLMxOutputStream

// EOF
