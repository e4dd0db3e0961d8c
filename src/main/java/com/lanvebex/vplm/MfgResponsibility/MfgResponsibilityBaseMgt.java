/*
 * Manages manufacturing-responsibility connections that link a source reference (an MBOM function,
 * a production entity or a VPM reference) to an Organization. Creation first looks up the source's
 * existing connections with getResponsibilityCnxsFromSources and resolves their targets with
 * getTargetsFromResponsibilityCnxs, so that an existing link to the same Organization is reported
 * instead of duplicated. It may then run an establishment business-logic check before building the
 * connection with paired source and target semantic roles. Removal resolves the connection's
 * source, and its target when deletion checks are enabled, may run a deletion-check business
 * logic, logs a delete event and removes the business object by physical id. Every type and
 * physical-id lookup goes through getOxid, so objects without an Oxid are rejected.
 */
package com.lanvebex.vplm.MfgResponsibility;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * 
 * Base methods to manage Manufacturing Responsibility
 * 
 */
public class MfgResponsibilityBaseMgt
{
    /**
     * Per-instance logger used only for entry and exit tracing of the public helpers.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(getClass());
    /**
     * Shared by all instances and resolved once when the class loads; used for every isKindOf
     * check and to resolve the connection class from linkTypeName.
     */
    private static final IPLMDictionaryPublicItf _dico      = new IPLMDictionaryPublicFactory().getDictionary();
    private static final String                  _typeOrganization     = "Organization";
    /**
     * Read once when the class is initialised; any non-null value enables the establishment check
     * in createMfgResponsibilityCnx, and later changes to the environment have no effect.
     */
    private static final String                  _MfgResponsibilityCreation     = System.getenv("MfgResponsibilityCreation");
    /**
     * Also read once at class initialisation, but the deletion check runs only when the value is
     * exactly "1".
     */
    private static final String                  _MfgResponsibilityDeletion     = System.getenv("MfgResponsibilityDeletion");
    /**
     * Role names are passed to connection creation as the pair {source, target}; the target role
     * also labels each LinkRelationInformation built in getTargetsFromResponsibilityCnxs.
     */
    private static final String                  _roleTarget     = "DELMfgResp_Target";
    private static final String                  _roleSource     = "DELMfgResp_Source";
    /**
     * Semantic names are paired by position with the role names: index 0 goes with the source
     * role, index 1 with the target role.
     */
    private static final String                  _semantics_ReferenceSource        = "Reference7";
    private static final String                  _semantics_ReferenceTarget        = "Reference4";
    private static final String                  _typeMfgResp = "DELMfgResponsibilityCnx";
    private static final String                  _typeMfgLinkOnPlant = "DELMfgLinkOnPlantCnx";
    private static final String                  EVENT_DELETE_DESC       = "A  Delete operation has been performed.";
    private static final String 	_BusinessObject				 = "businessobject";
    private static final String        				  _PID				 = "physicalid";
    private static final String         				  _Kind				 = "kind";
    private static final String         				  _Type				 = "type";
    /**
     * Together with the next two kinds, these are the only kinds getResponsibilityCnxsFromSources
     * accepts as sources.
     */
    private static final String         	  _typeMBOM				 = "DELFmiFunctionReference";
    private static final String         	  _typeProcess				 = "DELLmiAbstractProductionEntity";
    private static final String         	  _typeResource				 = "VPMReference";
    /**
     * Role numbers passed to bulk pointing navigation: the source one is used when starting from
     * sources, the target one when starting from Organizations.
     */
    private static final String         	  _roleSourceNum				 = "416";
    private static final String         	  _roleTargetNum				 = "417";
    /**
     * updatestamp is fetched fresh for each target, while proxystamp is read from the navigation
     * result map; the two are compared to decide whether stamps are identical.
     */
    private static final String				_updatestamp		 = "updatestamp";
    private static final String				_proxystamp		 = "proxystamp";
    /**
     * Navigation paths used with getPointedThroughPath_fromBusinessObjectsMap to go from a
     * connection to its target (this one) or its source (next one).
     */
    private static final String 	_SRTarget				 = "SemanticRelation|DELMfgResp_TargetReference4";
    private static final String 	_SRSource				 = "SemanticRelation|DELMfgResp_SourceReference7";
    
     /**
      * Relation name given to both the establishment and the deletion-check business-logic runs.
      */
     private static final String         	  _relationNameBL				 = "DELMfgResp_Target_SR";

