/*
 * Creates and deletes historization links between reference objects, using navigation helpers from
 * the parent class, such as getPID, getHistorizationLinksFromSourceReference and
 * getTargetReferencesFromListOfHistorizationLinks. Creation first navigates the links that already
 * leave the source and skips when they block it. It then optionally runs an establishment Business
 * Logic, switched on by an environment variable, and finally asks MdBOWithNODelegationServices to
 * build the connection. Every deletion path finds the matching link object and hands it to the
 * two-argument deleteHistorizationLink, which checks the link's type, optionally runs a
 * deletion-check Business Logic, logs a delete event and removes the persisted object. The batch
 * methods walk parallel input lists and return one result list per input row. Outcomes are
 * reported as ScopeLinkOutputInfo statuses rather than exceptions, except for bad input.
 */
package com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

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
 * Authoring services for the HistorizationLinkRefRef relation between Reference objects:
 * creation and deletion of historization links, optionally checked by a Business Logic.
 */

public class HistorizationLinkRefRefAuth extends HistorizationLinkRefRefNav
{
    // Properties for Run BL
    private static final String	isHistorizationLinkCreationBLActivated	= System
            .getenv("HistorizationLinkCreationBL");
    /**
     * Both switches are read from the environment once, when the class loads. Creation Business
     * Logic runs only when its variable equals exactly "1"; the deletion check runs whenever its
     * variable is set to any value at all.
     */
    private static final String	isHistorizationLinkDeletionBLActivated	= System
            .getenv("HistorizationLinkDeletionBL");
    /**
     * Relation name passed to both runEstablishmentBL and runDeletionCheckBL, so creation and
     * deletion checks are keyed on the same relation.
     */
    private static final String	_relationNameBL							= "PLMLinkToUPRTargetObject";
    /**
     * Used by createHistorizationLink, deleteHistorizationLink(three arguments) and
     * deleteBrokenHistorizationLink for entry, exit and catching traces; the batch methods and the
     * two-argument deletion do not log through it.
     */
    private final XLogger		_log				= XLoggerFactory
            .getXLogger(getClass());
    /**
     * Description handed to logDeleteEventWithUserFactManagement each time a link object is
     * removed.
     */
    private static final String	EVENT_DELETE_DESC	= "A  Delete operation has been performed.";
    /**
     * Knowledge dictionary obtained from KweInterfacesServices when each instance is constructed.
     */
    IKweDictionary				kweDico				= KweInterfacesServices
            .getKweDictionary();

