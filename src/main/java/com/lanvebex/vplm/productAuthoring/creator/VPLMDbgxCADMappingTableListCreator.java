package com.lanvebex.vplm.productAuthoring.creator;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.entityservices.IVPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.entityservices.VPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableCommit;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableDecorator;
import com.lanvebex.vplm.productAuthoring.mappingtable.VPLMDbgxCADRetrieveMappingTable;
import com.lanvebex.vplm.productAuthoring.search.IVPLMDbgxCADSearchEntity;
import com.lanvebex.vplm.productAuthoring.search.VPLMDbgxCADSearchEntity;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class is the creator of a list of mapping table objects from list of
 * reference <b>3DEXPERIENCE</b>. The <b>Mapping Table</b> object contains
 * mapping information between VPLM objects and xCAD extension objects.
 */
public class VPLMDbgxCADMappingTableListCreator {
	private static final String methodName = "createXCADMappingTableList";

	private final static XLogger _logger = XLoggerFactory
			.getXLogger(VPLMDbgxCADMappingTableListCreator.class
					.getName());

	/**
	 * Create list of mapping table for all references listed by argument
	 * physicalIDList.
	 * 
	 * @param pPhysicalIDList
	 *            Physical ID of the reference.
	 * @param pContext
	 *            current context session.
	 * @return List of mapping table objects.
	 * @throws PLMxModelerException
	 */
	public static List<VPLMDbgxCADMappingTableDecorator> createXCADMappingTableList(
			List<String> pPhysicalIDList, Context pContext)
					throws PLMxModelerException {
		_logger.entry("createXCADMappingTableList");
		// Checks run in this order, so a call with both a null context and a null list reports the
		// context.
		if (pContext == null) {
			throw new PLMxModelerException(methodName,
					"context must be not null");
		}

		if (pPhysicalIDList == null) {
			throw new PLMxModelerException(methodName,
					"physicalID list must be not null");
		}
		// An empty ID list is an error. An ID list whose search finds no reference instead yields
		// an empty result below.
		if (pPhysicalIDList.size() == 0) {
			throw new PLMxModelerException(methodName,
					"physicalID list is empty");
		}
		/*
		 * List of mapping table.
		 */
		List<VPLMDbgxCADMappingTableDecorator> mappingTableList = new ArrayList<VPLMDbgxCADMappingTableDecorator>();

		/*
		 * Open Core entity modeler.
		 */
		PLMCoreModelerSession coreModelerSession = PLMCoreModelerSession
				.getPLMCoreModelerSessionFromContext(pContext);
		VPLMProductXCAD productXCADModeler = null;
		try {
			// Any failure while opening the session or getting the modeler, including a failed
			// cast, is printed and rethrown with its cause as a PLMxModelerException.
			coreModelerSession.openSession();
			productXCADModeler = (VPLMProductXCAD) coreModelerSession
					.getModeler(VPLMProductXCAD.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, methodName,
					"can't get VPLMProductXCAD modeler");
		}

		/*
		 * Get References Core Entity List from Physical ID List
		 */
		IVPLMDbgxCADSearchEntity searchService = new VPLMDbgxCADSearchEntity();
		List<PLMxReferenceEntity> refList = new ArrayList<PLMxReferenceEntity>();
		refList = searchService.getPLMxReferenceEntity(pPhysicalIDList,
				productXCADModeler);

		/*
		 * For all reference
		 */
		VPLMDbgxCADMappingTableCommit mappingTableCommit = null;
		// When the search finds no reference, the method returns an empty list rather than
		// throwing.
		if (refList.size() > 0) {
			VPLMDbgxCADRetrieveMappingTable retrieveMappingTableObject = new VPLMDbgxCADRetrieveMappingTable();
			for (int i = 0; i < refList.size(); i++) {

				/*
				 * Get the xCAD extensions of each Reference
				 */
				String[] cadOriginAttribute = getCADOrigin(refList.get(i));

				_logger.debug("xcad extension to use : "
						+ Arrays.toString(cadOriginAttribute));

				// One mapping table commit is added per reference and xCAD extension pair. For
				// example, two references with one and three extensions give four entries. A
				// reference with no extension adds none.
				for (int j = 0; j < cadOriginAttribute.length; j++) {
					String cadOrigin = cadOriginAttribute[j];
					_logger.debug("Create MappingTableDecorator for XCAD Extension :"
							+ cadOrigin);
					// An exception for any pair ends the whole call, and the entries built so far
					// are not returned.
					mappingTableCommit = VPLMDbgxCADMappingTableCreator
							.createXCADMappingTable(refList.get(i),
									productXCADModeler, cadOrigin);
					mappingTableList.add(mappingTableCommit);
				}
			}
		}
		_logger.exit("createXCADMappingTableList");
		return mappingTableList;
	}

	/**
	 * Reads the xCAD extension names of one reference. The caller iterates the array directly, so
	 * a null array throws there.
	 */
	private static String[] getCADOrigin(PLMxReferenceEntity pReference)
			throws PLMxModelerException {
		_logger.entry("getCADOrigin");
		IVPLMDbgxCADEntityServices entityServices = new VPLMDbgxCADEntityServices();
		_logger.exit("getCADOrigin");
		String[] toReturn = entityServices.getCADOrigin(pReference);
		return toReturn;
	}

}
