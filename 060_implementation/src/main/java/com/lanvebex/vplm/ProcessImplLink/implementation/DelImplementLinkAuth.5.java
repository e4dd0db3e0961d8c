package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.nav.NavBusProvider;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.util.MatrixException;

/**
 * This class contains the Platform based authoring Implement Link services
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf
{
  /**
   * One dictionary is shared by all instances and calls.
   */
  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

  /**
   * Creates a scope link for one scope, using MfgProductionPlanning as the scope class.
   * @param context The user's context.
   * @param businessObject The MfgProductionPlanning, scope for which we add the link.
   * @param paaS_mo_id The target object of the scope.
   * @param paaS_relId1 The implementing connection associated with the scope.
   * @param asAggregation Passed on to the common scope link creation.
   * @return The result of the scope link creation.
   */
  public ScopeLinkOutputInfo
      createScopeLink(Context context, INavBusObject businessObject, INavBusObject paaS_mo_id, INavBusConnection paaS_relId1, boolean asAggregation)
          throws CommonWebException, Exception
  {
    // The scope class is always MfgProductionPlanning, whatever the type of businessObject.
    IPLMDictionaryPublicClassItf planningProdItf = _dico.getClass(context, "MfgProductionPlanning");
    return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLink(context, planningProdItf, businessObject, paaS_mo_id, paaS_relId1, asAggregation);
  }

  /**
   * Removes a scope link.
   * @param context The user's context.
   * @param businessObject2 The MfgProductionPlanning, scope of the scope link.
   * @param paaS_mo_id3 The target object of the scope.
   * @param paaS_relId1 The implementing connection associated with the scope.
   * @return The result of the scope link deletion.
   */
  public ScopeLinkOutputInfo deleteScopeLink(Context context, INavBusObject businessObject2, INavBusObject paaS_mo_id3, INavBusConnection paaS_relId1)
      throws CommonWebException, Exception
  {
    // Delegates to the private implementation with the arguments unchanged.
    return this.private_deleteScopeLink(context, businessObject2, paaS_mo_id3, paaS_relId1);
  }

  /**
   * Returns the prerequisite connections reached from the given function instance.
   */
  private List<Oxid> private_getPredecessors(Context ctx, Oxid functOxid) throws CommonWebException, Exception
  {
    IPLMDictionaryPublicClassItf functClass;
    List<Oxid> listPredecessors = new ArrayList<Oxid>();

    functClass = _dico.getClass(ctx, functOxid.getType());
    // Only function instances have prerequisites, so any other type is an internal error.
    boolean assert_1 = functClass.isKindOf(ctx, "DELFmiFunctionInstance");

    if (!assert_1) {
      throw new CommonWebException(CommonWebException.internal_ErrorCode);
    }

    List<String> sources = new ArrayList<String>();
    sources.add(functOxid.getPhysicalid());
    
    // The path query matches paths that start with the given physical id.
    PathQuery query=PathQuery.STARTS_WITH;
    
    // Follows prerequisite connections from the function instance, source role to target role, and
    // returns each path as a list of attribute maps.
    List<List<Map<String,String>>> rawPreds = (List<List<Map<String,String>>>) (List) NavigationTemplates.getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(
            ctx,
            sources,
            query,
            "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3",
            "DELFmiProcessPrerequisiteCnxCust",
            "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5");

    for (List<Map<String,String>> currentPaths : rawPreds) {
          // Each path must hold one or two elements; anything else is an internal error.
          if ((currentPaths.size()!=2) && (currentPaths.size()!=1)) {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);            
          }
          
          // The first element of every path must be a connection; its physicalid, type and kind
          // become the returned Oxid.
          if (BaseKind.fromString(currentPaths.get(0).get("kind")) == BaseKind.connection) {
            String physicalId=currentPaths.get(0).get("physicalid");
            String typeString=currentPaths.get(0).get("type");
            Oxid oxid=new Oxid(physicalId,typeString,currentPaths.get(0).get("kind"));
            listPredecessors.add(oxid);
          } else {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);                        
          }
    }
    return listPredecessors;
  }

  /**
   * Returns the predecessors of the given function instance and, recursively, theirs.
   */
  private List<Oxid> private_getAllPredecessors(Context ctx, Oxid oxid) throws CommonWebException, Exception
  {
    List<Oxid> allPredecessors = new ArrayList<Oxid>();
    // Depth-first: direct predecessors come first, then the predecessors of each in order.
    List<Oxid> currentPredecessor = private_getPredecessors(ctx, oxid);
    allPredecessors.addAll(currentPredecessor);

    // recursion
    for (int i = 0; i < currentPredecessor.size(); i++)
    {
      // A predecessor reached by two routes is added more than once; the recursion ends on
      // connections that have no predecessors.
      allPredecessors.addAll(private_getAllPredecessors(ctx, currentPredecessor.get(i)));
    }

    return (allPredecessors);
  }

  /**
   * Replaces the PLM_ImplementLink_Target semantic relation of bo1 to targetFunc going through
   * connToBeRemoved by one going through toaddSourceCnx; exactly one of these two connections must
   * be given. If phid is not empty, it is set as symbolic id on the created path.
   */
  private boolean private_ReconnectScope(Context ctx, INavBusObject bo1, INavBusObject targetFunc, INavBusConnection toaddSourceCnx, boolean asAggreg, String phid,
      INavBusConnection connToBeRemoved) throws CommonWebException, MatrixException
  {
    boolean res = false;

    if ((ctx != null) && (bo1 != null) && (targetFunc != null))
    {
      // Exactly one of the two connections must be given; otherwise nothing is changed and false
      // is returned.
      if (((connToBeRemoved != null) && (toaddSourceCnx == null)) || ((connToBeRemoved == null) && (toaddSourceCnx != null)))
      {
        ISRService isrServicesCreate = SemanticRelationsServices.getSRServices();

        Oxid bus = ((IOxIdentifiable) bo1).getOxid();

        {
          {
            // The old path is the removed connection followed by the target, or only the target
            // when no connection is given.
            List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
            List<INavBusObject> elements = new ArrayList<INavBusObject>();
            if (connToBeRemoved != null) elements.add(connToBeRemoved);
            elements.add(targetFunc);
            sipHolders.add(new PathHolder(elements));

            // The role is Reference for an aggregation and Reference3 otherwise, and must match
            // the role used for the create below.
            SRHolder sr = new SRHolder(sipHolders, asAggreg ? "Reference" : "Reference3", "PLM_ImplementLink_Target");
            // Deletes before creating, so the scope keeps at most the new target path.
            isrServicesCreate.deleteSR(ctx, bus, sr);
          }

          {
            List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
            List<INavBusObject> elements = new ArrayList<INavBusObject>();
            if (toaddSourceCnx != null) elements.add(toaddSourceCnx);
            elements.add(targetFunc);
            sipHolders.add(new PathHolder(elements));

            SRHolder sr = new SRHolder(sipHolders, asAggreg ? "Reference" : "Reference3", "PLM_ImplementLink_Target");

            List<String> createdIdsResult = isrServicesCreate.createSR(ctx, bus, sr);

            // The update event is logged whether or not the creation succeeded.
            MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR PLM_ImplementLink_Target Reconnected", bo1, null, null, false, new Hashtable<>());

            // Success needs exactly one non-null created id; the symbolic id is set only then.
            if ((createdIdsResult != null) && (createdIdsResult.size() == 1) && (createdIdsResult.get(0) != null))
            {
              res = true;

              // phid must not be null; an empty string skips the symbolic id.
              if (!phid.isEmpty())
              {
                String pathId = createdIdsResult.get(0);
                Oxid oxid = new Oxid(pathId, "SemanticRelation", BaseKind.path);
                INavBusPath obj = ((NavBusProvider) NavigationServicesProvider.getNavBusProvider()).createNavBusPath(ctx, oxid);
                
                // The interface is added first because the V_SymbolicIDForScope attribute belongs
                // to it.
                MdAuthoringBaseServices.addInterfaceOnNavBus(ctx, "SymbolicIDForScope", obj);
                Map<String,String> attributes = new HashMap<>(1);
                attributes.put("SymbolicIDForScope.V_SymbolicIDForScope", phid);
                
                MdAuthoringBaseServices.setNavBusModelerAttributes(ctx, obj, attributes);
              }
            }
          }
        }
      }
    }
    return res;
  }

  /**
   * Deletes the PLM_ImplementLink_TargetReference3 semantic relations of bo1 and creates a new one
   * to targetFunc, going through toaddSourceCnx when it is given.
   */
  private boolean private_ReconnectScope(Context ctx, INavBusObject bo1, INavBusObject targetFunc, INavBusConnection toaddSourceCnx) throws CommonWebException, MatrixException
  {
    boolean res = false;

    if ((ctx != null) && (bo1 != null) && (targetFunc != null))
    {
      ISRService isrServicesCreate = SemanticRelationsServices.getSRServices();
      Oxid bus = ((IOxIdentifiable) bo1).getOxid();
      // Removes every PLM_ImplementLink_TargetReference3 relation of bo1, not one path, before
      // creating the new one, always with role Reference3.
      isrServicesCreate.deleteSR(ctx, bus, "PLM_ImplementLink_TargetReference3");
      List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
      List<INavBusObject> elements = new ArrayList<INavBusObject>();
      if (toaddSourceCnx != null) elements.add(toaddSourceCnx);
      elements.add(targetFunc);
      sipHolders.add(new PathHolder(elements));

      SRHolder sr = new SRHolder(sipHolders, "Reference3", "PLM_ImplementLink_Target");

      List<String> createdIdsResult = isrServicesCreate.createSR(ctx, bus, sr);

      // Success needs exactly one non-null created id.
      if ((createdIdsResult != null) && (createdIdsResult.size() == 1) && (createdIdsResult.get(0) != null))
      {
        res = true;
      }
    }
    return res;
  }

  /**
   * Reconnects the scope links of the given MfgProductionPlanning objects to the given targets and
   * function links. When no function link is given, the implement connections whose predecessors
   * contain the old scope connection are deleted.
   * @param context The user's context.
   * @param listProdLine The MfgProductionPlanning objects.
   * @param listPLMEntity1 The Transforms or Installations, one per MfgProductionPlanning.
   * @param listFLink The function links, one per MfgProductionPlanning, or null entries.
   * @return the status of the operation for the inputs.
   */
  public List<ScopeLinkOutputInfo> reconnectScopeLinks(Context context, List<INavBusObject> listProdLine, List<INavBusObject> listPLMEntity1, List<INavBusConnection> listFLink)
      throws CommonWebException, Exception
  {
    // out result
    List<ScopeLinkOutputInfo> result = new ArrayList<ScopeLinkOutputInfo>();

    // Any null or empty input list throws; lists of unequal sizes return an empty result instead.
    if ((context != null) && (listProdLine != null) && (!listProdLine.isEmpty()) && (listPLMEntity1 != null) && (!listPLMEntity1.isEmpty()) && (listFLink != null) && (!listFLink.isEmpty()))
    {

      int inputSize = listProdLine.size();
      int targetSize = listPLMEntity1.size();
      int arraySizeI1 = listFLink.size();
      if ((arraySizeI1 == targetSize) && (targetSize == inputSize))
      {

        // create variables
        boolean isImpl;
        INavBusObject bo;

        String tempType = null;

        ICommonImplementLinkNavigationItf navServ = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        ICommonImplementLinkAuthoringItf authoringServ = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        // All three flags are false, so the navigation returns no optional details.
        boolean[] infoMask = new boolean[] { false, false, false };

        // Both navigation results, and aggregatedLinks below, are read by the input index cpt, so
        // each must hold one entry per MfgProductionPlanning in input order.
        List<LinkRelationInformation> auxPropList = navServ.getImplementedFromListOfLinks(context, listProdLine, infoMask);
        List<LinkRelationInformation> functionLinks = navServ.getImplementingFromListOfLinks(context, listProdLine, infoMask);

        IPLMDictionaryPublicClassItf classPRI = _dico.getClass(context, "MfgProductionPlanning");
        int functionLinksSize = functionLinks.size();
        List<INavBusObject> tempList = new ArrayList<INavBusObject>(functionLinksSize);
        for (int cpt10 = 0; cpt10 < functionLinksSize; cpt10++)
        {
          // Takes the first object of the first path of each implementing link; an entry with no
          // pointed path makes this throw.
          tempList.add(functionLinks.get(cpt10).getPointedObjects().get(0).get(0));
        }
        List<List<INavBusObject>> aggregatedLinks = navServ.getAllAggregatedImplLinkConnections(context, tempList, classPRI);

        INavBusObject currentReferencePUC;

        // When a reconnection call returns false, no status is added for that input, so the result
        // can be shorter than the input lists and its positions may stop matching them.
        for (int cpt = 0; cpt < inputSize; cpt++)

        {

          isImpl = false;
          bo = listProdLine.get(cpt);
          tempType = getType(bo);
          // Only MfgProductionPlanning objects are reconnected; other types get invalidArg.
          isImpl = _dico.getClass(context, tempType).isKindOf(context, "MfgProductionPlanning");

          if (isImpl == true)
          {
            currentReferencePUC = listPLMEntity1.get(cpt);
            if (currentReferencePUC != null)
            {

              tempType = getType(currentReferencePUC);
              IPLMDictionaryPublicClassItf implClassLicItf = _dico.getClass(context, tempType);
              // The target must be an Installation or a Transform.
              isImpl = ((implClassLicItf.isKindOf(context, "Installation")) || (implClassLicItf.isKindOf(context, "Transform")));

              // Test if ProductionObject is a PhysicalObject

              if (isImpl == true)
              {
                INavBusConnection currentFLink = listFLink.get(cpt);

                if (currentFLink != null)
                {
                  tempType = getType(currentFLink);
                  IPLMDictionaryPublicRelationClassItf auxPHPClass = _dico.getRelationClass(context, tempType);
                  INavBusObject currentFunction = currentFLink.getTo();

                  // test if this function is an Fmi and consistent with the
                  // productionObject
                  isImpl = ((auxPHPClass.isKindOf(context, "DELFmiFunctionInstance")) && (areEquals(currentFunction, currentReferencePUC)));

                  if (isImpl == true)
                  {
                    LinkRelationInformation linkInfoImplementedFrom = auxPropList.get(cpt);
                    if (linkInfoImplementedFrom != null)
                    {
                      List<INavBusObject> functionsFromCurrentProd = linkInfoImplementedFrom.getPointedObjects().get(0);
                      // With a function link given, the current scope path must be the target
                      // alone (one element); it is then rebuilt to go through currentFLink.
                      if (functionsFromCurrentProd.size() == 1)
                      {
                        INavBusObject existingPucInCurrentScope = (functionsFromCurrentProd.get(0));
                        // The existing scope must already point at the same target; a different
                        // target gives invalidArg.
                        if ((existingPucInCurrentScope != null) && (areEquals(existingPucInCurrentScope, currentReferencePUC)))
                        {

                          if (private_ReconnectScope(context, bo, currentReferencePUC, currentFLink) == true) result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.ok));
                        }
                        else
                        {
                          result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                        }
                      }
                      else
                      {
                        result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                      }
                    }
                    else
                    {
                      result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                    }

                  }
                  else
                  {
                    result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                  }
                }
                else
                {
                  LinkRelationInformation linkInfoImplementedFrom = auxPropList.get(cpt);
                  if (linkInfoImplementedFrom != null)
                  {
                    List<INavBusObject> functionsFromCurrentProd = linkInfoImplementedFrom.getPointedObjects().get(0);

                    // With no function link, the current scope path must be two elements, the old
                    // connection and then the target; it is rebuilt to point at the target
                    // directly.
                    if (functionsFromCurrentProd.size() == 2)
                    {
                      INavBusConnection oldConnectionPRIToFUI = (INavBusConnection) functionsFromCurrentProd.get(0);
                      INavBusObject existingPucInCurrentScope = functionsFromCurrentProd.get(1);
                      // The existing target must equal the given target; a different target gives
                      // invalidArg.
                      if ((existingPucInCurrentScope != null) && (areEquals(existingPucInCurrentScope, currentReferencePUC)))
                      {
                        if (private_ReconnectScope(context, bo, currentReferencePUC, currentFLink) == true)
                        {
                          ArrayList<LinkImpactDiagnosis> vProp = new ArrayList<LinkImpactDiagnosis>();
                          List<INavBusObject> linkObjectsList2 = aggregatedLinks.get(cpt);
                          // Finds, for each aggregated link, the connection it is implemented
                          // from, in the same order as linkObjectsList2.
                          List<LinkRelationInformation> oldScopeLink = navServ.getImplementedFromListOfLinks(context, linkObjectsList2, infoMask);

                          List<INavBusObject> toBeDeleted = new ArrayList<INavBusObject>();
                          for (int cpt2 = 0; cpt2 < linkObjectsList2.size(); cpt2++)
                          {
                            INavBusConnection currentPredecessorConnection = null;
                            // Any failure reading the first pointed object, including a failed
                            // cast, counts as no predecessor connection, and that link is kept.
                            try
                            {
                              currentPredecessorConnection = (INavBusConnection) oldScopeLink.get(cpt2).getPointedObjects().get(0).get(0);
                            }
                            catch (Exception e)
                            {
                              currentPredecessorConnection = null;
                            }

                            if (currentPredecessorConnection != null)
                            {
                              INavBusObject predecessorPUC = currentPredecessorConnection.getFrom();

                              // Links whose predecessor connection starts from the target itself
                              // are never deleted.
                              if ((predecessorPUC != null) && (areEquals(predecessorPUC, currentReferencePUC) == false))
                              {
                                List<Oxid> idList = this.private_getAllPredecessors(context, getOxid(currentPredecessorConnection));

                                Oxid idsi = getOxid(oldConnectionPRIToFUI);
                                // delete the links whose predecessors contain the old scope connection
                                if ((idList.isEmpty() == false) && (idList.contains(idsi)))
                                {
                                  toBeDeleted.add(linkObjectsList2.get(cpt2));
                                }
                              }
                            }
                          }

                          // Deletion runs after the scan, so linkObjectsList2 and oldScopeLink
                          // keep their matching positions while scanning.
                          for (int cpt2 = 0; cpt2 < toBeDeleted.size(); cpt2++)
                          {
                            LinkOutputAndErrorInfo res1 = authoringServ.deleteImplementConnection(context, toBeDeleted.get(cpt2));
                            // Each diagnosis carries the old two-element scope path, not the
                            // deleted link.
                            vProp.add(new LinkImpactDiagnosis(null, functionsFromCurrentProd, LinkImpactDiagnosis.impactStatus.deleted, res1));
                          }

                          result.add(new ScopeLinkOutputInfo(vProp, ScopeLinkOutputInfo.errorStatus.ok));
                        }
                      }
                      else
                      {
                        result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                      }
                    }
                    else
                    {
                      result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                    }
                  }
                  else
                  {
                    result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                  }

                }
              }
              else
              {
                result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
              }
            }
            else
            {
              // no target object given
              result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
            }

          }
          else
          {
            result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
          }

        }
      }

    }
    else
    {
      // Raised only when an input is null or empty, not when the list sizes differ.
      throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IDelImplementLinkAuth.reconnectScopeLinksnull imput arguments");
    }
    return result;

  }

}
