/*
 * Declares a flat set of public static final String constants, each naming a type, extension or
 * qualified attribute, plus one expand key, with no methods and no state. Every field is a static
 * final String set from a literal, so Java treats it as a compile-time constant and copies the
 * value into each class that reads it. A changed value therefore only takes effect in those
 * classes once they are recompiled. Most values repeat the field name after the type_ prefix, but
 * several do not, as traced below, so code should read the field rather than rebuild the string.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

/**
 * With no constructor declared, Java supplies a public no-argument one, so the class can be
 * instantiated, though an instance holds nothing since every field is static.
 */
public class ProcessConstants {


        /**
         * The only constant without the type_ prefix, and its value reverses the field's word
         * order: expand_Process holds ProcessExpand, so the string cannot be derived from the
         * field name.
         */
        public static final String expand_Process = "ProcessExpand"; //$NON-NLS-1$

        /**
         * Each of these seven system reference names has a matching constant in the instance
         * block, formed by replacing the trailing Reference with Instance, e.g.
         * DELLmiWorkOrderReference and DELLmiWorkOrderInstance.
         */
        public static final String type_DELLmiProductionSystemReference ="DELLmiProductionSystemReference";
        public static final String type_DELLmiPPRSystemReference			="DELLmiPPRSystemReference";
        public static final String type_DELLmiGeneralSystemReference ="DELLmiGeneralSystemReference";
        public static final String type_DELLmiWorkPlanSystemReference ="DELLmiWorkPlanSystemReference";
        public static final String type_DELLmiQtyControlProcessReference ="DELLmiQtyControlProcessReference";
        public static final String type_DELLmiServiceWorkPlanSystemReference ="DELLmiServiceWorkPlanSystemReference";
        public static final String type_DELLmiWorkOrderReference ="DELLmiWorkOrderReference";
        
        /**
         * None of these six names has a matching Instance constant in this class, and the last two
         * end in Ref rather than Reference, so a suffix test for Reference would not match them.
         */
        public static final String type_DELLmiTransformationSystemReference ="DELLmiTransformationSystemReference";
        public static final String type_DELLmiStorageSystemReference ="DELLmiStorageSystemReference";
        public static final String type_DELLmiTransferSystemReference ="DELLmiTransferSystemReference";
        public static final String type_DELSCPLogisticsTransferReference ="DELSCPLogisticsTransferReference";
        public static final String type_DELSCPLogisticsSiteRef ="DELSCPLogisticsSiteRef";
        public static final String type_DELSCPLogisticsTranferSiteRef ="DELSCPLogisticsTranferSiteRef";
       
        
        /**
         * These three values carry no DEL prefix, while the similarly named operation constants
         * further down, such as DELLmiSourceOperationReference, do.
         */
        public static final String type_SourceSystem ="SourceSystem";
        public static final String type_SinkSystem ="SinkSystem";
        public static final String type_BufferSystem ="BufferSystem";

        /**
         * DELSProductionPlanAbstract uses the DELS prefix rather than DELLmi, so a prefix test for
         * DELLmi would skip it.
         */
        public static final String type_DELLmiProductionPlanReference ="DELLmiProductionPlanReference";
        public static final String type_DELSProductionPlanAbstract ="DELSProductionPlanAbstract";
        public static final String type_DELLmiUPRSystemReference ="DELLmiUPRSystemReference";

        /**
         * DELLmiAbstractProductionEntity is the only name in this group without the Reference
         * suffix.
         */
        public static final String type_DELLmiAbstractProductionEntity ="DELLmiAbstractProductionEntity";
        public static final String type_DELLmiOperationReference ="DELLmiOperationReference";
        /**
         * DELLmiPPROperationReference and DELLmiOperationPPRReference differ only in word order
         * and are distinct strings, so neither matches the other in an equality check; the UPR
         * pair below and the PPR instance names behave the same way.
         */
        public static final String type_DELLmiPPROperationReference ="DELLmiPPROperationReference";
        public static final String type_DELLmiOperationPPRReference ="DELLmiOperationPPRReference";

        public static final String type_DELLmiOperationUPRReference ="DELLmiOperationUPRReference";
        public static final String type_DELLmiUPROperationReference = "DELLmiUPROperationReference";
        
