/*
 * Creates, updates, looks up and deletes inclusion rule connections owned by a variability space.
 * Create and update reject an empty expression or condition, compile both with
 * ComputeForInclusionRule using the space's V_CfgKey, and stop on any FALSE literal. They store
 * V_IoExpr, V_Dnf and V_RuleType "1" on the connection. Creation is logged as one create
 * operation, while an update swaps expression relations on the stored connection and then logs one
 * attribute update.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgInclusionRuleEntity;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData.CfgSRDependency;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Modeler to create / edit / delete an inclusion rule.
 * <br/> Each inclusion rule is connected to each model element involved
 * in its expression through a PLMCfgExpressionDefinition relationship.
 * 
 */
public class PLMxCfgInclusionRuleModeler extends PLMCoreAbstractModeler {

	@Override
	public String getModelerPackageName() {
		return "PLMConfigInclusionRule";
	}

	@Override
	public String getModelerName() {
		return "PLMConfigInclusionRule Modeler";
	}

	@Override
	public PLMxJExpandSet expand(String arg0, int arg1, int arg2) {
		return null;
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRootSecurityToken.token;
	}

	/**
	 * Create a logical inclusion rule associated to the selected variability space
	 * 
	 * @param env               The browsing environment
	 * @param PLMAttributesAtConnectionCreation Attributes to be created on the
	 *                          inclusion rule (if any)
	 * @param expressions       the expressions used by the compiler
	 * @param input_expr        the expression of the inclusion rule
	 * @param condition         the condition of the inclusion rule
	 * @return returns the Cfg inclusion rule entity or null
	 */
	public PLMxCfgInclusionRuleEntity createInclusionRule(PLMxCfgEnvironment env, Hashtable<String, Object> PLMAttributesAtConnectionCreation,
			Map expressions, String input_expr, String condition) {

		CfgExpressionDBData computedData = null;
		try {
			
			// An empty expression or condition returns null before compiling; a null one throws
			// NullPointerException, which the catch turns into null.
			if(input_expr.equals(""))
				return null;
			if(condition.equals(""))
				return null;
			
			// The condition is compiled together with the expression, and a "FALSE" literal in the
			// result aborts before any connection is built.
			computedData = PLMxCfgComputeExpressionPersistenceData.ComputeForInclusionRule(expressions, input_expr, condition, (byte[])env.getVS().getEntity().getAttributes().get("V_CfgKey"));
			for (String s : (List<String>) computedData.m_listoflitExpr){
				if (s.equals("FALSE"))
					return null;
			}
			
			// The copy keeps the caller's table unchanged, and V_RuleType is forced to "1",
			// overriding any value the caller passed.
			Hashtable<String, Object> PLMAttributes = new Hashtable<>(PLMAttributesAtConnectionCreation);
			PLMAttributes.put("V_IoExpr", computedData.m_ioexpr);
			PLMAttributes.put("V_Dnf", computedData.m_dnf);
			PLMAttributes.put("V_RuleType", "1");
			
			PLMxConnectionEntity conn = createPLMConnectionEntity("PLMConfigInclusionRule",
					PLMAttributes, false);
			PLMxCfgInclusionRuleEntity assoc = new PLMxCfgInclusionRuleEntity(conn);
			// The owner is the variability space itself, not a filterable instance as for
			// effectivities.
			assoc.setOwner(PLMIDService.convertToPLMID(env.getVS().getEntity().getPLMIdentifier()));

			// Only dependency relations are attached; no variability-space or filterable-object
			// relation is added.
			for (CfgSRDependency dep : (List<CfgSRDependency>) computedData.m_listofPaths) {
				PLMxSemanticRelation sr = new PLMxSemanticRelation(
						"PLMCfgExpressionDefinition",
						"Reference");
				if(dep.m_pathElement != null)
					sr.setPath(new PLMxEntityDef[] { dep.m_pathElement, dep.m_target });
				else
					sr.setPath(new PLMxEntityDef[] { dep.m_target });
				conn.addRelation(sr);
			}

			if (!addInLog(new PLMxOperationCreateConnection(conn)))
				return null;
			return assoc;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Has no outer try, so a null expression or condition and any compile exception reach the
	 * caller; each later failure returns null with earlier deletions and additions already
	 * performed.
	 */
	public PLMxCfgInclusionRuleEntity updateInclusionRule(PLMxCfgInclusionRuleEntity incrule,
			PLMxCfgEnvironment env, Hashtable<String, Object> PLMAttributesAtConnectionCreation,
			Map expressions, String input_expr, String condition) {

		if(input_expr.equals(""))
			return null;
		if(condition.equals(""))
			return null;
		CfgExpressionDBData computedData = PLMxCfgComputeExpressionPersistenceData.ComputeForInclusionRule(expressions, input_expr, condition, (byte[])env.getVS().getEntity().getAttributes().get("V_CfgKey"));
		for (String s : (List<String>) computedData.m_listoflitExpr){
			if (s.equals("FALSE"))
				return null;
		}
		Hashtable<String, Object> PLMAttributes = new Hashtable<>(PLMAttributesAtConnectionCreation);
		PLMAttributes.put("V_IoExpr", computedData.m_ioexpr);
		PLMAttributes.put("V_Dnf", computedData.m_dnf);
		PLMAttributes.put("V_RuleType", "1");

		// Remove the existing expression relations
		PLMxSemanticRelation[] relations = incrule.getEntity().getRelations();
		// Only PLMCfgExpressionDefinition relations are removed, one per call, and relations with
		// other roles stay.
		for (int i = 0; i < relations.length; i++) {
			PLMxSemanticRelation sr = relations[i];
			String role = sr.getRole();
			if (role.equals("PLMCfgExpressionDefinition")) {
				PLMxSemanticRelation[] deletableSRes = new PLMxSemanticRelation[1];
				deletableSRes[0] = sr;
				try {
					deleteRelationsOnExistingConnection(incrule.getPLMIdentifier(), deletableSRes);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		PLMxSemanticRelation[] WishedSR;
		for (CfgSRDependency dep : (List<CfgSRDependency>) computedData.m_listofPaths) {
			PLMxSemanticRelation sr = new PLMxSemanticRelation(
					"PLMCfgExpressionDefinition",
					"Reference");
			if(dep.m_pathElement != null)
				sr.setPath(new PLMxEntityDef[] { dep.m_pathElement, dep.m_target });
			else
				sr.setPath(new PLMxEntityDef[] { dep.m_target });
			// Each new relation goes into the in-memory entity and onto the stored connection
			// under the rule's identifier.
			incrule.addRelation(sr);

			WishedSR = new PLMxSemanticRelation[1];
			WishedSR[0] = sr;
			try {
				addRelationsOnExistingConnection(incrule.getPLMIdentifier(), WishedSR);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		// All copied attributes, including V_RuleType, are set before one update operation for the
		// whole entity is logged.
		for (Map.Entry<String, Object> entry : PLMAttributes.entrySet()) {
			try {
				incrule.updateAttribute(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		try {
			if (!addInLog(new PLMxOperationUpdateAttributes(incrule.getEntity())))
				return null;
			return incrule;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only the first row is used. When no row matches, null is returned. A lookup
	 * exception returns null without printing anything.
	 */
	public PLMxCfgInclusionRuleEntity getInclusionRule(String PLMId) {

		PLMxConnectionEntity targetEntity = null;
		String[] p_ids = {PLMId};
		try
		{
			PLMxJResultSet res = getProperties(p_ids, null);
			if(res.next()) {
				// The row's entity is cast to a connection; a row of another type throws
				// ClassCastException, which the catch also turns into null.
				targetEntity = (PLMxConnectionEntity)res.extractEntityFromRow(); 
			}
		}
		catch(Exception e)
		{
			return null;
		}
		if (targetEntity == null)
			return null;
		return new PLMxCfgInclusionRuleEntity(targetEntity);
	}

	/**
	 * A null rule is ignored, and a failed delete is only printed, so the caller cannot tell it
	 * from success.
	 */
	public void deleteInclusionRule(PLMxCfgInclusionRuleEntity incrule) {
		if (incrule == null)
			return;
		try {
			delete(incrule.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
