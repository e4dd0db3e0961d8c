package com.lanvebex.vplm.config.appservices.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

/**
 * This class wraps the access to the dictionary infrastructure.
 * Results of kind-of checks are cached in the context custom data.
 * 
 *
 */
public class ConfigInfraDicoAccess {
	
	/**
	 * One dictionary instance, built when the class loads, serves every call and every context.
	 */
	private static final IPLMDictionaryPublicItf DicoTypes = new IPLMDictionaryPublicFactory().getDictionary();

	/**
	 * API method to check if the given type is a kind of the second given type
	 * @param sType
	 * @param sRootType
	 * @return true if its a kind, false otherwise
	 * @throws Exception
	 */
	public static boolean isKindOfType(Context context, String sType, String sRootType) throws Exception {
		// Results are cached per context under the two type names joined. For example, "Chapter"
		// and "Requirement" are stored as "CFGDic_ChapterRequirement" with "Y" or "N", so a repeat
		// call skips the dictionary.
		int i=0;
		boolean bResult;
		String key = sType + sRootType ;
		String sResult = ConfigInfraDicoAccess.getValueOfKey(context, key);
		// A null value means this pair has not been checked yet on this context.
		if (sResult == null) {
			bResult = ConfigInfraDicoAccess.DicoTypes.isKindOfType(context, sType, sRootType);
			if (bResult)
				setValueOfKey(context, key, "Y");
			else
				setValueOfKey(context, key, "N");
		} else {
			// Any cached value other than "Y" reads as false.
			if (sResult.equals("Y")) {
				bResult=true;
			} else {
				bResult=false;
			}
		}
		return bResult;
	}
	
	/**
	 * API method to check if the given relationship type is a kind of the second given relationship type
	 * @param sType relationship type
	 * @param sRootType root relationship type
	 * @return True if it's a kind of relationship class, false otherwise
	 * @throws Exception exception in ENOVIA
	 */
	public static boolean isKindOfRelationClass(Context context, String sType, String sRootType) throws Exception {
		int i=0;
		boolean bResult;
		String key = "Rel_" + sType + sRootType ;
		String sResult = ConfigInfraDicoAccess.getValueOfKey(context, key);
		if (sResult == null) {
			// Uses a "Rel_" prefixed cache key, apart from isKindOfType, and the same "Y"/"N" values.
			bResult = ConfigInfraDicoAccess.DicoTypes.isKindOfRelationClass(context, sType, sRootType);
			if (bResult)
				setValueOfKey(context, key, "Y");
			else
				setValueOfKey(context, key, "N");
		} else {
			if (sResult.equals("Y")) {
				bResult=true;
			} else {
				bResult=false;
			}
		}
		return bResult;
	}
	
	/**
	 * Return the list of the instantiable types that are kind of the given type
	 * @param sTypeName the type name
	 * @return the list of children types
	 * @throws Exception error when calling IPLMDictionaryPublic
	 */
	public static List<String> getChildrenInstanceTypes(Context context, String sTypeName) throws Exception {
		// This result is not cached, so every call goes to the dictionary.
		return ConfigInfraDicoAccess.DicoTypes.retrieveTypeInstanceNames(context, sTypeName);
	}
	
	
	//
	// Cache methods on the context custom data
	//
	private static String getValueOfKey(Context context, String key) {
		// The prefix keeps these entries apart from other custom data keys on the context.
		return context.getCustomData("CFGDic_"+key);
	}

	/**
	 * An exception from storing the value reaches the caller of the kind-of check, even though the
	 * dictionary already answered.
	 */
	private static void setValueOfKey(Context context, String key, String sValue) throws Exception {
		context.setCustomData("CFGDic_"+key, sValue);
		return;
	}
}
