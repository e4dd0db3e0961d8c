package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscAuthItf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Each override here passes its call straight to the same-named method of
 * CapableAndAllocatedResourceAuth and adds only tracing. It writes an entry record, an exit record
 * with the result, and a "catching" record when a CommonWebException is thrown. That exception is
 * then rethrown unchanged. Any other exception passes through without being logged here and skips
 * the exit record. The logger is built from getClass(), so a subclass traces under its own name.
 */
public class CapableAndAllocatedResourceAuthImpl extends CapableAndAllocatedResourceAuth  implements ICapableAllocatedRscAuthItf{

	// The _log variable to be used for any log
	private final XLogger _log = XLoggerFactory.getXLogger (this.getClass ());
	

	/**
	 * This method provides the capability of creating relation between object busses.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param costumers : List of customer NAVBusObject.
	 * @param suppliers : List of supplier NAVBusObject.
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listCAROutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<ScopeLinkOutputInfo> createCapableResourceScopeLink(Context context, List<INavBusObject> costumers, List<INavBusObject> suppliers,List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, 
			List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> attrJavaVal) throws CommonWebException, Exception {

		// Only the context and the two object lists are traced, suppliers before customers. The
		// interface list and the attribute values are left out of the entry record.
		_log.entry(context,suppliers,costumers);
		
		// This empty list is only a placeholder. On a normal return it is replaced by whatever the
		// base class returns, and on a CommonWebException it is never returned.
		List<ScopeLinkOutputInfo> listCAROutputInfo = new ArrayList<ScopeLinkOutputInfo>();
		
		try {
			listCAROutputInfo=super.createCapableResourceScopeLink(context, costumers, suppliers, pIPLMDictInterfaceInputList, attrJavaVal);
		} catch (CommonWebException e) {

			// The exception is logged and rethrown as the same object, so callers see the base
			// class's exception and stack trace.
			_log.catching(e);
			throw e;
		}

		// Logged only on the normal path; a rethrown exception leaves no exit record.
		_log.exit(listCAROutputInfo);
		return listCAROutputInfo;
	}
	
	
	

	/**
	 * This method provides the capability of creating relation between object busses.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param customers : List of customer NAVBusObject.
	 * @param suppliers : List of supplier Universal NAVBusObject.
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listCAROutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<ScopeLinkOutputInfo> createNewCapableResourceScopeLink(Context context, List<INavBusObject> customers, List<IUniversalNavBus> suppliers,List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, 
			List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> attrJavaVal) throws CommonWebException, Exception {

		// The entry record covers context, suppliers and customers only. Suppliers here are
		// universal buses, unlike in createCapableResourceScopeLink.
		_log.entry(context,suppliers,customers);
		
		List<ScopeLinkOutputInfo> listCAROutputInfo = new ArrayList<ScopeLinkOutputInfo>();
		
		try {
			listCAROutputInfo=super.createNewCapableResourceScopeLink(context, customers, suppliers, pIPLMDictInterfaceInputList, attrJavaVal);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listCAROutputInfo);
		return listCAROutputInfo;
	}
	
	
	/**
	 * This method provides the capability of creating relation between object busses.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param capResource	: 
	 * @param resourceRef	:
	 * @param resourceRefPath	:
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listPrimaryCapOutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createPrimaryCapableResourceLink(Context context, List<INavBusObject> capResource, List<List<INavBus>> resourceRef,
			List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrJavaVal,
			List<List<INavBusObject>> resourceRefPath) throws CommonWebException, Exception {
		// resourceRefPath, the interface list and the attribute values are not in the entry
		// record.
		_log.entry(context,capResource,resourceRef);
		
		List<LinkOutputAndErrorInfo> listPrimaryCapOutputInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listPrimaryCapOutputInfo=super.createPrimaryCapableResourceLink(context, capResource, resourceRef, pIPLMDictInterfaceInputList, attrJavaVal,resourceRefPath);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listPrimaryCapOutputInfo);
		return listPrimaryCapOutputInfo;
	}
	
	
	/**
	 * This method provides the capability of creating relation between object busses.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param capResource	: 
	 * @param resourceRef	:
	 * @param resourceRefPath	:
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listSecOutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createSecondaryCapableResourceLink(Context context, List<INavBusObject> capResource, List<List<INavBus>> resourceRef,
			List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrJavaVal,
			List<INavBusObject> listSecCapResource, List<List<INavBusObject>> resourceRefPath
)
	throws CommonWebException, Exception {
		// listSecCapResource and resourceRefPath are passed to the base class but not traced.
		_log.entry(context,capResource,resourceRef);
		
		List<LinkOutputAndErrorInfo> listSecOutputInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listSecOutputInfo=super.createSecondaryCapableResourceLink(context, capResource, resourceRef, pIPLMDictInterfaceInputList,
					attrJavaVal	,  listSecCapResource	,  resourceRefPath
);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listSecOutputInfo);
		return listSecOutputInfo;
	}
	
	
	/**
	 * This method provides the capability of creating relation between object busses.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param capResource	: 
	 * @param resourceRef	:
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listAllcOutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createAllocatedResourceLink(Context context, List<INavBus> capResource, List<List<INavBus>> resourceRef,
			List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrJavaVal
			,List<INavBusObject> listProcunits )
	throws CommonWebException, Exception {
		// capResource here is a list of INavBus, not INavBusObject as in the primary and secondary
		// variants; listProcunits is not traced.
		_log.entry(context,capResource,resourceRef);
		
		List<LinkOutputAndErrorInfo> listAllcOutputInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listAllcOutputInfo=super.createAllocatedResourceLink(context, capResource, resourceRef, pIPLMDictInterfaceInputList,
					attrJavaVal, listProcunits);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listAllcOutputInfo);
		return listAllcOutputInfo;
	}
	
	
	/**
	 * This method deletes link.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param deletetRef : Input ENOVIA_GroupAllocatedResource/ENOVIA_CAPABLERESSOURCE object.
	 * @return objLinkOutputAndErrorInfo : Output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public LinkOutputAndErrorInfo deleteCapableOrAllocatedResourceLink(Context context, INavBusObject deletetRef)
			throws CommonWebException, Exception {
		_log.entry(context,deletetRef);
		
		// Starts as null rather than an empty object. If the base call throws, nothing is
		// returned; on success the base result is returned as is.
		LinkOutputAndErrorInfo objLinkOutputAndErrorInfo =null;
		
		try {
			objLinkOutputAndErrorInfo=super.deleteCapableOrAllocatedResourceLink(context, deletetRef);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(objLinkOutputAndErrorInfo);
		return objLinkOutputAndErrorInfo;
	}
	
	

	/**
	 * This method adds document to ENOVIA_CAPABLERESSOURCE object.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param capRescRef : ENOVIA_CAPABLERESSOURCE object.
	 * @param documentRef : List of NAVBusObject of documents.
	 * @return listLinkOutputAndErrorInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> addDocumentsToCapableRscLinks(Context context, List<INavBusObject> capRescRef,
			List<List<INavBusObject>> documentRef) throws CommonWebException, Exception {
		_log.entry(context,capRescRef,documentRef);
		
		List<LinkOutputAndErrorInfo> listLinkOutputAndErrorInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listLinkOutputAndErrorInfo=super.addDocumentsToCapableRscLinks(context, capRescRef, documentRef);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listLinkOutputAndErrorInfo);
		return listLinkOutputAndErrorInfo;
	}
	
	

	/**
	 * This method disconnect ENOVIA_PREFERRED link to ENOVIA_CAPABLERESSOURCE and connect to new input object.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param carIn : ENOVIA_CAPABLERESSOURCE for which ENOVIA_PREFERRED link need to change.
	 * @param objENOVIA_ISUSED : New Preferred object.
	 * @return objLinkOutputAndErrorInfo : Output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public LinkOutputAndErrorInfo setPreferredToCapableRsclLink(Context context, INavBusObject carIn,
			INavBusObject objENOVIA_ISUSED) throws CommonWebException, Exception {
		_log.entry(context,carIn, objENOVIA_ISUSED);
		
		LinkOutputAndErrorInfo objLinkOutputAndErrorInfo = null;
		
		try {
			objLinkOutputAndErrorInfo=super.setPreferredToCapableRsclLink(context, carIn,  objENOVIA_ISUSED);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(objLinkOutputAndErrorInfo);
		return objLinkOutputAndErrorInfo;
	}

    /**
     * This method will provide interface for updating preferred connection link under process can use for input object
     * 
     * @param ctx
     *          : This is the user context object.
     * @param objProcessCanUseCnx : "io_ENOVIA_LP_PROCESSCANUSE" connection link object.
     * @throws CommonWebException 
     * @throws Exception 
     */

