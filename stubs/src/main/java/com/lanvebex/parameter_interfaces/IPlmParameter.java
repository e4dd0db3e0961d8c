// Stand-in for the host platform's IPlmParameter: a PLM parameter object of the stand-in database.
package com.lanvebex.parameter_interfaces;

public interface IPlmParameter {
    /** The id of the parameter object. */
    String getId();
}
