package com.lanvebex.vplm.FLNav.services;

import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.matrixone.apps.framework.ui.UINavigatorUtil;

import matrix.db.Context;

public class SAETypeServices
{
    public static final String PLMFunctionalModeler = "RFLPLMFunctional";
    public static final String PLMLogicalModeler = "RFLVPMLogical";
    public static final String SnapshotModeler = "CATIASnapshot";
    public static final String DIFModeler = "2D Presentation";
    public static final String PLMRepDisciplinesPackage = "PLMCATIASystemsDisciplines";

	private static final char[] TYPE_SEPARATORS = {'/', '@', '_'};
	
	/**
     * Gets the type definition from the PLM type.
     * @param type the PLM type
     * @return SAETypeDefinition
     */
    public static SAETypeDefinition getTypeDefinition( String type )
    {
        SAETypeDefinition ret = null;

        if ( type != null && !type.isEmpty() )
        {
            SAETypeDefinition[] values = SAETypeDefinition.values();
            for ( SAETypeDefinition val : values )
            {
                // There is no break, so when several definitions match, the last one in
                // declaration order wins. A null or empty type yields null.
                if ( inheritFromType(val.ReferencePLMType(), type ) )
                {
                    ret = val;
                }
            }
        }

        return ret;
    }
    
    /**
     * Gets the type definition from the PLM ID.
     * @param plmID the PLM ID
     * @return SAETypeDefinition
     */
    public static SAETypeDefinition getTypeDefinitionFromPLMID( String plmID )
    {
        // The type name is extracted from the PLM ID and resolved through getTypeDefinition.
        return getTypeDefinition( PLMIDAnalyser.getTypeName(plmID));
    }
	