        /**
         * Each operation kind from here to the transfer pair comes as a plain name and an Exec
         * name formed by inserting Exec after DELLmi, e.g. DELLmiCurveOperationReference and
         * DELLmiExecCurveOperationReference; the instance block repeats these pairs with Instance
         * in place of Reference.
         */
        public static final String type_DELLmiGeneralOperationReference ="DELLmiGeneralOperationReference";
        public static final String type_DELLmiExecGeneralOperationReference ="DELLmiExecGeneralOperationReference";
        public static final String type_DELLmiPunctualOperationReference ="DELLmiPunctualOperationReference";
        public static final String type_DELLmiExecPunctualOperationReference ="DELLmiExecPunctualOperationReference";
        public static final String type_DELLmiHeaderOperationReference ="DELLmiHeaderOperationReference";
        public static final String type_DELLmiExecHeaderOperationReference ="DELLmiExecHeaderOperationReference";
        public static final String type_DELLmiCurveOperationReference ="DELLmiCurveOperationReference";
        public static final String type_DELLmiExecCurveOperationReference ="DELLmiExecCurveOperationReference";
        public static final String type_DELLmiLoadingOperationReference ="DELLmiLoadingOperationReference";
        public static final String type_DELLmiExecLoadingOperationReference ="DELLmiExecLoadingOperationReference";
        public static final String type_DELLmiPickingOperationReference ="DELLmiPickingOperationReference";
        public static final String type_DELLmiExecPickingOperationReference ="DELLmiExecPickingOperationReference";
        public static final String type_DELLmiUnloadingOperationReference ="DELLmiUnloadingOperationReference";
        public static final String type_DELLmiExecUnloadingOperationReference ="DELLmiExecUnloadingOperationReference";
        public static final String type_DELLmiRemoveMaterialOperationReference ="DELLmiRemoveMaterialOperationReference";
        /**
         * The Exec remove-material name shortens Operation to Op: inserting Exec into
         * DELLmiRemoveMaterialOperationReference gives DELLmiExecRemoveMaterialOperationReference,
         * which is not this value, and type_DELLmiExecRemoveMaterialOpInstance is shortened the
         * same way.
         */
        public static final String type_DELLmiExecRemoveMaterialOpReference ="DELLmiExecRemoveMaterialOpReference";
        public static final String type_DELLmiTransferOperationReference ="DELLmiTransferOperationReference";
        public static final String type_DELLmiExecTransferOperationReference ="DELLmiExecTransferOperationReference";
        public static final String type_DELSCPLogisticsReference ="DELSCPLogisticsReference";
        
        /**
         * No Exec or Instance variant of the interrupt operation name is declared.
         */
        public static final String type_DELLmiInterruptOperationReference ="DELLmiInterruptOperationReference";

        public static final String type_DELLmiSourceOperationReference ="DELLmiSourceOperationReference";
        public static final String type_DELLmiSinkOperationReference ="DELLmiSinkOperationReference";
        public static final String type_DELLmiBufferOperationReference ="DELLmiBufferOperationReference";

        /**
         * Of these four reference names, only DELTimeAnalysisRepReference has an Instance
         * counterpart, type_DELTimeAnalysisRepInstance.
         */
        public static final String type_DELLmiProductionPlugReference ="DELLmiProductionPlugReference";
        public static final String type_DELLmiProductionShiftModelReference ="DELLmiProductionShiftModelReference";
        public static final String type_DELLmiDocRepReference ="DELLmiDocRepReference";
        public static final String type_DELTimeAnalysisRepReference ="DELTimeAnalysisRepReference";

        // DPM & 3DWKI type
        public static final String type_ProductionSystemPlugBehavior ="ProductionSystemPlugBehavior";
        public static final String type_ProductionSystemShiftSchedule ="ProductionSystemShiftSchedule";
        public static final String type_ProductionSystemDecoration = "ProductionSystemDecoration";
        /**
         * The representation name inserts Representation before the Reference suffix of the
         * compiled name, giving a separate string rather than a variant of the same one.
         */
        public static final String type_DELPPRCompiled3DWkiReference ="DELPPRCompiled3DWkiReference";
        public static final String type_DELPPRCompiled3DWkiRepresentationReference ="DELPPRCompiled3DWkiRepresentationReference";
        /**
         * The three alert levels declared later insert Note, Warning or Caution between
         * DELWkiAlert and Reference, so DELWkiAlertReference is a value distinct from all of them.
         */
        public static final String type_DELWkiInstructionReference ="DELWkiInstructionReference";
        public static final String type_DELWkiAlertReference ="DELWkiAlertReference";
        public static final String type_DELWkiDataCollectReference ="DELWkiDataCollectReference";
        public static final String type_DELWkiSignOffReference ="DELWkiSignOffReference";
        
