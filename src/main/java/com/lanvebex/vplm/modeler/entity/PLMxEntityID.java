/*
 * Makes time-based identifiers: the static initializer fixes a host address string once, and each
 * constructor takes the current time under a shared lock, waiting for it to pass the last time
 * handed out. toUUIDFormat then packs that time, the shared unique value and the address into one
 * hex string, which PLMxEntityDef uses to build default PLM identifiers.
 */
package com.lanvebex.vplm.modeler.entity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class PLMxEntityID
{
    private int unique;
    private long time;
    private static String address;
    private static int hostUnique = new Object().hashCode();
    private static Object mutex = new Object();
    private static long lastTime = System.currentTimeMillis();
    private static long DELAY = 10;

    private static char[] hexValue = new char[] {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
 
    static {
        try
        {
          byte[] netAddress = InetAddress.getLocalHost().getAddress();
          address = getHex(netAddress[0])+getHex(netAddress[1])+getHex(netAddress[2])+getHex(netAddress[3]);
        } 
        catch (UnknownHostException e)
        {
          // Without a resolvable host, the address part is a concatenation of the thread count and
          // system properties, so it is not fixed-width hex.
          address = generateNoNetworkID();                     
        }
    }
    
    private static String generateNoNetworkID(){
    	String activeThreadCount = Integer.toString(Thread.activeCount());
    	String osVersion = System.getProperty("os.version");
    	String userName = System.getProperty("user.name");
    	String javaVersion = System.getProperty("java.version");    	
    	return activeThreadCount+osVersion+userName+javaVersion;
    }

    private static String getHex(byte b){
    	int _b = b;
    	// Bytes are signed, so negatives are first moved into 0..255; -1 becomes 255 and gives
    	// "ff".
    	if (_b < 0){
    		_b += 256;
    	}
        return ""+hexValue[_b>>4]+hexValue[_b&0x0f];        
    }

    public PLMxEntityID() 
    {
        synchronized(mutex) 
        {
            boolean unique = false;
            while (!unique) 
            {    
                time = System.currentTimeMillis();
                // Sleeps DELAY ms at a time until the clock is at least DELAY past lastTime, so
                // the times issued by this class rise by 10 ms or more between calls.
                if (time < lastTime+DELAY) 
                {
                    try{
                        Thread.sleep(DELAY);
                    } catch (InterruptedException e) {}
                } 
                else 
                {
                    lastTime = time;
                    unique = true;
                }
            }
            this.unique = hostUnique;
        }
    }

    @Override
    public String toString() {
        return Integer.toString(unique,16)+"-"+Long.toString(time,16)+"-"+address;
    }

    public String toUUIDFormat()
    {
        /**
         * Build UUID field by field from the time, the host unique value and the address.
         */
        int time_low = (int)time & 0xffffffff;
        short time_mid = (short)((time >> 32) & 0xFFFF);
        short time_hi = (short)((time >> 48) & 0xFFFF);
        // time_hi is zero for any time below 2^48 ms; it is then replaced by a value seeded from
        // time_low with its top three bits forced on, so 0x0123 becomes 0xe123.
        if (time_hi == 0)
            time_hi = (short)((short)(new Random(time_low).nextInt()) | 0xe000);

        StringBuffer sb = new StringBuffer();
        // time_low is padded to eight hex digits, e.g. 0xff gives "000000ff"; two bytes each of
        // time_mid and time_hi follow, then only the top and bottom bytes of unique.
        sb.append(prependZero(Integer.toHexString(time_low),8));
        sb.append(getHex((byte)((time_mid >> 8) & 0xFF)));
        sb.append(getHex((byte)(time_mid & 0xFF)));
        sb.append(getHex((byte)((time_hi >> 8) & 0xFF)));
        sb.append(getHex((byte)(time_hi & 0xFF)));
        sb.append(getHex((byte)((unique >> 24) & 0xFF)));
        sb.append(getHex((byte)(unique & 0xFF)));
        sb.append(address);
        sb.append(getHex((byte)0xaa));
        sb.append(getHex((byte)0x77));


        return sb.toString();
    }

    private String prependZero(String s, int numberOfZeroes)
    {
        String zeroes = "00000000";

        int initialLength = s.length();
        if (initialLength == numberOfZeroes)
            return s;

        zeroes = zeroes.substring(0,numberOfZeroes-initialLength);

        zeroes = zeroes+s;

        return zeroes;

    }

    @Override
    public boolean equals(Object o)
    {
    	// If o is null or not an instance of PLMxEntityID, return false
        if (o == null || !(o instanceof PLMxEntityID))
            return false;
        // Cast to PLMxEntityID to compare instances attributes
        PLMxEntityID other= (PLMxEntityID) o;
        return (unique==other.unique && time==other.time && address.equals(address)) ;
    }
}
