/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, and
 * escapes the XML-special characters <, >, & and " in strings.
 */
package com.lanvebex.vplm.data.service;

public class HexaUtil {
	private static final char[] hexchar = "0123456789ABCDEF".toCharArray();

	/**
	 * Build an hexa string from an array of bytes
	 */
	public static String hexa(byte[] data) {
		int l = data.length;
		// Output is twice the input length; each byte gives its high nibble then its low one, so
		// byte -91 (0xA5) becomes "A5", the mask dropping the sign bits that the shift copies in.
		char[] hCar = new char[l << 1];
		for (int i = 0, j = 0; i < l; i++) {
			int b0 = data[i] & 0x0f;
			int b1 = (data[i] >> 4) & 0x0f;
			hCar[j++] = hexchar[b1];
			hCar[j++] = hexchar[b0];
		}
		return new String(hCar);
	}

	/**
	 * Build array of bytes from en hexa string
	 */
	public static byte[] hexa(String str) {
		byte[] buf = str.getBytes();
		// Input must have even length, otherwise reading buf[i+1] for the last character throws;
		// the bytes come from the platform default charset.
		byte[] res = new byte[buf.length / 2];
		// hex digits are expected in uppercase, no check is made
		for (int i = 0, j = 0; i < buf.length; i += 2) {
			// Subtracting 48 maps '0'..'9' to 0..9, while 'A'..'F' give 17..22 and the extra 7
			// brings them to 10..15; lowercase digits give wrong values.
			int code0 = buf[i] - 48;
			if( code0 > 9 )
				code0 -= 7;
			int code1 = buf[i+1] - 48;
			if( code1 > 9 )
				code1 -= 7;
			int b = code0 << 4;
			b += code1;
			// Example: "A5" gives (10 << 4) + 5 = 165, stored as 165 - 256 = -91.
			res[j++] = (byte)(b > 127 ? b - 256 : b);
		}
		return res;
	}

    public static String encodeValue(String value) {
        // Null and empty strings are returned as they are.
        if ((value != null) && (value.length()!= 0)) {
            // The buffer is created only at the first special character, copying the untouched
            // prefix before it, so "a<b" becomes "a&lt;b" while a string with no special character
            // is returned without any copy.
            StringBuffer outBuf = null;
            int length = value.length();
            for (int i=0; i<length; i++) {
                char ch = value.charAt(i);
                if (ch == '<') {
                    if(outBuf==null){
                        outBuf=new StringBuffer();
                        outBuf.append(value.substring(0,i));
                    }
                    outBuf.append("&lt;");
                } else if (ch == '>') {
                    if(outBuf==null){
                        outBuf=new StringBuffer();
                        outBuf.append(value.substring(0,i));
                    }                    
                    outBuf.append("&gt;");
                }  else if (ch == '&') {
                    if(outBuf==null){
                        outBuf=new StringBuffer();
                        outBuf.append(value.substring(0,i));
                    }                    
                    outBuf.append("&amp;");
                } else if (ch == '\"') {
                    if(outBuf==null){
                        outBuf=new StringBuffer();
                        outBuf.append(value.substring(0,i));
                    }                    
                    outBuf.append("&quot;");
                } else if(outBuf!=null){
                    outBuf.append(ch);
                }               
            }

            if(outBuf==null)
                return value;
            else 
                return outBuf.toString();
        } else {
            return value;
        }
    }
}