   @Override
	public void  setPreferredForProcessCanUseCnx(Context ctx,INavBusObject objProcessCanUseCnx) throws CommonWebException, Exception
	{	
		// This void method writes no exit record, so a successful call shows only its entry in the
		// trace.
		_log.entry(ctx,objProcessCanUseCnx);
		try {
		    super.setPreferredForProcessCanUseCnx(ctx,objProcessCanUseCnx);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}
	}
	
	
	
	/**
	 * This method disconnect ENOVIA_Document links from ENOVIA_CAPABLERESSOURCE.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param objENOVIA_CAPABLERESSOURCE : ENOVIA_CAPABLERESSOURCE NavBusObject.
	 * @param ListENOVIA_Document : ENOVIA_Document NavBusObjects.
	 * @return objLinkOutputAndErrorInfo : Output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public LinkOutputAndErrorInfo removeDocumentsToCapableRscLink(Context context,
			INavBusObject objENOVIA_CAPABLERESSOURCE, List<INavBusObject> ListENOVIA_Document)
			throws CommonWebException, Exception {
		_log.entry(context,objENOVIA_CAPABLERESSOURCE, ListENOVIA_Document);
		
		LinkOutputAndErrorInfo objLinkOutputAndErrorInfo = null;
		
		try {
			objLinkOutputAndErrorInfo=super.removeDocumentsToCapableRscLink(context, objENOVIA_CAPABLERESSOURCE,  ListENOVIA_Document);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(objLinkOutputAndErrorInfo);
		return objLinkOutputAndErrorInfo;
	}
	
	
	/**
	 * This method delete ENOVIA_PREFERRED link to ENOVIA_CAPABLERESSOURCE.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param objENOVIA_ISUSED : In put object for search.
	 * @param objPreferredLink : ENOVIA_PREFERRED link for ENOVIA_CAPABLERESSOURCE.
	 * @return objLinkOutputAndErrorInfo : Output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public LinkOutputAndErrorInfo deletePreferredToCapableRscLink(Context context, INavBusObject objENOVIA_ISUSED,
			INavBusObject objPreferredLink) throws CommonWebException, Exception {
		_log.entry(context,objENOVIA_ISUSED, objPreferredLink);
		
		LinkOutputAndErrorInfo objLinkOutputAndErrorInfo = null;
		
		try {
			objLinkOutputAndErrorInfo=super.deletePreferredToCapableRscLink(context, objENOVIA_ISUSED,  objPreferredLink);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(objLinkOutputAndErrorInfo);
		return objLinkOutputAndErrorInfo;
	}
	
	
	/**
	  * This method will clone capable resource primary link under composer.
	  * 
	  * @param context
	  *         It is the context object. 
	  * @param originalCapableRsceReference
	  *          Input list of "ENOVIA_CAPABLERESSOURCE" object.
	  * @param cloneComposerReference
	  *           Output composer object for cloned capable resource.
	  * @param objcnxList
	  *           Connectoin going to  used for creating cloned capable resource.
	  * @return List of LinkOutputAndErrorInfo.  
	  */

