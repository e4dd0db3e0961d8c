package com.lanvebex.vplm.productAuthoring.math;

/**
 * Mutable 3D vector. Instance methods such as plus, scalar and crossProduct overwrite this vector;
 * the static ones return a new vector and leave their inputs unchanged.
 */
public class VPLMProductMathVector {
	
	private double _x, _y, _z;
	
	public VPLMProductMathVector() {
		_x = 0; _y = 0; _z = 0;
	}
	
	public VPLMProductMathVector(double iX, double iY, double iZ) {
		_x = iX; _y = iY; _z = iZ;
	}
	
	public String toString() {
		return " ["+_x + ", "+_y+ ", "+_z+ "]";
	}
	
	public VPLMProductMathVector(VPLMProductMathVector iClone) {
		_x = iClone._x;
		_y = iClone._y;
		_z = iClone._z;
	}	
	
	/**
	 * Reads only the first three entries; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public VPLMProductMathVector(double[] iCoords) {
		_x = iCoords[0]; _y = iCoords[1]; _z = iCoords[2];
	}
	
    public double norm(){
    	return Math.sqrt( _x*_x + _y*_y + _z*_z );
    }
	
    public double squareNorm(){
    	return ( _x*_x + _y*_y + _z*_z );
    }
    
    public void normalize(){
        double sqnVec = this.squareNorm();
        // Skips the work when the squared norm is already within 1e-15 of 1.
        if (Math.abs(sqnVec - 1.) < 1.e-15) {return;}
        // A zero vector cannot be normalized and stays zero.
        if (sqnVec == 0.) {return;}
        double tmpXf = 1./Math.sqrt(sqnVec);
        _x *=tmpXf; _y *=tmpXf; _z *=tmpXf; 
    }
		
    public void plus(VPLMProductMathVector iVec){
    	this.setCoord( (_x + iVec._x),(_y + iVec._y),(_z + iVec._z));
    }
	
    public void minus(VPLMProductMathVector iVec){
    	this.setCoord((_x - iVec._x),(_y - iVec._y),(_z - iVec._z));
    }

    public void scalar(double iFactor){
    	this.setCoord((_x*iFactor),(_y*iFactor),(_z*iFactor));
    }	

    public double scalarProduct(VPLMProductMathVector iVec) {
        return ( _x*iVec._x + _y*iVec._y + _z*iVec._z );
    }
    	
    /**
     * All three new coordinates are computed from the old values before setCoord assigns any of
     * them, so the in-place product is correct.
     */
    public void crossProduct(VPLMProductMathVector iVec) {
        this.setCoord(  _y*iVec._z - _z*iVec._y,
        		        _z*iVec._x - _x*iVec._z,
        		        _x*iVec._y - _y*iVec._x );   	
    }
		    
    public void setCoord(double iX, double iY,double iZ) {
	    _x = iX; _y = iY; _z = iZ;
    }
    
    public double getX() {
    	return _x;
    }
    
    public void setX(double iX) {
    	_x = iX;
    }
    
    public double getY() {
    	return _y;
    }
    
    public void setY(double iY){
    	_y = iY;
    }
    
    public double getZ() {
    	return _z;
    }
    
    public void setZ(double iZ) {
        _z = iZ;
    }
    
    /////////////// STATICS ////////////////
    /**
     * Adds to vectors
     * @param iVec0 first vector
     * @param iVec1 second vector
     * @return resulting vector of the sum of the two inputs vectors
     */
	public static VPLMProductMathVector plus(VPLMProductMathVector iVec0,VPLMProductMathVector iVec1) {
		return new VPLMProductMathVector((iVec0._x + iVec1._x),(iVec0._y + iVec1._y),(iVec0._z + iVec1._z));
	}

	/**
	 * Substract the second vector from the first one
	 * @param iVec0 first vector
	 * @param iVec1 second vector
	 * @return resulting vector from the substraction of the second vector from the first one
	 */
	public static VPLMProductMathVector minus(VPLMProductMathVector iVec0,VPLMProductMathVector iVec1){
		return new VPLMProductMathVector((iVec0._x - iVec1._x),(iVec0._y - iVec1._y),(iVec0._z - iVec1._z));
	}

	/**
	 * Both argument orders give the same result; they exist only for call-site convenience.
	 */
	public static VPLMProductMathVector scalar(double iFactor, VPLMProductMathVector iVec) {
		return new VPLMProductMathVector((iVec._x*iFactor),(iVec._y*iFactor),(iVec._z*iFactor));
	}

	public static VPLMProductMathVector scalar(VPLMProductMathVector iVec, double iFactor) {
		return new VPLMProductMathVector((iVec._x*iFactor),(iVec._y*iFactor),(iVec._z*iFactor));
	}

	/**
	 * Scalar product of two vectors
	 * @param iVec0 first vector to product
	 * @param iVec1 sencond vector to product
	 * @return the scalar product of the two vectors
	 */
	public static double scalarProduct(VPLMProductMathVector iVec0, VPLMProductMathVector iVec1) {
		 return ( iVec0._x*iVec1._x + iVec0._y*iVec1._y + iVec0._z*iVec1._z );
	}

	/**
	 * Cross product of two vectors
	 * @param iVec0 first vector
	 * @param iVec1 second vector
	 * @return the cross product of the vectors
	 */
	public static VPLMProductMathVector crossProduct(VPLMProductMathVector iVec0, VPLMProductMathVector iVec1) {		
		return new VPLMProductMathVector( iVec0._y*iVec1._z - iVec0._z*iVec1._y,
				iVec0._z*iVec1._x - iVec0._x*iVec1._z,
				iVec0._x*iVec1._y - iVec0._y*iVec1._x );
	}
    
    /**
     * Returns the vector components as a 3-dimension double array.
     * 
     * @return a 3-dimension double array
     */
    public double[] getCoord() {
    	// Returns a fresh array; writing to it does not change the vector.
    	double vec[] = new double[3];
    	vec[0]=_x;vec[1]=_y;vec[2]=_z;
    	return vec;
    }
    
    /**
     * Exact comparison with no tolerance. A NaN coordinate never matches, and 0.0 matches -0.0.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof VPLMProductMathVector) {
        	VPLMProductMathVector val = (VPLMProductMathVector)obj;
            if (_x != val._x)
                return false;
            if (_y != val._y)
                return false;
            if (_z != val._z)
                return false;
        } else {
            return false;
        }

        return true;
    }
}
