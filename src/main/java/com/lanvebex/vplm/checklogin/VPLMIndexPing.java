/*
 * Builds a text PING command, sends it over a chunked SIDL bridge to a server URL, and reports
 * whether the reply carries a status of 0. Options come from setParameterLine, which parses
 * dash-separated option text into a Hashtable of WHERE pairs. The constructor makes OUTPUTFORMAT
 * default to HTML. send writes a small header and then the command from getCurrentCmd, reads the
 * reply in buffers, and judges each buffer according to the chosen format. If OUTPUTPATH is set,
 * send also copies each buffer to that file. The trace flag is static, so setActiveTraces turns on
 * console tracing for every instance.
 */
package com.lanvebex.vplm.checklogin;

import com.lanvebex.m1sidlserver.m1sidlservlet.SidlChunkedInputStreamBridge;
import com.lanvebex.m1sidlserver.m1sidlservlet.SidlChunkedOutputStreamBridge;
import com.lanvebex.m1sidlserver.m1sidlservlet.itf.CATSidlException;
import com.matrixone.jsystem.xml.XMLReader;
import com.matrixone.vplm.koala.exceptions.IndexBridgeException;
import com.matrixone.vplm.session.VPLMSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import matrix.util.Mime64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VPLMIndexPing {

	/**
	 * Size of the reply read buffer; each buffer filled by one read is parsed, judged and logged
	 * on its own, so a longer reply is handled over several passes.
	 */
	private static final int BUFFER_SIZE  = 10000;
	private static String INPUT_ARG_NAME_OUTPUT_FORMAT  =  "-pingoutputformat";
	/**
	 * setParameterLine compares names against these undashed forms, because splitting on '-'
	 * strips the dash; the GR_ names are the keys written into the command.
	 */
	private static String INPUT_ARG_NAME_OUTPUT_FORMAT1 =  "pingoutputformat";
	private static String GR_ARG_NAME_OUTPUT_FORMAT     =  "OUTPUTFORMAT";
	private static String INPUT_ARG_VALUE1_OUTPUT_FORMAT_XML	    =  "xml";
	private static String GR_ARG_NAME_OUTPUT_FORMAT_XML	            =  "XML";
	private static String INPUT_ARG_VALUE1_OUTPUT_FORMAT_HTML	    =  "html";
	private static String GR_ARG_NAME_OUTPUT_FORMAT_HTML	        =  "HTML";
	
	private static String INPUT_ARG_NAME_OUTPUT_PATH    =  "-pingoutputpath";
	private static String INPUT_ARG_NAME_OUTPUT_PATH1    =  "pingoutputpath";
	private static String GR_ARG_NAME_OUTPUT_PATH       =  "OUTPUTPATH";

	private static String INPUT_ARG_NAME_OPERATION   	=  "-pingoperation";
	private static String INPUT_ARG_NAME_OPERATION1   	=  "pingoperation";
	private static String GR_ARG_NAME_OPERATION     	=  "OPERATION";
	private static String INPUT_ARG_VALUE1_OPERATION_CONFIG =  "CONFIG";

	private static String MSG_PREFIX_INFO                = "Ping Command: ";
	private static String MSG_PREFIX_TRACE               = "Ping Command Debug:";

	private String _cmdToExecute = null;
	private String _url = null;
	private String _tenantid = null;
	private VPLMSession _vplmsession = null;
	/**
	 * Holds the WHERE pairs keyed by the GR_ names; the raw Hashtable stores Objects, so readers
	 * cast values back to String, and a put on an existing key replaces its value.
	 */
	private Hashtable _hashParam = new Hashtable();
	/**
	 * Static, so it is shared by all instances; the shown code only ever sets it to true.
	 */
	private static boolean _IsActivatedTraces = false;

	public VPLMIndexPing(String url) {
		_cmdToExecute = "PING";
		_url = url;
		// Nothing removes entries afterwards, so OUTPUTFORMAT is always present; this keeps the
		// format lookup in send non-null and the command map non-empty.
		this.setParameterValue(GR_ARG_NAME_OUTPUT_FORMAT, GR_ARG_NAME_OUTPUT_FORMAT_HTML);
		
	}

	public void setTenantId(String tenantid)
	{
		// When send runs, a non-null id is written as "onlineinstance=<id>" with a count of 1;
		// null writes a count of 0.
		_tenantid= tenantid;
	}

	/**
	 * Pairs follow the Hashtable's enumeration order, not insertion order. With format XML and
	 * path out.log set, this may give "PING WHERE OUTPUTPATH=out.log OUTPUTFORMAT=XML" or the two
	 * pairs the other way round.
	 */
	public String getCurrentCmd() {
		StringBuffer currentCmd = new StringBuffer();
		
		// The constructor always adds OUTPUTFORMAT, so the map is never empty here; a fresh
		// instance yields "PING WHERE OUTPUTFORMAT=HTML".
		if (_hashParam.isEmpty() == true)
		{
			currentCmd.append(_cmdToExecute);
		}
		else
		{
			currentCmd.append(_cmdToExecute +" WHERE");
			for (Enumeration e = _hashParam.keys(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				String value = (String)_hashParam.get(key);
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_TRACE+"key="+key+" value="+value);

				currentCmd.append(" "+key+"="+value) ;
			}
		}

		return currentCmd.toString();
	}

	public String getParameterValue(String keyname)
	{
		_hashParam.keys();
		// Returns null for an absent key; OUTPUTPATH stays null until setParameterLine reads a
		// path.
		String value=(String)_hashParam.get(keyname);
		if (_IsActivatedTraces==true)
			System.out.println("ikeyname="+keyname+" value="+value);

		return value;
	}

	public static void setActiveTraces()
	{
		_IsActivatedTraces= true;
	}

	public void setVPLMsession(VPLMSession vplmsession)
	{
		_vplmsession = vplmsession;
	}

	public boolean send() throws Exception
	{
		// Holds the status of the last judged reply buffer; it stays false if no buffer ever sets
		// it.
		boolean result=false;
		
		if (_url == null)
		{
			throw new Exception(MSG_PREFIX_INFO +"impossible to contact the server. The server url is null");
		}
		// connexion
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			// The bridge writes into os and is bound to _url; the processor name is set before
			// open.
			SidlChunkedOutputStreamBridge outputStream = new SidlChunkedOutputStreamBridge(os, 20000, 0, _url);
			outputStream.setProcessorName("IndexPingBridgeProcessor");
			outputStream.open();
			
			if (_IsActivatedTraces==true)
			{
				System.out.println (MSG_PREFIX_INFO+"Tenantid:"+_tenantid+ " set in VPLMSession:");
			}
			
			// The writes that follow form the request in this order: the int 2, the tenant count
			// and its optional entry, then the command string.
			outputStream.writeInt(2);

			if (_tenantid != null)
			{
				outputStream.writeInt(1);
				outputStream.writeString("onlineinstance="+_tenantid);
			}
			else
				outputStream.writeInt(0);

			// Login (disabled)
			if (0 == 1)
			{
				outputStream.writeInt(2);
				outputStream.writeInt(4);

				outputStream.writeString("operation="+"PLMLogonBasicAuth");

				String encodeGA = Mime64.encode("DemoLeader".getBytes()).replace("=",".");
				int length = encodeGA.length();
				outputStream.writeString("ga=");
				outputStream.writeString(String.valueOf(length));
				outputStream.write(encodeGA.getBytes());

				String encodeBus = Mime64.encode("DemoLeader".getBytes()).replace("=",".");
				length  = encodeBus.length();
				outputStream.writeString("bu=");
				outputStream.writeString(String.valueOf(length));
				outputStream.write(encodeBus.getBytes());

				outputStream.writeString("securityToken=DemoLeader|VPLMLeader.MyCompany.Standard");
			}

			// cmd to execute
			int error = 0;
			int idReadBuffer = 0;

			idReadBuffer = BUFFER_SIZE;
			String cmdToExecute =  getCurrentCmd();

			if (_IsActivatedTraces==true)
				System.out.println(MSG_PREFIX_INFO+"cmdToExecute:"+cmdToExecute);

			outputStream.writeString(cmdToExecute) ;
			// Flushing sends the request before the reply stream is taken from the same
			// connection.
			outputStream.flush();
	
			// ==================
			// Reponse treatment
			// ==================

			SidlChunkedInputStreamBridge inputStream = new SidlChunkedInputStreamBridge(outputStream.getConnection().getInputStream());
			inputStream.open();

			byte buffer[] = new byte[idReadBuffer];
			int ret = 0;
			// Reads until -1. Each non-empty buffer may overwrite result, so the last buffer that
			// sets it decides: an HTML buffer with "status=0" followed by one without gives false.
			while (ret != -1)
			{
				ret = inputStream.read(buffer, 0, buffer.length);

				if (ret != -1)
				{
					if (_IsActivatedTraces==true)
						System.out.println(":   =====  Beginning of message");

					// The text is decoded as UTF-8 and trimmed for the HTML check and the log,
					// while the XML parser reads the raw bytes of the same buffer.
					String bufStr = new String(buffer, 0, ret, "UTF8");
					bufStr = bufStr.trim();

					
					ByteArrayInputStream in = new ByteArrayInputStream(buffer, 0, ret);
					// Never null because of the constructor default; the format is matched
					// ignoring case.
					String paramOutputFormat = this.getParameterValue(GR_ARG_NAME_OUTPUT_FORMAT);
					if (paramOutputFormat.equalsIgnoreCase(GR_ARG_NAME_OUTPUT_FORMAT_XML))
					{
						if (_IsActivatedTraces==true)
							System.out.println(MSG_PREFIX_TRACE+"xml recu ====="+"\n"+bufStr);

						XMLReader ir = new XMLReader();
						Document currentDoc = ir.parseDocument(in);
						if (currentDoc != null) {
							Element racine = currentDoc.getDocumentElement();
							racine.normalize();

							// Search <response>
							NodeList itemList = currentDoc.getElementsByTagName("response");
							String currentStatus = "";
							// Every status element under every response element sets result, so
							// the last one wins; values "0" then "3" give false, and a status with
							// no value attribute counts as "" and so as KO.
							for(int i=0; i<itemList.getLength(); i++)
							{
								Element product = (Element)itemList.item(i);
								NodeList statusList = product.getElementsByTagName("status");
								for(int j=0; j<statusList.getLength(); j++)
								{
									Element theStatus = (Element)statusList.item(j);
									currentStatus = "";
									if (theStatus.hasAttribute("value")) currentStatus = theStatus.getAttribute("value");

									if (currentStatus.equals("0") == true)
									{
										if (_IsActivatedTraces==true)
											System.out.println(MSG_PREFIX_TRACE+"Status : OK");
										result = true;
									}
									else
									{
										if (_IsActivatedTraces==true)
											System.out.println(MSG_PREFIX_TRACE+"Status : KO ["+theStatus.getAttribute("value")+"]" );
										result = false;
									}


								}
							}
						}
						else {
							if (_IsActivatedTraces==true)
								System.out.println(MSG_PREFIX_TRACE+"Doc is null");
						}
					}
					else if (paramOutputFormat.equalsIgnoreCase(GR_ARG_NAME_OUTPUT_FORMAT_HTML))
					{
						if (_IsActivatedTraces==true)
							System.out.println(MSG_PREFIX_TRACE+"html recu ====="+"\n"+bufStr);
				
						
						// A plain substring test on the trimmed text: any buffer containing
						// "status=0" gives true, and any other text gives false.
						if (bufStr.contains("status=0") == true)
						{
							if (_IsActivatedTraces==true)
								System.out.println(MSG_PREFIX_TRACE+"Status : OK");
							result = true;
						}
						else
						{
							if (_IsActivatedTraces==true)
								System.out.println(MSG_PREFIX_TRACE+"Status : KO ["+bufStr.toString()+"]" );
							result = false;
						}
						
					}
					else
					{
						// An unrecognised format leaves result unchanged for this buffer.
						if (_IsActivatedTraces==true)
							System.out.println(MSG_PREFIX_INFO+" Invalid Output format required");
					}
					
					// Should we create a log file ?
					String parameterValue = this.getParameterValue(GR_ARG_NAME_OUTPUT_PATH);
					// writeInLog opens a FileWriter without append, so each buffer replaces the
					// file content and only the last buffer remains in the file.
					if (parameterValue != null)
					{
						this.writeInLog(parameterValue,bufStr);
					}
				}
				else
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_TRACE+":   =====  End of message");
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_TRACE+":   =====================");
				}
			}

			outputStream.close();
			inputStream.close();
		}
		catch (CATSidlException ex)
		{
			// The SIDL message id is looked up through IndexBridgeException. When a message is
			// found it is rethrown as a plain Exception with the prefix; otherwise the original
			// exception is rethrown. Other exceptions pass out of send unchanged.
			int msgId = ex.getMsgId();
			String msg = IndexBridgeException.getMessage(msgId);
			if (msg != null)
			{
				throw new Exception(MSG_PREFIX_INFO+msg);
			}
			throw ex;
		}
		return result;
	}
	
	public void setParameterLine(String bufferToParse) throws IllegalArgumentException
	{
		String bufStr =null;

		if (bufferToParse == null)
		{
			throw new IllegalArgumentException (MSG_PREFIX_INFO+"Input Argument is null");
		}
		else
			bufStr = bufferToParse;

		// Splits on '-' and then on single spaces, so values cannot contain '-' or spaces.
		// "-pingoutputformat xml -pingoutputpath out.log" gives the tokens "pingoutputformat xml "
		// and "pingoutputpath out.log". String.split drops the trailing empty string, so this
		// yields format XML and path out.log.
		StringTokenizer  first = new StringTokenizer(bufStr, "-");
		String token = null;
		String result[];

		while(first.hasMoreTokens() == true)
		{
			token = first.nextToken();
			
			if (_IsActivatedTraces==true)
				System.out.println(MSG_PREFIX_TRACE+" token="+token);

			result =token.split(" ");

			// A token with more than two parts is skipped without notice; "pingoutputpath
			// out.log" with two spaces splits into three parts, one of them empty.
			if (result.length < 1 || result.length>2)
				continue;
			// Names are matched ignoring case, and a repeated option overwrites the earlier value
			// in the map.
			if (result[0].equalsIgnoreCase(this.INPUT_ARG_NAME_OUTPUT_FORMAT1) == true)
			{
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() +" detected");
				
				if (result.length != 2)
				{
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() +" has not value specified");
				}
				
				// Only xml or html, in any case, are accepted and stored as XML or HTML; any other
				// value throws IllegalArgumentException, ending the parse after earlier options
				// were already stored.
				if (result[1].equalsIgnoreCase(INPUT_ARG_VALUE1_OUTPUT_FORMAT_XML) == true)
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " value:"+result[1].toString()+" specified");

					_hashParam.put(GR_ARG_NAME_OUTPUT_FORMAT,GR_ARG_NAME_OUTPUT_FORMAT_XML);
				}
				else if (result[1].equalsIgnoreCase(INPUT_ARG_VALUE1_OUTPUT_FORMAT_HTML) == true)
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " value:"+result[1].toString()+" specified");

					_hashParam.put(GR_ARG_NAME_OUTPUT_FORMAT,GR_ARG_NAME_OUTPUT_FORMAT_HTML);
				}
				else{
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " has an invalid value:"+result[1].toString());

					throw new IllegalArgumentException (MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " has an invalid value:"+result[1].toString());
				}

			}
			else if (result[0].equalsIgnoreCase(this.INPUT_ARG_NAME_OUTPUT_PATH1) == true)
			{
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[0].toString() +" detected");

				if (result.length == 2)
				{
					// The path is stored as given, with no check; send later creates or overwrites
					// that file.
					_hashParam.put(GR_ARG_NAME_OUTPUT_PATH,result[1].toString());

					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"argument name:"+ result[1].toString()+ " value:"+result[1].toString()+" specified");

				}
				else{
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[0].toString() + " has not value specified");
				}
			}
			else if (result[0].equalsIgnoreCase(this.INPUT_ARG_NAME_OPERATION1) == true)
			{
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[0].toString() +" detected");

				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_INFO+"result.length:" +  result.length );

				if (result.length != 2)
				{
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " has not value specified");
				}

				// CONFIG, in any case, is the only accepted operation and is stored as
				// OPERATION=CONFIG; anything else throws.
				if (result[1].equalsIgnoreCase(INPUT_ARG_VALUE1_OPERATION_CONFIG) == true)
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " value:"+result[1].toString()+" specified");
					_hashParam.put(GR_ARG_NAME_OPERATION,INPUT_ARG_VALUE1_OPERATION_CONFIG);
				}
				else{
					System.out.println(MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " has an invalid value:"+result[1].toString());

					throw new IllegalArgumentException (MSG_PREFIX_INFO+"argument name:" + result[1].toString() + " has an invalid value:"+result[1].toString());
				}
			}
			else{
				// Unknown names are ignored; text before the first '-', such as "ping ", becomes a
				// token of its own and lands here.
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_INFO+"Unknown argument name:" + result[0].toString());
			}
		}
	}

	/**
	 * Returns false when the path is null, the file cannot be created, or writing fails; otherwise
	 * it creates the file if absent and replaces its content with bufferTowrite.
	 */
	private boolean writeInLog(String path,String bufferTowrite)
	{
		boolean result = true;
		if (path == null)
		{
			if (_IsActivatedTraces==true)
				System.out.println(MSG_PREFIX_TRACE+"output log path is null");
			result = false;
		}
		try
		{
			File fi = new File(path);
			boolean isPresent = fi.exists();

			if (isPresent == true)
			{
				if (_IsActivatedTraces==true)
					System.out.println(MSG_PREFIX_TRACE+"The output log file required:"+ path+ " found");
			}
			else
			{
				try
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"The output log file required:"+ path+ " is not found. I am creating this file");

					fi.createNewFile();
				}
				catch(java.io.IOException ex)
				{
					if (_IsActivatedTraces==true)
						System.out.println(MSG_PREFIX_INFO+"Impossible to create the output log file required:"+ path+ " is not found");
					result = false;
				} 
			}
			// Runs whether the file already existed or was just created, and truncates any
			// existing content.
			FileWriter file = new FileWriter(fi);
			file.write(bufferTowrite);
			file.flush();
			file.close();
		}
		catch (IOException ex)
		{
			result = false;
			System.out.println(MSG_PREFIX_INFO+"Error detected:"+ex.getMessage());
		}
		return result;
	}

	/**
	 * Puts or replaces the value under keyname in the command map.
	 */
	private void setParameterValue(String keyname, String value)
	{
		_hashParam.put(keyname, value);
	}
	
}
