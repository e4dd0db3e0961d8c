/*
 * Declares the navigation queries over output connections: finding connections by their target
 * product or MBOM, by source operation or by source port, resolving the sources and target
 * references of given connections, and listing an operation's output ports. Product and MBOM
 * targets get parallel method sets with the same shapes. Each method takes a matrix.db.Context
 * first and declares CommonWebException and Exception.
 */
package com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Obtained at runtime through ProcessMBOMOrProductProvider, which instantiates the implementation
 * reflectively and caches it.
 */
public interface IProcessMBOMOrProductOutputCnxNavItf {
	//---------------------
	// --- Output Cnx To Product
	//---------------------
    
	List<INavBusObject>         getOutputCnxToProductfromTarget( Context iContext, INavBusObject product ) throws CommonWebException, Exception;
	/**
	 * Batch overload of the single-target lookup, returning a list of lists instead of one flat
	 * list.
	 */
	List<List<INavBusObject>>   getOutputCnxToProductfromTarget( Context iContext, List<INavBusObject> product ) throws CommonWebException, Exception;

	/**
	 * Searches from the operation side rather than the target side.
	 */
	List<List<INavBusObject>>   getOutputCnxToProductfromSourceOperation( Context iContext, List<INavBusObject> process ) throws CommonWebException, Exception;
	/**
	 * Searches from the port side, so the caller can start from the ports of an operation without
	 * going through the operation.
	 */
	List<List<INavBusObject>>   getOutputCnxToProductfromSourcePort( Context iContext, List<INavBusObject> ports ) throws CommonWebException, Exception;
	
    
	/**
	 * Returns a map keyed by String rather than a list.
	 */
	Map<String,INavBusObject>   getSourceFromOutputCnxToProduct( Context iContext, List<INavBusObject> process ) throws CommonWebException, Exception;
    
	/**
	 * The boolean array is passed by reference, so the implementation can set its elements for the
	 * caller to read after the call returns; the caller must allocate it beforehand.
	 */
	List<LinkRelationInformation> getTargetRefListFromOutputCnxToProduct(Context iContext, List<INavBusObject> outputcnxToProduct,boolean[] oIsTargetIncluded) throws CommonWebException, Exception;

    
	//------------------------------
	// --- Output cnx to MBOM
	//------------------------------

	List<INavBusObject>         getOutputCnxToMBOMFromTarget( Context iContext, INavBusObject mbom ) throws CommonWebException, Exception;
	/**
	 * Batch overload of the single-MBOM lookup, returning a list of lists.
	 */
	List<List<INavBusObject>>   getOutputCnxToMBOMFromTarget( Context iContext, List<INavBusObject> mbom ) throws CommonWebException, Exception;

	List<List<INavBusObject>>   getOutputCnxToMBOMFromSourceOperation( Context iContext, List<INavBusObject> process ) throws CommonWebException, Exception;
	List<List<INavBusObject>>   getOutputCnxToMBOMFromSourcePort( Context iContext, List<INavBusObject> process ) throws CommonWebException, Exception;
	
    
	/**
	 * MBOM counterpart of getSourceFromOutputCnxToProduct, also keyed by String.
	 */
	Map<String,INavBusObject>   getSourceFromOutputCnxToMBOM( Context iContext, List<INavBusObject> process ) throws CommonWebException, Exception;

	/**
	 * Same boolean-array contract as getTargetRefListFromOutputCnxToProduct: allocated by the
	 * caller and written by the implementation.
	 */
	List<LinkRelationInformation> getTargetRefListFromOutputCnxToMBOM(Context iContext, List<INavBusObject> outputcnxToMBOM,boolean[] oIsTargetIncluded) throws CommonWebException, Exception;

	//------------------------
	// --- Output Port
	//------------------------

    List<INavBusObject> getOutputPortList( Context iContext, INavBusObject operation ) throws CommonWebException, Exception;
}
