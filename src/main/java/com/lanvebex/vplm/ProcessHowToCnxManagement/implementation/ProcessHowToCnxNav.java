/*
 * Reads how-to links for requirements and process references by delegating to the HowToCnxNav base
 * class. It adds entry logging, input checks and printing of stack traces before rethrowing.
 * Process references must have a dictionary class that is a kind of
 * DELLmiAbstractProductionEntity. Link sources whose class is not are replaced by null in the
 * returned list.
 */
package com.lanvebex.vplm.ProcessHowToCnxManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.HowToLinkAuthNav.implementation.HowToCnxNav;
import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxNavItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProcessHowToCnxNav extends HowToCnxNav implements IProcessHowToCnxNavItf
{
    
    /**
     * Per-instance logger that traces call entries and, in some methods, exits.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    /**
     * Shared dictionary that resolves a type name to its class for the production-entity checks.
     */
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    
    
    
    /**
     * Rejects the whole call if the list is empty, or if any element is null or not a production
     * entity. Otherwise it returns what the base class's general reference lookup returns.
     */
    public List<List<INavBusObject>> getLinksToRequirementFromProcessReferences(Context iContext,  List<INavBusObject> list)
	throws CommonWebException, Exception {
	_log.entry(iContext, list);
	
	if(null == iContext || null == list || list.isEmpty()){ throw new CommonWebException(CommonWebException.badInput_ErrorCode,new String[]{"iContext","iListProcessReferences"},"Input args null or empty.");}
	
	// Every element is checked before the base class is queried, so one bad reference fails the
	// call with no partial result.
	for(INavBusObject ref :list){
	    if(null == ref){ throw new CommonWebException(CommonWebException.badInput_ErrorCode,new String[]{"iContext","iListProcessReferences"},"One of Process ref in the input list iListProcessReferences is null.");}
	    IPLMDictionaryPublicClassItf refType = _dico.getClass(iContext, getType(ref));
	    if(null == refType || !refType.isKindOf(iContext, "DELLmiAbstractProductionEntity")){ throw new CommonWebException(CommonWebException.badInput_ErrorCode,new String[]{"iContext","iListProcessReferences"},"One of Process ref in the input list iListProcessReferences is not of type Process.");}
	}
	
	List<List<INavBusObject>> res = new ArrayList<>();
	try{
	    // Uses the general reference lookup of the base class; the restriction to production
	    // entities comes only from the loop above.
	    res = super.getLinksToRequirementFromReferences(iContext, list);
	}catch(Exception ex){
	   ex.printStackTrace(); throw ex;
	}
	_log.exit(res);
	return res;
    }
    
    /**
     * Pass-through with entry and exit tracing; any input checks are left to the base class.
     */
    @Override
    public List<List<INavBusObject>> getLinksToRequirementFromRequirements(Context iContext,
	    List<INavBusObject> iListRequirements) throws CommonWebException, Exception 
    {
	_log.entry(iContext, iListRequirements);
	List<List<INavBusObject>> res = new ArrayList<>();
	try{
	    res = super.getLinksToRequirementFromRequirements(iContext, iListRequirements);
	}catch(Exception ex){ex.printStackTrace(); throw ex;}
	_log.exit(res);
	return res;
    }


    /**
     * Validates the context and link list, then returns the base class result; baFlags is passed
     * through without any check here.
     */
    @Override
    public List<LinkRelationInformation> getHowToLinkTargetsFromListOfLinks(Context iContext,
	    List<INavBusObject> iListOfHowToConnections, boolean[] baFlags) throws CommonWebException, Exception {
	_log.entry(iContext, iListOfHowToConnections, baFlags);
	if(null == iContext || null == iListOfHowToConnections || iListOfHowToConnections.isEmpty()){
	    throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iContext","iListOfHowToConnections"}, "Invalid input args.");
	}
	List<LinkRelationInformation>  retValue = new ArrayList<>();
	try
	{
		    retValue =  super.getHowToLinkTargetsFromListOfLinks(iContext, iListOfHowToConnections,baFlags);
         
	}
	catch (Exception ex) { ex.printStackTrace();throw ex; }

	return retValue;
    }


    /**
     * Returns the base class sources with each non-null source that is not a production entity set
     * to null, so positions still match the input links.
     */
    @Override
    public List<INavBusObject> getHowLinkSourcesFromListOfLinks(Context iContext,
	    List<INavBusObject> iListOfHowToConnections) throws CommonWebException, Exception 
    {
	_log.entry(iContext, iListOfHowToConnections);
	
	if(null == iContext || null == iListOfHowToConnections || iListOfHowToConnections.isEmpty()){
	    throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iContext","iListOfHowToConnections"}, "Invalid input args.");
	}
	
	List<INavBusObject>  retValue = new ArrayList<>();
	try
	{
	    retValue = super.getHowLinkSourcesFromListOfLinks(iContext, iListOfHowToConnections);
	    
	    // sources that are not production entities are replaced by null
	    if(null != retValue && !retValue.isEmpty()){
		for(int i=0; i < retValue.size(); i++){
		    INavBusObject src = retValue.get(i);
		    if(null != src){
		        String srcType = getType(src);
		        IPLMDictionaryPublicClassItf srcClass = _dico.getClass(iContext, srcType);
		        // A type the dictionary cannot resolve to a class is treated as not a production
		        // entity and is also nulled.
		        if(null == srcClass || !srcClass.isKindOf(iContext, "DELLmiAbstractProductionEntity")){
		            retValue.set(i, null);
		        }
		    }
		}
	    }
	}
	catch (Exception ex) { ex.printStackTrace();throw ex; }

	return retValue;
    }


    /**
     * Pass-through with entry and exit tracing, like the requirement lookup above.
     */
    @Override
    public List<List<INavBusObject>> getLinksToRequirementFromRequirementOccRef(Context iContext,
	    List<List<INavBus>> list) throws CommonWebException, Exception 
    {
	_log.entry(iContext, list);
	List<List<INavBusObject>> res = new ArrayList<>();
	try{
	    res = super.getLinksToRequirementFromRequirementOccRef(iContext, list);
	}catch(Exception ex){ex.printStackTrace(); throw ex;}
	_log.exit(res);
	return res;
    }


   }
