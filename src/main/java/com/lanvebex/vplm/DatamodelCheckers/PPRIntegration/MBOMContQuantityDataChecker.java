package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.Relationship;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/***
 * Checks continuous MBOM references still carrying the old quantity extension.
 * Case 1 - Instantiated continuous reference with quantity on extension
 * Case 2 - Continuous quantity on reference without default values - WARNING 
 * Case 3 - Continuous quantity on reference with default values
 */
public class MBOMContQuantityDataChecker extends DCRuleIRPC implements IDCRule {
	private static boolean ODT_MODE = false;
	private static boolean VERBOSE_MODE = false;
	private final  XLogger  _log = XLoggerFactory.getXLogger(getClass());
	private static final String _type_DELFmiFunctionPPRContinuousReference = "DELFmiFunctionPPRContinuousReference";
	private static final String PHYSICALID="physicalid";
	private static final String TYPE="type";
	private static final String ATTR_INTERFACE="interface";
	private static final String type_DELFmiContQuantity_Length="DELFmiContQuantity_Length";
	private static final String type_DELFmiContQuantity_Area="DELFmiContQuantity_Area";
	private static final String type_DELFmiContQuantity_Volume="DELFmiContQuantity_Volume";
	private static final String type_DELFmiContQuantity_Mass="DELFmiContQuantity_Mass";
	private static final String type_ProcessInstanceContinuous="ProcessInstanceContinuous";
	private static final String interface_DELFmiMagnitudeExt="DELFmiMagnitudeExt";
	private static final String attr_V_DimensionType="V_DimensionType";
	private static final String attr_V_UsageContCoeff="V_UsageContCoeff";
	private static final String attr_V_ContQuantity="V_ContQuantity";
	private static final String _SEL_GENERIC=".generic";
	private static final String ERROR_TOBEFIXED_TAG="ERROR_TOBEFIXED";
	private static final String DETAILED_ERROR_TAG="DETAILEDERROR";
	private static final String EXTENSION_ON_REF="EXTENSION_ON_REFERENCE";
	private static final String QUANTITY_ON_REF="QUANTITY_ON_EXTENSION";
	private static final String SEPERATOR_COMMA=",";
	private static final String AGGREGATED_INSTANCES_PHYSICALID="AGGREGATED_INSTANCES_PHYSICALID";
	private static final String USAGECONTCOEFF_VALUES="UsageContCoeff_VALUES";
	// counter to maintain : total continuous MBOM refs ; refs with old pattern - Case 1; refs with old pattern - Case 2; refs with old pattern - Case 3
	private static int _TotalNumberOfContMBOMRefs =0;
	private static int _TotalNumberOfContMBOMRefsWithOldPattern =0;
	private static int _TotalNumberOfContMBOMRefsWithOldPattern_Case1 =0;
	private static int _TotalNumberOfContMBOMRefsWithOldPattern_Case2 =0;
	private static int _TotalNumberOfContMBOMRefsWithOldPattern_Case3 =0;
	@Override
	public void init(String name, String name2, boolean b) throws VPMDataCheckerException {

		super.setErrorName(name);
		super.setTypeName(name2);
		super.setfullCheck(b);
		super.init();
		/** Retrieve verbose mode value */
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		//ODT-MODE Translation
		String odtModeStr = System.getenv("ODT_MODE_IntegPPRChecker");
		if (null!=odtModeStr && odtModeStr.equalsIgnoreCase("1")){
			ODT_MODE=true;
		}
	}

