// Stand-in for the host platform's Math3x3Matrix: a 3x3 matrix given by line.
package com.lanvebex.platform.model.math;

public class Math3x3Matrix {
    final double[] byLine;

    public Math3x3Matrix(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
        this.byLine = new double[] { a, b, c, d, e, f, g, h, i };
    }
}
