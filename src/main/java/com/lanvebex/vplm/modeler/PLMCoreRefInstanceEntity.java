package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMCoreRefInstanceEntity extends PLMxRefInstanceEntity
{
	private static final XLogger _log = XLoggerFactory.getXLogger(PLMCoreRefInstanceEntity.class);
	
	PLMCoreRefInstanceEntity(PLMxReferenceEntity iParentInstanceRef, PLMxReferenceEntity iChildInstanceRef, String iType)
	{
		super(iParentInstanceRef, iChildInstanceRef,iType);
	}
	
	PLMCoreRefInstanceEntity(String iPLMid, String iType, Hashtable iAttributes, PLMxReferenceEntity iParentInstanceRef, PLMxReferenceEntity iChildInstanceRef)
	{
		super(iParentInstanceRef, iChildInstanceRef,iType);
		_plmid = iPLMid;
		setAttributes(iAttributes);
	}

	/**
	 * This fills in whichever form is missing in the caller's table itself. An existing V_matrix
	 * overwrites V_matrix_1..V_matrix_12. Otherwise V_matrix is built only when all twelve parts
	 * are present and parse as numbers.
	 */
	public void setAttributes(Hashtable iAttributes)
	{
		// to support the compatibility with previous version
		PLMxRelativeMatrix matrix = (PLMxRelativeMatrix)iAttributes.get("V_matrix");
		if ( matrix != null ) // use 1st mechanism to setup V_matrix
		{
			double[] values = matrix.getValues();
			
			// The matrix must supply at least 12 values.
			for ( int i=0; i<12; i++ )
				iAttributes.put("V_matrix_"+(i+1), new Double(values[i]));
		}
		// use compatibility mode to setup V_matrix
		else
		{
			Double[] vals = new Double[12];
			
			boolean valuesOK = true;
			for ( int i=0; i<12; i++ )
			{
				try
				{
					Object val = iAttributes.get("V_matrix_"+(i+1));
					if ( val == null )
					{
						valuesOK = false;
						break;
					}
						
					// toString is parsed, so both numbers and numeric strings are accepted.
					vals[i] = new Double(val.toString());
				}
				catch(NumberFormatException nfe)
				{
					valuesOK = false;
					break;
				}
			}
			
			if ( valuesOK )
			{
				try
				{
					iAttributes.put("V_matrix", new PLMxRelativeMatrix(vals));
				}
				catch(PLMxModelerException me)
				{
					// If the matrix cannot be built, the error is logged and the table is kept
					// without V_matrix.
					_log.catching(me);
				}
			}
		}
		
		// The table is stored as given, not copied. Setting attributes does not mark them
		// modified.
		_attributes = iAttributes;
		_modifiedAttributes = new HashSet();
	}

	void setVPLMControlled(boolean iIsVPLMControlled)
	{
		_isVPLMControlled = iIsVPLMControlled;
	}
	
	void setCEStamp(String iCEStamp)
	{
		_CEStamp = iCEStamp;
	}
	
	void setHasConfigEffectivity(boolean iHasConfigEffectivity)
	{
		_hasConfigEffectivity =iHasConfigEffectivity;
	}
	
	void setHasConfigStaticMapping(boolean iHasConfigStaticMapping)
	{
		_hasConfigStaticMapping = iHasConfigStaticMapping;
	}
	
	/**
	 * Return the modified attributes for this PLM Entity.
	 * 
	 * A modified V_matrix is expanded into its V_matrix_1 .. V_matrix_12 attributes.
	 * 
	 * @return
	 * 				Map of modified attributes names and values
	 */
	public Map getModifiedAttributes()
	{
		// to support the compatibility with previous version
		// convert data from the new to the old mechanism
		// to support V_matrix attribute
		if ( _attributes != null && _modifiedAttributes.contains("V_matrix") )
		{
			// This runs only when V_matrix itself was modified. Each part goes through
			// updateAttribute so that V_matrix_N is reported as modified. A part that fails is
			// logged and the rest are still written.
			PLMxRelativeMatrix matrix = (PLMxRelativeMatrix)_attributes.get("V_matrix");
			
			double[] values = matrix.getValues();
			
			for ( int i=0; i<12; i++ )
			{
				try
				{
					updateAttribute("V_matrix_"+(i+1), new Double(values[i]));
				}
				catch(PLMxModelerException me)
				{
					_log.error("ERROR while processing V_matrix_ {}", Integer.valueOf(i+1));
				}
			}
			
			// V_matrix is removed so that only its twelve parts are reported, and a second call
			// does not expand it again.
			_modifiedAttributes.remove("V_matrix");
		}
		
		return super.getModifiedAttributes();
	}
	
	/**
	 * Get a the list of restricted attribute names for this entity.
	 * 
	 * @return
	 * 				The list of restricted attributes name.
	 */
	public Hashtable getRestrictionToPLMAttributes()
	{
		Hashtable restrictedAttrs = super.getRestrictionToPLMAttributes();
		// V_matrix is left out of the restrictions, since it travels as V_matrix_1..V_matrix_12.
		restrictedAttrs.remove("V_matrix");
		
		return restrictedAttrs;
	}
	
	public void setRelations(PLMxSemanticRelation[] iSemanticRelationList)
	{
		// Relations are appended, not replaced. A null array throws NullPointerException.
		for ( int i=0; i<iSemanticRelationList.length; i++ )
			addRelation(iSemanticRelationList[i]);
	}
}
