/*
 * Turns a list of physical IDs into mapping-table commit objects, one for every CAD extension of
 * every reference found. It validates the context and the ID list, then opens a modeler session
 * from the context and obtains the xCAD modeler. It resolves the IDs to reference entities through
 * the search service and reads each reference's CAD origins. Each reference and extension pair is
 * then handed to VPLMDbgxCADMappingTableV7Creator. Checked failures from table creation are
 * rethrown as PLMxModelerException.
 */
package com.lanvebex.vplm.productAuthoring.creator;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.entityservices.IVPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.entityservices.VPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableV7Decorator;
import com.lanvebex.vplm.productAuthoring.search.IVPLMDbgxCADSearchEntity;
import com.lanvebex.vplm.productAuthoring.search.VPLMDbgxCADSearchEntity;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMDbgxCADMappingTableV7ListCreator {


  private static final String methodName = "createXCADMappingTableList";
  static private final XLogger _logger = XLoggerFactory.getXLogger(VPLMDbgxCADMappingTableV7ListCreator.class.getName());



  /**
   * Result order follows the search result, then the extension order within each reference. For
   * example, two references with two and one extensions give three tables. If the search finds no
   * references, the result is an empty list.
   */
  public static List<VPLMDbgxCADMappingTableV7Decorator> createXCADMappingTableV7List(List<String> lisOfPhysicalID, Context context)
    throws PLMxModelerException
  {
    _logger.entry("createXCADMappingTableList");
    if (context == null)
    {
      throw new PLMxModelerException(methodName, "context must be not null");
    }
    
  	if (lisOfPhysicalID == null)
    {
      throw new PLMxModelerException(methodName, "physicalID list must be not null");
    }
    
    
    // An empty ID list is rejected with an exception instead of producing an empty result.
    if (lisOfPhysicalID.size() == 0)
    {
      throw new PLMxModelerException(methodName, "physicalID list is empty");
    }
    
    List<VPLMDbgxCADMappingTableV7Decorator> mappingTables = new ArrayList<VPLMDbgxCADMappingTableV7Decorator>();
    try
    {
      PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);

      VPLMProductXCAD xCADModeler = null;
      // The session must be open before getModeler is called. Any failure here, including a failed
      // cast, is rethrown as PLMxModelerException with the cause kept.
      try {
        modelerSession.openSession();
				xCADModeler = (VPLMProductXCAD)modelerSession.getModeler(VPLMProductXCAD.class.getName());
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new PLMxModelerException(e, methodName, "can't get VPLMProductXCAD modeler");
      }

      IVPLMDbgxCADSearchEntity searchEntity = new VPLMDbgxCADSearchEntity();
      List<PLMxReferenceEntity> listOfAllEntities = new ArrayList<PLMxReferenceEntity>();
      listOfAllEntities = searchEntity.getPLMxReferenceEntity(lisOfPhysicalID, xCADModeler);
      if (listOfAllEntities.size() > 0) {
        for (int i = 0; i < listOfAllEntities.size(); i++) {
          // The raw attribute array is returned as is, and each of its entries becomes one
          // xcadExtension passed down to the creator.
          String[] cadOrigin = getCADOrigin(listOfAllEntities.get(i));
          _logger.debug("xcad extension to use : " + Arrays.toString(cadOrigin));

          // one mapping table per CAD extension of the reference
          for (int cadExt = 0; cadExt < cadOrigin.length; cadExt++) {
            String cadExtension = cadOrigin[cadExt];
            _logger.debug("Create MappingTableDecorator for XCAD Extension :" + cadExtension);
            // Every table is built with the same context and the single modeler obtained above.
            mappingTables.add(VPLMDbgxCADMappingTableV7Creator.createXCADMappingTable(context, listOfAllEntities.get(i), xCADModeler, cadExtension));
          }
        }
      }
    }
    catch (CommonWebException e)
    {
      // These exceptions come from per-table creation and abort the whole list, so any tables
      // built before the failure are discarded.
      e.printStackTrace();
      throw new PLMxModelerException(e, methodName, "can't create xCAD mapping tables");
    }
    catch (MatrixException e)
    {
      e.printStackTrace();
      throw new PLMxModelerException(e, methodName, "can't create xCAD mapping tables");
    }
    _logger.exit("createXCADMappingTableList");
    return mappingTables;
  }



  /**
   * Creates a new entity-services object on each call and returns its CAD origin array unchanged.
   */
  private static String[] getCADOrigin(PLMxReferenceEntity plmxRefentity)
    throws PLMxModelerException
  {
    _logger.entry("getCADOrigin");
    IVPLMDbgxCADEntityServices entityServices = new VPLMDbgxCADEntityServices();
    _logger.exit("getCADOrigin");
    return entityServices.getCADOrigin(plmxRefentity);
  }
}
