package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgContextEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Modeler for PLMBRIDGE_CfgContext connections. Every entity it creates or deletes is recorded
 * through the inherited log, and all calls run with the root security token.
 */
public class PLMxCfgContextModeler extends PLMCoreAbstractModeler {

	@Override
	public String getModelerPackageName() {
		return "PLMBRIDGE_CfgContext";
	}

	@Override
	public String getModelerName() {
		return "PLMBRIDGE_CfgContext Modeler";
	}

	@Override
	public PLMxJExpandSet expand(String arg0, int arg1, int arg2) {
		return null;
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRootSecurityToken.token;
	}

	private void discardContext(PLMxCfgContextEntity context) {
		try {
			delete(context.getEntity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Creates a CfgContext object in the model
	 * @param rootEntity the root entity to which we attach the CfgContext
	 * @param theVS the Variability Space used for the CfgContext
	 * @param attributes the attributes the CfgContext will have
	 * @return the context that will be used to create rules
	 */
	public PLMxCfgContextEntity createContext(PLMxReferenceEntity rootEntity, PLMxCfgVariabilitySpaceEntity theVS, 
			Hashtable attributes) {
		
		// This writes into the caller's table, so the caller's attributes still hold
		// PLM_ExternalID after the call.
		attributes.put("PLM_ExternalID", "CfgContext");		
		PLMxConnectionEntity connection = createPLMConnectionEntity("PLMBRIDGE_CfgContext", attributes, false);
		PLMxCfgContextEntity res = new PLMxCfgContextEntity(connection);
		res.setOwner(PLMIDService.convertToPLMID(rootEntity.getPLMIdentifier()));
		// The context points at the variability space through a semantic relation. The relation is
		// attached before the creation is logged, so the logged connection already carries it.
		PLMxSemanticRelation relationContext = new PLMxSemanticRelation("PLMCfgVariabilitySpace", "Reference");
		relationContext.setPath(new PLMxEntityDef[]{theVS.getEntity()});
		res.addRelation(relationContext);
		// If logging fails, the root is left untouched, so V_hasConfigContext is never set for a
		// context whose creation was not logged.
		if(!addInLog(new PLMxOperationCreateConnection(res.getEntity())))
			return null;
		
		try {
			res.getEntity().updateAttribute("V_discipline", "BridgeDiscipline");
			@SuppressWarnings("unchecked")
			Iterator<String> it = res.getEntity().getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> set = new HashSet<IPLMAttribute>();
			while(it.hasNext()) {
				IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(it.next());
				if(attr != null)
					set.add(attr);
			}
			putModificationsInLog(res.getEntity(), set);
		} catch (Exception e1) {
			e1.printStackTrace();
			discardContext(res);
			return null;
		}
		
		try {
			// Update the root object. We also protect the correct modification of the reference entity
			rootEntity.updateAttribute("V_hasConfigContext", "true");
			// All pending modifications of the root go into this log entry, including any made
			// before this call.
			Iterator<String> it = rootEntity.getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> set = new HashSet<IPLMAttribute>();
			while(it.hasNext()) {
				set.add(PLMxConfigIPProtection.getAttrByName(it.next()));				
			}			
			putModificationsInLog(rootEntity, set);
		} catch (Exception e1) {
			e1.printStackTrace();
			discardContext(res);
			return null;
		}
		
		return res;
	}
	
	/**
	 * Deletes a CfgContext object from the model and updates the root object
	 * @param context the CfgContext to delete
	 * @param rootEntity the root object that needs to be updated
	 */
	public void deleteContext(PLMxCfgContextEntity context, PLMxReferenceEntity rootEntity) {
		// A null context is a no-op: nothing is deleted and the root flag is not changed.
		if(context == null)
			return;
		
		try {
			// Update the root object first: if it fails, the CfgContext is not deleted, so the root
			// flag stays true. We also protect the correct modification of the reference entity
			rootEntity.updateAttribute("V_hasConfigContext", "false");
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		// Here we don't perform the remove relation since we have to remove the CfgContext anyway.
		try {
			delete(context.getEntity());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		
		// Get the modifications and put them in the log
		@SuppressWarnings("unchecked")
		Iterator<String> it = rootEntity.getModifiedAttributes().keySet().iterator();
		Set<IPLMAttribute> list =  new HashSet<IPLMAttribute>(); 
		while(it.hasNext()) {
			list.add(PLMxConfigIPProtection.getAttrByName(it.next()));				
		}
		try {
			putModificationsInLog(rootEntity, list);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}		
	}
}
