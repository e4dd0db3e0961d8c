/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, and formats a digest with an
 * {MD5} prefix.
 */
package com.lanvebex.vplm.productAuthoring.services;

import java.security.MessageDigest;

/* ---------------------------------------------------------------------- */
public class VPLMProductFileServices {
	/**
	 * Local services managing MD5 computing.
	 */

	public static String formatMD5(String pMD5)
	{
		return new String("{MD5}"+pMD5);
	}

	public static String getMD5FromString(String datas) throws Exception
	{
	    byte[] bytesOfMessage = datas.getBytes("UTF-8");
	    MessageDigest md;
		md = MessageDigest.getInstance("MD5");
		byte[] md5sum = md.digest(bytesOfMessage);
	    String md5Str = "";

	    for (int i = 0; i < md5sum.length; i++) {                               
	    	// Adding 0x100 forces three hex digits, and dropping the first keeps two with any
	    	// leading zero: byte 0x0a gives "10a" then "0a", so the result always has 32
	    	// characters.
	    	md5Str += Integer.toString( ( md5sum[i] & 0xff ) + 0x100, 16).substring( 1 );
	    }       
	    return(md5Str);
	}
}
