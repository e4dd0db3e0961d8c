/*
 * Holds the details of one operation product flow: a constrained and a constraining path of bus
 * connections, the ids of their first instances, and the flow's attribute values and extensions.
 * The constructor copies every collection it receives and replaces a null one with an empty
 * collection. The collection getters return fresh copies, so neither the caller's originals nor
 * later edits to returned collections change the stored state.
 */
package com.lanvebex.vplm.ProcessManagementItf.services.links;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OperationProductFlowInfos
{
    private List<INavBusConnection> 							_constrainedPath 				= null;
    private List<INavBusConnection> 							_constrainingPath				= null;
    private String 							_idFirstInstanceConstrained 	= null;
    private String 							_idFirstInstanceConstraining 	= null;
    private Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue>	_productFlowAttributes			= null;
    private List<IPLMDictionaryPublicInterfaceItf>			_productFlowExtensions			= null;
    
	
public OperationProductFlowInfos(List<INavBusConnection>  constrainedPath, List<INavBusConnection>  constrainingPath, 
		String idFirstInstanceConstrained, String idFirstInstanceConstraining, 
    	Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue>	productFlowAttributes,
    	List<IPLMDictionaryPublicInterfaceItf>	productFlowExtensions)
    {
	// A null path becomes an empty list, so getConstrainedPath and getConstrainingPath never
	// return null.
	if ( null != constrainedPath) _constrainedPath = new ArrayList<INavBusConnection>(constrainedPath);
	else _constrainedPath = new ArrayList<INavBusConnection>();
	
	if ( null != constrainingPath) _constrainingPath = new ArrayList<INavBusConnection>(constrainingPath);
	else _constrainingPath = new ArrayList<INavBusConnection>();
	
	// The id strings are stored exactly as given and may be null.
	_idFirstInstanceConstrained = idFirstInstanceConstrained;
	_idFirstInstanceConstraining = idFirstInstanceConstraining;
	
	// The copy is shallow: the keys and values are the caller's objects, and only the table itself
	// is new.
	if (null != productFlowAttributes)  _productFlowAttributes = new Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue>(productFlowAttributes);
	else _productFlowAttributes = new Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue>();
	
	if (null != productFlowExtensions)   _productFlowExtensions = new ArrayList <IPLMDictionaryPublicInterfaceItf>(productFlowExtensions);
    else _productFlowExtensions = new ArrayList <IPLMDictionaryPublicInterfaceItf>();
    }

//    public accessors, returning copies
public List<INavBusConnection> getConstrainedPath()
{
	// Each call builds a new list, so adding or removing entries leaves the stored path unchanged.
	// The connection objects inside are still the same instances.
	return new ArrayList<INavBusConnection>(_constrainedPath);
}
public List<INavBusConnection> getConstrainingPath()
{
	return new ArrayList<INavBusConnection>(_constrainingPath);
}
public String getIdFirstInstanceConstrained()
{
	return _idFirstInstanceConstrained;
}
public String getIdFirstInstanceConstraining()
{
	return _idFirstInstanceConstraining;

}
public Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue> getProductFlowAttributes()
{
	// The copied table already holds no null keys or values, because the source is itself a
	// Hashtable.
	return new Hashtable<IPLMDictionaryPublicAttributeItf,IKweValue>(_productFlowAttributes);

}
public List<IPLMDictionaryPublicInterfaceItf> getProductFlowExtensions()
{

	return new ArrayList <IPLMDictionaryPublicInterfaceItf>(_productFlowExtensions);
}


}