    /**
     * Links iSourceReference to iTargetReference unless the source already has a link pointing at
     * that target. Every branch assigns a status: invalidArg when both have the same PID,
     * SLAlreadyExistingSolved when a matching link exists, failedInBL or notAuthorizedByBL when
     * the Business Logic rejects the link, and ok (with the new link) or failed after the creation
     * call. A null context, source or target throws CommonWebException with badInput_ErrorCode.
     */
    public ScopeLinkOutputInfo createHistorizationLink(Context iContext,
            INavBusObject iSourceReference,
            INavBusObject iTargetReference)
                    throws CommonWebException, Exception
    {
        _log.entry(iContext, iSourceReference, iTargetReference);
        ScopeLinkOutputInfo theOutputInfo = null;
        // Passed empty into every ScopeLinkOutputInfo built here; nothing in this method adds to
        // it.
        List<String> lIDTraceList = new ArrayList<String>();
        // Only CommonWebException is caught, and only to log it before rethrowing it. Any other
        // exception leaves the method without the catching or exit trace.
        try
        {
            // Pre-requisites input check
            if (iContext == null || iSourceReference == null
                    || iTargetReference == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "HistorizationLinkRefRefAuth.createHistorizationLink null or empty or mismatched input arguments");

            // check no link is already existing with source
            // use local Navigation
            if (! getPID(iSourceReference).equals(getPID(iTargetReference)))
            // can't create link to itself
            {
                // Stays null and is passed unchanged as the SL definition argument of
                // createPLMConnectionsBetweenReferences.
                IPLMDictionaryPublicInterfaceItf TheSLDefinition = null;
                // Looked up by type name on every call. Unlike
                // associateImplementingReferencesToImplementedReferences, the result is not
                // checked for null before it is passed on.
                IPLMDictionaryPublicClassItf theSLClassDefinition = _dico
                        .getClass(iContext, "HistorizationLinkRefRef");

                // Remains null; it reaches the creation service through iBLParameters below.
                IBLParameters TheBLParameters = null;

                boolean lNeedToCreateLink = true;
                // Three flags forwarded to the navigation helper, all false here;
                // deleteBrokenHistorizationLink is the only caller that sets the first one.
                boolean[] theSelectedLifecycleImpacted = { false, false, false };
                // The navigation helper takes a list of sources and returns one result list per
                // source, so a one-element input lets get(0) below read this source's entry.
                List<INavBusObject> theSourceClassList = new ArrayList<INavBusObject>();
                theSourceClassList.add(iSourceReference);

                // No Multi-Input with kweelementary - make a loop on
                // historization link to find back a link with the target
                List<List<LinkRelationInformation>> thePLMLinkToLOfList = getTargetReferenceFromSourceReference(
                        iContext,
                        theSourceClassList, theSelectedLifecycleImpacted);
                List<LinkRelationInformation> lTheScopesInformationList = thePLMLinkToLOfList
                        .get(0);

                /* Check for already existing link with the same target */
                String lPIDTarget = getPID(iTargetReference);
                // The loop condition also tests this flag, so scanning stops at the first link
                // whose pointed object matches the target.
                boolean lALEFound = false;
                for (int itScope = 0; itScope < lTheScopesInformationList
                        .size()
                        && lALEFound == false; itScope++)
                {
                    LinkRelationInformation aLERInfo = lTheScopesInformationList
                            .get(itScope);
                    if (aLERInfo != null)
                    {
                        List<List<INavBus>> lTheSelectedObjectsListList = aLERInfo
                                .getPointedObjects();
                        // Only entries that point to exactly one list holding exactly one object
                        // are compared. Entries of any other shape are skipped and can never block
                        // creation.
                        if (lTheSelectedObjectsListList.size() == 1)
                        {
                            List<INavBus> lIDTheSelectedObjectsList = lTheSelectedObjectsListList
                                    .get(0);
                            if (lIDTheSelectedObjectsList.size() == 1)
                            {
                                INavBusObject thePointedObject = (INavBusObject) lIDTheSelectedObjectsList
                                        .get(0);
                                if (thePointedObject != null)
                                {
                                    String lPIDALE = getPID(
                                            thePointedObject);
                                    // Matching is by PID string. Example: if an existing link
                                    // points at an object whose PID equals the target's PID, the
                                    // flag becomes true, no Business Logic runs and the method
                                    // returns SLAlreadyExistingSolved.
                                    if (lPIDALE.equals(lPIDTarget))
                                    {
                                        lALEFound = true;
                                    }
                                }
                            }
                        }
                    }
                }
                /* Check if we have still to create the link */
                lNeedToCreateLink = ! lALEFound;
                if (lNeedToCreateLink)
                {
                    // Despite its name, this flag decides whether the connection itself is
                    // created; the Business Logic branch clears it when it rejects the link.
                    boolean runCreateBL = true;
                    // ///////////////////////////////// //
                    // Run Business Logic if any applies //
                    // ///////////////////////////////// //
                    if (null != isHistorizationLinkCreationBLActivated
                            && isHistorizationLinkCreationBLActivated
                                    .equals("1"))
                    {
                        // The establishment check receives one source and one target, each wrapped
                        // in its own single-element list.
                        List<INavBus> lSourceInstances = new ArrayList<INavBus>();
                        lSourceInstances.add(iSourceReference);
                        List<INavBus> lTargetInstances = new ArrayList<INavBus>();
                        lTargetInstances.add(iTargetReference);
                        MdAuthoringBaseServices.BLoutput blOutput = MdAuthoringBaseServices
                                .runEstablishmentBL(
                                        iContext,
                                        _relationNameBL,
                                        iSourceReference,
                                        lSourceInstances,
                                        lTargetInstances);
                        // Return code meaning as used below: a negative value gives failedInBL,
                        // exactly 2 gives notAuthorizedByBL, and any other value, for example 0 or
                        // 1, lets creation go ahead.
                        int returnCode = blOutput.getRc();
                        String messageBL = blOutput.getMessage();
                        String NLSMsgInfo = blOutput
                                .getNlsMessageInfos();
                        if (returnCode < 0)
                        { // Error: trouble inside Run of BL
                            // The Business Logic message, return code and NLS message info are
                            // copied into the result so the caller can show why the link was
                            // refused.
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.failedInBL,
                                    messageBL, returnCode, NLSMsgInfo);
                            runCreateBL = false; // No Link Creation if
                                                 // BL Not Ok
                        } // end of BL NOT OK
                        else
                        {
                            if (returnCode == 2)
                            {
                                theOutputInfo = new ScopeLinkOutputInfo(
                                        lIDTraceList,
                                        ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL,
                                        messageBL, returnCode, NLSMsgInfo);
                                runCreateBL = false; // No Link Creation
                                                     // if BL Not Ok
                            }
                        } // end of BL not authorized
                    } // end of BL to run

                    // Reached with the flag still true either when the Business Logic is switched
                    // off or when it returned a code other than negative or 2.
                    if (runCreateBL)
                    {
                        // prepare password exceptions
                        List<String> historizationLink_ConnectionExceptionList = new ArrayList<String>(
                                2);
                        historizationLink_ConnectionExceptionList
                                .add("Reference5");
                        historizationLink_ConnectionExceptionList
                                .add("Reference3");
                        List<List<String>> theConnectionPasswordExceptionListList = new ArrayList<List<String>>();
                        theConnectionPasswordExceptionListList
                                .add(historizationLink_ConnectionExceptionList);
                        // prepare privacy exceptions
                        List<String> historizationLink_PrivacyExceptionList = new ArrayList<String>(
                                2);
                        historizationLink_PrivacyExceptionList
                                .add("PLM_LinkToUPRSourceObject");
                        historizationLink_PrivacyExceptionList
                                .add("PLM_LinkToPPRTargetObject");
                        List<List<String>> thePrivacyExceptionListList = new ArrayList<List<String>>();
                        thePrivacyExceptionListList
                                .add(historizationLink_PrivacyExceptionList);
                        // prepare associated objects
                        List<List<INavBusObject>> theLIBSourceObjectListList = new ArrayList<List<INavBusObject>>();
                        // The associated-objects list holds only the source, while the list nested
                        // in theLIBSourceObjectListList holds the source first and then the
                        // target; both shapes are passed to the creation service.
                        List<INavBusObject> theAssociatedObjectsList = new ArrayList<INavBusObject>();
                        theAssociatedObjectsList.add(iSourceReference);
                        List<INavBusObject> theLIBSourceObjectList = new ArrayList<INavBusObject>();
                        theLIBSourceObjectList.add(iSourceReference);
                        theLIBSourceObjectList.add(iTargetReference);
                        theLIBSourceObjectListList.add(theLIBSourceObjectList);
                        List<List<List<String>>> libObjectsExistencePasswordExceptionListListList = new ArrayList<List<List<String>>>();

                        // Local alias of the still-null TheBLParameters.
                        IBLParameters iBLParameters = TheBLParameters;
                        // Call the service for the connection creation
                        List<Hashtable> theAttributesList = new ArrayList<Hashtable>();
                        // One empty raw Hashtable, matching the single connection requested, so no
                        // attribute values are set on the new link.
                        Hashtable theAttributes = new Hashtable();
                        theAttributesList.add(theAttributes);

                        // Here an empty string list and a null BL input/output map are passed,
                        // whereas the batch association passes null for the string list and a
                        // populated map.
                        List<?> theConnectionsCreated = MdBOWithNODelegationServices
                                .createPLMConnectionsBetweenReferences(
                                        iContext,
                                        iBLParameters,
                                        theSLClassDefinition,
                                        TheSLDefinition,
                                        new ArrayList<String>(),
                                        theAssociatedObjectsList,
                                        theAttributesList,
                                        null,
                                        theLIBSourceObjectListList,
                                        theConnectionPasswordExceptionListList,
                                        thePrivacyExceptionListList);

                        // Only the first returned element is read. A null element maps to status
                        // failed, and any non-null element maps to ok and is returned as the
                        // created link.
                        INavBusObject theLink = (INavBusObject) theConnectionsCreated.get(0);
                        if (theLink != null)
                        {
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.ok,
                                    theLink);
                        }
                        else
                        {
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.failed);
                        }
                    }
                }
                else
                {
                    // A link from this source to the same target already exists, so nothing is
                    // created and no Business Logic runs.
                    theOutputInfo = new ScopeLinkOutputInfo(
                            lIDTraceList,
                            ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                }
            }
            else
            {
                // Source and target share a PID, meaning they are the same object, so the request
                // is refused with invalidArg before any navigation.
                theOutputInfo = new ScopeLinkOutputInfo(lIDTraceList,
                        ScopeLinkOutputInfo.errorStatus.invalidArg);
            }
        }
        catch (CommonWebException aCWExp)
        {
            // Logged here and rethrown unchanged, so the exit trace is not written for this path.
            _log.catching(aCWExp);
            throw aCWExp;
        }
        _log.exit(theOutputInfo);
        return theOutputInfo;
    }

    /**
     * Removes the link going from iSourceReference to iTargetReference. It gathers the source's
     * link objects, navigates from them to their targets, finds the first target equal to
     * iTargetReference by areEquals, and deletes the link at the same position through the
     * two-argument overload. It returns noExistingScope when there are no links or no match;
     * otherwise it maps the deletion status to ok, notAuthorizedByBL, failedInBL or failed.
     */
    public ScopeLinkOutputInfo deleteHistorizationLink(Context iContext,
            INavBusObject iSourceReference,
            INavBusObject iTargetReference)
                    throws CommonWebException, Exception
    {
        _log.entry(iContext, iSourceReference, iTargetReference);
        ScopeLinkOutputInfo theOutputInfo = null;
        LinkOutputAndErrorInfo lDeletionLinkOutputAndErrorInfo = null;
        try
        {
            // Pre-requisites input check
            if (iContext == null || null == iSourceReference
                    || null == iTargetReference)
            {
                // Null context, source or target is reported as bad input, with the parameter
                // names attached.
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        new String[] { "iContext", "iSourceReference",
                                "iTargetReference" },
                        "iSourceReference or iTargetReference is null");
            }
            // get the historization links of iSourceReference
            List<String> lIDTraceList = new ArrayList<String>();
            List<INavBusObject> theSourceClassList = new ArrayList<INavBusObject>();
            theSourceClassList.add(iSourceReference);

            // Returns the link objects leaving each listed source, one list per source; get(0)
            // picks the list for the single source given.
            List<List<INavBusObject>> lTheSourceScopesInformationLList = getHistorizationLinksFromSourceReference(
                    iContext, theSourceClassList);
            List<INavBusObject> lTheSourceScopesInformationList = lTheSourceScopesInformationLList
                    .get(0);
            // check for existing historization link
            if (lTheSourceScopesInformationList != null
                    && ! lTheSourceScopesInformationList.isEmpty())
            {
                // No Multi-Input with kweelementary - make a loop on
                // historization link to find back a link with the target
                List<LinkRelationInformation> thePLMLinkToLOfList = getTargetReferencesFromListOfHistorizationLinks(
                        iContext,
                        lTheSourceScopesInformationList,
                        new boolean[] { false, false, false });
                if (thePLMLinkToLOfList != null && ! thePLMLinkToLOfList.isEmpty())
                {
                    boolean alEFound = false;
                    int a = 0;
                    // The counter is incremented after the iteration that finds a match, so the
                    // matching index is a - 1. Example: a match at index 0 sets the flag, a
                    // becomes 1, the loop ends, and a - 1 = 0 selects the first link object.
                    for (; ! alEFound
                            && a < thePLMLinkToLOfList
                                    .size(); a++)
                    {
                        // Compares the target with the first object of the first pointed list of
                        // each entry. Unlike the creation check, the sizes of these lists are not
                        // tested first.
                        alEFound = areEquals(
                                iTargetReference,
                                (INavBus) ((List<?>) thePLMLinkToLOfList
                                        .get(a)
                                        .getPointedObjects().get(0))
                                                .get(0));
                    }

                    if (alEFound)
                    {
                        // delete the historization link
                        lDeletionLinkOutputAndErrorInfo = deleteHistorizationLink(
                                iContext, lTheSourceScopesInformationList
                                        .get(a - 1));

                        // A succeeded deletion becomes ok. notAuthorizedByBL and failedInBL are
                        // carried over with the Business Logic message, return code and NLS info,
                        // and any other status falls back to failed.
                        LinkOutputAndErrorInfo.status lDeletionStatus = lDeletionLinkOutputAndErrorInfo
                                .getStatusValue();
                        if (lDeletionStatus
                                .equals(LinkOutputAndErrorInfo.status.succeeded))
                        {
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.ok);
                        }
                        else
                        {
                            ScopeLinkOutputInfo.errorStatus theResult = ScopeLinkOutputInfo.errorStatus.failed;

                            if (lDeletionStatus.equals(
                                    LinkOutputAndErrorInfo.status.notAuthorizedByBL))
                            {
                                theResult = ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
                            }
                            else
                            {
                                if (lDeletionStatus.equals(
                                        LinkOutputAndErrorInfo.status.failedInBL))
                                {
                                    theResult = ScopeLinkOutputInfo.errorStatus.failedInBL;
                                }
                            }
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList, theResult,
                                    lDeletionLinkOutputAndErrorInfo
                                            .getMessageFromBL(),
                                    lDeletionLinkOutputAndErrorInfo
                                            .getBLrc(),
                                    lDeletionLinkOutputAndErrorInfo
                                            .getNlsMessageInfosFromBL());
                        }
                    } // end of target found
                    else
                    {
                        // The source has links, but none points at the requested target.
                        theOutputInfo = new ScopeLinkOutputInfo(
                                lIDTraceList,
                                ScopeLinkOutputInfo.errorStatus.noExistingScope);
                    }
                }
                else
                {
                    // Navigation from the link objects produced no target information, which is
                    // reported the same way as having no link.
                    theOutputInfo = new ScopeLinkOutputInfo(
                            lIDTraceList,
                            ScopeLinkOutputInfo.errorStatus.noExistingScope);
                }

            } // end of no target found
            else
            {
                // The source has no historization link at all.
                theOutputInfo = new ScopeLinkOutputInfo(
                        lIDTraceList,
                        ScopeLinkOutputInfo.errorStatus.noExistingScope);
            }
        }
        catch (CommonWebException aCWExp)
        {
            _log.catching(aCWExp);
            throw aCWExp;
        }
        _log.exit(theOutputInfo);
        return theOutputInfo;
    }

    /**
     * Deletes every link from iSourceReference whose single solved-status flag is false, that is,
     * each broken link. Only the last deletion attempted decides the returned status, so earlier
     * outcomes are not reported.
     */
    public ScopeLinkOutputInfo deleteBrokenHistorizationLink(Context iContext,
            INavBusObject iSourceReference)
                    throws CommonWebException, Exception
    {
        _log.entry(iContext, iSourceReference);
        ScopeLinkOutputInfo theOutputInfo = null;
        LinkOutputAndErrorInfo lDeletionLinkOutputAndErrorInfo = null;

        try
        {
            // Pre-requisites input check
            if (iContext == null || null == iSourceReference)
            {
                // Null context or source is rejected as bad input before any navigation.
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        new String[] { "iContext", "iSourceReference" },
                        "iSourceReference or iTargetReference is null");
            }
            // get the historization links of iSourceReference
            List<String> lIDTraceList = new ArrayList<String>();
            // This is the one navigation call here with the first flag set; the flags are
            // forwarded to getTargetReferencesFromListOfHistorizationLinks unchanged.
            boolean[] theSelectedLifecycleImpacted = { true, false, false };

            List<INavBusObject> theSourceClassList = new ArrayList<INavBusObject>();
            theSourceClassList.add(iSourceReference);
            List<List<INavBusObject>> lTheSourceScopesInformationLList = getHistorizationLinksFromSourceReference(
                    iContext, theSourceClassList);
            List<INavBusObject> lTheSourceScopesInformationList = lTheSourceScopesInformationLList
                    .get(0);

            // No Multi-Input with kweelementary - make a loop on
            // historization link to find back a link with the target
            if (lTheSourceScopesInformationList != null
                    && ! lTheSourceScopesInformationList.isEmpty())
            {
                // Entry a of this list is taken to describe link object a of
                // lTheSourceScopesInformationList; the loop below indexes both lists with the same
                // counter.
                List<LinkRelationInformation> thePLMLinkToLOfList = getTargetReferencesFromListOfHistorizationLinks(
                        iContext,
                        lTheSourceScopesInformationList,
                        theSelectedLifecycleImpacted);
                if (thePLMLinkToLOfList != null && ! thePLMLinkToLOfList.isEmpty())
                {
                    // delete the historization link
                    // for each broken link
                    for (int a = 0; a < thePLMLinkToLOfList.size(); a++)
                    {
                        LinkRelationInformation aLERInfo = thePLMLinkToLOfList
                                .get(a);
                        if (null != aLERInfo)
                        {
                            // Only entries with exactly one status value are examined, and a false
                            // value marks the link as broken. Entries with a missing or
                            // multi-valued status are left alone.
                            List<Boolean> aLERBrokenStatusList = aLERInfo
                                    .getStatusIsSolved();
                            if (aLERBrokenStatusList.size() == 1)
                            {
                                boolean aLERStatus = aLERBrokenStatusList.get(0);
                                if (! aLERStatus)
                                { // BROKEN link
                                    // Each deletion overwrites the previous result. Example: with
                                    // three broken links, if the first two are removed and the
                                    // third is refused by the Business Logic, the method reports
                                    // notAuthorizedByBL although two links are gone. An exception
                                    // thrown here stops the loop, and links removed before it stay
                                    // removed.
                                    lDeletionLinkOutputAndErrorInfo = deleteHistorizationLink(
                                            iContext,
                                            lTheSourceScopesInformationList
                                                    .get(a));
                                }
                            }
                        }
                    }
                    // Still null when no entry had a false status, so links that exist but are all
                    // solved are reported as noExistingScope.
                    if (lDeletionLinkOutputAndErrorInfo == null)
                    { // no broken link found
                        theOutputInfo = new ScopeLinkOutputInfo(
                                lIDTraceList,
                                ScopeLinkOutputInfo.errorStatus.noExistingScope);
                    }
                    else
                    {
                        // The status of the last deletion is mapped exactly as in the
                        // single-target deletion: succeeded becomes ok, the two Business Logic
                        // statuses are kept, and anything else becomes failed.
                        LinkOutputAndErrorInfo.status lDeletionStatus = lDeletionLinkOutputAndErrorInfo
                                .getStatusValue();
                        if (lDeletionStatus
                                .equals(LinkOutputAndErrorInfo.status.succeeded))
                        {
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.ok);
                        }
                        else
                        {
                            ScopeLinkOutputInfo.errorStatus theResult = ScopeLinkOutputInfo.errorStatus.failed;
                            if (lDeletionStatus.equals(
                                    LinkOutputAndErrorInfo.status.notAuthorizedByBL))
                            {
                                theResult = ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
                            }
                            else
                            {
                                if (lDeletionStatus
                                        .equals(LinkOutputAndErrorInfo.status.failedInBL))
                                {
                                    theResult = ScopeLinkOutputInfo.errorStatus.failedInBL;
                                }
                            }
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList, theResult,
                                    lDeletionLinkOutputAndErrorInfo
                                            .getMessageFromBL(),
                                    lDeletionLinkOutputAndErrorInfo.getBLrc(),
                                    lDeletionLinkOutputAndErrorInfo
                                            .getNlsMessageInfosFromBL());
                        }
                    }
                    // end of input is a BROKEN link
                }
                else
                {
                    // Navigation returned nothing for the existing link objects.
                    theOutputInfo = new ScopeLinkOutputInfo(
                            lIDTraceList,
                            ScopeLinkOutputInfo.errorStatus.noExistingScope);
                }

            } // end no link found
            else
            {
                // The source has no historization link at all.
                theOutputInfo = new ScopeLinkOutputInfo(
                        lIDTraceList,
                        ScopeLinkOutputInfo.errorStatus.noExistingScope);
            }
        }
        catch (CommonWebException aCWExp)
        {
            _log.catching(aCWExp);
            throw aCWExp;
        }
        _log.exit(theOutputInfo);
        return theOutputInfo;
    }

    /**
     * Row a pairs iImplementedReferenceList[a], used as the link target, with the list
     * iImplementingReferenceOfListList[a], whose entries are used as link sources. Each source
     * gets a link to that target unless it already has any historization link. The result holds
     * one inner list per row, and each inner list has exactly one ScopeLinkOutputInfo per
     * implementing reference, in input order.
     */
    public List<List<ScopeLinkOutputInfo>> associateImplementingReferencesToImplementedReferences(
            Context iContext,
            List<INavBusObject> iImplementedReferenceList,
            List<List<INavBusObject>> iImplementingReferenceOfListList)
                    throws CommonWebException, Exception
    {
        // Only the two lists are checked here; iContext is not tested before the dictionary call
        // that uses it.
        if (null == iImplementedReferenceList
                || null == iImplementingReferenceOfListList)
        {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    new String[] { "iImplementedReferenceList",
                            "iImplementingReferenceList" },
                    "iImplementedReferenceList or iImplementingReferenceList is null");
        }
        // The class definition is looked up once and reused for every connection. A missing
        // definition throws serviceNotFound_ErrorCode before anything is created.
        IPLMDictionaryPublicClassItf iReferenceReferenceClassDefinition = _dico
                .getClass(iContext, "HistorizationLinkRefRef");
        if (null == iReferenceReferenceClassDefinition)
        {
            throw new CommonWebException(
                    CommonWebException.serviceNotFound_ErrorCode,
                    new String[] { "IPLMDictionaryPublicClassItf" },
                    "HistorizationLinkRefReftype is not found");
        }
        List<List<ScopeLinkOutputInfo>> theOutputResult = new ArrayList<List<ScopeLinkOutputInfo>>();

        // The two lists must have the same length, since row a of each is read together. A
        // mismatch throws before any link is created.
        int inDataLineCount = iImplementedReferenceList.size();
        if (inDataLineCount != iImplementingReferenceOfListList.size())
        {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    new String[] { "iImplementedReferenceList",
                            "iImplementingReferenceList" },
                    "iImplementedReferenceList and iImplementingReferenceList Oxid have different sizes");
        }

        // The map entry "DesactivationInitBL" with value true is passed to every creation call in
        // this method.
        boolean isBentityOTargetImplemented = true;
        // Call the service for the connection creation
        Map<String, Boolean> iConnectionBLsIOMap = new HashMap<String, Boolean>();
        iConnectionBLsIOMap.put("DesactivationInitBL",
                isBentityOTargetImplemented);
        IBLParameters TheBLParameters = null;
        IPLMDictionaryPublicInterfaceItf TheSLDefinition = null;
        // just one hashtable to transmit to fabric
        Hashtable theAttributes = new Hashtable();
        List<Hashtable> theAttributesList = new ArrayList<Hashtable>();
        theAttributesList.add(theAttributes);

        for (int a = 0; a < inDataLineCount; a++)
        {
            List<INavBusObject> iImplementingReferenceList = iImplementingReferenceOfListList
                    .get(a);
            int inImplementObjectCount = iImplementingReferenceList.size();
            List<ScopeLinkOutputInfo> outputForScopes = new ArrayList<ScopeLinkOutputInfo>();
            INavBusObject iTargetReference = iImplementedReferenceList.get(a);
            // Run calls for each implementing reference
            for (int b = 0; b < inImplementObjectCount; b++)
            {
                INavBusObject iSourceReference = iImplementingReferenceList
                        .get((b));
                String messageBL = null;
                String NLSMsgInfo = null;
                int returnCode = 0;
                List<String> lIDTraceList = new ArrayList<String>();
                ScopeLinkOutputInfo theOutputInfo = null;

                // check no link is already existing with source
                boolean lNeedToCreateLink = true;
                List<INavBusObject> theSourceClassList = new ArrayList<INavBusObject>(1);
                theSourceClassList.add(iSourceReference);

                // This test is broader than in createHistorizationLink: any existing link from the
                // source blocks creation, whatever it points to. Example: a source already linked
                // to X and now asked to link to Y gets SLAlreadyExistingSolved, and no link to Y
                // is made.
                List<List<INavBusObject>> lTheSourceScopesInformationLL = getHistorizationLinksFromSourceReference(
                        iContext,
                        theSourceClassList);
                List<INavBusObject> lTheSourceScopesInformationList = lTheSourceScopesInformationLL
                        .get(0);
                if (! lTheSourceScopesInformationList
                        .isEmpty())
                {
                    lNeedToCreateLink = false;
                }

                if (lNeedToCreateLink)
                {
                    boolean runCreateBL = true;

                    // ///////////////////////////////// //
                    // Run Business Logic if any applies //
                    // ///////////////////////////////// //
                    if (null != isHistorizationLinkCreationBLActivated
                            && isHistorizationLinkCreationBLActivated
                                    .equals("1"))
                    {
                        // separated list for each Source
                        List<INavBus> lConnectSourceInstances = new ArrayList<INavBus>();
                        lConnectSourceInstances.add(iSourceReference);
                        // separated list for each Target
                        List<INavBus> lConnectTargetInstances = new ArrayList<INavBus>();
                        lConnectTargetInstances.add(iTargetReference);
                        MdAuthoringBaseServices.BLoutput blOutput = MdAuthoringBaseServices
                                .runEstablishmentBL(
                                        iContext,
                                        _relationNameBL,
                                        iSourceReference,
                                        lConnectSourceInstances,
                                        lConnectTargetInstances);
                        // When the Business Logic returns no output, returnCode keeps its initial
                        // 0 and creation goes ahead.
                        if (blOutput != null)
                        {
                            returnCode = blOutput.getRc();
                            messageBL = blOutput.getMessage();
                            NLSMsgInfo = blOutput
                                    .getNlsMessageInfos();
                        }
                        // A negative code records failedInBL and 2 records notAuthorizedByBL; in
                        // both cases the entry is added here and creation is skipped. Any other
                        // code proceeds.
                        if (returnCode < 0)
                        { // Error: trouble inside Run of BL
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.failedInBL,
                                    messageBL, returnCode, NLSMsgInfo);

                            outputForScopes.add(theOutputInfo);

                            runCreateBL = false; // No Link Creation if
                                                 // BL Not Ok
                        } // end of BL NOT OK
                        else
                        {
                            if (returnCode == 2)
                            {
                                theOutputInfo = new ScopeLinkOutputInfo(
                                        lIDTraceList,
                                        ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL,
                                        messageBL, returnCode, NLSMsgInfo);

                                outputForScopes.add(theOutputInfo);

                                runCreateBL = false; // No Link Creation
                                                     // if BL Not Ok
                            }
                        } // end of BL not authorized
                    } // end of BL to run

                    if (runCreateBL)
                    {
                        // The source is added before the target, the same order used in
                        // createHistorizationLink.
                        List<INavBusObject> theLIBSourceObjectList = new ArrayList<INavBusObject>(
                                2);
                        theLIBSourceObjectList.add(iSourceReference);
                        theLIBSourceObjectList.add(iTargetReference);
                        // prepare password exceptions
                        List<String> historizationLink_ConnectionExceptionList = new ArrayList<String>(
                                2);
                        historizationLink_ConnectionExceptionList
                                .add("Reference5");
                        historizationLink_ConnectionExceptionList
                                .add("Reference3");
                        // prepare privacy exceptions
                        List<String> historizationLink_PrivacyExceptionList = new ArrayList<String>(
                                2);
                        historizationLink_PrivacyExceptionList
                                .add("PLM_LinkToUPRSourceObject");
                        historizationLink_PrivacyExceptionList
                                .add("PLM_LinkToPPRTargetObject");

                        // prepare associated objects
                        List<INavBusObject> theAssociatedObjectsList = new ArrayList<INavBusObject>();
                        theAssociatedObjectsList.add(iSourceReference);
                        List<List<INavBusObject>> theLIBSourceObjectListList = new ArrayList<List<INavBusObject>>();
                        theLIBSourceObjectListList.add(theLIBSourceObjectList);
                        List<List<String>> theConnectionPasswordExceptionListList = new ArrayList<List<String>>(1);
                        theConnectionPasswordExceptionListList
                                .add(historizationLink_ConnectionExceptionList);
                        List<List<String>> thePrivacyExceptionListList = new ArrayList<List<String>>(1);
                        thePrivacyExceptionListList
                                .add(historizationLink_PrivacyExceptionList);

                        // The shared class definition, the shared attribute list and the BL
                        // input/output map are passed, while the BL parameters and SL definition
                        // stay null.
                        List<?> theConnectionsCreated = MdBOWithNODelegationServices
                                .createPLMConnectionsBetweenReferences(
                                        iContext,
                                        TheBLParameters,
                                        iReferenceReferenceClassDefinition,
                                        TheSLDefinition,
                                        null,
                                        theAssociatedObjectsList,
                                        theAttributesList,
                                        iConnectionBLsIOMap,
                                        theLIBSourceObjectListList,
                                        theConnectionPasswordExceptionListList,
                                        thePrivacyExceptionListList);
                        INavBusObject theLink = null;
                        // The link is read only when exactly one connection comes back; zero or
                        // several connections leave theLink null and the entry records failed.
                        if (theConnectionsCreated.size() == 1)
                        {
                            theLink = (INavBusObject) theConnectionsCreated.get(0);
                        }
                        if (theLink != null)
                        {
                            outputForScopes.add(new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.ok,
                                    theLink));
                        }
                        else
                        {
                            outputForScopes.add(new ScopeLinkOutputInfo(
                                    lIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.failed));
                        }
                    }
                    else if (theOutputInfo == null)
                    {
                        theOutputInfo = new ScopeLinkOutputInfo(lIDTraceList,
                                ScopeLinkOutputInfo.errorStatus.patternNOTAuthorized);

                        outputForScopes.add(theOutputInfo);
                    }
                }
                else
                {
                    // The source already has a historization link, so no Business Logic runs and
                    // no connection is made.
                    theOutputInfo = new ScopeLinkOutputInfo(
                            lIDTraceList,
                            ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);

                    outputForScopes.add(theOutputInfo);
                }
            }
            // A row whose implementing list is empty still contributes an empty inner list,
            // keeping the output rows aligned with the input rows.
            theOutputResult.add(outputForScopes);
        }

        return theOutputResult;
    }

    /**
     * Reverses associateImplementingReferencesToImplementedReferences. For row a,
     * iImplementedReferenceList[a] (held in iSourceReference) is the reference that was linked to.
     * For each implementing reference in row a, the method navigates that reference's own links,
     * finds the one pointing at the implemented reference, and deletes it. The result has one
     * inner list per row and one ScopeLinkOutputInfo per implementing reference.
     */
    public List<List<ScopeLinkOutputInfo>> dissociateImplementingReferenceFromImplementedReference(
            Context iContext,
            List<INavBusObject> iImplementedReferenceList,
            List<List<INavBusObject>> iImplementingReferenceOfListList)
                    throws CommonWebException, Exception
    {
        // check input
        if (null == iImplementedReferenceList
                || null == iImplementingReferenceOfListList)
        {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    new String[] { "iImplementedReferenceList",
                            "iImplementingReferenceListOfList" },
                    "iImplementedReferenceList or iImplementingReferenceListOfList is null");
        }
        List<List<ScopeLinkOutputInfo>> theOutputResult = new ArrayList<List<ScopeLinkOutputInfo>>();
        int count = iImplementedReferenceList.size();
        // Lists of different lengths are rejected before any deletion.
        if (count != iImplementingReferenceOfListList.size())
        {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    new String[] { "iImplementedReferenceList",
                            "iImplementingReferenceListOfList" },
                    "iImplementedReferenceList and iImplementingReferenceListOfList Oxid have different sizes");
        }
        for (int a = 0; a < count; a++)
        {
            INavBusObject iSourceReference = iImplementedReferenceList.get(a);
            ScopeLinkOutputInfo theOutputInfo = null;
            List<INavBusObject> iTargetRefenceList = iImplementingReferenceOfListList
                    .get(a);
            List<ScopeLinkOutputInfo> outputForScopes = new ArrayList<ScopeLinkOutputInfo>();
            // multi-input from the list of iTargetRefenceList
            int inDataLineCount = iTargetRefenceList.size();
            for (int b = 0; b < inDataLineCount; b++)
            {
                INavBusObject iTargetReference = iTargetRefenceList.get(b);
                LinkOutputAndErrorInfo lDeletionLinkOutputAndErrorInfo = null;
                List<String> lSourceIDTraceList = new ArrayList<String>();

                // Navigation starts from the implementing reference, because links created by the
                // association method leave the implementing reference.
                List<INavBusObject> lSourceClassList = new ArrayList<INavBusObject>();
                lSourceClassList.add(iTargetReference);

                // Pre-requisites input check
                if (iContext == null || iSourceReference == null
                        || iTargetReference == null)
                {
                    throw new CommonWebException(
                            CommonWebException.badInput_ErrorCode,
                            "dissociateAssetResourceFromGenericResource null input arguments");
                }
                // use local Navigation
                List<List<INavBusObject>> lTheSourceScopesInformationLList = getHistorizationLinksFromSourceReference(
                        iContext,
                        lSourceClassList);
                // retrieve the historization Link linking this objects
                boolean alEFound = false;
                // get(0) picks the links of the single implementing reference passed in.
                List<INavBusObject> lTheSourceScopesInformationList = lTheSourceScopesInformationLList
                        .get(0);
                if (lTheSourceScopesInformationList == null
                        || lTheSourceScopesInformationList.isEmpty())
                {
                    theOutputInfo = new ScopeLinkOutputInfo(
                            lSourceIDTraceList,
                            ScopeLinkOutputInfo.errorStatus.noExistingScope);
                }
                else
                { // can have link (to target to delete)
                    // use local Navigation
                    List<LinkRelationInformation> thePLMLinkToLOfList = getTargetReferencesFromListOfHistorizationLinks(
                            iContext,
                            lTheSourceScopesInformationList,
                            new boolean[] { false, false, false });
                    // The navigation result is read by position, so entry c must describe link
                    // object c.
                    if (thePLMLinkToLOfList == null
                            || thePLMLinkToLOfList.isEmpty())
                    {
                        theOutputInfo = new ScopeLinkOutputInfo(
                                lSourceIDTraceList,
                                ScopeLinkOutputInfo.errorStatus.noExistingScope);
                    }
                    else
                    { // can have links to target to be found
                        int c = 0;
                        // As in the single-target deletion, c is incremented after the matching
                        // iteration, so the matched link object is at c - 1.
                        for (; alEFound == false
                                && c < thePLMLinkToLOfList.size(); c++)
                        {
                            alEFound = areEquals(
                                    iSourceReference,
                                    (INavBus) ((List<?>) thePLMLinkToLOfList
                                            .get(c)
                                            .getPointedObjects().get(0))
                                                    .get(0));
                        } // end of For
                          // delete the historization link
                        if (alEFound)
                        {
                            // Removes the matched link object through the two-argument overload,
                            // which may run the deletion-check Business Logic.
                            lDeletionLinkOutputAndErrorInfo = deleteHistorizationLink(
                                    iContext,
                                    lTheSourceScopesInformationList.get(c - 1));

                            LinkOutputAndErrorInfo.status lDeletionStatus = lDeletionLinkOutputAndErrorInfo
                                    .getStatusValue();
                            if (lDeletionStatus.equals(
                                    LinkOutputAndErrorInfo.status.succeeded))
                            {
                                theOutputInfo = new ScopeLinkOutputInfo(
                                        lSourceIDTraceList,
                                        ScopeLinkOutputInfo.errorStatus.ok);
                            }
                            else
                            {
                                // Here the fallback for an unrecognised deletion status is
                                // errorStatus.any, whereas the other deletion methods fall back to
                                // failed.
                                ScopeLinkOutputInfo.errorStatus theResult = ScopeLinkOutputInfo.errorStatus.any;

                                if (lDeletionStatus.equals(
                                        LinkOutputAndErrorInfo.status.notAuthorizedByBL))
                                {
                                    theResult = ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
                                }
                                else
                                {
                                    if (lDeletionStatus.equals(
                                            LinkOutputAndErrorInfo.status.failedInBL))
                                    {
                                        theResult = ScopeLinkOutputInfo.errorStatus.failedInBL;
                                    }
                                }
                                theOutputInfo = new ScopeLinkOutputInfo(
                                        lSourceIDTraceList, theResult,
                                        lDeletionLinkOutputAndErrorInfo
                                                .getMessageFromBL(),
                                        lDeletionLinkOutputAndErrorInfo
                                                .getBLrc(),
                                        lDeletionLinkOutputAndErrorInfo
                                                .getNlsMessageInfosFromBL());

                            }
                        } // end of target found
                        else
                        {
                            // Links exist from the implementing reference, but none points at the
                            // implemented reference.
                            theOutputInfo = new ScopeLinkOutputInfo(
                                    lSourceIDTraceList,
                                    ScopeLinkOutputInfo.errorStatus.noExistingScope);
                        }
                    } // end of no target
                }
                // Every branch above assigns theOutputInfo, so each implementing reference adds
                // exactly one entry.
                outputForScopes.add(theOutputInfo);
            } // next target
            theOutputResult.add(outputForScopes);
        } // next source
        return theOutputResult;
    }

    /**
     * Despite its name, iSourceReference here must be the link object itself, and its type must be
     * HistorizationLinkRefRef or a kind of it. The method reads the reference the link comes from,
     * optionally runs a deletion check, logs a delete event, then removes the persisted object
     * found by PID. It returns succeeded, failedInBL or notAuthorizedByBL, and throws
     * CommonWebException for null input or a wrong type.
     */
    public LinkOutputAndErrorInfo deleteHistorizationLink(Context iContext,
            INavBusObject iSourceReference)
                    throws CommonWebException, Exception
    {
        LinkOutputAndErrorInfo theOutputInfo = null;
        // Both lists stay empty; they exist only to fill the LinkOutputAndErrorInfo constructor.
        List<String> lReadAttributesList = new ArrayList<String>();
        List<Object> lReadAttributesValuesList = new ArrayList<Object>();
        // Stays 0, with null message and NLS info, when no deletion check runs, so a plain
        // successful deletion carries return code 0.
        int rc = 0;
        String messageBL = null;
        String NLSMsgInfo = null;
        if (iContext != null && iSourceReference != null)
        {
            // The dictionary class is resolved from the object's own type, and isKindOf accepts
            // subtypes as well as the exact type.
            String lExistingType = getType(iSourceReference);
            IPLMDictionaryPublicClassItf lHistorizationLinkRefRefClass = _dico
                    .getClass(iContext, lExistingType);
            boolean isHistorizationLinkRefRefLinkDeleteAllowed = lHistorizationLinkRefRefClass
                    .isKindOf(iContext, "HistorizationLinkRefRef");
            if (isHistorizationLinkRefRefLinkDeleteAllowed)
            {
                boolean runDeleteBL = true;
                // source references pointed by the link
                List<INavBus> inConnectedObjects = new ArrayList<INavBus>();
                List<INavBusObject> inConnectingObjects = new ArrayList<INavBusObject>(
                        1);
                inConnectingObjects.add(iSourceReference);
                boolean[] iSelectedLifeObjects = { false, false, false };
                // Reads the reference on the source side of the link. The first pointed list of
                // the first entry is copied before the Business Logic test, and its first object
                // is later logged as the related object of the delete event.
                List<LinkRelationInformation> lSourceLinkInformationList = getSourceReferencesFromListOfHistorizationLinks(
                        iContext,
                        inConnectingObjects,
                        iSelectedLifeObjects);
                inConnectedObjects.addAll(lSourceLinkInformationList.get(0)
                        .getPointedObjects().get(0));
                // Run BL To Perform Deletion Checks to validate deletion
                if (null != isHistorizationLinkDeletionBLActivated)
                {
                    List<INavBus> lTargetnstanceList = new ArrayList<INavBus>();
                    // Navigates to the target side of the same link object so the check receives
                    // both ends.
                    List<LinkRelationInformation> lTargetLinkInformationList = getTargetReferencesFromListOfHistorizationLinks(
                            iContext,
                            inConnectingObjects,
                            iSelectedLifeObjects);
                    // The check runs only when both navigations return exactly one entry, each
                    // with exactly one non-null pointed list. If either side has another shape,
                    // the check is skipped and deletion goes ahead.
                    if (lSourceLinkInformationList != null
                            && lTargetLinkInformationList != null
                            && lSourceLinkInformationList.size() == 1
                            && lTargetLinkInformationList.size() == 1
                            && lSourceLinkInformationList.get(0) != null
                            && lTargetLinkInformationList.get(0) != null
                            && lSourceLinkInformationList.get(0)
                                    .getPointedObjects().size() == 1
                            && lTargetLinkInformationList.get(0)
                                    .getPointedObjects().size() == 1
                            && lSourceLinkInformationList.get(0)
                                    .getPointedObjects().get(0) != null
                            && lTargetLinkInformationList.get(0)
                                    .getPointedObjects().get(0) != null)
                    {
                        lTargetnstanceList.addAll(lTargetLinkInformationList
                                .get(0).getPointedObjects().get(0));
                        MdAuthoringBaseServices.BLoutput blOutput = MdAuthoringBaseServices
                                .runDeletionCheckBL(
                                        iContext,
                                        _relationNameBL,
                                        iSourceReference,
                                        inConnectedObjects,
                                        lTargetnstanceList);
                        // A null output leaves rc at 0, which lets deletion proceed.
                        if (blOutput != null)
                        {
                            rc = blOutput.getRc();
                            messageBL = blOutput.getMessage();
                            NLSMsgInfo = blOutput.getNlsMessageInfos();
                        }
                        // Same return-code rule as creation: a negative value gives failedInBL, 2
                        // gives notAuthorizedByBL, and any other value lets deletion go ahead.
                        if (rc < 0)
                        { // Error: trouble inside Run of BL
                            theOutputInfo = new LinkOutputAndErrorInfo(
                                    lReadAttributesList,
                                    lReadAttributesValuesList,
                                    LinkOutputAndErrorInfo.status.failedInBL,
                                    messageBL, rc, NLSMsgInfo);
                            runDeleteBL = false; // No Link Deletion if BL Not Ok
                        } // end of BL NOT OK
                        else
                        {
                            if (rc == 2)
                            {
                                theOutputInfo = new LinkOutputAndErrorInfo(
                                        lReadAttributesList,
                                        lReadAttributesValuesList,
                                        LinkOutputAndErrorInfo.status.notAuthorizedByBL,
                                        messageBL, rc, NLSMsgInfo);
                                runDeleteBL = false; // No Link Deletion if
                                                     // BL Not Ok
                            }
                        } // end of BL not authorized
                    }
                } // end of BL to run
                // True when the check is off, was skipped, or returned a code that allows
                // deletion.
                if (runDeleteBL)
                {
                    // Log the deletion event and remove the link object
                    try
                    {
                        Hashtable attrOnLog = new Hashtable();
                        // The event is logged before the object is removed, so a
                        // CommonWebException from logging leaves the link in place.
                        MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(iContext, EVENT_DELETE_DESC, iSourceReference, (INavBusObject) inConnectedObjects.get(0), null, false, attrOnLog);

                        // A BusinessObject handle is built from the link's PID, and remove deletes
                        // that persisted object in the given context.
                        BusinessObject thePersistObject = new BusinessObject(
                                getPID(iSourceReference));
                        thePersistObject.remove(iContext);
                    }
                    catch (CommonWebException e)
                    {
                        throw e;
                    }
                    catch (MatrixException anME)
                    {
                        // Storage errors are wrapped in a plain Exception rather than a
                        // CommonWebException.
                        throw new Exception(anME);
                    }
                    // Any message, return code and NLS info from a deletion check that allowed
                    // removal are carried into the success result, for example rc 1 with its
                    // message.
                    theOutputInfo = new LinkOutputAndErrorInfo(
                            lReadAttributesList,
                            lReadAttributesValuesList,
                            LinkOutputAndErrorInfo.status.succeeded,
                            messageBL, rc, NLSMsgInfo);
                } // end of deletionCheck OK
            }
            else
            {
                // The object is not a kind of HistorizationLinkRefRef, so it is refused as bad
                // input and nothing is deleted.
                throw new CommonWebException(
                        CommonWebException.badInput_ErrorCode,
                        "HistorizationLinkRefRefAuth.deleteHistorizationLink"
                                + "invalid input type");
            } // end of not allowed

        } // end of pre-requisite FAIL
        else
        {
            // Null context or null link object is refused before any lookup.
            throw new CommonWebException(
                    CommonWebException.badInput_ErrorCode,
                    "HistorizationLinkRefRefAuth.deleteHistorizationLink"
                            + "null or empty or mismatched input arguments");
        }

        return theOutputInfo;
    }

}
