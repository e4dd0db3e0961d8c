/*
 * Hands out one shared instance for each process service interface, creating it on first request
 * by loading a fixed implementation class name through reflection. Each of the four getters checks
 * its own static field. When that field is still null, the getter instantiates the named class
 * with its no-argument constructor, casts it to the interface and caches it for later calls. Any
 * failure while loading, instantiating or casting is wrapped in a CommonWebException.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessDeleteObjectsServicesItf;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessExpandProfileFactory;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessResponsibilityAuthAndNavItf;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessAuthoringServices;

/**
 * Provides instances of the various Process service objects
 */
public class ProcessServicesProvider
{
	// Implementation class names
	private static final String _processexpandservices_impl			= "com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation.ProcessExpandProfileFactory";
	private static final String _processDeleteServices_impl			= "com.lanvebex.platform.model.process.implementation.ProcessDeleteObjectsServices";
	private static final String _processAuthoringservices_impl		= "com.lanvebex.platform.model.process.implementation.VPLMProcessAuthoringServices";				
	private static final String _processRespServices_impl			= "com.lanvebex.vplm.ProcessMfgResp.implementation.ProcessMfgResponsibilityMgt";	
	

    /**
     * These cached instances stay null until the matching getter first succeeds, and are then
     * shared by every caller for as long as this class stays loaded.
     */
    private static IProcessExpandProfileFactory 	_processexpandservices 		= null;
    private static IProcessDeleteObjectsServicesItf _processDeleteServices 		= null;
    private static IProcessResponsibilityAuthAndNavItf _processRespServices     = null;
    private static IVPLMProcessAuthoringServices _processAuthoringservices		= null;
    
    /**
	* Retrieves the implemented expand profile factory
	* @return IProcessExpandProfileFactory interface
	* @exception CommonWebException
	*/
    public static IProcessExpandProfileFactory  getExpandProfileFactory() throws CommonWebException 
        {
        	if (_processexpandservices == null)
            {
                try {		
                	// Class.newInstance needs an accessible no-argument constructor. A missing
                	// class, a constructor that throws, or a class that does not implement the
                	// interface (ClassCastException) all reach the catch below.
                	_processexpandservices = (IProcessExpandProfileFactory)Class.forName(_processexpandservices_impl).newInstance();	           	                	
                } catch (Exception e) {
                	// The assignment never happened, so the cache stays null and a later call
                	// repeats the whole lookup.
                	throw new CommonWebException(e);
                }
            }
                  
        	return _processexpandservices;

        }
    
    

    /**
	 * Retrieves the implemented ProcessDeleteObjectsServices
	 * @return  An instanciated IProcessDeleteObjectsServicesItf 
	 * @exception  CommonWebException	*/
	public static IProcessDeleteObjectsServicesItf getProcessDeleteObjectsServicesFactory()throws CommonWebException {
		// This is the same lazy pattern as the expand factory: the object is created once, and
		// every later call returns the cached one.
		if (_processDeleteServices == null)
		{
			try {
					_processDeleteServices = 	(IProcessDeleteObjectsServicesItf)Class.forName(_processDeleteServices_impl).newInstance();
			} catch (Exception e) {
				throw new CommonWebException(e);
			}
		}
		return _processDeleteServices;
	}
	
	/**
	 * Retrieves the implemented ProcessResponsibilityServices
	 * @return  An instanciated IProcessResponsibilityAuthAndNavItf 
	 * @exception  CommonWebException	*/
	public static IProcessResponsibilityAuthAndNavItf getProcessResponsibilityInterface() throws CommonWebException {
		if (_processRespServices == null)
		{
			try {
					// The cast checks the loaded class against the responsibility interface, so a
					// mismatched class fails here and not at a later call on the result.
					_processRespServices = 	(IProcessResponsibilityAuthAndNavItf)Class.forName(_processRespServices_impl).newInstance();

			} catch (Exception e) {
				throw new CommonWebException(e);
			}
		}
		return _processRespServices;
	}
	
	/**
	* Retrieves the implemented Process Authoring Services
	* @return IVPLMProcessAuthoringServices interface
	* @exception CommonWebException
	*/
	public static IVPLMProcessAuthoringServices getProcessAuthoringFactory()throws CommonWebException {
		if (_processAuthoringservices == null)
		{
			try {
					// Any exception from forName, newInstance or the cast is caught below, so
					// callers only ever see it as a CommonWebException.
					_processAuthoringservices = 	(IVPLMProcessAuthoringServices)Class.forName(_processAuthoringservices_impl).newInstance();
			} catch (Exception e) {
				throw new CommonWebException(e);
			}
		}
		return _processAuthoringservices;   
	}
    

}
