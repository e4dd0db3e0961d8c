/*
 * Produces 16-byte identifiers from a per-process value, the current millisecond time and the
 * local IPv4 address. getUUID serializes callers on a lock and waits until at least DELAY
 * milliseconds have passed since the previous call, so consecutive results carry different times.
 * Each instance copies the static unique, time and address values when it is constructed, then
 * formats or compares those copied values.
 */
package com.lanvebex.vplm.config.utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public
final
class
	PLMxCfgUUID
{

	private static int unique;
	private static long time;
	private static int address;

	/**
	 * This is computed once per class load, and getUUID copies it into unique, so the leading four
	 * bytes stay fixed for the life of the process.
	 */
	private static int hostUnique = (new java.lang.Object()).hashCode();
	private static java.lang.Object mutex = new Object();
	private static long lastTime = System.currentTimeMillis();
	/**
	 * This is the minimum gap in milliseconds between two time values handed out.
	 */
	private static long DELAY = 10;

	// Each instance keeps the id last handed out by getUUID when it was made.
	private final int idUnique = unique;
	private final long idTime = time;
	private final int idAddress = address;

	static
	{
		try
		{
			byte[] rawAddress = InetAddress.getLocalHost().getAddress();
			address = ((rawAddress[0] & 0xff) << 24) + ((rawAddress[1] & 0xff) << 16) + ((rawAddress[2] & 0xff) << 8) +
					((rawAddress[3] & 0xff));
		}
		catch (UnknownHostException e)
		{
			address = generateNoNetworkID();
		}
	}

	private static int generateNoNetworkID()
	{
		return (new java.lang.Object()).hashCode();
	}

	public static byte[] getUUID()
	{

		boolean finish = false;
		boolean interrupted = false;

		synchronized (mutex)
		{
			while (!finish)
			{
				long currentTime = System.currentTimeMillis();
				// Example: with lastTime 1000 and now 1004, the thread sleeps 10 ms and then
				// accepts 1014, since 1014 is at least 1010.
				if (currentTime < (lastTime + DELAY))
					try
					{
						Thread.sleep(DELAY);
					}
					catch (InterruptedException e)
					{
						// An interruption does not abort the wait; it is remembered and re-raised
						// on the thread after the loop.
						interrupted = true;
					}
				else
				{
					time = currentTime;
					lastTime = currentTime;
					finish = true;
				}
			}

			unique = hostUnique;
			if (interrupted)
				Thread.currentThread().interrupt();
		// The layout is bytes 0-3 for unique, 4-11 for time big-endian and 12-15 for address, all
		// built under the lock so the values are consistent.
		byte[] retOfArrayByte = new byte[16];
		retOfArrayByte[0] = (byte) ((unique >> 24) & 255);
		retOfArrayByte[1] = (byte) ((unique >> 16) & 255);
		retOfArrayByte[2] = (byte) ((unique >> 8) & 255);
		retOfArrayByte[3] = (byte) (unique & 255);

		retOfArrayByte[4] = (byte) ((time >> 56) & 255);
		retOfArrayByte[5] = (byte) ((time >> 48) & 255);
		retOfArrayByte[6] = (byte) ((time >> 40) & 255);
		retOfArrayByte[7] = (byte) ((time >> 32) & 255);
		retOfArrayByte[8] = (byte) ((time >> 24) & 255);
		retOfArrayByte[9] = (byte) ((time >> 16) & 255);
		retOfArrayByte[10] = (byte) ((time >> 8) & 255);
		retOfArrayByte[11] = (byte) (time & 255);

		retOfArrayByte[12] = (byte) ((address >> 24) & 255);
		retOfArrayByte[13] = (byte) ((address >> 16) & 255);
		retOfArrayByte[14] = (byte) ((address >> 8) & 255);
		retOfArrayByte[15] = (byte) (address & 255);

		return retOfArrayByte;
		}
	}

	private static char[] hexValue = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	private static String getHex(byte byteval)
	{
		int value = byteval;
		// Maps a signed byte onto 0..255, so -1 becomes 255 and is written "ff".
		if (value < 0)
			value = 256 + value;
		return "" + hexValue[value >> 4] + hexValue[value & 15];
	}

	public String toString()
	{
		// Both the unique value and the time are written in hexadecimal, while the address is
		// written in decimal.
		return Integer.toString(idUnique, 16) + "-" + Long.toString(idTime, 16) + "-" + idAddress;
	}

	public String toUUIDFormat()
	{
		int timeLow = (int) idTime & 0xffffffff;
		short timeMid = (short) ((idTime >> 32) & 0xffff);
		short timeHi = (short) ((idTime >> 48) & 0xffff);

		// An empty high time part is replaced by a random value seeded with the low time part
		if (timeHi == 0)
			timeHi = (short) (timeHi | new Random(timeLow).nextInt() | 0xe000);

		java.lang.StringBuffer sb = new java.lang.StringBuffer();
		sb.append(prependZero(Integer.toHexString(timeLow), 8)).append("-");
		sb.append(getHex((byte) ((timeMid >> 8) & 255))).append(getHex((byte) (timeMid & 255))).append("-");
		sb.append(getHex((byte) ((timeHi >> 8) & 255))).append(getHex((byte) (timeHi & 255))).append("-");
		// This uses only the highest and lowest byte of idUnique.
		sb.append(getHex((byte) ((idUnique >> 24) & 255))).append(getHex((byte) (idUnique & 255))).append("-");
		// The address is appended in decimal, followed by two fixed bytes written as hex.
		sb.append(idAddress).append(getHex((byte) 170)).append(getHex((byte) 119));
		return sb.toString();
	}

	private String prependZero(String str, int length)
	{
		int strLen = str.length();
		if (strLen == length)
			return str;

		// Left-pads with zeros, so "1a2b" with length 8 becomes "00001a2b".
		return "00000000".substring(0, length - strLen) + str;
	}

	public boolean equals(Object anObject)
	{
		if (anObject != null)
			if (anObject instanceof PLMxCfgUUID)
			{
				long tempUnique = ((PLMxCfgUUID) anObject).idUnique;
				long tempTime = ((PLMxCfgUUID) anObject).idTime;
				long tempAddress = ((PLMxCfgUUID) anObject).idAddress;

				// Two instances are equal when all three copied fields match.
				return ((idUnique == tempUnique) && (idTime == tempTime) && (idAddress == tempAddress));
			}
		return false;

	}
}