        public static final String type_DELWkiDataCollectPlanReference ="DELWkiDataCollectPlanReference";
        public static final String type_DELWkiDataCollectChecklistReference ="DELWkiDataCollectChecklistReference";
        
        /**
         * DELWkiPPRReference has its Instance counterpart in the instance block, while the
         * resource parameter plan is the only Reference and Instance pair declared side by side.
         */
        public static final String type_DELWkiPPRReference ="DELWkiPPRReference";
        public static final String type_DELResourceParameterPlanReference ="DELResourceParameterPlanReference";
        public static final String type_DELResourceParameterPlanInstance ="DELResourceParameterPlanInstance";
 
        /**
         * This pair does not follow the Exec-insertion pattern: the plain name ends in Cnx and the
         * Exec name ends in Relation, so swapping one for the other needs both words changed.
         */
        public static final String   type_DELLmiTimeConstraintCnx = "DELLmiTimeConstraintCnx";
        public static final String   type_DELLmiExecTimeConstraintRelation = "DELLmiExecTimeConstraintRelation";

        /**
         * Carries no DEL prefix, like the source, sink and buffer system names and
         * MfgProductionPlanning below.
         */
        public static final String  type_WorkInstruction3DDocumentation ="WorkInstruction3DDocumentation";

        /**
         * The header process name ends in Abstract rather than Reference, while the two header
         * work plan names are plain and Service forms of the same Reference name.
         */
        public static final String type_DELLmiPPRHeaderProcessReferenceAbstract ="DELLmiPPRHeaderProcessReferenceAbstract";
        public static final String type_DELLmiHeaderWorkPlanReference ="DELLmiHeaderWorkPlanReference";
        public static final String type_DELLmiServiceHeaderWorkPlanReference ="DELLmiServiceHeaderWorkPlanReference";
 
        public static final String type_MfgProductionPlanning ="MfgProductionPlanning";
        /**
         * Uses the DELFmi prefix, shared in this class only with the DELFmiContQuantity names
         * further down.
         */
        public static final String type_DELFmiFunctionPPRServiceCreateReference  = "DELFmiFunctionPPRServiceCreateReference";

        
        public static final String type_DELControlPlanReference ="DELControlPlanReference";
        
        /**
         * No Exec or Instance variant of the change-over operation name is declared, unlike the
         * operation pairs above.
         */
        public static final String type_DELLmiChangeOverOperationReference = "DELLmiChangeOverOperationReference";
        
        public static final String type_DELWkiAlertNoteReference ="DELWkiAlertNoteReference";
        public static final String type_DELWkiAlertWarningReference ="DELWkiAlertWarningReference";
        public static final String type_DELWkiAlertCautionReference= "DELWkiAlertCautionReference";

