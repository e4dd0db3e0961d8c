/*
 * Builds a text label for a node from the attribute maps of a reference (or representation) and
 * its instance. The constructor reads the user's preferred attribute and format once, defaults to
 * PLM_ExternalID and Full, and picks the other attribute as a fallback key. The public overloads
 * take an occurrence, an entity pair, or navigation access plus any entity, and all end in the
 * private map-based method, which dispatches on the format. The three fields are set only in the
 * constructor, so a factory keeps the preferences read when it was built.
 */
package com.lanvebex.vplm.FLNavUtils;

import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Map;

import matrix.db.Context;

/**
 * This class is used to compute the display name
 * of a node (reference/instance or representation/representation instance).
 * 
 * The display name is computed acording to prefs defined by the user.
 * 
 */
public class FLDisplayNameFactory {


	/**
	 * Key looked up first in each attribute map, via name(); never null after construction.
	 */
	private FLPreferences.DisplayNameAttribute _attribute = null;
	/**
	 * Since the enum has two constants, this is always the one not chosen as _attribute; it is
	 * read only when the primary value is missing or PLMQLNULL.
	 */
	private FLPreferences.DisplayNameAttribute _secondAttribute = null;
	/**
	 * Never null after construction, so the switch in the private getDisplayName always has a
	 * value.
	 */
	private FLPreferences.DisplayNameFormat _format = null;

	
	/**
	 * Creates a new naming factory, reading the display preferences of the user.
	 * 
	 * @param context
	 */
	public FLDisplayNameFactory( Context context ) {

		// getPreferenceAsEnum returns null when nothing is stored or the stored text is not a
		// constant name, which is when these defaults apply.
		final FLPreferences.DisplayNameAttribute attr =
				FLPreferenceUtils.getPreferenceAsEnum( context, FLPreferences.DisplayNameAttribute.class );
		_attribute = ( attr != null ) ? attr : FLPreferences.DisplayNameAttribute.PLM_ExternalID;

		final FLPreferences.DisplayNameFormat format =
				FLPreferenceUtils.getPreferenceAsEnum( context, FLPreferences.DisplayNameFormat.class );
		_format = ( format != null ) ? format : FLPreferences.DisplayNameFormat.Full;

		// Example: a user preference of V_Name gives PLM_ExternalID as the second attribute;
		// PLM_ExternalID or no preference gives V_Name.
		_secondAttribute = _attribute.equals( FLPreferences.DisplayNameAttribute.PLM_ExternalID ) ? 
				FLPreferences.DisplayNameAttribute.V_Name : FLPreferences.DisplayNameAttribute.PLM_ExternalID;
	}
	

	// =====================================================================================
	// Computing from herarchic entities
	// =====================================================================================

	public String getDisplayName( ISAENavAccess navAccess, PLMxEntityDef anyEntity ) {
		
		// Stays null when anyEntity is null; otherwise it is filled from the private map-based
		// method.
		String result = null;
		PLMxEntityDef referenceEntity = null;
		PLMxEntityDef instanceEntity = null;
		
		if( anyEntity != null ) {
			
			//
			// Compute the reference and instance entities
			//
			try {
				// For an instance, the reference is fetched through navAccess by the identifier
				// the instance holds; for a reference or representation only referenceEntity is
				// set, so the Full format has no bracketed part. Any other entity type leaves both
				// null and the result is "".
				if( anyEntity instanceof PLMxRefInstanceEntity ) {
					instanceEntity = anyEntity;
					referenceEntity = navAccess.getEntity( ((PLMxRefInstanceEntity)instanceEntity).getRefPLMIdentifier() );
				} else if( anyEntity instanceof PLMxReferenceEntity) {
					referenceEntity = anyEntity;
				} else if( anyEntity instanceof PLMxRepInstanceEntity) {
					instanceEntity = anyEntity;
					referenceEntity = navAccess.getEntity( ((PLMxRepInstanceEntity)instanceEntity).getRepPLMIdentifier() );
				} else if( anyEntity instanceof PLMxRepresentationEntity ) {
					referenceEntity = anyEntity;
				}
			}
			catch( PLMxModelerException plmxme ) {
				// A lookup failure is printed and gives null, unlike the empty string returned
				// when no attributes are found.
				plmxme.printStackTrace();
				return null;
			}

			//
			// Build the result
			//
			final Map<String, Object> referenceAttributes = ( referenceEntity != null ) ? referenceEntity.getAttributes() : null;
			final Map<String, Object> instanceAttributes = ( instanceEntity != null ) ? instanceEntity.getAttributes() : null;
			result = getDisplayName( referenceAttributes, instanceAttributes );

			
		}

		return result;
	}
	
	/**
	 * Either argument may be null; its map is then passed on as null and the format method handles
	 * the missing side.
	 */
	public String getDisplayName( PLMxReferenceEntity referenceEntity, PLMxRefInstanceEntity instanceEntity ) {
		
		//
		// Build the result
		//
		final Map<String, Object> referenceAttributes = ( referenceEntity != null ) ? referenceEntity.getAttributes() : null;
		final Map<String, Object> instanceAttributes = ( instanceEntity != null ) ? instanceEntity.getAttributes() : null;
		return getDisplayName( referenceAttributes, instanceAttributes );
	}

