/*
 * Logs a user in through a CAS server in two HTTP steps and can later log the session out.
 * authenticate takes the 302 redirect an application answered with, derives the CAS base URL from
 * its Location header, fetches a login ticket as JSON, then posts the credentials with that ticket
 * and returns the Location the CAS server redirects to. One cookie store backs the shared HTTP
 * client, so session cookies from the ticket request carry into the login post and into
 * logoutFromCAS. authenticate must run first, because it sets casUrl and isAuthenticated, which
 * logoutFromCAS reads to build its URL and to decide whether to act at all.
 */
package com.lanvebex.vplm.authentication.casclient;

import com.lanvebex.vplm.checklogin.VPMLoginAuthenticationHandler;
import com.matrixone.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 3DPassport CAS Authentication client
 * 
 *
 */
public class VPMCASClient  implements VPMLoginAuthenticationHandler  {

    public static Logger LOG = LoggerFactory.getLogger(VPMCASClient.class);

    /**
     * Shared by every request of this instance; it holds the CAS session cookies between the
     * ticket request, the login post and the logout.
     */
    CookieStore cookieStore = new BasicCookieStore();

    CloseableHttpClient _httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
    /**
     * Base URL of the CAS server, set by authenticate and read by logoutFromCAS; it stays null
     * until authenticate has parsed a redirect.
     */
    private String casUrl = null;

    /**
     * True only after a login post whose body did not start with the error prefix; logoutFromCAS
     * does nothing while it is false.
     */
    private boolean isAuthenticated=false;

    public VPMCASClient() throws Exception {
    }

    @Override
    public String authenticate(int responseCode, Map<String, List<String>> headers, String login, String password) throws Exception {


        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP) {
            throw new IllegalArgumentException("VPMCASClient cannot handle responseCode other than HTTP 302");
        }

        if (headers == null) {
            throw new IllegalArgumentException("VPMCASClient got null headers!");
        }

        if (login == null || login.length() == 0) {
            throw new IllegalArgumentException("VPMCASClient got null or empty username!");
        }

        if (password == null) {
            throw new IllegalArgumentException("VPMCASClient got null password!");
        }

        String afterAuthRedirectUrl=null;
        String errorMsg = "Authentication error";
        
        // Redirect to CAS url
        String redirectLocation = null;
        // Map lookups are case-sensitive, so the capitalised key is tried first and the lowercase
        // one second; a header carrying more than one value is treated as missing.
        List<String> locationHeaderValue = headers.get("Location" );
        if(locationHeaderValue!=null && locationHeaderValue.size()==1) {
            redirectLocation = locationHeaderValue.get(0);
        } else {

            // Try with 'location'
            locationHeaderValue = headers.get("location" );
            if(locationHeaderValue!=null && locationHeaderValue.size()==1) {
                redirectLocation = locationHeaderValue.get(0);
            }
        }

        if( redirectLocation==null) {
            throw new IllegalArgumentException("VPMCASClient: Missing 'Location:' in headers !!");
        }

        final String PATTERN = "/login?service=";
        int p = redirectLocation.indexOf(PATTERN);
        if(p<0) {
            throw new IllegalArgumentException("VPMCASClient: Error redirect location do not contains '"+PATTERN+"': "+redirectLocation);
        }

        this.casUrl = redirectLocation.substring(0,p);
        LOG.debug("casUrl: "+ this.casUrl);

        redirectLocation = redirectLocation.replace(PATTERN, "/login?action=get_auth_params&service=");
        LOG.debug("redirectLocation after: "+redirectLocation);

        // Get login ticket
        HttpGet request = new HttpGet(redirectLocation);
        // The ticket is read as JSON, so the JSON content type is requested.
        request.setHeader("Accept", "application/json");

        CloseableHttpResponse response = _httpclient.execute(request);

        String str = null;
        String loginTicket = null;
        HttpEntity entity = response.getEntity();
        if (null != entity) {
            str = EntityUtils.toString(entity);
            LOG.debug("response: "+str);
            loginTicket = extractLoginTicket(str);
        }

        // Closed before the ticket check so the connection is released even when no ticket came
        // back.
        response.close();

        if (loginTicket == null) {
            LOG.debug("login ticket is null");
            throw new Exception("VPMCASClient Could not obtain login ticket token from CAS: 'lt' token not found in response body: "+str);
        }
        LOG.debug("login ticket="+loginTicket);

        HttpPost post = null;

        // Perform login
        String postURL;

        // Undoes the earlier insertion to recover the original redirect with only the service
        // parameter.
        String redirectLocationNoAction = redirectLocation.replace("action=get_auth_params&", "");

