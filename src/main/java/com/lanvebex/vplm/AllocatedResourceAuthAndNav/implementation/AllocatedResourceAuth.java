/*
 * Creates and deletes two kinds of relationships that allocate a resource, either as a direct
 * allocated-resource link or as a scope link, and reports one status object per requested link.
 * Both create methods validate each source/target pair against dictionary types, look up existing
 * links through the inherited navigation queries to avoid duplicates, optionally run an
 * establishment business-logic check, and then create the relationship. The direct-link method can
 * also attach a candidate-link object to the new relationship through a command and a relationship
 * query. Deletion checks the relationship class, optionally runs a deletion-check business logic,
 * logs a delete event and then removes the relationship. Three environment switches, read once at
 * class load, decide whether the business-logic checks run.
 */
package com.lanvebex.vplm.AllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusConnectionFromRelOxid;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.ppr.model.services.MdRelationshipBaseServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Inherits the navigation queries that find existing allocated-resource links, scope links and
 * attached capable-resource links for a source, and uses them to detect duplicates before
 * creating.
 */
public class AllocatedResourceAuth extends AllocatedResourceNav
{
	private final XLogger					 _log							   = XLoggerFactory
			.getXLogger(getClass());
	/**
	 * Shared by all instances and used only by the delete method to resolve a relationship class
	 * from its type name.
	 */
	private static final IPLMDictionaryPublicItf _dico							   = new IPLMDictionaryPublicFactory()
			.getDictionary();
	/**
	 * Answers the isKindOf checks that decide whether a source or target type is acceptable for
	 * each link kind.
	 */
	private final MdDictionaryServices _dicoServices		   = MdDictionaryServices.getDictionaryServices(); 
    /**
     * Resolves the knowledge type "Resource", which each target must support before any link is
     * created.
     */
    IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();

	/**
	 * Each switch is read once when the class loads, so changing the environment needs a restart;
	 * a feature counts as on only when its value is exactly "1", and an unset variable (null)
	 * leaves it off.
	 */
	private final static String				 isAllocatedResourceConnectionDeletionActivated = System.getenv("AllocatedResourceDeletion"); //$NON-NLS-1$
	private final static String				 isAllocatedResourceScopeLinkBLActivated		= System.getenv("AllocatedResourceScopeLinkBL"); //$NON-NLS-1$
	private final static String				 isAllocatedResourceLinkBLActivated 			= System.getenv("AllocatedResourceLinkBL"); //$NON-NLS-1$
	
	
	/**
	 * Relationship type names passed both to the establishment business logic and to relationship
	 * creation, so the check and the created link always refer to the same type.
	 */
	private static final String				 _typeCnxAllocatedResource 						= "UPR_LinkToWhoResource"; //$NON-NLS-1$
	private static final String				 _typeCnxAllocatedScopeResource						= "UPR_LinkToWhereResource"; //$NON-NLS-1$
	private static final String				 _BusinessObject							 	= "businessobject"; //$NON-NLS-1$
	private static final String				 _connection								= "connection"; //$NON-NLS-1$
	
    /**
     * Select keys used when reading back the relationship created by the candidate-link command.
     */
    public final static String               attr_physicalID      = "physicalid"; //$NON-NLS-1$
    public final static String               attr_type            = "type"; //$NON-NLS-1$
    public final static String               attr_kind            = "kind"; //$NON-NLS-1$

	private static final String				 EVENT_DELETE_DESC							= "A  Delete operation has been performed."; //$NON-NLS-1$

