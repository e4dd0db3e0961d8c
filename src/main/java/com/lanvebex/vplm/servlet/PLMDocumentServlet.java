/*
 * Serves a document's bytes over HTTP GET. doGet reads the key, id and cat parameters and gets a
 * modeler session from the key, then opens it. It Base64-decodes id and asks the session's access
 * object for the document in category cat. It then streams the bytes as a download. Errors are
 * written as text, and the session is closed in finally. doPost only answers with a message.
 */
package com.lanvebex.vplm.servlet;

import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxStreamHolder;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

  /**
   * Permet la récupération du contenu d'un document, identifié par son id (encodé en Base64) et sa catégorie.
   */
public class PLMDocumentServlet extends HttpServlet {
  // Manage POST request.
  public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, java.io.IOException {
    PrintWriter oPrintWriter = new PrintWriter (aResponse.getOutputStream ());
    aResponse.setContentType ("text/xml");
    
    oPrintWriter.write ("POST method not supported. Please access this servlet using GET method.");
    oPrintWriter.flush ();
  }
  
  // Manage GET request.
  public void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, java.io.IOException {
    // The writer is created first so that the catch and finally blocks can write error text to the
    // same output stream the document uses.
    PrintWriter oPrintWriter = new PrintWriter (aResponse.getOutputStream ());
    
    // Declared outside the try so that finally closes the session only when one was actually
    // obtained.
    PLMCoreModelerSession oPLMCoreModelerSession = null;
    
    try {
      // Get the parameters.
      String pKey = aRequest.getParameter ("key");
      
      // Each missing parameter throws before any session exists, so the client gets, for example,
      // "An error occurred during operation : Missing parameter [key]".
      if (pKey == null) {
        throw new Exception ("Missing parameter [key]");
      }
      
      String pID = aRequest.getParameter ("id");
      
      if (pID == null) {
        throw new Exception ("Missing parameter [id]");
      }
      
      String pCat = aRequest.getParameter ("cat");
      
      if (pCat == null) {
        throw new Exception ("Missing parameter [cat]");
      }
      
      //---------------------------------------------------
      // Create PLMCoreModelerSession session.
      //---------------------------------------------------
      oPLMCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSession (pKey);
      
      // The session must be opened before getVPLMAccess is used. The decoded id bytes become a
      // String through the platform default charset.
      oPLMCoreModelerSession.openSession ();
    
      //---------------------------------------------------
      // Get document.
      //---------------------------------------------------
      PLMxStreamHolder oDocStreamHolder = oPLMCoreModelerSession.getVPLMAccess ().getDocument (new String (CATBase64Utils.decode (pID)), pCat);
      
      ByteArrayOutputStream oDocStream = oDocStreamHolder.getOutputStream ();

      // When the holder has no stream, nothing is written and the response has no body.
      if (oDocStream != null) {
        aResponse.setContentType ("application/octet-stream");
        aResponse.setHeader ("Content-Disposition", "attachment; filename=\"" + oDocStreamHolder.getFileName () + "\"" );

        // Bytes go straight to the response stream, bypassing the PrintWriter, which has nothing
        // written to it on this path.
        oDocStream.writeTo (aResponse.getOutputStream ());
        oDocStream.flush ();
      }    
    } catch (Exception e) {
      // If document bytes were already committed, this content type no longer takes effect.
      aResponse.setContentType ("text/xml");
      oPrintWriter.write ("An error occurred during operation : " + e.getMessage ());
      oPrintWriter.flush ();
    } finally {
      // Whatever the result is, clean the session.
      if (oPLMCoreModelerSession != null) {
        try {
          // Runs after both success and failure; a close error is appended after anything already
          // written.
          oPLMCoreModelerSession.closeSession (true);
        } catch (PLMxModelerException e) {
          aResponse.setContentType ("text/xml");
          oPrintWriter.write ("An error occurred during operation : " + e.getMessage ());
          oPrintWriter.flush ();
        }
      }
    }
  } // End of doGet
}
