/*
 * Holds an affine map of 3D space as a 3x3 matrix M plus a translation vector v, so a point p maps
 * to M·p + v. Transformations are built from a 12-value array, from parts, from a translation
 * alone, or as a copy, and getCoeffs writes the same 12-value layout back. Composition and
 * inversion update both parts together, and the order of the matrix and vector steps matters. The
 * two-part constructor, getters and setters share the caller's objects rather than copying them,
 * so in-place changes such as the vector update in product also reach those shared objects.
 */
package com.lanvebex.vplm.productAuthoring.math;

public class VPLMProductMathTransformation {
	private VPLMProductMath3x3Matrix _matrix;
	private VPLMProductMathVector _vector;
	
	public VPLMProductMathTransformation() {
		_matrix = new VPLMProductMath3x3Matrix();
		_vector = new VPLMProductMathVector(0.0,0.0,0.0);
        }
	
	/**
	 * Reads the first nine values column by column, so iCoeff[0..2] is the first column (A11, A21,
	 * A31), and the last three values as the translation; getCoeffs uses the same order, so the
	 * array round-trips. With any other length neither field is set and both stay null.
	 */
	public VPLMProductMathTransformation(double[] iCoeff) {
		if (iCoeff.length == 12) {
			_matrix = new VPLMProductMath3x3Matrix(iCoeff[0], iCoeff[3], iCoeff[6],
					               iCoeff[1], iCoeff[4], iCoeff[7],
					               iCoeff[2], iCoeff[5], iCoeff[8]);
			_vector = new VPLMProductMathVector(iCoeff[9],iCoeff[10],iCoeff[11]);
		}
	}
	
	public VPLMProductMathTransformation(VPLMProductMath3x3Matrix iMatrix,
			                             VPLMProductMathVector iVector){
		_matrix = iMatrix;
		_vector = iVector;		
	}
	
	public VPLMProductMathTransformation(VPLMProductMathVector iVector){
		_matrix = new VPLMProductMath3x3Matrix();
		_vector = iVector ;
	}
	
	public VPLMProductMathTransformation(VPLMProductMathTransformation iClone) {
		// Copies both parts, so equals can invert the copy without touching the transformation it
		// compares against.
		_matrix = new VPLMProductMath3x3Matrix(iClone._matrix);
		_vector = new VPLMProductMathVector(iClone._vector);
	}
	
	public boolean isIsometry() {
		return _matrix.isIsometry();
	}
	
	public boolean isSimilitude() {
		return _matrix.isScaling();		
	}
	
    public boolean IsIsometry(){return _matrix.isIsometry();}
	
	public boolean isIdentity() {
        double eps = 1.e-12;

        // matrix type 3 is the identity type
        boolean rc = (_matrix.getType()==3) ;
        // When the type check fails, each entry is compared to the identity within a tolerance
        // scaled by the matrix's infinite norm; for a matrix near the identity, with norm about 1,
        // that tolerance is about 1e-12.
        if ( ! rc )
        { double tolM = eps* _matrix.infiniteNorm();
          rc = (    (Math.abs(_matrix.getA11()-1.)<=tolM)
                 && (Math.abs(_matrix.getA22()-1.)<=tolM)
                 && (Math.abs(_matrix.getA33()-1.)<=tolM)
                 && (Math.abs(_matrix.getA12())<=tolM)
                 && (Math.abs(_matrix.getA13())<=tolM)
                 && (Math.abs(_matrix.getA21())<=tolM)
                 && (Math.abs(_matrix.getA23())<=tolM)
                 && (Math.abs(_matrix.getA31())<=tolM)
                 && (Math.abs(_matrix.getA32())<=tolM) ); }
        if ( ! rc )
        { return false; }

        rc = false;
        double sqnVec = _vector.norm();
        rc = (sqnVec==0.);              // a zero-length vector means no translation
        if ( ! rc )
        { double tolV = eps*(1.+sqnVec);
          rc = (    ( Math.abs(_vector.getX())<=tolV )
                 && ( Math.abs(_vector.getY())<=tolV )
                 && ( Math.abs(_vector.getZ())<=tolV )); }

        return rc;
    }

    /**
     * Inverses the transformation matrix
     * @return a boolean indicating the success of the inversion of the transformation matrix.
     */
    public boolean inverse() {
        // The matrix is inverted first because the new translation needs the inverted matrix: from
        // y = M·x + v follows x = M^-1·y − M^-1·v. If the inversion fails, the vector is left as
        // it was.
        boolean bRc = _matrix.inverse();
        if (bRc) {
            _vector = VPLMProductMathVector.scalar(-1.0, VPLMProductMath3x3Matrix.product(_matrix, _vector));
        }
        return bRc;	    	
	}
    
    /**
     * Tries to make the matrix part as "isometric" as possible
     * @return the result code of the matrix isometrization
     */
    public int makeIsometry(){
    	return (_matrix.makeIsometry());
    }
    