	/**
	 * Same as the reference overload, for a representation and its representation instance.
	 */
	public String getDisplayName( PLMxRepresentationEntity referenceEntity, PLMxRepInstanceEntity instanceEntity ) {

		//
		// Build the result
		//
		final Map<String, Object> referenceAttributes = ( referenceEntity != null ) ? referenceEntity.getAttributes() : null;
		final Map<String, Object> instanceAttributes = ( instanceEntity != null ) ? instanceEntity.getAttributes() : null;
		return getDisplayName( referenceAttributes, instanceAttributes );
	}


	// =====================================================================================
	// Computing from occurrences
	// =====================================================================================

	public String getDisplayName( ISAEOccurrence occurrence ) {
		
		// A null occurrence gives null rather than "".
		if( occurrence != null ) {
			// The isRepresentation flag chooses which entity classes the reference and instance
			// are cast to, and so which typed overload is called.
			if( occurrence.isRepresentation() ) {
				final PLMxRepresentationEntity referenceEntity = (PLMxRepresentationEntity) occurrence.getReference();
				final PLMxRepInstanceEntity instanceEntity = (PLMxRepInstanceEntity) occurrence.getInstance();
				return getDisplayName( referenceEntity, instanceEntity );
			}
			else {
				final PLMxReferenceEntity referenceEntity = (PLMxReferenceEntity) occurrence.getReference();
				final PLMxRefInstanceEntity instanceEntity = (PLMxRefInstanceEntity) occurrence.getInstance();
				return getDisplayName( referenceEntity, instanceEntity );
			}
		}
		
		return null;
	}
	
	
	// =====================================================================================
	// Implementation
	// =====================================================================================

	private String getDisplayName( Map<String, Object> referenceAttributes, Map<String, Object> instanceAttributes ) {
		
		// Each of the three formats returns from its case; the final empty string satisfies the
		// compiler's need for a return after the switch.
		switch( _format ) {
			case Full:
				return getFullDisplayName( referenceAttributes, instanceAttributes );
			case Reference:
				return getReferenceDisplayName( referenceAttributes, instanceAttributes );
			case Instance:
				return getInstanceDisplayName( referenceAttributes, instanceAttributes );
		}
		
		return "";
	}
	

	/**
	 * Example: reference PLM_ExternalID "Wheel" with instance "W1" gives "Wheel (W1)"; with no
	 * instance map or an empty instance text it gives "Wheel". Without a reference map the result
	 * is "" even if an instance map is present.
	 */
	private String getFullDisplayName( Map<String, Object> referenceAttributes, Map<String, Object> instanceAttributes ) {

		final StringBuffer result = new StringBuffer();

		if( referenceAttributes != null ) {
			
			//
			// Get the reference displayValue (use the secondary value if null)
			//
			Object referenceValue = referenceAttributes.get( _attribute.name() );
			// A missing key or a PLMQLNULL marker switches to the second attribute; that value is
			// used as it is, whatever it holds.
			referenceValue = ( (referenceValue == null) || referenceValue instanceof PLMQLNULL ) ? 
					referenceAttributes.get( _secondAttribute.name() ) : referenceValue;
			result.append( FLUtils.toString(referenceValue) );


			//
			// Now the instance value
			//
			if( instanceAttributes != null ) {
				Object instanceValue = instanceAttributes.get( _attribute.name() );
				instanceValue = ( (instanceValue == null) || instanceValue instanceof PLMQLNULL ) ? 
						instanceAttributes.get( _secondAttribute.name() ) : instanceValue;
				final String s = FLUtils.toString(instanceValue);
				// Skipping empty instance text keeps a stray " ()" out of the label.
				if( !s.isEmpty() ) {
					result.append( " (" ).append( s ).append( ')' );
				}
			}
		}
		
		return result.toString();
	}
	

	/**
	 * The Reference format ignores instance attributes and gives "" when there is no reference
	 * map.
	 */
	private String getReferenceDisplayName( Map<String, Object> referenceAttributes, Map<String, Object> instanceAttributes ) {

		final StringBuffer result = new StringBuffer();

		if( referenceAttributes != null ) {
			
			//
			// Get the reference displayValue (use the secondary value if null)
			//
			Object referenceValue = referenceAttributes.get( _attribute.name() );
			referenceValue = ( (referenceValue == null) || referenceValue instanceof PLMQLNULL ) ? 
					referenceAttributes.get( _secondAttribute.name() ) : referenceValue;
			result.append( FLUtils.toString(referenceValue) );
		}
		
		return result.toString();
	}
	

	/**
	 * With no instance map this falls back to the reference text, so a bare reference or
	 * representation still gets a name in Instance format.
	 */
	private String getInstanceDisplayName( Map<String, Object> referenceAttributes, Map<String, Object> instanceAttributes ) {

		if( instanceAttributes != null ) {

			final StringBuffer result = new StringBuffer();
			
			//
			// Get the instance displayValue (use the secondary value if null)
			//
			Object instanceValue = instanceAttributes.get( _attribute.name() );
			instanceValue = ( (instanceValue == null) || instanceValue instanceof PLMQLNULL ) ? 
					instanceAttributes.get( _secondAttribute.name() ) : instanceValue;
			result.append( FLUtils.toString(instanceValue) );
			
			return result.toString();
		}
		else {
			return getReferenceDisplayName( referenceAttributes, instanceAttributes );
		}
	}
	
}