	public static String getSimpleType(String type) 
	{
		String ret = type;
		if (ret != null)
		{
			for (char sep : TYPE_SEPARATORS)
			{
				int index;
				// Separators are tried in the order '/', '@', '_', and only the first one present
				// is used; the cut is after its first occurrence. For example,
				// "Rfl/RFLPLMFunction" gives "RFLPLMFunction". A separator in last position is
				// ignored, and the next one is tried.
				if ((index = ret.indexOf(sep)) != -1 && ++index < ret.length())
				{
					ret = ret.substring(index);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the 'M1' attribute name from the pseudo-LPD attribute name ('type.name').
	 * @param type the LPD type
	 * @param attribute the LPD attribute name (simple type)
	 * @return LPD attribute name ('type.name')
	 */
	public static String getM1Attribute(String type, String attribute) 
	{
		return type + '.' + attribute;
	}
	
	/**
	 * Gets the type the 'M1' type from the PLM type.
	 * @param type the PLM type (ex: 'Rfl/RFLPLMFunction')
	 * @return the simple type
	 */
	public static String convertToM1Type(String type) 
	{
		String ret = null;
		if (type != null && !type.isEmpty())
		{
			// Null or empty input returns null instead of being passed to getSimpleType.
			ret = getSimpleType(type);
		}
		return ret;
	}

	/**
	 * Gets the relation the 'M1' relation from the PLM relation.
	 * @param type the PLM relation (ex: 'Rfl/RFLPLMFunction')
	 * @return the simple relation
	 */
	public static String convertToM1Relation(String type) 
	{
		String ret = null;
		if (type != null && !type.isEmpty())
		{
			ret = getSimpleType(type);
		}
		return ret;
	}

	/**
	 * Gets the PLM type corresponding to the 'M1' type.
	 * @param type the 'M1' type
	 * @return the PLM type (ex: 'Rfl/RFLPLMFunction') otherwise null.
	 */
	public static String convertToPLMType(String type) 
	{
		String ret = null;
		if (type != null && !type.isEmpty())
		{
			String simpleType = getSimpleType(type);
			String prefix = PLMDictionaryServices.getCustoFromType(simpleType);
			if (prefix != null && !prefix.isEmpty()) 
			{
				// The result is null when the dictionary gives no customization prefix for the
				// simple type.
				ret = prefix + '/' + simpleType;
			}
		}
		return ret;
	}

	/**
	 * Gets the "symbolic" icon associated with the PLM type.
	 * @param context the m1context
	 * @param type the PLM type
	 * @return the icon name
	 */
	public static String getIcon(Context context, String type) 
	{
		String icon = null;
		try 
		{
			// Any failure during the lookup is ignored, so this method never throws from here and
			// falls back to the default icon.
			icon = UINavigatorUtil.getTypeIconProperty(context, type);
		}
		catch (Exception e) 
		{}
		// default
		if (icon == null || icon.isEmpty()) 
		{
			icon = "iconSmallDefault.gif";
		}
		// The result always carries the "images/" prefix, including for the default icon.
		return "images/" + icon;
	}

	//////////////////////////////////////////////////////////////////////
	// Type identification
	//////////////////////////////////////////////////////////////////////

	public static boolean isFunctionalID( String plmID )
    {
        String type = PLMIDAnalyser.getTypeName(plmID);
        return isFunctionalType(type);
    }

    public static boolean isLogicalID( String plmID )
    {
        String type = PLMIDAnalyser.getTypeName(plmID);
        return isLogicalType(type);
    }

    public static boolean isFunctionalType( String type )
    {
        return isFunction(type) || isFlow(type);
    }

    public static boolean isLogicalType( String type )
    {
        return isLogicalComponent(type) || isSystemType(type);
    }

    public static boolean isFunction( String type )
    {
        return inheritFromType(SAETypeDefinition.Functional.ReferencePLMType(), type)
            || inheritFromType(SAETypeDefinition.Functional.InstancePLMType(), type);
    }

    public static boolean isLogicalComponent( String type )
    {
        return inheritFromType(SAETypeDefinition.Logical.ReferencePLMType(), type)
            || inheritFromType(SAETypeDefinition.Logical.InstancePLMType(), type);
    }

    public static boolean isFlow( String type )
    {
        // Flow exposition instances also count as flows.
        return inheritFromType(SAETypeDefinition.Flow.ReferencePLMType(), type)
            || inheritFromType(SAETypeDefinition.Flow.InstancePLMType(), type)
            || inheritFromType(SAETypeDefinition.FlowExposition.InstancePLMType(), type);
    }

    public static boolean isSystemType( String type )
    {
        // System type exposition instances also count as system types.
        return inheritFromType(SAETypeDefinition.SystemType.ReferencePLMType(), type)
            || inheritFromType(SAETypeDefinition.SystemType.InstancePLMType(), type)
            || inheritFromType(SAETypeDefinition.SystemTypeExposition.InstancePLMType(), type);
    }

    public static boolean isExpositionInst(String type)
    {
        return inheritFromType(SAETypeDefinition.FlowExposition.InstancePLMType(), type)
            || inheritFromType(SAETypeDefinition.SystemTypeExposition.InstancePLMType(), type);
    }

    public static boolean inheritFromType( String refType, String type )
    {
        // The type must not be null, or this throws a NullPointerException. The dictionary call
        // takes its arguments in the reverse order: (type, refType).
        return type.equals(refType) ||
               PLMDictionaryServices.inheritFromType(type, refType);
    }

    public static boolean isMainView(ISAESession session, PLMxRepresentationEntity rep)
    {
        return hasDiscipline(session, rep, SAETypeDefinition.FunctionalRepMainView)
                || hasDiscipline(session, rep, SAETypeDefinition.LogicalRepMainView);
    }

    public static boolean isPicture(ISAESession session, PLMxRepresentationEntity rep)
    {
        return hasDiscipline(session, rep, SAETypeDefinition.FunctionalRepPicture)
                || hasDiscipline(session, rep, SAETypeDefinition.LogicalRepPicture);
    }

    public static boolean isSnapshot(ISAESession session, PLMxRepresentationEntity rep)
    {
        return hasDiscipline(session, rep, SAETypeDefinition.FunctionalRepSnapshot)
                || hasDiscipline(session, rep, SAETypeDefinition.LogicalRepSnapshot);
    }

    public static boolean isSymbol(ISAESession session, PLMxRepresentationEntity rep)
    {
        return hasDiscipline(session, rep, SAETypeDefinition.FunctionalRepSymbol)
                || hasDiscipline(session, rep, SAETypeDefinition.LogicalRepSymbol);
    }

    private static boolean hasDiscipline(ISAESession session, PLMxRepresentationEntity rep,  SAETypeDefinition definition)
    {
        // Under new typing, a rep whose PLM type inherits from the definition's reference type
        // matches directly. Otherwise, or when it does not inherit, the V_discipline attribute
        // decides.
        if (session.isNewTyping() && inheritFromType(definition.ReferencePLMType(), rep.getPLMType()))
        {
            return true;
        }
        // The definition's Reference() is compared with the "V_discipline" attribute of the rep.
        return definition.Reference().equals(rep.getAttributes().get("V_discipline"));
    }
}
