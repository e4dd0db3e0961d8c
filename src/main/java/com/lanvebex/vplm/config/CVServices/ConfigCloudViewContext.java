/*
 * Models one context row from a CloudView answer by its type and physical id, plus the semantic
 * relations found on it. getAttachedModels scans those relations for role "333" and keeps each
 * pointed object whose type the dictionary reports as a kind of Model. Duplicates are not removed
 * here, so the same model can be returned more than once.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;

import java.util.ArrayList;

import matrix.db.Context;

/**
 * 
 * The objective of this class is to correctly identify a context, the ligne in the CloudView answers linked to a context.
 *
 */
public class ConfigCloudViewContext implements IConfigCloudViewConnection {
	private String type = null;
	private String physicalid = null;
	private ArrayList<ConfigCloudViewSemanticRelation> listOfSemanticRelations = null;

	public ConfigCloudViewContext(String newType, String newPhysicalid) {
		listOfSemanticRelations = new ArrayList<ConfigCloudViewSemanticRelation>();
		type = newType;
		physicalid = newPhysicalid;
	}

	public String getPID() {
		return physicalid;
	}

	/**
	 * Asks the dictionary whether the stored type is VPMCfgContext or derives from it; this needs
	 * a database context.
	 */
	public boolean isKindOfVPMCfgContext(Context context) throws Exception {
		return ConfigInfraDicoAccess.isKindOfType(context, type, "VPMCfgContext");
	}

	@Override
	public void addSemanticRelation(ConfigCloudViewSemanticRelation newRel) {
		listOfSemanticRelations.add(newRel);
	}

	/**
	 * Returns model PIDs in relation order, then in pointed-object order within each relation;
	 * relations with any other role are skipped.
	 */
	public ArrayList<String> getAttachedModels(Context context) throws Exception {
		ArrayList<String> models = new ArrayList<String>();
		for (int i = 0, nb = listOfSemanticRelations.size(); i < nb; i++) {
			ConfigCloudViewSemanticRelation rel = listOfSemanticRelations.get(i);
			if (rel != null && rel.getRole().equals("333")) {
				ArrayList<ConfigCloudViewPointedObject> allItems = rel.getPointedObjectsList();
				for (int j = 0, nb2 = allItems.size(); j < nb2; j++) {
					ConfigCloudViewPointedObject pointedObj = allItems.get(j);
					if (pointedObj != null) {
						// Only Model objects are extracted
						if (ConfigInfraDicoAccess.isKindOfType(context, pointedObj.Type, "Model"))
							models.add(pointedObj.PID);
					}
				}
			}
		}
		return models;
	}

	/**
	 * Each relation is rendered on its own indented line under the context header; null entries
	 * are skipped.
	 */
	public String display() {
		String sData = "Context " + type + " PID : " + physicalid;
		int nb = listOfSemanticRelations.size();
		if (nb > 0) {
			for (int i = 0; i < nb; i++) {
				if (listOfSemanticRelations.get(i) != null)
					sData += "\r      " + listOfSemanticRelations.get(i).display();
			}
		}
		return sData;
	}

}
