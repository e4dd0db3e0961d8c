/*
 * Implements connection authoring for product structures: inserting, deleting, replacing,
 * reparenting and duplicating the instance connections that link a parent reference to a child
 * reference or representation. Each public operation first resolves a modeler session, reusing
 * PARAM_SESSION or opening a new one. It then picks the regular product authoring modeler or the
 * xCAD modeler from the PARAM_CADORIGIN and PARAM_XCADID extra parameters and makes the modeler
 * call. Afterwards it flushes the session and, when it returns a connection, reloads the new
 * entity by PLMID and wraps it through the navigation bus provider. xCAD operations also register
 * or unregister lines in the mapping table of the representation that holds the xCAD file. The
 * operations record create and delete events through LWCServices.
 */
package com.lanvebex.vplm.productAuthoring.connection;

import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.IInternalConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusModeler;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.product.itf.IPrdXCADNavigationServices;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.xcad.mapping.MappingXCAD;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADInstance;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices;
import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductConst;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductDebugServices;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.apps.domain.util.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * VPLM Connection Authoring implementation for Product service
 *
 **/

public class VPLMProductConnectionAuthoring implements IInternalConnectionAuthoringServices {

  /**
   * One logger per instance, named after the runtime class; profiling helpers also receive it
   * through startProfile.
   */
  private final XLogger _logger = XLoggerFactory.getXLogger(getClass().getName());

  /**
   * Read once when the class loads, so changing the environment variable afterwards has no effect
   * until the class is loaded again.
   */
  private static final String _strEBOM_NoBLInit = System.getenv("EBOM_NoBLInit");
  /**
   * True only for the exact value "1"; unset, empty or any other value such as "true" keeps
   * business rules enabled in initializeBRContext.
   */
  private static final boolean _isEBOM_NoBLInit = (null != _strEBOM_NoBLInit && _strEBOM_NoBLInit.equals("1"));

  // LWC TECHNICAL STRING

  private final static String _LOGEVENT_CREATE_DESC = "An Insert operation has been performed.";
  /**
   * Passed as the description of delete events from both delete methods; replace and reparent log
   * their own descriptions for the delete event and for the create event alike.
   */
  private final static String _LOGEVENT_DELETE_DESC = "A  Delete operation has been performed.";
  private final static String _LOGEVENT_REPLACE_DESC = "A Replace related operation has been performed.";
  private final static String _LOGEVENT_DUPLICATEREL_DESC = "A Duplicate related operation has been performed.";
  private final static String _LOGEVENT_REPARENT_DESC = "A Reparent related operation has been performed.";

  // Extra Parameter Keys
  /**
   * Extra parameter key (String) for the CADORIGIN Extra parameter key
   * 
   */
  public static final String PARAM_CADORIGIN = "PARAM_CADORIGIN";
  /**
   * Extra parameter key (String) for the Extra parameter key, used to specify the
   * XCADid
   * 
   */
  public static final String PARAM_XCADID = "PARAM_XCADID";

  // Methods

  @Override
  public INavBusConnection insert(Context iContext, INavBusObject iAggregatingObject, INavBusObject iNewChildObject,
      Set<INavBusConnection> iInsertPathContext, Set<String> iExtensions,
      Hashtable<IPLMDictionaryPublicAttributeItf, Object> iAttributes, IBLParameters iBLAuthoringParameters,
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {

    // Starts the profiling scope closed by endProfile just before returning; each intermediate
    // profile call labels the next step.
    VPLMProductDebugServices.startProfile("VPLMProductConnectionAuthoring.insert", _logger);

    // Both objects are checked before logging because their toString is called below and their
    // working forms are cast right after.
    if (iAggregatingObject == null) {
      throw new CommonWebException(" Input parameter : iAggregatingObject is mandatory");
    }

    if (iNewChildObject == null) {
      throw new CommonWebException(" Input parameter : iNewChildObject is mandatory");
    }

    _logger.entry("insert");
    _logger.debug("Input parameters are : ");
    _logger.debug("Aggregating Object = " + iAggregatingObject.toString());
    _logger.debug("New Child Object = " + iNewChildObject.toString());
    _logger.debug("Insert Path Context = " + VPLMProductDebugServices.prettyPrint(iInsertPathContext));
    _logger.debug("Extensions = " + VPLMProductDebugServices.prettyPrint(iExtensions));
    _logger.debug("Attributes = " + VPLMProductDebugServices.prettyPrint(iAttributes));
    _logger.debug("BL Parameters = " + iBLAuthoringParameters);
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // The parent is always treated as a reference form, while the child may be a reference or a
    // representation; the branch taken decides which modeler call builds the instance.
    PLMxReferenceEntity parentForm = null;
    PLMxEntityDef childForm = null;

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;

    VPLMProductDebugServices.profile("call physical create");
    PLMxEntityDef entity = null;
    // The session is resolved before any modeler, so a PARAM_SESSION supplied by the caller is the
    // one flushed after creation.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);
    // The aggregating object must carry a PLMxReferenceEntity working form; any other form fails
    // this cast with a ClassCastException rather than a CommonWebException.
    parentForm = (PLMxReferenceEntity) ((INavBusModeler) iAggregatingObject).getWorkingForm();
    // Reference children get a reference instance and may use xCAD; representation children get a
    // rep instance; any other working form is rejected at the final else.
    if (((INavBusModeler) iNewChildObject).getWorkingForm() instanceof PLMxReferenceEntity) {
      childForm = (PLMxReferenceEntity) ((INavBusModeler) iNewChildObject).getWorkingForm();

      // If xCAD, we call on another modeler
      if (null != iExtraParameters.get(PARAM_CADORIGIN) && null != iExtraParameters.get(PARAM_XCADID)) {
        // Both xCAD keys are present here, so each value must be a String or
        // getExtraStringParameter throws.
        String xcadID = getExtraStringParameter(PARAM_XCADID, iExtraParameters);
        String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
        IVPLMProductXCAD modeler = getOrCreateProductXCADModeler(iContext, iExtraParameters);
        try {
          // Attribute keys are turned into names by reformatAttributes; a null attribute map
          // becomes an empty Hashtable, and values are passed as objects without the String check
          // used on the regular path.
          entity = modeler.createInstanceFromXCAD(parentForm, (PLMxReferenceEntity) childForm, xcadID,
              new Hashtable<String, Object>(null == iAttributes ? new HashMap<String, Object>() : reformatAttributes(iAttributes)), cadOrigin);
        }
        catch (PLMxModelerException e) {
          throw new CommonWebException("Failed to create Product Instance from xCAD with WebCore", e);
        }

        // Regular case, no xCAD
      } else if (null != iExtraParameters.get(PARAM_CADORIGIN) || null != iExtraParameters.get(PARAM_XCADID)) {
        // Exactly one of the two xCAD keys is set: xCAD creation needs both the CAD origin and the
        // identifier, so a half-specified request is refused.
        throw new CommonWebException("Missing parameter (CADORIGIN or XCADID) for Instance creation from XCAD");
      } else {
        // Regular creation: attributes must all be String-valued, and a null attribute map is
        // passed through as null.
        IVPLMProductAuthoring modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
        try {
          // A fresh business-rules context is built for each creation, with rules on or off
          // according to EBOM_NoBLInit.
          IPLMTemplateContext brContext = initializeBRContext(modeler);
          entity = modeler.createProductInstanceEntity(parentForm, (PLMxReferenceEntity) childForm, iExtensions,
              reformatAttributesWithHMapStringValue(iAttributes), brContext, null);
        }
        catch (PLMxModelerException e) {
          throw new CommonWebException("Failed to create Product Instance with WebCore", e);
        }
        catch (Exception e) {
          // Catches anything else raised inside the try, including failures from context creation
          // and from attribute reformatting, under the same message.
          throw new CommonWebException("Failed to initialize the BR Context", e);
        }
      }
    } else if (((INavBusModeler) iNewChildObject).getWorkingForm() instanceof PLMxRepresentationEntity) {
      // if the NewChild is aggregated Rep, then not proceed this action
      childForm = (PLMxRepresentationEntity) ((INavBusModeler) iNewChildObject).getWorkingForm();
      // The representation is looked up by physical id and its V_isOnceInstantiable attribute
      // decides; an aggregated representation may not get an extra instance.
      if (true == isAggregatedRep(iContext, ((IOxIdentifiable) iNewChildObject).getOxid().getPhysicalid())) {
        throw new CommonWebException(" Input parameter : iNewChildObject is an aggregated Rep, not allow to insert");
      }

      // If xCAD
      if ((null != iExtraParameters.get(PARAM_CADORIGIN) && null == iExtraParameters.get(PARAM_XCADID))
          || (null == iExtraParameters.get(PARAM_CADORIGIN) && null != iExtraParameters.get(PARAM_XCADID))) {

        // Half-specified xCAD parameters are refused here too, though representations have no xCAD
        // creation call.
        throw new CommonWebException("Missing parameter (CADORIGIN or XCADID) for Instance creation from XCAD");

        // Regular case
      } else {
        // Reached when both xCAD keys are absent or both present; either way the regular modeler
        // creates the rep instance, and the xCAD values are used only for mapping registration
        // after the flush.
        IVPLMProductAuthoring modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
        try {
          IPLMTemplateContext brContext = initializeBRContext(modeler);
          Hashtable<String, String> extensions = new Hashtable<>();
          // Unlike the reference path, the rep path receives a Hashtable of String values, and a
          // null attribute map becomes an empty table instead of null.
          entity = modeler.createVPLMProductRepInstance(parentForm, (PLMxRepresentationEntity) childForm, brContext,
              reformatAttributesWithHTableStringValue(iAttributes));
        }
        catch (PLMxModelerException e) {
          throw new CommonWebException("Failed to create Product RepInstance with WebCore", e);
        }
        catch (Exception e) {
          throw new CommonWebException("Failed to initialize the BR Context", e);
        }
      }
    } else {
      // Reached when the child's working form is neither a PLMxReferenceEntity nor a
      // PLMxRepresentationEntity.
      throw new CommonWebException("Not able to insert child object which is not a reference, " + "nor a representation");
    }

    VPLMProductDebugServices.profile("flush");
    // The flush must come before the reload, since reloadEntity reopens the instance by its PLMID;
    // a commit report with a failed status throws here and stops the insert.
    flush(session, iExtraParameters);
    INavBusProvider busProvider = NavigationServicesProvider.getNavBusProvider();

    VPLMProductDebugServices.profile("reload");
    // Replaces the in-memory entity with the reopened one, unless
    // PRD_I3DX_DEACTIVATE_CESTAMP_RELOAD makes reloadEntity return it unchanged.
    entity = reloadEntity(iContext, entity, iExtraParameters);

    // The returned connection is built from the reloaded form, so its oxid is the one used for
    // logging and mapping below.
    INavBusConnection result = busProvider.createNavBusConnectionFromWorkingForm(iContext, entity);

    // Mapping XCAD registration
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      // With PARAM_CADORIGIN set here, PARAM_XCADID is set too, because every branch above throws
      // when only one of them is present.
      try {
        VPLMProductDebugServices.profile("register mapping");
        String xcadID = getExtraStringParameter(PARAM_XCADID, iExtraParameters);
        String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
        // Finds, from the parent object, the representation that carries the xCAD file for this
        // CAD origin; the mapping table lives there.
        INavBusObject prdWithXCAD = ProductBrowseProvider.getPrdXCADNavigationServices() //
            .getRepresentationWithXCADFile(iContext, iAggregatingObject, cadOrigin);
        IMappingXCADServices mappingService = AuthoringServicesProvider.getMappingXCADServices();
        // Records the link between the xCAD identifier and the new connection under the parent, so
        // later deletes and replaces can find it with getXCADIdentifer.
        mappingService.register(iContext, prdWithXCAD, iAggregatingObject, result, xcadID, false, cadOrigin);
      }
      catch (MatrixException e) {
        throw new CommonWebException("Mapping XCAD Services fails", e);
      }
    }

    /**
     * Log LWC Event
     */
    VPLMProductDebugServices.profile("log event");
    // Create event for the new connection: owner is the aggregating object and instance-of is the
    // inserted child, both by physical id; there is no derived-from id.
    logLWCEvent(iContext, ((IOxIdentifiable) result).getOxid().getPhysicalid(), "Create",
        _LOGEVENT_CREATE_DESC, //
        ((IOxIdentifiable) iAggregatingObject).getOxid().getPhysicalid(), //
        ((IOxIdentifiable) iNewChildObject).getOxid().getPhysicalid(), //
        null);

    VPLMProductDebugServices.endProfile("VPLMProductConnectionAuthoring.insert");
    // The connection is returned only after the flush, the optional mapping registration and the
    // event logging have all succeeded.
    return result;
  }