    /**
     * Tries to make the matrix part as "similitude" as possible
     * @return the result code of the matrix isometrization
     */
    public int makeSimilitude() {
        // Isometrize matrix with dilatation
        double det = _matrix.determinant();
        // Dividing a 3x3 matrix by f divides its determinant by f^3, so using the cube root of
        // |det| brings the determinant's magnitude to 1; for example, a uniform scale by 2 has det
        // 8 and factor 2.
        double factor = Math.pow(Math.abs(det), 1./3.);
        _matrix.divide(factor);
        // Isometrize dilated matrix
        return (_matrix.makeIsometry() );
    }
		
	public void product(VPLMProductMathTransformation transformation){
		// Composes this with the argument applied first. The new vector, M·t.v + v, must use the
		// matrix before the next step changes it, so these two lines must stay in this order; plus
		// changes the existing vector object in place.
		_vector.plus(VPLMProductMath3x3Matrix.product(_matrix,transformation._vector));
		_matrix.product(transformation._matrix);
	}
	
	public VPLMProductMath3x3Matrix getMatrix() {
		return _matrix;
	}
	
	public void setMatrix(VPLMProductMath3x3Matrix iMatrix) {
		_matrix = iMatrix;
	}
	
	public VPLMProductMathVector getVector() {
		return _vector;
	}
	
	public void setVector(VPLMProductMathVector iVector) {
		_vector = iVector;
	}
	
	/**
	 * Returns all components of this matrix
	 * @return the 12 components of this matrix, in array
	 */
	public Double[] getCoeffs(){
		Double[] coeffs = new Double[12];
		coeffs[0] = _matrix.getA11();
		coeffs[1] = _matrix.getA21();
		coeffs[2] = _matrix.getA31();
		coeffs[3] = _matrix.getA12();
		coeffs[4] = _matrix.getA22();
		coeffs[5] = _matrix.getA32();
		coeffs[6] = _matrix.getA13();
		coeffs[7] = _matrix.getA23();
		coeffs[8] = _matrix.getA33();
		coeffs[9] = _vector.getX();
		coeffs[10]= _vector.getY();
		coeffs[11]= _vector.getZ();
		return coeffs;
	}
	
    public boolean equals(Object obj) {
        boolean rc;

        if (obj instanceof VPLMProductMathTransformation) {
        	VPLMProductMathTransformation val = (VPLMProductMathTransformation) obj;
            // Checks whether val^-1 ∘ this is the identity; if val cannot be inverted, the result
            // is false.
            VPLMProductMathTransformation clone = new VPLMProductMathTransformation(val);
            rc = clone.inverse();
            if ( ! rc ) return false;

            VPLMProductMathTransformation tmp = VPLMProductMathTransformation.product(clone, this);
            rc = tmp.isIdentity();
            // If that check fails, it is repeated with the translation zeroed. If only the matrix
            // part is the identity, the translation is accepted when its squared length is at most
            // 1e-24 (length at most 1e-12), an absolute bound rather than the relative one in
            // isIdentity.
            if ( ! rc ) {
                VPLMProductMathVector move = tmp._vector;
                tmp.setVector(new VPLMProductMathVector(0.,0.,0.));
                rc = tmp.isIdentity();
                tmp.setVector(move);
                if ( rc ) {
                    rc = ( tmp._vector.squareNorm() <= 1.e-24 );
                }
            }

        } 
		else {return false;}

        return rc;
    }
    
    
    /**
     * Post multiplication oa a transformation by another one
     * @param iT0
     * @param iT1
     * @return transformation oa resulting of the post multiplication
     */
    public static VPLMProductMathTransformation product(VPLMProductMathTransformation iT0,
    		                   VPLMProductMathTransformation iT1) {
		// The result maps p to M0·(M1·p + v1) + v0, so iT1 is applied first; for example, with
		// identity matrices, translations (0,2,0) for iT1 and (1,0,0) for iT0 give (1,2,0).
		VPLMProductMathTransformation transfo = new VPLMProductMathTransformation();		
		transfo._matrix = VPLMProductMath3x3Matrix.product(iT0._matrix,iT1._matrix);
		transfo._vector = VPLMProductMathVector.plus(VPLMProductMath3x3Matrix.product(iT0._matrix,iT1._vector),iT0._vector);
		return transfo;
    	
    }

    
    /**
     * Provides the inverse of a transformation
     * @param iTransfo to inverse
     * @return inversed transformation
     */
    public static VPLMProductMathTransformation computeInverse(VPLMProductMathTransformation iTransfo) {
        // Inverts a copy, so the argument keeps its matrix; it returns null rather than throwing
        // when the matrix cannot be inverted, so callers must check for null.
        VPLMProductMath3x3Matrix inverted_mtm = new VPLMProductMath3x3Matrix(iTransfo._matrix);

        if (inverted_mtm.inverse()) {
            VPLMProductMathVector inverted_vtl = VPLMProductMathVector.scalar(-1., VPLMProductMath3x3Matrix.product(inverted_mtm,iTransfo._vector));
            return new VPLMProductMathTransformation(inverted_mtm, inverted_vtl);
        }
        return null;
    }

    public String toString() {
    	return "LP Abstract Transfo :\n matrix =\n" + _matrix + "\n" + " vector = " + _vector;
    }
    
}