   /**
    * Returns ILAlreadyExistingSolved, failedInBL, notAuthorizedByBL, succeeded or failed;
    * arguments is the attribute table for the new connection and linkTypeName selects its
    * dictionary class.
    */
   protected LinkOutputAndErrorInfo createMfgResponsibilityCnx(Context context, INavBusObject iSource, INavBusObject iTarget,Hashtable<IPLMDictionaryPublicAttributeItf,Object> arguments,String linkTypeName) throws CommonWebException, Exception {	   
	   _log.entry(context,iSource,iTarget,arguments);
	   LinkOutputAndErrorInfo output = null;
	   String message = null;
	   String nlsMessageInfos = null;
	   int returnValue = 0;

	   // linkTypeName is not checked here; an invalid one surfaces only when its class is resolved
	   // further down.
	   if(context==null || iSource==null || iTarget==null || arguments==null) {
		   throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.createMfgResponsibilityCnx null input arguments");
	   }

	   //Target must be type Organization
	   String targetType = getType(iTarget);
	   // getType throws CommonWebException first if the target carries no Oxid, so that error
	   // comes before the kind check.
	   IPLMDictionaryPublicClassItf targetTypeDicoClass = _dico.getClass(context, targetType);
	   if( !targetTypeDicoClass.isKindOf(context, _typeOrganization) ) {
		   throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.createMfgResponsibilityCnx only Organization as input argument is allowed");
	   }


	    boolean alreadyExist = false;

        // The target's Oxid is compared with equals against the Oxid of each existing connection
        // target.
        Oxid targetOxid = getOxid(iTarget);
	   List<INavBusObject> inputSourceList = new ArrayList<INavBusObject>(1);
	   inputSourceList.add(iSource);
	   // This call also rejects a source that is not an MBOM, process or resource kind, so
	   // creation enforces the source kind through it.
	   List<List<INavBusObject>> getLinkedTargets = getResponsibilityCnxsFromSources(context, inputSourceList);
	   // With a single input source at most one group comes back; group 0 holds that source's
	   // connections.
	   if( getLinkedTargets.size() == 1 ) {
		   List<INavBusObject> responsibilityCnxs = getLinkedTargets.get(0);
		   if( !responsibilityCnxs.isEmpty() ) {
			   // {false,false} skips status and stamp reads, because only the pointed objects are
			   // needed for the duplicate check.
			   List<LinkRelationInformation> alreadyExistLI = getTargetsFromResponsibilityCnxs(context, responsibilityCnxs, new boolean[] {false,false});
			   // The loop condition stops at the first connection whose target matches.
			   for(int j=0; j<alreadyExistLI.size() && alreadyExist==false ; j++) {
				   LinkRelationInformation alreadyExistL = alreadyExistLI.get(j);
				   // A null entry marks a connection whose target path was missing or ambiguous;
				   // it cannot match.
				   if( alreadyExistL == null ) {
					   continue;
				   }
				   //get the 1st match because there can only be 1 target !
				   INavBusObject alreadyExistTarget = alreadyExistL.<INavBusObject>getPointedObjects().get(0).get(0);
				   Oxid alreadyExistOxid = getOxid(alreadyExistTarget);
				   if( alreadyExistOxid.equals(targetOxid) ) {
					   alreadyExist = true;
				   }
			   }
		   }
	   }

	   List<INavBusObject> sourceList = new ArrayList<INavBusObject>(1);
	   sourceList.add(iSource);

	   List<INavBusObject> targetList = new ArrayList<INavBusObject>(1);
	   targetList.add(iTarget);

       // A duplicate is reported as solved and nothing new is created, so repeating a call with
       // the same pair is harmless.
       if( alreadyExist ) {
           output = new LinkOutputAndErrorInfo(
               sourceList,
               targetList,
               LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
       } else {
           boolean continueTreatment = true;

    	   //"establishment" business logic check
    	   if(_MfgResponsibilityCreation != null) {
	    	   List<INavBusObject> inputSourceBO = new ArrayList<INavBusObject>(); 
	    	   inputSourceBO.add(iSource);

	    	   List<INavBusObject> inputTargetBO = new ArrayList<INavBusObject>();
	    	   inputTargetBO.add(iTarget);
	    	   

	    	   // If outputBL is null, returnValue stays 0 and creation goes ahead with null
	    	   // message fields.
	    	   MdAuthoringBaseServices.BLoutput outputBL = MdAuthoringBaseServices.runEstablishmentBL(context, _relationNameBL, iSource, inputSourceBO, inputTargetBO);
	    	   if(outputBL!=null) {
		    	   returnValue = outputBL.getRc();
		    	   message = outputBL.getMessage();
		    	   nlsMessageInfos = outputBL.getNlsMessageInfos();
	    	   }
	    	   // Return code mapping: below zero (e.g. -1) gives failedInBL, exactly 2 gives
	    	   // notAuthorizedByBL, and any other code (e.g. 0 or 1) lets creation continue.
	    	   if(returnValue < 0) {
	    		   continueTreatment = false;
	    		   LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failedInBL;
	    		   output = new LinkOutputAndErrorInfo(inputSourceBO,inputTargetBO,status,message,returnValue,nlsMessageInfos);
	    	   }else if(returnValue == 2){
                   continueTreatment = false;
                   LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
                   output = new LinkOutputAndErrorInfo(inputSourceBO,inputTargetBO,status,message,returnValue,nlsMessageInfos);
               }
    	}
        if( continueTreatment ) {
            //semantic relation : role Source ------ role Target
            List<String> listSr = new ArrayList<String>(2); listSr.add(_semantics_ReferenceSource); listSr.add(_semantics_ReferenceTarget);
            List<List<String>> semanticRelationList = new ArrayList<List<String>>(1); semanticRelationList.add(listSr);
            
            //role names Source,Target
            List<String> listRoles = new ArrayList<String>(2); listRoles.add(_roleSource); listRoles.add(_roleTarget);
            List<List<String>> roleList = new ArrayList<List<String>>(1); roleList.add(listRoles);
            
            List<INavBusObject> sourcesList = new ArrayList<INavBusObject>(1); sourcesList.add(iSource);
            // The single target group holds the source then the target, so positions line up with
            // the role and semantic lists built above.
            List<List<INavBusObject>> targetList_group = new ArrayList<List<INavBusObject>>(1); List<INavBusObject> targetList_group2 = new ArrayList<INavBusObject>(2);targetList_group2.add(iSource); targetList_group2.add(iTarget); targetList_group.add(targetList_group2);
            
            List<INavBusObject> resultList = new ArrayList<INavBusObject>();
            // Business-logic parameters, interface and axis names are passed as null or empty;
            // only the class, attributes, groups, semantics and roles drive creation.
            IBLParameters blParameters = null;
			IPLMDictionaryPublicInterfaceItf iPLMDictionaryPublicInterface = null;
			List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> argumentsList = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf,Object>>();
			// The caller's attribute table is used unchanged for the single connection.
			argumentsList.add(arguments);
			// The created connection's class comes from linkTypeName, not from the responsibility
			// type constant.
			IPLMDictionaryPublicClassItf classItf = _dico.getClass(context, linkTypeName);
			List<String> axisName = new ArrayList<String>();
           // One source and one target group were given, so only the first element of the result
           // is read.
           resultList =  MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(context, blParameters, classItf, iPLMDictionaryPublicInterface, axisName, sourcesList, argumentsList, null, targetList_group,semanticRelationList,roleList);
           
		   // determine the use case return code 
		   INavBusObject retour = resultList.get(0);
		   
		   // A null first result becomes a failed status, which carries no message or return code.
		   if( retour != null ) {
			   output = new LinkOutputAndErrorInfo(
					   sourceList,
					   targetList,
					   LinkOutputAndErrorInfo.status.succeeded,
					   retour
			   );
		   } else {
			   output = new LinkOutputAndErrorInfo(
					   sourceList,
					   targetList,
					   LinkOutputAndErrorInfo.status.failed
			   );
           }
        }
       }
	   _log.exit(output);
	   return output;
   }
   
   /**
    * Deletes one responsibility or link-on-plant connection and reports the outcome; on success
    * the BL message and code are included, staying 0 and null when the check is disabled.
    */
   protected LinkOutputAndErrorInfo removeMfgResponsibilityCnx(Context context, INavBusObject iRelation) throws CommonWebException, Exception {
       LinkOutputAndErrorInfo output = null;

	   _log.entry(context,iRelation);

	   if( (null==context) || (null==iRelation) )
	   {
		   throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.removeMfgResponsibilityCnx null input arguments");
	   }

	   // As in creation, an object without an Oxid throws from getType before the kind check.
	   String RelationType = getType(iRelation);
	   IPLMDictionaryPublicClassItf RelationTypeDicoClass = _dico.getClass(context, RelationType);
	   // Either connection kind is accepted; anything else is refused as bad input.
	   if( ! (RelationTypeDicoClass.isKindOf(context, _typeMfgResp) || RelationTypeDicoClass.isKindOf(context,_typeMfgLinkOnPlant)) ) {
		   throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.removeMfgResponsibilityCnx only Organization as input argument is allowed");
	   }
	   
	   List<INavBusObject> inputSourceList = new ArrayList<INavBusObject>(1);
	   List<INavBusObject> inputTargetList = new ArrayList<INavBusObject>(1);
	   int returnValue = 0;
	   String message = null;
	   String nlsMessageInfos = null;
	   

	   boolean continueTraitment = true;
	   
	   List<INavBusObject> inputRelationList = new ArrayList<INavBusObject>(1); inputRelationList.add(iRelation);
	   // The source is looked up whether or not the deletion check runs, because it also feeds the
	   // event log and the returned output.
	   List<INavBusObject> relationSources = getSourcesFromResponsibilityCnxs( context, inputRelationList);
	   // Only a single non-null source is kept; otherwise the source list handed to BL and output
	   // stays empty.
	   if( relationSources.size() == 1 && relationSources.get(0) != null ) {
		   inputSourceList.add(relationSources.get(0));
	   }

	   // The target is resolved only on this path, so with the check disabled the output's target
	   // list is empty.
	   if(_MfgResponsibilityDeletion != null && _MfgResponsibilityDeletion.equals("1")) {
		   //"deletion check" business logic extension
		   //get target
		   List<LinkRelationInformation> relationTargets = getTargetsFromResponsibilityCnxs(context,inputRelationList,new boolean[] {false,false});
		   if( relationTargets.size() == 1 && relationTargets.get(0) != null ) {
			   inputTargetList.add(relationTargets.get(0).<INavBusObject>getPointedObjects().get(0).get(0));
		   }

		   // Unlike creation, outputBL is used without a null check.
		   MdAuthoringBaseServices.BLoutput outputBL=MdAuthoringBaseServices.runDeletionCheckBL(context, _relationNameBL, iRelation, inputSourceList, inputTargetList);
		   returnValue = outputBL.getRc();
		   message = outputBL.getMessage();
		   nlsMessageInfos = outputBL.getNlsMessageInfos();
		   // Same code mapping as for creation: negative codes give failedInBL, 2 gives
		   // notAuthorizedByBL, anything else proceeds to deletion.
		   if(returnValue < 0) {
			   continueTraitment = false;
			   LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failedInBL;
			   output = new LinkOutputAndErrorInfo(inputSourceList,inputTargetList,status,message,returnValue,nlsMessageInfos);
		   }else if(returnValue == 2){
           continueTraitment = false;
           LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
           output = new LinkOutputAndErrorInfo(inputSourceList,inputTargetList,status,message,returnValue,nlsMessageInfos);
		   }
	   }

	   if(continueTraitment) {
		   // keep track of relation before deleting
           try {
        	   // The event is logged before removal, so it refers to a connection that still
        	   // exists.
        	   String eventDescription = EVENT_DELETE_DESC ;
        	   Hashtable<IPLMDictionaryPublicAttributeItf,Object> attrTable = new Hashtable<IPLMDictionaryPublicAttributeItf,Object>();
        	   // The connection's source is logged as the previous value, with no new value and no
        	   // attributes.
        	   INavBusObject precedentValue = relationSources.isEmpty() ? null : relationSources.get(0);
        	   INavBusObject newValue = null;
        	   boolean fullCopy = false;
    			MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, eventDescription, iRelation, precedentValue, newValue, fullCopy, attrTable);
			    // The connection is removed as a plain business object addressed by its physical
			    // id.
			    BusinessObject bo = new  BusinessObject(getPID(iRelation));
			    bo.remove(context);
		   } catch (CommonWebException e) {
			   throw e;
		   } catch (MatrixException e) {
			   throw new Exception(e);
		   }

	       output = new LinkOutputAndErrorInfo(inputSourceList,inputTargetList,LinkOutputAndErrorInfo.status.succeeded,message,returnValue,nlsMessageInfos);
	   }
	   
	   _log.exit(output);
	   return output;
   }
   
   
    /**
     * Get the Responsibility Connections (DELMfgReponsibilityCnx) from a list of SemMBOM, Resource and/or Process
     * (mapping between an Organization and a Reference)
     * @param context
     * @param sources
     * @return a list of 1 List of 0 or n DELMfgReponsibilityCnx
     * @throws CommonWebException
     * @throws Exception
     */
    protected List<List<INavBusObject>> getResponsibilityCnxsFromSources(Context context, List<INavBusObject> sources) throws CommonWebException, Exception {
        // Returns groups of responsibility connections reached from each source through the source
        // role.
        _log.entry(context,sources);

        List<List<INavBusObject>> mappingWithResponsibilityCnx = new ArrayList<List<INavBusObject>>();
		
		// An empty source list is rejected just like a null one.
		if( (null==context) || (null==sources) || sources.isEmpty() )
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getResponsibilityCnxsFromSources null input arguments");
		}