	 @Override
	public List<LinkOutputAndErrorInfo> CloneCapableResourceLinkUnderComposer(Context context, List<INavBusObject> originalCapableRsceReference,List<INavBusObject> cloneComposerReference, List<INavBusConnection> objcnxList) throws CommonWebException, Exception{
		_log.entry(context,originalCapableRsceReference,cloneComposerReference,objcnxList);
		 
		// The base result replaces this list before it is returned.
		List<LinkOutputAndErrorInfo> lCapableResourceLinksOut = new ArrayList<>();
		try {
			
		 // Unlike the other wrappers, the exit record and the return sit inside the try. The
		 // behaviour is the same: only CommonWebException is caught, logged and rethrown.
		 lCapableResourceLinksOut = super.CloneCapableResourceLinkUnderComposer(context,originalCapableRsceReference,cloneComposerReference,objcnxList);
		_log.exit(lCapableResourceLinksOut);
		return lCapableResourceLinksOut;
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

	}	
	 
	  
	 
	 /**
	  * Sets the GroupIndex Value of the Capable Resource;
	  *
	  * @param context
	  * @param objCapableRscPrf
	  * @param nGrpIndexVal
	  * @throws CommonWebException
	  * @throws Exception
	  * @return status of the group index update
	  */
	 public StatusSetCapableRscGroupIndex setCapableRscGroupIndex (Context context, INavBusObject objCapableRscPrf, int nGrpIndexVal) throws CommonWebException, Exception{
		 // Default result. It stays SET_GROUPINDEX_FAILED for code 5 and for any code outside 0 to
		 // 5, because the switch below has no default branch.
		 StatusSetCapableRscGroupIndex status = StatusSetCapableRscGroupIndex.SET_GROUPINDEX_FAILED;
		 int iStatus = 0;
		 // nGrpIndexVal is not in the entry record.
		 _log.entry(context,objCapableRscPrf);
		 
		 try {

			 // The base method reports its outcome as an int code, which is translated below into
			 // the StatusSetCapableRscGroupIndex value callers receive.
			 iStatus = super.setCapableRscGroupIndex_Internal(context, objCapableRscPrf, nGrpIndexVal);
			 
			 // Mapping: 0 gives SET_GROUPINDEX_OK, 1 INVALID_ARGS, 2 SAME_GROUPINDEX_AS_INPUT, 3
			 // RSC_ALREADY_EXISTS_IN_NEXT_GROUP, 4 SET_ISPREFERRED_FAILED, and 5
			 // SET_GROUPINDEX_FAILED. For example, a return of 3 yields
			 // RSC_ALREADY_EXISTS_IN_NEXT_GROUP, while 7 falls through and yields
			 // SET_GROUPINDEX_FAILED. A new code from the base class must be added here, or
			 // callers will see it as a failure.
			 switch (iStatus) {
				case 0:
					status = StatusSetCapableRscGroupIndex.SET_GROUPINDEX_OK;
					break;
				case 1:
					status = StatusSetCapableRscGroupIndex.INVALID_ARGS;
					break;
				case 2:
					status = StatusSetCapableRscGroupIndex.SAME_GROUPINDEX_AS_INPUT;
					break;
				case 3:
					status = StatusSetCapableRscGroupIndex.RSC_ALREADY_EXISTS_IN_NEXT_GROUP;
					break;
				case 4:
					status = StatusSetCapableRscGroupIndex.SET_ISPREFERRED_FAILED;
					break;
				case 5:
					status = StatusSetCapableRscGroupIndex.SET_GROUPINDEX_FAILED;
					break;
				}
				
				// The exit record holds the raw int code, not the enum value that is returned.
				_log.exit(iStatus);
				return status;
			
				
			 
		 }catch(CommonWebException e){
			 _log.catching(e);
			 throw e;
		 }
				
 
	 }



	/**
	 * This method provides the capability of creating capable resource SCOPE Extends link from resource object to Process bus.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param costumers : List of resource object.
	 * @param suppliers	: List of supplier /Process bus.
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listCARLT : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createExecPrimaryCapableResourceLink(Context context,List<INavBusObject> costumers, List<IUniversalNavBus> suppliers,
			List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrJavaVal,
			List<List<INavBusObject>> resourceRefPath) throws CommonWebException, Exception {

		// Traced arguments are context, customers, then suppliers; the interface list, attribute
		// values and resourceRefPath are not recorded.
		_log.entry(context,costumers,suppliers);
		
		List<LinkOutputAndErrorInfo> listCARLT = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listCARLT=super.createExecPrimaryCapableResourceLink(context, costumers, suppliers, pIPLMDictInterfaceInputList, attrJavaVal,resourceRefPath);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listCARLT);
		return listCARLT;
	}
	
	
	/**
	 * This method provides the capability of creating capable resource SCOPE Implements link from resource object to operation object.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param costumers : List of resource object.
	 * @param suppliers : List of sub process object.
	 * @param pIPLMDictInterfaceInputList : List of IPLMDictionaryPublicInterfaceItf object.
	 * @param attrJavaVal : List of [Key as attribute Object and Value as its java object]. If required attribute doesn't have a default value then an error will be thrown.
	 * @return listAllcOutputInfo : List of output object which will contain error and output object information.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createExecSecondaryCapableResourceLink(Context context,List<INavBusObject> costumers, List<IUniversalNavBus> suppliers,
			List<IPLMDictionaryPublicInterfaceItf> pIPLMDictInterfaceInputList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrJavaVal,
			List<INavBusObject> listProcunits, List<List<INavBusObject>> resourceRefPath) throws CommonWebException, Exception {

		// listProcunits and resourceRefPath are passed to the base class but not traced.
		_log.entry(context,costumers,suppliers);
		
		List<LinkOutputAndErrorInfo> listAllcOutputInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listAllcOutputInfo=super.createExecSecondaryCapableResourceLink(context, costumers, suppliers, pIPLMDictInterfaceInputList, 
					attrJavaVal,listProcunits,resourceRefPath);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listAllcOutputInfo);
		return listAllcOutputInfo;
	}
	
	/**
	 * Passes the call to the base class for change-over operation links. No entry record is
	 * written, so the trace shows only the exit record or the caught exception.
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createChangeOverOpeLink(Context context,List<INavBusObject> suppliers,
			List<INavBusObject> listProcunits) throws CommonWebException, Exception {

		List<LinkOutputAndErrorInfo> listAllcOutputInfo = new ArrayList<LinkOutputAndErrorInfo>();
		
		try {
			listAllcOutputInfo=super.createChangeOverOpeLink(context, suppliers, listProcunits);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listAllcOutputInfo);
		return listAllcOutputInfo;
	}
}
