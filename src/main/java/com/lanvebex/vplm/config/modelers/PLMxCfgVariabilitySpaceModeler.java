/*
 * Manages a configuration variability space, which is a PLMConfigVariabilitySpace reference paired
 * with a configuration context in a PLMxCfgEnvironment. createVariabilitySpace builds the space
 * with a fresh V_CfgKey, has the context modeler link it to a product reference, and logs the
 * creation. getConfigEnvironment goes the other way: from a product reference, through its context
 * connection, to the space. The usage getters list option, specification and serial instances
 * under a space. The remaining helpers load, inspect or delete entities whose type starts with
 * PLMConfig or PLMBRIDGE_Cfg. Most methods catch failures and return null.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgContextEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;

import java.util.Hashtable;

public class PLMxCfgVariabilitySpaceModeler
extends PLMCoreAbstractModeler
{

	public PLMxCfgVariabilitySpaceModeler() {
	}

	@Override
	public String getModelerPackageName() {
		return "PLMConfigVariabilitySpace";
	}

	@Override
	public String getModelerName() {
		return "PLMConfigVariabilitySpace Modeler";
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
	 * Returns null without creating anything when with_parts already has a config context. attrs
	 * must be a writable Hashtable and is changed in place. The space reference is logged only
	 * after the context exists, so a null context or a refused log entry both give null.
	 */
	public PLMxCfgEnvironment createVariabilitySpace(PLMxReferenceEntity with_parts, PLMxCfgContextModeler cfg_context_modeler, Hashtable attrs) {
	
		if (with_parts.hasConfigContext()) {
			return null;
		}
		
		// Each call gets a new UUID; Hashtable.put replaces any V_CfgKey already in attrs.
		attrs.put("V_CfgKey", PLMxCfgUUID.getUUID());
		
		PLMxReferenceEntity ref_vs =  this.createPLMReferenceEntity("PLMConfigVariabilitySpace", attrs, false);
		PLMxCfgVariabilitySpaceEntity vs = new PLMxCfgVariabilitySpaceEntity(ref_vs);
		
		PLMxCfgContextEntity cfg_context = cfg_context_modeler.createContext(with_parts, vs, new Hashtable<String, Object>());
		if(cfg_context == null)
			return null;
			
		PLMxCfgEnvironment environment = new PLMxCfgEnvironment(vs, cfg_context);
				
		if(!this.addInLog(new PLMxOperationCreateRef(vs.getEntity())))
			return null;
		
		return environment;
	}
	
	/**
	 * Works in four steps: load the reference's connections, pick the context connection, find its
	 * relation to the space, then load the space by PLMID. Any step that finds nothing or throws
	 * returns null.
	 */
	public PLMxCfgEnvironment getConfigEnvironment(PLMxReferenceEntity with_config_context) {
		
		PLMxConnectionEntity[] cts = null;
		PLMxEntityDef with_connections = null;
		
		try {
			with_connections = this.getConnections(with_config_context);
		} catch (Exception e1) {
			return null;
		}
		
		if (with_connections == null) return null;

		PLMxCfgContextEntity cfg_context = null;

		PLMxSemanticRelation rel_context = null;
		
		cts = ((PLMxReferenceEntity) with_connections).getConnections();
		
		if (cts == null) return null;
		
		// The loop does not break, so if several connections have the context type, the last one
		// is used.
		for(int i = 0; i < cts.length; i++) {
			PLMxConnectionEntity ct = cts[i];
			if (ct.getPLMType().equals("PLMBRIDGE_CfgContext/PLMCfgContext"))
				cfg_context = new PLMxCfgContextEntity(ct);
		}
		
		if (cfg_context == null) return null;

		boolean found = false;
		
		PLMxSemanticRelation rels[] = cfg_context.getRelations();
		
		if (rels == null) return null;
		// Takes the first relation with role PLMCfgVariabilitySpace and semantic Reference. A null
		// entry in the array ends the search with null.
		for(int i = 0; i < rels.length; i++) 
		{
			PLMxSemanticRelation rel = rels[i];
			rel_context = rel;
			if (rel_context == null) return null;
			if (rel_context.getRole().equals("PLMCfgVariabilitySpace") &&
					rel_context.getSemantic().equals("Reference"))
			{		
				found = true;
				break;
			}
		}
		
		if(!found) return null;
		PLMxEntityDef paths[] = rel_context.getPath();
		// The space must be the only entity on the path. An empty path, or one with two or more
		// entities, gives null.
		if (paths == null || paths.length != 1)
			return null;
		
		String str_ref_vs = paths[0].getPLMIdentifier();
		
		PLMxEntityDef ref_vs = null;
		
		try {
			// Only the first row is used, and no row gives null.
			PLMxJResultSet jrs = this.getProperties(new String[] {str_ref_vs}, null);
			if (jrs.next()) {
				ref_vs = jrs.extractEntityFromRow();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		
		// This cast to a reference sits outside the try block.
		PLMxCfgVariabilitySpaceEntity vs = new PLMxCfgVariabilitySpaceEntity((PLMxReferenceEntity)ref_vs);
				
		PLMxCfgEnvironment environment = new PLMxCfgEnvironment(vs, cfg_context);
		
		return environment;			
	}

	
	/**
	 * Returns null when the PLMCoreAccess modeler cannot be obtained. Otherwise it reads the
	 * PLMConfigOption instances under the environment's space reference; a failed read or a null
	 * result gives null. environment must not be null.
	 */
	public PLMxRefInstanceEntity[] getOptionUsages(PLMxCfgEnvironment environment) {
		
		IPLMxCoreAccess ca = null;
		
		try {
		 	ca = (IPLMxCoreAccess) this.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (ca == null) return null;
		
		PLMxReferenceEntity ref_insts = null;
		String plm_type[] = {"PLMConfigOption"};
		
		try {
			ref_insts = this.getInstances(environment.getVS().getEntity(), plm_type, false);
		} catch (Exception e) {
			return null;
		}
		
		if (ref_insts == null) return null;
		
		PLMxRefInstanceEntity[] instances = ref_insts.getRefInstances();
				
		return instances;
	}

	/**
	 * Follows the same steps as getOptionUsages, for PLMConfigSpecification instances.
	 */
	public PLMxRefInstanceEntity[] getSpecificationUsages(PLMxCfgEnvironment environment) {
		
		IPLMxCoreAccess ca = null;
		
		try {
		 	ca = (IPLMxCoreAccess) this.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (ca == null) return null;
		
		PLMxReferenceEntity ref_insts = null;
		String plm_type[] = {"PLMConfigSpecification"};
		
		try {
			ref_insts = this.getInstances(environment.getVS().getEntity(), plm_type, false);
		} catch (Exception e) {
			return null;
		}
		
		if (ref_insts == null) return null;
		
		return ref_insts.getRefInstances();
	}

	/**
	 * Follows the same steps as getOptionUsages, for PLMConfigSerial instances.
	 */
	public PLMxRefInstanceEntity[] getSerialUsages(PLMxCfgEnvironment environment) {
		
		IPLMxCoreAccess ca = null;
		
		try {
		 	ca = (IPLMxCoreAccess) this.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (ca == null) return null;

		
		
		PLMxReferenceEntity ref_insts = null;
		String plm_type[] = {"PLMConfigSerial"};
		
		try {
			ref_insts = this.getInstances(environment.getVS().getEntity(), plm_type, false);
		} catch (Exception e) {
			return null;
		}
		
		if (ref_insts == null) return null;

		return ref_insts.getRefInstances();
	}
	
	
	/**
	 * Loads an entity by PLMID and returns it only if its type starts with PLMConfig or
	 * PLMBRIDGE_Cfg. For example, PLMConfigOption passes and any other prefix gives null. No row
	 * or an exception also gives null.
	 */
	public PLMxReferenceEntity loadConfigRefWithProtectedAttributes(String plmid) {
	
		PLMxReferenceEntity ref = null;
		
		try {
			PLMxJResultSet jrs = this.getProperties(new String[] {plmid}, null);
			if (!jrs.next()) {
				return null;
			} else {
				ref = (PLMxReferenceEntity) jrs.extractEntityFromRow();
			}
		} catch (Exception e) {
			return null;
		}
		
		String plm_type = ref.getPLMType();
		
		if(!plm_type.startsWith("PLMConfig") && !plm_type.startsWith("PLMBRIDGE_Cfg")) {
			return null;
		}
		
		return ref;
	}
	
	/**
	 * Applies the same type-prefix check to an entity already loaded; ref must not be null. A
	 * non-config type or a failed port read gives null; otherwise the result is the reference
	 * returned by getPorts.
	 */
	public PLMxReferenceEntity getPortsOnConfigRef(PLMxReferenceEntity ref) {

		PLMxReferenceEntity ports = null;

		String plm_type = ref.getPLMType();
		
		if(!plm_type.startsWith("PLMConfig") && !plm_type.startsWith("PLMBRIDGE_Cfg")) {
			return ports;
		}
		
		try {
			ports = (PLMxReferenceEntity) this.getPorts(ref);
		} catch (Exception e) {
			return null;
		}
		
		return ports;
	}
	
	/**
	 * Applies the same prefix check, then returns the reference loaded with its connections, or
	 * null on failure.
	 */
	public PLMxReferenceEntity getConnectionsOnConfigRef(PLMxReferenceEntity ref) {
		
		PLMxReferenceEntity cnx = null;

		String plm_type = ref.getPLMType();
		
		if(!plm_type.startsWith("PLMConfig") && !plm_type.startsWith("PLMBRIDGE_Cfg")) {
			return cnx;
		}
		
		try {
			cnx = (PLMxReferenceEntity) this.getConnections(ref);
		} catch (Exception e) {
			return null;
		}
		
		return cnx;
	}
	
	/**
	 * Deletes only the space reference. A null argument is ignored, and an exception is printed,
	 * not rethrown.
	 */
	public void deleteVariabilitySpace(PLMxCfgVariabilitySpaceEntity vs) {
		
		if(vs == null)
			return;
		
		try {
			this.delete(vs.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
