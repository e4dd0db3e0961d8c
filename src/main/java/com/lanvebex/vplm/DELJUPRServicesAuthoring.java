/*
 * Replaces one installed instance in a functional process structure with a new instance that
 * points to a unit reference, and separately sets an execution status on an instance. installUnit
 * first gets a Context. It either derives one from the VPLM session or opens one from environment
 * variables. It then resolves the single instance, and findUnit looks up the unit either by a
 * serial/lot query or through UPR source objects. When no unit is found, createUnitFromFP builds
 * one from the replaced instance's reference. After replaceReference, implementation, implement
 * and historization links are rerouted from the old instance to the new one. Every modeler is
 * fetched by implementation class name from the same PLMCoreModelerSession passed in.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.ProductionSystemAuthoring.interfaces.IVPLMProductionSystemAuthoring;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessAuthoring;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmpublicdictionaryitf.VPLMPublicDictionaryFactory;
import com.matrixone.jsystem.util.UUID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Holds only static helpers with no fields, so nothing is shared between calls except the session
 * and context passed in.
 */
public class DELJUPRServicesAuthoring
{
  /**
   * Expects a one-element iReplacedUnit holding the instance to replace, and at most one non-null
   * of iSerialNumber and iLotNumber. With both null, the unit is found through UPR source objects
   * rather than a query. Returns the instance produced by replaceReference.
   */
  public static PLMxRefInstanceEntity installUnit(String vplmSessionId, PLMCoreModelerSession modelerSession,
      PLMxEntityDef[] iReplacedUnit, String iSerialNumber, String iLotNumber) throws Exception
  {
    System.out.println("==================================================");
    System.out.println("====== DELJUPRServicesAuthoring.installUnit");
    System.out.println("==================================================");

    // The context is used only when a unit must be created, to read identifier-set attribute names
    // from the public dictionary.
    Context m1Context = null;
    if (null == iReplacedUnit || iReplacedUnit.length == 0)
    {
      throw new Exception("Invalid iReplacedUnit");
    }

    // Only one key may drive the lookup; both set throws, and one or none is accepted.
    if ((null != iSerialNumber) && (null != iLotNumber))
    {
      throw new Exception("iSerialNumber and iLotNumber cannot be set in the same time");
    }
    PLMxRefInstanceEntity newInstance = null;

    // A non-null session id yields a context owned by that session. With a null id, a new
    // connection is opened here, and this method closes it in the finally block.
    if (vplmSessionId != null)
    {
      // JDS context
      IVPLMProductionSystemNav prodSystemNavModeler = (IVPLMProductionSystemNav) modelerSession
          .getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
      m1Context = prodSystemNavModeler.getM1ContextFromVPLMSession(vplmSessionId);
    }
    else
    {
      // ENOVIA context
      String user = System.getenv("ODTEnoviaUser");
      String password = System.getenv("ODTEnoviaPasswd");
      String protocol = System.getenv("ODTEnoviaProtocol");
      String server = System.getenv("ODTEnoviaServer");
      String rootURI = System.getenv("ODTEnoviaRootURI");
      String uri = protocol + "://" + server + "/" + rootURI;
      m1Context = new Context(uri);
      m1Context.setUser(user);
      m1Context.setPassword(password);
      // Connecting happens before the try block, so a failure here propagates without running the
      // disconnect below.
      m1Context.connect();
    }

    try
    {

    // getInstance already throws for arrays longer than one, so this null check catches a null
    // first element.
    PLMxRefInstanceEntity instanceToReplace = getInstance(modelerSession, iReplacedUnit);
    if (instanceToReplace == null)
    {
      throw new Exception("Invalid iReplacedUnit");
    }

    System.out.println("==================================================================================================");
    System.out.println("===== instanceToDuplicate: " + instanceToReplace.getAttributes().get("PLM_ExternalID"));
    System.out.println("==================================================================================================");

    PLMxReferenceEntity unitReference = findUnit(modelerSession, iSerialNumber, iLotNumber, instanceToReplace);

    if (unitReference == null)
    {
      System.out.println("Unit reference not found => create a Unit on the fly");
      // Fallback: the reference of the instance being replaced is opened and used as the template
      // whose attributes seed the new unit.
      unitReference = createUnitFromFP(m1Context, modelerSession,
          (PLMxReferenceEntity) ((IVPLMProductionSystemNav) modelerSession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav"))
          .openEntity(instanceToReplace.getRefPLMIdentifier()),
        iSerialNumber, iLotNumber);
    }
    
    System.out.println("==================================================================================================");
    System.out.println("===== Reference associated to serial number/lot number : " + unitReference.getAttributes().get("PLM_ExternalID"));
    System.out.println("==================================================================================================");

    IVPLMFctProcessAuthoring fpModeler = (IVPLMFctProcessAuthoring) modelerSession
        .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessAuthoring");

    // The new instance points at unitReference; the old instance stays the source for each reroute
    // that follows, and all of them need newInstance to exist.
    PLMxRefInstanceEntity replacingInstance = fpModeler.replaceReference(instanceToReplace, unitReference);
    if (null == replacingInstance)
    {
      throw new Exception("No instance returned by replaceReference");
    }
    newInstance = replacingInstance;

    System.out.println("==================================================================================================");
    System.out.println("===== newInstance " + newInstance.getAttributes().get("PLM_ExternalID"));
    System.out.println("==================================================================================================");

    IVPLMProductionSystemAuthoring prodSystemAuthModeler = (IVPLMProductionSystemAuthoring) modelerSession
        .getModeler("com.lanvebex.vplm.ProductionSystemAuthoring.implementation.VPLMProductionSystemAuthoring");

    // Reroutes run in a fixed sequence: implementation links to the process, then implement links
    // in leaf mode, then historization links, each from instanceToReplace to newInstance.
    prodSystemAuthModeler.rerouteImplLinkToProcess(instanceToReplace, newInstance);

    fpModeler.rerouteImplementLink(null, instanceToReplace, newInstance,
        IVPLMFctProcessAuthoring.fctProcessRerouteMode.leaf);

    IVPLMFctProcessAdvAuth fpAdvModeler = (IVPLMFctProcessAdvAuth) modelerSession
        .getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");
    fpAdvModeler.rerouteHistorizationLinks(instanceToReplace, newInstance);

    return newInstance;
    }
    finally
    {
      // Only a context opened in the environment-variable branch is disconnected; a context from
      // the VPLM session is left to its owner.
      if (vplmSessionId == null)
      {
        m1Context.disconnect();
      }
    }
  }

  /**
   * Validates inputs, resolves the single instance exactly as installUnit does, and delegates the
   * status change to the advanced authoring modeler.
   */
  public static void setExecutionStatus(PLMCoreModelerSession modelerSession, PLMxEntityDef[] iUnit, String iStatus)
      throws Exception
  {
    System.out.println("==================================================");
    System.out.println("====== DELJUPRServicesAuthoring.setExecutionStatus");
    System.out.println("==================================================");

    if (null == iUnit || iUnit.length < 1)
    {
      throw new Exception("Invalid iUnit");
    }
    if (null == iStatus)
    {
      throw new Exception("Invalid iStatus");
    }
    PLMxRefInstanceEntity instance = getInstance(modelerSession, iUnit);
    if (instance == null)
    {
      throw new Exception("Invalid iUnit");
    }

    IVPLMFctProcessAdvAuth fpAdvModeler = (IVPLMFctProcessAdvAuth) modelerSession
        .getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");

    fpAdvModeler.setExecutionStatus(instance, iStatus);
  }

  /**
   * Accepts only a one-element array and casts that element, so a non-instance element fails with
   * ClassCastException. Any other length logs the size and throws, and callers reject length zero
   * before calling.
   */
  private static PLMxRefInstanceEntity getInstance(PLMCoreModelerSession modelerSession, PLMxEntityDef[] iUnit)
      throws Exception
  {
    PLMxRefInstanceEntity instance = null;

    if (iUnit.length == 1)
    {
      instance = (PLMxRefInstanceEntity) iUnit[0]; // This is an instance
    }
    else
    {
      int iUnitSize = iUnit.length;
      System.out.println("==================================================================================================");
      System.out.println("===== size of iUnit: " + iUnitSize);
      System.out.println("==================================================================================================");
      throw new Exception("Two-references-mode is no longer supported");
    }

    return instance;
  }

  /**
   * Creates a unit reference by copying fpReference's attributes, overriding identity, serial, lot
   * and description, and linking the new reference back to fpReference by historization.
   */
  private static PLMxReferenceEntity createUnitFromFP(final Context m1context, PLMCoreModelerSession modelerSession,
      PLMxReferenceEntity fpReference, String iSerialNumber, String iLotNumber) throws Exception
  {

    IVPLMProductionSystemNav prodSystemNavModeler = (IVPLMProductionSystemNav) modelerSession
        .getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
    // Reopening with all extensions puts extension attribute keys into the table that is edited
    // below.
    fpReference = prodSystemNavModeler.openReferenceWithAllExtensions(fpReference);

    Hashtable attributes = fpReference.getAttributes();
    Enumeration currentKeys = attributes.keys();
    while (currentKeys.hasMoreElements())
    {
      String currentKey = (String) currentKeys.nextElement();
      // Drops bare extension keys with no attribute part, keeping qualified ones. For example,
      // "Ext(DELAsmAssemblyModel/DELAsmUnitRef)" is removed while
      // "Ext(DELAsmAssemblyModel/DELAsmUnitRef).V_SerialNumber" stays.
      if (currentKey.startsWith("Ext(") && currentKey.indexOf(".") == -1)
      {
        attributes.remove(currentKey);
      }
    }

    IVPLMFctProcessAdvAuth fpAdvModeler = (IVPLMFctProcessAdvAuth) modelerSession
        .getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");

    // V_discipline and PLM_ExternalID must be present in the table, since toString is called on
    // them directly.
    String discipline = attributes.get("V_discipline").toString();

    String fpExternalID = attributes.get("PLM_ExternalID").toString();
    // For example, template ID "FP1" gives "Unit_FP1_" followed by a hex UUID, so repeated
    // creations from one template get distinct IDs.
    String newExternalID = "Unit_" + fpExternalID + "_" + UUID.getNewUUIDHEXString();
    attributes.put("PLM_ExternalID", newExternalID);

    // Null keys become empty strings so both extension attributes are always written; the one not
    // supplied ends up empty.
    if (null == iSerialNumber)
    {
      iSerialNumber = "";
    }
    attributes.put("Ext(DELAsmAssemblyModel/DELAsmUnitRef).V_SerialNumber", iSerialNumber);

    if (null == iLotNumber)
    {
      iLotNumber = "";
    }
    attributes.put("Ext(DELAsmAssemblyModel/DELAsmLotRef).V_LotNumber", iLotNumber);

    // The description ends with name;value; pairs of the template's identifier set, for example
    // "Unit generated from : name1;value1;name2;value2;".
    attributes.put("V_description", "Unit generated from : " + getIdentifierSetSearchString(m1context, fpReference));
    
    PLMxReferenceEntity newRef = fpAdvModeler.createFctProcessReference("DELFmiProcessSample",
        "DELFmiProcessReferenceSample", newExternalID, discipline, attributes);
    if (newRef == null)
    {
      throw new Exception("Unit could not be created on the fly");
    }

    String currentNewExternalID = newRef.getAttributes().get("PLM_ExternalID").toString();
    System.out.println("Unit " + currentNewExternalID + " created on the fly");

    String currentDiscipline = newRef.getAttributes().get("V_discipline").toString();
    System.out.println("V_discipline=" + currentDiscipline);

    // The modeler is fetched again from the same session before linking the new unit to its
    // template.
    fpAdvModeler = (IVPLMFctProcessAdvAuth) modelerSession
        .getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");

    fpAdvModeler.createHistorizationLink(newRef, fpReference);

    return newRef;
  }

  /**
   * Returns the unit reference for the given key, or null when nothing matches, which makes
   * installUnit create one.
   */
  private static PLMxReferenceEntity findUnit(PLMCoreModelerSession modelerSession, String iSerialNumber,
      String iLotNumber, PLMxRefInstanceEntity instance) throws Exception
  {

    PLMxReferenceEntity result = null;
    if (iSerialNumber == null && iLotNumber == null)
    {

      IVPLMProductionSystemNav prodSystemNavModeler = (IVPLMProductionSystemNav) modelerSession
          .getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
      // Without serial or lot, the instance's own reference is opened and the first UPR source
      // object is taken when the returned array is non-null.
      PLMxReferenceEntity fpReference = (PLMxReferenceEntity) prodSystemNavModeler
          .openEntity(instance.getRefPLMIdentifier());

      IVPLMFctProcessAdvNav fpAdvModeler = (IVPLMFctProcessAdvNav) modelerSession
          .getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");
      PLMxReferenceEntity[] upTreeRoots = fpAdvModeler.getUPRSourceObjects(fpReference);
      if (upTreeRoots != null)
      {
        result = upTreeRoots[0];
      }
    }
    else
    {
      /*
       * Statement :
       * SELECT T0.PLM_ExternalID
       * FROM DELFmiFunctionalModel/DELFmiFunctionReference T0
       * WHERE (T0.Ext(DELAsmAssemblyModel/DELAsmUnitRef).V_SerialNumber LIKE 'TOS-2017-1' CS );
       * 
       * and
       * 
       * SELECT T0.PLM_ExternalID
       * FROM DELFmiFunctionalModel/DELFmiFunctionReference T0
       * WHERE (T0.Ext(DELAsmAssemblyModel/DELAsmLotRef).V_LotNumber LIKE 'TOS-2017-LOT-TIME' CS );
       */

      StringBuffer searchStatement = new StringBuffer();
      // Each branch leaves the LIKE literal open; the shared suffix appended after it closes it.
      // For example, serial "A'B" ends as "LIKE 'A''B' CS ) ;".
      if (iSerialNumber != null)
      {
        searchStatement.append(
            "SELECT T0.PLM_ExternalID FROM DELFmiFunctionalModel/DELFmiFunctionReference T0 WHERE (T0.Ext(DELAsmAssemblyModel/DELAsmUnitRef).V_SerialNumber LIKE '");
        searchStatement.append(quoteLiteral(iSerialNumber));
      }
      else
      {
        // ou LotNumber
        if (iLotNumber != null)
        {
          searchStatement.append(
              "SELECT T0.PLM_ExternalID FROM DELFmiFunctionalModel/DELFmiFunctionReference T0 WHERE (T0.Ext(DELAsmAssemblyModel/DELAsmLotRef).V_LotNumber LIKE '");
          searchStatement.append(quoteLiteral(iLotNumber));
        }
      }
      searchStatement.append("' CS ) ;");

      System.out.println("==== Statement :" + searchStatement.toString());

      PLMxJResultSet rs = modelerSession.getVPLMAccess().searchRefOrRep(searchStatement.toString(), false, 0, -1);
      int totalRows = rs.getTotalRows();
      System.out.println("===> getTotalRows : " + totalRows);
      // Zero rows gives null. More than one row logs a warning and still uses the first row.
      if (totalRows == 0)
      {
        result = null;
      }
      else
      {
        if (totalRows > 1)
        {
          System.out.println("==================================================================================================");
          System.out.println("======================= WARNING : More than one reference found for given serial number/lot number" + totalRows);
          System.out.println("==================================================================================================");
        }

        // next moves the cursor onto the first row before the entity is extracted from it.
        rs.next();
        result = (PLMxReferenceEntity) rs.extractEntityFromRow();
      }
    }

    return result;
  }

  /**
   * Doubles each single quote so the value stays inside the quoted literal, for example "x'y"
   * becomes "x''y"; callers pass only non-null values.
   */
  private static String quoteLiteral(String value)
  {
    return value.replace("'", "''");
  }
  
  /**
   * Derives the type name from the object's PLM identifier and takes the application name as the
   * text before the first '/', so "App/Type" gives "App". That name is mapped through the
   * dictionary to a PLM type, and the type's identifier-set attribute names are concatenated with
   * their values in list order.
   */
  private static String getIdentifierSetSearchString(Context context, PLMxReferenceEntity iObject)
  {
    String typeName = PLMIDAnalyser.getTypeName(iObject.getPLMIdentifier());
    // The type name must contain '/', otherwise indexOf returns -1 and substring throws.
    String appliName = typeName.substring(0, typeName.indexOf("/"));
    int type = PLMDictionaryServices.getCoreType(typeName);
    String plmType = PLMDictionaryServices.getPLMType(appliName, type);

    VPLMPublicDictionaryFactory factory = VPLMPublicDictionaryFactory.createInstance(context);

    List attrs = factory.getDictionary().getPublicType(context, plmType).getIdentifierSetAttributeNames(context);

    String identifierSetSearchString = "";

    Hashtable attrValues = iObject.getAttributes();
    for (int i = 0; i < attrs.size(); i++)
    {
      String attrName = (String) attrs.get(i);
      // Each identifier-set attribute must be present in the object's attributes, since its value
      // is converted with toString directly.
      String attrValue = attrValues.get(attrName).toString();
      identifierSetSearchString += attrName + ";" + attrValue + ";";
    }

    return identifierSetSearchString;
  }
}