        /*
         *  Instance type
         */
        public static final String type_DELLmiPPRSystemInstance ="DELLmiPPRSystemInstance";
        /**
         * Names here mirror reference names above by swapping the trailing Reference for Instance,
         * e.g. DELLmiGeneralSystemReference becomes DELLmiGeneralSystemInstance, and keep the Exec
         * pairing and the Op shortening of the reference block.
         */
        public static final String type_DELLmiOperationInstance ="DELLmiOperationInstance";
        public static final String type_DELLmiOperationPPRInstance ="DELLmiOperationPPRInstance";
        public static final String type_DELLmiProductionSystemInstance = "DELLmiProductionSystemInstance";
        public static final String type_DELLmiPPROperationInstance = "DELLmiPPROperationInstance";
        public static final String type_DELLmiGeneralSystemInstance = "DELLmiGeneralSystemInstance";
        public static final String type_DELLmiWorkPlanSystemInstance = "DELLmiWorkPlanSystemInstance";
        public static final String type_DELLmiQtyControlProcessInstance = "DELLmiQtyControlProcessInstance";
        public static final String type_DELLmiServiceWorkPlanSystemInstance = "DELLmiServiceWorkPlanSystemInstance";
        public static final String type_DELLmiWorkOrderInstance = "DELLmiWorkOrderInstance";
        public static final String type_DELLmiGeneralOperationInstance = "DELLmiGeneralOperationInstance";
        public static final String type_DELLmiExecGeneralOperationInstance = "DELLmiExecGeneralOperationInstance";
        public static final String type_DELLmiPunctualOperationInstance = "DELLmiPunctualOperationInstance";
        public static final String type_DELLmiExecPunctualOperationInstance = "DELLmiExecPunctualOperationInstance";
        public static final String type_DELLmiHeaderOperationInstance = "DELLmiHeaderOperationInstance";
        public static final String type_DELLmiExecHeaderOperationInstance = "DELLmiExecHeaderOperationInstance";
        public static final String type_DELLmiCurveOperationInstance = "DELLmiCurveOperationInstance";
        public static final String type_DELLmiExecCurveOperationInstance = "DELLmiExecCurveOperationInstance";
        public static final String type_DELLmiLoadingOperationInstance = "DELLmiLoadingOperationInstance";
        public static final String type_DELLmiExecLoadingOperationInstance = "DELLmiExecLoadingOperationInstance";
        public static final String type_DELLmiPickingOperationInstance = "DELLmiPickingOperationInstance";
        public static final String type_DELLmiExecPickingOperationInstance = "DELLmiExecPickingOperationInstance";
        public static final String type_DELLmiUnloadingOperationInstance = "DELLmiUnloadingOperationInstance";
        public static final String type_DELLmiExecUnloadingOperationInstance = "DELLmiExecUnloadingOperationInstance";
        public static final String type_DELLmiRemoveMaterialOperationInstance = "DELLmiRemoveMaterialOperationInstance";
        public static final String type_DELLmiExecRemoveMaterialOpInstance = "DELLmiExecRemoveMaterialOpInstance";
        public static final String type_DELLmiTransferOperationInstance = "DELLmiTransferOperationInstance";
        public static final String type_DELLmiExecTransferOperationInstance = "DELLmiExecTransferOperationInstance";
        
        /**
         * The only two instance names in this block without the DELLmi prefix, each matching a
         * reference constant declared above.
         */
        public static final String type_DELWkiPPRInstance ="DELWkiPPRInstance";
        public static final String type_DELTimeAnalysisRepInstance ="DELTimeAnalysisRepInstance";

        /*
        *  Quantity type
        */
        public static final String type_DELLmiEOPinInfo = "DELLmiEOPinInfo";
        /**
         * This value only appends Itf to DELLmiEOPinInfo, so a startsWith test against the shorter
         * name matches both strings.
         */
        public static final String type_DELLmiEOPinInfoItf = "DELLmiEOPinInfoItf";
        /**
         * The EO family has one Abstract name with no underscore, then one name per unit joined by
         * an underscore: Each, Volume, Weight, Length and Area.
         */
        public static final String type_DELLmiEOQuantityAbstract = "DELLmiEOQuantityAbstract";
        public static final String type_DELLmiEOQuantity_Each ="DELLmiEOQuantity_Each";
        public static final String type_DELLmiEOQuantity_Volume ="DELLmiEOQuantity_Volume";
        public static final String type_DELLmiEOQuantity_Weight ="DELLmiEOQuantity_Weight";
        public static final String type_DELLmiEOQuantity_Length ="DELLmiEOQuantity_Length";
        public static final String type_DELLmiEOQuantity_Area ="DELLmiEOQuantity_Area";

        /**
         * The WO family uses the same five unit suffixes as the EO family but declares Each before
         * Abstract; the order has no effect since each field stands alone.
         */
        public static final String type_DELLmiWOQuantity_Each ="DELLmiWOQuantity_Each";
        public static final String type_DELLmiWOQuantityAbstract ="DELLmiWOQuantityAbstract";
        public static final String type_DELLmiWOQuantity_Volume ="DELLmiWOQuantity_Volume";
        public static final String type_DELLmiWOQuantity_Weight ="DELLmiWOQuantity_Weight";
        public static final String type_DELLmiWOQuantity_Length ="DELLmiWOQuantity_Length";
        public static final String type_DELLmiWOQuantity_Area ="DELLmiWOQuantity_Area";
        /**
         * Stands between the quantity families and carries no unit suffix.
         */
        public static final String type_DELLmiAdditionalTime = "DELLmiAdditionalTime"; 

