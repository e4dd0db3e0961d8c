/*
 * Checks that a user can log in to a server over the SIDL chunked HTTP tube: run sends a
 * PLMLogonBasicAuth request, follows 302 redirects either directly or through the optional
 * authentication handler, and reads the XML replies for a status value of "0". After a successful
 * login, run sends three load-metadata requests in a fixed order, each checked by validate through
 * loadMetadataProcessor, and then optionally a logout request. Exceptions raised during these
 * exchanges are caught and kept in errorMessage instead of being thrown. A failed run waits 10
 * seconds and retries once; alreadyTried guards that retry, so reset must be called before reusing
 * an instance if the retry is wanted again.
 */
package com.lanvebex.vplm.checklogin;

import com.lanvebex.m1sidlserver.m1sidlservlet.SidlChunkedInputStreamBridge;
import com.lanvebex.m1sidlserver.m1sidlservlet.SidlChunkedOutputStreamBridge;
import com.lanvebex.m1sidlserver.m1sidlservlet.itf.CATSidlException;
import com.matrixone.jsystem.xml.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.util.Mime64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Check that a VPLM / CATIA login is OK through a vplm ping
 */
public class CheckVPLMLogin {

	public static Logger LOG=LoggerFactory.getLogger(CheckVPLMLogin.class);
	
	/**
	 * Read buffer size for login replies; the login bridge is created with 20 times this value,
	 * 200,000 bytes.
	 */
	private final static int BUFFER_SIZE=10000;
	/**
	 * 10,000,000 bytes, allocated as a new read buffer on every loadMetadataProcessor call; that
	 * bridge gets twice this, 20,000,000 bytes.
	 */
	private final static int BUFFER_SIZE_LM=(10*1000*1000);
	/**
	 * Function strings sent as the LoadMetadataProcessor payload; validate picks its check by
	 * exact equality with these constants, so editing one changes both the request and its check.
	 */
	private final static String LOAD_METADATA_PROCESSOR1  = "LOAD_KEYS;";
	private final static String LOAD_METADATA_PROCESSOR2 = "LOAD_ADMIN;";
	private final static String LOAD_METADATA_PROCESSOR3 = "LOAD_METADATA('PLMSlaveExposeExtension');";
    
	/**
     * Optional SSO authentication handler
     * Should be used when the url is protected by CAS.
     */
    private final VPMLoginAuthenticationHandler _authHandler;    

    /**
     * Guards the single retry in run; it is set before the recursive call so the nested run cannot
     * retry again, and run never clears it, so later failures on the same instance are not retried
     * until reset or setAlreadyTried(false).
     */
    private boolean alreadyTried = false;
    /**
     * Last recorded error; later failures overwrite it, and it is cleared only by a successful
     * retry, reset or setErrorMessage.
     */
    private String errorMessage = "";
	
	/**
	 * Constructor
	 */
	public CheckVPLMLogin()
	{
		// Without a handler, a 302 to another host whose path does not end in /SidlChunked makes
		// the login fail.
		_authHandler=null;
	}
	
