package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

/**
 * DelImplementLink authoring implementation.
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {


  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

  /**
   * The variable is read once, when the class is loaded. Only whether it is set matters, not its
   * value, and changing the environment afterwards has no effect.
   */
  private static final String _ScopeDeletion = System.getenv("CommonILDeletion");


  /**
   * Delete broken ImplementLink.
   * <p>
   * For a header operation, the broken target matching the given physical ids is removed from the
   * PLM_ImplementLink_Target semantic relation; for other operations, the matching implement connection is deleted.
   * On success, the remaining aggregated implement connections scoped by the same symbolic link (header operation)
   * or whose target is not solved are deleted too.
   *
   * @param context
   *        The user's context.
   * @param component
   *        the Operation or HeaderOperaton on which deleting ImplementLink scope
   * @param uniqueObjectId
   *        the targetPathElement VPMReference physical id
   * @param otherUniqueObjectId
   *        optional secondary target element (instance) physical id; may be null but not empty
   *
   * @return the deletion status and the impacts on other implement connections; noExistingScope when no matching
   *         scope was found
   * @throws Exception
   * @throws CommonWebException
   *         on invalid input or machinery exception.
   */

  public ScopeLinkOutputInfo deleteBrokenScopeLink(Context context, INavBusObject component,
      String uniqueObjectId, String otherUniqueObjectId) throws CommonWebException, Exception {

    Object localContext = null;

    List<LinkImpactDiagnosis> theImpactOnOtherLinks = new ArrayList<>();

    // otherUniqueObjectId may be null, which means a single-element target, but it must not be
    // empty.
    if (context == null || component == null || (uniqueObjectId == null) || uniqueObjectId.isEmpty()
        || (otherUniqueObjectId != null) && otherUniqueObjectId.isEmpty())
      throw new CommonWebException(CommonWebException.badInput_ErrorCode,
          "IDelImplementLinkAuthoringItf.deleteBrokenScopeLink" + "null input arguments");

    ScopeLinkOutputInfo.errorStatus statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.any;

    ScopeLinkOutputInfo deletionOfScopeOutputInfo = null;

    ICommonImplementLinkAuthoringItf<INavBusObject, INavBusObject, INavBusConnection, LinkOutputAndErrorInfo> au =
        CommonImplementLinkProvider
            .<INavBusObject, INavBusObject, INavBusConnection, LinkOutputAndErrorInfo>getCommonImplementLinkAuthoringItf();
    ICommonImplementLinkNavigationItf<INavBusObject, INavBusObject, INavBusConnection, LinkOutputAndErrorInfo> nav =
        CommonImplementLinkProvider
            .<INavBusObject, INavBusObject, INavBusConnection, LinkOutputAndErrorInfo>getCommonImplementLinkNavigationItf();

    // The class is looked up once and used both to find implement links and to gather aggregated
    // connections.
    IPLMDictionaryPublicClassItf mfgProductionPlanningClass = _dico.getClass(context, "MfgProductionPlanning");


    // The same flag array is passed to every navigation call here, so all of them use the same
    // options.
    boolean[] status2 = new boolean[]{true, false, false};


    LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.any;
    String messageFromBL = null;
    String nlsMessageFromBL = null;
    int codeFromBL = 0;
    String attributeCheck = getType(component);
    IPLMDictionaryPublicClassItf aClass = _dico.getClass(context, attributeCheck);

    boolean isAnHeaderOperation = false;
    String headerOperationSymbolicLinkId = "";
    // isKindOf is used, so subtypes also take the header operation path.
    if (aClass.isKindOf(context, "DELLmiHeaderOperationReference")) {
      isAnHeaderOperation = true;
      // HeaderOperation
      List<INavBusObject> headerOperation = new ArrayList<>();
      headerOperation.add(component);

      List<LinkRelationInformation> lro =
          nav.getPartialScopedFromListOfReferences(context, headerOperation, status2);

      boolean found = false;
      if (lro != null && !lro.isEmpty()) {
        LinkRelationInformation linkRelationInformationForHeaderOperation =
            lro.get(0);
        if (linkRelationInformationForHeaderOperation != null) {

          Map<String, Map<String, String>> foot_print_links =
              linkRelationInformationForHeaderOperation.getFootPrintOfDeletedPointedObjects();
          List<List<INavBusObject>> tboSR = linkRelationInformationForHeaderOperation.getPointedObjects();

          if (!tboSR.isEmpty()) {
            // The loop stops at the first match. The symbolic ID is read at the same index sr, so
            // the symbolic ID list must run parallel to the pointed objects. When nothing matches,
            // headerOperationSymbolicLinkId is left holding the ID of the last entry visited.
            for (int sr = 0; (sr < tboSR.size()) && !found; sr++) {
              String otherPID = null;
              if (tboSR.get(sr).size() == 1) {
                // Footprint keys are "<srIndex>_<elementIndex>". For example, the second element
                // of entry 2 is "2_1". A one-element path is compared with uniqueObjectId only.
                // Entries with any other size never match.
                otherPID = foot_print_links.get(sr + "_0").get("physicalid");
                found = uniqueObjectId.equals(otherPID);
              } else if (tboSR.get(sr).size() == 2) {
                // In a two-element path, element 0 is the instance, matched against
                // otherUniqueObjectId, and element 1 is the reference, matched against
                // uniqueObjectId.
                otherPID = foot_print_links.get(sr + "_0").get("physicalid");
                found = uniqueObjectId.equals(foot_print_links.get(sr + "_1").get("physicalid"));
                found = found && otherUniqueObjectId.equals(otherPID);
              }

              headerOperationSymbolicLinkId = linkRelationInformationForHeaderOperation.getSymbolicIDs().get(sr);
            }

            // The tracking model connection is removed before the target relation is deleted,
            // while the symbolic ID is still known.
            if (found) {
              // Delete associated tracking model
              PRIVATE_RemoveAssociatedTrackingModelCnx(context, headerOperationSymbolicLinkId, component);
              // delete target
              LinkOutputAndErrorInfo deletionOfTargetSRBrokenResult =
                  private_deleteImplementLinkTargetSRBroken(context, component, uniqueObjectId, otherUniqueObjectId);

              status = deletionOfTargetSRBrokenResult.getStatusValue();
              messageFromBL = deletionOfTargetSRBrokenResult.getMessageFromBL();
              nlsMessageFromBL = deletionOfTargetSRBrokenResult.getNlsMessageInfosFromBL();
              codeFromBL = deletionOfTargetSRBrokenResult.getBLrc();
            }
          }
        }
      }

      if (!found) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.noExistingScope;
      }


    } else {
      // MfgOperation

      List resultILlist = nav.getImplLinksFromImplementingReference(context,
          mfgProductionPlanningClass, component);

      boolean found = false;
      if (resultILlist != null && !resultILlist.isEmpty()) {
        List<LinkRelationInformation> resultImplLinks =
            nav.getImplementedFromListOfLinks(context, resultILlist, status2);

        if (resultImplLinks != null && !resultImplLinks.isEmpty()) {

          // Only the first pointed path of each link is examined, through keys "0_0" and "0_1".
          int ndx = 0;
          String otherPID = null;
          if (otherUniqueObjectId == null) {

            // only one target pointed object
            while ((ndx < resultImplLinks.size()) && !found) {

              Map<String, Map<String, String>> foot_print_links =
                  resultImplLinks.get(ndx).getFootPrintOfDeletedPointedObjects();
              otherPID = foot_print_links.get("0_0").get("physicalid");

              found = uniqueObjectId.equals(otherPID);
              // ndx is incremented after the test, so a match leaves the matched position at ndx -
              // 1. This position is used in resultILlist, which assumes resultImplLinks is in the
              // same order as resultILlist.
              ndx++;
            }
          } else {
            // target given by instance and reference
            while ((ndx < resultImplLinks.size()) && !found) {

              Map<String, Map<String, String>> foot_print_links =
                  resultImplLinks.get(ndx).getFootPrintOfDeletedPointedObjects();
              otherPID = foot_print_links.get("0_0").get("physicalid");

              found = uniqueObjectId.equals(foot_print_links.get("0_1").get("physicalid"));
              found = found && otherUniqueObjectId.equals(otherPID);

              ndx++;
            }
          }

          if (found) {
            List<INavBus> toTarget = new ArrayList<>();
            toTarget.add((INavBus) resultILlist.get(ndx - 1));

            Map<INavBus, Map<String, String>> theFSLS = NavigationTemplates.getNavBusModelerAttributes(context, toTarget,
                Arrays.asList("SymbolicID.V_SymbolicID"));
            // Used to delete the associated tracking symbolic link
            if (theFSLS != null && !theFSLS.isEmpty()) {
              // The attribute map is keyed by the same connection object that was put in toTarget,
              // so the lookup uses that object.
              String theSymbolicLinkID = theFSLS.get(resultILlist.get(ndx - 1)).get("SymbolicID.V_SymbolicID");

              PRIVATE_RemoveAssociatedTrackingModelCnx(context, theSymbolicLinkID, component);
            }
            LinkOutputAndErrorInfo assoc =
                au.deleteImplementConnection(context, (INavBusObject) resultILlist.get(ndx - 1));
            status = assoc.getStatusValue();
            messageFromBL = assoc.getMessageFromBL();
            nlsMessageFromBL = assoc.getNlsMessageInfosFromBL();
            codeFromBL = assoc.getBLrc();
          }

        }
      }

      if (!found) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.noExistingScope;
      }
    }

    // Cleanup of other connections runs only when the main deletion succeeded. When no scope was
    // found, status stays any and this block is skipped.
    if (status.equals(LinkOutputAndErrorInfo.status.succeeded)) {

      List<INavBusObject> root = new ArrayList<>(1);
      root.add(component);
      List<List<INavBusConnection>> array_of_array =
          nav.getAllAggregatedImplLinkConnections(context, root, mfgProductionPlanningClass);
      if ((array_of_array != null) && !array_of_array.isEmpty()) {
        // Cleanup runs only when exactly one non-empty connection list comes back, which matches
        // the single root.
        if ((array_of_array.size() == 1) && (array_of_array.get(0) != null) && !array_of_array.get(0).isEmpty()) {

          // For a header operation, the remaining connections are matched by scope symbolic ID
          // rather than by target state.
          if (isAnHeaderOperation && !headerOperationSymbolicLinkId.isEmpty()) {
            // delete the connections scoped by the same symbolic link
            List<INavBusConnection> dlmList_old = array_of_array.get(0);
            // The list is copied into a List<INavBus> because Java generics are invariant. A
            // List<INavBusConnection> cannot be passed where a List<INavBus> is expected.
            List<INavBus> dlmList_new = new ArrayList<>(dlmList_old.size());
            dlmList_new.addAll(dlmList_old);

            Map<INavBus, Map<String, String>> theFSLS =
                NavigationTemplates.getNavBusModelerAttributes(context, dlmList_new,
                    Arrays.asList("SymbolicLinkForScope.V_SymbolicIDForScope"));

            if (theFSLS != null && !theFSLS.isEmpty()) {
              // The loop deletes connections but does not modify dlmList_old, so the indices stay
              // stable.
              for (int i = 0; i < dlmList_old.size(); i++) {
                INavBusConnection ep = dlmList_old.get(i);

                String theCurrentSymbolicLinkID =
                    theFSLS.get(ep).get("SymbolicLinkForScope.V_SymbolicIDForScope");
                if (theCurrentSymbolicLinkID.equals(headerOperationSymbolicLinkId)) {
                  LinkOutputAndErrorInfo deletion = au.deleteImplementConnection(context,
                      dlmList_old.get(i));

                  List<INavBusObject> unknownTargets = new ArrayList<>();
                  List<INavBusObject> impacted = new ArrayList<>();
                  LinkImpactDiagnosis impactOnOtherLinks =
                      new LinkImpactDiagnosis(unknownTargets, impacted, LinkImpactDiagnosis.impactStatus.deleted,
                          deletion);

                  theImpactOnOtherLinks.add(impactOnOtherLinks);
                }
              }
            }


          } else {

            // Delete the implement connections whose target is missing or not solved


            List<LinkRelationInformation> dlmList =
                nav.getImplementedFromListOfLinks(context, array_of_array.get(0), status2);
            // Connections are picked by index from array_of_array.get(0), so the sizes must be
            // equal. When they differ, nothing is deleted.
            if ((dlmList != null) && !dlmList.isEmpty() && (dlmList.size() == array_of_array.get(0).size())) {
              for (int i = 0; i < dlmList.size(); i++) {
                LinkRelationInformation ep = dlmList.get(i);
                if (ep != null) {
                  List<List<INavBusObject>> targets_SR = ep.getPointedObjects();
                  List<Boolean> statusObjectsSR = ep.getStatusIsSolved();
                  // Only links with exactly one semantic relation are considered. A link is
                  // deleted when any of its targets is null or its relation is not solved.
                  if ((targets_SR != null) && (targets_SR.size() == 1) && (statusObjectsSR.size() == 1)) {
                    List<INavBusObject> theSRTargets = targets_SR.get(0);
                    Boolean theSRStatus = statusObjectsSR.get(0);

                    if (theSRTargets.contains(null) || !theSRStatus) {
                      LinkOutputAndErrorInfo deletion = au.deleteImplementConnection(context,
                          array_of_array.get(0).get(i));


                      List<INavBusObject> unknownTargets = new ArrayList<>();
                      // The broken target elements are reported as impacted by this deletion.
                      List<INavBusObject> impacted = targets_SR.get(0);

                      LinkImpactDiagnosis impactOnOtherLinks =
                          new LinkImpactDiagnosis(unknownTargets, impacted, LinkImpactDiagnosis.impactStatus.deleted,
                              deletion);

                      theImpactOnOtherLinks.add(impactOnOtherLinks);
                    }
                  }
                }
              }
            }
          }
        }
      }
      // The status is ok whatever the individual cleanup deletions returned. Each deletion result
      // is carried in its own LinkImpactDiagnosis.
      deletionOfScopeOutputInfo = new ScopeLinkOutputInfo(theImpactOnOtherLinks, ScopeLinkOutputInfo.errorStatus.ok);
    } else {

      // Other statuses keep the earlier value: noExistingScope when nothing matched, any
      // otherwise.
      if (status.equals(LinkOutputAndErrorInfo.status.notAuthorizedByBL)) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
      } else if (status.equals(LinkOutputAndErrorInfo.status.failedInBL)) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.failedInBL;
      }
      // Error Case
      deletionOfScopeOutputInfo =
          new ScopeLinkOutputInfo(theImpactOnOtherLinks, statusFromBLCommon, messageFromBL, codeFromBL,
              nlsMessageFromBL);
    }

    return deletionOfScopeOutputInfo;
  }

  private LinkOutputAndErrorInfo private_deleteImplementLinkTargetSRBroken(Context context, INavBusObject component,
      String uniqueObjectId, String otherUniqueObjectId) throws CommonWebException, Exception {

    List<INavBusObject> optimizeMARb = new ArrayList<>();
    List<INavBusObject> otherEndpoints = new ArrayList<>();
    optimizeMARb.add(component);

    LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failed;
    int codeFromBL = 0;
    String messageFromBL = null;
    String nlsMessageFromBL = null;
    boolean allowedToProceed = true;

    // On invalid input nothing is touched, and the result carries status failed with code 0.
    if (context == null || component == null || (uniqueObjectId == null) || uniqueObjectId.isEmpty()) {

    } else {

      // The deletion check BL runs only when CommonILDeletion is set
      boolean validationBL = _ScopeDeletion != null;

      if (validationBL) {
        MdAuthoringBaseServices.BLoutput result = MdAuthoringBaseServices.runDeletionCheckBL(context,
            "PLM_ImplementLink_Target", component, optimizeMARb, otherEndpoints);

        if (result != null) {
          codeFromBL = result.getRc();
          messageFromBL = result.getMessage();

        }
        // A negative return code means the check failed, and 2 means refused. Any other code, or a
        // null result, which leaves the code at 0, lets the deletion go ahead.
        if (codeFromBL < 0) {
          status = LinkOutputAndErrorInfo.status.failedInBL;
          allowedToProceed = false;
        } else if (codeFromBL == 2) {
          status = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
          allowedToProceed = false;
        }
      }

      if (allowedToProceed) {


        // Wire Delete
        Oxid all = ((IOxIdentifiable) component).getOxid();

        List<PathHolder> tbo = new ArrayList<PathHolder>();

        String[] pathHolders = null;
        // The path order is instance then reference, the same order as the footprint keys "_0" and
        // "_1" read by the caller. An empty otherUniqueObjectId is treated as absent here.
        if ((otherUniqueObjectId != null) && !otherUniqueObjectId.isEmpty())
          pathHolders = new String[]{otherUniqueObjectId, uniqueObjectId};
        else
          pathHolders = new String[]{uniqueObjectId};

        tbo.add(new PathHolder(pathHolders));

        SRHolder src = new SRHolder(tbo, "Reference", "PLM_ImplementLink_Target");

        SemanticRelationsServices.getSRServices().deleteSR(context, all, src);


        // The event is logged, and success reported, only after deleteSR returns. An exception
        // from deleteSR propagates and skips both.
        MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context,
            "SR PLM_ImplementLink_Target deleted", component, null, null, false,
            new Hashtable<>());
        status = LinkOutputAndErrorInfo.status.succeeded;
      }
    }


    // The component list and the endpoint list passed to the deletion check are returned with the
    // status.
    LinkOutputAndErrorInfo pdrw =
        new LinkOutputAndErrorInfo(optimizeMARb, otherEndpoints, status, messageFromBL, codeFromBL, nlsMessageFromBL);

    return pdrw;
  }



  /**
   * The call is delegated to the common authoring provider.
   */
  @Override
  public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperationsWithClone(Context context,
      List<INavBusObject> rootComponents, List<List<INavBusConnection>> implementLinks,
      List<INavBusObject> sourceHeaderOperations) throws CommonWebException, Exception {

    return CommonImplementLinkProvider.<INavBusObject, INavBusObject, INavBusConnection, LinkOutputAndErrorInfo>getCommonImplementLinkAuthoringItf()
        .createImplementLinksOnHeaderOperationsWithClone(context, rootComponents, implementLinks,
            sourceHeaderOperations);
  }

}
