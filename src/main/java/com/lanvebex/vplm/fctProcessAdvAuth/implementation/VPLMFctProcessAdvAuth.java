/*
 * Authors process structures. It creates discrete and continuous process references with their
 * input and output ports, instantiates references under parents after checking a parent-to-child
 * aggregation table, and creates or deletes the links between processes and other objects. Many
 * public operations check isPPRAuthoringWebcoreAuthorized, confirm kinds through the public
 * dictionary, run inherited business-rule checks, then hand persistence to inherited template and
 * entity methods. buildAggregationRules feeds every aggregation check in this class. Several
 * PLMID-string overloads open entities and reuse the entity versions. The alternate,
 * instance-deletion and reference-replacement code works on database objects, path queries and MQL
 * inside the context's transaction.
 */
package com.lanvebex.vplm.fctProcessAdvAuth.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
import com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxPortTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The helpers reached through super come from VPLMFctProcessAdvNav: type stripping, aggregation
 * checks, template and entity creation, and connection deletion. This class adds the
 * process-specific rules on top of them. It declares no instance state besides the logger, so all
 * state lives in the context and the database.
 */
public class VPLMFctProcessAdvAuth extends VPLMFctProcessAdvNav implements IVPLMFctProcessAdvAuth {

  /**
   * Per-instance logger. Several methods call exit just before each throw, so entry and exit
   * traces stay paired on error paths as well as on success.
   */
  private final XLogger _log = XLoggerFactory.getXLogger(getClass());

  /**
   * The four magnitude extensions are used in two forms. One is the bare extension name given to
   * addExtension. The other is inside the attribute key Ext(<extension>).V_ContQuantity, for
   * example Ext(DELFmiFunctionalModel/DELFmiContQuantity_Length).V_ContQuantity for a Length
   * magnitude.
   */
  private static final String ExtensionLength = "DELFmiFunctionalModel/DELFmiContQuantity_Length";
  private static final String ExtensionArea = "DELFmiFunctionalModel/DELFmiContQuantity_Area";
  private static final String ExtensionVolume = "DELFmiFunctionalModel/DELFmiContQuantity_Volume";
  private static final String ExtensionMass = "DELFmiFunctionalModel/DELFmiContQuantity_Mass";

  // ...............................................................................
  // Specific methods

  public String getModelerPackageName() {
    // Returns the same text as getModelerName, so package name and modeler name cannot differ for
    // this class.
    return "VPLMFctProcessAdvAuth";
  }

  public String getModelerName() {
    return "VPLMFctProcessAdvAuth";
  }

  // ...............................................................................
  // Specific methods for VPLMFctProcessAuthoring objects

  // Attributes creation / update

  @Override
  public void updateAttributes(PLMxEntityDef iEntity, Hashtable iAttributes) throws PLMxModelerException {

    // Only delegates to the inherited update. The String-based overload further down writes
    // through MdAuthoringBaseServices by PLMID instead.
    super.updateAttributes(iEntity, iAttributes);
  }

  /**
   * Method to set the execution status on an instance.
   * 
   * @param iInst : instance
   * @param iExecutionStatus : status
   * @exception PLMxModelerException
   */
  public void setExecutionStatus(PLMxRefInstanceEntity iInst, String iExecutionStatus) throws PLMxModelerException {

    // Attribute keys follow the Ext(<package>/<extension>).<attribute> form used throughout this
    // class. Here the status goes to the V_ExecutionStatus attribute of the DELAsmUnitInst
    // extension on the instance.
    iInst.updateAttribute("Ext(DELAsmAssemblyModel/DELAsmUnitInst)." + "V_ExecutionStatus", iExecutionStatus);

    // Runs after the update, so the logged modifications include the new status. If
    // updateAttribute throws, nothing is logged.
    putModificationsInLog(iInst);
  }

  /**
   * Method to set aggregation rules map
   * @return the aggregation rules for Func
   */
  protected  Hashtable<String, List<String>> buildAggregationRules() {

    new ArrayList<String>();
    // Keys are bare parent types and each value lists the bare child types allowed under that
    // parent. A new table is built on every call, so any edit here reaches every aggregation check
    // in this class at once. For example, Disassemble may only aggregate Unfasten, while CreateKit
    // accepts nine child types.
    Hashtable<String, List<String>> aggregationRules = new Hashtable<String, List<String>>();

    // Create Assembly
    aggregationRules.put("CreateAssembly", Arrays.asList("Provide","ProcessContinuousProvide","Transform","Drill","PreDrill","NoDrill","Cutting","Grinding","Beveling","CreateAssembly","Fasten","ElementaryEndItem","Machine","SplitProcess","CreateMaterial","ProcessContinuousCreateMaterial","CreateKit","Disassemble","Installation"));

    // Create Kit
    aggregationRules.put("CreateKit", Arrays.asList("CreateKit","Provide","ProcessContinuousProvide","ElementaryEndItem","CreateMaterial","ProcessContinuousCreateMaterial","CreateAssembly","Disassemble","Installation"));


    // Create Material
    aggregationRules.put("CreateMaterial", Arrays.asList("Provide","ProcessContinuousProvide","Transform","Drill","PreDrill","NoDrill","Cutting","Grinding","Beveling","CreateAssembly","Fasten","ElementaryEndItem","CreateMaterial","ProcessContinuousCreateMaterial","CreateKit","Disassemble","Installation"));


    // Create Continuous Product
    aggregationRules.put("ProcessContinuousCreateMaterial", Arrays.asList("Provide","ProcessContinuousProvide","Transform","Drill","PreDrill","NoDrill","Cutting","Grinding","Beveling","CreateAssembly","Fasten","ElementaryEndItem","CreateMaterial","ProcessContinuousCreateMaterial","CreateKit","Disassemble","Installation"));

    // Elementary End Item
    aggregationRules.put("ElementaryEndItem", Arrays.asList("Provide","ProcessContinuousProvide","Transform","Drill","PreDrill","NoDrill","Cutting","Grinding","Beveling","Machine","SplitProcess","CreateKit","Marking","Annotation","Fasten","Disassemble","Installation"));

    // Dissassemble
    aggregationRules.put("Disassemble", Arrays.asList("Unfasten"));

    // Installation
    aggregationRules.put("Installation", Arrays.asList("Provide","ProcessContinuousProvide","Transform","Drill","PreDrill","NoDrill","Cutting","Grinding","Beveling","CreateAssembly","Fasten","ElementaryEndItem","Machine","SplitProcess","CreateMaterial","ProcessContinuousCreateMaterial","CreateKit","Disassemble","Installation"));

    // Seven parent types have entries. CreateAssembly, CreateKit, CreateMaterial,
    // ProcessContinuousCreateMaterial and Installation list themselves, so they may nest;
    // ElementaryEndItem and Disassemble do not. A type that is not a key, such as Provide, has no
    // list here, and that case is left to the inherited methods consuming the table.
    return aggregationRules;
  }

  /**
   * get all possible children for a given type
   */
  public List<String> getAggregationRules(final String iAggregatingFuncType) throws PLMxModelerException {
    _log.entry(iAggregatingFuncType);
    _log.trace("[VPLMFctProcessAdvAuth::getAggregationRules]--> Getting aggregation rules for : {}", iAggregatingFuncType);

    // Null is rejected before emptiness, so the two cases throw with different messages, and exit
    // is logged before each throw.
    if(null == iAggregatingFuncType){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::getAggregationRules]", "iAggregatingFuncType cannot be null");
    }