  @Override
  public int delete(Context iContext, INavBusConnection iInstance, Hashtable<String, Object> iExtraParameters)
      throws CommonWebException {

    // Same profiling label as the batch delete, so both overloads appear together in profiles.
    VPLMProductDebugServices.startProfile("VPLMProductConnectionAuthoring.delete", _logger);

    // Only the instance is checked; the extra parameters map is read without a null check.
    if (iInstance == null) {
      throw new CommonWebException(" Input parameter : iInstance is mandatory");
    }

    _logger.entry("delete");
    _logger.debug("Input parameters are : ");
    _logger.debug("Instance = " + iInstance.toString());
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;

    // Kept in a local so the same session is flushed at the end of the method.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);

    String parentPid = null;
    String repPid = null;
    String instanceId = null;

    /**
     * Business Logic to delete the Instance
     */
    VPLMProductDebugServices.profile("call physical delete");

    // Read as a generic form for its PLMID, which gives the instance id logged in the delete
    // event.
    PLMxEntityDef form = (PLMxEntityDef) ((INavBusModeler) iInstance).getWorkingForm();
    PLMxRefInstanceEntity refEntity = null;
    PLMxRepInstanceEntity repEntity = null;
    // For a reference instance, the logged owner is the parent reference and the logged
    // instance-of is the referenced child reference, both as PIDs.
    if (((INavBusModeler) iInstance).getWorkingForm() instanceof PLMxRefInstanceEntity) {
      refEntity = (PLMxRefInstanceEntity) ((INavBusModeler) iInstance).getWorkingForm();
      parentPid = PLMIDService.convertToPLMID(refEntity.getOwnerPLMIdentifier()).getPid();
      repPid = PLMIDService.convertToPLMID(refEntity.getRefPLMIdentifier()).getPid();
    } else if (((INavBusModeler) iInstance).getWorkingForm() instanceof PLMxRepInstanceEntity) {
      repEntity = (PLMxRepInstanceEntity) ((INavBusModeler) iInstance).getWorkingForm();
      // Instances of aggregated representations cannot be deleted on their own; the check runs
      // before any id is computed or anything is removed.
      if (true == isAggregatedRep(iContext, PLMIDService.convertToPLMID(repEntity.getRepPLMIdentifier()).getPid())) {
        throw new CommonWebException(" Input parameter : iInstance is a repinstance of an aggregated Rep, not allow to delete");
      }
      parentPid = PLMIDService.convertToPLMID(repEntity.getOwnerPLMIdentifier()).getPid();
      repPid = PLMIDService.convertToPLMID(repEntity.getRepPLMIdentifier()).getPid();
    } else {
      throw new CommonWebException("Not able to delete element which is not an instance, nor a repInstance");
    }
    // The single delete takes the logged id from the form's PLMID, while the batch delete takes
    // the physical id from the connection's oxid.
    instanceId = PLMIDService.convertToPLMID(form.getPLMIdentifier()).getPid();

    // If xCAD
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      // xCAD deletion is only available for reference instances; a rep instance with a CAD origin
      // is refused.
      if (null != refEntity) {
        String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
        IVPLMProductXCAD modeler = getOrCreateProductXCADModeler(iContext, iExtraParameters);
        try {
          modeler.deleteInstanceFromXCAD(refEntity, cadOrigin);
        }
        catch (PLMxModelerException e) {
          throw new CommonWebException("Failed to delete Product Instance from xCAD " //
              + "with WebCore Implementation", e);
        }
      } else if (null != repEntity) {
        throw new CommonWebException("XCAD not yet supported for RepInstance");
      }
      // Regular case
    } else {
      // Regular deletion uses deletePartInstance for both reference and rep instances.
      IVPLMProductAuthoring modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
      try {
        modeler.deletePartInstance((PLMxEntityDef) ((INavBusModeler) iInstance).getWorkingForm());
      }
      catch (PLMxModelerException e) {
        throw new CommonWebException("Failed to delete Product Instance with WebCore Implementation", e);
      }
    }

