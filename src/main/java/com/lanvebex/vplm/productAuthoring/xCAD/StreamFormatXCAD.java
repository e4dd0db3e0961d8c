/*
 * Describes an xCAD stream format by format id, role and optional late type, with factories for
 * the known formats and setters for the file name and type held in inherited fields.
 */
package com.lanvebex.vplm.productAuthoring.xCAD;

import com.lanvebex.vplm.data.format.StreamFormat;

public class StreamFormatXCAD extends StreamFormat
{
	public StreamFormatXCAD (String formatId, String role, String latetype) {
		super(formatId, role, latetype);
	}

	public StreamFormatXCAD (String formatId, String role) {
		super(formatId, role);
	}

	public void setFilename(String s) {
		_fileName=s;
		return;
	}

	public void setFiletype(String s) {
		_fileType=s;
		return;
	}

	/**
	 * Each factory returns a new instance, so setting a file name on one does not change another.
	 */
	public static final StreamFormatXCAD Cgr () {
		return(new StreamFormatXCAD("2", "cgr"));
	}

	public static final StreamFormatXCAD Authoring_cgr () {
		return(new StreamFormatXCAD("1", "cgr"));
	}

	public static final StreamFormatXCAD nonCATIADocument () {
		return(new StreamFormatXCAD("1", "CATNonCATIADocument"));
	}

	public static final StreamFormatXCAD CATPartinV6 () {
		// The single quotes are part of the role string.
		return(new StreamFormatXCAD("1", "'CATIAV5INV6'","CATPart"));
	}

	public static final StreamFormatXCAD CATProductinV6 () {
		return(new StreamFormatXCAD("1", "'CATIAV5INV6'", "CATProduct"));
	}


	public static final StreamFormatXCAD xCADPSMapping () {
		return(new StreamFormatXCAD("1", "'EXTENDED'","CATNonCATIADocument"));
	}

	/**
	 * Prints the five fields in parentheses, with no space after the role's comma.
	 */
	public String toString() {
		return("("+_formatId+", "+_role+","+_latetype+", "+_fileName+", "+_fileType+")");
	}
}
