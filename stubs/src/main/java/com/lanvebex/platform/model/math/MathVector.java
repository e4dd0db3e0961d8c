// Stand-in for the host platform's MathVector: a 3D vector.
package com.lanvebex.platform.model.math;

public class MathVector {
    final double[] coords;

    public MathVector(double[] coords) {
        this.coords = new double[] { coords[0], coords[1], coords[2] };
    }
}
