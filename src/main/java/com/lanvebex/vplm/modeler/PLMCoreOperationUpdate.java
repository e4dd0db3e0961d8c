/*
 * Builds an update operation for one existing PLM object. It carries the object's identifier in
 * PLMQL form, its type name, its own copy of the attribute-name-to-new-value map, and a stamp. The
 * package-private constructor takes an identifier interface and a map, and checks nothing. The
 * entity-based constructors first reject any modified attribute that appears among the type's core
 * attributes. They then shorten over-long String or Clob values, or raise an error when the
 * attribute is an identifier. The getters expose this state afterwards, and getAttributes hands
 * out a copy so callers cannot change the stored map.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This operation implements an atomic interface to update an existing PLM Object. 
 * 
 * New attributes values are given through a map storing as keys the attribute name and as value the new value.
 */
public class PLMCoreOperationUpdate extends PLMxOperation
{
	/**
	 * Used only to record a NumberFormatException before it is rethrown as a
	 * PLMCoreOperationError.
	 */
	private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMCoreOperationUpdate.class);

	/** PLM Object identifier. */
	private String	_plmid;
	
	/** PLM type name of the PLM object to be updated.  */
	private String	_typeName;

	/** PLMCoreEntityDef CEStamp. */
	private String  _CEStamp;
	
	/** Map of modified attributes for this operation. */
	private Map			_modifiedAttributes;
	
	private Context _context;
	
	/**
	 * iPLMid is dereferenced at once, so it must be non-null; a null attribute map becomes an
	 * empty map, and any other map is copied into a new HashMap so later changes by the caller do
	 * not reach this operation.
	 */
	PLMCoreOperationUpdate(Context iContext, PLMIDInterface iPLMid, Map iModifiedAttributes, String ceStamp) throws PLMCoreOperationError {
		_context=iContext;
		_plmid = iPLMid.toPLMQLFormat();
		_typeName = iPLMid.getTypeName();
		_modifiedAttributes = (iModifiedAttributes != null) ? new HashMap(iModifiedAttributes) : new HashMap(0);
		_CEStamp = ceStamp;
		
	}

	/**
	 * Constructor.
	 * 
	 * @param iEntityDef	
	 * 						PLMCoreEntityDef used to create this operation.
	 * @throws PLMCoreOperationError
	 */
	protected PLMCoreOperationUpdate(PLMxEntityDef iEntityDef) throws PLMCoreOperationError
	{
		// Passes a null Context on, so every dictionary lookup in the other constructor receives
		// null.
		this(null,iEntityDef);
	}
	
	protected PLMCoreOperationUpdate(Context iContext,PLMxEntityDef iEntityDef) throws PLMCoreOperationError
	{
		_context=iContext;
		_plmid = iEntityDef.getPLMIdentifier();
		_typeName = iEntityDef.getPLMType();
		_modifiedAttributes = new HashMap(iEntityDef.getModifiedAttributes());
		
		// Create a Set of attribute names
		int coreTypeID=PLMDictionaryServices.getCoreType(_context, _typeName);
		// The type name must have the form family/name; for example "Fam/Part" gives family "Fam"
		// and name "Part", while a name without '/' makes indexOf return -1 and substring throw.
		int indexTypeFamily=_typeName.indexOf("/");
		String typeFamilyName=_typeName.substring(0,indexTypeFamily);
		String typename2=_typeName.substring(indexTypeFamily+1);
		List familyAttrs = PLMCoreDictionaryServices.getCoreAttributes(_context, coreTypeID);
		
		// Works on a copy because retainAll on the map's own keySet view would delete the matching
		// entries from _modifiedAttributes.
		Set modifiedAttributesSet=new HashSet(_modifiedAttributes.keySet());
		
		// Find intersection of the Set coreAttributesNames and the modifiedAttributesSet:
		// it is the set of invalid writable attributes.
		modifiedAttributesSet.retainAll(familyAttrs);
		// A non-empty intersection means the caller tried to write core attributes, so the whole
		// operation is refused and the offending names are listed.
		if ( !modifiedAttributesSet.isEmpty() )
		{
			StringBuffer sb = new StringBuffer();
			Iterator itWrongAttr = modifiedAttributesSet.iterator();
			while ( itWrongAttr.hasNext() )
				sb.append((String)itWrongAttr.next()+", ");
			int len = sb.length();
			// Removes the comma of the trailing ", ", so names A and B give "A, B " with one space
			// left at the end.
			sb.delete(len-2, len-1);
			
			throw new PLMCoreOperationError ("Invalid writable attributes: "+sb,"PLMxOperationUpdateAttributes",2);
		}
		
        // Truncate too long string values, identifiers must not exceed their max length
        Map attrsTypes = PLMCoreDictionaryServices.getAttributesWithTypes(_context, typeFamilyName,typename2,2);
        // Attributes in this list may not be shortened; an over-long value for one of them raises
        // an error instead.
        List identifiers =PLMCoreDictionaryServices.getIdentifierSet(_context, typeFamilyName,typename2);
        // Overwriting the value of an existing key with put is not a structural change, so the
        // loop can update the map it iterates over.
        for (String currentAttr : (Set<String> )_modifiedAttributes.keySet())
        {
            String currentAttrKey=currentAttr;
            Object currentAttrValue = _modifiedAttributes.get(currentAttr);
            // Attributes missing from the dictionary map, or mapped to something other than a
            // dictionary attribute, get no length check.
            Object vplmAttr = attrsTypes.get(currentAttrKey);
            if (vplmAttr instanceof IVPLMCoreDictionaryAttribute)
            {
                try{
                    String maxLen = ((IVPLMCoreDictionaryAttribute)vplmAttr).getMaxLength(_context);
                    // A null or empty max length means no limit, and so does a parsed value of 0;
                    // with max "5", a non-identifier value "abcdefgh" is stored as "abcde".
                    if ( maxLen != null && maxLen.length() > 0 )
                    {
                        int maxLength = Integer.parseInt(maxLen);
                        if ( ("String".equals(((IVPLMCoreDictionaryAttribute)vplmAttr).getAttributeType(_context)) 
                              || "Clob".equals(((IVPLMCoreDictionaryAttribute)vplmAttr).getAttributeType(_context)))
                                && currentAttrValue instanceof String && maxLength!=0 && ((String)currentAttrValue).length()>maxLength )
                        {
                            if(!identifiers.contains(currentAttrKey))
	                        {
	                            _modifiedAttributes.put(currentAttrKey, ((String)currentAttrValue).substring(0,maxLength));
	                        }
	                        else
	                        {
	                            throw new PLMCoreOperationError ("Max length [" + maxLength + "] exceeded for attribute [" + currentAttrKey+"]","PLMxOperationUpdateAttributes",2);
	                        }
	                    }
	                }
	            }
	            catch(NumberFormatException nfe)
	            {
	                LOGGER.catching(nfe);
	                // A max length that is not numeric turns into an operation error that wraps
	                // the parse exception.
	                throw new PLMCoreOperationError (nfe,"PLMCoreOperationUpdate : ctr","Max length internal error",2);
	            }
	        }
	    }
		
		// The stamp is read only after every check has passed.
		_CEStamp = iEntityDef.getCEStamp();
	}
	
	public String getPLMObjectIdentifier()
	{
		return _plmid;
	}

	public String getTypeName()
	{
		return _typeName;
	}
	
	public Map getAttributes()
	{
		// Returns a copy, so callers cannot alter the attributes the operation holds.
		return new HashMap(_modifiedAttributes);
	}
	
	public String getCEStamp()
	{
		return _CEStamp;
	}
	
	public int getOperationType()
	{
		return 10;
	}
}
