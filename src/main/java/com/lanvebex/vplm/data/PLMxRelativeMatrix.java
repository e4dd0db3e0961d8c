/*
 * Holds a 3D placement as twelve doubles: three rows of a rotation block followed by a translation
 * row, always read and written in that fixed order. Values come from explicit arguments, from a
 * 12-element array, or from twelve string attributes named V_matrix_1 to V_matrix_12 on an expand
 * node or result-set row. The getters build a new array on each call, so callers can edit the
 * result without changing this object.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxRelativeMatrix {

	/**
	 * The flat order is x1,y1,z1 through x4,y4,z4. Indices 0-8 are the rotation part and 9-11 the
	 * translation part, and every array this class reads or returns uses this layout.
	 */
	private double _x1, _y1, _z1, _x2, _y2, _z2, _x3, _y3, _z3, _x4, _y4, _z4;
	private static final XLogger _log = XLoggerFactory.getXLogger(PLMxRelativeMatrix.class);

	// Public constructors

	public PLMxRelativeMatrix (){

	}

	public PLMxRelativeMatrix (double p_x1, double p_y1, double p_z1,
			double p_x2, double p_y2, double p_z2,
			double p_x3, double p_y3, double p_z3,
			double p_x4, double p_y4, double p_z4 )
	throws PLMxModelerException {

		_x1 = p_x1; _y1 = p_y1; _z1 = p_z1;
		_x2 = p_x2; _y2 = p_y2; _z2 = p_z2;
		_x3 = p_x3; _y3 = p_y3; _z3 = p_z3;
		_x4 = p_x4; _y4 = p_y4; _z4 = p_z4;
	}

	public PLMxRelativeMatrix (Double[] p_matrix)
	throws PLMxModelerException {

		// Exactly twelve entries are required. A Double[] that holds a null element still passes
		// this check, then throws a NullPointerException when it is unboxed below.
		if ( p_matrix==null || p_matrix.length!=12 ){
			throw new PLMxModelerException ("PLMxRelativeMatrix", "Invalid input parameter") ;
		}

		_x1 = p_matrix[0]; _y1 = p_matrix[1]; _z1 = p_matrix[2];
		_x2 = p_matrix[3]; _y2 = p_matrix[4]; _z2 = p_matrix[5];
		_x3 = p_matrix[6]; _y3 = p_matrix[7]; _z3 = p_matrix[8];
		_x4 = p_matrix[9]; _y4 = p_matrix[10]; _z4 = p_matrix[11];
	}

	// Public methods

	public void setValues ( double[] p_array ) throws PLMxModelerException {

		if ( p_array==null || p_array.length!=12 ){
			throw new PLMxModelerException ("PLMxRelativeMatrix", "Invalid input parameter") ;
		}
		_x1 = p_array[0]; _y1 = p_array[1]; _z1 = p_array[2];
		_x2 = p_array[3]; _y2 = p_array[4]; _z2 = p_array[5];
		_x3 = p_array[6]; _y3 = p_array[7]; _z3 = p_array[8];
		_x4 = p_array[9]; _y4 = p_array[10]; _z4 = p_array[11];
	}

	public void setTranslationVector ( double p_x, double p_y, double p_z ) throws PLMxModelerException {
		_x4=p_x; _y4=p_y; _z4=p_z;
	}

	public void setRotationMatrix ( double p_x1, double p_y1, double p_z1 ,
			double p_x2, double p_y2, double p_z2 ,
			double p_x3, double p_y3, double p_z3 ) throws PLMxModelerException {
		_x1=p_x1; _y1=p_y1; _z1=p_z1;
		_x2=p_x2; _y2=p_y2; _z2=p_z2;
		_x3=p_x3; _y3=p_y3; _z3=p_z3;
	}

	public double[] getValues () {
		return new double[] {_x1,_y1,_z1,_x2,_y2,_z2,_x3,_y3,_z3,_x4,_y4,_z4};
	}

	public double[] getTranslationVector () {
		return new double[] {_x4,_y4,_z4};
	}

	public double[] getRotationMatrix () {
		return new double[] {_x1,_y1,_z1,_x2,_y2,_z2,_x3,_y3,_z3};
	}

	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof PLMxRelativeMatrix ){
			double[] values = ((PLMxRelativeMatrix)obj).getValues();
			// The comparison uses ==, so a NaN component makes a matrix unequal even to itself,
			// while 0.0 and -0.0 count as equal.
			return ( _x1==values[0] && _y1==values[1] && _z1==values[2] &&
					_x2==values[3] && _y2==values[4] && _z2==values[5] &&
					_x3==values[6] && _y3==values[7] && _z3==values[8] &&
					_x4==values[9] && _y4==values[10] && _z4==values[11]);
		}
		else {
			return false ;
		}
	}

	@Override
	public String toString() {

		StringBuffer list = new StringBuffer("[");
		double[] values = getValues();
		for ( int i=0; i<12; i++ ){
			list.append(values[i]);
			list.append(", ");
		}
		// Each value is followed by ", ", so the trailing separator is cut here. An all-zero
		// matrix prints as "[0.0, 0.0, ..., 0.0]" with twelve entries.
		list.delete(list.length()-2, list.length());
		list.append("]");
		return list.toString();
	}

	/**
	 * Try to build a matrix representation from an expand Node
	 */
	public static PLMxRelativeMatrix getMatrix ( IPLMxExpandNode p_node ) {
		
		PLMxRelativeMatrix pm = null ;
		if ( p_node != null ){
			boolean allvalues = true ;
			Double[] matrix = new Double[12] ;
			for ( int i=0; i<12; i++ ){
				// Attributes are numbered from 1, so index 0 reads V_matrix_1 and index 11 reads
				// V_matrix_12. A value that is not a String, or that does not parse as a number,
				// throws out of this method, because only the constructor call sits inside the
				// try.
				String value = (String)p_node.getInstAttributeValue ("V_matrix_" +(i+1));
				// One missing attribute abandons the whole matrix, and the method returns null
				// rather than a partial one.
				if ( value == null ){
					allvalues = false ;
					break ;
				}
				else {
					matrix[i] = new Double (value);
				}
			}
			if ( allvalues ){
				try {
					pm = new PLMxRelativeMatrix ( matrix );
				}
				catch ( Exception e ){
					_log.catching(e);
				}
			}
		}
		return pm ;
	}
	
	/**
	 * Try to build a matrix representation from a foundation resultset
	 */
	public static PLMxRelativeMatrix getMatrix ( PLMxJResultSet p_rset ) {
		
		PLMxRelativeMatrix pm = null ;
		if ( p_rset != null ){
			// For a table named T, the keys read are T.V_matrix_1 through T.V_matrix_12.
			String tablename = p_rset.getTableName()+ ".V_matrix_";
			boolean allvalues = true ;
			Double[] matrix = new Double[12] ;
			for ( int i=0; i<12; i++ ){
				String value = (String)p_rset.getRowValue (tablename +(i+1));
				if ( value == null ){
					allvalues = false ;
					break ;
				}
				else {
					matrix[i] = new Double (value);
				}
			}
			if ( allvalues ){
				try {
					pm = new PLMxRelativeMatrix ( matrix );
				}
				catch ( Exception e ){
					_log.catching(e);
				}
			}
		}
		return pm ;
	}

}
