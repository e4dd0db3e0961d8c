/*
 * Creates, deletes and annotates how-to links by delegating to the HowToCnxAuth base class. It
 * adds input checks, output size checks and a printed stack trace before any exception is
 * rethrown. Global link creation keys each input source/target pair by their PIDs. Only the first
 * pair per key whose source class is a kind of DELLmiAbstractProductionEntity goes to the base
 * class. The base results are then spread back to one result per input pair, in input order.
 */
package com.lanvebex.vplm.ProcessHowToCnxManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.HowToLinkAuthNav.implementation.HowToCnxAuth;
import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxAuthItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class ProcessHowToCnxAuth extends HowToCnxAuth implements IProcessHowToCnxAuthItf {

    /**
     * Dictionary shared by all instances; it maps a type name to its class for kind-of checks made
     * with the caller's context.
     */
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

    /**
     * Returns one ScopeLinkOutputInfo per input pair, in input order. Example: pairs (P,T), (P,T),
     * (R,T2), with P a production entity and R not, send only (P,T) to the base class, which
     * returns [r]. The output is then [r, SLAlreadyExistingSolved if r is ok or else r again,
     * invalidArg].
     */
    @Override
    public List<ScopeLinkOutputInfo> createGlobalHowToOrHowToLinks(Context iContext,
	IPLMDictionaryPublicClassItf iListOf5XHLGlobalHowToLinkExtension, List<INavBusObject> iListSource,
	List<INavBusObject> iListTarget) throws CommonWebException, Exception {

	List<ScopeLinkOutputInfo> retConnectionTargetUIDs = new ArrayList<>();

	try {
            // check validity of input params
            if (null == iContext || null == iListOf5XHLGlobalHowToLinkExtension || null == iListSource
                    || null == iListTarget || iListSource.isEmpty() || (iListSource.size() != iListTarget.size())) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "ProcessHowToCnxAuth.createGlobalHowToOrHowToLinks null or empty or mismatched input or different size arguments.");
            }

            // filter source list no pb to modify source
            List<INavBusObject> lNewListSource = new ArrayList<>();
            // The new source and target lists stay index-aligned with lProcessSourceIDs, one entry
            // per distinct production-entity key. allSrcTargetPIDs instead gets one key for every
            // input pair, including repeats and null or non-production-entity sources.
            List<INavBusObject> lNewListTarget = new ArrayList<>();
            List<String> lProcessSourceIDs = new ArrayList<>();
            List<String> allSrcTargetPIDs = new ArrayList<>();
            String currentPID = null;

            for (int indexSL = 0; indexSL < iListSource.size(); indexSL++) {

                // get the source
                INavBusObject srcBusObjectWithSelect = iListSource.get(indexSL);
                INavBusObject trgtBusObjectWithSelect = iListTarget.get(indexSL);

                if (null != srcBusObjectWithSelect) {

                    String srcPID = HowToCnxAuth.getPID(srcBusObjectWithSelect);

                    IPLMDictionaryPublicClassItf srcTypeClass = null;
                    srcTypeClass = _dico.getClass(iContext, HowToCnxAuth.getType(srcBusObjectWithSelect));

                    if (null != srcTypeClass
                            && srcTypeClass.isKindOf(iContext, "DELLmiAbstractProductionEntity")) {
                        // check if no external link to other target in input list from this production
                        // entity source
                        // and according to 1rst source so target link for that source
                        String trgTPid = "";
                        if (null != trgtBusObjectWithSelect) {
                            // The key is the source PID, an underscore and the target PID, with
                            // the literal Null for a missing side, so two pairs share a key only
                            // when both ends match.
                            currentPID = srcPID + "_"
                                    + HowToCnxAuth.getPID(trgtBusObjectWithSelect);
                        } else {
                            currentPID = srcPID + "_Null";
                        }

                        // Only the first pair per key reaches the base class; a repeat is recorded
                        // in allSrcTargetPIDs alone and later reuses the first pair's result.
                        if (!lProcessSourceIDs.contains(currentPID)) {
                            // add only new one from input list of same PE +Process
                            lNewListSource.add(srcBusObjectWithSelect);
                            // This is the same element as trgtBusObjectWithSelect, so the aligned
                            // target may be null and is passed to the base class as null.
                            lNewListTarget.add(iListTarget.get(indexSL));
                            lProcessSourceIDs.add(currentPID);

                            allSrcTargetPIDs.add(currentPID);

                        } else {
                            allSrcTargetPIDs.add(currentPID);
                        }
                    }

                    else {
                        // in case no production entity 1rst handled classic errors (same target for
                        // same source, or ok source
                        // /target... => normal flow.

                        if (null != trgtBusObjectWithSelect) {
                            currentPID = srcPID + "_"
                                    + HowToCnxAuth.getPID(trgtBusObjectWithSelect);
                        } else {
                            currentPID = srcPID + "_Null";
                        }

                        // The key only holds this pair's output position; it never enters
                        // lProcessSourceIDs, so the pair resolves to invalidArg.
                        allSrcTargetPIDs.add(currentPID);

                    }
                } else // source currentProcessPid is null
                {
                    if (null != trgtBusObjectWithSelect) {
                        // A null source still yields a key so the output keeps one entry per input
                        // pair; it also resolves to invalidArg.
                        currentPID = "Null_" + HowToCnxAuth.getPID(trgtBusObjectWithSelect);
                    } else {
                        currentPID = "Null_Null";
                    }
                    allSrcTargetPIDs.add(currentPID);
                }
            }

            // Stays null when no production-entity pair exists; it is then never read, because
            // lProcessSourceIDs is empty and every lookup below misses.
            List<ScopeLinkOutputInfo> linkTargetUIDsresultListNoDoublon = null;
            if (!lNewListSource.isEmpty()) {
                // else nothing to call base
                linkTargetUIDsresultListNoDoublon = super.createGlobalHowToOrHowToLinks(iContext,
                        iListOf5XHLGlobalHowToLinkExtension, lNewListSource, lNewListTarget);
                // The index lookup below needs exactly one base result per deduplicated pair, so a
                // null or wrongly sized list aborts the whole call.
                if (null == linkTargetUIDsresultListNoDoublon
                        || linkTargetUIDsresultListNoDoublon.size() != lNewListSource.size()) {
                    throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                            "ProcessHowToCnxAuth.createGlobalHowToOrHowToLinks Bad outputList . Null or size mismatch !!!!!");
                }
            }

            // Gets one key per iteration, in step with retConnectionTargetUIDs, so an index into
            // this list is also an index into the results built so far.
            List<String> alreadyProcessedSrcProcessLinkTargetPIDs = new ArrayList<>();
            ScopeLinkOutputInfo result = null;
            String currentLinkPID = null;
            ArrayList<String> emptyStringList = new ArrayList<>();
            // build one result per input pair, repeated pairs reuse the first result
            for (int ind = 0; ind < allSrcTargetPIDs.size(); ind++) {
                currentLinkPID = allSrcTargetPIDs.get(ind);
                // indexOf finds the first occurrence, so every repeat takes the result recorded at
                // the key's first position.
                int indexALP = alreadyProcessedSrcProcessLinkTargetPIDs.indexOf(currentLinkPID);
                if (-1 != indexALP) // the connection has already been processed !!!
                {
                    result = retConnectionTargetUIDs.get(indexALP);
                    // Only an ok result is replaced; an error result is repeated unchanged for the
                    // duplicate.
                    if (result
                            .getErrorStatusValue() == ScopeLinkOutputInfo.errorStatus.ok) {
                        // override OK if already processed
                        result = new ScopeLinkOutputInfo(emptyStringList,
                                ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                    }
                }
                else {
                    indexALP = lProcessSourceIDs.indexOf(currentLinkPID);
                    // check if list still empty => nothing done since input was 1 source/ target
                    // only doublon
                    if ((-1) != indexALP) {
                        // lProcessSourceIDs and the base result list share indexes, so the same
                        // position gives this key's base result.
                        result = linkTargetUIDsresultListNoDoublon.get(indexALP);
                    } else // nothing done => source occurence not found in input
                    {
                        // Reached only for keys from null or non-production-entity sources, which
                        // were never sent to the base class.
                        result = new ScopeLinkOutputInfo(emptyStringList,
                                ScopeLinkOutputInfo.errorStatus.invalidArg);

                    }
                }
                retConnectionTargetUIDs.add(result);
                alreadyProcessedSrcProcessLinkTargetPIDs.add(currentLinkPID);
            }

        } catch (Exception ex) {
            // Validation errors thrown above also land here, so every failure is printed and then
            // rethrown unchanged.
            ex.printStackTrace();
            throw ex;
        }

	return retConnectionTargetUIDs;
    }

	/**
	 * Checks the inputs and delegates to the base class. A result that is null or not one entry
	 * per source is rejected; both input lists are already known to have equal size here.
	 */
	@Override
	public List<LinkOutputAndErrorInfo> createHowToLinks(Context iContext,
		IPLMDictionaryPublicClassItf iListOf5XHLHowToLink, List<INavBusObject> iListSource,
		List<List<INavBus>> iListTargets) throws CommonWebException, Exception {
	    List<LinkOutputAndErrorInfo> retHowToLinkTargetUIDs =  new ArrayList<>();
	        
	    try
	    {   
		//check validity of input params
		if (null == iContext || null == iListOf5XHLHowToLink || null == iListSource || null == iListTargets || iListSource.isEmpty() || iListTargets.isEmpty()
			|| (iListSource.size() != iListTargets.size()) )
		{
		    throw new CommonWebException(CommonWebException.badInput_ErrorCode,"ProcessHowToCnxAuth.createHowToLinks null or empty or mismatched input or different size arguments.");
		}
			
	        retHowToLinkTargetUIDs =  super.createHowToLinks(iContext, iListOf5XHLHowToLink, iListSource, iListTargets);
	        
	        if (null == retHowToLinkTargetUIDs || retHowToLinkTargetUIDs.size() !=  iListSource.size() || retHowToLinkTargetUIDs.size() != iListTargets.size())
	        {
	            throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,"ProcessHowToCnxAuth.createHowToLinks Bad outputList . Null or size mismatch !!!!!");
	        }
	    }  
	    catch (Exception ex) 
	    { 
		ex.printStackTrace();
		throw ex; }

    return retHowToLinkTargetUIDs ;
	    
	}

	/**
	 * Passes the list straight to the base class with no input checks of its own and only adds
	 * printing of the stack trace before rethrowing.
	 */
	@Override
	public List<ScopeLinkOutputInfo> deleteGlobalHowToOrHowToLinks(Context iContext, List<INavBusObject> list)
		throws CommonWebException, Exception {
	    List<ScopeLinkOutputInfo> retValue = new ArrayList<>();
	    try
	    {   
	        retValue = super.deleteGlobalHowToOrHowToLinks(iContext, list);
	    }
	    catch (Exception ex) 
	    { 
		ex.printStackTrace();
		throw ex; 
	    }

	    return retValue;
	}


	/**
	 * Returns the base class result unchanged; a failure is printed and rethrown, so false can
	 * only come from the base class.
	 */
	@Override
	public boolean setContextual_Req_Info(Context iContext, INavBusObject iObject,
		String iContextual_Req_Info) throws CommonWebException, Exception {
	    boolean ok = false;
	    try
	    {
	        ok = super.setContextual_Req_Info(iContext, iObject, iContextual_Req_Info);
	    }
	    catch (Exception ex) 
	    { 
		ex.printStackTrace();
		throw ex; 
	    }

	    return ok;
	}

	}
