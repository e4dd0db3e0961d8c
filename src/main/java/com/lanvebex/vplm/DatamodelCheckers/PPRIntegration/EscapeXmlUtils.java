package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

/**
 * Escapes the text the checkers write inside the XML error blocks of their report.
 */
public class EscapeXmlUtils {

	/**
	 * Returns the text with the five XML special characters replaced by their entities; null
	 * gives an empty text.
	 */
	public static String escapeXml(String text)
	{
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