        //*-------------------Operational
        public static final String type_DELLmiQtyToBeProducedPerTimeAbstract = "DELLmiQtyToBeProducedPerTimeAbstract"; 
        /**
         * The per-time family repeats the five units of the EO and WO families, Weight included
         * rather than Mass.
         */
        public static final String type_DELLmiQtyToBeProducedPerTime_Each = "DELLmiQtyToBeProducedPerTime_Each"; 
        public static final String type_DELLmiQtyToBeProducedPerTime_Length = "DELLmiQtyToBeProducedPerTime_Length"; 
        public static final String type_DELLmiQtyToBeProducedPerTime_Volume = "DELLmiQtyToBeProducedPerTime_Volume"; 
        public static final String type_DELLmiQtyToBeProducedPerTime_Weight = "DELLmiQtyToBeProducedPerTime_Weight";  
        public static final String type_DELLmiQtyToBeProducedPerTime_Area = "DELLmiQtyToBeProducedPerTime_Area";  
         
        /**
         * These Ext names, like DELLmiImplicitFilteringExt and DELLmiLogisticExt below, end in Ext
         * rather than Reference or Instance.
         */
        public static final String type_DELLmiProdSysAndResourceReferenceExt = "DELLmiProdSysAndResourceReferenceExt"; 
        public static final String type_DELLmiOperationFilteringExt = "DELLmiOperationFilteringExt"; 
        /**
         * The EO scrap family uses Mass where the EO family uses Weight: swapping EOQuantity for
         * EOScrapQuantity in DELLmiEOQuantity_Weight gives DELLmiEOScrapQuantity_Weight, which is
         * not declared, the declared name being DELLmiEOScrapQuantity_Mass.
         */
        public static final String type_DELLmiEOScrapQuantityAbstract = "DELLmiEOScrapQuantityAbstract"; 
        public static final String type_DELLmiEOScrapQuantity_Each ="DELLmiEOScrapQuantity_Each";
        public static final String type_DELLmiEOScrapQuantity_Volume ="DELLmiEOScrapQuantity_Volume";
        public static final String type_DELLmiEOScrapQuantity_Mass ="DELLmiEOScrapQuantity_Mass";
        public static final String type_DELLmiEOScrapQuantity_Length ="DELLmiEOScrapQuantity_Length";
        public static final String type_DELLmiEOScrapQuantity_Area ="DELLmiEOScrapQuantity_Area";
        /**
         * These two names and DELLmiUsageQuantity_Ratio further down are the only ones in this
         * class ending in _Ratio.
         */
        public static final String type_DELLmiWIPQuantity_Ratio ="DELLmiWIPQuantity_Ratio";
        public static final String type_DELLmiScrapQuantity_Ratio ="DELLmiScrapQuantity_Ratio";
        public static final String type_DELLmiImplicitFilteringExt ="DELLmiImplicitFilteringExt";
        public static final String type_DELLmiRichText ="DELLmiRichText";
        /**
         * V_RichText and the two role names below carry a V_ prefix, which also appears after the
         * dot in the port values at the end of the class.
         */
        public static final String type_V_RichText ="V_RichText";
        public static final String type_DELServiceProcessRoleExt ="DELServiceProcessRoleExt";
        public static final String type_V_OOTBRole ="V_OOTBRole";
        public static final String type_V_CustoRole ="V_CustoRole";
        public static final String type_DELLmiRscQtyAbstract ="DELLmiRscQtyAbstract";
        /**
         * The underscore exists only in the field names: type_DELLmiRscQty_Each holds
         * DELLmiRscQtyEach, so joining the family name and a unit with an underscore gives a
         * string equal to none of these five values.
         */
        public static final String type_DELLmiRscQty_Each ="DELLmiRscQtyEach";
        public static final String type_DELLmiRscQty_Length ="DELLmiRscQtyLength";
        public static final String type_DELLmiRscQty_Volume ="DELLmiRscQtyVolume";
        public static final String type_DELLmiRscQty_Weight ="DELLmiRscQtyWeight";
        public static final String type_DELLmiRscQty_Area ="DELLmiRscQtyArea";
        /**
         * The TC overlap family writes its abstract name with an underscore,
         * DELLmiTCOverlapQty_Abstract, unlike DELLmiEOQuantityAbstract and DELLmiRscQtyAbstract.
         */
        public static final String type_DELLmiTCOverlapQty_Abstract ="DELLmiTCOverlapQty_Abstract";
        public static final String type_DELLmiTCOverlapQty_Each = "DELLmiTCOverlapQty_Each";
        public static final String type_DELLmiTCOverlapQty_Area = "DELLmiTCOverlapQty_Area";
        public static final String type_DELLmiTCOverlapQty_Length = "DELLmiTCOverlapQty_Length";
        public static final String type_DELLmiTCOverlapQty_Weight = "DELLmiTCOverlapQty_Weight";
        public static final String type_DELLmiTCOverlapQty_Volume = "DELLmiTCOverlapQty_Volume";
        
