// Stand-in for the host platform's IKweUnit: a unit of a magnitude, converting values to and from the magnitude's MKS unit.
package com.lanvebex.knowledge_itfs;

public interface IKweUnit {
    String getName();

    String getSymbol();

    /** The value in this unit of a value given in the MKS unit. */
    double value(double mksValue);

    /** The value in the MKS unit of a value given in this unit. */
    double convert(double value);
}
