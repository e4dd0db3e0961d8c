/*
 * Turns configuration expressions held as XML into display text by running them through an XSLT
 * stylesheet, one string at a time or a whole array in one pass. The stylesheet comes from one of
 * three sources, tried in a fixed order: a custom page, a standard page, or a bundled classpath
 * file. Environment switches read at class load restrict which of these are tried. The public
 * formatExpression and formatCFFExpression overloads first resolve the stylesheet through getXSL
 * or the CFF file, then compile it with a freshly configured TransformerFactory and transform each
 * input. Other helpers return the stylesheet as text, write it to the custom page, or build and
 * cache a schema directory path.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.util.ConfigContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import matrix.db.Context;
import matrix.db.MQLCommand;


public class ConfigExpressionXMLServices {

	/**
	 * The XSL file that must be used
	 */

	private static String _XSLfileName 		= "CfgEffectivityDisplay_Branching.xsl";  // To Check the branching
	
	
	/**
	 * Only getCFFXSLFromFile uses this name, and it is tried only when the CFF_XSLFromFile
	 * environment variable is set.
	 */
	private static String _CFFXSLfileName 	= "CFFEffectivityDisplay.xsl";

	/**
	 * Resource paths where the XSL file is looked up: first the server path, then the local one
	 */
	private static String _Server_XSLPath 			= "/resources/xsl/";
	private static String _Local_XSLPath 			= "/../resources/xsl/";

	/**
	 * Environment switches selecting where the XSL is loaded from :
	 * _XSLFromFile : XSL is loaded from the XSL file present on the resources
	 * _XSLFromPage : XSL is loaded from a page on the Server
	 * _XSLFromCustomPage : XSL is loaded from the custom page
	 */
	private static String _XSLFromPage 		= 
						System.getenv ("CFG_XSLFromPage");
	/**
	 * Only null versus non-null matters for these switches; any value, even an empty one, counts
	 * as set. They are read once when the class loads, so changing the environment afterwards has
	 * no effect.
	 */
	private static String _XSLFromCustomPage   = 
			System.getenv ("CFG_XSLFromCustomPage");
	private static String _XSLFromFile    	= 
			System.getenv ("CFG_XSLFromFile");
	/**
	 * When set, formatCFFExpression loads the CFF file directly and bypasses getXSL and its page
	 * lookups.
	 */
	private static String _CFF_XSLFromFile    	= 
			System.getenv ("CFF_XSLFromFile");
	
	/**
	 * Names of the server pages that hold the stylesheet text, read with a print page query on the
	 * content field.
	 */
	private static String _XSLPage 			= "CFG_EXPR_XSLT";
	private static String _XSLPageCusto 		= "CFG_EXPR_XSLT_CUSTO";
	/**
	 * Meant as a Y/N existence cache for checkIfPageExists. No code here assigns these fields
	 * after initialisation, so they stay null and every existence check queries the server.
	 */
	private static String _XSLPageExists 		= null;
	private static String _XSLPageCustoExists   = null;

	/**
	 * Cache for getXSDPath; once filled it is returned without further queries for the life of the
	 * class.
	 */
	private static String _XSDPath			= null;


	/**
	 * Resolves the stylesheet through getXSL and formats every array element with it. A failure to
	 * find the stylesheet becomes a TransformerException, so callers see one checked exception
	 * type.
	 */
	public static String[] formatExpression(Context contextUser, String[] xmlExpression) throws TransformerException {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "formatExpression array");
		StreamSource streamSourceXSL 	= null;
		String[] 	xmlExpressionFormatted 	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromPage       : " + _XSLFromPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromCustomPage : " + _XSLFromCustomPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromFile       : " + _XSLFromFile);

		// Get the XSL 
		try {
			streamSourceXSL = getXSL(contextUser);

		} catch (Exception errMess) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
			ConfigTrace.TraceOut("ConfigExpressionXMLServices");
			throw new TransformerException(errMess.getMessage(), errMess);
		}

		// When getXSL failed, its error has been traced and rethrown above.
		xmlExpressionFormatted = formatExpression(contextUser, xmlExpression, streamSourceXSL);

		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return xmlExpressionFormatted;
	}

	/**
	 * Compiles the stylesheet once and returns an array the same length as the input, in the same
	 * order (empty when the input is null). Each slot holds the transformed text, an empty string
	 * for blank input, or the original string if its transform failed.
	 */
	private static String[] formatExpression(Context contextUser, String[] xmlExpression, StreamSource streamSourceXSL) throws TransformerException {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "formatExpression xsl");
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromPage       : " + _XSLFromPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromCustomPage : " + _XSLFromCustomPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromFile       : " + _XSLFromFile);

		String 				expressionOut 		= null;

		// The XSL source stream can be read only once, so the Transformer is compiled here and
		// reused for every element instead of being rebuilt inside the loop.
		Transformer transformer =  newTransformerFactory().newTransformer(streamSourceXSL);

		// Init the output list to be returned
		java.util.ArrayList<String> formattedExpressionsList = new java.util.ArrayList<String>(xmlExpression == null ? 0 : xmlExpression.length); 
		String[] formattedExpression = null;

		// Format the xmlExpression with XSL
		try {
			// The null test sits in the loop condition, so a null array produces no iterations and
			// an empty result.
			for ( int i = 0; xmlExpression != null  && i < xmlExpression.length; i++)	{

				expressionOut = null;
				// Null, the literal text "null" in any letter case (e.g. "NULL"), and empty
				// strings skip the transform and fall through to the else branch.
				if ( (xmlExpression[i] != null) &&  !"null".equalsIgnoreCase(xmlExpression[i]) && (xmlExpression[i].length() > 0)) {
					try {
					// getBytes uses the platform default charset, while the parser reads the bytes
					// by their XML declaration, so non-ASCII input relies on the two agreeing.
					InputStream inStream =  new ByteArrayInputStream(xmlExpression[i].getBytes());
					StreamSource streamSource = new StreamSource(inStream);

					// The encoding comes from the stylesheet's output settings; using the same
					// value for the writer and for decoding the bytes keeps characters intact.
					String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
					ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
					StreamResult streamResult = new StreamResult(new OutputStreamWriter(outByteStream, encoding));
					transformer.transform(streamSource, streamResult);
					byte[]byteArray = outByteStream.toByteArray();
					expressionOut = new String(byteArray, encoding);

					formattedExpressionsList.add(expressionOut);
					} catch (Exception errMess) {
						ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
						// On any per-element failure the raw XML is kept in that slot, so one bad
						// expression does not shorten the result or shift the elements after it.
						formattedExpressionsList.add(xmlExpression[i]);
					}

				}
				else
					//  For these cases add an empty string to avoid NullPointerException
					formattedExpressionsList.add("");

			} 

		} catch (Exception errMess) {
			// Reached only if something escapes the per-element handler; the entries collected so
			// far are still returned below.
			ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());

		}
		// toArray yields Object[]; copyOf with String[].class converts it into the String[] the
		// signature promises.
		formattedExpression = Arrays.copyOf(formattedExpressionsList.toArray(), formattedExpressionsList.size(), String[].class);

		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return formattedExpression;
	}
	
	/**
	 * Picks the stylesheet by CFF_XSLFromFile: unset means the general getXSL chain, set means the
	 * CFF resource file. Then formats the array with the shared private formatExpression.
	 */
	public static  String[] formatCFFExpression(Context contextUser, String[] xmlExpression) throws TransformerException {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "formatCFFExpression array");
		
		StreamSource streamSourceXSL 	= null;
		
		// Get the XSL 
		try {
			
			if(_CFF_XSLFromFile==null)
				streamSourceXSL = getXSL(contextUser);
			else
				streamSourceXSL = getCFFXSLFromFile();
			// getXSL already throws when nothing is found, but getCFFXSLFromFile returns null
			// instead, so this check covers that path.
			if (streamSourceXSL == null)
				throw new Exception("xsl not found");

		} catch (Exception errMess) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
			ConfigTrace.TraceOut("ConfigExpressionXMLServices");
			throw new TransformerException(errMess.getMessage(), errMess);
		}
		
		String[] xmlExpressionFormatted = formatExpression(contextUser, xmlExpression, streamSourceXSL);

		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return xmlExpressionFormatted;
		
	}
	

	/**
	 * Same as the compact-view overload with compact view off; the switch traces here repeat those
	 * inside the delegate.
	 */
	public static String formatExpression(Context contextUser, String xmlExpression) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "formatExpression");
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromPage       : " + _XSLFromPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromCustomPage : " + _XSLFromCustomPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromFile       : " + _XSLFromFile);
		
		String expr = formatExpression(contextUser, xmlExpression, false);
		
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return expr;
	}
	
	
	/**
	 * Wraps the flag as a CompactView stylesheet parameter, e.g. true becomes the entry
	 * CompactView="true".
	 */
	public static String formatExpression(Context contextUser, String xmlExpression, boolean isCompactView) throws Exception {

		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("CompactView", Boolean.toString(isCompactView));
		
		
		return formatExpression(contextUser, xmlExpression, mapParams);
	}
	
	/**
	 * Null or empty input is returned unchanged, and null stays null. A missing stylesheet throws
	 * "xsl not found". A failing transform is traced, and the original XML is returned instead of
	 * formatted text.
	 */
	public static String formatExpression(Context contextUser, String xmlExpression, Map<String,String> mapParams) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "formatExpression compactview");
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromPage       : " + _XSLFromPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromCustomPage : " + _XSLFromCustomPage);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "_XSLFromFile       : " + _XSLFromFile);

		StreamSource streamSourceXSL 	= null;
		String 				expressionOut 		= xmlExpression;

		if (null != xmlExpression && !xmlExpression.isEmpty()) {
			// Get the XSL 
			try {
				// Errors from getXSL are only traced here; the null check below turns any failure
				// into the single "xsl not found" exception.
				streamSourceXSL = getXSL(contextUser);

			} catch (Exception errMess) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
			}

			if (null == streamSourceXSL) {
				ConfigTrace.TraceOut("ConfigExpressionXMLServices");
				throw new Exception("xsl not found");
			}

			try (ByteArrayInputStream inStream =  new ByteArrayInputStream(xmlExpression.getBytes());
					ByteArrayOutputStream outByteStream = new ByteArrayOutputStream()){

				StreamSource streamSource = new StreamSource(inStream);
				Transformer transformer =  newTransformerFactory().newTransformer(streamSourceXSL);

				if( null != mapParams) for(Map.Entry<String, String> entry : mapParams.entrySet()) {
				// Every parameter value is passed as a Boolean: "true" in any letter case becomes
				// true and any other text, including null, becomes false. Non-boolean parameters
				// cannot be sent through this map.
				transformer.setParameter(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
			}
				
				String encoding = transformer.getOutputProperty(OutputKeys.ENCODING);
				StreamResult streamResult = new StreamResult(new OutputStreamWriter(outByteStream, encoding));
				transformer.transform(streamSource, streamResult);
				byte[]byteArray = outByteStream.toByteArray();
				expressionOut = new String(byteArray, encoding);
			} catch (Exception errMess) {
				// expressionOut still holds the input, so a failed transform returns the
				// unformatted XML.
				ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
			}
		}else {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "null or empty xmlExpression");
			ConfigTrace.TraceOut("ConfigExpressionXMLServices");
			// expressionOut was initialised to the input, so this returns null or "" exactly as
			// given.
			return expressionOut ;
		}
		
		ConfigTrace.Trace("ConfigExpressionXMLServices", "output : " + expressionOut);
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return expressionOut;
	}
	
	/**
	 * Computes the XSD path once and caches it.
	 * @param contextUser
	 * @return _XSDPath
	 * @throws Exception
	 */
	public static String getXSDPath(Context contextUser) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSDPath");			
		
		String result = null;
		
		
		// Cached path, filled on the first successful call below.
		if (_XSDPath != null) {
			ConfigTrace.TraceOut("ConfigExpressionXMLServices");
			return _XSDPath;
		}

		String 	sInstallPath = MQLCommand.exec(contextUser, "print system inivar MATRIXINSTALL");
		// Keeps the text after the first '='. If there is none, indexOf gives -1, the +1 makes it
		// 0, and the whole trimmed output is kept. E.g. "MATRIXINSTALL = /opt/app" gives
		// "/opt/app".
		sInstallPath = sInstallPath.substring(sInstallPath.indexOf("=") + 1).trim();

		String  _XSDinstallPath = MQLCommand.exec(contextUser, "print system inivar MX_ARCH");
		_XSDinstallPath = _XSDinstallPath.substring(_XSDinstallPath.indexOf("=") + 1).trim();

		String _XSDPathExtension = "xml";

		if (!sInstallPath.endsWith(java.io.File.separator))
			sInstallPath += java.io.File.separator;

		// A non-empty architecture without a trailing separator gets one and switches the tail to
		// reffiles/XSD. An empty value, or one already ending in a separator, keeps the "xml"
		// tail.
		if (_XSDinstallPath.length() > 0 && !_XSDinstallPath.endsWith(java.io.File.separator)) {
			_XSDinstallPath += java.io.File.separator;

			// normal install
			_XSDPathExtension = "reffiles" + java.io.File.separator + "XSD";
		}

		// E.g. install "/opt/app" and architecture "linux64" on a Unix-style separator give
		// "/opt/app/linux64/reffiles/XSD"; an empty architecture gives "/opt/app/xml".
		_XSDPath = sInstallPath +  _XSDinstallPath + _XSDPathExtension ;
		
		ConfigTrace.Trace("ConfigExpressionXMLServices", "XSD path : " + _XSDPath );
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		
		result = _XSDPath;
		return  result;
	}

	/**
	 * Returns the first stylesheet found among the sources the switches allow, or throws "xsl not
	 * found". Lookup errors in each source are traced and treated as not found, so the next source
	 * is still tried.
	 */
	public static StreamSource getXSL(Context contextUser) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSL");
		StreamSource streamSourceXSL = null;

		try {
			// Custom page first, unless the file or page switch is set; setting only
			// CFG_XSLFromCustomPage therefore limits the chain to this source.
			if (_XSLFromFile == null && _XSLFromPage == null) {
				streamSourceXSL  = getXSLFromCustomPage(contextUser) ;
			}
		} catch (Exception errMess) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", errMess.getMessage());
		} 

		try {
			// Setting only CFG_XSLFromPage skips the custom page and file, so only the standard
			// page is read.
			if (streamSourceXSL == null && _XSLFromCustomPage == null && _XSLFromFile == null) {
				streamSourceXSL = getXSLFromPage(contextUser);
			}
		} catch (Exception errMess) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", errMess.getMessage());
		}

		try {
			// Setting only CFG_XSLFromFile goes straight here. If two switches are set, every
			// guard fails, no source is tried, and the method throws.
			if (streamSourceXSL == null && _XSLFromCustomPage == null && _XSLFromPage == null) {
				streamSourceXSL = getXSLFromFile();
			}
		} catch (Exception errMess) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "ERROR : " + errMess.getMessage());
		}		

		if (null == streamSourceXSL) {
			ConfigTrace.TraceOut("ConfigExpressionXMLServices");
			throw new Exception("xsl not found");
		}

		ConfigTrace.TraceOut("ConfigExpressionXMLServices");

		return streamSourceXSL;
	}

	/**
	 * Returns the standard page's content as a stylesheet source, or null when the page is absent
	 * or has empty content.
	 */
	private static StreamSource getXSLFromPage(Context contextUser) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLFromPage");

		StreamSource streamSourceXSL 	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the page " + _XSLPage);

		// Check if the page exists or not
		if (checkIfPageExists(contextUser,  _XSLPage, _XSLPageExists)) {

			// _XSLFileContent is expected as String. 
			String _XSLFileContent = MqlUtil.mqlCommand(contextUser, "print page $1 select $2 dump", new String[]{ _XSLPage, "content" } ) ;
			// An existing page with empty content counts as not found, letting getXSL move on to
			// the next source.
			if (_XSLFileContent == null || _XSLFileContent.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL page not found");
			} else {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL page found : " + _XSLFileContent);
				
				StringReader stringReaderContent = new StringReader(_XSLFileContent);
				streamSourceXSL = new StreamSource(stringReaderContent);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return streamSourceXSL;
	}

	/**
	 * Same as getXSLFromPage but reads the custom page, and it does not trace the content.
	 */
	private static StreamSource getXSLFromCustomPage(Context contextUser) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLFromCustomPage");

		StreamSource streamSourceXSL 	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the custom page " + _XSLPageCusto);

		// Check if the page exists or not
		if (checkIfPageExists(contextUser, _XSLPageCusto, _XSLPageCustoExists)) {

			// _XSLFileContent is expected as String. 
			String _XSLFileContent = MqlUtil.mqlCommand(contextUser, "print page $1 select $2 dump", new String[]{ _XSLPageCusto, "content" } ) ;
			if (_XSLFileContent == null || _XSLFileContent.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL page not found");
			} else {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL found on the custom page");
				
				StringReader stringReaderContent = new StringReader(_XSLFileContent);
				streamSourceXSL = new StreamSource(stringReaderContent);
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return streamSourceXSL;
	}

	/**
	 * Looks up the bundled stylesheet on the classpath, first under the server resource path and
	 * then the local one. Returns null if neither lookup finds it.
	 */
	private static StreamSource getXSLFromFile() {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLFromFile");

		StreamSource streamSourceXSL 	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the serveur file " + _Server_XSLPath + _XSLfileName);

		InputStream inputStreamXSL = ConfigExpressionXMLServices.class.getResourceAsStream(_Server_XSLPath + _XSLfileName); 
		if (inputStreamXSL == null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the local file " + _Local_XSLPath + _XSLfileName);
			inputStreamXSL =  ConfigExpressionXMLServices.class.getResourceAsStream(_Local_XSLPath + _XSLfileName);
		}
		
		if (inputStreamXSL != null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL file found");
			
			streamSourceXSL = new StreamSource(inputStreamXSL);
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return streamSourceXSL;
	}
	
	
	/**
	 * Same two-step classpath lookup as getXSLFromFile, but for the CFF stylesheet name.
	 */
	private static StreamSource getCFFXSLFromFile() {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getCFFXSLFromFile");

		StreamSource streamSourceXSL 	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the serveur file " + _Server_XSLPath + _CFFXSLfileName);

		InputStream inputStreamXSL = ConfigExpressionXMLServices.class.getResourceAsStream(_Server_XSLPath + _CFFXSLfileName); 
		if (inputStreamXSL == null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the local file " + _Local_XSLPath + _CFFXSLfileName);
			inputStreamXSL =  ConfigExpressionXMLServices.class.getResourceAsStream(_Local_XSLPath + _CFFXSLfileName);
		}
		
		if (inputStreamXSL != null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "CFF XSL file found");
			
			streamSourceXSL = new StreamSource(inputStreamXSL);
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return streamSourceXSL;
	}



	/**
	 * Text counterpart of getXSL with the same switch rules. Unlike getXSL, it lets query errors
	 * propagate and returns null instead of throwing when nothing is found.
	 */
	public static String getXSLString(Context contextUser) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLString");

		String XSLString	= null;

		if (_XSLFromFile == null && _XSLFromPage == null) {
			XSLString = getXSLStringFromCustomPage(contextUser) ;
		}
		// Only a null result moves the chain on; an existing custom page with empty content
		// returns "" here and the other sources are not tried.
		if (XSLString == null && _XSLFromCustomPage == null && _XSLFromFile == null) {
			XSLString = getXSLStringFromPage(contextUser);
		}
		if (XSLString == null && _XSLFromCustomPage == null && _XSLFromPage == null) {
			XSLString = getXSLStringFromFile();
		}

		ConfigTrace.Trace("ConfigExpressionXMLServices", "xsl : " + XSLString);
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return XSLString;
	}
	
	
	/**
	 * Returns the standard page content as the query gave it, which may be empty, or null when the
	 * page does not exist.
	 */
	public static String getXSLStringFromPage(Context contextUser) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLStringFromPage");

		String XSLString	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the page " + _XSLPage);

		// Check if the page exists or not
		if (checkIfPageExists(contextUser, _XSLPage, _XSLPageExists)) {

			XSLString = MqlUtil.mqlCommand(contextUser, "print page $1 select $2 dump", new String[]{ _XSLPage, "content" } ) ;
			if (XSLString != null && !XSLString.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL found on the page");
			}
		}
		ConfigTrace.Trace("ConfigExpressionXMLServices", "xsl : " + XSLString);
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return XSLString;
	}

	/**
	 * Writes the given stylesheet text to the custom page, updating it if it exists and creating
	 * it if not, and returns the query output. The user-agent switch covers only the try block;
	 * the resource is closed when the block ends, even if a query throws.
	 */
	public static String setXSLToCustomPage(Context contextUser, String strXSLPage) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "setXSLToCustomPage");

		String Results	= null;

		// execute as user agent so that the page can be modified/created
		try(ConfigContextUtil _contextCfgUtil=  ConfigContextUtil.switchToUserAgent
				(contextUser,"ConfigExpressionXMLServices"))
		{
	        
			ConfigTrace.Trace("ConfigExpressionXMLServices", "set the xsl content to the custom page " + _XSLPageCusto);

			// Check if the page exists or not
			if (checkIfPageExists(contextUser, _XSLPageCusto, _XSLPageCustoExists)) {

				// The existence check and both queries run with contextUser while the switch from
				// the try header is active.
				ConfigTrace.Trace("ConfigExpressionXMLServices", "The custom page " + _XSLPageCusto + " already exists, modify it");

				// modify page
				Results = MqlUtil.mqlCommand(contextUser, "modify page $1 content $2", new String[]{ _XSLPageCusto, strXSLPage	 } ) ;
			} else {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "The custom page " + _XSLPageCusto + " doesnt exist yet, create it (we must be on the Cloud)");
				// add page
				Results = MqlUtil.mqlCommand(contextUser, "add page $1 content $2", new String[]{ _XSLPageCusto, strXSLPage	 } ) ;
			}
			ConfigTrace.Trace("ConfigExpressionXMLServices", "Result : " + Results);
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");


		return Results;

	}

	/**
	 * Mirrors getXSLStringFromPage for the custom page; it may return an empty string when the
	 * page exists but has no content.
	 */
	private static String getXSLStringFromCustomPage(Context contextUser) throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLStringFromCustomPage");

		String XSLString	= null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the custom page " + _XSLPageCusto);

		// Check if the page exists or not
		if (checkIfPageExists(contextUser, _XSLPageCusto, _XSLPageCustoExists)) {
			XSLString = MqlUtil.mqlCommand(contextUser, "print page $1 select $2 dump", new String[]{ _XSLPageCusto, "content" } ) ;
			if (XSLString != null && !XSLString.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL found on the custom page");
			}
		}
		ConfigTrace.Trace("ConfigExpressionXMLServices", "xsl : " + XSLString);
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return XSLString;
	}

	/**
	 * Reads the bundled stylesheet as a single string from the same two classpath locations that
	 * getXSLFromFile uses.
	 */
	private static String getXSLStringFromFile() {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "getXSLStringFromFile");

		String         XSLString = null;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the serveur file " + _Server_XSLPath + _XSLfileName);

		InputStream inputStreamXSL = ConfigExpressionXMLServices.class.getResourceAsStream(_Server_XSLPath + _XSLfileName); 
		if (inputStreamXSL == null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "get the xsl from the local file " + _Local_XSLPath + _XSLfileName);
			inputStreamXSL =  ConfigExpressionXMLServices.class.getResourceAsStream(_Local_XSLPath + _XSLfileName);
		}
		
		if (inputStreamXSL != null) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "XSL file found");

			// read the whole resource at once
			try (Scanner s = new Scanner(inputStreamXSL).useDelimiter("\\Z")) {
				// The \Z delimiter matches only at end of input, so the first token is the whole
				// resource; an empty resource has no token and next throws.
				XSLString = s.next();
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return XSLString;
	}

	/**
	 * Answers whether a page exists. A null var means unknown and runs a list page query, where
	 * non-empty output means it exists; "Y" and "N" answer without a query, and any other value
	 * gives false.
	 */
	private static boolean checkIfPageExists(Context contextUser, String page, String var ) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionXMLServices", "checkIfPageExists");

		String MQLResult = null;
		boolean result = false;

		ConfigTrace.Trace("ConfigExpressionXMLServices", "page : " + page);
		ConfigTrace.Trace("ConfigExpressionXMLServices", "var  : " + var);

		if (var == null) {
			// Check if the page exists or not
			MQLResult = MqlUtil.mqlCommand(contextUser, "list page $1", new String[]{page} );
			if ((MQLResult == null) || (MQLResult.isEmpty())) {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "page " + page + " does not exist, MQLResult is null or empty");
				// The Y/N written to var is local to this call; the static field the caller passed
				// keeps its value.
				var = "N";
				result = false;
			} else {
				ConfigTrace.Trace("ConfigExpressionXMLServices", "MQLResult : " + MQLResult);
				ConfigTrace.Trace("ConfigExpressionXMLServices", "page " + page + " exists");
				var = "Y";
				ConfigTrace.Trace("ConfigExpressionXMLServices", "var : " + var);
				result = true;
			}
		} else if (var.equals("Y")) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "Context check - page " + page + " exists");
			result = true;
		} else if (var.equals("N")) {
			ConfigTrace.Trace("ConfigExpressionXMLServices", "Context check - page " + page + " does not exist");
			result = false;
		}
		ConfigTrace.TraceOut("ConfigExpressionXMLServices");
		return result;
	}

	/**
	 * Context-free formatting with compact view off.
	 */
	public static String formatExpression( String xmlExpression) throws TransformerException {
		return formatExpression(xmlExpression, false);
	}

	/**
	 * Uses only the bundled stylesheet, without page lookups or environment switches. Returns ""
	 * for null or empty input, and lets transform errors propagate to the caller.
	 */
	public static String formatExpression( String xmlExpression, boolean isCompactView) throws TransformerException {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "formatExpression");

		/* For this case we access only XSL that comes with the distribution (same as 
		 * 		used in the modeler) so it is not necessary to check the context, we can
		 * 		directly access the resource.
		 */
		String formatedExpression = "";

		if (null != xmlExpression && !xmlExpression.isEmpty()) {
			StreamSource xsl = new StreamSource(
					ConfigExpressionXMLServices.class.getResourceAsStream("/resources/xsl/" + _XSLfileName));
			// A StreamSource built from a missing resource holds a null stream, so this test
			// detects the failed server-path lookup and retries the local path.
			if (null == xsl.getInputStream()) {
				xsl = new StreamSource(
						ConfigExpressionXMLServices.class.getResourceAsStream("/../resources/xsl/" + _XSLfileName));
			}
			InputStream inStream = new ByteArrayInputStream(xmlExpression.getBytes());

			ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
			StreamSource streamSource = new StreamSource(inStream);
			StreamResult streamResult = new StreamResult(outByteStream);

			Transformer transformer = newTransformerFactory().newTransformer(xsl);
			// The CompactView parameter is set only when true; when false the stylesheet uses its
			// own default for it.
			if (isCompactView) {
				transformer.setParameter("CompactView", isCompactView);
			}
			transformer.transform(streamSource, streamResult);
			// toString decodes with the platform default charset, not the stylesheet's output
			// encoding that the context-based overloads use.
			formatedExpression = outByteStream.toString();
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return formatedExpression;
	}

	/**
	 * Each call builds a new factory. Every Transformer in this class comes from here, so all of
	 * them share the attribute set below.
	 */
	private static TransformerFactory newTransformerFactory() {
		TransformerFactory factory = TransformerFactory.newInstance();
		// Set before any stylesheet is compiled, because the attribute applies to the transformers
		// this factory creates afterwards.
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		return factory;
	}

}