        /**
         * The Exec category set further down has Failed, Alternative and Scrapped but no
         * QuantityDistribution name.
         */
        public static final String type_DELLmiTimeConstraintCategoryAbstract = "DELLmiTimeConstraintCategoryAbstract";
        public static final String type_DELLmiTimeConstraintFailed = "DELLmiTimeConstraintFailed";
        public static final String type_DELLmiTimeConstraintAlternative = "DELLmiTimeConstraintAlternative";
        public static final String type_DELLmiTimeConstraintScrapped = "DELLmiTimeConstraintScrapped";
        public static final String type_DELLmiTimeConstraintQuantityDistribution = "DELLmiTimeConstraintQuantityDistribution";
        public static final String type_DELLmiProductFlowExtension = "DELLmiProductFlowExtension";
         
        
        /**
         * Repeats the TC overlap family with Exec inserted after DELLmi, keeping the underscore
         * before Abstract.
         */
        public static final String type_DELLmiExecTCOverlapQty_Abstract ="DELLmiExecTCOverlapQty_Abstract";
        public static final String type_DELLmiExecTCOverlapQty_Each = "DELLmiExecTCOverlapQty_Each";
        public static final String type_DELLmiExecTCOverlapQty_Area = "DELLmiExecTCOverlapQty_Area";
        public static final String type_DELLmiExecTCOverlapQty_Length = "DELLmiExecTCOverlapQty_Length";
        public static final String type_DELLmiExecTCOverlapQty_Weight = "DELLmiExecTCOverlapQty_Weight";
        public static final String type_DELLmiExecTCOverlapQty_Volume = "DELLmiExecTCOverlapQty_Volume";
        
        /**
         * Only the Exec form of the transfer quantity family is declared; this class has no
         * DELLmiTCTransferQty names.
         */
        public static final String type_DELLmiExecTCTransferQty_Abstract ="DELLmiExecTCTransferQty_Abstract";
        public static final String type_DELLmiExecTCTransferQty_Each = "DELLmiExecTCTransferQty_Each";
        public static final String type_DELLmiExecTCTransferQty_Area = "DELLmiExecTCTransferQty_Area";
        public static final String type_DELLmiExecTCTransferQty_Length = "DELLmiExecTCTransferQty_Length";
        public static final String type_DELLmiExecTCTransferQty_Weight = "DELLmiExecTCTransferQty_Weight";
        public static final String type_DELLmiExecTCTransferQty_Volume = "DELLmiExecTCTransferQty_Volume";
        
