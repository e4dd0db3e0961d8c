/*
 * Maps a relationship's LPAbstractInstance.V_IsFixedInstance text attribute to a knowledge boolean
 * and back. Reading wraps the instance id in a Relationship, fetches the attribute and yields true
 * only for the exact text "TRUE". Writing stores "TRUE" or "FALSE" from the boolean. Both methods
 * ignore attrName and turn failures into a default instead of throwing: false for reads, status 1
 * for writes.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.knowledge_itfs.IKweAttributeAccess;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweAttributeAccessAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Relationship;

/**
 * Accessor reading and writing the fixed status of an instance relationship.
 */

public class FixedStatus_Accessor extends KweAttributeAccessAdapter implements IKweAttributeAccess
{
	// Our LPAbstractInstance attribute on which we do the access by value
	public static final String V_IsFixedInstance_Attr = "LPAbstractInstance.V_IsFixedInstance";

    /**
     * Read the data and return it as an IKweValue.
     */
	protected IKweValue getValueInternal(Object context, IKweInstance iInstance, String attrName)
	{
		AttributeList  oAttributeList 	= null;
		// Starts empty so that a null instance or any caught failure ends in false at the final
		// comparison, not in a NullPointerException.
		String 		   oValueStr 		= "";
		try
		{
			if (null != iInstance)
			{
				// The untyped context must be a matrix Context; any other type throws
				// ClassCastException, which is caught below and yields false.
				Context oContext = (Context) context;
				String oObjId = iInstance.getId();

				Relationship oRelationship = new Relationship(oObjId);
				
				if(oRelationship != null)
				{
					oValueStr = oRelationship.getAttributeValues(oContext, V_IsFixedInstance_Attr) .getValue();
				}
			}
		}
		catch ( Exception ex )
		{
			System.out.println("Exception during get FixedStatus on Instance : "+ex.toString());
			ex.printStackTrace();
		}
		// The comparison is case-sensitive: "TRUE" gives true, while "true", "FALSE" and "" all
		// give false.
		IKweValue fixed = KweInterfacesServices.getKweValueFactory().createBoolean(context, oValueStr.equals("TRUE"));
		return fixed;
	}

	// Returns 0 on success, 1 on failure
	protected int setValueInternal(Object context, IKweInstance iInstance, String attrName, IKweValue kweval)
	{
		int returnedValue = 0;
		try
		{
			Context oContext = (Context) context;
			// Unlike the getter there is no null check here, so a null instance throws inside the
			// try and the method returns 1.
			String oObjId = iInstance.getId();

			Relationship oRelationship = new Relationship(oObjId);

			AttributeList oAttrList = new AttributeList();
			// Only the two uppercase forms are written, which matches the exact "TRUE" test used
			// when reading.
			if (kweval.booleanValue())
				oAttrList.addElement(  new Attribute(new AttributeType(V_IsFixedInstance_Attr ), "TRUE"));
			else
				oAttrList.addElement(  new Attribute(new AttributeType(V_IsFixedInstance_Attr ), "FALSE"));
				
			oRelationship.setAttributeValues(oContext, oAttrList);

		}
		catch ( Exception ex )
		{
			System.out.println("Exception during set FixedStatus on Instance : "+ex.toString());
			returnedValue = 1;
		}
		return returnedValue;
	}
	
	
}