   	/**
   	 * Inputs are parallel lists: pair i uses sourceObjects[i], targetObjects[i] and
   	 * attributeValues[i]. Each index adds exactly one ScopeLinkOutputInfo, so output i always
   	 * describes pair i unless an exception aborts the whole call. The attributes list supplies the
   	 * attribute names to set and must be non-null whenever a pair reaches creation.
   	 */
   	public List<ScopeLinkOutputInfo> createAllocatedResourceScopeLink(Context context, List<INavBus> sourceObjects, List<INavBus> targetObjects, List<IPLMDictionaryPublicInterfaceItf> attributes, List<Map<String, Object>> attributeValues) throws CommonWebException, Exception {
		_log.entry(context, sourceObjects, targetObjects);
		List<ScopeLinkOutputInfo> outputs = new ArrayList<ScopeLinkOutputInfo>();
		ArrayList noLinks = new ArrayList();

		try {
			// The three lists must be non-null, non-empty and of equal size; one mismatch rejects
			// the whole call instead of giving per-pair errors.
			if (context == null || sourceObjects == null || targetObjects == null || sourceObjects.isEmpty() || targetObjects.isEmpty() || sourceObjects.size() != targetObjects.size() || attributeValues == null || attributeValues.isEmpty() || targetObjects.size() != attributeValues.size()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IAllocatedResourceAuthItf.createAllocatedResourceScopeLink null or empty or mismatched input arguments");
			}
			String targetType;
			String sourceType;
			INavBus sourceObject;
			INavBus targetObject;
			Map<String, Object> relAttributes;
			boolean requestOK;
			int intStatus;
		    int nbOfLink = targetObjects.size();
		    for (int i = 0; i < nbOfLink; i++) {
		        sourceObject = sourceObjects.get(i);
		        targetObject = targetObjects.get(i);
		        relAttributes = attributeValues.get(i);
		        // A null entry in one pair does not stop the batch; that pair is reported as
		        // invalidArg and the loop moves on.
		        if(sourceObject == null || targetObject == null || relAttributes == null){
		        	outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.invalidArg));
		        }else{
		        	ScopeLinkOutputInfo output;
		        	intStatus = 0;
		        	String strStatusMsg = null, nlsMessageInfo = null;
		        	sourceType = ((IOxIdentifiable) sourceObjects.get(i)).getOxid().getType();
		        	targetType = ((IOxIdentifiable) targetObjects.get(i)).getOxid().getType();
		        	
		        	IMdConvertServices convertServ = MdConvertServicesProvider.getConvertServices();
		        	List<String> listPID = new ArrayList<String>();
		        	listPID.add(getPID(targetObject));
		        	// The target's physical id is converted into a knowledge object wrapper; only
		        	// one id is passed, so element 0 is the target's wrapper.
		        	List kweTargetObjects = convertServ.convertIDsInLWCKweKernelObjectWrappers(context, listPID);
		        	requestOK = ((IKweInstance)kweTargetObjects.get(0)).isSupportingType(kweDico.findType(context, "Resource"));
		        	// The target must both support the "Resource" knowledge type and be a kind of
		        	// VPMReference; if either test fails the pair falls to the invalidArg branch
		        	// further down.
		        	if(requestOK && _dicoServices.isKindOf(context, targetType, "VPMReference")){
		        		// Source should be a system, an operation or a production plan.
		        		if (_dicoServices.isKindOf(context, sourceType, "DELLmiUPRSystemReference") ||
		        			_dicoServices.isKindOf(context, sourceType, "DELLmiUPROperationReference")  ||
		        			_dicoServices.isKindOf(context, sourceType, "DELLmiProductionPlanReference")) {

			        		boolean linkAlreadyExist = false;
			        		List<INavBus> allocatedToScopeSource = new ArrayList<INavBus>();
			        		allocatedToScopeSource.add(sourceObjects.get(i));
			        		// Only one source is passed, so element 0 of the result holds that
			        		// source's existing scope links.
			        		List<List<INavBusConnection>> connectionOut = (List) super.getAllocatedResourceScopeFromSource(context, allocatedToScopeSource);
			        		List<INavBusConnection> connectionList = connectionOut.get(0);
			        		if(connectionList != null && !connectionList.isEmpty()){
			        			Oxid oxidTo = getOxid(targetObjects.get(i));
			        			INavBusConnection connection;
			        			INavBusObject to;
			        			String toPID;
			        			// Stops at the first existing scope link whose target has the same
			        			// physical id as the requested target; the loop condition ends the
			        			// scan as soon as one is found.
			        			for(int j=0 ; j<connectionList.size() && !linkAlreadyExist ; j++){
			        				connection = connectionList.get(j);
			        				if(connection != null) {
			        			        connection = (INavBusConnection) connection;
			        			        if(connection != null){
			        			        	to = connection.getTo();
			        			        	toPID = getOxid(to).getPhysicalid();
			        			        	if(oxidTo.getPhysicalid().equals(toPID)){
			        			        		linkAlreadyExist = true;
			        			        	}
			        			        }
			        				}
			        			}
			        		}

			        		boolean doRequest = false;
			        	    // A duplicate is not an error: it is reported with an already-existing
			        	    // status and nothing new is created.
			        	    if (linkAlreadyExist) {
			        			outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved, strStatusMsg, intStatus, nlsMessageInfo));
			        		}else{
			        			doRequest = true;
			        			// The establishment business logic runs only when its switch is
			        			// set; otherwise doRequest stays true and creation goes ahead
			        			// without a check.
			        			if(isAllocatedResourceScopeLinkBLActivated != null && isAllocatedResourceScopeLinkBLActivated.equals("1")){
			        				List<INavBus> sourceList		  = new ArrayList<INavBus>();
			        				INavBus clientObject = sourceObjects.get(i);
			        				sourceList.add(clientObject);
			        				List<INavBus> targetList 		  = new ArrayList<INavBus>();
			        				targetList.add(targetObjects.get(i));
			        				MdAuthoringBaseServices.BLoutput output2 = MdAuthoringBaseServices.runEstablishmentBL(context, _typeCnxAllocatedScopeResource, clientObject, sourceList, targetList);
			        				intStatus 	= output2.getRc();
			        				strStatusMsg 	= output2.getMessage();
			        				nlsMessageInfo = output2.getNlsMessageInfos();
			        				// Return codes: below 0 means the logic failed, 2 means not
			        				// authorized, and any other value lets creation proceed; for
			        				// example rc -1 gives failedInBL, rc 2 gives
			        				// notAuthorizedByBL, rc 1 creates the link.
			        				if(intStatus < 0){
			        					// if intStatus is lower than 0, it means that BL has failed
			        					doRequest = false;
			        					outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.failedInBL, strStatusMsg, intStatus, nlsMessageInfo));
			        				}else if (intStatus == 2){
			        					// if intStatus is 2, it means that BL is not authorized
			        					doRequest = false;
			        					outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, strStatusMsg, intStatus, nlsMessageInfo));
			        				}
			        			}
			        		}
			        		if(doRequest){
			        		    String sourcePID = getPID(sourceObject);
			        		    String targetPID = getPID(targetObject);
			        			HashMap<String, Object> valuesToSet = new HashMap<String, Object>();
			        			
								List keys = new ArrayList(3);
								keys.add(attr_physicalID);
								keys.add(attr_type);
								keys.add(attr_kind);
								
								// Only the names of the given attribute descriptors go into
								// attrToSet; their values come from relAttributes for this pair.
								List attrToSet = new ArrayList();
								for(int k=0; k<attributes.size(); k++){
									attrToSet.add(attributes.get(k).getName());
								}

								// The source becomes the from end and the target the to end of the
								// new scope relationship.
								INavBusConnection connection = MdRelationshipBaseServices.createRelationship(context,
										_typeCnxAllocatedScopeResource,
										(INavBusObject)sourceObject,
										(INavBusObject)targetObject,
										attrToSet,
										relAttributes);
			        			// A null connection from the creation call is reported as failed,
			        			// carrying whatever business-logic message and code were collected
			        			// for this pair.
			        			if(connection != null){
			        				output = new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.ok, connection);
			        			}else{
				        			// creation failed
				        			output = new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.failed, strStatusMsg, intStatus, nlsMessageInfo);
				        		}
								// adding created link to the list of outputs
								outputs.add(output);
			        		}
		        		} else {
		            		// Reached when the target is valid but the source is not a system, an
		            		// operation or a production plan.
		            		outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.invalidArg, strStatusMsg, intStatus, nlsMessageInfo));
			            
		        		}
		        	}else{
	            		outputs.add(new ScopeLinkOutputInfo(noLinks, ScopeLinkOutputInfo.errorStatus.invalidArg, strStatusMsg, intStatus, nlsMessageInfo));
		            }
		        }
		    }

		} catch (CommonWebException e) {
			// Only CommonWebException is logged here before it is rethrown; other exceptions leave
			// the method without this log entry.
			_log.catching(e);
			throw e;
		}
		_log.exit(outputs);
		return outputs;
	}

	// create an IL between candidate resource and Operation or a system
	public List<LinkOutputAndErrorInfo> createAllocatedResourceLink(Context context, List<INavBus> sourceObjects, List<INavBus> targetObjects, List<IPLMDictionaryPublicInterfaceItf> attributes, List<Map<String, Object>> attributeValues, List<INavBusObject> linkObjects) throws CommonWebException, Exception {
		// Each index adds exactly one LinkOutputAndErrorInfo, so output i describes pair i unless
		// an exception ends the call. linkObjects is optional: when present, its entry i is the
		// candidate-link object to attach to the new link, or to match against existing
		// attachments.
		_log.entry(context, sourceObjects, targetObjects);
		List<LinkOutputAndErrorInfo> outputs = new ArrayList<LinkOutputAndErrorInfo>();

		try {
			// attributeValues.size() is compared with the source count, so attributeValues must be
			// non-null and have one map per pair.
			if (context == null || sourceObjects == null || sourceObjects.isEmpty() || sourceObjects.size() != attributeValues.size() ||  targetObjects == null || targetObjects.isEmpty() || sourceObjects.size() != targetObjects.size()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IAllocatedResourceAuthItf.createAllocatedResourceLink null or empty or mismatched input arguments");
			}

    	    String type;
    	    Map<String, Object> attValues = null;
    	    List<INavBus> linkSources = new ArrayList<INavBus>(1);
    	    List<INavBus> linkTargets = new ArrayList<INavBus>(1);
    	    INavBus source;
    	    String strStatusMsg = null, nlsMessageInfo = null;
		    int intStatus = 0, nbObjects = sourceObjects.size(), status;
		    boolean requestOK;

		    INavBus targetObject;
        	List<String> listPID;
		    for (int i = 0; i < nbObjects ; i++) {
		        source = sourceObjects.get(i);
                IMdConvertServices convertServ = MdConvertServicesProvider.getConvertServices();
        	    listPID = new ArrayList<String>();
        	    targetObject = targetObjects.get(i);
        	    // Fresh one-element lists for each pair, because they are stored inside this
        	    // pair's output object and also handed to the business logic.
        	    linkSources = new ArrayList<INavBus>(1);
        	    linkTargets = new ArrayList<INavBus>(1);
        	    linkSources.add(source);
        	    linkTargets.add(targetObject);
        	    listPID.add(getPID(targetObject));
        	    List kweTargetObjects = convertServ.convertIDsInLWCKweKernelObjectWrappers(context, listPID);
        	    requestOK = ((IKweInstance)kweTargetObjects.get(0)).isSupportingType(kweDico.findType(context, "Resource"));
        	    // A target that does not support the "Resource" knowledge type is rejected before
        	    // its source type is checked.
        	    if (!requestOK) {
        	    	outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.invalidArg));
        	    	continue;
        	    }
        		type = ((IOxIdentifiable) source).getOxid().getType();
        		// A system source is accepted whatever its attribute values, while an operation
        		// source also needs a non-null attribute map; for example an operation with
        		// attributeValues[i] null gives invalidArg, but a system with null proceeds.
        		if(!(_dicoServices.isKindOf(context, type, "DELLmiUPRSystemReference")) && 
        		  ((!_dicoServices.isKindOf(context, type, "DELLmiUPROperationReference")) || attributeValues.get(i) == null)) {
        			outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.invalidArg));
        		}else {
        		    boolean linkAlreadyExist = false;
		            List<INavBus> allocatedSource = new ArrayList<INavBus>();
		            allocatedSource.add(sourceObjects.get(i));
		    		// Only one source is passed, so element 0 holds that source's existing
		    		// allocated-resource links.
		    		List<List<INavBusConnection>> connectionOut = (List) super.getAllocatedResourceLinksFromSource(context, allocatedSource);
		    		List<INavBusConnection> connectionList = connectionOut.get(0);
		    		if(connectionList != null && !connectionList.isEmpty()) {
		    			Oxid oxidTo = getOxid(targetObjects.get(i));
		    			INavBusConnection connection;
		    			INavBusObject to;
		    			String toPID;
		    			List<INavBusObject> crLinks;
		    			// Existing links to the same target are compared further by their attached
		    			// capable-resource links, so one source/target pair can hold several links
		    			// that differ only in their candidate link.
		    			for(int j=0 ; j<connectionList.size() && !linkAlreadyExist ; j++){
		    				connection = connectionList.get(j);
           	    			if(connection != null) {
                	    		connection = (INavBusConnection) connection;
                	    		if(connection != null){
		    						to = connection.getTo();
		    						toPID = getOxid(to).getPhysicalid();
		    						if(oxidTo.getPhysicalid().equals(toPID)){
			        		    		// With linkObjects given, the attachments of the existing
			        		    		// link are compared with the requested candidate link, and
			        		    		// only when linkObjects has one entry per source.
			        		    		if( linkObjects != null && !linkObjects.isEmpty()) {
	    		            		    	List<INavBus> connectionList1 = new ArrayList<INavBus>(1);
	    		            		    	connectionList1.add(connection);
		    				        		List<INavBusObject> crsc = (List) super.getConnectedCapableRscLinkList(context, connectionList1);
	        		    		    	    if( linkObjects.size() == sourceObjects.size() ) {
		    		    		            	// Duplicate when the requested candidate's physical
		    		    		            	// id equals one already attached; for example
		    		    		            	// attachments [A, B] and linkObjects[i] = B means
		    		    		            	// the link already exists.
		    		    		            	if( crsc != null && !crsc.isEmpty() ) {
												    INavBusObject fromcrlnk= linkObjects.get(i);
												    if(fromcrlnk!=null) {
												    	Oxid fromOxid = getOxid(fromcrlnk);
												    	String fromPID= fromOxid.getPhysicalid();
												    	for(int j1=0 ; j1<crsc.size() && !linkAlreadyExist ; j1++){
														   to = crsc.get(j1);
														   toPID = getOxid(to).getPhysicalid();
												    	   if(fromPID.equals(toPID)){
												    		   linkAlreadyExist = true;
												    	   }
												    	}
												    }
		    		    		                }else {
		    		    		                	// The existing link has no attachments, so it counts
		    		    		                	// as a duplicate only when no candidate is requested
		    		    		                	// for this pair.
		    		    		                	INavBusObject fromcrlnk= linkObjects.get(i);
		    		    		                	if(fromcrlnk==null)
		    		    		                		linkAlreadyExist = true;
		    		    		                }
	        		    		    	   }
			        		    		} else {
	    		            		    	// Without any linkObjects, an existing link to the
	    		            		    	// same target is a duplicate only if nothing is
	    		            		    	// attached to it.
	    		            		    	List<INavBus> connectionList2 = new ArrayList<INavBus>(1);
	    		            		    	connectionList2.add(connection);
		    				        		crLinks = (List) super.getConnectedCapableRscLinkList(context, connectionList2);
			        		    			if(crLinks.isEmpty()) {
			        		    				linkAlreadyExist = true;
			        		    			}
			        		    		}
		    		            	}
		    		            }
		    				}
		    		    }
		    		}
		
		    		boolean doRequest = false;
    		        	    		        	    		        	    
		    		// Creation is tried only when no duplicate was found; the duplicate case is
		    		// reported after the creation block.
		    		if(!linkAlreadyExist){
		    			doRequest = true;
		    			if(isAllocatedResourceLinkBLActivated != null && isAllocatedResourceLinkBLActivated.equals("1")){
		    				// Uses the same return-code rule as scope links: below 0 is
		    				// failedInBL, 2 is notAuthorizedByBL, other values continue.
		    				MdAuthoringBaseServices.BLoutput output = MdAuthoringBaseServices.runEstablishmentBL(context, _typeCnxAllocatedResource, source, linkSources, linkTargets);
		    				intStatus = output.getRc();
		    				strStatusMsg = output.getMessage();
		    				nlsMessageInfo = output.getNlsMessageInfos();
		    				if(intStatus < 0){
		    					// if intStatus is lower than 0, it means that BL has failed
		    					doRequest = false;
		    					outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.failedInBL, strStatusMsg, intStatus, nlsMessageInfo));
		    				}else if (intStatus == 2){
		    					// if intStatus is 2, it means that BL is not authorized
		    					doRequest = false;
		    					outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.notAuthorizedByBL, strStatusMsg, intStatus, nlsMessageInfo));
		    				}
		    			}			
		    		}
		    		
		    		if(doRequest){
		    		    String sourcePID = getPID(sourceObjects.get(i));
		    		    String targetPID = getPID(targetObjects.get(i));
		    			
		    			Map<String, Object> oneAttValues = new HashMap<String, Object>();
		    			// The attribute map for this pair is used as given; the new HashMap built
		    			// one line above is replaced straight away.
		    			oneAttValues = attributeValues.get(i);
		    			
		    			List keys = new ArrayList(3);
		    			keys.add(attr_physicalID);
		    			keys.add(attr_type);
		    			keys.add(attr_kind);
		    			
		    			List attrToSet = new ArrayList();
		    			for(int k=0; k<attributes.size(); k++){
		    				attrToSet.add(attributes.get(k).getName());
		    			}
		    			// The source is the from end and the target the to end of the new
		    			// allocated-resource relationship.
		    			INavBusConnection connection  =  MdRelationshipBaseServices.createRelationship(context,
		    					_typeCnxAllocatedResource,
		    					(INavBusObject)sourceObjects.get(i),
		    					(INavBusObject)targetObjects.get(i),
		    					attrToSet,
		    					oneAttValues);	
		    			
			    		if(connection != null){
			    			boolean capableLinkFailed = false;
				    		// A candidate link is attached only when linkObjects has a non-null
				    		// entry at this index; otherwise the new link is reported as succeeded
				    		// straight away.
				    		if(!(linkObjects == null ) && !(linkObjects.isEmpty()) && linkObjects.get(i) != null  ) {
		        		        
				    			INavBusObject candlnk=linkObjects.get(i);
				    			String candlnkPid = getPID(connection); // Get The Resource Link PId
		    					String cpid = getOxid(candlnk).getPhysicalid();
		    				    
		    					StringBuffer cmd = new StringBuffer();
		    					List params2 = new ArrayList();
		    					// Creates a connection of type LinkToCandResourceLink that starts
		    					// from the new relationship itself ($2, its physical id) and ends
		    					// at the candidate object ($3).
		    					cmd.append("add connection $1 fromrel $2  to $3 ");
	    					
		    					params2.add("LinkToCandResourceLink");
		    					params2.add(candlnkPid);
		    					params2.add(cpid);
		    					
		    					//Create a connection between the Capable resource object and NPRS Link
		    					MQLCommand mqlCommand1 = new MQLCommand();
		    					Boolean status1 = mqlCommand1.executeCommand(context, cmd.toString(), params2);
		    					if(status1) {
		    						// Query connected objects at physical level
		    						RelationshipQuery relQry = new RelationshipQuery();
					    		    // Set the relationship type
		    						relQry.setRelationshipType("LinkToCandResourceLink");
		    						// Set the vault pattern. `*` means match all vaults
		    						relQry.setVaultPattern("*");
		    						// Finds the connection just created by matching both its
		    						// relationship end and its object end by physical id.
		    						relQry.setWhereExpression("fromrel.physicalid == "+ candlnkPid + " && to.physicalid == "   + cpid);
		    						StringList objSelects = new StringList(3);
					    		    objSelects.add(attr_physicalID);
					    		    objSelects.add(attr_type);
					    		    objSelects.add(attr_kind);
		    						RelationshipQueryIterator relItr = relQry.getIterator(context, objSelects, (short)20);
		    						String PId=null, relType=null, kind="connection";
					    		    // When several rows match, the values of the last one are
					    		    // kept.
					    		    while (relItr.hasNext()) {

					    		    		RelationshipWithSelect rws = (RelationshipWithSelect)(Object) relItr.next();
					    		    		PId = rws.getSelectData(attr_physicalID);
					    		    		relType = rws.getSelectData(attr_type);
									    }
					    		    relItr.close();
					    		    // No matching row leaves PId null and marks the pair as
					    		    // failed, even though the resource link itself was created and
					    		    // stays in place.
					    		    if (PId == null || relType == null || kind == null) {
					    		    	capableLinkFailed = true;
					    		    } else {
					    		    	Oxid oxid = new Oxid(PId, relType, kind);
					    		    	NavBusConnectionFromRelOxid capablelnk = new NavBusConnectionFromRelOxid(context, oxid, connection, candlnk);
					    		    }
		    					}else{
		    						 // When the command fails and reports error text, the command
		    						 // is closed first and the text is then thrown as
		    						 // CommonWebException, which ends the whole batch.
		    						 if (mqlCommand1.getError().length() != 0) {
		    							    String mqlError = mqlCommand1.getError().trim();
		    							    mqlCommand1.close(context);
		    							    throw new CommonWebException(mqlError);
		    							} 
		    					} 
		    					mqlCommand1.close(context);
		    				}
		    				// The capable-link result decides the status: failed if the read-back
		    				// found nothing, otherwise succeeded with the new connection.
		    				outputs.add(capableLinkFailed ? new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.failed)
		    						: new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.succeeded, connection));
		    			} else{
		    	    		// creation failed
		    				outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets, LinkOutputAndErrorInfo.status.failed));
		    	    	}
		    		}
		    		// Adds the output for the duplicate case; linkAlreadyExist and doRequest are
		    		// never both true, so each pair still gets only one output.
		    		if (linkAlreadyExist) {
					outputs.add(new LinkOutputAndErrorInfo(linkSources, linkTargets,
							LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
				}
		    	}
		    }

		} catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		_log.exit(outputs);
		return outputs;
	}

	/**
	 * Returns null when the given connection is neither an allocated-resource link nor a scope
	 * link, since output is only set inside that branch. Every returned output has empty source
	 * and target lists.
	 */
	public LinkOutputAndErrorInfo deleteAllocatedResourceOrAllocScopeLink(Context context, INavBus connection) throws CommonWebException, Exception {
		_log.entry(context, connection);
		LinkOutputAndErrorInfo output = null;

		try {
			// getType and getPID below also throw CommonWebException when the connection carries
			// no Oxid.
			if (context == null || connection == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IAllocatedResourceAuthItf.deleteAllocatedResourceOrAllocScopeLink null or empty or mismatched input arguments");
			}

			List<INavBus> linkSource = new ArrayList<INavBus>();
			List<INavBus> linkTarget = new ArrayList<INavBus>();
			List<INavBusConnection> sources;
			List<INavBusConnection> targets;
			boolean checkStatusOK;
			
			int intStatus = 0;
			String strStatusMsg = null, nlsMessageInfo = null;
			// getting the type
			String type = getType(connection);
			String connectionPid = getPID(connection);
			
			// The relationship class is looked up from the connection's type so that subtypes of
			// either link type also qualify through isKindOf.
			IPLMDictionaryPublicRelationClassItf relationClass = _dico.getRelationClass(context, type);
	    	
	    	// Checking if the connection is a Allocated resource or an Allocated Scope link :
			if(relationClass.isKindOf(context, _typeCnxAllocatedResource) ||
			   relationClass.isKindOf(context, _typeCnxAllocatedScopeResource))
			{    
			
				checkStatusOK = true;
				// With the switch on, the deletion-check business logic receives the relationship
				// class name, the connection and its from and to ends; rc below 0 or equal to 2
				// blocks the deletion and sets the matching status.
				if (isAllocatedResourceConnectionDeletionActivated != null && isAllocatedResourceConnectionDeletionActivated.equals("1")) {
					String relClassNameToDel	  = relationClass.getName();
					List<INavBus> linkedFromListToDel	  = new ArrayList<INavBus>();
					List<INavBus> linkedToListToDel		  = new ArrayList<INavBus>();
			        INavBusConnection connection2 = (INavBusConnection) connection;
					INavBusObject from = connection2.getFrom();
					INavBusObject to = connection2.getTo();
					linkedFromListToDel.add(from);
					linkedToListToDel.add(to);
					MdAuthoringBaseServices.BLoutput output2 = MdAuthoringBaseServices.runDeletionCheckBL(context, relClassNameToDel, connection, linkedFromListToDel, linkedToListToDel);
    				intStatus 	= output2.getRc();
    				strStatusMsg 	= output2.getMessage();
    				nlsMessageInfo = output2.getNlsMessageInfos();
    				if(intStatus < 0){
    					// if intStatus is lower than 0, it means that BL has failed
    					checkStatusOK = false;
    					output = new LinkOutputAndErrorInfo(linkSource, linkTarget, LinkOutputAndErrorInfo.status.failedInBL, strStatusMsg, intStatus, nlsMessageInfo);
    				}else if (intStatus == 2){
    					// if intStatus is 2, it means that BL is not authorized
    					checkStatusOK = false;
    					output = new LinkOutputAndErrorInfo(linkSource, linkTarget, LinkOutputAndErrorInfo.status.notAuthorizedByBL, strStatusMsg, intStatus, nlsMessageInfo);
    				}
				}
				// Without the switch, checkStatusOK stays true and the connection is always
				// deleted.
				if (checkStatusOK) {
					// Deleting the connection
					try {
					    Hashtable eventParam = new Hashtable();  // Default Params
					    INavBusConnection connection2 = (INavBusConnection) connection;
					    INavBusObject from    = connection2.getFrom();
					    INavBusObject to  = connection2.getTo();
					    
					    String eventDesc    = EVENT_DELETE_DESC;
					    boolean isConnection = true;
					    // The delete event is logged with the from and to ends before the
					    // relationship is removed, while they can still be read from the
					    // connection.
					    MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context,eventDesc,connection2, from, to,isConnection, eventParam);

						// disconnect the relationship
						new Relationship(connectionPid).remove(context);
					} catch(CommonWebException e) {
						throw e;
					} catch(MatrixException e){
						// A database-level MatrixException is wrapped in a plain Exception, so it
						// skips the CommonWebException logging in the outer catch.
						throw new Exception(e);
					}
					LinkOutputAndErrorInfo.status outputStatus = LinkOutputAndErrorInfo.status.succeeded;
					// if activated, setting the output with status and BL status msg!
					if (isAllocatedResourceConnectionDeletionActivated != null && isAllocatedResourceConnectionDeletionActivated.equals("1")) {
						output = new LinkOutputAndErrorInfo(linkSource, linkTarget, outputStatus, strStatusMsg, intStatus, nlsMessageInfo);
					} else {
						output = new LinkOutputAndErrorInfo(linkSource, linkTarget, outputStatus);
					}
				}
			}
		} catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		_log.exit(output);
		return output;
	}

	/**
	 * Fetches the Oxid of the input object.
	 * 
	 * @param obj
	 *            - entry Object whose Oxid information is to be fetched.
	 * @return Oxid of the object
	 * @exception CommonWebException
	 *                will be thrown if the Oxid is not obtained.
	 */
	private Oxid getOxid(INavBus obj) throws CommonWebException {
		// The object must be non-null and implement IOxIdentifiable with a non-null Oxid; every
		// other case throws, so callers never get null.
		Oxid oxid = null;
		if (null != obj) {
			if (obj instanceof IOxIdentifiable) {
				IOxIdentifiable temp = (IOxIdentifiable) obj;
				oxid = temp.getOxid();
			}
		}
		if (null == oxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return oxid;
	}

	/**
	 * Inherits getOxid's rule: throws CommonWebException instead of returning null for an object
	 * without an Oxid.
	 */
	private String getPID(INavBus obj) throws CommonWebException {
		Oxid oxid = getOxid(obj);
		return oxid.getPhysicalid();
	}

	/**
	 * Obtains the Type of the Businessobject/Connection instance.
	 * 
	 * @param obj
	 * @return Type For Businessobject/Connection
	 * @throws CommonWebException
	 */
	private String getType(INavBus obj) throws CommonWebException {
		// Reads the type from the Oxid; the delete method uses it to resolve the relationship
		// class.
		Oxid oxid = getOxid(obj);
		return oxid.getType();
	}
	

}