    // Mapping XCAD unregistration
    VPLMProductDebugServices.profile("unregister mapping");
    // Unregistration follows the modeler deletion and runs only when a CAD origin was supplied;
    // the xCAD id is looked up from the mapping through the connection's from object and the
    // connection itself.
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      try {
        INavBusObject navBusObject = iInstance.getFrom();
        String cadOrigin = (String) iExtraParameters.get(PARAM_CADORIGIN);
        INavBusObject prdWithXCAD = ProductBrowseProvider.getPrdXCADNavigationServices() //
            .getRepresentationWithXCADFile(iContext, navBusObject, cadOrigin);
        // Find the xCAD identifier
        IMappingXCADServices mappingService = AuthoringServicesProvider.getMappingXCADServices();
        String xcadID = mappingService.getXCADIdentifer(iContext, prdWithXCAD, navBusObject, iInstance, cadOrigin);
        // Removes exactly the one mapping line found for this connection under the parent object.
        mappingService.unregister(iContext, prdWithXCAD, navBusObject, Arrays.asList(xcadID), cadOrigin);
      }
      catch (MatrixException e) {
        throw new CommonWebException("VPLMProductXCAD", "Mapping XCAD Services fails", e);
      }
    }

    /**
     * 6. Log Event
     */
    VPLMProductDebugServices.profile("log event");
    // The delete event is logged before the flush, using the owner and child PIDs gathered before
    // the deletion.
    logLWCEvent(iContext, instanceId, "Delete", _LOGEVENT_DELETE_DESC, parentPid, repPid, null);

    VPLMProductDebugServices.profile("flush");
    // A failed commit report throws here, after the deletion call and the event logging have run.
    flush(session, iExtraParameters);

    VPLMProductDebugServices.endProfile("VPLMProductConnectionAuthoring.delete");
    // Returns 0 on success; every failure is reported by throwing CommonWebException.
    return 0;
  }

  @Override
  public int delete(Context iContext, List<INavBusConnection> iInstances, Hashtable<String, Object> iExtraParameters)
      throws CommonWebException {

    VPLMProductDebugServices.startProfile("VPLMProductConnectionAuthoring.delete", _logger);

    // A null list is refused, while an empty list deletes nothing, logs nothing and still flushes
    // the session.
    if (iInstances == null) {
      throw new CommonWebException(" Input parameter : iInstances is mandatory");
    }

    _logger.entry("delete");
    _logger.debug("Input parameters are : ");
    _logger.debug("Instances = " + Arrays.toString(iInstances.toArray()));
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;
    // Modelers are resolved once before the loop and reused for every instance.
    IVPLMProductAuthoring modeler = null;
    IVPLMProductXCAD xcadModeler = null;

    String parentPid = null;
    String repPid = null;
    String instanceId = null;
    // One session for the whole batch; all deletions are committed together by the single flush at
    // the end.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);

    // The xCAD or regular mode is chosen once from the extra parameters and applies to every
    // instance in the list.
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
      // Resolved once before the loop, so PARAM_MODELER or the session supplies the same xCAD
      // modeler for all instances.
      xcadModeler = getOrCreateProductXCADModeler(iContext, iExtraParameters);
      for (INavBusConnection connection : iInstances) {

        VPLMProductDebugServices.profile("call physical delete");
        // Only reference instances are handled here; rep instances throw below, and other working
        // forms fall through both tests.
        if (((INavBusModeler) connection).getWorkingForm() instanceof PLMxRefInstanceEntity) {
          PLMxRefInstanceEntity refEntity = (PLMxRefInstanceEntity) ((INavBusModeler) connection).getWorkingForm();
          parentPid = PLMIDService.convertToPLMID(refEntity.getOwnerPLMIdentifier()).getPid();
          repPid = PLMIDService.convertToPLMID(refEntity.getRefPLMIdentifier()).getPid();
          // The logged id here is the connection's oxid physical id.
          instanceId = ((IOxIdentifiable) connection).getOxid().getPhysicalid();

          try {
            // Each instance is deleted from xCAD before its own mapping line is unregistered; a
            // failure stops the loop and skips the final flush.
            xcadModeler.deleteInstanceFromXCAD(refEntity, cadOrigin);
          }
          catch (PLMxModelerException e) {
            throw new CommonWebException("Failed to delete Product Instance from xCAD " //
                + "with WebCore Implementation", e);
          }

          /**
           * 5. Unregister Mapping XCAD if necessary
           */
          VPLMProductDebugServices.profile("unregister mapping");
          // Inside this branch the key is present, so every reference instance also gets its
          // mapping line removed.
          if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
            try {
              INavBusObject navBusObject = connection.getFrom();
              INavBusObject prdWithXCAD = ProductBrowseProvider.getPrdXCADNavigationServices() //
                  .getRepresentationWithXCADFile(iContext, navBusObject, cadOrigin);

              // Find the xCAD identifier
              IMappingXCADServices mappingService = AuthoringServicesProvider.getMappingXCADServices();
              // The xCAD id is looked up under the representation that carries the xCAD file for
              // the instance's from object.
              String xcadID = mappingService.getXCADIdentifer(iContext, prdWithXCAD, navBusObject, connection, cadOrigin);
              mappingService.unregister(iContext, prdWithXCAD, navBusObject, Arrays.asList(xcadID), cadOrigin);
            }
            catch (MatrixException e) {
              throw new CommonWebException("VPLMProductXCAD", "Mapping XCAD Services fails", e);
            }
          }

          VPLMProductDebugServices.profile("log event");
          // One delete event per instance, logged inside the loop before the single flush.
          logLWCEvent(iContext, instanceId, "Delete", _LOGEVENT_DELETE_DESC, parentPid, repPid, null);

        } else if (((INavBusModeler) connection).getWorkingForm() instanceof PLMxRepInstanceEntity) {
          // The exception leaves the loop before the final flush, so any instances already deleted
          // in this call are not flushed here.
          throw new CommonWebException("XCAD not yet supported for RepInstance");
        }
      }
    } else {
      // Regular batch deletion: one authoring modeler for every instance, whether reference or rep
      // instance.
      modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
      for (INavBusConnection aInstance : iInstances) {

        PLMxEntityDef form = (PLMxEntityDef) ((INavBusModeler) aInstance).getWorkingForm();
        PLMxRefInstanceEntity refEntity = null;
        PLMxRepInstanceEntity repEntity = null;
        // Unlike the single delete, no aggregated representation check is made for rep instances
        // in the batch.
        if (((INavBusModeler) aInstance).getWorkingForm() instanceof PLMxRefInstanceEntity) {
          refEntity = (PLMxRefInstanceEntity) ((INavBusModeler) aInstance).getWorkingForm();
          parentPid = PLMIDService.convertToPLMID(refEntity.getOwnerPLMIdentifier()).getPid();
          repPid = PLMIDService.convertToPLMID(refEntity.getRefPLMIdentifier()).getPid();
        } else if (((INavBusModeler) aInstance).getWorkingForm() instanceof PLMxRepInstanceEntity) {
          repEntity = (PLMxRepInstanceEntity) ((INavBusModeler) aInstance).getWorkingForm();
          parentPid = PLMIDService.convertToPLMID(repEntity.getOwnerPLMIdentifier()).getPid();
          repPid = PLMIDService.convertToPLMID(repEntity.getRepPLMIdentifier()).getPid();
        } else {
          // The first element with an unsupported working form aborts the loop; earlier deletions
          // stay unflushed because the final flush is skipped.
          throw new CommonWebException("Not able to delete element which is not an instance, nor a repInstance");
        }
        // The logged id is the oxid physical id, as in the xCAD branch.
        instanceId = ((IOxIdentifiable) aInstance).getOxid().getPhysicalid();
        /**
         * Business Logic to delete the Instance
         */
        try {
          // Deletes through the working form read at the start of the iteration.
          modeler.deletePartInstance(form);
        }
        catch (PLMxModelerException e) {
          throw new CommonWebException("Failed to delete Product Instance with WebCore Implementation", e);
        }

        /**
         * 6. Log Event
         */
        VPLMProductDebugServices.profile("log event");
        // Logged per instance with the owner and child PIDs computed in this iteration.
        logLWCEvent(iContext, instanceId, "Delete", _LOGEVENT_DELETE_DESC, parentPid, repPid, null);

      }
    }

    VPLMProductDebugServices.profile("flush");
    // Commits every deletion of the batch at once; a failed commit report throws after all events
    // have been logged.
    flush(session, iExtraParameters);
    VPLMProductDebugServices.endProfile("VPLMProductConnectionAuthoring.delete");
    // Return 0 when it's ok.
    return 0;
  }

  @Override
  public INavBusConnection replace(Context iContext, INavBusObject iNewChildObject,
      Set<INavBusConnection> iReplacePathContext, INavBusConnection iInstance,
      Hashtable<IPLMDictionaryPublicAttributeItf, Object> iAttributes, IBLParameters iBLAuthoringParameters,
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {

    // The replace profile covers the modeler replace, the delete event, the flush, the reload, the
    // optional remapping and the create event.
    VPLMProductDebugServices.startProfile("VPLMProductConnectionAuthoring.replace", _logger);

    // Both the new child and the instance are needed: the new child gives the target reference and
    // the instance gives the connection to replace.
    if (iNewChildObject == null) {
      throw new CommonWebException(" Input parameter : iNewChildObject is mandatory");
    }

    if (iInstance == null) {
      throw new CommonWebException(" Input parameter : iInstance is mandatory");
    }

    _logger.entry("replace");
    _logger.debug("Input parameters are : ");
    _logger.debug("New Child Object = " + iNewChildObject.toString());
    _logger.debug("Replace Path Context = " + VPLMProductDebugServices.prettyPrint(iReplacePathContext));
    _logger.debug("Instance = " + iInstance.toString());
    _logger.debug("Attributes = " + VPLMProductDebugServices.prettyPrint(iAttributes));
    _logger.debug("BL Parameters = " + iBLAuthoringParameters);
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;
    INavBusProvider busProvider = null;
    String newInstanceId = null;
    INavBusConnection result = null;

    IOxidService oxidService = null;
    Oxid oxidOfOldInstanceOwner = null;
    String newParentPhysicalid = null;
    String newChildPhysicalid = null;
    String parentType = null;
    String parentPid = null;
    String oldInstanceBusinessId = null;
    String instanceId = null;
    String instanceLid = null;
    String instanceMid = null;
    String instanceType = null;

    // Resolved first so the replace and the later flush use the same session.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);
    // Replace is written for reference instances only: the new child must carry a reference form
    // and the instance a reference instance form, or the casts throw ClassCastException.
    PLMxReferenceEntity refTo = (PLMxReferenceEntity) ((INavBusModeler) iNewChildObject).getWorkingForm();
    PLMxRefInstanceEntity refInstance = (PLMxRefInstanceEntity) ((INavBusModeler) iInstance).getWorkingForm();
    // Owner PID and old child reference PID are captured before the replace, for the delete event
    // of the old instance.
    parentPid = PLMIDService.convertToPLMID(refInstance.getOwnerPLMIdentifier()).getPid();
    oldInstanceBusinessId = PLMIDService.convertToPLMID(refInstance.getRefPLMIdentifier()).getPid();
    // PID, LID and MID of the old instance are kept to describe it as the derived-from source of
    // the create event.
    instanceId = PLMIDService.convertToPLMID(refInstance.getPLMIdentifier()).getPid();
    instanceLid = PLMIDService.convertToPLMID(refInstance.getPLMIdentifier()).getLid();
    instanceMid = PLMIDService.convertToPLMID(refInstance.getPLMIdentifier()).getMid();
    instanceType = ((IOxIdentifiable) iInstance).getOxid().getType();

    /**
     * Business Logic to replace the Instance
     */
    VPLMProductDebugServices.profile("call physical replace");
    PLMxRefInstanceEntity newInstance = null;
    // Unlike insert, xCAD replacement needs only the CAD origin; the xCAD id is read later from
    // the mapping.
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
      IVPLMProductXCAD modeler = getOrCreateProductXCADModeler(iContext, iExtraParameters);
      try {
        // The xCAD modeler returns the new reference instance that replaces the old one.
        newInstance = modeler.replaceReferenceFromXCAD(refInstance, refTo, cadOrigin);
      }
      catch (PLMxModelerException e) {
        throw new CommonWebException("Failed to replace Product Instance from xCAD " //
            + "with WebCore Implementation", e);
      }

    } else {
      // Regular case
      IVPLMProductAuthoring modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
      try {
        // Regular replacement returns the new reference instance pointing at refTo.
        newInstance = modeler.replaceReference(refInstance, refTo);
      }
      catch (PLMxModelerException e) {
        throw new CommonWebException("Failed to replace Product Instance with WebCore Implementation", e);
      }
    }

    /**
     * 5. Log Delete Event
     */
    VPLMProductDebugServices.profile("log delete event");
    // The old instance is logged as deleted under the replace description before the flush, with
    // its original owner and child PIDs.
    logLWCEvent(iContext, instanceId, "Delete", _LOGEVENT_REPLACE_DESC, parentPid, oldInstanceBusinessId, null);

    /**
     * 6. Flush
     */
    VPLMProductDebugServices.profile("flush");
    // Flushing before the reload lets the new instance be reopened by PLMID; a failed commit
    // report throws here.
    flush(session, iExtraParameters);

    /**
     * 7. Creates BusConnection and Collects The Input Data
     */
    busProvider = NavigationServicesProvider.getNavBusProvider();
    PLMxEntityDef entity = newInstance;
    VPLMProductDebugServices.profile("reload");
    // The reloaded form is used for the connection and for the LID and MID of the create event.
    entity = reloadEntity(iContext, entity, iExtraParameters);

    // Cast back to a reference instance, since replace only produces reference instances.
    result = busProvider.createNavBusConnectionFromWorkingForm(iContext, (PLMxRefInstanceEntity) entity);

    // Mapping XCAD registration
    VPLMProductDebugServices.profile("register mapping");
    // For xCAD, the existing mapping line is kept and only its reference id is repointed to the
    // new child.
    if (null != iExtraParameters.get(PARAM_CADORIGIN)) {
      try {
        String cadOrigin = getExtraStringParameter(PARAM_CADORIGIN, iExtraParameters);
        IPrdXCADNavigationServices navServices = ProductBrowseProvider.getPrdXCADNavigationServices();
        INavBusObject from = result.getFrom();
        INavBusObject prdWithXCAD = navServices.getRepresentationWithXCADFile(iContext, from, cadOrigin);
        IMappingXCADServices mappingService = AuthoringServicesProvider.getMappingXCADServices();
        // The xCAD id is looked up for the new result connection; a null means no mapping line was
        // found for it and replace is refused.
        String xcadID = mappingService.getXCADIdentifer(iContext, prdWithXCAD, from, result, cadOrigin);
        if (null == xcadID) {
          throw new CommonWebException(" You're calling replace Reference from xCAD on an ref instance : " + iInstance
              + "that has not been registered in the mapping file");
        }
        // The mapping line is searched under the root reference of the mapping table held by the
        // xCAD representation.
        MappingXCAD mappingAsChild = MappingXCADModelerServices.getMappingTable(iContext, prdWithXCAD)
            .getRootReference().getMappingFromXCADId(xcadID);
        // Only instance lines carry a reference id; a line of another kind is refused.
        if (mappingAsChild instanceof MappingXCADInstance) {
          ((MappingXCADInstance) mappingAsChild).setReferenceId(((IOxIdentifiable) iNewChildObject).getOxid().getPhysicalid());
        } else {
          throw new CommonWebException("The Mapping Line associated to the xCAD Identifier : " + xcadID + "is not an instance.");
        }
      }
      catch (MatrixException e) {
        throw new CommonWebException("Mapping XCAD Services fails", e);
      }
    }

    /**
     * 8. Logs Create Event
     */
    VPLMProductDebugServices.profile("log create event");
    // The new instance is logged with its own physical id, and its child is the replacing
    // reference.
    newInstanceId = ((IOxIdentifiable) result).getOxid().getPhysicalid();
    newChildPhysicalid = ((IOxIdentifiable) iNewChildObject).getOxid().getPhysicalid();

    // Each map carries the keys Pid, Lid, Mid and TypeName that the map-based logLWCEvent reads;
    // the connection map also carries isRel.
    Map<String, String> latestCreatedConnection = new HashMap<String, String>();
    Map<String, String> owner = new HashMap<String, String>();
    Map<String, String> instanceOf = new HashMap<String, String>();
    Map<String, String> derivedFrom = new HashMap<String, String>();

    latestCreatedConnection.put("Pid", newInstanceId);
    latestCreatedConnection.put("Lid", PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getLid());
    latestCreatedConnection.put("Mid", PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getMid());
    latestCreatedConnection.put("TypeName", ((IOxIdentifiable) result).getOxid().getType());
    // Parsed with Boolean.valueOf, so the string "true" marks the logged item as a relation.
    latestCreatedConnection.put("isRel", "true");

    parentType = null;
    oxidService = IdentificationServicesProvider.getOxidService();
    try {
      // The oxid of the new instance's owner is resolved only for its type, which is logged as the
      // owner TypeName.
      oxidOfOldInstanceOwner = oxidService.getOxidFromPLMId(iContext, newInstance.getOwnerPLMIdentifier());
    }
    catch (MatrixException e) {
      throw new CommonWebException("Failed to retrieve the Oxid from PLMId : " //
          + newInstance.getOwnerPLMIdentifier(), e);
    }
    // With no oxid found, the owner TypeName stays null and is passed on as such.
    if (null != oxidOfOldInstanceOwner) {
      parentType = oxidOfOldInstanceOwner.getType();
    }
    // The owner Pid comes from the old instance, while Lid and Mid come from the reloaded new
    // instance.
    newParentPhysicalid = parentPid;
    owner.put("Pid", newParentPhysicalid);
    owner.put("Lid", PLMIDService.convertToPLMID(((PLMxRefInstanceEntity) entity).getOwnerPLMIdentifier()).getLid());
    owner.put("Mid", PLMIDService.convertToPLMID(((PLMxRefInstanceEntity) entity).getOwnerPLMIdentifier()).getMid());
    owner.put("TypeName", parentType);

    instanceOf.put("Pid", newChildPhysicalid);
    instanceOf.put("Lid", PLMIDService.convertToPLMID(refTo.getPLMIdentifier()).getLid());
    instanceOf.put("Mid", PLMIDService.convertToPLMID(refTo.getPLMIdentifier()).getMid());
    instanceOf.put("TypeName", ((IOxIdentifiable) iNewChildObject).getOxid().getType());

    // The replaced instance is recorded as the derived-from source, using the ids captured before
    // the replace.
    derivedFrom.put("Pid", instanceId);
    derivedFrom.put("Lid", instanceLid);
    derivedFrom.put("Mid", instanceMid);
    derivedFrom.put("TypeName", instanceType);

    // A single create event carries the new connection together with its owner, its instance-of
    // child and its derived-from source.
    logLWCEvent(iContext, "Create", _LOGEVENT_REPLACE_DESC, //
        latestCreatedConnection, owner, instanceOf, derivedFrom);

    VPLMProductDebugServices.endProfile("VPLMProductConnectionAuthoring.replace");
    return result;
  }

  @Override
  public INavBusConnection reparent(Context iContext, INavBusObject iNewParentObject,
      INavBusConnection iInstanceToReparent, Set<INavBusConnection> iSourcePathContext,
      Set<INavBusConnection> iTargetPathContext, Hashtable<IPLMDictionaryPublicAttributeItf, Object> iAttributes,
      IBLParameters iBLAuthoringParameters, Hashtable<String, Object> iExtraParameters) throws CommonWebException {

    // The reparent profile also covers the moves of every source path instance when several are
    // given.
    VPLMProductDebugServices.startProfile("VPLMProductConnectionAuthoring.reparent", _logger);

    // The new parent and the instance are both required; path contexts may be null or empty.
    if (iNewParentObject == null) {
      throw new CommonWebException(" Input parameter : iNewParentObject is mandatory");
    }

    if (iInstanceToReparent == null) {
      throw new CommonWebException(" Input parameter : iInstanceToReparent is mandatory");
    }

    _logger.entry("reparent");
    _logger.debug("Input parameters are : ");
    _logger.debug("New Parent Object = " + iNewParentObject.toString());
    _logger.debug("Instance to reparent = " + iInstanceToReparent.toString());
    _logger.debug("Source Path Context = " + VPLMProductDebugServices.prettyPrint(iSourcePathContext));
    _logger.debug("Target Path Context = " + VPLMProductDebugServices.prettyPrint(iTargetPathContext));
    _logger.debug("Attributes = " + VPLMProductDebugServices.prettyPrint(iAttributes));
    _logger.debug("BL Parameters = " + iBLAuthoringParameters);
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;
    INavBusProvider busProvider = null;
    PLMxRefInstanceEntity resultEntity = null;
    INavBusConnection result = null;

    String newInstanceId = null;
    String newParentPhysicalid = null;

    IOxidService oxidService = null;
    Oxid oxidOfOldInstanceOwner = null;
    String parentType = null;

    // LOGIC

    busProvider = NavigationServicesProvider.getNavBusProvider();
    // The same session is later flushed after the move.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);

    VPLMProductDebugServices.profile("call physical reorder");
    boolean keepPreviousConnection;
    // Accepts a Boolean or a String: "true" in any case gives true, any other string such as "yes"
    // gives false, and an absent key defaults to false.
    Object resultBoolean = getExtraParameter("PARAM_KEEP_PREVIOUS_CONNECTION", iExtraParameters);

    if (resultBoolean != null) {
      if (resultBoolean instanceof Boolean) {
        keepPreviousConnection = (boolean) resultBoolean;
      } else if (resultBoolean instanceof String) {
        keepPreviousConnection = Boolean.parseBoolean((String) resultBoolean);
      } else {
        // Values of any other type, such as an Integer, are refused rather than defaulted.
        throw new CommonWebException(
            "The input parameter : PARAM_KEEP_PREVIOUS_CONNECTION is neither a boolean or a string ... ");
      }
    } else {
      keepPreviousConnection = false;
    }

    // The new parent must carry a reference form; it is the default target when no target path
    // context is given.
    PLMxReferenceEntity refTo = (PLMxReferenceEntity) ((INavBusModeler) iNewParentObject).getWorkingForm();
    Set<PLMxRefInstanceEntity> instancesToReparent = null;
    // A LinkedHashSet keeps the order of the source connections and drops duplicate forms.
    if (null != iSourcePathContext && !iSourcePathContext.isEmpty()) {
      // First case : Mass Link
      // Second case : Link with multi-path in the source
      instancesToReparent = new LinkedHashSet<PLMxRefInstanceEntity>();
      for (INavBusConnection navBusInstance : iSourcePathContext) {
        PLMxRefInstanceEntity refInstance = (PLMxRefInstanceEntity) ((INavBusModeler) navBusInstance).getWorkingForm();
        instancesToReparent.add(refInstance);
      }
    }

    List<PLMxRefInstanceEntity> formsInstancesToReparent = new ArrayList<PLMxRefInstanceEntity>();
    PLMxRefInstanceEntity refInstance = (PLMxRefInstanceEntity) ((INavBusModeler) iInstanceToReparent).getWorkingForm();
    // Despite its name, this holds the PID of the reference the instance points to; it is logged
    // as instance-of in the delete event.
    String instanceIdToReparent = PLMIDService.convertToPLMID(refInstance.getReference().getPLMIdentifier()).getPid();
    String instanceOldParent = PLMIDService.convertToPLMID(refInstance.getOwnerPLMIdentifier()).getPid();

    // First case : Mass Link
    // Second case : Link with multi-path in the source
    if (null != instancesToReparent && !instancesToReparent.isEmpty()) {
      // When source paths are given, they alone are moved; iInstanceToReparent is moved only if it
      // is among them.
      formsInstancesToReparent.addAll(instancesToReparent);

    } else {
      // Third case : 1-to-1 Link (standard case)
      if (refInstance != null) {
        // With no source paths, the one instance to reparent is the only thing moved.
        formsInstancesToReparent.add(refInstance);
      } else {
        throw new CommonWebException("The  instance to reparent is not a valid instance.");
      }
    }

    // Target working forms come from the target path context when one is given, otherwise from the
    // new parent reference alone.
    List<PLMxEntityDef> targetPaths = new ArrayList<PLMxEntityDef>();

    if (null != iTargetPathContext && !iTargetPathContext.isEmpty()) {
      // Pattern necessary for mass link & multi-option target
      INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
      for (INavBusConnection navBusInstance : iTargetPathContext) {
        // Forms are read through the navigation bus provider and not by casting to INavBusModeler,
        // unlike the source paths.
        PLMxEntityDef aInstance = (PLMxEntityDef) navBusProvider.getWorkingFormFromNavBusConnection(iContext, navBusInstance);
        targetPaths.add(aInstance);
      }
    } else {
      targetPaths.add(refTo);
    }

    IVPLMProductAuthoring modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
    PLMxRefInstanceEntity form = null;
    try {
      // A single reference instance form comes back from the move, even when several instances
      // were moved; it drives the reload and the create event.
      form = modeler.moveProductInstance(formsInstancesToReparent, targetPaths, keepPreviousConnection);
    }
    catch (PLMxModelerException e) {
      throw new CommonWebException("Failed to move the Product Instance with Web Core Implementation", e);
    }
    /**
     * Previous link not kept : log its deletion
     */
    if (!keepPreviousConnection) {
      VPLMProductDebugServices.profile("log delete");
      // A delete event is logged for the old connection only when it is not kept, under its old
      // owner and child reference PIDs.
      logLWCEvent(iContext, ((IOxIdentifiable) iInstanceToReparent).getOxid().getPhysicalid(), "Delete",
          _LOGEVENT_REPARENT_DESC, instanceOldParent, instanceIdToReparent, null);
    }

    /**
     * Case 1 & 2 : flush
     */
    VPLMProductDebugServices.profile("flush");
    // The flush commits the move before the reload; a failed commit report throws after any delete
    // event was logged.
    flush(session, iExtraParameters);

    /**
     * Case 1 & 2 (route)
     */
    PLMxEntityDef entity = form;
    VPLMProductDebugServices.profile("reload");
    // The reloaded form is cast to a reference instance, as moveProductInstance returns one.
    entity = reloadEntity(iContext, entity, iExtraParameters);
    resultEntity = (PLMxRefInstanceEntity) entity;
    // refTo is reassigned from the new parent to the child reference of the moved instance, which
    // is logged as instance-of.
    refTo = resultEntity.getReference();

    result = busProvider.createNavBusConnectionFromWorkingForm(iContext, resultEntity);
    // A navigation object for the child reference is built only to read its oxid type for the
    // event.
    INavBusObject newChild = busProvider.createNavBusObjectFromWorkingForm(iContext, refTo);

    VPLMProductDebugServices.profile("log create");
    Map<String, String> latestCreatedConnection = new HashMap<String, String>();
    Map<String, String> owner = new HashMap<String, String>();
    Map<String, String> instanceOf = new HashMap<String, String>();
    Map<String, String> derivedFrom = new HashMap<String, String>();
    newInstanceId = ((IOxIdentifiable) result).getOxid().getPhysicalid();
    // The owner of the create event is the new parent, taken by physical id and oxid type from the
    // input object.
    newParentPhysicalid = ((IOxIdentifiable) iNewParentObject).getOxid().getPhysicalid();
    String newBusId = PLMIDService.convertToPLMID(refTo.getPLMIdentifier()).getPid();

    latestCreatedConnection.put("Pid", newInstanceId);
    latestCreatedConnection.put("Lid", PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getLid());
    latestCreatedConnection.put("Mid", PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getMid());
    latestCreatedConnection.put("TypeName", ((IOxIdentifiable) result).getOxid().getType());
    latestCreatedConnection.put("isRel", "true");

    parentType = null;
    oxidService = IdentificationServicesProvider.getOxidService();
    try {
      oxidOfOldInstanceOwner = oxidService.getOxidFromPLMId(iContext, form.getOwnerPLMIdentifier());
    }
    catch (MatrixException e) {
      throw new CommonWebException("Failed to retrieve the Oxid from PLMId : " //
          + form.getOwnerPLMIdentifier(), e);
    }

    if (null != oxidOfOldInstanceOwner) {
      parentType = oxidOfOldInstanceOwner.getType();
    }
    owner.put("Pid", newParentPhysicalid);
    owner.put("Lid", PLMIDService.convertToPLMID(resultEntity.getOwnerPLMIdentifier()).getLid());
    owner.put("Mid", PLMIDService.convertToPLMID(resultEntity.getOwnerPLMIdentifier()).getMid());
    owner.put("TypeName", ((IOxIdentifiable) iNewParentObject).getOxid().getType());

    // The instance-of entry describes the child reference of the moved instance, as reloaded.
    instanceOf.put("Pid", newBusId);
    instanceOf.put("Lid", PLMIDService.convertToPLMID(refTo.getPLMIdentifier()).getLid());
    instanceOf.put("Mid", PLMIDService.convertToPLMID(refTo.getPLMIdentifier()).getMid());
    instanceOf.put("TypeName", ((IOxIdentifiable) newChild).getOxid().getType());

    // derivedFrom is left empty, so the map-based logLWCEvent omits it from the event.
    logLWCEvent(iContext, "Create", _LOGEVENT_REPARENT_DESC, //
        latestCreatedConnection, owner, instanceOf, derivedFrom);

    VPLMProductDebugServices.endProfile("VPLMProductConnectionAuthoring.reparent");
    return result;
  }

  @Override
  public INavBusConnection duplicate(Context iContext, INavBusConnection connectionToDuplicate,
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {

    // Only the connection is checked; its working form must be a reference instance or the cast
    // below throws ClassCastException.
    if (connectionToDuplicate == null) {
      throw new CommonWebException(" Input parameter : connectionToDuplicate is mandatory");
    }

    _logger.entry("duplicate");
    _logger.debug("Input parameters are : ");
    _logger.debug("Instance to duplicate = " + connectionToDuplicate.toString());
    _logger.debug("Extras Parameters =  " + VPLMProductDebugServices.prettyPrint(iExtraParameters));

    // Retrieve the PLMCoreModelerSession
    PLMCoreModelerSession session = null;
    IVPLMProductAuthoring modeler = null;

    String instanceId = null;

    PLMxRefInstanceEntity refEntity = null;
    String parentId = null;
    String PlmIdentifier = null;
    // Duplicate does not use the profiling scope of the other operations, but follows the same
    // session, flush and reload order.
    session = getOrCreateWebCoreSession(iContext, iExtraParameters);
    refEntity = (PLMxRefInstanceEntity) ((INavBusModeler) connectionToDuplicate).getWorkingForm();
    // The owner PID and the child reference PID of the source instance are reused as owner and
    // instance-of of the create event.
    parentId = PLMIDService.convertToPLMID(refEntity.getOwnerPLMIdentifier()).getPid();
    PlmIdentifier = PLMIDService.convertToPLMID(refEntity.getRefPLMIdentifier()).getPid();

    /**
     * Business Logic to Duplicate the PartInstance
     * 
     */

    modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
    PLMxRefInstanceEntity form = null;
    try {
      // Clones the source instance through the authoring modeler; the new form is flushed and
      // reloaded below.
      form = modeler.clonePartInstance(refEntity, false);
    }
    catch (PLMxModelerException e) {
      throw new CommonWebException("Failed to clone the Product Instance with WebCore Implementation", e);
    }

    /**
     * Logic to set the "Is VPLM Controlled" attribute with the same value as the
     * connection "to duplicate"
     */
    if (!refEntity.isVPLMControlled()) {
      // The clone is marked as not VPLM controlled only when the source is not; this needs the
      // concrete VPLMProductAuthoring class, so a PARAM_MODELER of another IVPLMProductAuthoring
      // implementation fails this cast.
      modeler = getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
      try {
        ((VPLMProductAuthoring) modeler).updateIsVPLMControlled(form, false);
      }
      catch (PLMxModelerException e) {
        throw new CommonWebException("Failed to set the is VPLM Controlled attribute with " //
            + "Web Core Implementation", e);
      }
    }

    /**
     * Case 1 : flush
     */

    flush(session, iExtraParameters);

    /**
     * Case 1 (route)
     */

    PLMxEntityDef entity = form;
    // Reloaded after the flush so the returned connection reflects the stored clone.
    entity = reloadEntity(iContext, entity, iExtraParameters);
    PLMxRefInstanceEntity resultEntity = (PLMxRefInstanceEntity) entity;

    INavBusProvider busProvider = NavigationServicesProvider.getNavBusProvider();
    INavBusConnection result = busProvider.createNavBusConnectionFromWorkingForm(iContext, resultEntity);

    // The clone's physical id comes from the new connection's oxid.
    instanceId = ((IOxIdentifiable) result).getOxid().getPhysicalid();

    String oldInstanceId = ((IOxIdentifiable) connectionToDuplicate).getOxid().getPhysicalid();

    // The create event links the clone to the source connection as its derived-from id.
    logLWCEvent(iContext, instanceId, "Create", _LOGEVENT_DUPLICATEREL_DESC, //
        parentId, PlmIdentifier, oldInstanceId);

    return result;
  }

  /**
   * Returns the PLMCoreSession or a new PLMCoreSession if not defined in the
   * extras parameters
   * 
   * @param iContext
   * @param iExtraParameters
   * @return {@link PLMCoreModelerSession}
   * @throws CommonWebException
   */
  private PLMCoreModelerSession getOrCreateWebCoreSession(Context iContext, //
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    // A caller-supplied PARAM_SESSION is reused as is; an entry of another type fails this cast
    // with ClassCastException.
    PLMCoreModelerSession oReturnedSession = (PLMCoreModelerSession) //
    getExtraParameter("PARAM_SESSION", iExtraParameters);
    // Retrieve the PLMCoreModelerSession
    if (null == oReturnedSession) {
      try {
        // Without a supplied session, every call registers the context and opens a session; the
        // public methods call this once directly and again through each modeler lookup.
        String key = PLMSessionManager.getPLMSessionManager().registerContext(iContext);
        oReturnedSession = PLMCoreModelerSession.getPLMCoreModelerSession(key);
        oReturnedSession.openSession();
      }
      catch (PLMxException e) {
        // PLMxException is caught first, so registration failures get their own message; any other
        // exception reports a failure to open the session.
        throw new CommonWebException("Failed to retrieve the context key from the register context service", e);
      }
      catch (Exception e) {
        throw new CommonWebException("Failed to open the web core session", e);
      }
    }
    return oReturnedSession;
  }

  /**
   * Retrieve the IVPLMProductAuthoring modeler from the iExtraParameters
   * (PARAM_MODELER) hashtable. If the hashtable does not contain the key or if
   * this is not an IVPLMProductAuthoring modeler : will retrieve this modeler
   * from the session.
   * 
   * @param iContext
   * @param iExtraParameters
   * @return the {@link IVPLMProductAuthoring} modeler to use
   * @throws CommonWebException
   */
  private IVPLMProductAuthoring getOrCreateProductModelerAuthoring(Context iContext, //
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    // The session is resolved even when PARAM_MODELER supplies the modeler, because it is the
    // fallback source.
    PLMCoreModelerSession session = getOrCreateWebCoreSession(iContext, iExtraParameters);
    IVPLMProductAuthoring oAuthoringModeler = null;
    // PARAM_MODELER is shared with the xCAD lookup: an object that does not implement
    // IVPLMProductAuthoring is ignored here and the session modeler is used instead.
    Object oExtraParameter = getExtraParameter("PARAM_MODELER", iExtraParameters);
    if (oExtraParameter instanceof IVPLMProductAuthoring) {
      oAuthoringModeler = (IVPLMProductAuthoring) oExtraParameter;
    }
    if (null == oAuthoringModeler) {
      try {
        String modeler = VPLMProductAuthoring.class.getName();
        // The session is asked for the modeler registered under the class name of
        // VPLMProductAuthoring.
        oAuthoringModeler = (IVPLMProductAuthoring) session.getModeler(modeler);
      }
      catch (Exception e) {
        throw new CommonWebException("Failed to get the Product Authoring Modeler", e);
      }
    }
    return oAuthoringModeler;
  }

  /**
   * Return the xCAD Modeler.
   * 
   * @param iContext
   * @param iExtraParameters
   * @return the {@link IVPLMProductXCAD} modeler to use
   * @throws CommonWebException
   */
  private IVPLMProductXCAD getOrCreateProductXCADModeler(Context iContext, //
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    PLMCoreModelerSession session = getOrCreateWebCoreSession(iContext, iExtraParameters);
    // Mirrors the authoring lookup: PARAM_MODELER is used only if it implements IVPLMProductXCAD,
    // otherwise the session provides the modeler under the class name of VPLMProductXCAD.
    IVPLMProductXCAD oXCADModeler = null;
    Object oExtraParameter = getExtraParameter("PARAM_MODELER", iExtraParameters);
    if (oExtraParameter instanceof IVPLMProductXCAD) {
      oXCADModeler = (IVPLMProductXCAD) oExtraParameter;
    }
    if (null == oXCADModeler) {
      try {
        String modeler = VPLMProductXCAD.class.getName();
        oXCADModeler = (IVPLMProductXCAD) session.getModeler(modeler);
      }
      catch (Exception e) {
        throw new CommonWebException("Failed to get the Product xCAD Modeler", e);
      }
    }
    return oXCADModeler;
  }

  /**
   * Return the Navigation Modeler
   * 
   * @param iContext
   * @param iExtraParameters
   * @return
   * @throws CommonWebException
   */
  private IVPLMProductNav getOrCreateProductModelerNavigation(Context iContext, //
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    // The navigation modeler is the authoring modeler cast to IVPLMProductNav, so the modeler in
    // use must implement both interfaces or this cast throws ClassCastException.
    return (IVPLMProductNav) getOrCreateProductModelerAuthoring(iContext, iExtraParameters);
  }

  /**
   * Returns Business Rules Context Initialized to the correct mode. By default :
   * initialization and aggregation BL are executed during creation but this
   * behavior can be changed using environment variable "EBOM_NoBLInit=1" that
   * disables the rules on the returned context.
   * 
   * @param iModeler : the modeler that will be used by the engine context
   * @return the initialized business rules context
   * @throws Exception
   */
  private IPLMTemplateContext initializeBRContext(IVPLMProductAuthoring iModeler) throws Exception {
    // The context is bound to the modeler, which must be a PLMCoreAbstractModeler for this cast to
    // succeed.
    IPLMTemplateContext oContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) iModeler);
    // Retrieve default behavior activated or not
    _logger.trace("BOM Synchro - default value for BL execution [{}]", Boolean.toString(oContext.appliesRules()));
    // check flags and change if necessary
    if (!_isEBOM_NoBLInit) {
      // enable is the default
      _logger.debug("BOM Synchro - activating Init and Aggregation BL (default - can be disabled with export EBOM_NoBLInit=1)");//
      // Rules are set explicitly on both branches, overriding whatever default the new context
      // reported in the trace above.
      oContext.setAppliesRules(true);
    } else {
      // disable if EBOM_NoBLInit=1
      _logger.debug("BOM Synchro - deactivating Init and Aggregation BL (EBOM_NoBLInit=1)");//
      oContext.setAppliesRules(false);
    }
    return oContext;
  }

  /**
   * Logs a LWC Event
   * 
   * @param iContext
   * @param iPhysicalId
   * @param iAction
   * @param iDescription
   * @param iOwnerId
   * @param iInstancedId
   * @param iClonedId
   * @throws CommonWebException
   */
  private void logLWCEvent(Context iContext, String iPhysicalId, String iAction, //
      String iDescription, String iOwnerId, String iInstancedId, String iClonedId) throws CommonWebException {

    // Sized for the single event this method logs.
    List<LWCEvent> lwcEventList = new ArrayList<LWCEvent>(1);

    LWCEvent lwcEvent = new LWCEvent(iPhysicalId, true, iAction, iDescription);
    // Null or empty ids are left unset on the event, so callers pass null for ids that do not
    // apply.
    if (null != iOwnerId && !iOwnerId.isEmpty()) {
      lwcEvent.setOwnerId(iOwnerId);
    }
    if (null != iInstancedId && !iInstancedId.isEmpty()) {
      lwcEvent.setInstanceOf(iInstancedId);
    }
    if (null != iClonedId && !iClonedId.isEmpty()) {
      lwcEvent.setDerivedFromId(iClonedId);
    }

    lwcEventList.add(lwcEvent);

    try {
      // Any MatrixException from the event service is wrapped, so logging failures abort the
      // calling operation.
      LWCServices.logEvents(iContext, lwcEventList);
    }
    catch (MatrixException e) {
      throw new CommonWebException("An Error occured in the event logs.", e);
    }

  }

  /**
   * Logs a LWC Event with the possibilities to log the attributes of the owner,
   * instance of, derived from
   * 
   * @param iContext
   * @param iAction
   * @param iDescription
   * @param iLatestCreatedConnection
   * @param iOwner
   * @param iInstanceOf
   * @param iDerivedFrom
   * @throws CommonWebException
   */
  private void logLWCEvent(Context iContext, String iAction, String iDescription, //
      Map<String, String> iLatestCreatedConnection, Map<String, String> iOwner, //
      Map<String, String> iInstanceOf, Map<String, String> iDerivedFrom) throws CommonWebException {

    List<LWCEvent> lwcEventList = new ArrayList<LWCEvent>(1);
    LWCEvent lwcEvent = null;

    // The connection map and the action are both required; the owner, instance-of and derived-from
    // maps are optional.
    if (null != iLatestCreatedConnection && !iLatestCreatedConnection.isEmpty() && null != iAction && !iAction.isEmpty()) {
      String latestConnPid = iLatestCreatedConnection.get("Pid");
      String latestConnLid = iLatestCreatedConnection.get("Lid");
      String latestConnMid = iLatestCreatedConnection.get("Mid");
      String latestConnType = iLatestCreatedConnection.get("TypeName");
      String latestConnRel = iLatestCreatedConnection.get("isRel");
      // A missing isRel entry yields null, which Boolean.valueOf turns into false.
      boolean isRel = Boolean.valueOf(latestConnRel);
      lwcEvent = new LWCEvent(latestConnPid, latestConnLid, latestConnMid, latestConnType, isRel, iAction, iDescription);

      // Each optional map is applied only when non-null and non-empty; absent keys inside a map
      // are passed on as null.
      if (null != iOwner && !iOwner.isEmpty()) {
        String ownerPid = iOwner.get("Pid");
        String ownerLid = iOwner.get("Lid");
        String ownerMid = iOwner.get("Mid");
        String ownerType = iOwner.get("TypeName");
        lwcEvent.setOwner(ownerPid, ownerLid, ownerMid, ownerType);
      }

      if (null != iInstanceOf && !iInstanceOf.isEmpty()) {
        String instanceOfPid = iInstanceOf.get("Pid");
        String instanceOfLid = iInstanceOf.get("Lid");
        String instanceOfMid = iInstanceOf.get("Mid");
        String instanceOfType = iInstanceOf.get("TypeName");
        lwcEvent.setInstanceOf(instanceOfPid, instanceOfLid, instanceOfMid, instanceOfType);
      }
      if (null != iDerivedFrom && !iDerivedFrom.isEmpty()) {
        String derivedFromPid = iDerivedFrom.get("Pid");
        String derivedFromLid = iDerivedFrom.get("Lid");
        String derivedFromMid = iDerivedFrom.get("Mid");
        String derivedFromType = iDerivedFrom.get("TypeName");
        lwcEvent.setDerivedFrom(derivedFromPid, derivedFromLid, derivedFromMid, derivedFromType);
      }

    } else {
      // Reached when the connection map or the action is null or empty; nothing is logged.
      throw new CommonWebException("logLWCEvent, Wrong input argument");
    }

    lwcEventList.add(lwcEvent);

    try {
      LWCServices.logEvents(iContext, lwcEventList);
    }
    catch (MatrixException e) {
      throw new CommonWebException("An Error occured in the event logs", e);
    }

  }

  /**
   * Flush
   * 
   * @param iSession
   * @param iExtraParameters
   * @throws CommonWebException
   */
  private void flush(PLMCoreModelerSession iSession, Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    CommitReport oReport = null;
    try {
      // The commit report is read only after the session flush succeeds without throwing.
      oReport = iSession.flushSession();
    }
    catch (PLMxModelerException e) {
      throw new CommonWebException("Failed to flush the WebCore Session ", e);
    }

    // Any global status containing the failed marker turns the report into a CommonWebException
    // with localized messages.
    if (oReport.getGlobalStatus().contains(CommitReport.FAILED)) {
      String message = "";

      // Set the i3DEXPs application resource bundle
      ResourceBundle oBundle = null;
      Context iContext = null;
      try {
        // The context is needed only for its locale when picking the resource bundle.
        iContext = iSession.getContext();
      }
      catch (Exception e) {
        throw new CommonWebException("Failed to retrieve the Context from Session.", e);
      }
      // Retrieve the String Resource bundle using the context locale
      oBundle = ResourceBundle.getBundle("emxVPLMSynchroStringResource", MessageUtil.getLocale(iContext));

      // Explode inner error record if any
      CommitRecord[] oErrorRecords = oReport.getErrorRecords();

      if (oErrorRecords != null) {

        // Each non-null error record adds one localized line: an error code X becomes the key
        // "emxVPLMSynchro.Failed.X" followed by a newline.
        for (int i = 0; i < oErrorRecords.length; i++) {
          CommitRecord oCurrentRecord = oErrorRecords[i];

          if (null != oCurrentRecord) {
            String iErrorMessageRequestKey1 = oCurrentRecord.getErrorCode();

            // message internalized
            message += oBundle.getString("emxVPLMSynchro.Failed." + iErrorMessageRequestKey1);

            // add line
            message += '\n';

          }
        }
      }

      // append Summary
      String errorCode = null;
      String oCommitRecordMessage = null;

      // The report's own error code gives the summary line; null or empty becomes UNDEFINED_ERROR.
      oCommitRecordMessage = oReport.getErrorCode();

      if (oCommitRecordMessage == null || oCommitRecordMessage.isEmpty()) {
        oCommitRecordMessage = "UNDEFINED_ERROR";
      }

      try {
        // Unlike the per-record keys, a missing summary key falls back to a generic text instead
        // of throwing.
        errorCode = oBundle.getString("emxVPLMSynchro.Failed." + oCommitRecordMessage);
      }
      catch (Exception e) {
        errorCode = "Internal server occured.";
      }
      finally {
        // The summary comes first, followed by the per-record lines, for example
        // "summary\nrecord1\n".
        message = errorCode + '\n' + message;
      }

      String errorCodes[] = new String[1];

      errorCodes[0] = message;

      String errorMsg = "Failed to flush the WebCore Session with the report : " + oReport;

      // The combined message is the single entry in errorCodes, with the commit error code; the
      // report text goes in the technical message.
      throw new CommonWebException(CommonWebException.plmqlCommit_ErrorCode, errorCodes, errorMsg);

    }
  }

  /**
   * Reload the PLMxEntityDef
   * 
   * @param iContext
   * @param iEntity
   * @param iExtraParameters
   * @return
   * @throws CommonWebException
   */
  private PLMxEntityDef reloadEntity(Context iContext, PLMxEntityDef iEntity, //
      Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    PLMxEntityDef oReturnedEntity = null;
    // When the constant flag is set, the entity is returned unchanged and no reopen takes place.
    if (VPLMProductConst.PRD_I3DX_DEACTIVATE_CESTAMP_RELOAD) {
      oReturnedEntity = iEntity;
    } else {
      List<?> entities = null;
      try {
        // Reopens the entity by its PLMID through the navigation modeler, with modeler attributes
        // loaded.
        entities = getOrCreateProductModelerNavigation(iContext, iExtraParameters)
            .openProductEntitiesWithModelerAttributes(new String[] { iEntity.getPLMIdentifier() }, null);

        // Exactly one entity must come back; zero, several or null are all reported as a reload
        // failure.
        if (entities == null || entities.size() != 1) {
          throw new CommonWebException("Failed to reload the create instance with the PLMId : " + iEntity.getPLMIdentifier());
        }

        oReturnedEntity = (PLMxEntityDef) entities.get(0);
      }
      catch (PLMxModelerException e) {
        throw new CommonWebException("Failed to reload the create instance with the PLMId : " + iEntity.getPLMIdentifier(), e);
      }
    }
    return oReturnedEntity;
  }

  /**
   * Returns the extra parameter associated to the input key. If no entry is
   * available in the hashParam or if the key is not available, returns null.
   * 
   * @param key
   * @param iExtraParameters
   * @return
   */
  private Object getExtraParameter(String key, Hashtable<String, Object> iExtraParameters) {
    Object oExtraParameter = null;
    // Missing keys give null; the map itself must not be null.
    if (iExtraParameters.containsKey(key)) {
      oExtraParameter = iExtraParameters.get(key);
    }
    return oExtraParameter;
  }

  /**
   * Returns the extra parameter associated to the input key as a String. If no
   * entry is available in the hashParam or if the key is not available, returns
   * null.
   * 
   * @param iKey
   * @param iExtraParameters
   * @return
   * @throws CommonWebException
   */
  private String getExtraStringParameter(String iKey, Hashtable<String, Object> iExtraParameters) throws CommonWebException {
    Object oExtraParameter = null;
    String oReturnedValue = null;
    oExtraParameter = getExtraParameter(iKey, iExtraParameters);
    // Absent or null values yield null; present values of another type are refused rather than
    // converted.
    if (oExtraParameter != null) {
      if (oExtraParameter instanceof String) {
        oReturnedValue = (String) oExtraParameter;
      } else {
        throw new CommonWebException("The input parameter : " + iKey + " is not a string ... ");
      }
    }
    return oReturnedValue;
  }

  /**
   * Transform incoming attributes
   * 
   * @param iAttributes
   * @return Map with String as Key
   * @throws CommonWebException
   */
  private HashMap<String, Object> reformatAttributes(Map<?, ?> iAttributes) throws CommonWebException {
    HashMap<String, Object> attrValue = null;

    boolean hasStringKey = false;
    boolean hasDictKey = false;
    boolean otherKey = false;

    // A null map yields null, which insert's xCAD path replaces with an empty map.
    if (iAttributes == null) {
      return null;
    }

    final Set<?> keys = iAttributes.keySet();
    final Iterator<?> it = keys.iterator();
    // Every key is classified first, so the type checks below see the whole map before anything is
    // copied.
    while (it.hasNext()) {
      final Object currentKey = it.next();
      if (currentKey instanceof String) {
        hasStringKey = true;
      } else if (currentKey instanceof IPLMDictionaryPublicAttributeItf) {
        hasDictKey = true;
      } else {
        otherKey = true;
      }
    }

    // A single key of another type rejects the whole map.
    if (otherKey) {
      // used keys neither String nor IPLMDictionaryPublicAttributeItf
      // get out
      throw new CommonWebException("The type of the Attribute Key is not supported, only String & IPLMDictionaryPublicAttributeItf");
    }

    // Keys must be all String or all IPLMDictionaryPublicAttributeItf; an empty map sets neither
    // flag and returns an empty HashMap.
    if (hasStringKey & hasDictKey) {
      // don't mix both usage, should use one or the other...
      throw new CommonWebException("Cannot mix String type & IPLMDictionaryPublicAttributeItf");
    }

    attrValue = new HashMap<String, Object>();
    if (hasStringKey) {
      // map using already keys as String.
      impactAttributesWithStringKeys();
      // String keys are copied as they are, after logging the error message for that key style.
      attrValue = new HashMap<String, Object>((Map<String, Object>) iAttributes);
    } else if (hasDictKey) {
      // map using name for IPLMDictionaryPublicAttributeItf keys.
      final Iterator<?> keySetIt = iAttributes.keySet().iterator();
      while (keySetIt.hasNext()) {
        final Object obj = keySetIt.next();
        if (obj != null) {
          final IPLMDictionaryPublicAttributeItf key = (IPLMDictionaryPublicAttributeItf) obj;
          // Dictionary keys are replaced by their getName value; two keys with the same name keep
          // only the value of the later one.
          attrValue.put(key.getName(), iAttributes.get(key));
        }
      }
    }

    return attrValue;
  }

  /**
   * Transform incoming attributes : on the Oppose (String) HashMap<String,String>
   * All values are tested to be Strings...
   * 
   * @param iAttributes
   * @return Map with String as Key and String as value
   * @throws CommonWebException
   */
  private HashMap<String, String> reformatAttributesWithHMapStringValue(Map<?, ?> iAttributes) throws CommonWebException {
    HashMap<String, String> attrValue = null;

    // A null map gives null, which the regular reference insert passes straight on.
    if (iAttributes == null) {
      return null;
    }

    HashMap<String, Object> internalMap = reformatAttributes(iAttributes);
    attrValue = new HashMap<String, String>();
    final Set<String> keySet = internalMap.keySet();
    final Iterator<String> it = keySet.iterator();
    while (it.hasNext()) {
      final String key = it.next();
      final Object attr = internalMap.get(key);

      // Every value must be a String; the first non-String value, including null, aborts with its
      // key in the message.
      if (attr instanceof String) attrValue.put(key, (String) attr);
      else {
        // problem, all values must be Strings
        throw new CommonWebException("The Attribute value of " + key + " is not a String");

      }
    }

    return attrValue;
  }

  /**
   * Transform incoming attributes : on the Oppose (String) Hashtable<String,
   * String> All values are tested to be Strings...
   * 
   * @param iAttributes
   * @return Map with String as Key and String as value
   * @throws CommonWebException
   */
  private Hashtable<String, String> reformatAttributesWithHTableStringValue(Map<?, ?> iAttributes) throws CommonWebException {
    // Unlike the HashMap variant, a null map yields an empty table rather than null.
    Hashtable<String, String> attrValue = new Hashtable<String, String>();
    if (iAttributes != null) {
      HashMap<String, String> internalMap = reformatAttributesWithHMapStringValue(iAttributes);
      attrValue = new Hashtable<String, String>(internalMap);
    }
    return attrValue;
  }

  /**
   * Older mode : attributes comming with String keys. Newer mode will come the
   * day they are available as objects ...
   */
  private void impactAttributesWithStringKeys() {
    // Logged at error level on each call made with String keys; the attributes are still accepted.
    _logger.error(
        "The input map of attributes value should be < IPLMDictionaryPublicAttributeItf, Object >. The pattern with < String, Object > will not be supported soon ...");
  }

  /**
   * Checks if the iRepToCheckPhysicalId is a aggregated once instantiable or
   * not
   * 
   * @param iContext
   * @param iRepToCheckPhysicalId
   * @return true if aggregated, false if NOT
   * @throws CommonWebException
   */
  private boolean isAggregatedRep(Context iContext, String iRepToCheckPhysicalId) throws CommonWebException {

    // Null or empty ids are refused before any database read.
    if (null == iRepToCheckPhysicalId || iRepToCheckPhysicalId.equals("")) {
      throw new CommonWebException(" Input parameter : iRepToCheckPhysicalId is mandatory");
    }
    boolean isOnceIns = false;
    try {

      String typeSelectable = "";

      // Only the V_isOnceInstantiable attribute of the representation reference is read.
      List<String> selectables = Arrays.asList("PLMCoreRepReference.V_isOnceInstantiable");
      Map<?, ?> attributesMap = MdNavigationBaseServices.getAttributesFromBusinessObject(iContext //
          , iRepToCheckPhysicalId //
          , selectables);

      // The value is parsed with Boolean.parseBoolean: "TRUE" gives true, while a missing value or
      // any other text gives false.
      typeSelectable = (String) attributesMap.get("PLMCoreRepReference.V_isOnceInstantiable");
      isOnceIns = Boolean.parseBoolean(typeSelectable);
    }
    catch (MatrixException e) {
      String note = "Failed to get V_isOnceInstantiable on Rep";
      throw new CommonWebException(note, e);
    }
    return isOnceIns;
  }

}
