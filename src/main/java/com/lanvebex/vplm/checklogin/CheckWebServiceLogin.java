package com.lanvebex.vplm.checklogin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * try to get a cookie from platform Service 
 */
public class CheckWebServiceLogin {
	private VPMLoginAuthenticationHandler _authHandler = null;
	private static final String ALGO = "AES";
	private static final String key = "CHANGE_ME_16_BYT";
	private String errorMessage = null;
	static public Logger LOG = LoggerFactory.getLogger(CheckWebServiceLogin.class);
	public CheckWebServiceLogin(){
		_authHandler = null;
	}
	public CheckWebServiceLogin(String classNameOfAuthenticationHandler){
		// the authentication handler is given as argument
		try {
			_authHandler = (VPMLoginAuthenticationHandler) Class.forName(classNameOfAuthenticationHandler).newInstance();
		} catch (Exception e) {			
			e.printStackTrace();
			throw new IllegalArgumentException("Cannot load authentication handler " + classNameOfAuthenticationHandler, e);
		}
	}
	
	/**  
	 * This method attempts to login to the server using a URL <br>
	 * The URL is formatted in base of the user name and password and server information<br>
	 *<b>username</b> the user name<br>
	 *<b>password</b> the user's password<br>
	 *<b>baseURL</b> 3DSpace URL<br>
	 *<b>tenant</b> tenant id<br>
	 *<b>returns</b>true if test is OK and false if not <br> 
	 * @throws Exception for any exception trying to login
	 */
	public boolean run6W(String username, String password, String baseURL, String tenant) throws Exception { 
		if (LOG.isDebugEnabled()) {
			LOG.debug("Starting 6WTAG ping test:");
			LOG.debug("   with user: {}", username);
			LOG.debug("   on URL: {}", baseURL);
			LOG.debug("   with tenant: {}", tenant);
		}
		String pwdEncode = URLEncoder.encode(password, "UTF8");		
	
		String pwd =encrypt(pwdEncode,key); //Static variable
		String surl = baseURL + "/resources/6w/monitoring/ping?tenant="+tenant+"&preferred=true&userid=" + URLEncoder.encode(username, "UTF8") + "&pwd="+URLEncoder.encode(pwd, "UTF8");
		int nbretry=0;	
		boolean ret= run(username, password, surl); 
		if (!ret){
			System.err.println("CheckWebServiceLogin() first try failed with error: "+errorMessage + ". Retrying after 10s ...");
			Thread.sleep(10000);
			ret= run(username, password, surl);
			System.err.println("CheckWebServiceLogin() second try status is: "+ret + " with error: "+errorMessage);
		}
		return ret;
	}
	
	/**  
	 * This method attempts to login to the server using a URL <br>
	 * The URL is formatted in base of the user name and password and server information<br>
	 *<b>username</b> the user name<br>
	 *<b>password</b> the user's password<br>
	 *<b>baseURL</b> 3DSpace URL<br>
	 *<b>tenant</b> tenant id<br>
	 *<b>returns</b>true if test is OK and false if not <br> 
	 * @throws Exception for any exception trying to login
	 */
	public boolean runMyApps(String username, String password, String baseURL, String tenant) throws Exception { 
		if (LOG.isDebugEnabled()) {
			LOG.debug("Starting MYAPPS ping test:");
			LOG.debug("   with user: {}", username);
			LOG.debug("   on URL: {}", baseURL);
			LOG.debug("   with tenant: {}", tenant);
		}
		String pwdEncode = URLEncoder.encode(password, "UTF8");		
	
		String pwd =encrypt(pwdEncode,key); //Static variable
		String surl = baseURL + "/resources/AppsMngt/monitoring/ping?tenant="+tenant+"&preferred=true&userid=" + URLEncoder.encode(username, "UTF8") + "&pwd="+URLEncoder.encode(pwd, "UTF8");
		int nbretry=0;	
		boolean ret= run(username, password, surl); 
		if (!ret){
			System.err.println("CheckWebServiceLogin() first try is KO. Retrying after 10s ...");
			Thread.sleep(10000);
			ret= run(username, password, surl);
			System.err.println("CheckWebServiceLogin() second try status is: "+ret);
		}
		return ret;
	}
	
	private Key generateKey(String keyString) throws Exception {
		Key key = new SecretKeySpec(keyString.getBytes(), ALGO);
		return key;
	}
	private String encrypt(String data, String keyString) throws Exception {
		Key key = generateKey(keyString);
		Cipher c = Cipher.getInstance(ALGO);
		c.init(Cipher.ENCRYPT_MODE, key);
		byte[] encVal = c.doFinal(data.getBytes());
		String encodedValue = DatatypeConverter.printBase64Binary(encVal);
		return encodedValue;
	}
	
	