	/**
	 * Constructor with specific authentication SSO handler 
	 */
	public CheckVPLMLogin(String iAuthHandlerImplClassName){
        try {
            // The class is loaded by name and needs a no-argument constructor; any failure,
            // including a class that does not implement the handler type, is wrapped in
            // IllegalArgumentException.
            _authHandler = (VPMLoginAuthenticationHandler) Class.forName(iAuthHandlerImplClassName).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
	}
	
	/**
	 * Run the check
	 * @param iCatLogin
	 * @param iCatPassword
	 * @param iSecurityContext
	 * @param iVPLMTubeURL
	 * @param iWithLogout (true: if login succeeds, it will as well logout from the server)
	 * @return true if login is ok
	 * @throws Exception
	 */
	public boolean run(String iCatLogin, String iCatPassword, String iSecurityContext, String iVPLMTubeURL, boolean iWithLogout) throws Exception
	{
		SidlChunkedOutputStreamBridge sidlosBridge=null;
		SidlChunkedInputStreamBridge sidlisBridge=null;
		boolean rc=false;
		
        LOG.debug("Starting VPM ping checker with following parameters:");
        LOG.debug(" user={}", iCatLogin);
        LOG.debug(" securityContext={}", iSecurityContext);
        LOG.debug(" url={}", iVPLMTubeURL);
        LOG.debug(" iWithLogout={}",iWithLogout);
        		
		// Make sure to use a CookieManager
        CookieHandler.setDefault( new CookieManager( ) );
		// Keeps the login with its @@ suffix so the retry at the end of run parses it again from
		// scratch.
		final String fullCatLogin = iCatLogin;
		try
		{
			String onlineInst = null;
			// Splits "user@@inst1" into login "user" and online instance "inst1"; the index must
			// be above 0, so a login that starts with "@@" is sent unchanged with no instance
			// header.
			int onlineinstanceIndex = iCatLogin.indexOf("@@");
			if(onlineinstanceIndex > 0) {
				onlineInst = iCatLogin.substring(onlineinstanceIndex + 2);
				iCatLogin = iCatLogin.substring(0, onlineinstanceIndex);
			}
			
			// getBytes uses the platform default charset, so non-ASCII logins or passwords depend
			// on the JVM settings.
			String byteArrayGA   = Mime64.encode(iCatLogin.getBytes());
			String byteArrayBU = Mime64.encode(iCatPassword.getBytes());

			// MIME64 transcoded strings must have the "=" characters replaced by the "." character
			byteArrayGA   = byteArrayGA.replace("=", ".");
			byteArrayBU = byteArrayBU.replace("=", ".");

			
			// Properties.store serialises the request as key=value text preceded by a timestamp
			// comment line; this text is the whole login payload.
			Properties p = new Properties();
			p.setProperty("operation", "PLMLogonBasicAuth");

			if(byteArrayGA != null)
				p.setProperty("ga", byteArrayGA);
			if(byteArrayBU != null)
				p.setProperty("bu", byteArrayBU);
			// The security context is sent only when given; a null leaves the key out entirely.
			if(iSecurityContext != null)
				p.setProperty("securitycontext", iSecurityContext);
				
			ByteArrayOutputStream oos = new ByteArrayOutputStream();
			p.store(oos, null);
					
			byte[] dataout = new byte[oos.size()];
			dataout = oos.toByteArray();
			
			ByteArrayOutputStream baos=new ByteArrayOutputStream();			
			try
			{      
				InputStream is=null;
				// Counts request attempts, the first included; since the limit check runs before
				// the loop exit, the tenth attempt throws even if it was not redirected, so at
				// most nine redirects are followed.
				int siRedirectNum = 0;
				// Handle redirection
				String slOverloadedServiceURL=null;
				do
				{
					boolean slFollowingRedirect = false;
					// Each attempt builds a new bridge on the original tube URL; the URL from the
					// previous redirect, when present, overrides it just below.
					sidlosBridge = new SidlChunkedOutputStreamBridge(baos, 20*BUFFER_SIZE, 0, iVPLMTubeURL);
					
					
					if (slOverloadedServiceURL!=null) {
						LOG.debug("login overloading SIDL Tube url: "+slOverloadedServiceURL);
						sidlosBridge.setServerUrl(new URL(slOverloadedServiceURL));
					}


					// Pass onlineInstance as HTTP header
					if(onlineInst != null) {
						LOG.debug("login adding header to SIDL Tube: onlineinstance="+onlineInst);
						// The same header is also added to the metadata and logout requests so
						// they reach the same online instance.
						sidlosBridge.addRequestProperty("onlineinstance", onlineInst);
					}
					
					sidlosBridge.setProcessorName("Logon1Processor");
					
                    LOG.debug("login sidlosBridge.open()");
					// The request must be opened, written and flushed before the connection's
					// response stream is requested; asking for the reply first would send nothing.
					sidlosBridge.open();

                    LOG.debug("login sidlosBridge.write()");
					sidlosBridge.write(dataout, 0, dataout.length);
					
                    LOG.debug("login sidlosBridge.flush()");
					sidlosBridge.flush();
					
                    //trap for any redirect
					HttpURLConnection conn = sidlosBridge.getConnection();
					try
					{
                        LOG.debug("login conn.getInputStream()");
                        is = conn.getInputStream();
					}
					// In case of redirection, an HttpRetryException is thrown
					catch(HttpRetryException hre)
					{
                        LOG.debug("login HttpRetryException caugth");
						// Close the SIDL chunked client bridge before the next call
						try
						{
	                        LOG.debug("login sidlosBridge.close()");
							// An IOException on close is printed and ignored so redirect handling
							// still goes on.
							sidlosBridge.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						int code = hre.responseCode();
					
						// HTTP Status Code is 302
						if (code == HttpURLConnection.HTTP_MOVED_TEMP)
						{
	                        LOG.debug("login HTTP_MOVED_TEMP caugth");
							// The handler receives the status code, the response headers and the
							// login without its @@ suffix, and returns the URL to use for the next
							// attempt.
							Map<String, List<String>> lMapFields = conn.getHeaderFields();
							String location = hre.getLocation();

							// The original tube URL, not the latest redirect target, is the
							// reference for the host comparison on every attempt.
							if (isSameHost(location, iVPLMTubeURL)) {
		                        LOG.debug("login isSameHost TRUE");
								slOverloadedServiceURL = location;
								slFollowingRedirect=true;
							} else {
		                        LOG.debug("login isSameHost FALSE");
								// Handle the redirection through the authentication handler
								if (_authHandler == null) {
			        				LOG.debug("VPM Login client: got a redirection but no authentication handler is registered");
			        				setErrorMessage("VPM Login client: got a redirection but no authentication handler is registered!");
			        				throw new Exception("VPM Login client: got a redirection but no authentication handler is registered!");
								}
								slOverloadedServiceURL = _authHandler.authenticate(code, lMapFields, iCatLogin, iCatPassword);
		                        LOG.debug("login serviceURL: "+slOverloadedServiceURL);
		                        
								slFollowingRedirect=true;
							}
						}
						else
						{
							// Any other status that needs a retry is recorded and rethrown, which
							// ends the login and sends control to run's outer catch.
							LOG.debug("login EXCEPTION: "+hre.getMessage());
							setErrorMessage(hre.getMessage());
							throw hre;
						}
					}
					catch ( Exception ex )
					{
                        // Catches other failures of getInputStream; exceptions raised inside the
                        // HttpRetryException handler above are not caught here, because sibling
                        // catch blocks do not catch each other's exceptions.
                        LOG.debug("login exception in conn.getInputStream()");
                        ex.printStackTrace();
                        setErrorMessage(ex.getMessage());
						throw ex;
					}
					if(++siRedirectNum>=10)     {// 10 consecutive attempts : error
						LOG.debug("VPM Login client: too many redirections !");
                        setErrorMessage("VPM Login client: too many redirections("+siRedirectNum+"), aborting...");
						throw new Exception("VPM Login client: too many redirections("+siRedirectNum+"), aborting...");
					}
                    // Leaving the loop without throwing requires an attempt that returned a
                    // response stream without redirecting.
                    if(!slFollowingRedirect) break;
				}
					while(true); // while a redirection is needed
				
				// Get SIDL chunked client bridge
				sidlisBridge=new SidlChunkedInputStreamBridge(is);
				
                LOG.debug("login sidlisBridge.open() before");
				sidlisBridge.open();
                LOG.debug("login sidlisBridge.open() after");
								
				int i = 0;
				// Each chunk returned by read is parsed as a complete XML document on its own; the
				// loop stops only when read returns -1.
				byte[] datain = new byte[BUFFER_SIZE];
				
				while(i != -1)
				{
					// Get a Data
                    LOG.debug("login sidlisBridge.read() before");
					i = sidlisBridge.read(datain, 0, datain.length);				
                    LOG.debug("login sidlisBridge.read() after");
					
					if(i != -1)
					{
						// Print Data
                        LOG.debug("login :   =====  Beginning of message");

						// Decoded with the default charset only for logging; the XML parser below
						// reads the raw bytes.
						String dataStr = new String(datain, 0, i);
						
						LOG.debug(dataStr);

						// Decoding XML File returned at the end of each transaction
						ByteArrayInputStream bais = new ByteArrayInputStream(datain,0,i);
						XMLReader m_xmlReader  = new XMLReader();
						Document m_doc = m_xmlReader.parseDocument(bais);
												
						if (m_doc != null)
						{
							// Search of the status string in the response branch 
							m_doc.getDocumentElement().normalize();
							NodeList nodeLst = m_doc.getElementsByTagName("response");

							// rc keeps the result of the last status element found across all
							// chunks: statuses "0" then "3" give false, and chunks without a
							// status leave rc unchanged.
							for (int j = 0; j < nodeLst.getLength(); j ++)
							{				
								Element response = (Element)nodeLst.item(j);						
								NodeList nodeLstStatus = response.getElementsByTagName("status");
								for (int k = 0; k < nodeLstStatus.getLength(); k ++)
								{
									Element statusE = (Element)nodeLstStatus.item(k);
									// Only an attribute equal to "0" counts as success; a status
									// without a value attribute counts as failure.
									if(statusE.hasAttribute("value") && statusE.getAttribute("value").equals("0"))
									{
										rc=true;
									}
									else
									{
										rc=false;
									}
								}
							}	
						}
					}
				}
			}
			finally
			{
				// Ensure to close resources even if an exception is thrown
				// Close the SIDLOS bridge
				if(sidlosBridge != null)
					sidlosBridge.close();
			
				// Close the SIDLIS bridge
				if(sidlisBridge != null)
					sidlisBridge.close();
				
			}

			
			
            LOG.debug("Login status: {}", rc);
			
			  boolean rcLM1 = false;
			  boolean rcLM2 = false;
			  boolean rcLM3 = false;
			  
			  // before calling logout, call loadProcessor and check the return value
			  boolean save_rc = rc;
			  // Each metadata step runs only if every earlier step passed, so with login true and
			  // the first step false the other two are skipped and rc ends false, while save_rc
			  // still allows the logout below.
			  if(rc) {
			    LOG.debug("starting LOAD_METADATA_PROCESSOR1");
			    rcLM1 = loadMetadataProcessor(LOAD_METADATA_PROCESSOR1, iVPLMTubeURL, onlineInst);
			  }
			  rc = rc && rcLM1;
			  
			  if(rc) {
                  LOG.debug("starting LOAD_METADATA_PROCESSOR2");
			      rcLM2 = loadMetadataProcessor(LOAD_METADATA_PROCESSOR2, iVPLMTubeURL, onlineInst);
			  }
			  rc = rc && rcLM2;
			  
			  if(rc) {
                  LOG.debug("starting LOAD_METADATA_PROCESSOR3");
			      rcLM3 = loadMetadataProcessor(LOAD_METADATA_PROCESSOR3, iVPLMTubeURL, onlineInst);
			  }
			  rc = rc && rcLM3;
			
			  // If required, logout
			  if(iWithLogout && save_rc)
			  {
				  // Logout is sent whenever the login itself succeeded, even when a metadata step
				  // failed.
				  SidlChunkedOutputStreamBridge sidlosBridge2=null;
				  try
				  {
					  Properties p2 = new Properties();
					  p2.setProperty("operation", "PLMLogoutMatrix");
					  
					  ByteArrayOutputStream oos2 = new ByteArrayOutputStream();
					  p2.store(oos2, null);
									 		
					  byte[] dataout2 = new byte[oos2.size()];
					  dataout2 = oos2.toByteArray();
					  
					  ByteArrayOutputStream baos2=new ByteArrayOutputStream();
					  sidlosBridge2 = new SidlChunkedOutputStreamBridge(baos2, 20*BUFFER_SIZE, 0, iVPLMTubeURL);
					  
					// Pass onlineInstance as HTTP header
					if(onlineInst != null) {
						sidlosBridge2.addRequestProperty("onlineinstance", onlineInst);
					}
					  
					  sidlosBridge2.setProcessorName("LogoutProcessor");
					  sidlosBridge2.open();
					  // The same two integers, 3 then 0, precede the payload in
					  // loadMetadataProcessor; the login request writes none.
					  sidlosBridge2.writeInt(3);
					  sidlosBridge2.writeInt(0);
					  sidlosBridge2.write(dataout2, 0, dataout2.length);
					  sidlosBridge2.flush();
					  
					  // The response stream is opened only to complete the exchange and is closed
					  // unread, so the outcome of the logout is never checked.
					  sidlosBridge2.getConnection().getInputStream().close();
				  }
				  finally
				  {
					  // Ensure to close resources even if an exception is thrown
					  // Close the SIDLOS bridge
					  if(sidlosBridge2 != null)
					  {
						  sidlosBridge2.close();
					  }
				  }
				  LOG.debug("CATIA Logout done");
			  }
		} catch (Exception e) {
			// display SIDL exception message
			if (e instanceof CATSidlException){
				// When getNbParam(1) reports at least one parameter, getMessageParam(1, 1)
				// replaces the exception message as the stored error.
				CATSidlException s = (CATSidlException)e;
				String toDisplay = e.getMessage();
				if(s.getNbParam(1)>=1) {
					toDisplay = s.getMessageParam(1, 1);
				}
				setErrorMessage(toDisplay);
			} else {
				setErrorMessage(e.getMessage());
			}
		} finally {
            // Runs after every attempt when a handler is set, including a failed first attempt
            // before its retry.
            if (null != _authHandler)
                _authHandler.logoutFromCAS();
		}
		// The retry waits 10 seconds and calls run again with the full login; an interruption
		// during the sleep is the one way this block can throw.
		if(!rc && !alreadyTried) {
			System.err.println("CheckVPLMLogin() first try is KO with error: " + errorMessage + ". Retrying after 10s ...");
			Thread.sleep(10000);
			this.alreadyTried = true;
			rc = run(fullCatLogin, iCatPassword, iSecurityContext, iVPLMTubeURL, iWithLogout);
			if (rc) {
				this.setErrorMessage("");
				System.out.println("CheckVPLMLogin() second try status is: " + rc);
			} else {
				System.err.println("CheckVPLMLogin() second try status is: " + rc + " with error: " + errorMessage);
			}
		}
		return rc;
	}

	/**
	 * Utility method to check if 2 urls are pointing to the same tubes:
	 * same host, or a location whose path ends with "/SidlChunked".
	 */
	private boolean isSameHost(String iLocation, String iVPLMTubeURL) throws MalformedURLException{
        // Compares hosts only, with case-sensitive equality, ignoring scheme and port; a location
        // on another host still counts as the same tube when its path ends in "/SidlChunked".
        boolean slSameHost = false;
        URL location = new URL(iLocation);
        URL vplmTubeURL = new URL(iVPLMTubeURL);
        if (vplmTubeURL.getHost().equals(location.getHost()))
            slSameHost = true;
        if(!slSameHost) {
            if(location.getPath().endsWith("/SidlChunked")) {
                slSameHost = true;
            }
        }
        return slSameHost;
	}
	
	// ----------------------------------------------------------------
	// ====                    Accessors / Mutators                ====
	// ----------------------------------------------------------------
	/**
	 * @return the error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets the error message
	 * @param iErrorMessage
	 */
	public void setErrorMessage(String iErrorMessage) {
		this.errorMessage = iErrorMessage;
	}

	/**
	 * Setting true disables the retry in the next failing run.
	 */
	public void setAlreadyTried(boolean alreadyTried) {
		this.alreadyTried = alreadyTried;
	}

	/**
	 * Restores the retry and clears the error so the next run starts fresh.
	 */
	public void reset() {
		setAlreadyTried(false);
		setErrorMessage("");
	}

	/**
	 * Sends one function string to LoadMetadataProcessor after the integers 3 and 0, then reads
	 * reply chunks into a 10,000,000-byte buffer; result comes from the last chunk only, and with
	 * no chunks it stays false. I/O errors propagate to run, which records them.
	 */
	boolean loadMetadataProcessor(String processorFunctionParam, String iVPLMTubeURL, String onlineInst) throws IOException {
		boolean result = false;
		  SidlChunkedOutputStreamBridge sidlosBridge2=null;
		  SidlChunkedInputStreamBridge sidlisBridge2=null;
		  InputStream is=null;
		  try
		  {
			  ByteArrayOutputStream baos2=new ByteArrayOutputStream();
			  sidlosBridge2 = new SidlChunkedOutputStreamBridge(baos2, 2*BUFFER_SIZE_LM, 0, iVPLMTubeURL);
				// Pass onlineInstance as HTTP header
				if(onlineInst != null) {
					sidlosBridge2.addRequestProperty("onlineinstance", onlineInst);
				}
			  sidlosBridge2.setProcessorName("LoadMetadataProcessor");
			  sidlosBridge2.open();
			  sidlosBridge2.writeInt(3);
			  sidlosBridge2.writeInt(0);
			  byte []ba = processorFunctionParam.getBytes();
			  sidlosBridge2.write(ba, 0, ba.length);
			  sidlosBridge2.flush();
			  
			  is=sidlosBridge2.getConnection().getInputStream();
			  
				sidlisBridge2=new SidlChunkedInputStreamBridge(is);
				sidlisBridge2.open();

				int i = 0;
				byte[] datain = new byte[BUFFER_SIZE_LM];
				
				while(i != -1)
				{
					// Get a Data
                    LOG.debug("LM sidlisBridge.read() before");
					i = sidlisBridge2.read(datain, 0, datain.length);				
                    LOG.debug("LM sidlisBridge.read() after");
					
					if(i != -1)
					{
						// Print Data
						LOG.debug("Load Metadata Processor  Method["+ processorFunctionParam + "] => output: ");
						
						result = validate(processorFunctionParam, datain, i); 
						
						LOG.debug("validation for method ["+ processorFunctionParam + "] : " + result);
					}
				}
		  }
		  finally
		  {
			  // Ensure to close resources even if an exception is thrown
			  // Close the SIDLOS bridge
			  if(sidlosBridge2 != null)
				  sidlosBridge2.close();
			  // Close the SIDLIS bridge and the connection stream
			  if(sidlisBridge2 != null)
				  sidlisBridge2.close();
			  // The connection stream is closed here as well, since the bridges do not own it.
			  if(is != null)
				  is.close();
		  }
		return result;
		
	}

	/**
	 * Chooses a check by exact match with the processor constants; any other string returns false
	 * without setting an error message.
	 */
	boolean validate(String processorFunctionParam, byte[] datain, int i) {
		boolean result = false;
		if(processorFunctionParam.equals(LOAD_METADATA_PROCESSOR1)){
        	String dataStr = new String(datain, 0, i);
        	// Both key markers must appear somewhere in the text of this chunk; one alone fails.
        	if(dataStr.contains("PLMDictionaryAdminKey=") && dataStr.contains("PLMDictionaryMetadataKey=")  ) {
        		result = true;}
        	else {
    			LOG.debug("LOAD_METADATA_PROCESSOR1 failed - missing at least one key");
                setErrorMessage("LOAD_METADATA_PROCESSOR1 failed");
        	}
		}
		if(processorFunctionParam.equals(LOAD_METADATA_PROCESSOR2)){
			ByteArrayInputStream bais = new ByteArrayInputStream(datain,0,i);
			
			XMLReader m_xmlReader  = new XMLReader();
			Document m_doc = m_xmlReader.parseDocument(bais);
			
			if (m_doc != null)
			{
				// Search of rdb, domain and env domain binding in the response section 
				m_doc.getDocumentElement().normalize();
				// getElementsByTagName counts matching elements at any depth, not just direct
				// children of the root.
				NodeList nodeLst = m_doc.getElementsByTagName("DATARDB");
				NodeList nodeLst1 = m_doc.getElementsByTagName("DOMAIN");
				NodeList nodeLst2 = m_doc.getElementsByTagName("ENVIRONMENT.DOMAIN");
				
				int nl = nodeLst.getLength();
				int nk = nodeLst1.getLength();
				int nm = nodeLst2.getLength();
				
				LOG.debug("LOAD_METADATA_PROCESSOR2 nb DATARDB =" + nl);
				LOG.debug("LOAD_METADATA_PROCESSOR2 nb DOMAIN =" + nk);
				LOG.debug("LOAD_METADATA_PROCESSOR2 nb ENVIRONMENT.DOMAIN =" + nm);			
				int nbGood = 10;
				// Every count must exceed 10: 11 of each passes, while 10 of any one fails.
				if(nl > nbGood && nk > nbGood && nm > nbGood)
					result = true;
				else {
					LOG.debug("LOAD_METADATA_PROCESSOR2 failed: wrong nb of elements");
	                setErrorMessage("LOAD_METADATA_PROCESSOR2 failed: wrong nb of elements");
				}
			}
			else {
				LOG.debug("LOAD_METADATA_PROCESSOR2 failed: xml doc is null");
                setErrorMessage("LOAD_METADATA_PROCESSOR2 failed: xml doc is null");
			}
		}
		if(processorFunctionParam.equals(LOAD_METADATA_PROCESSOR3)){
			ByteArrayInputStream bais = new ByteArrayInputStream(datain,0,i);
			
			XMLReader m_xmlReader  = new XMLReader();
			Document m_doc = m_xmlReader.parseDocument(bais);
			if (m_doc != null)
			{
				// Search of the Package elements in the response section 
				m_doc.getDocumentElement().normalize();
				NodeList nodeLst = m_doc.getElementsByTagName("Package");
				int nl = nodeLst.getLength();
				LOG.debug("LOAD_METADATA_PROCESSOR3 nb Package =" + nl);
				int nbGood = 10;
				// Needs at least 11 Package elements; exactly 10 fails.
				if(nl > nbGood)
					result = true; 
				else {
					LOG.debug("LOAD_METADATA_PROCESSOR3 failed: wrong nb of elements");
	                setErrorMessage("LOAD_METADATA_PROCESSOR3 failed: wrong nb of elements");
				}
			}
			else {
				LOG.debug("LOAD_METADATA_PROCESSOR3 failed: xml doc is null");
                setErrorMessage("LOAD_METADATA_PROCESSOR3 failed: xml doc is null");
			}
		}
		return result;
	}
}
