/*
 * Reads a configured mask that lists the attributes usable on a type for one operation, each with
 * a permission and a mandatory flag. The constructor builds a setting key from the typing mode,
 * type name and operation, and climbs the type's parents until one has a mask. The mask text is
 * split on ';' into Attribute entries of the form "name[*][,perm]", kept in mask order. The
 * accessors expose that list as an array, by name, or as plain names.
 */
package com.lanvebex.vplm.FLNavUtils;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class provide the available attributes on a given
 * reference for a given operation
 * 
 * 
 */
public class FLMask {

	/**
	 * Constant order must match _permissionMapping, since the Attribute constructor maps a matched
	 * index i to values()[i].
	 */
	public enum Permission {

		READ_WRITE,
		READ_ONLY,
		WRITE_ONLY
	}
	
	/**
	 * Index 0 to 2 pair with READ_WRITE, READ_ONLY and WRITE_ONLY; reordering either array breaks
	 * the mapping.
	 */
	private static String _permissionMapping[] = { "RW", "RO", "WO" };
	
	public class Attribute {
		
		private String _name = null;
		private Permission _permission = Permission.READ_WRITE;
		private boolean _mandatory = false;
		
		public String getName() { return _name; }
		public Permission getPermission() { return _permission; }
		public boolean isReadable() { return (_permission == Permission.READ_WRITE) ||
				(_permission == Permission.READ_ONLY); }
		public boolean isWritable() { return (_permission == Permission.READ_WRITE) ||
				(_permission == Permission.WRITE_ONLY); }
		public boolean isMandatory() { return _mandatory; }
		
		
		/**
		 * Example: "V_Name*,RO" splits into "V_Name*" and "RO", giving name "V_Name", READ_ONLY,
		 * mandatory. The star is only seen at the end of the name part, so "V_Name,RO*" matches no
		 * permission and is not mandatory. An unknown or absent permission keeps READ_WRITE.
		 */
		private Attribute(String attributeLiteral) {
			
			if( attributeLiteral != null ) {
				
				final String data[] = attributeLiteral.split(",");
				
				_name = data[0];

				if( data.length > 1 ) {
					for( int i=0 ; i<_permissionMapping.length ; ++i ) {
						if( _permissionMapping[i].equalsIgnoreCase(data[1]) ) {
							_permission = Permission.values()[i];
						}
					}
				}
				
				// a trailing '*' marks a mandatory attribute
				if( (_name != null) && !_name.isEmpty() ) {
					if( _name.charAt(_name.length()-1) == '*' ) {
						_name = _name.substring(0, _name.length()-1);
						_mandatory = true;
					}
				}
			}
		}
	}
	
	
	/**
	 * Empty when no type in the hierarchy has a mask or the type lookup failed.
	 */
	private List<Attribute> _attributes = new ArrayList<Attribute>();
	
	
	public FLMask( ISAESession session, String referenceType, String operation ) {
		// getDictionaryType may return null, in which case the walk below never runs and the mask
		// stays empty.
		this( session, getDictionaryType( session.getContext(), referenceType ), operation );
	}
	
	public FLMask( ISAESession session, IPLMDictionaryPublicClassItf type, String operation ) {

		IPLMDictionaryPublicEntityItf currentType = type;
		
		final Context context = session.getContext();
		String maskLiteral = null;
		// Example key: with old typing, type Part and operation Create, the lookup is
		// "emxVPLMFLEditor.Mask.v1.Part.Create".
		String adminProperty = "emxVPLMFLEditor.Mask.";
		
		if( !session.isNewTyping() ) {
			adminProperty += "v1.";
		}
		
		
		// walk up the type hierarchy until a mask is defined
		while( currentType != null ) {
			
			// The nearest type with a mask wins; a failing parent lookup stops the walk and leaves
			// the mask empty if none was found yet.
			final String currentMaskLiteral = FLUtils.getSettingProperty( context, adminProperty + currentType.getName() + "."
	        		+ operation, null );
			if( currentMaskLiteral != null ) {
				maskLiteral = currentMaskLiteral;
				break;
			}
			
			try {
				currentType = currentType.getParent( context );
			} catch (MatrixException e) {
				e.printStackTrace();
				break;
			}
		}
		
		
		if( maskLiteral != null ) {
			// An empty segment between two separators gives an Attribute with an empty name.
			final String data[] = maskLiteral.split(";");
			for( String item : data ) {
				_attributes.add( new Attribute( item ) );
			}
		}
	}
	
	
	public Attribute[] getAttributes() {
		
		// A new array on each call.
		return _attributes.toArray( new Attribute[_attributes.size()] );
	}
	
	
	/**
	 * Exact, case-sensitive match on the name with any star removed; the first match wins, and a
	 * null or unknown name gives null.
	 */
	public Attribute getAttribute( String name ) {
		
		if( name != null ) {
			
			for( Attribute attribute : _attributes ) {
				if( name.equals(attribute.getName()) ) {
					return attribute;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Names in mask order, already stripped of the mandatory star.
	 */
	public List<String> asList() {
		
		final List<String> result = new ArrayList<String>();
		
		for( Attribute attribute : _attributes ) {
			result.add( attribute.getName() );
		}
		
		return result;
	}
	
	/**
	 * Returns null when the dictionary throws; the exception is only printed.
	 */
	private static IPLMDictionaryPublicClassItf getDictionaryType( Context context, String referenceType ) {
		
		IPLMDictionaryPublicClassItf result = null;
		
		try {
			result = new IPLMDictionaryPublicFactory().getDictionary().getClass( context, referenceType );
		} catch (MatrixException me) {
			me.printStackTrace();
		}
		
		return result;
	}
}
