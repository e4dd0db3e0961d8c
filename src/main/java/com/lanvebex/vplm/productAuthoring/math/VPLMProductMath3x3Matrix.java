package com.lanvebex.vplm.productAuthoring.math;

/**
 * Mutable 3x3 matrix, rows A1x, A2x, A3x. Instance methods such as product, inverse and divide
 * overwrite this matrix; the static ones return new objects.
 */
public class VPLMProductMath3x3Matrix {
	/** getType of the identity matrix; any other matrix is of type 0. */
	public static final int IDENTITY = 3;
	private static final double EPS = 1.e-12;

	private final double[][] _a = new double[3][3];

	/** The identity. */
	public VPLMProductMath3x3Matrix() {
		_a[0][0] = _a[1][1] = _a[2][2] = 1.;
	}

	public VPLMProductMath3x3Matrix(double iA11, double iA12, double iA13, double iA21, double iA22, double iA23,
			double iA31, double iA32, double iA33) {
		set(new double[][] { { iA11, iA12, iA13 }, { iA21, iA22, iA23 }, { iA31, iA32, iA33 } });
	}

	public VPLMProductMath3x3Matrix(VPLMProductMath3x3Matrix iClone) {
		set(iClone._a);
	}

	private void set(double[][] a) {
		for (int i = 0; i < 3; i++)
			System.arraycopy(a[i], 0, _a[i], 0, 3);
	}

	public double getA11() { return _a[0][0]; }
	public double getA12() { return _a[0][1]; }
	public double getA13() { return _a[0][2]; }
	public double getA21() { return _a[1][0]; }
	public double getA22() { return _a[1][1]; }
	public double getA23() { return _a[1][2]; }
	public double getA31() { return _a[2][0]; }
	public double getA32() { return _a[2][1]; }
	public double getA33() { return _a[2][2]; }

	public int getType() {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (_a[i][j] != (i == j ? 1. : 0.))
					return 0;
		return IDENTITY;
	}

	/** The largest sum of absolute values of a row. */
	public double infiniteNorm() {
		double norm = 0.;
		for (double[] row : _a)
			norm = Math.max(norm, Math.abs(row[0]) + Math.abs(row[1]) + Math.abs(row[2]));
		return norm;
	}

	public double determinant() {
		return _a[0][0] * (_a[1][1] * _a[2][2] - _a[1][2] * _a[2][1]) - _a[0][1] * (_a[1][0] * _a[2][2] - _a[1][2] * _a[2][0])
				+ _a[0][2] * (_a[1][0] * _a[2][1] - _a[1][1] * _a[2][0]);
	}

	/** The factor k when the transposed matrix times the matrix is k times the identity, else -1. */
	private double gramFactor() {
		double k = 0.;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				double dot = _a[0][i] * _a[0][j] + _a[1][i] * _a[1][j] + _a[2][i] * _a[2][j];
				if (i == j && i == 0)
					k = dot;
				else if (Math.abs(dot - (i == j ? k : 0.)) > EPS * Math.max(1., k))
					return -1.;
			}
		return k;
	}

	public boolean isIsometry() {
		return Math.abs(gramFactor() - 1.) <= EPS;
	}

	/** True for a rotation times a uniform scale. */
	public boolean isScaling() {
		return gramFactor() > 0.;
	}

	public void divide(double iFactor) {
		for (double[] row : _a)
			for (int j = 0; j < 3; j++)
				row[j] /= iFactor;
	}

	/** False, leaving the matrix as it was, when it cannot be inverted. */
	public boolean inverse() {
		double det = determinant();
		if (Math.abs(det) <= EPS * Math.pow(infiniteNorm(), 3))
			return false;
		double[][] inv = new double[3][3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				int r0 = (j + 1) % 3, r1 = (j + 2) % 3, c0 = (i + 1) % 3, c1 = (i + 2) % 3;
				inv[i][j] = (_a[r0][c0] * _a[r1][c1] - _a[r0][c1] * _a[r1][c0]) / det;
			}
		set(inv);
		return true;
	}

	/**
	 * Orthonormalizes the columns (Gram-Schmidt), keeping the orientation of the first two. 1 when
	 * the matrix is now an isometry, 0 when its columns are dependent (the matrix is left as it was).
	 */
	public int makeIsometry() {
		double[][] c = new double[3][3];
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++)
				c[j][i] = _a[i][j];
			for (int k = 0; k < j; k++) {
				double dot = c[j][0] * c[k][0] + c[j][1] * c[k][1] + c[j][2] * c[k][2];
				for (int i = 0; i < 3; i++)
					c[j][i] -= dot * c[k][i];
			}
			double norm = Math.sqrt(c[j][0] * c[j][0] + c[j][1] * c[j][1] + c[j][2] * c[j][2]);
			if (norm <= EPS * Math.max(1., infiniteNorm()))
				return 0;
			for (int i = 0; i < 3; i++)
				c[j][i] /= norm;
		}
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				_a[i][j] = c[j][i];
		return 1;
	}

	/** This becomes this * iMatrix. */
	public void product(VPLMProductMath3x3Matrix iMatrix) {
		set(product(this, iMatrix)._a);
	}

	public static VPLMProductMath3x3Matrix product(VPLMProductMath3x3Matrix iM0, VPLMProductMath3x3Matrix iM1) {
		VPLMProductMath3x3Matrix m = new VPLMProductMath3x3Matrix();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				m._a[i][j] = iM0._a[i][0] * iM1._a[0][j] + iM0._a[i][1] * iM1._a[1][j] + iM0._a[i][2] * iM1._a[2][j];
		return m;
	}

	public static VPLMProductMathVector product(VPLMProductMath3x3Matrix iM, VPLMProductMathVector iV) {
		double[] v = iV.getCoord();
		double[] r = new double[3];
		for (int i = 0; i < 3; i++)
			r[i] = iM._a[i][0] * v[0] + iM._a[i][1] * v[1] + iM._a[i][2] * v[2];
		return new VPLMProductMathVector(r);
	}

	public String toString() {
		return " [" + _a[0][0] + ", " + _a[0][1] + ", " + _a[0][2] + "]\n [" + _a[1][0] + ", " + _a[1][1] + ", " + _a[1][2]
				+ "]\n [" + _a[2][0] + ", " + _a[2][1] + ", " + _a[2][2] + "]";
	}
}
