// Stand-in for the host platform's CommonPositionMatrix: a position: a 3x3 rotation (by line) and a translation.
package com.lanvebex.platform.model.itf;

public class CommonPositionMatrix {
    private final double[] rotationByLine;
    private final double[] translation;

    public CommonPositionMatrix(double[] rotationByLine, double[] translation) {
        this.rotationByLine = rotationByLine.clone();
        this.translation = translation.clone();
    }

    /** The three axis vectors are the columns of the rotation; the origin is the translation. */
    public CommonPositionMatrix(double[] u, double[] v, double[] w, double[] origin) {
        this(new double[] { u[0], v[0], w[0], u[1], v[1], w[1], u[2], v[2], w[2] }, origin);
    }

    public double[] getRotationMatrixByLine() {
        return rotationByLine.clone();
    }

    public double[] getTranslationVector() {
        return translation.clone();
    }
}
