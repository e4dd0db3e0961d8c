/*
 * Creates and removes a static-mapping connection that ties a configured instance to a
 * configuration query, keeping the instance's V_hasConfigStaticMapping flag in step and recording
 * each change in the modeler's log. Creation builds a PLMBRIDGE_CfgStaticMapping connection with
 * one relation to the instance and one to the query, logs it, and then sets the flag. Deletion
 * removes the connection first and clears the flag after. Both paths turn the instance's modified
 * attribute names into attribute objects through PLMxConfigIPProtection and pass that set to
 * putModificationsInLog.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgQueryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgStaticMappingEntity;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class PLMxCfgStaticMappingModeler
extends PLMCoreAbstractModeler {

	@Override
	public String getModelerPackageName() {
		return "PLMBRIDGE_CfgStaticMapping";
	}

	@Override
	public String getModelerName() {
		return "PLMBRIDGE_CfgStaticMapping Modeler";
	}

	@Override
	public PLMxJExpandSet expand(String package_name, int depth, int limit) {
		return null;
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRootSecurityToken.token;
	}

	/**
	 * Builds the mapping connection, sets V_hasConfigStaticMapping to true on the instance, and
	 * logs both. Returns null when the log does not accept the create operation. An exception is
	 * printed, not rethrown, and null is returned.
	 */
	public PLMxCfgStaticMappingEntity setStaticMappingQueryOnInstance(
			PLMCoreModelerSession session, PLMxRefInstanceEntity refinst,
			PLMxCfgQueryEntity query) {

		PLMxCfgStaticMappingEntity cfgsta = null;
		
		try {

			// The connection starts with no attributes. Its owner is set from the instance's owner
			// identifier, so the mapping shares the instance's owner.
			PLMxConnectionEntity con = createPLMConnectionEntity("PLMBRIDGE_CfgStaticMapping", new Hashtable<String, Object>(), false);
			cfgsta = new PLMxCfgStaticMappingEntity(con);
			con.setOwner(PLMIDService.convertToPLMID(refinst.getOwnerPLMIdentifier()));

			// Each relation path holds one entity, the target itself. Here that is the instance,
			// under role PLMConfiguredInstance.
			PLMxSemanticRelation rel_refinst = new PLMxSemanticRelation("PLMConfiguredInstance", 
					"Reference7");
			PLMxEntityDef[] path_to_refinst = {refinst};
			rel_refinst.setPath(path_to_refinst);
			con.addRelation(rel_refinst);
			
			PLMxSemanticRelation rel_query = new PLMxSemanticRelation("PLMCfgStaticQuery",
					"Reference4");
			PLMxEntityDef[] path_to_query = {query.getEntity()};
			rel_query.setPath(path_to_query);
			con.addRelation(rel_query);

			// The create must be accepted by the log before the flag is changed, so a refused
			// create leaves the instance's attributes as they were.
			if(!addInLog(new PLMxOperationCreateConnection(con)))
				return null;

			refinst.updateAttribute("V_hasConfigStaticMapping", "true");
			
			// Every name the instance reports as modified is looked up, not only the flag. Names
			// that getAttrByName does not resolve come back null and are left out of the logged
			// set.
			Iterator<String> it = refinst.getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> modified_attributes = new HashSet<IPLMAttribute>();

			while (it.hasNext()) {
				String att_name = it.next();
				IPLMAttribute att_value = PLMxConfigIPProtection.getAttrByName(att_name);
				if (att_value != null) {
					modified_attributes.add(att_value);
				}
			}
			putModificationsInLog(refinst, modified_attributes);

		} catch (Exception ex) {
			ex.printStackTrace();
			cfgsta = null;
		}


		return cfgsta;
	}

	/**
	 * Deletes the mapping connection, then sets V_hasConfigStaticMapping to false and logs the
	 * instance's modified attributes. A null mapping does nothing. Each step catches, prints and
	 * returns on its own exception, so a failed delete leaves the flag alone and a failed flag
	 * update skips the log step.
	 */
	public void deleteStaticMapping(PLMxCfgStaticMappingEntity static_mapping, PLMxRefInstanceEntity refinst) {

		if(static_mapping == null)
			return;

		try {
			this.delete(static_mapping.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			refinst.updateAttribute("V_hasConfigStaticMapping", "false");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		Iterator<String> it = refinst.getModifiedAttributes().keySet().iterator();
		Set<IPLMAttribute> modified_attributes = new HashSet<IPLMAttribute>();

		while (it.hasNext()) {
			String att_name = it.next();
			IPLMAttribute att_value = PLMxConfigIPProtection.getAttrByName(att_name);
			if (att_value != null) {
				modified_attributes.add(att_value);
			}
		}
		try {
			putModificationsInLog(refinst, modified_attributes);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	/*
	 * This methods returns true if a given query is bound to a given reference, false otherwise. 
	 */
	private boolean checkIfQueryIsAssociatedToReference(PLMCoreModelerSession session,
			String plmid_query, String plmid_reference) {

		boolean is_associated = false;

		try {

			PLMxReferenceEntity ref = null;
			
			// Only the first row of the result is taken as the reference.
			PLMxJResultSet rset = this.getProperties(new String[]{plmid_reference}, null);
			if(rset.next()) {
				ref = (PLMxReferenceEntity) rset.extractEntityFromRow();
			}
			
			// Reloads the reference with its PLMBRIDGE_CfgContext connections and keeps the first
			// connection whose type equals that name exactly.
			PLMxReferenceEntity with_cfg_context = (PLMxReferenceEntity) this.getConnections(ref, new String[] {"PLMBRIDGE_CfgContext"});
			PLMxConnectionEntity[] connections = with_cfg_context.getConnections();
			PLMxConnectionEntity cfg_context_connection = null;
			for (int i=0; i<connections.length; i++) {
				if(connections[i].getPLMType().equals("PLMBRIDGE_CfgContext")) {
					cfg_context_connection = connections[i];
					break;
				}
			}

			// The query counts as associated when it is the last entity on any relation path. For
			// example, a path [A, Q] matches plmid_query Q. Any exception is printed and gives
			// false.
			PLMxSemanticRelation[] cfg_context_relations = cfg_context_connection.getRelations();
			for (int i=0; i<cfg_context_relations.length; i++) {
				PLMxEntityDef[] path = cfg_context_relations[i].getPath();
				if(path[path.length - 1].getPLMIdentifier().equals(plmid_query)) {
					return true;
				}
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return is_associated;
	}

}
