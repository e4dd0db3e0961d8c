package com.lanvebex.vplm.config.nav.implementation.entity;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

import java.util.Hashtable;
import java.util.Map;

public class ConfigurationVolatileFilter implements IPLMExpandFilter
{
	
	/**
	 * Compiled binary string form (for entity data).
	 */
	private String compiledBinary = null;
	
	public ConfigurationVolatileFilter(String compiledBinary)
	{
		this.setCompiledBinary(compiledBinary);		
	}
	/** No attributes when no inner entity is set, as for a filter built from its compiled form. */
	public Hashtable<String, String> getAttributes()
	{
		return this._innerEntity == null ? new Hashtable<String, String>() : this._innerEntity.getAttributes();
	}

	/** Empty when no inner entity is set: a filter built from its compiled form is not stored. */
	public String getPLMIdentifier()
	{
		return this._innerEntity == null ? "" : this._innerEntity.getPLMIdentifier();
	}

	/**
	 * The argument map is ignored. The output is " CONFIG_FILTER PLMIDv2(...)
	 * COMPILED_FORM(x'<compiledBinary>')", so compiledBinary must already be hexadecimal text.
	 */
	public String toPLMQLFormat(Map options)
	{
		StringBuffer queryPart = new StringBuffer(" CONFIG_FILTER ");
		queryPart.append(
				"PLMIDv2(1B011ECD0135E73262960AE84520AA77,1B011ECD0135E73262960AE84520AA77,1B011ECD0135E73262960AE84520AA77,PLMProductDS/PLMProductDS,PLM1)");
		// Append the compiled form
		queryPart.append(" COMPILED_FORM(x'");
		queryPart.append(this.compiledBinary);
		queryPart.append("')");

		return queryPart.toString();
	}
	
	/**
	 * Converts a byte array to an upper-case hexadecimal string.
	 */
	public static String byteArrayToHexString(byte[] b)
	{
		// Masking with 0xff maps negative bytes to 0..255, so -1 gives "ff" rather than
		// "ffffffff". Values under 16 get a leading zero, so every byte yields two digits. For
		// example, {0x0A, (byte)0xFF} gives "0AFF", and an empty array gives "".
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++)
		{
			int v = b[i] & 0xff;
			if (v < 16)
			{
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return (sb.toString().toUpperCase());
	}
	public String getCompiledBinary()
	{
		return compiledBinary;
	}
	public void setCompiledBinary(String compiledBinary)
	{
		this.compiledBinary = compiledBinary;
	}

	/** Inner entity */
	protected PLMxConnectionEntity _innerEntity;
}
