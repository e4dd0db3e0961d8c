package com.lanvebex.vplm.config.enums;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;

import java.util.Arrays;
import java.util.Optional;

import matrix.db.Context;

/**
 * This class evolution is centered about an openness strategy.
 * The goal to open an element type is to add a enum value with the targetted basic type string (from the basic list)
 * 
 * 
 *
 */
public enum DictionaryElementType {

	/**
	 * Order matters: findFirst returns the first value whose basic type matches, so a type that is
	 * a kind of several basic types maps to the earliest one.
	 */
	MODEL ("Model"),
	MODEL_VERSION ("Products"),
    MANUFACTURING_PLAN ("Manufacturing Plan");
	
	private String basicStringType;
	
	private DictionaryElementType (String basicStringType) {
		this.basicStringType = basicStringType;
	}
	
	/**
	 * Get the corresponding enum value if the string is from one of its children
	 * @param context context to get the flag status
	 * @param strType string type
	 * @return the corresponding dico type if it is one, empty optional otherwise
	 */
	public static Optional<DictionaryElementType> getTypeIfDictionaryElement(Context context, String strType) {
		// An exception counts as no match, so a failing lookup gives an empty Optional instead of
		// an error.
		return Arrays.stream(DictionaryElementType.values()).filter(type -> {
			try {
				return ConfigInfraDicoAccess.isKindOfType(context, strType, type.basicStringType);
			} catch (Exception e) {
				return false;
			}
		}).findFirst();
	}
}
