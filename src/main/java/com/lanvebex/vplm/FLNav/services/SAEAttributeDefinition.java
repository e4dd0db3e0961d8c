/*
 * Holds constant names of PLM entity attributes. Title, tree order, discipline, direction,
 * category, external ID and identifier are fixed strings. Owner, version, creation-date and
 * modification names are read once from the core dictionary's PLMEntity type when the class is
 * first loaded.
 */
package com.lanvebex.vplm.FLNav.services;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

public class SAEAttributeDefinition {

    public static final String PLM_TITLE = "V_Name";
	public static final String PLM_TREE_ORDER = "V_TreeOrder";

    public static final String PLM_DISCIPLINE = "V_discipline";

    public static final String PLM_DIRECTION = "V_Direction";
    public static final String PLM_CATEGORY = "V_Category";
    public static final String PLM_EXTERNAL_ID = "PLM_ExternalID";

    public static final String PLM_IDENTIFIER = "V_Identifier";

    public static final String PLM_OWNER;
    public static final String PLM_VERSION;
    public static final String PLM_CREATED;
    public static final String PLM_MODIFIED;

    static {
    	// This runs once, during class initialisation. If the dictionary lookup throws, or returns
    	// a null type, the class fails to initialise and every later use of any constant here
    	// fails as well.
    	IVPLMCoreDictionaryType coreType = VPLMCoreDictionaryFactory.createInstance().getDictionary().getType("PLMEntity");
    	PLM_OWNER = coreType.getOwnerAttributeName();
    	PLM_VERSION = coreType.getMajorRevisionAttributeName();
    	PLM_CREATED = coreType.getCreateDateAttributeName();
    	PLM_MODIFIED = coreType.getModificationAttributeName();
    }
}