    if(iAggregatingFuncType.isEmpty()){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::getAggregationRules]", "iAggregatingFuncType cannot be empty");
    }

    // The inherited lookup reads the child list for this parent from a freshly built table. The
    // release of the M1 context on the next line runs only if this call returns normally.
    List<String> aggregatableChildren = super.getAggregationRulesFromRules(this.getContext(), iAggregatingFuncType, buildAggregationRules());
    // Releases the M1 context held under this modeler's access key. The same pop follows the
    // aggregation check in the five-argument createInstanceFromType.
    PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);

    _log.exit();
    return aggregatableChildren;
  }

  /**
   * Create a PPR Discrete Reference based in a Functional Type
   * 
   * @param iFunctionalType
   * @param iReferenceName
   * @param iObjectPath
   * @param iAttributes
   * @return new PLMxReferenceEntity
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  public PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, String iReferenceName, String iObjectPath, Hashtable iAttributes) throws Exception {
    // Straight delegation of all four arguments. Unlike the two-argument overload further down, it
    // adds no authorization gate, serial or lot defaults, autonaming, or ports.
    return super.createReferenceFromType(iFunctionalType, iReferenceName, iObjectPath, iAttributes);
  }

  /**
   * Create a PPR Reference in the PPR. (deprecated)
   * The reference name is not passed on.
   * 
   * @param iObjectPath
   * @param iReferenceName
   * @param iFunctionalType
   * @param iReferenceType
   * @param iAttributes
   * @return the reference that has been created.
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  public PLMxReferenceEntity createFctProcessReference(String iObjectPath, String iReferenceName, String iFunctionalType, String iReferenceType, Hashtable iAttributes) throws Exception {

    // No authorization gate, extension defaults or ports are added on this path. The inherited
    // createReference receives the path, the functional type, the reference type and the
    // attributes.
    return super.createReference(iObjectPath, iFunctionalType, iReferenceType, iAttributes);
  }

  /**
   * Create a PPR Discrete Reference based in a Functional Type
   * 
   * @param iFunctionalType
   * @param iAttributes
   * @return new PLMxReferenceEntity
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  @SuppressWarnings({
    "rawtypes",
    "unchecked"
  })
  public PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, Hashtable iAttributes) throws PLMxModelerException {

    _log.entry(iFunctionalType, iAttributes);

    // The authorization gate comes before any type test or change to iAttributes, so a refused
    // call leaves the caller's table untouched.
    if (!isPPRAuthoringWebcoreAuthorized()) {
      _log.exit();
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    /* 1. Check type : Must be inherited from "DELFmiDiscreteFunctionReference" */
    _log.debug("Check type : Must be inherited from "+"\"DELFmiDiscreteFunctionReference\""); //$NON-NLS-1$

    try
    {
      Context ctx = getContext();
      // A type that is not a kind of DELFmiFunctionPPRDiscreteReference is refused before
      // iAttributes is modified or anything is created.
      if (!iFunctionalType.isKindOf(ctx, "DELFmiFunctionPPRDiscreteReference") ){
        _log.exit();
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", iFunctionalType.getName() + " is not authorized");
      }

      /* 2. Create the Reference */
      _log.debug("Create Exts"); //$NON-NLS-1$

      // For these seven kinds the serial-number and lot-number requirement flags are written as
      // FALSE into iAttributes itself. The caller's table is therefore modified, and any earlier
      // values for those two keys are overwritten.
      if ( iFunctionalType.isKindOf(ctx, "CreateAssembly") || iFunctionalType.isKindOf(ctx, "Provide") || iFunctionalType.isKindOf(ctx, "Fasten") || iFunctionalType.isKindOf(ctx, "ElementaryEndItem")|| iFunctionalType.isKindOf(ctx, "Installation") || iFunctionalType.isKindOf(ctx, "CreateMaterial") || iFunctionalType.isKindOf(ctx, "CreateKit") )
      {
        iAttributes.put("Ext(" + "DELUnitModel/DELAsmUnitRefRequired" + ")." + "V_SerialNumberRequired", "FALSE");
        iAttributes.put("Ext(" + "DELUnitModel/DELAsmLotRefRequired" + ")."  + "V_LotNumberRequired", "FALSE");   
      }
      /*** Autonaming ***/
      String autoNameFlag = ctx.getProperties().getProperty("PPR_Autoname_Faurecia") ;
      // Autonaming runs only when the context property is present and equals true ignoring case,
      // so TRUE or True also enable it. A missing property or any other value skips the whole
      // block.
      if (autoNameFlag != null && autoNameFlag.equalsIgnoreCase("true"))
      {
        try
        {
          String externalID = this.generateID(iFunctionalType.getPackageName(ctx) +"/"+iFunctionalType.getName(), "", null);
          if (externalID != null && !externalID.isEmpty())
          {
            DecimalFormat formatter = new DecimalFormat("00000000");

            // The pattern pads to at least eight digits without cutting longer numbers: an ID of
            // 42 becomes 00000042, while 123456789 stays nine digits. A non-numeric ID, or one
            // above Integer.MAX_VALUE, makes parseInt throw, and that ends in the generic
            // autonaming exception below.
            String formattedID = formatter.format( Integer.parseInt(externalID) );
            System.out.println("VPLMFctProcessAdvAuth::createFctProcessReferenceFromType > autoNameID = " + formattedID);
            // The ID is appended rather than replaced. If PLM_ExternalID is already ABC and the
            // formatted ID is 00000042, the stored value becomes ABC.00000042; with no prior value
            // it is just 00000042.
            iAttributes.put("PLM_ExternalID", (iAttributes.containsKey("PLM_ExternalID")?iAttributes.get("PLM_ExternalID")+".":"") + formattedID);          
          }
        }
        catch ( Exception e )
        {
          // If some error appears, throw an exception
          _log.catching(e);
          _log.exit();
          // The original failure is only logged. The thrown modeler exception carries this fixed
          // message and not the cause.
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "autonaming for PLM_ExternalID failed");
        }
      }
      // Ports are created only after the reference is persisted, because each port is created
      // under the reference's PLM identifier as owner.
      PLMxReferenceEntity persistedRef = super.createReferenceFromType(iFunctionalType,iAttributes);

      /* 3. Create the IO Port to this reference */
      _log.debug("Create Ports"); //$NON-NLS-1$
      /* iIOType "2" is OUT */
      
      _log.debug("by default create 1 output port for every process type except disassemble who needs 2 (and different type)");//$NON-NLS-1$
      // Every kind except Disassemble gets one DELFmiProcessPrerequisitePort output. Disassemble
      // instead gets two outputs, ComputedDROutput and WhatDROutput. With the input rule below,
      // Drill ends with one output and one input port, CreateAssembly with a single output, and
      // Disassemble with three ports.
      if(!iFunctionalType.isKindOf(ctx, "Disassemble"))//$NON-NLS-1$
      {
      	createProcessIOPort(persistedRef, "DELFmiProcessPrerequisitePort", "2"); //$NON-NLS-1$
      }
      else
      {
      	createProcessIOPort(persistedRef, "ComputedDROutput", "2"); //$NON-NLS-1$
      	createProcessIOPort(persistedRef, "WhatDROutput", "2"); //$NON-NLS-1$
      }
      
      _log.debug("now we need to add an input port for some of them");//$NON-NLS-1$
      // Thirteen kinds get an extra prerequisite input port. Only references with such a port can
      // supply the input port that createDataRequirementCnx requires on the successor side.
      if(iFunctionalType.isKindOf(ctx, "Installation") || iFunctionalType.isKindOf(ctx, "Marking") || iFunctionalType.isKindOf(ctx, "Annotation") || iFunctionalType.isKindOf(ctx, "SplitProcess") || iFunctionalType.isKindOf(ctx, "Transform") || iFunctionalType.isKindOf(ctx, "Machine") //$NON-NLS-1$
          || iFunctionalType.isKindOf(ctx, "Beveling") || iFunctionalType.isKindOf(ctx, "Cutting") || iFunctionalType.isKindOf(ctx, "Drill") //$NON-NLS-1$
          || iFunctionalType.isKindOf(ctx, "Grinding")|| iFunctionalType.isKindOf(ctx, "NoDrill") || iFunctionalType.isKindOf(ctx, "PreDrill") //$NON-NLS-1$
          || iFunctionalType.isKindOf(ctx, "Disassemble")) 
      {
        // cst_IOTYPE_IN = 1
    	createProcessIOPort(persistedRef, "DELFmiProcessPrerequisitePort", "1"); //$NON-NLS-1$
      }
      
      if(null != persistedRef){
        _log.debug("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]--> SUCCEEDED"); //$NON-NLS-1$
      }
      _log.exit();
      return persistedRef;
    }
    catch (MatrixException e) 
    { e.printStackTrace();
    // Only MatrixException, from the dictionary kind tests, is converted here, and without its
    // cause. Modeler exceptions from the type refusal, autonaming, creation or ports pass through
    // unchanged.
    _log.catching(e);
    _log.exit();
    throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "Matrix Exception");
    }
  }

  /**
   * Create a PPR Continuous Reference based in a Functional Type
   * 
   * @param iFunctionalType
   * @param iAttributes
   * @return new PLMxReferenceEntity
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  @SuppressWarnings({
    "rawtypes",
    "unchecked"
  })
  public PLMxReferenceEntity createFctProcessContinuousReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, continuousMagnitude iMagnitude, double iValue, Hashtable iAttributes) throws PLMxModelerException {
    // Once the magnitude is non-null, every failure inside the try is printed, logged and rethrown
    // as a modeler exception. That includes a type that is not continuous.
    _log.entry(iFunctionalType,iMagnitude,iValue,iAttributes);
    PLMxReferenceEntity iNewRef = null;

    if(null == iMagnitude){
      _log.exit();
      throw new PLMxModelerException("ProcessAuthoring_createVPLMfctProcessContinuousReference", "Magnitude Error");
    }

    try
    {
      /* 1. Check if iFunctionalType is inherited from DELFmiFunctionPPRContinuousReference */
      _log.debug("Check if iFunctionalType is inherited from DELFmiFunctionPPRContinuousReference"); //$NON-NLS-1$
      Context ctx = getContext();
      if (!iFunctionalType.isKindOf(ctx, "DELFmiFunctionPPRContinuousReference") ){
        _log.exit();
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType]", "Reference is not continuous");
      }

      /* 2. Create the Reference */
      _log.debug("Create Exts"); //$NON-NLS-1$

      // The magnitude picks one of four attribute keys, and iValue is stored in iAttributes as a
      // boxed Double. For example, Area with 2.5 puts 2.5 under
      // Ext(DELFmiFunctionalModel/DELFmiContQuantity_Area).V_ContQuantity.
      switch (iMagnitude)
      {
        case Length:
          iAttributes.put("Ext(" + ExtensionLength + ")." + "V_ContQuantity", iValue );
          break;
        case Area:
          iAttributes.put("Ext(" + ExtensionArea + ")." + "V_ContQuantity", iValue );
          break;
        case Volume:
          iAttributes.put("Ext(" + ExtensionVolume + ")." + "V_ContQuantity", iValue );
          break;
        case Mass:
          iAttributes.put("Ext(" + ExtensionMass + ")." + "V_ContQuantity", iValue );
          break;
        // This branch is reached only by a magnitude constant other than the four above. Its
        // exception is caught by the handler at the end of the method and is rethrown from there.
        default:
          _log.exit();
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType]", "Magnitude Error");
      }

      // Only these two continuous kinds receive the FALSE serial and lot flags. Other continuous
      // kinds keep whatever iAttributes already holds for those keys.
      if ( iFunctionalType.isKindOf(ctx, "ProcessContinuousProvide") ||  iFunctionalType.isKindOf(ctx, "ProcessContinuousCreateMaterial"))
      {
        iAttributes.put("Ext(" + "DELUnitModel/DELAsmUnitRefRequired" + ")."  + "V_SerialNumberRequired", "FALSE"); 
        iAttributes.put("Ext(" + "DELUnitModel/DELAsmLotRefRequired" + ")."  + "V_LotNumberRequired", "FALSE");  
      }
      /*** Autonaming ***/
      String autoNameFlag = ctx.getProperties().getProperty("PPR_Autoname_Faurecia") ;
      // This is the same autonaming as the discrete overload, but the ID is traced through the
      // logger rather than standard output. iAttributes must not be null, since the magnitude put
      // above already writes to it.
      if (autoNameFlag != null && autoNameFlag.equalsIgnoreCase("true"))
      {
        try
        {
          String externalID = this.generateID(iFunctionalType.getPackageName(ctx) +"/"+iFunctionalType.getName(), "", null);
          if (externalID != null && !externalID.isEmpty())
          {
            DecimalFormat formatter = new DecimalFormat("00000000");

            String formattedID = formatter.format( Integer.parseInt(externalID) );
            _log.trace("VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType > autoNameID = {}", formattedID);
            iAttributes.put("PLM_ExternalID", (iAttributes.containsKey("PLM_ExternalID")?iAttributes.get("PLM_ExternalID")+".":"") + formattedID);          
          }
        }
        catch ( Exception e )
        {
          // If some error appears, throw an exception
          _log.catching(e);
          _log.exit();
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType]", "autonaming for PLM_ExternalID failed");
        }
      }
      iNewRef = super.createReferenceFromType(iFunctionalType,iAttributes);
      _log.debug("Create Ports");

      // Continuous references get a single output prerequisite port and never an input port,
      // whatever their kind.
      createProcessIOPort(iNewRef, "DELFmiProcessPrerequisitePort", "2"); //$NON-NLS-1$

    }
    catch (Exception e) 
    { e.printStackTrace();
    _log.catching(e);
    _log.exit();
    throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType]", "Exception");
    }
    // Reached only when the try completes. The result is never null here, because
    // createProcessIOPort rejects a null reference and that rejection would have been rethrown.
    _log.exit();
    return iNewRef;
  }

  /**
   * This function create a DELFmiProcessIOPort on a DELFmiProcessReference<br>
   * 
   * @param iProcessRef: reference on a process
   * @param iPortType: type of the port
   * @param iIOType: [1=IN, 2 = OUT]
   * @return PLMxPortEntity
   */
  private PLMxPortEntity createProcessIOPort(PLMxReferenceEntity iProcessRef, 
      String iPortType,
      String iIOType ) throws PLMxModelerException {

    // Validation runs in a fixed order: reference, IO direction, then port type. All of it happens
    // before any template is built, so invalid input creates nothing.
    if (iProcessRef== null)
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createProcessIOPort]", "iProcessRef cannot be null");
    }
    if (iIOType == null)
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createProcessIOPort]", "iIOType cannot be null");
    }

    // Only the exact strings 1 (input) and 2 (output) are accepted. An IO type such as OUT or 3 is
    // refused, and null was already caught above, so equals is never called on null.
    if(!iIOType.equals("1") && !iIOType.equals("2"))
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createProcessIOPort]", "IOType must be 1(in) or 2(out)");
    }

    if (iPortType == null)
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createProcessIOPort]", "iPortType cannot be null");
    }
    
    // The port type must be one of the three names the creation methods in this class pass. Any
    // other name is refused here, even if the dictionary knows it.
    if(!iPortType.equals("DELFmiProcessPrerequisitePort") && !iPortType.equals("ComputedDROutput") && !iPortType.equals("WhatDROutput"))
    {
    	throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createProcessIOPort]", "Type of port not authorized");
    }

    // The template is built for the process reference and carries the direction in V_IOType.
    // createDataRequirementCnx later reads V_IOType to tell input ports from output ports.
    PLMxPortTemplate ioPortTemplate = createPortTemplate(iPortType,iProcessRef);
    ioPortTemplate.setAttribute("V_IOType", iIOType);

    PLMxPortEntity persistedIOPort = super.createPLMPortEntity(ioPortTemplate, iProcessRef.getPLMIdentifier());
    if (null != persistedIOPort ) {
      System.out.println("[VPLMFctProcessAdvAuth::createProcessIOPort]--> SUCCEEDED"); //$NON-NLS-1$
    }

    // The result is whatever the inherited creation returns. The creation methods in this class
    // ignore it and rely on the exceptions thrown above.
    return persistedIOPort;
  }

  /**
   * Create a PPR Instance inside the product structure.
   * 
   * @param iAggregatingRole
   * @param iAggregatingRef
   * @param iAggregatedRef
   * @param iRelationshipType
   * @param iAttributes
   * @return Function PPR Instance
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  public PLMxRefInstanceEntity createInstance(String iAggregatingRole, PLMxReferenceEntity iAggregatingRef, PLMxReferenceEntity iAggregatedRef, String iRelationshipType, Hashtable iAttributes) throws Exception {

    // Delegates to the inherited six-argument createInstance with an empty string as its extra
    // argument. This path makes no aggregation or authorization check.
    return super.createInstance(iAggregatingRole, iAggregatingRef, iAggregatedRef, iRelationshipType, "", iAttributes);
  }

  /**
   * Create a PPR FunctionInstance to aggregate an existing reference of given type.
   * 
   * @param iFunctionalRelationship: Functional relationship to use to create the instance
   * @param iAggregatedRef: PPR Reference to aggregate
   * @param iAggregatingRef: PPR Reference under which the instance is created
   * @param iMode: Keep the same role to the new relation
   * @return Function PPR Instance
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  public PLMxRefInstanceEntity createInstanceFromType(IPLMDictionaryPublicRelationClassItf iFunctionalRelationship, PLMxReferenceEntity iAggregatedRef, PLMxReferenceEntity iAggregatingRef, String iMode, Hashtable iAttributes) throws Exception {

    /* 1. check if the created function instance could be authorized */
    Context ctx = getContext();
    // Type names are stripped of their package by cutting after the first slash, so
    // DELFmiFunctionalModel/CreateKit becomes CreateKit. A name without a slash stays whole,
    // because indexOf returns -1 and substring(0) keeps everything.
    String childName = iAggregatedRef.getPLMType();
    int index = childName.indexOf('/');
    childName = childName.substring(index + 1);
    String fatherName = iAggregatingRef.getPLMType();
    index = fatherName.indexOf('/');
    fatherName = fatherName.substring(index + 1);

    // The parent type is the table key and the child type the candidate. With the table built
    // here, a Disassemble parent lists only Unfasten, so a Fasten child has no entry under it.
    boolean authorized = super.checkAggregationRule(ctx, fatherName, childName, buildAggregationRules(), new Hashtable<String, String>(), false);
    // The pop comes right after the check and before either branch, so it runs whether aggregation
    // is allowed or refused.
    PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess); 

    if (authorized) 
    { 
      System.out.println( "[VPLMFctProcessAdvAuth::createInstanceFromType]--> Aggreagation authorized" ); 
      PLMxRefInstanceEntity functionalPPRInstance = super.createInstanceFromType(iFunctionalRelationship, iAggregatingRef, iAggregatedRef, iMode, "", iAttributes);
      return functionalPPRInstance; 
    } 
    else {
      // A refusal is a plain Exception rather than a PLMxModelerException, so callers catching
      // only the modeler type will not catch it.
      throw (new Exception( "Instantiation not authorized" )); 
    }
  }

  /**
   * Create a PPR Instance inside the product structure. Creates an instance between the aggregated reference (iAggregatedRef) and the aggregating reference (iAggregatingRef)
   * 
   * @param iAggregatedRef
   * @param iAggregatingRef
   * @param iAttributes
   * @return Function PPR Instance.
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth (deprecated)
   */
  @Deprecated
  public PLMxRefInstanceEntity createInstanceFromType(PLMxReferenceEntity iAggregatedRef, PLMxReferenceEntity iAggregatingRef, Hashtable iAttributes) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    try {

      Context ctx = getContext();
      String fatherName = super.getTypeWithoutPackage(iAggregatingRef);
      String childName = super.getTypeWithoutPackage(iAggregatedRef);

      /* Check aggregation rules before to instanciate iAggregatedRef under iAggregatingRef */
      boolean authorized = super.checkAggregationRule(ctx, fatherName, childName, buildAggregationRules(), new Hashtable<String, String>(), false);

      // A refusal throws a modeler exception, which passes the MatrixException handler at the end
      // of the method unchanged.
      if (authorized) { 
        System.out.println( "[VPLMFctProcessAdvAuth::createInstanceFromType]--> Aggreagation authorized" ); 
      } else {
        throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createInstanceFromType]", "No aggregation rule found. Instantiation not authorized" ); 
      }

      /* Get the relation from the type of the instantiated reference */               
      IPLMDictionaryPublicItf dicoItf = (IPLMDictionaryPublicItf) new IPLMDictionaryPublicFactory().getDictionary();
      // The child's dictionary class picks the instance relation: ProcessInstanceContinuous for
      // continuous references, DELFmiFunctionIdentifiedInstance for discrete ones. Continuous is
      // tested first, so a class that is a kind of both gets the continuous relation. Any other
      // kind is refused.
      IPLMDictionaryPublicClassItf dicoChildClass = dicoItf.getClass(ctx, childName);
      IPLMDictionaryPublicRelationClassItf functionalRelationship = null;
      if (dicoChildClass.isKindOf(ctx,"DELFmiContinuousFunctionReference")){
        functionalRelationship = dicoItf.getRelationClass(ctx, "ProcessInstanceContinuous");
      }else if (dicoChildClass.isKindOf(ctx,"DELFmiDiscreteFunctionReference")){
        functionalRelationship = dicoItf.getRelationClass(ctx, "DELFmiFunctionIdentifiedInstance");
      }
      else {
        throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createInstanceFromType]", "Instantiated reference has an unauthorized type."); 
      }

      /* 2. Create the instance of type "functionalPPRInstance" */  
      PLMxRefInstanceEntity functionalPPRInstance = super.createInstanceFromType(functionalRelationship, iAggregatingRef, iAggregatedRef, iAttributes);
      return functionalPPRInstance;
    }
    catch (MatrixException e) 
    { e.printStackTrace();
    // Only MatrixException is converted here, and its cause is not attached. Modeler exceptions
    // from the rule check, the kind test or creation reach the caller unchanged.
    throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createInstanceFromType]", "MatrixException"); 
    }
  }

  /**
   * Delete the input reference in the PPR. There is no control performed : links and instances on the reference are deleted.<br>
   * If an exception occurs, no deletion has been performed.
   * 
   * @param iReferenceToDelete
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth
   */
  @Override
  public void deleteReference(PLMxReferenceEntity iReferenceToDelete) throws Exception {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    // Adds only the authorization gate. The deletion itself, with the links and instances it
    // removes, is left entirely to the inherited method.
    super.deleteReference(iReferenceToDelete);
  }

  /**
   * Remove the input reference from the PPR. If the reference has children or takes part in links, nothing is deleted and
   * an empty arraylist is returned
   * 
   * @param iReferenceToDelete : PLMxReferenceEntity 
   * @return arraylist of processes which prevented the reference deletion
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth
   */
  @Override
  public PLMxRefInstanceEntity[] deleteReferenceWithChecks(PLMxReferenceEntity iReferenceToDelete) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    // Adds only the authorization gate. The returned array comes straight from the inherited
    // checked deletion.
    return super.deleteReferenceWithChecks(iReferenceToDelete);
  }

  /**
   * Delete the input instance from the PPR.
   * 
   * @param iFctProcessInstance : PLMxRefInstanceEntity
   * @return void
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth
   */
  public void deleteInstance(PLMxRefInstanceEntity iFctProcessInstance) throws PLMxModelerException {

    _log.entry(iFctProcessInstance);
    
    if (!isPPRAuthoringWebcoreAuthorized()) {
      _log.exit();
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    _log.debug("[VPLMFctProcessAdvAuth::deleteInstance]--> Checking DataRequirements before deleting instance"); //$NON-NLS-1$

    _log.debug("Before deleting the instance, we need to check if there is any DataRequirement pointing to it, in both directions"); //$NON-NLS-1$

    /* 2. Get Connection Data Requirement */
    String[] connectionsList = new String[2];
    // Only these two connection types are looked up. Links of other types that touch the instance
    // are not removed by the loop below.
    connectionsList[0] = "DELFmiProcessPrerequisiteCnxCust"; //$NON-NLS-1$
    connectionsList[1] = "DELFmiProcessPrecedenceCnxCust"; //$NON-NLS-1$

    /* 2.1 delete connection whose source is the instance to delete */
    PLMxConnectionEntity[] connectionsResult = super.getConnectionsOfTypes((PLMxReferenceEntity)super.openEntity(iFctProcessInstance.getOwnerPLMIdentifier()),connectionsList);

    // These connections live on the instance's owner reference, so the owner is opened and
    // searched rather than the instance. A null result means there is nothing to check.
    if (connectionsResult != null)
    {

      // A connection is deleted when the first element of one of its semantic relation paths is
      // this instance. For a link made by createDataRequirementCnx, each end's path starts with an
      // instance and continues with its port, so both successor and predecessor ends are matched.
      for (PLMxConnectionEntity connectionObj: connectionsResult) {
        _log.debug("check Source SR"); //$NON-NLS-1$

        // get his SR
        for (PLMxSemanticRelation sr: super.getSRsFromEntity(connectionObj.getPLMIdentifier())){
          // check SR source = running instance
          if (sr.getPath()[0].getPLMIdentifier().equals(iFctProcessInstance.getPLMIdentifier()))
          {
            // delete Connection
            super.deleteConnection(connectionObj);
            _log.trace("[VPLMFctProcessAdvAuth::deleteInstance]--> Cnx ( {} ) pointing to the instance found and deleted.", sr.getRole());
          }
        }
      }
    }

    _log.debug("Now we can delete the instance"); //$NON-NLS-1$
    // The instance is deleted only after the matched connections, so the links found above no
    // longer reference it.
    super.delete(iFctProcessInstance);
    _log.debug("[VPLMFctProcessAdvAuth::deleteInstance]--> SUCCEEDED"); //$NON-NLS-1$
    _log.exit();
  }

  /**
   * Delete the references, ports, connections and all the instances (in sub trees) under the input reference from its alternates, simulating a deep delete.<br>
   * This function can take time and an option should be put together with it for the user to wait or cancel it.
   * 
   * @param iReferenceToDelete : references under the one given will be deleted too.
   * @return a List of the identifiers of all entities that have been deleted.
   * @exception PLMxModelerException
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth
   */
  public List deleteDeep(PLMxReferenceEntity iReferenceToDelete) throws PLMxModelerException{

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    try
    {
      Context ctx = getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
      String type = super.getTypeWithoutPackage(iReferenceToDelete);

      IPLMDictionaryPublicClassItf dicoType = dico.getClass(ctx,type);

      // Only function references can be deep-deleted. The type is resolved from its bare name
      // through the dictionary, and a refusal here is wrapped by the handler at the end of the
      // method.
      if( ! dicoType.isKindOf(ctx, "DELFmiFunctionReference") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteDeep]", "iReferenceToDelete is not a DELFmiFunctionReference");
      }

      System.out.println("[VPLMFctProcessAdvAuth::deleteDeep]--> Searching children of " + iReferenceToDelete.getAttributes().get("PLM_ExternalID") + "...");
      List<String> deletedEntitiesList = new ArrayList<String>();
      String[] rootpaths = new String[1];
      rootpaths[0] = "DELFmiFunctionalModel";
      // The reference is expanded within the DELFmiFunctionalModel package, and the root node is
      // passed to collectRecursive. That call fills refList and instList, which the loops below
      // treat as reference and instance identifiers.
      IPLMxExpandNode rootRefNode = (IPLMxExpandNode) ((IPLMCoreExpand)this).expand(iReferenceToDelete.getPLMIdentifier(), rootpaths, null, 0, 1).getRoot();
      List<String> refList = new ArrayList<String>();
      List<String> instList = new ArrayList<String>();
      collectRecursive(rootRefNode, refList, instList);

      System.out.println("[VPLMFctProcessAdvAuth::deleteDeep]--> " + refList.size() + " Ref(s) to delete and " + instList.size() + " Inst(s) to delete. ");

      // Instances go first, each through deleteInstance, so its prerequisite and precedence
      // connections go with it. References follow only after all instances. Each identifier is
      // recorded just before its own deletion.
      for (String instID : instList){
        PLMxEntityDef inst = super.openEntity(instID);
        if (inst instanceof PLMxRefInstanceEntity){
          deletedEntitiesList.add(inst.getPLMIdentifier());
          // this.deleteInstance repeats the authorization gate for every instance. An entity that
          // opens as anything other than an instance stops the loop.
          this.deleteInstance((PLMxRefInstanceEntity) inst);
        }else{
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteDeep]", "Unexpected IRPC type: Should be an instance");
        }
      }

      for (String refID : refList){
        PLMxEntityDef ref = super.openEntity(refID);
        if (ref instanceof PLMxReferenceEntity){
          deletedEntitiesList.add(ref.getPLMIdentifier());
          // References are deleted in deep mode after all instances, and each call receives the
          // full instance list gathered above.
          super.deleteReferenceDeepMode((PLMxReferenceEntity) ref, instList);
        }else{
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteDeep]", "Unexpected IRPC type: Should be a reference");
        }
      }

      System.out.println("[VPLMFctProcessAdvAuth::deleteDeep]--> SUCCEEDED"); //$NON-NLS-1$
      return deletedEntitiesList;
    }catch(Exception e){
      e.printStackTrace();
      // Every failure inside the try is printed and replaced by one generic exception without
      // cause. That includes the kind refusal and the unexpected-entity cases; only the
      // authorization refusal above keeps its own message.
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteDeep]", "Exception");
    }
  }

  /**
   * Creates a history origin link between two <code> DELFmiFunctionReference </code>.
   * 
   * @param iNewReference .
   * @param iOriginReference .
   * @return the link creted.
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#createHistorizationLink(com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity)
   */
  @Override
  @Deprecated
  public PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity iNewReference, PLMxReferenceEntity iOriginReference) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    try
    {
      Context ctx = getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();

      /* check if entity types are DELFmiFunctionReference or heritent */

      String originType = super.getTypeWithoutPackage(iNewReference);
      IPLMDictionaryPublicClassItf dicoOriginType = dico.getClass(ctx,originType);

      // The origin reference's class is fetched only when its bare type differs from the new
      // reference's. Equal types were already validated by the first kind test.
      String targetType = super.getTypeWithoutPackage(iOriginReference);

      // check input reference.
      if( ! dicoOriginType.isKindOf(ctx, "DELFmiFunctionReference") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createHistorizationLink]", "iNewReference is not a DELFmiFunctionReference");
      }

      // check origin reference
      if( ! originType.equals(targetType)) // if type are equals, there is no need to get the classes
        if( ! dico.getClass(ctx,targetType).isKindOf(ctx, "DELFmiFunctionReference")){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createHistorizationLink]", "iOriginReference is not a DELFmiFunctionReference");
        }

      /* Check if there is not already a relation between source and target */

      PLMxReferenceEntity[] sourcetmp = this.getUPRSourceObjects(iOriginReference);  

      // Duplicate guard: the source objects already linked to iOriginReference are scanned, and a
      // link that already comes from iNewReference is refused. Null entries are skipped.
      if (sourcetmp != null){
        for ( int i = 0; i < sourcetmp.length; i++ ) 
        {
          if (sourcetmp[i]!=null){
            String ID = sourcetmp[i].getPLMIdentifier();
            if(iNewReference.getPLMIdentifier().equals(ID)){
              throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createHistorizationLink]", "Historization link already exists");
            }
          }
        }
      }

      // Creation itself is inherited. This method adds the authorization gate, the two kind tests
      // and the duplicate guard in front of it.
      PLMxConnectionEntity rpln = super.createHistorizationLink(iNewReference, iOriginReference);

      return rpln;

    }catch(PLMxModelerException e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      // A modeler exception is rethrown as a new one with the same component and message id plus
      // the original as cause, so callers keep its classification. Anything else becomes
      // unexpected error.
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::createHistorizationLink]", "unexpected error");
    }
  }

  /**
   * delete an origin link between two References 
   * 
   * @param iHistoLinkCnx: connection to be deleted
   * @throws PLMxModelerException
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#deleteHistorizationLink(com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity)
   */
  @Deprecated
  public void deleteHistorizationLink(PLMxConnectionEntity iHistoLinkCnx) throws PLMxModelerException {

  _log.entry(iHistoLinkCnx);
    
    if (!isPPRAuthoringWebcoreAuthorized()) {
      _log.exit();
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    try
    {
      Context ctx = getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
      String type = super.getTypeWithoutPackage(iHistoLinkCnx);
      IPLMDictionaryPublicClassItf dicoType = dico.getClass(ctx,type);
     
      // Only HistorizationLinkRefRef connections, or kinds of it, may be removed by this method.
      if( ! dicoType.isKindOf(ctx, "HistorizationLinkRefRef") ){
        _log.exit();
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteHistorizationLink]", "iHistoLinkCnx is not a HistorizationLinkRefRef");
      }

      /* Check if deletion is authorized (BEFORE suppression)*/
      IPLMTemplateContext tplCtx = PLMxTemplateFactory.newContext(this);
      tplCtx.close();

      // Both arrays start as a single null element. If the connection lacks the matching role,
      // that placeholder array is what the suppression check receives.
      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];

      // Ends are taken by role name: PLM_LinkToUPRSourceObject for the source and
      // PLM_LinkToPPRTargetObject for the target. Relations with any other role are ignored.
      for(PLMxSemanticRelation relation : super.getSRsFromEntity(iHistoLinkCnx.getPLMIdentifier())){
        String role = relation.getRole();
        if(role.equals("PLM_LinkToUPRSourceObject")){
          sourceObjs = relation.getPath();
        }else if(role.equals("PLM_LinkToPPRTargetObject")){
          targetObjs = relation.getPath();
        }
      }

      // Suppression rules are checked on the connection's owner reference before deletion. A
      // refusal throws, and the connection is left in place.
      super.checkRelationSuppressionBusinessRules(tplCtx, "PLMLinkToUPRTargetObject", (PLMxReferenceEntity) super.openEntity(iHistoLinkCnx.getOwner()),sourceObjs,targetObjs);

      super.deleteConnection(iHistoLinkCnx);

      return;
    }catch(PLMxModelerException e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::deleteHistorizationLink]", "unexpected error");
    }
  }

  /**
   * According to the input instances, update targets references of instances under the aggregating reference, to the corresponding source objects and update historic links according to the alternates.
   * 
   * @param iOldInstance: instance whose links are rerouted
   * @param iNewInstance: instance receiving the links
   * @throws Exception 
   */
  @Override
  public void rerouteHistorizationLinks(PLMxRefInstanceEntity iOldInstance, PLMxRefInstanceEntity iNewInstance) throws Exception {   
    super.rerouteHistorizationLinks(iOldInstance, iNewInstance);    
  }

  /**
   * Create a relationship between a process instance and a resource (or a group of resources)
   * @param iProcessRef : the process reference
   * @param iResourceRef : the resource reference
   * @param iQuantity: Quantity of resource used by the operation (by default 1)
   * @return the connection between the process and the resource
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#createCapableResourceCnx(com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, int)
   */
  @Deprecated
  public PLMxConnectionEntity createCapableResourceCnx(PLMxReferenceEntity iProcessRef, PLMxReferenceEntity iResourceRef, int iQuantity) throws PLMxModelerException {
  
    _log.entry(iProcessRef,iResourceRef,iQuantity);
    if (!isPPRAuthoringWebcoreAuthorized()) {
      _log.exit();
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    if(null == iProcessRef){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iProcessRef must not be null");
    }

    if(null == iResourceRef){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iResourceRef must not be null");
    }


    PLMxConnectionEntity persCnx = null;    

    try
    {
      // The duplicate scan runs before any type check. The first element of each row is a resource
      // already linked to the process; a match with iResourceRef is refused, and rows whose first
      // element is null are skipped.
      PLMxEntityDef[][] resourcesTmp = this.getCapableResources(iProcessRef);

      if (resourcesTmp != null){
        for ( int i = 0; i < resourcesTmp.length; i++ ) 
        {
          if (resourcesTmp[i][0]!=null){
            String ID = resourcesTmp[i][0].getPLMIdentifier();
            if(ID.equals(iResourceRef.getPLMIdentifier())){
              throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "Historization link already exists");
            }
          }
        }
      }

      _log.debug("check iFProcessRef is a process ref"); //$NON-NLS-1$
      Context ctx = getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();

      /* check if input references are DELFmiFunctionReference or inherit */
      String hostType = super.getTypeWithoutPackage(iProcessRef);
      IPLMDictionaryPublicClassItf dicoHostType = dico.getClass(ctx,hostType);

      if( ! dicoHostType.isKindOf(ctx, "DELFmiFunctionReference") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iProcessRef is not a DELFmiFunctionReference");
      }

      _log.debug("check if its iResourceRef type"); //$NON-NLS-1$
      /* check if iResourceRef is a VPMRefernce */
      String resourceType = super.getTypeWithoutPackage(iResourceRef);
      IPLMDictionaryPublicClassItf dicoResourceType = dico.getClass(ctx,resourceType);

      // The resource must pass two separate tests: its class must be a kind of VPMReference, and
      // isRefAResource must then accept it.
      if( ! dicoResourceType.isKindOf(ctx, "VPMReference") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iProcessRef is not a DELFmiFunctionReference");
      }

      if( ! super.isRefAResource(this.getContext(),iResourceRef))
      {
        throw new PLMxModelerException("[VPLMProductionSystemAuthoring::createCapableResourceCnx]", "iResourceRef is not a Resource");
      }

      _log.debug("check Link Establishment BL"); //$NON-NLS-1$
      IPLMTemplateContext templateContext= PLMxTemplateFactory.newContext(this);
      templateContext.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      sourceObjs[0] = iProcessRef;

      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];
      targetObjs[0] = iResourceRef;
      // Establishment rules for CapableResourceLink are checked against the process reference,
      // with the process as sole source and the resource as sole target. This happens before any
      // connection template is built.
      super.checkRelationEstablishmentBusinessRules(templateContext, "CapableResourceLink", iProcessRef, sourceObjs, targetObjs);

      /* Create a relation between Resource and Process */
      PLMxConnectionTemplate connTemplate = createConnectionTemplate("DELAsmProcessCanUseCnx", iProcessRef);
      if (null == connTemplate ) {
        throw (new Exception( "CreateConnectionTemplate_Error"));
      }

      // The quantity is stored on the connection as V_ResourcesQuantity. The PLMID overload
      // truncates its double argument before the value reaches this point.
      connTemplate.setAttribute("V_ResourcesQuantity", iQuantity);

      // Create Owner of the relation
      PLMxSemanticRelation SR_DEL_PCU_Owner = new PLMxSemanticRelation(getContext(), "DEL_PCU_Owner", "Reference3");
      // The owner relation points at the process and the result relation at the resource.
      // deleteCapableResourceCnx reads the two ends back by these same role names.
      SR_DEL_PCU_Owner.setPath(iProcessRef);

      // Create Result of the relation
      PLMxSemanticRelation SR_DEL_PCU_Result = new PLMxSemanticRelation(getContext(), "DEL_PCU_Result", "Reference4");
      SR_DEL_PCU_Result.setPath(iResourceRef);

      connTemplate.addRelation(SR_DEL_PCU_Owner);
      connTemplate.addRelation(SR_DEL_PCU_Result);

      // The connection is owned by the process reference and is therefore created under that
      // reference's identifier.
      persCnx = createPLMConnectionEntity(connTemplate, iProcessRef.getPLMIdentifier());

      if (null == persCnx ) {
        // A null entity becomes a plain Exception, which the generic handler below turns into a
        // modeler exception with this one as cause.
        throw (new Exception("CreateConnectionEntity_Error"));
      }
      System.out.println("[VPLMFctProcessAdvAuth::createCapableResourceCnx]--> succeeded"); //$NON-NLS-1$
    }catch(PLMxModelerException e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){ 
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "Exception");
    }
    _log.exit();
    return persCnx;
  }

  /**
   * delete a Capable Resources Link between a reference and a resource
   * @param iCapableResourceCnx: Link that ties together the reference and the resource
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#deleteCapableResourceCnx(com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity)
   */
  @Deprecated
  public void deleteCapableResourceCnx(PLMxConnectionEntity iCapableResourceCnx) throws PLMxModelerException {

  _log.entry(iCapableResourceCnx);
    
    if (!isPPRAuthoringWebcoreAuthorized()) {
      _log.exit();
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }
    try
    {

      /* Check if deletion is authorized (BEFORE suppression)*/
      IPLMTemplateContext tplCtx = PLMxTemplateFactory.newContext(this);
      tplCtx.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];

      // Ends are read back by the role names createCapableResourceCnx writes: DEL_PCU_Owner as
      // source, DEL_PCU_Result as target.
      for(PLMxSemanticRelation relation : super.getSRsFromEntity(iCapableResourceCnx.getPLMIdentifier())){
        String role = relation.getRole();
        if(role.equals("DEL_PCU_Owner")){
          sourceObjs = relation.getPath();
        }else if(role.equals("DEL_PCU_Result")){
          targetObjs = relation.getPath();
        }
      }

      // The suppression rules run before the kind test below. A connection of the wrong kind
      // therefore goes through the rule check first and is refused only afterwards.
      super.checkRelationSuppressionBusinessRules(tplCtx, "CapableResourceLink", (PLMxReferenceEntity) super.openEntity(iCapableResourceCnx.getOwner()),sourceObjs,targetObjs);

      Context ctx = this.getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
      String type = super.getTypeWithoutPackage(iCapableResourceCnx);
      IPLMDictionaryPublicClassItf dicoType = dico.getClass(ctx,type);

      if( !dicoType.isKindOf(ctx, "DELAsmProcessCanUseCnx") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteCapableResourceCnx]", "iCapableResourceCnx is not a CapableResourceLink");
      }

      super.deleteConnection(iCapableResourceCnx);
      _log.debug("[VPLMFctProcessAdvAuth::deleteCapableResourceCnx]--> succeeded"); //$NON-NLS-1$
      return;
    }catch(PLMxModelerException e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::deleteCapableResourceCnx]", "Exception");
    }

  }

  /**
   * Create an "MfgProcessAlternate" between two "DELFmiFunctionReference" or inherit
   * @param iMfgProcessRefFrom: the MBOM reference where the alternate link is created
   * @param iMfgProcessRefTo: the second MBOM reference where the alternate link is created to
   * @return persistedRel => The created MfgProcessAlternate relation
   * ! : Avoid relationship from alternate to alternate
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#createMfgProcessAlternate(com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity)
   */
  @Deprecated
  public Relationship createMfgProcessAlternate(PLMxReferenceEntity iMfgProcessRefFrom, PLMxReferenceEntity iMfgProcessRefTo) throws PLMxModelerException {

  _log.entry(iMfgProcessRefFrom, iMfgProcessRefTo);
    
    if(null == iMfgProcessRefFrom || null == iMfgProcessRefTo){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]", "null input(s)");
    }

    // Linking a reference to itself is refused by comparing PLM identifiers, so two separately
    // opened entities of the same reference are also caught.
    if(iMfgProcessRefFrom.getPLMIdentifier().equals(iMfgProcessRefTo.getPLMIdentifier())){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]", "same reference 'iMfgProcessRefFrom' and 'iMfgProcessRefTo'");    
    }
    
    // Only the alternates already known for the From reference are scanned, and an existing one
    // equal to the To reference is refused. The To reference's own alternates are not read.
    PLMxReferenceEntity[] alternates = getAlternatesOfProcess(iMfgProcessRefFrom);
    
    if(alternates != null && alternates.length > 0){
      for(PLMxReferenceEntity alt: alternates){
        if(alt != null && alt.getPLMIdentifier().equals(iMfgProcessRefTo.getPLMIdentifier())){
          _log.exit();
          throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]", "An alternate relationship already exists between the 2 references");    
        }
      }
    }
    
    try{
      Context context = null;
      BusinessObject fromBus = null ;
      BusinessObject toBus = null;

      // Each PLMID is converted to its physical id, which opens the database business objects
      // directly, so the connect call below works outside the entity layer.
      PLMIDInterface plmidFrom = PLMIDService.convertToPLMID(iMfgProcessRefFrom.getPLMIdentifier());
      fromBus = new BusinessObject(plmidFrom.getPid());

      PLMIDInterface plmidTo = PLMIDService.convertToPLMID(iMfgProcessRefTo.getPLMIdentifier());
      toBus = new BusinessObject(plmidTo.getPid());
      context = this.getContext();

      IPLMTemplateContext templateContext= PLMxTemplateFactory.newContext(this);
      templateContext.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      sourceObjs[0] = iMfgProcessRefFrom;

      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];
      targetObjs[0] = iMfgProcessRefTo;

      // Establishment rules for MfgProcessAlternate are checked with the From reference as sole
      // source and the To reference as sole target.
      super.checkRelationEstablishmentBusinessRules(templateContext, "MfgProcessAlternate", iMfgProcessRefFrom, sourceObjs, targetObjs);

      // The relationship type is named directly by its database name, not looked up through the
      // dictionary as the other links in this class are.
      RelationshipType alternate = new RelationshipType("MfgProcessAlternate");


      // With no active transaction, one is started. An active transaction whose type is not 2 is
      // aborted, dropping its uncommitted work, and a new one is started; one of type 2 is reused.
      // The method never commits, so the new relationship stays pending in that transaction.
      if( !context.isTransactionActive() ) {
        _log.debug("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Context not active. Starting it");
        context.start( true );
      }else{
        _log.trace("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Context already active : {}" , (Integer) context.getTransactionType());
        if (context.getTransactionType() != 2) 
        {
          context.abort();
          context.start(true);
        }
      }

      /* the boolean just after the second parameter specify the direction of the link: false = TO --> FROM. */
      Relationship persistedRel = fromBus.connect(context, alternate, true, toBus);

      if (null != persistedRel  ) {
        _log.trace("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Succeeded. Type of Relship : {}" , persistedRel.getTypeName());
      }

      _log.exit();
      return persistedRel;

    }
    catch(PLMxModelerException e)
    {
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());

    }
    catch(Exception e) 
    {
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::createMfgProcessAlternate]", "unexpected error");
    }

  }

  /**
   * Deletes an "MfgProcessAlternate" between two "DELFmiFunctionReference" or inherit
   * @param iMfgProcessRefFrom: the first MBOM reference where the alternate link is deleted
   * @param iMfgProcessRefTo: the second MBOM reference where the alternate link is deleted from
   * @throws PLMxModelerException
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#deleteMfgProcessAlternate(com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity)
   */
  @Deprecated
  public void deleteMfgProcessAlternate(PLMxReferenceEntity iMfgProcessRefFrom, PLMxReferenceEntity iMfgProcessRefTo) throws PLMxModelerException{

    _log.entry(iMfgProcessRefFrom, iMfgProcessRefTo);
    
    if(null == iMfgProcessRefFrom || null == iMfgProcessRefTo){
      _log.exit();
      throw new PLMxModelerException("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate]", "null input(s)");
    }

    try
    {
      Context context = null;
      BusinessObject fromBus = null ;
      BusinessObject toBus = null;

      PLMIDInterface plmidFrom = PLMIDService.convertToPLMID(iMfgProcessRefFrom.getPLMIdentifier());
      fromBus = new BusinessObject(plmidFrom.getPid());

      PLMIDInterface plmidTo = PLMIDService.convertToPLMID(iMfgProcessRefTo.getPLMIdentifier());
      toBus = new BusinessObject(plmidTo.getPid());
      context = this.getContext();

      RelationshipType alternate = new RelationshipType("MfgProcessAlternate");

      IPLMTemplateContext templateContext= PLMxTemplateFactory.newContext(this);
      templateContext.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      sourceObjs[0] = iMfgProcessRefFrom;

      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];
      targetObjs[0] = iMfgProcessRefTo;

      // Suppression rules use the same layout as creation, with From as sole source and To as sole
      // target, checked on the From reference.
      super.checkRelationSuppressionBusinessRules(templateContext, "MfgProcessAlternate", iMfgProcessRefFrom, sourceObjs, targetObjs);      
      
      // The transaction handling matches createMfgProcessAlternate and, as there, runs after the
      // suppression business-rule check, so a refusal leaves the caller's transaction as it was.
      if( !context.isTransactionActive() ) {
        _log.debug("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Context not active. Starting it");
        context.start( true );
      }else{
        _log.trace("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Context already active : {}" , (Integer) context.getTransactionType()); 
        if (context.getTransactionType() != 2) 
        {
          context.abort();
          context.start(true);
        }
      }
      
      /* the boolean just after the second parameter specify the direction of the link: false = TO --> FROM. */
      fromBus.disconnect(context, alternate, true, toBus);   

      _log.debug("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Succeeded"); //$NON-NLS-1$
      return;
    }
    catch(PLMxModelerException e) 
    {
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }
    catch(Exception e) 
    {
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::deleteMfgProcessAlternate]", "unexpected error");
    }
  }

  /**
   * Create an "DataRequirement" between two FunctionIerarchicallInstance <br>
   * @param iSuccessor: Instance that uses the data
   * @param iSuccessorPort: Instance port that represents the data
   * @param iPredecessor: Instance that creates the data
   * @param iPredecessorPort: Instance port that represents the data
   * @return The data requirement is returned
   */
  protected PLMxConnectionEntity createDataRequirementCnx(PLMxRefInstanceEntity iSuccessor, PLMxPortEntity iSuccessorPort, PLMxRefInstanceEntity iPredecessor, PLMxPortEntity iPredecessorPort) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    } 
    if (iSuccessor == null){  
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "Successor must not be null");
    }
    if (iPredecessor == null){  
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "Predecessor must not be null");
    }

    // Direction comes from the V_IOType set by createProcessIOPort. The successor must supply an
    // input port (1) and the predecessor an output port (2), so data flows from the predecessor
    // into the successor.
    if(!iSuccessorPort.getAttributes().get("V_IOType").equals("1"))
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "iSuccessorPortIn must be a port In");
    }  
    if(!iPredecessorPort.getAttributes().get("V_IOType").equals("2"))
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "iPredecessorPortOut must be a port Out");
    }    

    PLMxConnectionEntity persCnx=null;

    try {

      Context ctx = getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
      String successor = super.getTypeWithoutPackage(iSuccessor);
      IPLMDictionaryPublicClassItf dicoSuccessor = dico.getClass(ctx,successor);

      // Both sides must be DELFmiFunctionInstance kinds. The predecessor's class is fetched only
      // when its bare type differs from the successor's.
      if( ! dicoSuccessor.isKindOf(ctx, "DELFmiFunctionInstance") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "successor is not a DELFmiFunctionInstance");
      }

      String predecessor = super.getTypeWithoutPackage(iPredecessor);
      if( ! successor.equals(predecessor)) // if type are equals, there is no need to get the classes
        if( ! dico.getClass(ctx,predecessor).isKindOf(ctx, "DELFmiFunctionInstance")){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "predecessor is not a DELFmiFunctionInstance");
        }

      /* check if instances are brothers */
      if ( ! iSuccessor.getOwnerPLMIdentifier().equals(iPredecessor.getOwnerPLMIdentifier()) ){
        // Only siblings can be linked: both instances must share the same owner reference, because
        // the connection is created on that shared parent.
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "Predecessor and successor must have same father.");       
      }

      // The shared parent is opened through the successor's owner. After the sibling check it is
      // also the predecessor's owner.
      PLMxReferenceEntity successorRef = (PLMxReferenceEntity) super.openEntity(iSuccessor.getOwnerPLMIdentifier());
      /* Create a Connection between Success and Predecessor */
      PLMxConnectionTemplate connTemplate = createConnectionTemplate("DELFmiProcessPrerequisiteCnxCust", successorRef);
      if (null == connTemplate ) {
        throw (new Exception( "CreateConnectionTemplate_Error"));
      }

      /* we change source End Point */ // Device End
      String [] sourceItemIds = new String[2];
      // Each end is a two-step path, instance then port. deleteInstance later matches connections
      // by the first step of such paths.
      sourceItemIds[0] = iSuccessor.getPLMIdentifier();
      sourceItemIds[1] = iSuccessorPort.getPLMIdentifier();
      PLMxEntityPath dataSource = new PLMxEntityPath(sourceItemIds);
      // The successor end uses role DELFmi_PrerequisiteCst_Source with Reference5, and the
      // predecessor end DELFmi_PrerequisiteCst_Target with Reference3. The path queries in the
      // PLMID-based deleteInstance and in replaceReferenceForInstance look for these pairs joined
      // into one RoleSemantics value, such as DELFmi_PrerequisiteCst_SourceReference5.
      PLMxSemanticRelation SR_DELFmi_PrerequisiteCst_Source = new PLMxSemanticRelation(ctx, "DELFmi_PrerequisiteCst_Source", "Reference5");
      SR_DELFmi_PrerequisiteCst_Source.setPath(dataSource);

      /* we change  target End Point */ // Device End
      String [] targetItemIds = new String[2];
      targetItemIds[0] = iPredecessor.getPLMIdentifier();
      targetItemIds[1] = iPredecessorPort.getPLMIdentifier();
      PLMxEntityPath dataTarget = new PLMxEntityPath(targetItemIds);
      PLMxSemanticRelation SR_DELFmi_PrerequisiteCst_Target = new PLMxSemanticRelation(ctx, "DELFmi_PrerequisiteCst_Target", "Reference3");
      SR_DELFmi_PrerequisiteCst_Target.setPath(dataTarget);

      /* update the new connection */
      connTemplate.addRelation(SR_DELFmi_PrerequisiteCst_Source);
      connTemplate.addRelation(SR_DELFmi_PrerequisiteCst_Target);

      // The connection is persisted under the shared parent's identifier, which is the same owner
      // whose connections the entity-based deleteInstance scans.
      persCnx = createPLMConnectionEntity(connTemplate, successorRef.getPLMIdentifier());
      if (null == persCnx ) {
        throw (new Exception("CreateConnectionEntity_Error"));
      }

      System.out.println("[VPLMFctProcessAdvAuth::createDataRequirementCnx]--> succeeded");
    } catch(Exception e) 
    { e.printStackTrace();
    // Failures after the argument checks print the stack trace and are rethrown as a modeler
    // exception.
    throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::createDataRequirementCnx]", "Exception");
    }
    return persCnx;
  }

  /**
   * Get the reference of an entity: the entity itself if it is a reference, its reference if it is an instance.
   * @param ref: PLMxEntityDef to process.
   * @return the reference, or exception.
   * @throws PLMxModelerException
   */
  protected PLMxReferenceEntity getReferenceFromEntity(PLMxEntityDef ref) throws PLMxModelerException{

    PLMxReferenceEntity temp= null;

    // The kind is tested on the full PLM type, instances first. An instance resolves to the
    // reference it instantiates, and a reference resolves to itself.
    String type = ref.getPLMType();

    try
    {    
      if (PLMDictionaryServices.inheritFromType(type, "PLMCORE/PLMCoreInstance")){
        temp = (PLMxReferenceEntity) super.openEntity (((PLMxRefInstanceEntity) ref).getRefPLMIdentifier());          
        System.out.println("[VPLMFctProcessAdvAuth::getReferenceFromEntity]--> Entity is an instance.");
      }else if (PLMDictionaryServices.inheritFromType(type,"PLMCORE/PLMCoreReference" ))
      {
        System.out.println("[VPLMFctProcessAdvAuth::getReferenceFromEntity]--> Entity is a reference.");
        temp = (PLMxReferenceEntity) ref;
      } else{
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::getReferenceFromEntity]", "Entity is neither an instance nor a reference.");
      }
      return temp;
    }
    catch(Exception e) { 
      e.printStackTrace();
      // The neither-instance-nor-reference exception is thrown inside the try. It and any other
      // failure reach the caller as a modeler exception with message Exception and no cause.
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::getReferenceFromEntity]", "Exception");}
  }

  /**
   * Insert an existing predecessor[ref] before the successor[ref|inst].
   * Also create the corresponding Data Requirement between predecessor and successor, and instanciate the predecessor under the successor parent
   * !!! First Output Port is used : if there a multiple ones, best choice is to use createPrecedenceRequirements &  createDataRequirements separately !!!
   * @param successor : PLMxEntityDef (Instance(first) or reference)
   * @param predecessor : PLMxReferenceEntity (must be a reference)
   * @return List<PLMxEntityDef> => new Instances and/or Connections
   * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#insertExistingPredecessor(com.lanvebex.vplm.modeler.entity.PLMxEntityDef, com.lanvebex.vplm.modeler.entity.PLMxEntityDef)
   */
  public List<PLMxEntityDef> insertExistingPredecessor (PLMxEntityDef successor, PLMxEntityDef predecessor) throws PLMxModelerException {

    List<PLMxEntityDef> newEntities= new ArrayList<PLMxEntityDef>();

    Context ctx = getContext();
    IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
    // The core access modeler is used only to list direct children in reference mode.
    IPLMxCoreAccess interfaceCoreAccess = (IPLMxCoreAccess) this.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");

    // rec stays false, so the duplicate test in reference mode reads direct children only, not
    // deeper levels.
    boolean rec = false;

    try
    {
      // Both arguments are reduced to references, whether each was given as an instance or a
      // reference. A stands for the successor side and C for the predecessor side.
      PLMxReferenceEntity A = this.getReferenceFromEntity(successor);
      PLMxReferenceEntity C = this.getReferenceFromEntity(predecessor);

      if(A == null || C == null){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "successorRef or predecessorRef is null");
      }

      String A_name = super.getTypeWithoutPackage(A);
      String C_name = super.getTypeWithoutPackage(C);
      IPLMDictionaryPublicClassItf dicoA=null,dicoPre=null;
      dicoPre = dico.getClass(ctx,C_name);

      // The same bare type means the same dictionary class, so the lookup is reused instead of
      // repeated.
      if (C_name.equals(A_name)){// A et C are the same class so we don't need to get them twice
        dicoA = dicoPre;
      }else{
        dicoA = dico.getClass(ctx,A_name);
      }

      if (!dicoPre.isKindOf(ctx, "PLMCoreReference")){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "predecessor must be a reference");
      }

      Hashtable<String, List<String>> aggregationRules = buildAggregationRules();
      Hashtable<String, String> alreadyAggregatedItemsTable = new Hashtable<String,String>();

      // The mode follows the original successor argument, not A. A reference successor gets C
      // instantiated under it. An instance successor gets C instantiated beside it, plus a data
      // requirement.
      if (PLMDictionaryServices.inheritFromType(successor.getPLMType(), "PLMCORE/PLMCoreReference" )){// if successor is a reference

        // - check aggregation rules for predecessor->successor
        boolean authorized = super.checkAggregationRule(ctx, A_name, C_name, aggregationRules, alreadyAggregatedItemsTable, false);

        // An Installation successor passes even when the table refuses C. The
        // createInstanceFromType called below still runs its own aggregation check with the same
        // table.
        if(!authorized && !dicoA.isKindOf(ctx, "Installation")){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Candidate predecessor cannot be aggregated.");
        }else{
          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor can be aggregated by successor.");
        }

        // - check successor has yet to aggregate predecessor
        PLMxRefInstanceEntity[] childrenInstancesInput = interfaceCoreAccess.getChildrenInstances(A, rec).getRefInstances();
        // A null children array counts as zero children. A child instance whose reference is C
        // means C is already under A, and the insert is refused.
        int num = (null == childrenInstancesInput ? 0 : childrenInstancesInput.length);

        // if predecessor is not already an instance of the successor
        for (int i=0; i<num; i++)
        {
          if ( childrenInstancesInput[i].getRefPLMIdentifier().equals(C.getPLMIdentifier()))
          {
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Predecessor already aggregated by successor.");
          }
        }
        System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor is not aggregated by successor.");

        // - instanciate predecessor under successor
        newEntities.add(createInstanceFromType(C,A,new Hashtable()));

      }else if(PLMDictionaryServices.inheritFromType(successor.getPLMType(),"PLMCORE/PLMCoreInstance" )){
        System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor is not instanciated at all");

        // In instance mode the parent is the successor instance's owner, and the rule is checked
        // for that parent against C. The new instance therefore becomes a sibling of the
        // successor.
        PLMxReferenceEntity specificFather = (PLMxReferenceEntity) super.openEntity(((PLMxRefInstanceEntity) successor).getOwnerPLMIdentifier());
        boolean authorized = super.checkAggregationRule(ctx, super.getTypeWithoutPackage(specificFather), C_name, aggregationRules, alreadyAggregatedItemsTable, false);

        // When the check fails and A is not an Installation kind, nothing is created, and the
        // method returns an empty list without error.
        if(authorized || dicoA.isKindOf(ctx, "Installation")){

          // The new sibling instance goes into the result first and the data requirement
          // connection second.
          PLMxRefInstanceEntity secondInst = createInstanceFromType(C,specificFather,new Hashtable());
          newEntities.add(secondInst);

          // get first ports of both Predecessor and Successor
          PLMxPortEntity[] portsOfSuccesor = super.getProcessPortsOfType(A, "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "1");
          // Only element 0 of each port array is used: the first input port of A and the first
          // output port of C. If either lookup yields no element, the indexing fails, and the
          // error surfaces through the wrapping handler.
          PLMxPortEntity[] portsOfPredecessor = super.getProcessPortsOfType(C, "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "2");

          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> portsOfSuccesor : " + portsOfSuccesor[0]);
          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> portsOfPredecessor : " + portsOfPredecessor[0]);
          
          // - create Data Requirement
          newEntities.add(createDataRequirementCnx((PLMxRefInstanceEntity) successor, portsOfSuccesor[0] , secondInst, portsOfPredecessor[0]));

        }
      }else{
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "successor must be an instance or a reference");
      }

      return newEntities;
    }catch(Exception e){ e.printStackTrace();
      // Any exception is printed and rethrown as a modeler exception.
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Exception");}
  }

  @Override
  public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> children,List<PLMxEntityDef> order) throws PLMxModelerException {
    return super.persistChildrenOrder(children, order);
  }

  //Sub rep
  // --------------------------------------------------------------------------

  public PLMxConnectionEntity addSubstitute(PLMxRefInstanceEntity iAsSourceInstance, PLMxReferenceEntity iAsSubstituteReference) throws PLMxModelerException{

    PLMxConnectionEntity subCnx=null;

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }
    if (null == iAsSourceInstance)
    {
      throw new PLMxModelerException("[iAsSourceInstance]", "iAsSourceInstance must not be null");
    }
    if (null == iAsSubstituteReference)
    {
      throw new PLMxModelerException("[iAsSubstituteReference]", "iAsSubstituteReference must not be null");
    }

    // ProcessID is the reference that the source instance instantiates, and ownerID is the
    // reference that holds it. For an instance of R1 held by R2, neither R1 nor R2 may be chosen
    // as its substitute.
    String ProcessID = iAsSourceInstance.getRefPLMIdentifier();
    String subID= iAsSubstituteReference.getPLMIdentifier();
    String ownerID = iAsSourceInstance.getOwnerPLMIdentifier();

    if (ProcessID.equals(subID))
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::AddSubstitute]", " instance'iAsSourceInstance'is an instance of reference 'iAsSubstituteReference'");
    }
    if (ownerID.equals(subID))
    {
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::AddSubstitute]", " instance'iAsSourceInstance'is a child of reference 'iAsSubstituteReference'");
    }

    try
    {
      // Check Both are AbstractReferenceInstance
      Context ctx = getContext();
      IPLMDictionaryPublicItf dico= (new IPLMDictionaryPublicFactory()).getDictionary();
      String processType = super.getTypeWithoutPackage(iAsSourceInstance);
      IPLMDictionaryPublicClassItf dicoProcess = dico.getClass(ctx,processType);

      String subType = super.getTypeWithoutPackage(iAsSubstituteReference);
      IPLMDictionaryPublicClassItf dicoSub = dico.getClass(ctx,subType);

      if (!dicoProcess.isKindOf(ctx,"DELFmiFunctionInstance"))
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::AddSubstitute]", "iAsSourceInstance is not a DELFmiFunctionInstance");
      }        
      if (!dicoSub.isKindOf(ctx, "DELFmiFunctionReference"))
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::AddSubstitute]", "iAsSubstituteReference is not a DELFmiFunctionReference");
      }

      /* Check if the substitute is already in the list */
      PLMxEntityDef[][] list = this.getAllObjectsAndSubstituteRelations(iAsSourceInstance);
      // The first column of each row is an existing substitute. A row equal to subID means the
      // link already exists and is refused.
      if (list != null)
      {
        for ( int i =0; i< list.length; i++ )
        {
          if(subID != null && subID.equals(list[i][0].getPLMIdentifier()))
          {
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::AddSubstitute]", "Substitute link already exists");
          }
        }
      }
      
      IPLMTemplateContext templateContext= PLMxTemplateFactory.newContext(this);
      templateContext.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      sourceObjs[0] = iAsSourceInstance;

      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];
      targetObjs[0] = iAsSubstituteReference;
      
      // The owner reference hosts the new connection and is also the object the establishment
      // rules are checked against.
      PLMxReferenceEntity ownerOfCurrentInstance = (PLMxReferenceEntity) this.openEntity (ownerID);
      
      if (ownerOfCurrentInstance == null){
        System.out.println("[VPLMFctProcessAdvAuth::checkOccurrenceIntegrity]--> no ownerOfCurrentInstance ");
        // A missing owner raises a plain Exception, which the generic handler turns into
        // unexpected error.
        throw new Exception("iAggregatingRef must not be null");
      }
      
      super.checkRelationEstablishmentBusinessRules(templateContext, "DELMfgSubstitute_Target_SR", ownerOfCurrentInstance, sourceObjs, targetObjs);

      /* Create a Connection between Process and Substitute */
      PLMxConnectionTemplate connTemplate = createConnectionTemplate("DELFmiMfgSubstituteCnx", ownerOfCurrentInstance);

      if (null == connTemplate ) {
        throw (new Exception( "CreateConnectionTemplate_Error"));
      }

      // Create SR (Source End Point)
      PLMxSemanticRelation SR_DELMfgSubstitute_Source = new PLMxSemanticRelation(getContext(), "DELMfgSubstitute_Source", "Reference7");
      // The source end is the instance and the target end the substitute reference.
      // removeSubstitute reads them back by these same role names.
      SR_DELMfgSubstitute_Source.setPath(iAsSourceInstance);

      // Create SR (Target End Point)
      PLMxSemanticRelation SR_DELMfgSubstitute_Target = new PLMxSemanticRelation(getContext(), "DELMfgSubstitute_Target", "Reference4");
      SR_DELMfgSubstitute_Target.setPath(iAsSubstituteReference);

      connTemplate.addRelation(SR_DELMfgSubstitute_Source);
      connTemplate.addRelation(SR_DELMfgSubstitute_Target);

      // The connection is persisted under the owner's identifier. A null result is returned as it
      // is rather than raised as an error.
      subCnx = createPLMConnectionEntity(connTemplate, ownerID);
      return subCnx;

    }catch(PLMxModelerException e){
      e.printStackTrace();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }
    catch(Exception e) 
    {
      e.printStackTrace();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::AddSubstitute]", "unexpected error");
    }

  }

  public void removeSubstitute(PLMxConnectionEntity iSubstituteLinkCnx) throws PLMxModelerException{

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    if (null == iSubstituteLinkCnx)
    {
      throw new PLMxModelerException("[iSubstituteLinkCnx]", "iSubstituteLinkCnx must not be null");
    }

    try{

      Context ctx = this.getContext();
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
      String type = super.getTypeWithoutPackage(iSubstituteLinkCnx);
      IPLMDictionaryPublicClassItf dicoType = dico.getClass(ctx,type);

      // Here the kind test comes before the suppression check, the opposite of the order in
      // deleteCapableResourceCnx.
      if( !dicoType.isKindOf(ctx, "DELFmiMfgSubstituteCnx") ){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::RemoveSubstitute]", "iSubstituteLinkCnx is not a SubstituteLink");
      }
      
      /* Check if deletion is authorized (BEFORE suppression)*/
      IPLMTemplateContext tplCtx = PLMxTemplateFactory.newContext(this);
      tplCtx.close();

      PLMxEntityDef[] sourceObjs = new PLMxEntityDef[1];
      PLMxEntityDef[] targetObjs = new PLMxEntityDef[1];

      for(PLMxSemanticRelation relation : super.getSRsFromEntity(iSubstituteLinkCnx.getPLMIdentifier())){
        String role = relation.getRole();
        if(role.equals("DELMfgSubstitute_Source")){
          sourceObjs = relation.getPath();
        }else if(role.equals("DELMfgSubstitute_Target")){
          targetObjs = relation.getPath();
        }
      }

      // Suppression rules are checked on the connection's owner reference before deletion. A
      // refusal keeps the link.
      super.checkRelationSuppressionBusinessRules(tplCtx, "DELMfgSubstitute_Target_SR", (PLMxReferenceEntity) super.openEntity(iSubstituteLinkCnx.getOwner()),sourceObjs,targetObjs);
      
      super.deleteConnection(iSubstituteLinkCnx);

    } catch(PLMxModelerException e) 
    {
      e.printStackTrace();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }
    catch(Exception e) 
    {
      e.printStackTrace();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::RemoveSubstitute]", "unexpected error");
    }
  }

  public void removeAllSubstitute(PLMxRefInstanceEntity iAsSourceInstance) throws PLMxModelerException
  {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    if (null == iAsSourceInstance)
    {
      throw new PLMxModelerException("[iAsSourceInstance]", "iAsSourceInstance must not be null");
    }

    try
    {
      Context ctx = this.getContext();

      /* Remove every substitute link of the instance */
      PLMxEntityDef[][] list = this.getAllObjectsAndSubstituteRelations(iAsSourceInstance);

      // Column 1 of each row holds the substitute connection, and column 0, which addSubstitute
      // checks, holds the substitute object. Each removal goes through removeSubstitute, so
      // authorization, kind and rule checks run again per link. The first refusal stops the loop
      // and leaves the later links untouched.
      if (list != null)
      {
        for ( int i =0; i< list.length; i++ )
        {            
          this.removeSubstitute(((PLMxConnectionEntity) list[i][1]));
        }
      }

    }
    catch(Exception e) 
    {
      e.printStackTrace();
      // Every failure is replaced by a generic exception without cause, including a specific
      // refusal raised by removeSubstitute.
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::RemoveSubstitute]", "Exception"); 
    }

  }

  /*RESPONSIBILITY*/
  public PLMxConnectionEntity addResponsibility(PLMxReferenceEntity iProcessRef, PLMxEntityPath iOrganizationPath) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }
    if (null == iProcessRef){
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::addResponsibility]", "iProcessRef must not be null");

    }
    if (null == iOrganizationPath){
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::addResponsibility]", "iOrganizationPath must not be null");
    }

    try{
      Context ctx = getContext();
      /* check type */
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();

      /* check if input references are DELFmiFunctionReference */
      String hostType = super.getTypeWithoutPackage(iProcessRef);
      IPLMDictionaryPublicClassItf dicoHostType = dico.getClass(ctx,hostType);

      // Only the process side is type-checked here. iOrganizationPath goes to the inherited method
      // without any check in this class.
      if( ! dicoHostType.isKindOf(ctx, "DELFmiFunctionReference") )
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::addResponsibility]", "iProcessRef is not a DELFmiFunctionReference");
      }  

      PLMxConnectionEntity res = null;

      res = super.addResponsibility(ctx, iProcessRef, iOrganizationPath);
      System.out.println("[VPLMFctProcessAdvAuth::addResponsibility]--> Succeeded");
      return res;

    }catch(PLMxModelerException e){
      e.printStackTrace();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::addResponsibility]", "unexpected error");
    }
  }

  /*RESPONSIBILITY*/
  @Override
  public void removeResponsibility(PLMxConnectionEntity iResponsibilityCnx) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    if (null == iResponsibilityCnx ){
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::removeResponsibility]", "iResponsibilityCnx must not be null");
    }

    try
    {
      // Only the authorization gate and the null check are added. No kind test is made on the
      // connection itself.
      super.removeResponsibility(iResponsibilityCnx);
      System.out.println("[VPLMFctProcessAdvAuth::removeResponsibility]--> succeeded");
    }catch(PLMxModelerException e){
      e.printStackTrace();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::removeResponsibility]", "unexpected error");
    }
  }

  /*RESPONSIBILITY*/

  @Override
  public void removeAllResponsibility(PLMxReferenceEntity iProcessRef) throws PLMxModelerException {

    if (!isPPRAuthoringWebcoreAuthorized()) {
      throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
    }

    if (null == iProcessRef ){
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::removeAllResponsibility]", "iProcessRef must not be null");
    }

    try
    {
      Context ctx = getContext();
      /* check type */
      IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();

      /* check if input reference is DELFmiFunctionReference */
      String hostType = super.getTypeWithoutPackage(iProcessRef);
      IPLMDictionaryPublicClassItf dicoHostType = dico.getClass(ctx,hostType);

      if( ! dicoHostType.isKindOf(ctx, "DELFmiFunctionReference") )
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::addResponsibility]", "iProcessRef is not a DELFmiFunctionReference");
      }

      super.removeAllResponsibility(iProcessRef);
    }catch(PLMxModelerException e){
      e.printStackTrace();
      throw new PLMxModelerException(e, e.getComponent(), e.getMsgId());
    }catch(Exception e){
      e.printStackTrace();
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::removeAllResponsibility]", "unexpected error");
    }

  }
  
  public void updateAttributes(String plmID, Hashtable iAttributes) throws PLMxModelerException
  {
      try
      {
          // Writes by PLMID through MdAuthoringBaseServices, with no authorization gate. A failure
          // is rethrown keeping only its message text, without the cause.
          MdAuthoringBaseServices.updateAttributes(getContext(), plmID, iAttributes);
      } catch ( Exception e ) {
          throw new PLMxModelerException("[VPLMFctProcessAuthoring::updateAttributes]",e.getMessage());
      }
  }

  /**
  * Insert an existing predecessor before the successor, both given by PLMID.
  *
  * @param iAggReferencePLMID
  * @param iAggInstanceFromPossibleInstancesPLMID
  * @param iAttributes
  * @return Function PPR Instance, or null when the rule refuses it beside an instance.
  *
  * @see com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth#insertExistingPredecessor(String, String, Hashtable)
  */
  public PLMxRefInstanceEntity insertExistingPredecessor(String iAggReferencePLMID, String iAggInstanceFromPossibleInstancesPLMID, Hashtable iAttributes) throws PLMxModelerException
  {
    // This overload follows the entity one, with these differences. Entities come from PLMIDs, and
    // iAttributes go to the new instance. In reference mode, duplicates are checked against
    // getSuccessors(A) instead of child instances. Only the new instance is returned; the data
    // requirement is created but not returned. Failures after opening are printed and rethrown as
    // a modeler exception.
    PLMxRefInstanceEntity newInstance = null;
    PLMxEntityDef entityAgg= null;
    PLMxEntityDef entityAggToInsert = null;

    Context ctx = getContext();
    IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();

    // Both entities are opened before the try, so a failure while opening reaches the caller
    // without the wrapping below.
    entityAgg=this.openEntity(iAggReferencePLMID);
    entityAggToInsert=this.openEntity(iAggInstanceFromPossibleInstancesPLMID);

    try
    {
      PLMxReferenceEntity A = this.getReferenceFromEntity(entityAgg);
      PLMxReferenceEntity C = this.getReferenceFromEntity(entityAggToInsert);

      if(A == null || C == null){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "successorRef or predecessorRef is null");
      }

      String A_name = super.getTypeWithoutPackage(A);
      String C_name = super.getTypeWithoutPackage(C);
      IPLMDictionaryPublicClassItf dicoA=null,dicoPre=null;
      dicoPre = dico.getClass(ctx,C_name);

      if (C_name.equals(A_name)){// A et C are the same class so we don't need to get them twice
        dicoA = dicoPre;
      }else{
        dicoA = dico.getClass(ctx,A_name);
      }

      if (!dicoPre.isKindOf(ctx, "PLMCoreReference"))
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "predecessor must be a reference");
      }

      Hashtable<String, List<String>> aggregationRules = buildAggregationRules();
      Hashtable<String, String> alreadyAggregatedItemsTable = new Hashtable<String,String>();

      if (PLMDictionaryServices.inheritFromType(entityAgg.getPLMType(), "PLMCORE/PLMCoreReference" )){// if successor is a reference

        // - check aggregation rules for predecessor->successor
        boolean authorized = super.checkAggregationRule(ctx, A_name, C_name, aggregationRules, alreadyAggregatedItemsTable, false);

        if(!authorized && !dicoA.isKindOf(ctx, "Installation")){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Candidate predecessor cannot be aggregated.");
        }else{
          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor can be aggregated by successor.");
        }

        // - check successor has yet to aggregate predecessor
        PLMxEntityDef[] successors = getSuccessors(A);
        // A null result from getSuccessors counts as no duplicates and only prints a note.
        if (successors != null)
        {
          for (int i=0; i<successors.length; i++)
          {
            if ( successors[i].getPLMIdentifier().equals(C.getPLMIdentifier()))
            {
              throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Predecessor already aggregated by successor.");
            }
          }
        }
        else
        {
          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> no successor found.");
        }
        System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor is not aggregated by successor.");

        // - instanciate predecessor under successor
        newInstance = createInstanceFromType(C,A, iAttributes);
        System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> newInstance = " + newInstance);

      }else if(PLMDictionaryServices.inheritFromType(entityAgg.getPLMType(),"PLMCORE/PLMCoreInstance" )){
        System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> predecessor is not instanciated at all");

        PLMxReferenceEntity specificFather = (PLMxReferenceEntity) this.openEntity(((PLMxRefInstanceEntity)entityAgg).getOwnerPLMIdentifier());
        boolean authorized = super.checkAggregationRule(ctx, super.getTypeWithoutPackage(specificFather), C_name, aggregationRules, alreadyAggregatedItemsTable, false);

        if(authorized || dicoA.isKindOf(ctx, "Installation")){
          newInstance = createInstanceFromType(C,specificFather,iAttributes);

          // get first ports of both Predecessor and Successor
          PLMxPortEntity[] portsOfSuccesor = getProcessPortsOfType(A, "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "1");
          PLMxPortEntity[] portsOfPredecessor = getProcessPortsOfType(C, "DELFmiFunctionalModelPrerequisitePort/DELFmiProcessPrerequisitePort", "2");

          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> portsOfSuccesor : " + portsOfSuccesor[0]);
          System.out.println("[VPLMFctProcessAdvAuth::insertExistingPredecessor]--> portsOfPredecessor : " + portsOfPredecessor[0]);

          // - create Data Requirement
          createDataRequirementCnx((PLMxRefInstanceEntity) entityAgg, portsOfSuccesor[0], newInstance, portsOfPredecessor[0]);
        }
      }else{
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "successor must be an instance or a reference");
      }

      return newInstance;
    }catch(Exception e){ e.printStackTrace();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::insertExistingPredecessor]", "Exception");}
  }
  @Override
  public List<String> persistChildrenOrderFromID (List<String> children,List<String> order) throws Exception
  {
    return super.persistChildrenOrderFromID(children,order);
  }
  
  /**
   * Delete the instance.
   */
  public void deleteInstance(String iInstancePLMID) throws PLMxModelerException
  {

    // There is no authorization check in this overload. It removes the prerequisite and precedence
    // connections found by semantic relation, then the effectivity, then the instance. Exceptions
    // are printed, logged and rethrown as a modeler exception.
    _log.entry(iInstancePLMID);

    _log.debug("[VPLMFctProcessAdvAuth::deleteInstance new]--> Checking DataRequirements & Precedence before deleting instance"); //$NON-NLS-1$

    try
    {
      _log.debug("Check for DataRequirements & Precedence connections"); //$NON-NLS-1$
      Context ctx = getContext();
      List<String> selectObj = new ArrayList<String>();
      // Path queries work on M1 identifiers, so the PLMID is converted first.
      selectObj.add(this.PLMID2M1ID(iInstancePLMID));
      _log.trace("[VPLMFctProcessAdvAuth::deleteInstance]--> iInstancePLMID = {} > M1ID = {} ", iInstancePLMID, this.PLMID2M1ID(iInstancePLMID)); //$NON-NLS-1$

      StringList selectStmts = new StringList();
      // The select list returns the owning connection's type and its physical, logical and major
      // ids, from which a PLMID is rebuilt. RoleSemantics is fetched for the trace only.
      selectStmts.add("owner.type");
      selectStmts.add("owner.physicalid");
      selectStmts.add("owner.logicalid");
      selectStmts.add("owner.majorid");
      selectStmts.add("attribute[RoleSemantics]");

      StringList ownerSelectMetas = new StringList();
      ownerSelectMetas.add("owner.type");

      PathQuery queryDataRequirements     = new PathQuery();
      queryDataRequirements.setPathType("SemanticRelation");
      queryDataRequirements.setCriterion(PathQuery.CONTAINS, selectObj);		  

      // Four values match: the source and target ends of prerequisite and precedence connections.
      // Each value is the role name followed by its semantics, for example
      // DELFmi_PrecedenceCst_TargetReference3.
      queryDataRequirements.setWhereExpression("attribute[RoleSemantics]=='DELFmi_PrerequisiteCst_TargetReference3' || attribute[RoleSemantics]=='DELFmi_PrerequisiteCst_SourceReference5' || attribute[RoleSemantics]=='DELFmi_PrecedenceCst_TargetReference3' || attribute[RoleSemantics]=='DELFmi_PrecedenceCst_SourceReference5'");

      PathQueryIterator pqiterDataRequirements= queryDataRequirements.getIterator(ctx, selectStmts,(short)100, ownerSelectMetas, false);

      PathWithSelect obj = null;
      String packageName = "";
      PLMIDInterface plmid;
      Map seenTypes = new HashMap();
      IPLMDictionaryPublicItf dicoItf = new IPLMDictionaryPublicFactory().getDictionary();
      IPLMDictionaryPublicClassItf dic;

      // A hit names its owning connection by type and ids. When its type is looked up in the
      // dictionary, the package is prefixed, a PLMID is built from package/type plus the three
      // ids, and that connection is opened and deleted.
      while (pqiterDataRequirements.hasNext()){

        obj = pqiterDataRequirements.next();
        String roleSemantics = obj.getSelectData("attribute[RoleSemantics]");
        String physicalid = obj.getSelectData("owner.physicalid");
        String logicalid = obj.getSelectData("owner.logicalid");
        String majorId = obj.getSelectData("owner.majorid");
        String logicalType = obj.getSelectData("owner.type");
        packageName = null;
        if (seenTypes.containsKey(logicalType)){
          packageName = (String)seenTypes.get(logicalType);
        }else{
          dic = dicoItf.getClass(ctx, logicalType);

          // A null dictionary class leaves that connection in place, and the loop moves on to the
          // next hit.
          if (null != dic){
            packageName = dic.getPackageName(ctx);
            logicalType = packageName + "/" + logicalType;
            plmid = PLMIDService.convertToPLMID(logicalType, physicalid, logicalid, majorId);
            PLMxEntityDef connection = this.openEntity(plmid.toPLMQLFormat());
            seenTypes.put(logicalType, packageName);
            // A connection that cannot be opened stops the method before the instance is touched.
            // Connections deleted earlier in the loop stay deleted.
            if(null == connection){
              throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteInstance]", "connexion to be deleted is null");
            }
            super.delete(connection);
          }
        }
        _log.trace("[VPLMFctProcessAdvAuth::deleteInstance]--> Cnx {} ( {} ) pointing to the instance found and deleted ", logicalType, roleSemantics); //$NON-NLS-1$

      }
      pqiterDataRequirements.close();
      queryDataRequirements.close(ctx);

      _log.debug("Check also for Effectivity connections");
      IFilterableNavModeler interfaceNavModeler = (IFilterableNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler");
      // Effectivity is unset only when the instance has a non-empty expression. Null or empty
      // means there is nothing to remove.
      String effectivityExpression = interfaceNavModeler.getEffectivityExpression(ctx, iInstancePLMID);
      if(null != effectivityExpression && !effectivityExpression.isEmpty()){
        IFilterableAuthoringModeler interfaceAuthoringModeler = (IFilterableAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
        interfaceAuthoringModeler.unsetEffectivityExpression(ctx, iInstancePLMID);
      }else{
        _log.trace("[VPLMFctProcessAdvAuth::deleteInstance]--> No effectivity on current instance {}", iInstancePLMID );
      }

      /* Now we can delete the Instance */
      _log.debug("Now we can delete the instance"); //$NON-NLS-1$
      // The instance is opened only after its links and effectivity are gone. A null result raises
      // the modeler exception that the handler wraps.
      PLMxEntityDef iFctProcessInstance = this.openEntity(iInstancePLMID);
      if(null == iFctProcessInstance){
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteInstance]", "instance to be deleted is null");
      }

      super.delete(iFctProcessInstance);

      _log.debug("[VPLMFctProcessAdvAuth::deleteInstance]--> SUCCEEDED"); //$NON-NLS-1$
    }catch (Exception e){
      e.printStackTrace();
      _log.catching(e);
      _log.exit();
      throw new PLMxModelerException(e, "[VPLMFctProcessAdvAuth::deleteInstance]", "Exception");
    }
  }

  public String replaceReferenceForInstance(String iCurrentInstancePLMID, String iNewReferencePLMID) throws PLMxModelerException{

    // Without prerequisite links, the existing instance is simply re-pointed to the new reference
    // and its PLMID is returned. Otherwise a new instance of the same type is built from the same
    // parent to the new reference. It receives copies of the implement link, the prerequisite
    // paths and the effectivity, the old instance is removed, and the new PLMID is returned.
    String newInstancePLMID=null;
    System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> Checking SR ProcessPreRequisite");
    try
    {
      Context ctx = getContext();


      List<String> selectObj = new ArrayList<String>();
      selectObj.add(this.PLMID2M1ID(iCurrentInstancePLMID));
      System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> iCurrentInstancePLMID = " + iCurrentInstancePLMID + " > M1ID = " + this.PLMID2M1ID(iCurrentInstancePLMID));

      StringList selectStmts = new StringList();
      selectStmts.add("owner.type");
      selectStmts.add("owner.physicalid");
      selectStmts.add("element.physicalid");
      selectStmts.add("element.logicalid");
      selectStmts.add("element.majorid");
      selectStmts.add("element.order");
      selectStmts.add("element.type");
      selectStmts.add("element.proxystamp");
      selectStmts.add("element.relevant");

      selectStmts.add("attribute[RoleSemantics]");
      selectStmts.add("attribute[IDRel]");
      selectStmts.add("attribute[Role]");
      selectStmts.add("attribute[Semantics]");
      selectStmts.add("attribute[AppIndex]");
      selectStmts.add("attribute[OutOfScopes]");

      StringList ownerSelectMetas = new StringList();
      ownerSelectMetas.add("owner.type");

      // A transaction is started only when none is active. This method never commits, so its
      // changes remain in that transaction for the caller.
      if (!ctx.isTransactionActive())
      {
        ctx.start(true,true,true);
      }

      PathQuery queryDataRequirements     = new PathQuery();
      queryDataRequirements.setPathType("SemanticRelation");
      queryDataRequirements.setCriterion(PathQuery.CONTAINS, selectObj);		  

      // Only the two prerequisite roles are matched, so precedence connections neither change the
      // chosen branch nor get copied.
      queryDataRequirements.setWhereExpression("attribute[RoleSemantics]=='DELFmi_PrerequisiteCst_TargetReference3' || attribute[RoleSemantics]=='DELFmi_PrerequisiteCst_SourceReference5'");

      PathQueryIterator pqiterDataRequirements = queryDataRequirements.getIterator(ctx, selectStmts,(short)0, ownerSelectMetas, false);

      // The instance PLMID converts to the id of a database relationship. Its from-side is treated
      // as the parent for the rule check and the clone.
      Relationship objectToReplace = new Relationship(this.PLMID2M1ID(iCurrentInstancePLMID));
      if (objectToReplace != null)
      {
        objectToReplace.open(ctx);

        String sourceType = objectToReplace.getFrom().getTypeName().substring(objectToReplace.getFrom().getTypeName().indexOf('/') + 1);

        BusinessObject replacingReference = new BusinessObject(this.PLMID2M1ID(iNewReferencePLMID));
        // A missing new reference is refused after closing the query and its iterator. The same
        // cleanup precedes the other explicit refusals in this method.
        if (!replacingReference.exists(ctx)) 
        {
          pqiterDataRequirements.close();
          queryDataRequirements.close(ctx);
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]", "Exception: unable to find reference iNewReferencePLMID " + iNewReferencePLMID);
        }
        replacingReference.open(ctx);

        String targetType = replacingReference.getTypeName().substring(replacingReference.getTypeName().indexOf('/') + 1);

        // The parent's bare type is checked against the new reference's bare type. For example, a
        // CreateKit parent may take a new reference of type Provide, since the table lists it.
        boolean authorized = super.checkAggregationRule(ctx, sourceType, targetType, buildAggregationRules(), new Hashtable<String,String>(), false);
        if (!authorized)
        {
          pqiterDataRequirements.close();
          queryDataRequirements.close(ctx);
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]", "Exception: Instantiation not authorized between " + sourceType + " and " + targetType);
        }

        System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> Simple case aggreagation authorized");
        // if no prerequisite link is found, reroute the existing instance
        if (!pqiterDataRequirements.hasNext())
        {
          // With no prerequisite link on the instance, only its to-side is moved to the new
          // reference, and its PLMID stays valid.
          if (!MdAuthoringBaseServices.modifyRelTo(ctx, this.PLMID2M1ID(iCurrentInstancePLMID), this.PLMID2M1ID(iNewReferencePLMID)))
          {
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]", "Exception: unable to modify connection " + iCurrentInstancePLMID);
          }
          System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> Simple case, relation rerouted to "+iNewReferencePLMID);
          newInstancePLMID = iCurrentInstancePLMID;
        }else
        {
          // otherwise clone the instance and copy its semantic relations
          String[] selectObjects = new String[1];
          selectObjects[0]= this.PLMID2M1ID(iCurrentInstancePLMID);
          StringList list = new StringList();
          list.addElement("logicalid");
          // The old instance's logical id is read so that the clone created next shares it.
          RelationshipWithSelect relWithSelect = (RelationshipWithSelect) Relationship.getSelectRelationshipData(ctx, selectObjects, list).getElement(0);
          String instanceLogicalId = relWithSelect.getSelectData("logicalid");

          String instancePLMID = PLMIDService.convertToPLMID(iCurrentInstancePLMID).getTypeName();
          System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> old instance logicalid = "+instanceLogicalId+" / type = "+instancePLMID);
          //Clone via addCnx
          MQLCommand mql =new MQLCommand();
          mql.open(ctx);

          // The clone is added through MQL with the old connection's type, from the same parent
          // object to the new reference, reusing the old logical id. On failure, the MQL error
          // text goes into the exception after cleanup.
          if(!mql.executeCommand(ctx, "add connection $1 from $2 to $3 logicalid $4",new String[]{objectToReplace.getTypeName(),objectToReplace.getFrom().getObjectId(),replacingReference.getObjectId(),instanceLogicalId }))
          {
            String mqlError = mql.getError();
            mql.close(ctx);
            pqiterDataRequirements.close();
            queryDataRequirements.close(ctx);
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]", "Error while cloning instance = " + mqlError);
          }

          // Reads the new connection's physical, logical and major ids as one line joined by a
          // bar. The connection is found by parent, new reference and relationship type.
          mql.executeCommand(ctx, "print connection bus $1 to $2 relationship $3 select physicalid logicalid majorid dump $4", new String[]{objectToReplace.getFrom().getObjectId(),replacingReference.getObjectId(), objectToReplace.getTypeName(),"|"});
          String res=mql.getResult().trim();

          // The bar is escaped because split takes a regular expression. A result such as P|L|M
          // yields physical id P, logical id L and major id M.
          String[] listOfIDs = res.split("\\|");
          mql.close(ctx);

          String physicalId = listOfIDs[0];
          String logicalId = listOfIDs[1];
          String majorId = listOfIDs[2];
          Relationship newInstance = new Relationship(physicalId);
          newInstance.open(ctx);

          PLMIDInterface plmid = PLMIDService.convertToPLMID(instancePLMID, physicalId, logicalId, majorId);
          newInstancePLMID =  plmid.toPLMQLFormat();
          System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> new instance created = "+newInstancePLMID);

          //check if the old instance has an implement link
          PathQuery queryImplementLink = new PathQuery();
          queryImplementLink.setPathType("SemanticRelation");

          // This query has no path criterion. It filters on the implement-link role and on an
          // owner physical id equal to the old instance's M1 id.
          queryImplementLink.setWhereExpression("attribute[RoleSemantics]=='PLM_ImplementLink_TargetReference3' && owner.physicalid=="+this.PLMID2M1ID(iCurrentInstancePLMID));

          PathQueryIterator pqiterImplementLink = queryImplementLink.getIterator(ctx, selectStmts,(short)0, ownerSelectMetas, false);

          PathWithSelect obj;
          // Only the first implement link found is copied. With none, a note is printed and the
          // prerequisite copying continues.
          if (pqiterImplementLink.hasNext())
          { 
            obj = pqiterImplementLink.next();
            obj.open(ctx);

            StringList sourceItemIds= obj.getSelectDataList("element.physicalid");
            StringList sourceItemLogicalIds= obj.getSelectDataList("element.logicalid");
            StringList sourceItemMajorIds= obj.getSelectDataList("element.majorid");
            StringList sourceItemOrders= obj.getSelectDataList("element.order");
            StringList sourceItemTypes= obj.getSelectDataList("element.type");
            StringList sourceProxyStamps = obj.getSelectDataList("element.proxystamp");
            StringList sourceRelevants= obj.getSelectDataList("element.relevant");

            String preRequisiteRole = obj.getSelectData("attribute[RoleSemantics]");
            String preRequisiteIDRel = obj.getSelectData("attribute[IDRel]");
            String preRequisiteRoleData = obj.getSelectData("attribute[Role]");
            String preRequisiteSemantics = obj.getSelectData("attribute[Semantics]");
            String preRequisiteAppIndex = obj.getSelectData("attribute[AppIndex]");
            String preRequisiteOutOfScopes = obj.getSelectData("attribute[OutOfScopes]");

            obj.close(ctx);

            Path.Element[] sourceElements = new Path.Element[sourceItemIds.size()];

            for (Integer idx=0; idx<sourceItemIds.size(); idx++)
            {
              // Each path element is rebuilt from the parallel select lists at the same index: the
              // order as an int, the type, the three ids, the proxy stamp, and relevant. Relevant
              // is true only for the exact text TRUE.
              sourceElements[idx] = new Path.Element(Integer.parseInt(sourceItemOrders.get(idx).toString()), sourceItemTypes.get(idx).toString(), sourceItemIds.get(idx), sourceItemLogicalIds.get(idx), sourceItemMajorIds.get(idx), sourceProxyStamps.get(idx).toString(), (sourceRelevants.get(idx).toString().equals("TRUE")));
            }
            AttributeList sourceAttributes = new AttributeList();
            // The six relation attributes are copied unchanged, so the new path keeps the role,
            // semantics and indexes of the old one.
            sourceAttributes.addElement(new Attribute(new AttributeType("IDRel"), preRequisiteIDRel));
            sourceAttributes.addElement(new Attribute(new AttributeType("AppIndex"), preRequisiteAppIndex));
            sourceAttributes.addElement(new Attribute(new AttributeType("RoleSemantics"), preRequisiteRole));
            sourceAttributes.addElement(new Attribute(new AttributeType("OutOfScopes"), preRequisiteOutOfScopes));
            sourceAttributes.addElement(new Attribute(new AttributeType("Role"), preRequisiteRoleData));
            sourceAttributes.addElement(new Attribute(new AttributeType("Semantics"), preRequisiteSemantics));

            // The copied path is added on the new instance relationship, so it belongs to the new
            // connection rather than the old one.
            String newPath = newInstance.addPath(ctx, "SemanticRelation" , sourceElements, sourceAttributes);
            System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance] --> ImplementLink path "+newPath+" successfully added to the new instance ");
          }
          else
          {
            System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> No implementLink SR found");
          }
          pqiterImplementLink.close();
          queryImplementLink.close(ctx);

          // Every prerequisite hit is copied in the same way. The earlier hasNext test that chose
          // this branch did not consume an element.
          while(pqiterDataRequirements.hasNext()) 
          {
            // for reconnection of predecessor & successor
            obj = pqiterDataRequirements.next();
            obj.open(ctx);

            StringList sourceItemIds= obj.getSelectDataList("element.physicalid");
            StringList sourceItemLogicalIds= obj.getSelectDataList("element.logicalid");
            StringList sourceItemMajorIds= obj.getSelectDataList("element.majorid");
            StringList sourceItemOrders= obj.getSelectDataList("element.order");
            StringList sourceItemTypes= obj.getSelectDataList("element.type");
            StringList sourceProxyStamps = obj.getSelectDataList("element.proxystamp");
            StringList sourceRelevants= obj.getSelectDataList("element.relevant");

            String preRequisiteRole = obj.getSelectData("attribute[RoleSemantics]");
            String preRequisiteIDRel = obj.getSelectData("attribute[IDRel]");
            String preRequisiteRoleData = obj.getSelectData("attribute[Role]");
            String preRequisiteSemantics = obj.getSelectData("attribute[Semantics]");
            String preRequisiteAppIndex = obj.getSelectData("attribute[AppIndex]");
            String preRequisiteOutOfScopes = obj.getSelectData("attribute[OutOfScopes]");

            obj.close(ctx);

            Path.Element[] sourceElements = new Path.Element[sourceItemIds.size()];

            for (Integer idx=0; idx<sourceItemIds.size(); idx++)
            {
              sourceElements[idx] = new Path.Element(Integer.parseInt(sourceItemOrders.get(idx).toString()), sourceItemTypes.get(idx).toString(), sourceItemIds.get(idx), sourceItemLogicalIds.get(idx), sourceItemMajorIds.get(idx), sourceProxyStamps.get(idx).toString(), (sourceRelevants.get(idx).toString().equals("TRUE")));
            }
            AttributeList sourceAttributes = new AttributeList();
            sourceAttributes.addElement(new Attribute(new AttributeType("IDRel"), preRequisiteIDRel));
            sourceAttributes.addElement(new Attribute(new AttributeType("AppIndex"), preRequisiteAppIndex));
            sourceAttributes.addElement(new Attribute(new AttributeType("RoleSemantics"), preRequisiteRole));
            sourceAttributes.addElement(new Attribute(new AttributeType("OutOfScopes"), preRequisiteOutOfScopes));
            sourceAttributes.addElement(new Attribute(new AttributeType("Role"), preRequisiteRoleData));
            sourceAttributes.addElement(new Attribute(new AttributeType("Semantics"), preRequisiteSemantics));

            String newPath = newInstance.addPath(ctx, "SemanticRelation" , sourceElements, sourceAttributes);
            System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance] --> PreRequisite path "+newPath+" successfully added to the new instance ");
          }

          /************************************************************************************/
          // Add effectivity on the new instance

          IFilterableNavModeler interfaceNavModeler = (IFilterableNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler");
          // The effectivity expression is read from the old instance here, before the old
          // connection is removed a few steps further down. It is written to the new connection
          // under the PLMID of that connection.
          String effectivityExpression = interfaceNavModeler.getEffectivityExpression(ctx, iCurrentInstancePLMID);
          if(null != effectivityExpression && !effectivityExpression.isEmpty()){
            IFilterableAuthoringModeler interfaceAuthoringModeler = (IFilterableAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
            interfaceAuthoringModeler.setEffectivityExpression(ctx, newInstancePLMID, effectivityExpression);
          }else{
            System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> No effectivity on current instance "+iCurrentInstancePLMID);
          }

          /************************************************************************************/
          /* delete the connection between old instance and old reference */
          objectToReplace.remove(ctx);

          System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> Current instance successfully deleted and replaced by the new one");
          newInstance.close(ctx);

        }

        objectToReplace.close(ctx);
        replacingReference.close(ctx);
      }

      pqiterDataRequirements.close();
      queryDataRequirements.close(ctx);

      System.out.println("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]--> SUCCEEDED");

      return newInstancePLMID;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // All failures, including the explicit refusals above, reach the caller as a generic
      // exception without cause.
      throw new PLMxModelerException("[VPLMFctProcessAdvAuth::replaceReferenceForInstance]", "Exception"); 
    }
  }

    /**
     * Create a link between two references of the master model.<br>
     * If an exception occurs, no creation has been performed.<br>
     * This relation stores the modifications related to a change operation (process alternate, split from, merge - Revision chain: Modify or derive from)
     * 
     * @param iNewReferencePLMID (Param #1): PLMID of the Reference created after a change
     * @param iOriginReferencePLMID (Param #2): PLMID of the reference of the initial process.
     * @return the new origin link between the two references.
     */
    @Deprecated
    public PLMxConnectionEntity createOriginCnx(String iNewReferencePLMID, String iOriginReferencePLMID) throws PLMxModelerException{
        if(null == iNewReferencePLMID ){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createOriginCnx]", "iNewReferencePLMID must not be null");
        }

        if (null == iOriginReferencePLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createOriginCnx]", "iOriginReferencePLMID must not be null");
        }

        // Both PLMIDs are opened and cast to references. Exceptions from createHistorizationLink
        // pass through unchanged.
        return this.createHistorizationLink((PLMxReferenceEntity) this.openEntity(iNewReferencePLMID), (PLMxReferenceEntity) this.openEntity(iOriginReferencePLMID));
    }

    /**
     * Delete the link between two references of the master model.<br>
     * If an exception occurs, no deletion has been performed.
     * @param iOriginCnxPLMID (Param #1): PLMID of the HistorizationLink created after a change
     */
    @Deprecated
    public void deleteOriginCnx(String iOriginCnxPLMID) throws PLMxModelerException{
        if(null == iOriginCnxPLMID){
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteOriginCnx]", "iOriginCnxPLMID must not be null");
        }
        try
        {
            // Every failure here is reduced to the generic message Exception, including specific
            // refusals such as a connection of the wrong kind.
            this.deleteHistorizationLink((PLMxConnectionEntity)this.openEntity(iOriginCnxPLMID));
        }catch(Exception e){
            e.printStackTrace();
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::deleteOriginCnx]", "Exception");
        }

    }

    /**
     * Create a relationship between a process and a resource (or a group of resources)
     * @param iMBOMRefPLMID : PLMID of the process reference
     * @param iResourceRefPLMID : PLMID of the resource reference
     * @param iQuantity Quantity of resource used by the operation (by default 1)
     * @return the connection between the process and the resource
     */
    @Deprecated
    public PLMxConnectionEntity createCapableResourceCnx(String iMBOMRefPLMID, String iResourceRefPLMID, double iQuantity) throws PLMxModelerException{
        if(null == iMBOMRefPLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iMBOMRefPLMID must not be null");
        }

        if(null == iResourceRefPLMID){
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createCapableResourceCnx]", "iResourceRefPLMID must not be null");
        }

        // The int cast truncates the quantity: 2.9 becomes 2 and 0.5 becomes 0 before the entity
        // overload stores it.
        return this.createCapableResourceCnx((PLMxReferenceEntity) this.openEntity(iMBOMRefPLMID), (PLMxReferenceEntity) this.openEntity(iResourceRefPLMID), (int) iQuantity);
    }

    /**
     * delete a Capable Resources Link between a reference and a resource
     * @param iCapableResourceCnxPLMID : Link that ties together the reference and the resource
     */
    @Deprecated
    public void deleteCapableResourceCnx(String iCapableResourceCnxPLMID) throws PLMxModelerException{
        if(null == iCapableResourceCnxPLMID){
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteCapableResourceCnx]", "iCapableResourceCnxPLMID must not be null");
        }
        try
        {
            this.deleteCapableResourceCnx((PLMxConnectionEntity)this.openEntity(iCapableResourceCnxPLMID));
        }catch(Exception e){
            e.printStackTrace();
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::deleteCapableResourceCnx]", "Exception");
        }
    }

    /**
     * Create an "MfgProcessAlternate" between two "DELFmiFunctionReference" or inherit
     * @param iMfgMBOMRefFromPLMID: the MBOM reference where the alternate link is created
     * @param iMfgMBOMRefToPLMID: the second MBOM reference where the alternate link is created to
     * @return persistedRel => The created MfgProcessAlternate relation
     * ! : Avoid relationship from alternate to alternate
     */
    @Deprecated
    public Relationship createMfgProcessAlternate(String iMfgMBOMRefFromPLMID, String iMfgMBOMRefToPLMID) throws PLMxModelerException{

        if(null == iMfgMBOMRefFromPLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createMfgProcessAlternate]", "iMfgMBOMRefFromPLMID must not be null");
        }

        if(null == iMfgMBOMRefToPLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createMfgProcessAlternate]", "iMfgMBOMRefToPLMID must not be null");
        }

        return this.createMfgProcessAlternate((PLMxReferenceEntity) this.openEntity(iMfgMBOMRefFromPLMID), (PLMxReferenceEntity) this.openEntity(iMfgMBOMRefToPLMID));
    }

    /**
     * Deletes an "MfgProcessAlternate" between two "DELFmiFunctionReference" or inherit
     * @param iMfgMBOMRefFromPLMID: the first MBOM reference where the alternate link is deleted
     * @param iMfgMBOMRefToPLMID: the second MBOM reference where the alternate link is deleted from
     */
    @Deprecated
    public void deleteMfgProcessAlternate(String iMfgMBOMRefFromPLMID, String iMfgMBOMRefToPLMID) throws PLMxModelerException{

        if(null == iMfgMBOMRefFromPLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::deleteMfgProcessAlternate]", "iMfgMBOMRefFromPLMID must not be null");
        }

        if(null == iMfgMBOMRefToPLMID){
            throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::deleteMfgProcessAlternate]", "iMfgMBOMRefToPLMID must not be null");
        }

        try{
            this.deleteMfgProcessAlternate((PLMxReferenceEntity)this.openEntity(iMfgMBOMRefFromPLMID), (PLMxReferenceEntity)this.openEntity(iMfgMBOMRefToPLMID)); 
        }catch(Exception e){
            e.printStackTrace();
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::deleteMfgProcessAlternate]","Exception");
        }
    }

    /**
     * Create a function reference based on its functional type
     * 
     * @param iFunctionalType
     *            Functional type of the reference to create
     * @param iExtensionNames
     *            Name of the extensions with which the new reference template will be associated
     * @param iAttributes
     *            Attributes to set on the new reference
     * @return new PLMxReferenceEntity
     */
    public PLMxReferenceEntity createFctProcessReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, List<String> iExtensionNames, Hashtable iAttributes) throws PLMxModelerException {
      _log.entry(iFunctionalType, iExtensionNames,iAttributes);
      Context ctx = getContext();

      /* 1. Check type : Must be inherited from "DELFmiFunctionPPRDiscreteReference" */
      try{        
        // The kind test has its own try, so a MatrixException during the test gives the same
        // refusal message as a failed test.
        if ( !iFunctionalType.isKindOf(ctx, "DELFmiFunctionPPRDiscreteReference") ){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "input type is not a DELFmiFunctionPPRDiscreteReference");
        }
      } catch (MatrixException e)
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "input type is not a DELFmiFunctionPPRDiscreteReference");
      }

      try{
        // Autonaming
        if ( ctx.getProperties().getProperty("PPR_Autoname_Faurecia") != null &&  ctx.getProperties().getProperty("PPR_Autoname_Faurecia").equalsIgnoreCase("true"))
        {
          try
          {
            String externalID = this.generateID(iFunctionalType.getPackageName(ctx) +"/"+iFunctionalType.getName(), "", null);

            if (externalID != null && !externalID.isEmpty())
            {
              // be sure to have a 8numbers external ID
              DecimalFormat formatter = new DecimalFormat("00000000");

              String formattedID = formatter.format( Integer.parseInt(externalID) );
              System.out.println("VPLMFctProcessAdvAuth::createFctProcessReferenceFromType > autoNameID = " + formattedID);
              // Unlike the older overloads, a null attribute table is replaced by a new one when
              // autonaming has an ID to store.
              if ( iAttributes == null ){
                iAttributes = new Hashtable();
              }

              iAttributes.put("PLM_ExternalID", (iAttributes.containsKey("PLM_ExternalID")?iAttributes.get("PLM_ExternalID")+".":"") + formattedID);          
            }
          }
          catch ( Exception e )
          {
            // If some error appears, throw an exception
            _log.catching(e);
            _log.exit();
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","autonaming for PLM_ExternalID failed");
          }
        }
        // The caller's extension names and attributes go into a template first. The serial and lot
        // extensions are added to that template before anything is persisted.
        PLMxReferenceTemplate tempTmp = super.createReferenceTemplateFromType(iFunctionalType, iExtensionNames,iAttributes);
        
        if (null == tempTmp ) 
        {
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","reference template creation failed");
        }
        
        /* 2. Create the Reference */
        _log.debug("Create Extensions");
        if ( iFunctionalType.isKindOf(ctx, "CreateAssembly") || iFunctionalType.isKindOf(ctx, "Provide") || iFunctionalType.isKindOf(ctx, "Fasten") || iFunctionalType.isKindOf(ctx, "ElementaryEndItem") || iFunctionalType.isKindOf(ctx, "Installation") || iFunctionalType.isKindOf(ctx, "CreateMaterial") || iFunctionalType.isKindOf(ctx, "CreateKit") ){
          // Skipped when the caller already lists DELAsmUnitRefRequired among the extensions, and
          // then the FALSE default is not set either. The lot extension below follows the same
          // rule.
          if (iExtensionNames== null || !iExtensionNames.contains("DELAsmUnitRefRequired")){
            tempTmp.addExtension("DELUnitModel/DELAsmUnitRefRequired");
            tempTmp.setAttribute("Ext("+"DELUnitModel/DELAsmUnitRefRequired"+")."+"V_SerialNumberRequired", "FALSE");
          }
          if (iExtensionNames== null || !iExtensionNames.contains("DELAsmLotRefRequired")){
            tempTmp.addExtension("DELUnitModel/DELAsmLotRefRequired");
            tempTmp.setAttribute("Ext("+"DELUnitModel/DELAsmLotRefRequired"+")."+"V_LotNumberRequired", "FALSE");
          }
        }

        PLMxReferenceEntity persistedRef = super.createPLMReferenceEntity(tempTmp);
        
        if(null == persistedRef){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "reference creation failed");
        }
        
        /* 3. Create the IO Port to this reference */
        _log.debug("Create Ports"); //$NON-NLS-1$
        /* iIOType "2" is OUT */
        
        _log.debug("by default create 1 output port for every process type except disassemble who needs 2 (and different type)");//$NON-NLS-1$
        // Same port layout as the two-argument discrete overload: one or two outputs, plus an
        // input for the thirteen listed kinds.
        if(!iFunctionalType.isKindOf(ctx, "Disassemble"))//$NON-NLS-1$
        {
          createProcessIOPort(persistedRef, "DELFmiProcessPrerequisitePort", "2"); //$NON-NLS-1$
        }
        else
        {
          createProcessIOPort(persistedRef, "ComputedDROutput", "2"); //$NON-NLS-1$
          createProcessIOPort(persistedRef, "WhatDROutput", "2"); //$NON-NLS-1$
        }
        
        _log.debug("now we need to add an input port for some of them");//$NON-NLS-1$
        if(iFunctionalType.isKindOf(ctx, "Installation") || iFunctionalType.isKindOf(ctx, "Marking") || iFunctionalType.isKindOf(ctx, "Annotation") || iFunctionalType.isKindOf(ctx, "SplitProcess") || iFunctionalType.isKindOf(ctx, "Transform") || iFunctionalType.isKindOf(ctx, "Machine") //$NON-NLS-1$
            || iFunctionalType.isKindOf(ctx, "Beveling") || iFunctionalType.isKindOf(ctx, "Cutting") || iFunctionalType.isKindOf(ctx, "Drill") //$NON-NLS-1$
            || iFunctionalType.isKindOf(ctx, "Grinding")|| iFunctionalType.isKindOf(ctx, "NoDrill") || iFunctionalType.isKindOf(ctx, "PreDrill") //$NON-NLS-1$
            || iFunctionalType.isKindOf(ctx, "Disassemble")) 
        {
          // cst_IOTYPE_IN = 1
          createProcessIOPort(persistedRef, "DELFmiProcessPrerequisitePort", "1"); //$NON-NLS-1$
        }
        _log.debug("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]--> SUCCEEDED"); //$NON-NLS-1$
        _log.exit();
        return persistedRef;
      } catch (MatrixException e) 
      { 
        _log.catching(e);
        _log.exit();
        // MatrixException becomes reference creation failed. Modeler exceptions are logged and
        // rethrown as they are; other runtime exceptions are not caught here.
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","reference creation failed");
      }
      catch (PLMxModelerException e) 
      { 
        _log.catching(e);
        _log.exit();
        throw e;
      }
      
    }
    
    /**
     * Create a PPR Continuous Reference based on a Functional Type
     * @param iFunctionalType Functional Type
     * @param iMagnitude Magnitude
     * @param iValue Value of magnitude parameter
     * @param iExtensionNames
     *            Name of the extensions with which the new reference template will be associated
     * @param iAttributes
     *            Attributes to set on the new reference
     * @return New created reference 
     */    
    public PLMxReferenceEntity createFctProcessContinuousReferenceFromType (IPLMDictionaryPublicClassItf iFunctionalType, continuousMagnitude iMagnitude, double iValue, List<String> iExtensionNames, Hashtable iAttributes) throws PLMxModelerException{
      // The type is checked before the magnitude. The magnitude extension, and with it iValue, is
      // added for every continuous type; the serial and lot defaults only for the
      // ProcessContinuousProvide and ProcessContinuousCreateMaterial kinds.
      _log.entry(iFunctionalType,iMagnitude,iValue,iExtensionNames,iAttributes);
      Context ctx = getContext();
      try
      {
        /* 1. Check if iFunctionalType is inherited from DELFmiFunctionPPRContinuousReference */
        if ( !iFunctionalType.isKindOf(ctx, "DELFmiFunctionPPRContinuousReference") ){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","input type is not a DELFmiFunctionPPRContinuousReference");
        }
      } catch (MatrixException e)
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","input type is not a DELFmiFunctionPPRContinuousReference");
      }
        
      if(null == iMagnitude){
        _log.exit();
        throw new PLMxModelerException("ProcessAuthoring_createVPLMfctProcessContinuousReference", "Magnitude Error");
      }
      String valueTmp = "";
      String extensionTmp = "";
        
      // Here the magnitude only picks names: valueTmp is the attribute key and extensionTmp the
      // extension to add. For Mass that gives DELFmiFunctionalModel/DELFmiContQuantity_Mass and
      // its V_ContQuantity key.
      switch (iMagnitude)
      {
        case Length:
          valueTmp= "Ext(" + ExtensionLength + ")." + "V_ContQuantity";
          extensionTmp = ExtensionLength;
          break;
        case Area:
          valueTmp= "Ext(" + ExtensionArea + ")." + "V_ContQuantity";
          extensionTmp = ExtensionArea;
          break;
        case Volume:
          valueTmp= "Ext(" + ExtensionVolume + ")." + "V_ContQuantity";
          extensionTmp = ExtensionVolume;
          break;
        case Mass:
          valueTmp= "Ext(" + ExtensionMass + ")." + "V_ContQuantity";
          extensionTmp = ExtensionMass;
          break;
        default:
          _log.exit();
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessContinuousReferenceFromType]", "Magnitude Error");
      }
        
      try{
        // Autonaming
        if ( ctx.getProperties().getProperty("PPR_Autoname_Faurecia") != null &&  ctx.getProperties().getProperty("PPR_Autoname_Faurecia").equalsIgnoreCase("true"))
        {
          try
          {
            String externalID = this.generateID(iFunctionalType.getPackageName(ctx) +"/"+iFunctionalType.getName(), "", null);
  
            if (externalID != null && !externalID.isEmpty())
            {
              // be sure to have a 8numbers external ID
              DecimalFormat formatter = new DecimalFormat("00000000");
  
              String formattedID = formatter.format( Integer.parseInt(externalID) );
              System.out.println("VPLMFctProcessAdvAuth::createFctProcessReferenceFromType > autoNameID = " + formattedID);
              if ( iAttributes == null ){
                iAttributes = new Hashtable();
              }
  
              iAttributes.put("PLM_ExternalID", (iAttributes.containsKey("PLM_ExternalID")?iAttributes.get("PLM_ExternalID")+".":"") + formattedID);          
            }
          }
          catch ( Exception e )
          {
            // If some error appears, throw an exception
            _log.catching(e);
            _log.exit();
            throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","autonaming for PLM_ExternalID failed");
          }
        }
        
        PLMxReferenceTemplate tempTmp = super.createReferenceTemplateFromType(iFunctionalType, iExtensionNames,iAttributes);
        
        if (null == tempTmp ) 
        {
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","reference template creation failed");
        }
        /* 2. Create the Reference */
        _log.debug("Create Extensions"); //$NON-NLS-1$
  
        if ( iFunctionalType.isKindOf(ctx, "ProcessContinuousProvide") ||  iFunctionalType.isKindOf(ctx, "ProcessContinuousCreateMaterial"))
        {
          if ( iExtensionNames== null || !iExtensionNames.contains("DELAsmUnitRefRequired")){
            tempTmp.addExtension("DELUnitModel/DELAsmUnitRefRequired");
            tempTmp.setAttribute("Ext("+"DELUnitModel/DELAsmUnitRefRequired"+")."+"V_SerialNumberRequired", "FALSE");
          }
          if ( iExtensionNames== null || !iExtensionNames.contains("DELAsmLotRefRequired")){
            tempTmp.addExtension("DELUnitModel/DELAsmLotRefRequired");
            tempTmp.setAttribute("Ext("+"DELUnitModel/DELAsmLotRefRequired"+")."+"V_LotNumberRequired", "FALSE");
          }
        }
        // When the caller already lists this exact extension name, this method sets neither the
        // extension nor iValue.
        if ( iExtensionNames== null || !iExtensionNames.contains(extensionTmp)){
          tempTmp.addExtension(extensionTmp);
          tempTmp.setAttribute(valueTmp, iValue);
        }
        
        PLMxReferenceEntity newRef = super.createPLMReferenceEntity(tempTmp);
        
        if(null == newRef){
          throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]", "reference creation failed");
        }
        /* 3. Create the IO Port to this reference */
        _log.debug("Create Ports"); //$NON-NLS-1$
        // A single output port, as in the older continuous overload, and no input port.
        createProcessIOPort(newRef, "DELFmiProcessPrerequisitePort", "2"); //$NON-NLS-1$

        _log.debug("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]--> SUCCEEDED"); //$NON-NLS-1$
        _log.exit();
        return newRef;

      } catch (MatrixException e) 
      { 
        _log.catching(e);
        _log.exit();
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createFctProcessReferenceFromType]","reference template creation failed");
      }catch (PLMxModelerException e){
        throw e;
      }
    }
    
    /**
     * Create an instance of a reference under an aggregating reference
     * 
     * @param iAggregatedRef
     *            Reference to instantiate
     * @param iAggregatingRef
     *            Reference under which the instance is created
     * @param iExtensionNames
     *            Name of the extensions with which the new instance will be associated
     * @param iAttributes
     *            Attributes to set on the new instance
     * @return new PLMxRefInstanceEntity
     */
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iAggregatedRef, PLMxReferenceEntity iAggregatingRef, List<String> iExtensionNames, Hashtable iAttributes) throws PLMxModelerException {
      _log.entry(iAggregatedRef, iAggregatingRef, iExtensionNames,iAttributes);
      
      /* 1. check if the created function instance could be authorized */
      String childType = super.getTypeWithoutPackage(iAggregatedRef);
      String fatherName = super.getTypeWithoutPackage(iAggregatingRef);

      // The parent type is the key and the child type the candidate. The check runs before any
      // creation, and a refusal throws without exit being logged.
      boolean authorized = super.checkAggregationRule(this.getContext(), fatherName, childType, buildAggregationRules(), new Hashtable<String, String>(), false);
      if(!authorized)
      {
        throw new PLMxModelerException( "[VPLMFctProcessAdvAuth::createInstance]", "Instanciation not authorized");
      }

      /* 2. Create the instance of type "functionalPPRInstance" */
      IPLMDictionaryPublicRelationClassItf functionalRelationship = null;
      
      PLMxRefInstanceEntity functionalPPRInstance;
      try
      {
        // Unlike the three-argument createInstanceFromType, no relation class is looked up from
        // the child's kind before this call. The inherited method also receives the extension
        // names.
        functionalPPRInstance = super.createInstanceFromType(functionalRelationship, iAggregatingRef, iAggregatedRef,iExtensionNames, iAttributes);
      }
      catch (PLMxModelerException e) 
      { 
        throw e;
      }
      // A null instance from the inherited call becomes an exception, so callers get either an
      // instance or a throw.
      if (null == functionalPPRInstance ) 
      {
        throw new PLMxModelerException("[VPLMFctProcessAdvAuth::createInstance]", "instance creation failed");
      }
      _log.debug("instance creation ok");
      _log.exit();
      return functionalPPRInstance;
    }

}
