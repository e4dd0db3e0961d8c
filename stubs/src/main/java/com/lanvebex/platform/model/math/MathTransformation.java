// Stand-in for the host platform's MathTransformation: a 3D affine transformation (3x3 matrix and translation), with isometry test and repair.
package com.lanvebex.platform.model.math;

public class MathTransformation {
    private static final double TOLERANCE = 1e-6;

    /** The matrix coefficients by column (m00, m10, m20, m01, ...), then the translation. */
    private final double[] coeffs = new double[12];

    public MathTransformation(Math3x3Matrix matrix, MathVector translation) {
        for (int line = 0; line < 3; line++)
            for (int col = 0; col < 3; col++)
                coeffs[col * 3 + line] = matrix.byLine[line * 3 + col];
        System.arraycopy(translation.coords, 0, coeffs, 9, 3);
    }

    public MathTransformation(MathTransformation other) {
        System.arraycopy(other.coeffs, 0, coeffs, 0, 12);
    }

    /** Twelve coefficients in the layout of getCoeffsByCollumn. */
    public MathTransformation(double[] coeffsByColumn) {
        System.arraycopy(coeffsByColumn, 0, coeffs, 0, 12);
    }

    public double[] getCoeffsByCollumn() {
        return coeffs.clone();
    }

    /** True when the columns of the matrix are orthonormal. */
    public boolean isIsometry() {
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                if (Math.abs(dot(i, j) - (i == j ? 1.0 : 0.0)) > TOLERANCE)
                    return false;
        return true;
    }

    /** Makes the columns orthonormal (Gram-Schmidt): 1 when done, 0 when the matrix is singular. */
    public int makeIsometry() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < i; j++) {
                double d = dot(i, j);
                for (int k = 0; k < 3; k++)
                    coeffs[i * 3 + k] -= d * coeffs[j * 3 + k];
            }
            double norm = Math.sqrt(dot(i, i));
            if (norm < TOLERANCE)
                return 0;
            for (int k = 0; k < 3; k++)
                coeffs[i * 3 + k] /= norm;
        }
        return 1;
    }

    private double dot(int col1, int col2) {
        double sum = 0;
        for (int k = 0; k < 3; k++)
            sum += coeffs[col1 * 3 + k] * coeffs[col2 * 3 + k];
        return sum;
    }
}