		//Source must be MBOM, Resource or Process
		int size = sources.size();
		// Each PID is put in its own one-element group; createMfgResponsibilityCnx reads group 0
		// as the connections of its single source.
		List<List<String>> inputSourcePIDGroup = new ArrayList<List<String>>(size);
		for(int i=0;i<size;i++) {
			INavBusObject source = sources.get(i);
			String sourceType = getType(source);
			IPLMDictionaryPublicClassItf sourceTypeDicoClass = _dico.getClass(context, sourceType);
			// A single source of another kind aborts the whole call before any navigation happens.
			if( !sourceTypeDicoClass.isKindOf(context, _typeMBOM)
					&& !sourceTypeDicoClass.isKindOf(context, _typeProcess) 
					&& !sourceTypeDicoClass.isKindOf(context, _typeResource) ) 
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getResponsibilityCnxsFromSources only MBOM or Process Reference as input argument is allowed");
			}
			String sourcePID = getPID(source);
			List<String> listSourcePID = new ArrayList<String>(1); listSourcePID.add(sourcePID);
			inputSourcePIDGroup.add(listSourcePID);
		}

		if(!inputSourcePIDGroup.isEmpty()) {
			List<List<Map<String, Object>>> convergingAndChildInfoMapByRelation;
			
				// Bulk navigation from all source PIDs through the source role number in one
				// request.
				convergingAndChildInfoMapByRelation = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context, inputSourcePIDGroup, _roleSourceNum, true);

				// The conversion drops null groups and may return null, so the group count can be
				// lower than the input count.
				mappingWithResponsibilityCnx = convertListToNavBOsList(context, convergingAndChildInfoMapByRelation);
		}
		_log.exit(mappingWithResponsibilityCnx);
		return mappingWithResponsibilityCnx;   
   }
   
    /**
     * Get the Responsibility Connections (DELMfgReponsibilityCnx) from a list of Organizations
     * (mapping between an Organization and a Reference)
     * @param context
     * @param targets
     * @return a list of 1 List of 0 or n DELMfgReponsibilityCnx
     * @throws CommonWebException
     * @throws Exception
     */
    protected List<List<INavBusObject>> getResponsibilityCnxsFromTargets(Context context, List<INavBusObject> targets) throws CommonWebException, Exception {
        // Mirror of getResponsibilityCnxsFromSources, starting from Organizations and navigating
        // through the target role.
        _log.entry(context,targets);

        List<List<INavBusObject>> mappingWithResponsibilityCnx = new ArrayList<List<INavBusObject>>();
		
		if( (null==context) || (null==targets) || targets.isEmpty() )
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getResponsibilityCnxsFromSources null input arguments");
		}

		//Target must be Organization
		int size = targets.size();
		List<List<String>> inputTargetPIDGroup = new ArrayList<List<String>>(size);
		for(int i=0;i<size;i++) {
			INavBusObject target = targets.get(i);
			String targetType = getType(target);
			IPLMDictionaryPublicClassItf targetTypeDicoClass = _dico.getClass(context, targetType);
			// Any non-Organization input aborts the whole call.
			if( !targetTypeDicoClass.isKindOf(context, _typeOrganization) ) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getResponsibilityCnxsFromSources only Organization as input argument is allowed");
			}
			String targetPID = getPID(target);
			List<String> listTargetPID = new ArrayList<String>(1); listTargetPID.add(targetPID);
			inputTargetPIDGroup.add(listTargetPID);
		}

		if(!inputTargetPIDGroup.isEmpty()) {
			List<List<Map<String, Object>>> convergingAndChildInfoMapByRelation;
			
				// Uses the target role number, so connections are reached from the Organization
				// side.
				convergingAndChildInfoMapByRelation = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context, inputTargetPIDGroup, _roleTargetNum, true);

				mappingWithResponsibilityCnx = convertListToNavBOsList(context, convergingAndChildInfoMapByRelation);
		}
		_log.exit(mappingWithResponsibilityCnx);
		return mappingWithResponsibilityCnx;   
   }
   
    /**
     * Get the Targets (Organization) from a list of Responsibility Connections (DELMfgReponsibilityCnx)
     * @param context
     * @param responsibilityCnxs
     * @param readStatusAndStamps {read status, compare stamps}
     * @return a list of: null, or the link information of the connection's target
     * @throws CommonWebException
     * @throws Exception
     */
    protected List<LinkRelationInformation> getTargetsFromResponsibilityCnxs(Context context, List<INavBusObject> responsibilityCnxs,boolean[] readStatusAndStamps) throws CommonWebException, Exception {
    	// Returns one entry per input connection, in input order: a LinkRelationInformation when
    	// exactly one target path exists, otherwise null; the flag array must hold exactly two
    	// values.
    	_log.entry(context,responsibilityCnxs,readStatusAndStamps);

		List<LinkRelationInformation> listOfLi = new ArrayList<LinkRelationInformation>();
		
		if( (null==context) || (null==responsibilityCnxs) || responsibilityCnxs.isEmpty() 
				|| null==readStatusAndStamps || 2!=readStatusAndStamps.length) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getTargetsFromResponsibilityCnxs null or invalid input arguments");
		}

		int numberInput = responsibilityCnxs.size();
		List<String> inputPIDGroup = new ArrayList<String>();
		for(int i=0; i<numberInput; i++) {
			INavBusObject relBO = responsibilityCnxs.get(i);
			// A null element aborts the call instead of producing a null entry.
			if( null == relBO ) {
				throw new CommonWebException("MfgResponsibilityBaseMgt.getTargetsFromResponsibilityCnxs : null input argument");
			}
			String relPID = getPID(relBO);
			inputPIDGroup.add(relPID);
		}
		
		if(!inputPIDGroup.isEmpty()) {
		    // One bulk navigation for all connections; results are keyed by connection physical
		    // id.
		    Map<String,List<List<Map<String, Object>>>> retourMap = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, inputPIDGroup, _SRTarget);
		    for(int i=0; i<inputPIDGroup.size(); i++) {
		    	List<List<INavBusObject>> listOfTargets = new ArrayList<List<INavBusObject>>();
		    	List<Boolean> listStatus = new ArrayList<Boolean>();
		     	List<Boolean> listOfStampAreIdentical = new ArrayList<Boolean>();
		     	ArrayList<List<INavBusObject>> listNOBOs = new ArrayList<List<INavBusObject>>();
		     	
		        List<List<Map<String, Object>>> retourPID = retourMap.get(inputPIDGroup.get(i));
		    	// No path or more than one path produces a null entry; only a single path is
		    	// turned into link information.
		    	if( !retourPID.isEmpty() ) {
		    		if(retourPID.size() == 1) {
					   	i3DxPPRBaseNavigationSevices naviService = new i3DxPPRBaseNavigationSevices();
					   	// The objects on that one path become the target group.
					   	List<INavBusObject> groupInputNOB = naviService.createNavBuses(context, retourPID.get(0));
					   	listOfTargets.add(groupInputNOB);
					   	
					   	//status
					   	if(readStatusAndStamps[0] == true) {
						   	List<Boolean> status = naviService.getStatusFromListOfObjects(context,groupInputNOB);
							boolean globalStatus = true;
					   		for(int j=0; j<status.size() && globalStatus==true; j++ ) {
					   			globalStatus&= status.get(j);
					   		}
						   	listStatus.add(globalStatus);
					   	}
					   	
					   	//stamp
					   	if(readStatusAndStamps[1] == true) {
						   	// Proxy stamps are keyed by the PID found in the navigation result
						   	// maps.
						   	final Map<String,String> linkPIDToProxyStampMap = new HashMap<String, String>();
					   		List<Map<String, Object>> groupInputNOBforProxy = retourPID.get(0);
					   		for(int j=0; j<groupInputNOBforProxy.size();j++) {
					   			Map<String,Object> currentTarget = groupInputNOBforProxy.get(j);					   	
							   	String proxyStamp = (String)( currentTarget.get(_proxystamp) );
							   	String linkPID = (String)( currentTarget.get(_PID) );
							   	linkPIDToProxyStampMap.put(linkPID, proxyStamp);
					   		}
				   	
						   	//get list of non null target PID
						   	List<String> goodPID = new ArrayList<String>();
						   	boolean error = false;
						   	// If any target's PID cannot be read, the loop stops and the stamps
						   	// are reported as not identical.
						   	for(int j=0; j<groupInputNOB.size()&&!error; j++ ) {
						   		INavBusObject linkBus = groupInputNOB.get(j);
						   		String linkPID = null;
						   		try {
						   			linkPID = getPID(linkBus);
						   		} catch(CommonWebException e) {
						   			error = true;
						   		}
						   		if( null != linkPID) {
						   			goodPID.add(linkPID);
						   		}
						   	} 
						   	
						   	if( !error ) {
							   	final Map<String,String> linkPIDToUpdateStampMap = new HashMap<String, String>();
							   	List<String> attributesForLinks = new ArrayList<String>();
							   	attributesForLinks.add(_updatestamp);
				
							   	// Current update stamps are read in one request; a result count
							   	// different from the PID count is treated as an error.
							   	List<Map<String,Object>> searchLinksMap = MdNavigationBaseServices.getAttributesFromBusinessObjects(context, goodPID, attributesForLinks);
							   	if (searchLinksMap.size()!=goodPID.size())
							   	{
							   		throw new CommonWebException("[ICommonImplementLinkNavigationItf.getImplementingInstancesFromList]","Problem while retrieving updatestamp");
							   	}
				
							   	for (int j=0; j<searchLinksMap.size(); j++) {
							   		Map<String,Object> currentLink = searchLinksMap.get(j);
							   		String updateStamp = (String)( currentLink.get(_updatestamp) );
							   		// Results are paired with PIDs by position, the j-th map going
							   		// with the j-th PID.
							   		linkPIDToUpdateStampMap.put(goodPID.get(j), updateStamp);
							   	}
				
							   	//compare stamp
							   	boolean stampAreIdentical = true;
							   	int nbInput = goodPID.size();
							   	// Stamps count as identical only if every target's proxy stamp
							   	// equals its update stamp; e.g. proxystamp "5" against updatestamp
							   	// "6" gives false.
							   	for (int j=0; j<nbInput && stampAreIdentical ; j++) {
							   		String currentPID = goodPID.get(j);
							   		String searchLink = linkPIDToUpdateStampMap.get(currentPID);
							   		String proxyLink= linkPIDToProxyStampMap.get(currentPID);
							   		if (!proxyLink.equals(searchLink)) {
							   			stampAreIdentical = false;
							   		}
							   	}
				            	listOfStampAreIdentical.add(stampAreIdentical);
						   	} else {
						   		listOfStampAreIdentical.add(false);
						   	}
					  	}
					   		// The status and stamp lists stay empty when their flag is false, and
					   		// the NOBO list is always empty here.
					   		LinkRelationInformation li = new LinkRelationInformation(
					    	  listOfTargets, 
					    	  listStatus, 
					    	  listOfStampAreIdentical, 
					    	  listNOBOs,
					    	  _roleTarget
					    	  );
					      listOfLi.add(li);
					} else {
						listOfLi.add(null);
					}
	        	} else {
	        		listOfLi.add(null);
	        	}
		    }
		}
		_log.exit(listOfLi);
		return listOfLi;   
   }

    /**
     * Get the Sources (SemMBOM, Resource and/or Process) from a list of Responsibility Connections (DELMfgReponsibilityCnx)
     * (mapping between a SemMBOM, Resource and/or Process and an Organization)
     * @param context
     * @param responsibilityCnxs
     * @return a list of: null, or the SemMBOM, Resource or Process source of the connection
     * @throws CommonWebException
     * @throws Exception
     */
	protected List<INavBusObject> getSourcesFromResponsibilityCnxs(Context context, List<INavBusObject> responsibilityCnxs) throws CommonWebException, Exception {
        // Returns one entry per input connection, in input order: its single source object, or
        // null when there is no single path or the path does not yield exactly one object.
        _log.entry(context,responsibilityCnxs);
        List<INavBusObject> output = new ArrayList<INavBusObject>();

		if( (null==context) || (null==responsibilityCnxs) || responsibilityCnxs.isEmpty() ) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "MfgResponsibilityBaseMgt.getSourcesFromResponsibilityCnxs null or invalid input arguments");
		}

		int numberInput = responsibilityCnxs.size();
		List<String> inputPIDGroup = new ArrayList<String>();
		for(int i=0; i<numberInput; i++) {
			INavBusObject relBO = responsibilityCnxs.get(i);
			// A null element aborts the call rather than producing a null entry.
			if( null == relBO ) {
				throw new CommonWebException("MfgResponsibilityBaseMgt.getSourcesFromResponsibilityCnxs : null input argument");
			}
			String relPID = getPID(relBO);
			inputPIDGroup.add(relPID);
		}

		if(!inputPIDGroup.isEmpty()) {
		    // One bulk navigation along the source path, keyed by connection physical id.
		    Map<String,List<List<Map<String, Object>>>> retourMap = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(context, inputPIDGroup, _SRSource);
		    for(int i=0; i<inputPIDGroup.size(); i++) {
		        List<List<Map<String, Object>>> retourPID = retourMap.get(inputPIDGroup.get(i));
		    	if( !retourPID.isEmpty() ) {
		    		if(retourPID.size() == 1) {
						List<INavBusObject> groupInputNOB = new i3DxPPRBaseNavigationSevices().createNavBusObjects(context, retourPID.get(0));
						// A path that yields zero or several objects gives null rather than
						// guessing a source.
						if( null!=groupInputNOB && 1==groupInputNOB.size() ) {
							output.add( groupInputNOB.get(0) );
						} else {
							output.add(null);
						}
	        		} else {
	        			output.add(null);
	        		}
        		} else {
        			output.add(null);
	        	}
		    }
		}
		_log.exit(output);
		return output;   
   }
   
	/**
	 * Returns the Oxid only for a non-null IOxIdentifiable that has one; in every other case it
	 * throws, so getType and getPID throw the same way.
	 */
	private Oxid getOxid(INavBus obj) throws CommonWebException  {
		   Oxid oxid=null;
			if(null != obj)  {
			         if (obj  instanceof IOxIdentifiable) {
							IOxIdentifiable oxidObj = (IOxIdentifiable)obj;
					    	oxid=oxidObj.getOxid();
			         }
			}
		   if(null == oxid) {
	    	   throw new CommonWebException("Unable to get the Oxid of input object");
	       }
			return oxid;
	}
	
	private String getType(INavBus obj) throws CommonWebException   {
		return getOxid(obj).getType();
	}
	
	private String getPID(INavBus obj) throws CommonWebException   {
		return getOxid(obj).getPhysicalid();
	}
	      
	//------------------------------------------------------------------------//
	//internal methods to build internal structures							//
	//------------------------------------------------------------------------//


	private List<List<INavBusObject>> convertListToNavBOsList(Context context, List<List<Map<String, Object>>> convergingAndChildInfoMapByRelation) throws Exception {
		List<List<INavBusObject>> convergingAndChildInfoListByRelation = null;

		if( null != convergingAndChildInfoMapByRelation ) {
			int sizeRelation = convergingAndChildInfoMapByRelation.size();
			if( sizeRelation > 0 ) {
				convergingAndChildInfoListByRelation = new ArrayList<List<INavBusObject>>();
				for(int i=0;i<sizeRelation;i++) {
    				List<Map<String, Object>> convergingAndChildInfoMap = convergingAndChildInfoMapByRelation.get(i);
    				if( null!=convergingAndChildInfoMap ) {
    					i3DxPPRBaseNavigationSevices naviService = new i3DxPPRBaseNavigationSevices();
    					List<INavBusObject> groupInputNOB = naviService.createNavBusObjects(context, convergingAndChildInfoMap);
    					
    					if( groupInputNOB != null) {
    						convergingAndChildInfoListByRelation.add(groupInputNOB);
    					}
    				}
				}
			}
		}
		return convergingAndChildInfoListByRelation;
	}
}
