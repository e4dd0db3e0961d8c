package com.lanvebex.vplm.modeler.service;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>PLMSessionIDService</b> builds an identifier from a per-run random value combined with a
 * per-instance random value, a shared counter seeded with the current time and the local address.<br><br>
 * <b>Usage:</b> {@code new PLMSessionIDService()}
 */
public class PLMSessionIDService {
	private static final Logger _logger = LoggerFactory.getLogger(PLMSessionIDService.class.getName());
	private static String            address;
	private static final SecureRandom random    = new SecureRandom();
	/**
	 * Masking clears the sign bit so the hex text never starts with '-'. It is not zero-padded, so
	 * its length varies.
	 */
	private static String            hostUnique = Long.toString(random.nextLong() & Long.MAX_VALUE, 16);
	private static long              time       = System.currentTimeMillis();
	private long                     instanceTime;
	private String                   instanceRandom;
	private static Object            mutex      = new Object();
	private static char[]            hexValue   =
	{ '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	static
	{
		try
		{
			byte[] addressBytes = InetAddress.getLocalHost().getAddress();
			_logger.info("InetAddress.getLocalHost()=[{}]", InetAddress.getLocalHost());
			_logger.info("InetAddress.getLocalHost().getAddress()=[{}]", InetAddress.getLocalHost().getAddress());
			// Only the first four bytes are used, which is the whole address for IPv4 and a prefix
			// for longer ones.
			address = getHex(addressBytes[0]) + getHex(addressBytes[1]) + getHex(addressBytes[2]) + getHex(addressBytes[3]);
		}
		catch (UnknownHostException e)
		{
			address = generateNoNetworkID();
		}
	}
	/**
	 * Fallback used when the local host cannot be resolved
	 * @return active thread count followed by OS version, user name and Java version
	 */
	private static String generateNoNetworkID() {
		return Thread.activeCount() + System.getProperty("os.version") + System.getProperty("user.name") + System.getProperty("java.version");
	}
	/**
	 * Private method to compute the two-digit hexadecimal form of a byte
	 * @param rawByte byte to convert
	 * @return hexadecimal information
	 */
	private static String getHex(byte rawByte)
	{
		int i = rawByte;
		if (i < 0)
		{
			i += 256;
		}
		// After the adjustment i is in 0..255, so both indexes stay within 0..15; for example,
		// byte -1 becomes 255, giving "ff".
		return "" + hexValue[i >> 4] + hexValue[i & 0xF];
	}
	/**
	 * Creates an identifier holding the next value of the shared time counter
	 */
	public PLMSessionIDService()
	{
		synchronized (mutex)
		{
			// The increment runs under the shared lock so no two instances in one run get the same
			// value.
			instanceTime = time++;
		}
		instanceRandom = Long.toString(random.nextLong() & Long.MAX_VALUE, 16);
	}
	/**
	 * @return identifier consisting of random values, instance time and address
	 */
	@Override
	public String toString()
	{
		// The two random parts are joined without a separator.
		return hostUnique + instanceRandom + "-" + Long.toString(instanceTime, 16) + "-" + address;
	}
}
