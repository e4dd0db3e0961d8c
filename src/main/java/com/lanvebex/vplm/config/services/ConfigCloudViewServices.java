/*
 * Sends a JSON expand request to CVExpand under the caller's context and returns the reply as a
 * string. Tracing is entered and left on both the success path and the failure path, and any
 * exception reaches the caller unchanged.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.cv.query.expand.CVExpand;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import matrix.db.Context;

/**
 * 
 * Class to execute view expand service 
 *
 */
public class ConfigCloudViewServices 
{

    public ConfigCloudViewServices ()
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler","ConfigCloudViewServices") ;
        ConfigTrace.TraceOut("ConfigExpressionModeler") ;
    }
    
    public String executeCloudViewExpand ( Context ctx, String jsonInput ) throws Exception 
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler","executeCloudViewExpand") ;
        String result = null ;
        ConfigTrace.Trace("ConfigExpressionModeler", "inputJson : " + jsonInput) ;
        /*gets the Json input strings and converts it to ByteArrayInputStream format*/

        try
        {
            // getBytes uses the platform default charset, so non-ASCII text in the request depends
            // on the JVM's encoding.
            InputStream input = new ByteArrayInputStream(jsonInput.getBytes());
            CVExpand cvExpand = new CVExpand (ctx) ;
            result = cvExpand.runString(input) ; //gets the Json output string
            ConfigTrace.Trace("ConfigExpressionModeler", "result : " + result) ;
        }
        catch (Exception e)
        {
            // Closes the trace level before rethrowing so that TraceIn and TraceOut stay paired
            // when the expand fails.
            ConfigTrace.TraceOut("ConfigExpressionModeler") ;
            throw e ;
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler") ;
        return result ;
    }



}
