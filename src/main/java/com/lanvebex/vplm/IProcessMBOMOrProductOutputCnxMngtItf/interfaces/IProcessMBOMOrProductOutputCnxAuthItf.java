/*
 * Declares the authoring operations for output connections from a process operation: creating and
 * deleting output ports, and creating or removing a connection from an operation and port to
 * either a product or an MBOM reference. Each method takes a matrix.db.Context first and declares
 * both CommonWebException and Exception, and connection calls return a LinkOutputAndErrorInfo.
 */
package com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Hashtable;

import matrix.db.Context;

/**
 * The implementation is not bound at compile time; ProcessMBOMOrProductProvider loads it by class
 * name through reflection and hands out one shared instance.
 */
public interface IProcessMBOMOrProductOutputCnxAuthItf {	
	
	// ----------------------------------------------------------------------
	// --- Output Port Management
	//---------------------------------------------------------------------

	INavBusObject createOutputPort( Context iContext, INavBusObject iPort ) throws CommonWebException, Exception;
	/**
	 * Unlike the connection methods, port deletion returns nothing, so failures reach the caller
	 * only as thrown exceptions.
	 */
	void deleteOutputPort( Context iContext, INavBusObject iExistingPort ) throws CommonWebException, Exception;
	
	
	// ----------------------------------------------------------------------
	// --- Output Cnx To Product
	//---------------------------------------------------------------------
    
	LinkOutputAndErrorInfo createOutputCnxToProduct( //
					Context             iContext, //
					INavBusObject       iOperation, //
					INavBusObject       iMbomRef, //
					INavBusObject       iPort, //
					Hashtable<IPLMDictionaryPublicAttributeItf, Object> iRelationFields//
            ) throws CommonWebException, Exception;    
    
	/**
	 * Removal takes only the connection object itself, not the operation, port or target used to
	 * create it.
	 */
	LinkOutputAndErrorInfo removeOutputCnxToProduct( Context iContext, INavBusObject outputcnxToProduct ) throws CommonWebException, Exception;

	// ----------------------------------------------------------------------
	// --- Output Cnx To MBOM
	//---------------------------------------------------------------------
	
	LinkOutputAndErrorInfo createOutputCnxToMBOM(  //
			Context          iContext, //
			INavBusObject    iOperation, //
			INavBusObject    iMbomRef, //
			INavBusObject    iPort, //
			Hashtable<IPLMDictionaryPublicAttributeItf, Object> iRelationFields //
    ) throws CommonWebException, Exception;

	/**
	 * Mirrors removeOutputCnxToProduct for connections whose target is an MBOM reference.
	 */
	LinkOutputAndErrorInfo removeOutputCnxToMBOM(Context iContext, INavBusObject outputcnxToMBOM) throws CommonWebException, Exception;
}
