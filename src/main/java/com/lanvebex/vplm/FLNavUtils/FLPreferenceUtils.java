/*
 * Reads and writes per-user preferences stored as admin properties on the user's person object
 * under the key "preference_SAE" plus the name. A missing or empty user value falls back to a
 * framework resource default. The boolean and enum helpers convert on top of the string calls; an
 * enum preference uses the enum's simple class name as its name, which is how FLDisplayNameFactory
 * reads DisplayNameAttribute and DisplayNameFormat.
 */
package com.lanvebex.vplm.FLNavUtils;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public class FLPreferenceUtils {

    
	/**
	 * Get preference for a given setting name.
	 */
	public static String getPreference( Context context, String preferenceName ) {
		
		String preference = null;

		try {
			// The user's own value comes first; only a null or empty one reads the default key,
			// and a FrameworkException from either step gives null.
			preference = PropertyUtil.getAdminProperty( context, "person", context.getUser(), getPreferencePropertyKey(preferenceName) );
			if( (preference == null) || preference.isEmpty() ) {
				preference = EnoviaResourceBundle.getProperty( context, getPreferenceFrameworkDefaultKey(preferenceName) );
			}
		}
		catch( FrameworkException fe ) {
			fe.printStackTrace();
			return null;
		}
		
		return preference;		
	}

	
	/**
	 * Set the preference for a given setting name.
	 */
	public static boolean setPreference( Context context, String preferenceName, String preferenceValue )	{
		
		boolean status = false;
		
		try {
			// Only the user's property is written; any FrameworkException turns the result into
			// false.
			PropertyUtil.setAdminProperty( context, "person", context.getUser(), getPreferencePropertyKey(preferenceName), preferenceValue );			
			status = true;
		}
		catch( FrameworkException fe ) {
			status = false;
			fe.printStackTrace();
		}
		
		return status;
	}

	
	/**
	 * Get a boolean preference.
	 */
	public static boolean getPreferenceAsBoolean( Context context, String preferenceName ) {
		// True only for a case-insensitive "true"; null, empty or any other text gives false.
		return FLConstants.TRUE.equalsIgnoreCase( getPreference( context, preferenceName ) );
	}

	
	/**
	 * Set a boolean preference.
	 */
	public static boolean setPreferenceAsBoolean( Context context, String preferenceName, boolean preferenceValue ) {
		return setPreference( context, preferenceName, String.valueOf(preferenceValue) );
	}

	
	/**
	 * Get a enum field preference.
	 */
	public static <E extends Enum<E>> E getPreferenceAsEnum( Context context, Class<E> type ) {
		
		// Example: DisplayNameFormat.class reads the preference "DisplayNameFormat", and a stored
		// "Full" gives Full. Enum.valueOf is case-sensitive, so "full" gives null.
		final String preferenceName = type.getSimpleName();
		
		final String preferenceValue = getPreference(context, preferenceName );
		if( preferenceValue != null ) {
			try {
				return Enum.valueOf( type, preferenceValue );
			} catch( IllegalArgumentException iae ) {
				// unknown value: no preference
			}
		}
		
		return null;
	}

	
	/**
	 *  Set a enum field preference.
	 */
	public static <E extends Enum<E>> boolean setPreferenceAsEnum( Context context, E enumField ) {
		
		if( enumField != null ) {
			// Stored as name(), the same text getPreferenceAsEnum parses; a null field writes
			// nothing and returns false.
			return setPreference( context, enumField.getDeclaringClass().getSimpleName(), enumField.name() );
		}
		
		return false;
	}

	
	
	
	
	private static String getPreferencePropertyKey(String preferenceName) {
		
		// Example: "DisplayNameFormat" becomes "preference_SAEDisplayNameFormat".
		return "preference_SAE" + preferenceName;
	}
	

	private static String getPreferenceFrameworkDefaultKey(String preferenceName) {

		final StringBuffer result = new StringBuffer();
		result.append( FLConstants.emxSuite ).append( ".Preferences." ).append( preferenceName ).append( ".Default" );
		return result.toString();
	}

}