        public static final String type_DELLmiExecTimeConstraintCategoryAbstract = "DELLmiExecTimeConstraintCategoryAbstract";
        public static final String type_DELLmiExecTimeConstraintFailed = "DELLmiExecTimeConstraintFailed";
        public static final String type_DELLmiExecTimeConstraintAlternative = "DELLmiExecTimeConstraintAlternative";
        public static final String type_DELLmiExecTimeConstraintScrapped = "DELLmiExecTimeConstraintScrapped";
        
        
        public static final String type_DELLmiAPSInternalInfo ="DELLmiAPSInternalInfo";
        public static final String type_DELLmiMESInternalInfo ="DELLmiMESInternalInfo";
        public static final String type_DELTimeZone ="DELTimeZone";
        public static final String type_DELLmiMinStartDateUser ="DELLmiMinStartDateUser";
        public static final String type_DELLmiMinStartDateRawMaterial ="DELLmiMinStartDateRawMaterial";
        public static final String type_DELLmiMinStartDateSemiFinished ="DELLmiMinStartDateSemiFinished";
        public static final String type_DELLmiMinStartDateAuto ="DELLmiMinStartDateAuto";
        public static final String type_DELLmiEstimatedTime ="DELLmiEstimatedTime";
        /**
         * The only value with an underscore directly after DELLmi followed by a lowercase word.
         */
        public static final String type_DELLmi_relativePosition ="DELLmi_relativePosition";
        public static final String type_DELLmiLogisticExt ="DELLmiLogisticExt";
        public static final String type_DELOnHold ="DELOnHold";
        /**
         * The continuous quantity family has four units, no Each and no Abstract name, and uses
         * Mass rather than Weight.
         */
        public static final String type_DELFmiContQuantity_Length ="DELFmiContQuantity_Length";
        public static final String type_DELFmiContQuantity_Area ="DELFmiContQuantity_Area";
        public static final String type_DELFmiContQuantity_Volume ="DELFmiContQuantity_Volume";
        public static final String type_DELFmiContQuantity_Mass ="DELFmiContQuantity_Mass";
        public static final String type_DELLmiUsageQuantity_Ratio ="DELLmiUsageQuantity_Ratio";
        /**
         * The send-ahead family has five units with Weight and no Abstract name; here field and
         * value agree, underscore included.
         */
        public static final String type_DELLmiSendAheadQty_Area ="DELLmiSendAheadQty_Area";
        public static final String type_DELLmiSendAheadQty_Length ="DELLmiSendAheadQty_Length";
        public static final String type_DELLmiSendAheadQty_Weight ="DELLmiSendAheadQty_Weight";
        public static final String type_DELLmiSendAheadQty_Volume ="DELLmiSendAheadQty_Volume";
        public static final String type_DELLmiSendAheadQty_Each ="DELLmiSendAheadQty_Each";
        /**
         * As with the resource quantity names, the underscore exists only in the field:
         * type_DELLotSizeSpecification_Mass holds DELLotSizeSpecificationMass.
         */
        public static final String type_DELLotSizeSpecification_Each ="DELLotSizeSpecificationEach";
        public static final String type_DELLotSizeSpecification_Area ="DELLotSizeSpecificationArea";
        public static final String type_DELLotSizeSpecification_Length ="DELLotSizeSpecificationLength";
        public static final String type_DELLotSizeSpecification_Mass ="DELLotSizeSpecificationMass";
        public static final String type_DELLotSizeSpecification_Volume ="DELLotSizeSpecificationVolume";
        /**
         * These names join the unit without an underscore in both field and value, and add Time,
         * Integer and Event beside the four physical units.
         */
        public static final String type_DELExtSampleFrequencyTime ="DELExtSampleFrequencyTime";
        public static final String type_DELExtSampleFrequencyInteger ="DELExtSampleFrequencyInteger";
        public static final String type_DELExtSampleFrequencyArea ="DELExtSampleFrequencyArea";
        public static final String type_DELExtSampleFrequencyLength ="DELExtSampleFrequencyLength";
        public static final String type_DELExtSampleFrequencyMass ="DELExtSampleFrequencyMass";
        public static final String type_DELExtSampleFrequencyVolume ="DELExtSampleFrequencyVolume";
        public static final String type_DELExtSampleFrequencyEvent ="DELExtSampleFrequencyEvent";
        public static final String type_DELTriggerSpecification ="DELTriggerSpecification";
        public static final String type_DELLmiProdSystemIOPort ="DELLmiProdSystemIOPort";
        /**
         * Despite the type_ prefix, these two values are DELLmiProdSystemIOPort, a dot and a V_
         * name, not bare type names; splitting this one at the dot gives DELLmiProdSystemIOPort
         * and V_PathDirection.
         */
        public static final String type_DELLmiProdSystemIOPort_PathDirection ="DELLmiProdSystemIOPort.V_PathDirection"; 
        public static final String type_DELLmiProdSystemIOPort_IsMainPort ="DELLmiProdSystemIOPort.V_IsMainPort";
}