    /**  
	 * this method is to check the result of the 3DSAPPS Ping Service
	 * this method call the ping service retrieving the result  
	 *<b>Headers </b> the response header<br>
	 *<b>result</b>true if test is ok <br> 
     */
    private boolean checkPingWebServiceResult(Map<String, List<String>> headerList, String user, String password) {
		if (null == _authHandler) {
			setErrorMessage("_authHandler is null");
			return false;
		}
		if (null == headerList) {
			setErrorMessage("ERROR: headers received from CAS are null");
			return false;
		}
    	
    	DefaultHttpClient client = new DefaultHttpClient(); 
		boolean result = false;
		try {
			String url = _authHandler.authenticate(HttpURLConnection.HTTP_MOVED_TEMP, headerList, user, password);	
			if (LOG.isDebugEnabled()) {			
				LOG.debug("URL received after CAS authentication: {}",url);
			}
			if ( null != url) {
				HttpGet httpget = new HttpGet(url);
				httpget.addHeader("accept", "text/plain");
				HttpResponse response = client.execute(httpget);
				if (response.getEntity().getContentLength() != 0)
				{	
					int status = response.getStatusLine().getStatusCode();
					if(status == HttpStatus.SC_OK )
				      {
						BufferedReader sb  = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						String sLine=null;
						while ((sLine = sb.readLine()) != null && !result) {
							if (sLine.contains(user)) {
								if (LOG.isDebugEnabled()) {			
									LOG.debug("Ping Webservice test is OK. User printed: {}", sLine);
								}
								result = true;
							}
						}
					}
					else {
						StringBuilder stringBuffer = new StringBuilder();
						BufferedReader str  = new BufferedReader(new InputStreamReader(response.getEntity().getContent()),65728);
						String sLine=null;
						String sResponse  = null;
						while ((sLine = str.readLine()) != null)
						{
							if(!sLine.isEmpty()) stringBuffer.append(sLine);
						}
						setErrorMessage(stringBuffer.toString());
					}
				}
				else {
					setErrorMessage("Webservice response content length is 0 ");
				}
 			} else {
 				setErrorMessage("ERROR : URL received from CAS Authentication handler is null");
			}
		}
		catch(Exception ex) {
			setErrorMessage(ex.getMessage());
		}
		finally {
			client.getConnectionManager().shutdown();
		}
		try {
			_authHandler.logoutFromCAS();		
		} catch (Exception e) {
			setErrorMessage("ERROR during logout of CAS: "+e.getMessage());
		}
		return result;		
    }    
    
	/**  
	 * this method attempts to login to the server using a URL <br>
	 * On success, return true, otherwise return false.<br>
	 *<b>username</b> the user name<br>
	 *<b>password</b> the user's password<br>
	 *<b>url</b> the url<br>
	 *<b>returns</b>true if test is ok <br> 
	 * @throws Exception for any exception trying to login
	 */
	public boolean run(String username, String password, String url) throws Exception {
		boolean result = false;
		
		CookieManager msCookieManager = new CookieManager();
		CookieHandler.setDefault(msCookieManager);	
		boolean redirect=false;
		HttpURLConnection http = null;
		int nbred = 0;
		InputStream is=null;

		URL newurl = new URL(url);	            
		http = (HttpURLConnection) newurl.openConnection();
		do{
			redirect=false;
			http.setInstanceFollowRedirects(false);
			try {
					is = http.getInputStream();
			}
			catch (Exception e) {
				if (null !=is) is.close();
				http.disconnect();
				setErrorMessage(e.getMessage());	
				return result;
			}
			int status = http.getResponseCode();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Response code from url: ", http.getURL().toString());
				LOG.debug("Response code: {}", Integer.valueOf(status));
			}

			if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
				URL base = http.getURL();
				String loc = http.getHeaderField("Location");
				if (LOG.isDebugEnabled()) {
					LOG.debug("base URL: {}", base.getProtocol() + "://" + base.getHost());
					LOG.debug("Location: {}", loc);
				}
				String basehost = base.getHost();
				URL locurl = new URL(loc);
				String lochost = locurl.getHost();
				if (basehost.equals(lochost) == false) {				
					nbred = 0;
					if (LOG.isDebugEnabled()) {
						LOG.debug("it is likely we've been redirected on IAM....");
						LOG.debug("location host: {}", lochost);
						LOG.debug("Using our authentication handler ");
					}
					result = checkPingWebServiceResult(http.getHeaderFields(), username, password);
					if (null !=is) is.close();
					http.disconnect();
					return result;// Let's get Out
				}
				else{							
					url = null;
				}
				if (loc != null) {
					url = loc;
				}
				else {
					setErrorMessage("ERROR: location got from header is null");
					if (null !=is) is.close();
					http.disconnect();
					return result;
				}
				url = new URL(base, url).toString();
				// redirect to new territory
				if (null !=is) is.close();
				http.disconnect();					
				loc = null;
				nbred++;
				redirect = true;
				if (nbred >= 5) {
					setErrorMessage("Maximum redirection reached (5). Stop here.");				
					return result;
				}
				newurl = new URL(url);	            
				http = (HttpURLConnection) newurl.openConnection();  
			}
		}while(redirect);
		if (null !=is) is.close();
		http.disconnect();
		return result;		
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void reset() {
		setErrorMessage(null);
	}
	
}