        // Get service URL from redirection URL
        URL url = new URL(redirectLocationNoAction);
        String httpQuery = url.getQuery();
        if(!httpQuery.startsWith("service=")) {
            LOG.debug("missing 'service=' in query string of redirect location:: "+redirectLocationNoAction);
            throw new Exception("VPMCASClient missing 'service=' in query string of redirect location: "+redirectLocationNoAction);
        }
        // getQuery returns the raw query text, so a query of service=X yields X with no decoding
        // applied.
        String serviceURL = httpQuery.substring("service=".length());
        LOG.debug("serviceUrl: "+serviceURL);

        postURL = this.casUrl+"/login?service="+serviceURL;
        LOG.debug("Posting to: "+postURL);

        post = new HttpPost(postURL);
        post.setHeader("Accept", "application/json");

        // Form fields of the CAS login post; lt carries the ticket fetched just before and must
        // come from the same cookie session.
        List<NameValuePair> postParams = new ArrayList<NameValuePair>(5);
        postParams.add(new BasicNameValuePair("service", serviceURL));
        postParams.add(new BasicNameValuePair("_eventId", "submit"));
        postParams.add(new BasicNameValuePair("username", login));
        postParams.add(new BasicNameValuePair("password", password));
        postParams.add(new BasicNameValuePair("lt", loginTicket));

        post.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

        response = _httpclient.execute(post);
        entity = response.getEntity();
        str = null;
        if (entity != null) {
            str = EntityUtils.toString(entity);
            LOG.debug("body: "+str);
            LOG.debug("status: "+response.getStatusLine().getStatusCode());
            LOG.debug("response: "+response);
            Header[] headersRes = response.getAllHeaders();
            LOG.debug("headers: ");
            for( Header h : headersRes) {
                LOG.debug("header "+h.getName()+" : "+h.getValue());

            }
        }

        // Only a body starting with this exact prefix counts as a failed login; any other body is
        // taken as success.
        if( str.startsWith("{\"response\":\"error\"")) {
            this.isAuthenticated = false;
            String JSON_MSG = "\"message\":\"";
            // Pulls the text between "message":" and the next quote, e.g.
            // {"response":"error","message":"Bad credentials"} gives Bad credentials; with no
            // message key the default error text stays.
            int i = str.indexOf(JSON_MSG);
            if(i>0) {
                i+=JSON_MSG.length();
                int endQ = str.indexOf("\"", i);
                if(endQ>0) {
                    errorMsg = str.substring(i,endQ);
                } else {
                    errorMsg = str.substring(i);
                }
            }
        } else {
            LOG.debug("we are authenticated !");
            this.isAuthenticated = true;
        }

        if(isAuthenticated) {
            Header[] locationHeaderRes = response.getHeaders("Location");
            // After success exactly one Location header is required, since its value is what the
            // caller is redirected to.
            if(locationHeaderRes.length!=1) {
                throw new IllegalArgumentException("Missing Location in headers !");
            }
            afterAuthRedirectUrl = locationHeaderRes[0].getValue();
            LOG.debug("redirect location after authentication: "+afterAuthRedirectUrl);
        }
        else {
            System.err.println("VPMCASClient Failure we are not authenticated");
        }
        response.close();
        
        if(!isAuthenticated) {
            // Dropping the cookies on failure means a later attempt on this instance starts a
            // fresh CAS session.
            cookieStore.clear();
            throw new Exception(errorMsg);
        }
        
        return afterAuthRedirectUrl;
    }

    /**
     * close CAS session
     */
    public void logoutFromCAS() throws Exception {
        // Without a prior successful authenticate, casUrl may be null, so the call is a no-op.
        if(this.isAuthenticated) {
            String logoutURL = this.casUrl+"/logout";
            LOG.debug("Logout using CAS URL: "+logoutURL);
            HttpGet get = new HttpGet(logoutURL);

            CloseableHttpResponse response = _httpclient.execute(get);
            HttpEntity entity = response.getEntity();

            if (null != entity) {
                // Reads the body fully and discards it; only the status code is used.
                EntityUtils.toString(entity);
            }
            int statusCode = response.getStatusLine().getStatusCode();
            
            response.close();
            
            // Clear session cookies
            this.cookieStore.clear();
            this.isAuthenticated = false;

            if(statusCode!=HttpStatus.SC_OK) {
                System.err.println("VPMCASClient Error during CAS logout. Return code is not 200 but: "+statusCode);
                throw new Exception("VPMCASClient Error during CAS logout. Return code is not 200 but: "+statusCode);
            }
        }
    }

    /**
     * Returns the lt field of the JSON body, or null when the body does not parse, which
     * authenticate then turns into an exception.
     */
    protected String extractLoginTicket(String body)  {
        if(body == null) {
            throw new IllegalArgumentException("VPMCASClient extractLoginTicket() called with null data");
        }

        String lt = null;
        try {
            JSONObject obj = new JSONObject(body);
            lt = (String)obj.get("lt");
        } catch (MatrixException e) {
            System.err.println("VPMCASClient Error while parsing JSON response:"+e.getMessage());
        }

        return lt;
    }
}
