package com.lanvebex.vplm.config.appservices.interfaces;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IConfigEngineEffectivityServices {
	/**
	 * Each label equals its constant name, so toString() output parses back with valueOf only
	 * while the two stay identical.
	 */
	public static enum coupleStatus {
	    CoupleToCreate("CoupleToCreate"),
	    CoupleToDelete("CoupleToDelete"),
	    CoupleToModify("CoupleToModify"),
		CoupleToKeep("CoupleToKeep");
	 
	    private final String name;
	 
	    private coupleStatus(String s) {
	        name = s;
	    }
	 
	    @Override
	    public String toString(){
	       return this.name;
	    }
	}

	/**
	 * Serializable with a fixed serialVersionUID. The stored lists and ExpressionData items must
	 * be serializable too, and changing fields affects reading older serialized forms.
	 */
	public static class EffectivityCfgData implements Serializable {

		/**
		 * default serial UID
		 */
		private static final long serialVersionUID = 1L;
	
		public String exprCompiledForm = null;
		public List<String> listOfOrderedImpactingCriteria = null;
		public List<List< ExpressionData >> coupleToModelToExpressionData = null; // one instance is a xRevisionOfFamily (represents all instances for all models) 	


		/**
		 * Stores the given lists by reference, so later changes made by the caller show up in this
		 * object; any argument may be null.
		 */
		public EffectivityCfgData(String exprBinary, List<String> exprImpactingCriteriaUUID, List<List< ExpressionData >> coupleToModelToExpressionData) {
			this.exprCompiledForm = exprBinary;
			this.listOfOrderedImpactingCriteria  = exprImpactingCriteriaUUID;
			this.coupleToModelToExpressionData  = coupleToModelToExpressionData;

		}
		/**
		 * Defaults are an empty compiled form, a null criteria list and an empty mutable couple
		 * list, so hasEvolution and hasVariant return false.
		 */
		public EffectivityCfgData() {

			this.exprCompiledForm  = "";
			this.listOfOrderedImpactingCriteria  = null;
			this.coupleToModelToExpressionData = new ArrayList<List< ExpressionData >>(0);



		}
		
		/**
		 * True as soon as one ExpressionData has a non-empty evolution binary; an empty string
		 * counts as none. Needs a non-null couple list with non-null inner lists and items, and
		 * the three-argument constructor may store null there.
		 */
		public boolean hasEvolution() {
			if(coupleToModelToExpressionData.size()>0) {
				for(List<ExpressionData> exprDataByModel : coupleToModelToExpressionData) {
					for (ExpressionData exprData : exprDataByModel) {
						if(exprData.evolutionExpressionBinary != null && !exprData.evolutionExpressionBinary.isEmpty()) return true;
					}
				}
			}
			return false;
		}
		/**
		 * Same rule as hasEvolution, applied to the variant binary.
		 */
		public boolean hasVariant() {
			if(coupleToModelToExpressionData.size()>0) {
				for(List<ExpressionData> exprDataByModel : coupleToModelToExpressionData) {
					for (ExpressionData exprData : exprDataByModel) {
						if(exprData.variantExpressionBinary != null && !exprData.variantExpressionBinary.isEmpty()) return true;
					}
				}
			}
			return false;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("EffectivityCfgData{\n").append("CompiledBinaryExpression=").append(null != this.exprCompiledForm ? this.exprCompiledForm : "null");
			sb.append("\r\nExpressionImpactingCriteria=").append(null != this.listOfOrderedImpactingCriteria ? this.listOfOrderedImpactingCriteria.toString() : "null");
			sb.append("\r\nCoupleToModelToExpressionData=").append("\n").append(null != this.coupleToModelToExpressionData ? this.coupleToModelToExpressionData.toString() : "null");
			sb.append("\r\n}");
			return sb.toString();
		}

		/**
		 * Deep copy: the lists and ExpressionData items are new and the strings are shared. Every
		 * copied item gets toStatus, whatever its original status, and from must not be null.
		 */
		public static EffectivityCfgData copyFrom(EffectivityCfgData from, coupleStatus toStatus) {
            EffectivityCfgData to = new EffectivityCfgData();
            to.exprCompiledForm = from.exprCompiledForm;
            to.listOfOrderedImpactingCriteria = from.listOfOrderedImpactingCriteria == null ? null : new ArrayList<String>(from.listOfOrderedImpactingCriteria);
            // A null source list leaves the default empty list in place, so the copy never holds a
            // null couple list.
            if(from.coupleToModelToExpressionData != null) {
            	to.coupleToModelToExpressionData = new ArrayList<List<ExpressionData>> ();
            	for(List<ExpressionData> datas : from.coupleToModelToExpressionData) {
            		List<ExpressionData> to_datas = new ArrayList<ExpressionData> ();
            		for(ExpressionData data : datas) {
            			to_datas.add(ExpressionData.copyFrom(data, toStatus));
            		}
            		to. coupleToModelToExpressionData.add(to_datas);
            	}
            }
            return to;
		}

	}

	public static class ExpressionData implements Serializable {
		/**
		 * default serial UID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Starts as CoupleToModify, whereas EffectivityXMLs starts as CoupleToCreate.
		 */
		public coupleStatus exprDataStatus = coupleStatus.CoupleToModify;
		/**
		 * Every new instance starts at "1", as EffectivityXMLs does, so two instances left unset
		 * share the same coupleID.
		 */
		public String coupleID = "1"; // used to build expression xml including its revisions
		public String modelPID = null;
		public String xRevisionFamilyPID = null;
		public String variantExpressionBinary = null;
		public String evolutionExpressionBinary = null;
		public List<String> variant_listOfOrderedCriteriaUUID = null;
		public List<String> evolution_listOfOrderedCriteriaUUID = null;

		/**
		 * Copies all fields but replaces the status with toStatus; the criteria lists are copied,
		 * and a null list stays null.
		 */
		public static ExpressionData copyFrom(ExpressionData from, coupleStatus toStatus) {
            ExpressionData to = new ExpressionData();

            to.exprDataStatus = toStatus;
            to.coupleID = from.coupleID;
            to.modelPID = from.modelPID;
            to.xRevisionFamilyPID = from.xRevisionFamilyPID;
            to.evolutionExpressionBinary=from.evolutionExpressionBinary;
            to.evolution_listOfOrderedCriteriaUUID=from.evolution_listOfOrderedCriteriaUUID == null ? null : new ArrayList<String>(from.evolution_listOfOrderedCriteriaUUID);

            to.variantExpressionBinary=from.variantExpressionBinary;
            to.variant_listOfOrderedCriteriaUUID=from.variant_listOfOrderedCriteriaUUID == null ? null : new ArrayList<String>(from.variant_listOfOrderedCriteriaUUID);

            return to;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// The leading newline puts each item in its own block when a list of these is printed.
			sb.append("\nExpressionData{").append("\n\tstatus=").append(exprDataStatus).append("\r\n\tcoupleID=").append(coupleID).append("\r\n\tmodelPID=").append(null != this.modelPID ? modelPID : "null");
			sb.append("\r\n\txRevisionFamilyPID=").append(null != this.xRevisionFamilyPID ? xRevisionFamilyPID : "null");
			sb.append("\r\n\tvariantExpressionBinary=").append(null != this.variantExpressionBinary ? variantExpressionBinary : "null");
			// A null list appends the text "null", the same output as the explicit "null" used for
			// the other fields.
			sb.append("\r\n\tvariant_listOfOrderedCriteriaUUID=").append(null != this.variant_listOfOrderedCriteriaUUID ? variant_listOfOrderedCriteriaUUID.toString() : null);
			sb.append("\r\n\tevolutionExpressionBinary=").append(null != this.evolutionExpressionBinary ? evolutionExpressionBinary : "null");
			sb.append("\r\n\tevolution_listOfOrderedCriteriaUUID=").append(null != this.evolution_listOfOrderedCriteriaUUID ? evolution_listOfOrderedCriteriaUUID.toString() : null);
			sb.append("\r\n}");
			return sb.toString();
		}
	}

	/**
	 * Used as input to set effectivities on model(s). For instance, returned by an ExpressionEngine like Configurator.
	 * And as output of getEffectivitiesXMLs to be able to compare with other effectivities (effectivitiesToLaunch)
	 */
	public static class EffectivityXMLs {
		/**
		 * Fields start as empty strings, not null, so a fresh instance prints no "null".
		 */
		public static class XMLsPerModel {
			public String modelPID = ""; // see in ExpressionData
			public String xmlEvolution = ""; // to set on rel IGNEffectivity exclusively
			public String xmlVariant = "";	// to set on rel IGNVariantFilter exclusively

			public XMLsPerModel() {

			}
			
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append("XMLsPerModel{\n").append("modelPID=").append(modelPID);
				sb.append("\r\nxmlEvolution=").append(xmlEvolution);
				sb.append("\r\nxmlVariant=").append(xmlVariant);
				sb.append("\r\n}");
				return sb.toString();
			}
		}
		public coupleStatus coupleSt = coupleStatus.CoupleToCreate; // coupleId does not exist yet
		public String coupleID = "1"; // used to build expression xml including its revisions, set on xRevision
		public String xRevisionXML = ""; // exponent ID which receives some description of the criteria
		public String xRevisionFamilyPID = null; // xRevision family PID if existing already 
		public List<XMLsPerModel> xmlsOfModels = null; // the xml data of effectivity, by model, for each model of the couple in input

		/**
		 * True only when both the revision XML and the per-model list are null or empty; coupleID,
		 * status and family PID are ignored. For example, xRevisionXML "" with an empty list gives
		 * true, while one XMLsPerModel with empty strings gives false.
		 */
		public boolean isEmpty() {
			return ((this.xRevisionXML == null || this.xRevisionXML.length() == 0)
					&& (this.xmlsOfModels == null || this.xmlsOfModels.size() == 0));
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("EffectivityXMLs{\n").append("coupleID=").append(coupleID);
			sb.append("\r\nxRevisionFamilyPID=").append(null != xRevisionFamilyPID ? xRevisionFamilyPID : "null");
			sb.append("\r\nxRevisionXML=").append(xRevisionXML);
			sb.append("\r\nxmlsOfModels=").append(null != xmlsOfModels ? xmlsOfModels.toString(): "null");
			sb.append("\r\n}");
			return sb.toString();
		}
	};

	/**
	 * \brief Set Ignition on models
	 * @param exprContext : context containing xRevisions to reference and dictionaries to evaluate criteria.
	 * **/
	@Deprecated
	public Map<String, EffectivityCfgData> setEffectivitiesOnModel(IConfigExpressionServices.ExpressionContext exprContext, Set<String> pidsOfModels, Map<String, Map<String, String>> variantAttributes, Map<String, EffectivityCfgData> effectivitiesToLaunch) 
			throws Exception;

	/**
	 * @brief Remove models from effectivities, apply implicit rule, that is, check that all pairs (model, family) are not removed.
	 * A pair (model, family) is removable if family has other models in effectivityCfg that are not deleted.
	 * No operation is performed if this rule is not respected for one such pair. 
	 * @param pidsOfModels : the PIDs of models to remove.The modelVersionPIDing convention is the one returned by getPID of the MQL expand.
	 * @param effectivitiesCfg : the effectivities to be updated, in output. A set of couples (expression or binaries, model) grouped by instance of object. 
	 * @return effectivities updated in output. Exceptions are passed
	 */
	@Deprecated
	public Map<String, EffectivityCfgData> removeModelsFromEffectivities(Set<String> pidsOfModels, Map<String, EffectivityCfgData> effectivitiesCfg )
			throws Exception;
	
	/**
	 * \brief Set effectivities on existing couples 
	 * @param exprContext : context containing xRevisions to reference and dictionaries to evaluate criteria.
	 * @param effectivityXMLs the effectivities to be launched by model, to apply to xRevisions  
	 * @return effectivities updated in output. Exceptions are passed
	 */
	public Map<String, EffectivityCfgData> setEffectivitiesFromXMLs(
			IConfigExpressionServices.ExpressionContext exprContext,
			Map<String, /* for each couple, for each model */List<EffectivityXMLs>> effectivityXMLs,
			Map<String, EffectivityCfgData> effectivities
	) throws Exception;

	/**
	 * One parameter is specified in input to the revision :
	 * either the variant filter (Configuration) or the ECs (Evolutionary configuration)
	 * @param expressionContext the context which refers to xRevisions PID and dictionaries 
	 * @param existingEffectivityCfgData
	 * @param domainToUnset : |cgFilter: to unset the variant expression, | Ignition_EvolutionaryEff for the evolution
	 * @return
	 */
	public Map<String, EffectivityCfgData> unsetEffectivityOnDomain ( 
			IConfigExpressionServices.ExpressionContext expressionContext,
			Map<String, EffectivityCfgData> existingEffectivityCfgData, IConfigExpressionServices.CfgDomain domainToUnset ) throws Exception
	;

	/**
	 * \brief Return the xml strings of the effectivities on domains en each model
	 * When cgFilter is not specified in specifiedDomains, it means the variant filter is not exported.
	 * @param expressionContext the context which refers to xRevisions PID and dictionaries 
	 * @param effectivitiesCfg 
	 * @param expressionView 
	 * @return : the couple id, family, the xmls of effectivities on domains for each model of the couple
	 */
	public Map<String, List<EffectivityXMLs>> getEffectivitiesXMLs (        		
			IConfigExpressionServices.ExpressionContext expressionContext,
			Map<String, EffectivityCfgData> effectivitiesCfg, IConfigExpressionServices.CfgExpressionView expressionView,
			Map<String, IConfigExpressionServices.CfgDomain> specifiedDomains, 
			Map<String, String[]> selectedModels ) throws Exception;

	/**
	 * Operation Add/Union/Intersect existing with to add
	 * Perform the operation cfgOperationType on the efff and efffDataToAdd <br>
	 **/
	public Map<String, EffectivityCfgData> performOperation(IConfigExpressionServices.ExpressionContext exprContext, Map<String, EffectivityCfgData> efftiveVdata, EffectivityXMLs efffDataToAdd, IConfigExpressionOperationServices.CfgOperationType cfgOperationType) 
			throws Exception
	;
	/**
	 * \brief  Performs the overlay or rewrite operation on an effectivity object <br>
	 */
	public Map<String, EffectivityCfgData> performOperation(IConfigExpressionServices.ExpressionContext exprContext, Map<String, EffectivityCfgData> effectivityVdata, IConfigExpressionServices.ChangeRefData caRefData, IConfigExpressionOperationServices.CfgOperationType cfgOperationType, String expExpressionEffectivity ) throws Exception;

	/**
	 * \brief Compile effectivities on domains. The existing compiled effectivities can be forced to be updated.
	 */
	public Map<String, EffectivityCfgData> updateBinaries(IConfigExpressionServices.ExpressionContext expressionContext, 
			Map<String, EffectivityCfgData> effectivitiesCfg, 
			boolean retrieveExisting) throws Exception
	;

	public Map<String, EffectivityCfgData> rejectCAForGivenInstances(IConfigExpressionServices.ExpressionContext expressionContext, 
			String caName, 
			Map<String, EffectivityCfgData> effectivitiesCfg) 
					throws Exception
			;
	
	public Map<String, List<IConfigExpressionOperationServices.ChangeOperationStack>> getOrderedStackOfChanges2D(IConfigExpressionServices.ExpressionContext expressionContext, 
			Map<String, EffectivityCfgData> effectivitiesCfg, 
			IConfigExpressionServices.CfgExpressionView view)
			throws Exception;
	
	/**
	 * @brief Compute false on effectivity for CA
	 * @param expressionContext
	 * @param effectivitiesCfg
	 * @param caUuid
	 * @return status by coupleID
	 * @throws Exception
	 */
	public Map<String, IConfigExpressionOperationServices.FalseStatus> isEffectivityFalseForCA(IConfigExpressionServices.ExpressionContext expressionContext, 
			Map<String, EffectivityCfgData> effectivitiesCfg,
			String caUuid)
					throws Exception
			;
}