	@Override
	public void check(Context context, BufferedWriter bw) throws VPMDataCheckerException {
		try{
			if (context.isTransactionActive()) {
				System.out.println("Aborting previous transation");
				context.abort();
			}
			context.start(false);
			_TotalNumberOfContMBOMRefs =0;
			_TotalNumberOfContMBOMRefsWithOldPattern =0;
			_TotalNumberOfContMBOMRefsWithOldPattern_Case1 =0;
			_TotalNumberOfContMBOMRefsWithOldPattern_Case2 =0;
			_TotalNumberOfContMBOMRefsWithOldPattern_Case3 =0;
			// Query all Continuous MBOM References with old interface
			Map<String, Map<String,String>> contMBOMRefsWithOldPatternMap = queryAllContMBOMWithOldPattern(context);
			// Query instantiated  Continuous MBOM References
			List<String> contMBOMRefsWithOldPatternList=new StringList();
			Map<String, List<Map<String, String>>> mapContinuousRefsConnectedToProcessInstanceConts=null;
			if(null!=contMBOMRefsWithOldPatternMap && !contMBOMRefsWithOldPatternMap.isEmpty()){
				contMBOMRefsWithOldPatternList.addAll(contMBOMRefsWithOldPatternMap.keySet());
				mapContinuousRefsConnectedToProcessInstanceConts = getRelationships_fromBusinessObjects(context, contMBOMRefsWithOldPatternList, type_ProcessInstanceContinuous, "to");
			}
			if(null!=mapContinuousRefsConnectedToProcessInstanceConts && mapContinuousRefsConnectedToProcessInstanceConts.size()==contMBOMRefsWithOldPatternMap.size()){
				boolean errorToBeFixed=true;
				String detailedError="";
				String errorMessage="";
				String extensionOnRef="";
				String quantityValue="";
				String aggregatedInstancesPhysicalIds="";
				String usageCoeffValues="";
				// iterate every old style MBOM refs
				for(String mbomRefPhysicalId : contMBOMRefsWithOldPatternList){
					errorToBeFixed=true;
					detailedError="";
					errorMessage="";
					extensionOnRef="";
					quantityValue="";
					aggregatedInstancesPhysicalIds="";
					usageCoeffValues="";
					List<Map<String, String>> listProcessInstanceContsPhysicalIdsUsageCoeff= mapContinuousRefsConnectedToProcessInstanceConts.get(mbomRefPhysicalId);
					Map<String,String> contFunctionDetails=contMBOMRefsWithOldPatternMap.get(mbomRefPhysicalId);
					if(null!=contFunctionDetails){
						if(null!=listProcessInstanceContsPhysicalIdsUsageCoeff && !listProcessInstanceContsPhysicalIdsUsageCoeff.isEmpty()){ // if the ref is instantiated
							_TotalNumberOfContMBOMRefsWithOldPattern_Case1++;
							detailedError="ERR_MBOMRefInstantiated";
							errorMessage="Found continuous MBOM reference which is instantiated. ";
							int listProcessInstanceContsPhysicalIdsUsageCoeffSize = listProcessInstanceContsPhysicalIdsUsageCoeff.size();
							if(listProcessInstanceContsPhysicalIdsUsageCoeffSize>=1){
								Map<String, String> processInstancePhysicalIdUsageCoeff=null;
								for(int index=0; index < listProcessInstanceContsPhysicalIdsUsageCoeffSize;index++){
									processInstancePhysicalIdUsageCoeff=listProcessInstanceContsPhysicalIdsUsageCoeff.get(index);
									if(null!=processInstancePhysicalIdUsageCoeff){
										aggregatedInstancesPhysicalIds=aggregatedInstancesPhysicalIds+processInstancePhysicalIdUsageCoeff.get(PHYSICALID);
										usageCoeffValues =usageCoeffValues+processInstancePhysicalIdUsageCoeff.get(attr_V_UsageContCoeff);
										if(index<listProcessInstanceContsPhysicalIdsUsageCoeffSize-1){
											aggregatedInstancesPhysicalIds=aggregatedInstancesPhysicalIds+SEPERATOR_COMMA;
											usageCoeffValues =usageCoeffValues + SEPERATOR_COMMA;
										}
									}
								}
							}
						}else{ // if the ref is not instantiated
							quantityValue=contFunctionDetails.get(attr_V_ContQuantity);
							if(null!=quantityValue && quantityValue.length()>0){
								if(Double.parseDouble(quantityValue)==1){
									_TotalNumberOfContMBOMRefsWithOldPattern_Case3++;
									detailedError="ERR_MBOMRef_StandAlone_DELFmiContQuantityExtnWithDefaultValue";
									errorMessage="Found Stand alone continuous MBOM reference with quantity value is equal to 1.0 . ";
								}else{
									_TotalNumberOfContMBOMRefsWithOldPattern_Case2++;
									errorToBeFixed=false;
									detailedError="WNG_MBOMRef_StandAlone_DELFmiContQuantityExtnWithoutDefaultValue";
									errorMessage="WARNING ! Found Stand alone continuous MBOM reference with quantity value is not equal to 1.0 . ";
								}
							}
						}
						String type=contFunctionDetails.get(TYPE);
						extensionOnRef=contFunctionDetails.get("Old_Pattern");
						startWriteError(bw);
						bw.write("	OBJECTID=\"" + mbomRefPhysicalId + "\"\n");
						bw.write("	TYPE=\"" + type + "\">\n");
						bw.write("	<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
						bw.write(detailedError);
						bw.write("</VAL>\n");
						bw.write("	<VAL NAME=\"" + ERROR_TOBEFIXED_TAG + "\">");
						bw.write(String.valueOf(errorToBeFixed));
						bw.write("</VAL>\n");
						bw.write("	<VAL NAME=\"" + EXTENSION_ON_REF + "\">");
						bw.write(extensionOnRef);
						bw.write("</VAL>\n");
						bw.write("	<VAL NAME=\"" + QUANTITY_ON_REF + "\">");
						bw.write(contFunctionDetails.get(attr_V_ContQuantity));
						bw.write("</VAL>\n");
						bw.write("	<VAL NAME=\"" + AGGREGATED_INSTANCES_PHYSICALID + "\">");
						bw.write(aggregatedInstancesPhysicalIds);
						bw.write("</VAL>\n");
						bw.write("	<VAL NAME=\"" + USAGECONTCOEFF_VALUES + "\">");
						bw.write(usageCoeffValues);
						bw.write("</VAL>\n");
						bw.write("# "+errorMessage + "\n");
						endWriteError(bw);
					}
				}

			}

			if(VERBOSE_MODE){
				_log.info("\nTotal number of continuous MBOM references = "+String.valueOf(_TotalNumberOfContMBOMRefs));
				_log.info("\nTotal number of continuous MBOM references with Old pattern = "+String.valueOf(_TotalNumberOfContMBOMRefsWithOldPattern));
				_log.info("\nTotal number of continuous MBOM references with Case 1 error ERR_MBOMRefInstantiated = "+String.valueOf(_TotalNumberOfContMBOMRefsWithOldPattern_Case1));
				_log.info("\nTotal number of continuous MBOM references with Case 2 error WNG_MBOMRef_StandAlone_DELFmiContQuantityExtnWithoutDefaultValue = "+String.valueOf(_TotalNumberOfContMBOMRefsWithOldPattern_Case2));
				_log.info("\nTotal number of continuous MBOM references with Case 3 error ERR_MBOMRef_StandAlone_DELFmiContQuantityExtnWithDefaultValue = "+String.valueOf(_TotalNumberOfContMBOMRefsWithOldPattern_Case3));
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		}finally{
			try{
				if (context.isTransactionActive()) {
					context.abort();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void fix(Context context, DCError dcError) throws VPMDataCheckerException {
		Hashtable error = dcError.getHashtableError();
		String fixError = (String) error.get(ERROR_TOBEFIXED_TAG);
		if(null==fixError || fixError.equalsIgnoreCase("false")){
			return;
		}
		String detailedError = null;
		String objectId = dcError.objectId;
		String extensionOnRefName=null;
		try {
			detailedError = (String) error.get(DETAILED_ERROR_TAG);
			if(detailedError.equals("ERR_MBOMRefInstantiated")){// Create continuous extensions on each aggregated instance and remove interface from reference
				String aggregatedinstancesPhysicalIds = (String) error.get(AGGREGATED_INSTANCES_PHYSICALID);
				String usageCoeffValues = (String) error.get(USAGECONTCOEFF_VALUES);
				Double quantity=Double.parseDouble((String) error.get(QUANTITY_ON_REF));
				if(null!=aggregatedinstancesPhysicalIds && null!=usageCoeffValues){
					List<String> aggregatedInstancePhysicalIdList = Arrays.asList(aggregatedinstancesPhysicalIds.split(SEPERATOR_COMMA));
					List<String> usageCoeffValuesList = Arrays.asList(usageCoeffValues.split(SEPERATOR_COMMA));
					if(null!=aggregatedInstancePhysicalIdList && null!=usageCoeffValuesList && !aggregatedInstancePhysicalIdList.isEmpty() 
							&& aggregatedInstancePhysicalIdList.size()==usageCoeffValuesList.size() ){
						
						double[] usageCoeffDoubleArray=new double[usageCoeffValuesList.size()];
						
						for(int i=0;i<usageCoeffValuesList.size();i++){
							usageCoeffDoubleArray[i]=Double.parseDouble(usageCoeffValuesList.get(i));
						}
						
						BusinessObject contMBOMRefBO = new BusinessObject(objectId);
						String databasevault= contMBOMRefBO.getVault();
						// Add DELFmiMagnitudeExt interface
						contMBOMRefBO.addBusinessInterface(context, new BusinessInterface(interface_DELFmiMagnitudeExt, new Vault(databasevault)));
						extensionOnRefName = (String)error.get(EXTENSION_ON_REF);
						if(!extensionOnRefName.isEmpty()){
							String dimensionType="";
							if(extensionOnRefName.endsWith("Length")){
								dimensionType="LENGTH";
							}
							else if(extensionOnRefName.endsWith("Mass")){
								dimensionType="MASS";
							}
							else if(extensionOnRefName.endsWith("Volume")){
								dimensionType="VOLUME";
							}
							else if(extensionOnRefName.endsWith("Area")){
								dimensionType="AREA";
							}
							// Set the Dimension type on the reference using DELFmiMagnitudeExt attribute
							AttributeType dimensionTypeAttrType =  new AttributeType(interface_DELFmiMagnitudeExt+"."+attr_V_DimensionType);
							Attribute dimensionTypeAttr = new Attribute(dimensionTypeAttrType, dimensionType);
							AttributeList dimensionTypeAttrList = new AttributeList();
							dimensionTypeAttrList.addElement(dimensionTypeAttr);
							contMBOMRefBO.setAttributeValues(context, dimensionTypeAttrList);
							
							Relationship processInstanceCont=null;
							for(int i=0;i<aggregatedInstancePhysicalIdList.size();i++){
								String processInstanceContPhysicalId=aggregatedInstancePhysicalIdList.get(i);
								processInstanceCont = new Relationship(processInstanceContPhysicalId);
								processInstanceCont.addBusinessInterface(context,new BusinessInterface(extensionOnRefName, new Vault(databasevault)));
								// Set the Quantity value on process instance continuous
								Double quantityValueOnInstance=quantity*usageCoeffDoubleArray[i];
								AttributeType contQuantity =  new AttributeType(extensionOnRefName+"."+attr_V_ContQuantity);
								Attribute contQuantityAttr = new Attribute(contQuantity, String.valueOf(quantityValueOnInstance));
								AttributeType usageCoeffQuantity =  new AttributeType(type_ProcessInstanceContinuous+"."+attr_V_UsageContCoeff);
								Attribute usageCoeffAttr = new Attribute(usageCoeffQuantity, String.valueOf(1.0));
								dimensionTypeAttrList.clear();
								dimensionTypeAttrList.addElement(contQuantityAttr);
								dimensionTypeAttrList.addElement(usageCoeffAttr);
								processInstanceCont.setAttributes(context, dimensionTypeAttrList);
							}
							// remove extension from reference
							contMBOMRefBO.removeBusinessInterface(context, new BusinessInterface(extensionOnRefName, new Vault(databasevault)));
						}
					}
				}
			}
			else if(detailedError.equals("ERR_MBOMRef_StandAlone_DELFmiContQuantityExtnWithDefaultValue")){// Remove interface from reference
				extensionOnRefName = (String)error.get(EXTENSION_ON_REF);
				String dimensionType="";
				if(!extensionOnRefName.isEmpty()){
					if(extensionOnRefName.endsWith("Length")){
						dimensionType="LENGTH";
					}
					else if(extensionOnRefName.endsWith("Mass")){
						dimensionType="MASS";
					}
					else if(extensionOnRefName.endsWith("Volume")){
						dimensionType="VOLUME";
					}
					else if(extensionOnRefName.endsWith("Area")){
						dimensionType="AREA";
					}
				}	
				if(!dimensionType.isEmpty()){
					// Set the dimention type attribute
					BusinessObject contMBOMRefBO = new BusinessObject(objectId);
					String databasevault= contMBOMRefBO.getVault();
					// Add DELFmiMagnitudeExt interface
					contMBOMRefBO.addBusinessInterface(context, new BusinessInterface(interface_DELFmiMagnitudeExt, new Vault(databasevault)));

					AttributeType dimensionTypeAttrType =  new AttributeType(interface_DELFmiMagnitudeExt+"."+attr_V_DimensionType);
					Attribute dimensionTypeAttr = new Attribute(dimensionTypeAttrType, dimensionType);
					AttributeList dimensionTypeAttrList = new AttributeList();
					dimensionTypeAttrList.addElement(dimensionTypeAttr);
					contMBOMRefBO.setAttributeValues(context, dimensionTypeAttrList);
					// remove extension from reference
					contMBOMRefBO.removeBusinessInterface(context, new BusinessInterface(extensionOnRefName, new Vault(databasevault)));
				}
			}
			else if(detailedError.equals("WNG_MBOMRef_StandAlone_DELFmiContQuantityExtnWithoutDefaultValue")){// do nothing
			}
		} catch (MatrixException matrixexception) {
			if (0 == VPMDataChecker.getGlobalRc()) {
				VPMDataChecker.setGlobalRc(23);
			}
			matrixexception.printStackTrace(System.err);
			throw new VPMDataCheckerException(matrixexception.getMessage());
		}
	}

	private Map<String, Map<String, String>> queryAllContMBOMWithOldPattern(Context context) throws Exception {
		Map<String, Map<String, String>> mbomRefPhysicalIdMap = new Hashtable<String, Map<String, String>>();
		Map<String, String> mbomRefDataMap=null;
		QueryIterator queryIterator = null;
		QueryIterator qitr = null;
		try {
			Query query = new Query();
			query.setBusinessObjectType(_type_DELFmiFunctionPPRContinuousReference);
			query.setVaultPattern("*");
			String whereExpression="";
			if(ODT_MODE){
				String odtUUId=System.getenv("ADL_ODT_UUID");
				whereExpression="attribute[PLMEntity.PLM_ExternalID]~~\"*"+odtUUId+"*\"";
			}
			query.setWhereExpression(whereExpression);

			StringList selectStatementsList = new StringList();
			selectStatementsList.add(PHYSICALID);
			selectStatementsList.add(TYPE);
			selectStatementsList.add(ATTR_INTERFACE);

			queryIterator = query.getIterator(context, selectStatementsList, (short) 200, new StringList(), false);
			BusinessObjectWithSelect queryObj = null;
			Object ActualState = null;
			String phyId=null;
			
			List<String> listContMBOMRefphysicalIds = new ArrayList<String>();
			if(null!=queryIterator){
				while (queryIterator.hasNext()) {
					_TotalNumberOfContMBOMRefs++;
					queryObj = (BusinessObjectWithSelect) queryIterator.next();
					String mbomRefType=queryObj.getSelectData(TYPE);
					phyId = queryObj.getSelectData(PHYSICALID);
					String mbomRefInterface=queryObj.getSelectData(ATTR_INTERFACE);
					if(null!=mbomRefInterface && !mbomRefInterface.isEmpty()){
						List<String> listAllInterfaces=Arrays.asList(mbomRefInterface.split("\u0007"));
						if(null!=listAllInterfaces && !listAllInterfaces.isEmpty()){
							String oldStyleInterfaceName="";
							if(listAllInterfaces.contains(type_DELFmiContQuantity_Area)){
								oldStyleInterfaceName=type_DELFmiContQuantity_Area;
							}else if(listAllInterfaces.contains(type_DELFmiContQuantity_Length)){
								oldStyleInterfaceName=type_DELFmiContQuantity_Length;
							}else if(listAllInterfaces.contains(type_DELFmiContQuantity_Mass)){
								oldStyleInterfaceName=type_DELFmiContQuantity_Mass;
							}else if(listAllInterfaces.contains(type_DELFmiContQuantity_Volume)){
								oldStyleInterfaceName=type_DELFmiContQuantity_Volume;
							}
							if(oldStyleInterfaceName.length() > 0){
								_TotalNumberOfContMBOMRefsWithOldPattern++;
								mbomRefDataMap = new Hashtable<String, String>();
								mbomRefDataMap.put(TYPE, mbomRefType);
								mbomRefDataMap.put("Old_Pattern", oldStyleInterfaceName);
								mbomRefPhysicalIdMap.put(phyId, mbomRefDataMap);
								listContMBOMRefphysicalIds.add(phyId);
							}
						}
					}
				}
			}
			
			// Get quantity value from extensions
			List<String> extensionAttrList = new ArrayList<String>();
			extensionAttrList.add("DELFmiContQuantity_Length.V_ContQuantity");
			extensionAttrList.add("DELFmiContQuantity_Mass.V_ContQuantity");
			extensionAttrList.add("DELFmiContQuantity_Volume.V_ContQuantity");
			extensionAttrList.add("DELFmiContQuantity_Area.V_ContQuantity");

			if(null!=mbomRefPhysicalIdMap && !mbomRefPhysicalIdMap.isEmpty() && mbomRefPhysicalIdMap.size()==listContMBOMRefphysicalIds.size()){
				StringList busSelects = new StringList();
				for (String attriStPatternObj : extensionAttrList) {
					StringBuilder newAtriStPatternObj = new StringBuilder();
					newAtriStPatternObj.append("attribute[");
					newAtriStPatternObj.append(attriStPatternObj);
					newAtriStPatternObj.append("]");
					newAtriStPatternObj.append(_SEL_GENERIC);
					busSelects.add(newAtriStPatternObj.toString());
				}
				busSelects.add(PHYSICALID);
				qitr =QueryParams.getParams() //
						.setIds(new StringList(listContMBOMRefphysicalIds.toArray(new String[0]))) //
						.setSelectStatements(busSelects) //
						.setSubstitute(false) //
						.exec(context);

				StringList selectDataList = null;
				String contRefExtn=null;
				for (Iterator itrTo = qitr.iterator(); itrTo.hasNext();) {
					BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) itrTo.next();
					ActualState = null;
					selectDataList = objectWithSelect.getSelectDataList(PHYSICALID);
					contRefExtn = null;
					Map<String,String> contFuncPhyIdData=mbomRefPhysicalIdMap.get(selectDataList.get(0));
					contRefExtn=contFuncPhyIdData.get("Old_Pattern");
					
					ActualState = objectWithSelect.getSelectDataList("attribute[" + contRefExtn + "."+attr_V_ContQuantity+"]" + _SEL_GENERIC);
					contFuncPhyIdData.put(attr_V_ContQuantity, (String)((StringList) ActualState).get(0));
					mbomRefPhysicalIdMap.put((String)selectDataList.get(0), contFuncPhyIdData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {

			if (queryIterator != null) {
				queryIterator.close();
			}
			if (qitr != null) {
				qitr.close();
			}
		}

		return mbomRefPhysicalIdMap;
	}

	/**
	 * Method to get connected instances to the given business objects.
	 * 
	 * @param context
	 * @param masterEltLogicalIdList
	 *            - List of Objects for which connected instances are expected.
	 * @param strrTargetRelationshipSelectable
	 *            - Relationship type to filter (Null to consider all).
	 * @param strRelationshipName
	 *            - Relationship end selectable, e.g. "to".
	 * @return Map with object id as key and the list of connected instance physical ids and usage coefficients as value.
	 * @throws MatrixException
	 */

	private static Map<String, List<Map<String, String>>> getRelationships_fromBusinessObjects(Context context, List<String> masterEltLogicalIdList, String strrTargetRelationshipSelectable,
			String strRelationshipName) throws MatrixException {
		Map<String, List<Map<String, String>>> mapInstanceMap = new HashMap<String, List<Map<String, String>>>();
		StringList contPhysicalIdList=null;
		StringList usageCoeffValuesList=null;
		StringList busSelectList=buildSelectStatements(strrTargetRelationshipSelectable,strRelationshipName);
		QueryIterator itr=QueryParams.getParams() //
				.setIds(new StringList(masterEltLogicalIdList.toArray(new String[0]))) //
				.setSelectStatements(busSelectList) //
				.setSubstitute(false) //
				.exec(context);
		List<Map<String, String>> physicalIdCoeffValueList=null;
		Map<String, String> contPhyIdMap=null;
		int busIndex=0;
		for (Iterator itrTo = itr.iterator(); itrTo.hasNext();) {
			//get instance
			BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) itrTo.next();
			physicalIdCoeffValueList = null;
			contPhyIdMap=null;
			contPhysicalIdList=objectWithSelect.getSelectDataList(busSelectList.get(0));
			usageCoeffValuesList=objectWithSelect.getSelectDataList(busSelectList.get(1));
			if(null!=contPhysicalIdList && null!=usageCoeffValuesList && !contPhysicalIdList.isEmpty() && contPhysicalIdList.size()==usageCoeffValuesList.size()){
				physicalIdCoeffValueList=new ArrayList<Map<String,String>>();
				for(int indx=0;indx<contPhysicalIdList.size();indx++){
					contPhyIdMap=new Hashtable<String,String>();
					contPhyIdMap.put(PHYSICALID, (String)contPhysicalIdList.get(indx));
					contPhyIdMap.put(attr_V_UsageContCoeff, (String)usageCoeffValuesList.get(indx));
					physicalIdCoeffValueList.add(contPhyIdMap);
				}
				mapInstanceMap.put(masterEltLogicalIdList.get(busIndex), physicalIdCoeffValueList);
			}else{
				mapInstanceMap.put(masterEltLogicalIdList.get(busIndex), null);
			}
			busIndex++;
		}
		itr.close();
		return mapInstanceMap;
	}

	private static StringList buildSelectStatements(String strrTargetRelationshipSelectable,String strRelationshipName) throws MatrixException{
		String toSelect=strrTargetRelationshipSelectable==null?"":strrTargetRelationshipSelectable;
		// Preparing select statement to query relationship table
		StringList lstSelectStm = new StringList();
		StringBuilder sbBuil = new StringBuilder();
		sbBuil.append(strRelationshipName);
		sbBuil.append('[');
		sbBuil.append(toSelect);
		sbBuil.append("].");
		sbBuil.append(PHYSICALID);
		lstSelectStm.add(sbBuil.toString());
		sbBuil = new StringBuilder();
		sbBuil.append(strRelationshipName);
		sbBuil.append('[');
		sbBuil.append(toSelect);
		sbBuil.append("].attribute[");
		sbBuil.append(attr_V_UsageContCoeff);
		sbBuil.append(']');
		lstSelectStm.add(sbBuil.toString());
		return lstSelectStm;
	}
}
