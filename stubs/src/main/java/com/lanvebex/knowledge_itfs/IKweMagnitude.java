// Stand-in for the host platform's IKweMagnitude: a magnitude of the knowledge dictionary and its units.
package com.lanvebex.knowledge_itfs;

public interface IKweMagnitude {
    String getName();

    IKweUnit[] getUnits();

    /** The unit in which the magnitude's values are stored. */
    IKweUnit getMKSUnit();
}
