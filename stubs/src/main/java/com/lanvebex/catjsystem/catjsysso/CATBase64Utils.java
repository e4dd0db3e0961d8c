// Stand-in for the host platform's CATBase64Utils: Base64 (URL-safe alphabet, so an id stays whole in a URL query) handed on to java.util.Base64.
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

public class CATBase64Utils {
	public static String encode(byte[] data) {
		return Base64.getUrlEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getUrlDecoder().decode(data.replace('+', '-').replace('/', '_').replace(' ', '-'));
	}
}
