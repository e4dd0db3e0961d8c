package com.lanvebex.vplm.config.utilities;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Static helpers that turn a configuration expression into the data to store: the DNF and ioexpr
 * binaries, the literal expression text and one target/path pair per variable the expression uses.
 * Every entry point returns null on failure, after printing the stack trace.
 */
public
class
	PLMxCfgComputeExpressionPersistenceData
{

	//--------------------------------------------------------------------------------------
	// Persistence data computed for a configuration expression: the binary forms of the
	// expression, the literal expressions and the paths to the entities it uses
	//--------------------------------------------------------------------------------------
	public
	static
	class
		CfgExpressionDBData
	{
		public byte[]	m_dnf	=	null;
		public byte[]	m_ioexpr	=	null;
		
		/**
		 * Holds CfgSRDependency items, one per key returned by the native call, in the returned
		 * order.
		 */
		public List	m_listofPaths	=	new LinkedList();
		/**
		 * Holds one string for a filterable or filter expression, and two for an inclusion rule,
		 * left term before right term.
		 */
		public List	m_listoflitExpr	=	new LinkedList();
	}

	//--------------------------------------------------------------------------------------------------------
	// Public (static) functions computing the persistence data of a filterable or a filter expression
	//--------------------------------------------------------------------------------------------------------
	public
	static
	CfgExpressionDBData
		ComputeForFilterable(final Map v_variables, final String v_filterCategory, final byte[] v_cfgExpression, final boolean v_createNotConfigurable)
	{
		// A filterable expression takes no logical operator, so -1 fills the shared signature and
		// is not forwarded to the native call. The category is passed as the expression text.
		return	InternalCompute(false,	v_variables,	v_filterCategory,	v_cfgExpression,	-1,	v_createNotConfigurable);
	}

	public
	static
	CfgExpressionDBData
		ComputeForFilter(final Map v_variables, final String v_filterCategory, final byte[] v_cfgExpression, final int v_filterLogicalOperator)
	{
		// A filter never asks for a "not configurable" expression; false only fills the shared
		// signature and is not forwarded.
		return	InternalCompute(true,	v_variables,	v_filterCategory,	v_cfgExpression,	v_filterLogicalOperator,	false);
	}

	//---------------------------------------------------------------------------------------------
	// Public (static) function computing the persistence data of an inclusion rule
	//---------------------------------------------------------------------------------------------
	public
	static
	CfgExpressionDBData
		ComputeForInclusionRule(final Map v_variables, final String v_leftTerm, final String v_rightTerm, final byte[] v_inclusionConstraint)
	{
		return	InternalComputeForInclusionRule(v_variables,	v_leftTerm,	v_rightTerm,	v_inclusionConstraint);
	}

	//-------------------------------------------------------------------------------------------------------
	// Private function that computes the binaries expression and relating paths based on logical expression
	//-------------------------------------------------------------------------------------------------------
	private
	static
	CfgExpressionDBData
		InternalCompute(final boolean v_asFilter,	final Map v_variables,	final String v_filterLogicalExpressionText, final byte[] v_filterLogicalExpressionBinary,	final int v_filterLogicalOperator, final boolean v_createNotConfigurable)

	{
		// Returns null when the native call returns null or when any step throws. Examples are a
		// cast that does not match the expected slot type, or a returned key with no entry in
		// v_variables, where the lookup yields null and the dereference throws.
		CfgExpressionDBData	l_storageData	=	null;
		Object[]	l_ComputeResult	=	null;

		try
		{
			//-----------------------------------------------------------------------------
			// The JNI is invoked with the two arrays arr_names and arr_cfgKeys.
			//-----------------------------------------------------------------------------
			final Map	l_vargen	=	generateJNIinput(v_variables);

			// generateJNIinput returns null when grouping fails; the get then throws and is
			// caught, so the whole computation returns null.
			final Object[]	l_arr_names	=	(Object[])l_vargen.get("arr_names");
			final Object[]	l_arr_cfgkeys	=	(Object[])l_vargen.get("arr_cfgKeys");

			if (v_asFilter)
				l_ComputeResult	=	PLMxCfgExpressionGeneration.ComputeFilterExpressionBinaries(l_arr_names,	l_arr_cfgkeys,	v_filterLogicalExpressionText,	v_filterLogicalExpressionBinary,	v_filterLogicalOperator);
			else
				l_ComputeResult	=	PLMxCfgExpressionGeneration.ComputeFilterableExpressionBinaries(l_arr_names,	l_arr_cfgkeys,	v_filterLogicalExpressionText,	v_filterLogicalExpressionBinary,	v_createNotConfigurable);
			// A null native result is passed through as null without raising an exception.
			if (l_ComputeResult == null)
				return	null;

			//---------------------------------------------------------------------------
			// The JNI mechanism provides the following in the specified return elements
			//---------------------------------------------------------------------------
				// 0, dnf.. byte array
				// 1, ioexpr .. byte array
				// 2, returnedLogicalExpr
				// 3, keys of the used variables.. byte matrix

			l_storageData	=	new CfgExpressionDBData();
			// Slot indexes must match the layout the native method returns, listed above.
			l_storageData.m_dnf	=	(byte[])l_ComputeResult[0];
			l_storageData.m_ioexpr	=	(byte[])l_ComputeResult[1];
			final String l_logicalExpressionTypedbyUser	=	(String)l_ComputeResult[2];
			l_storageData.m_listoflitExpr.add(l_logicalExpressionTypedbyUser);
			final byte[][]	l_vpmrestype	=	(byte[][])l_ComputeResult[3];

			// Each returned key is converted to a BigInteger whose decimal string is the key
			// of the variable in the input map
			for (int l_index	=	0; l_index < l_vpmrestype.length; l_index++)
			{
				final byte[]	l_UUID	=	l_vpmrestype[l_index];
				// BigInteger(byte[]) reads the bytes as a big-endian two's-complement value, the
				// same way Create builds its map keys. For example, bytes {0x01, 0x00} give the
				// key "256", and a first byte of 0x80 or more gives a negative key.
				final BigInteger l_vpid	=	new BigInteger(l_UUID);

				final CfgSRDependency l_item	=	new CfgSRDependency();
				final CfgVariableEntities l_entz	=	(CfgVariableEntities)v_variables.get(l_vpid.toString());
				// Both branches use the instance as the path element; only the target differs.
				if (l_entz.m_isPort)
				{
					// The key refers to a port
					l_item.m_target	=	l_entz.m_portEntity;
					l_item.m_pathElement	=	l_entz.m_instanceEntity;	//	Reference Instance
				} else
				{
					// The key refers to a reference
					l_item.m_target	=	l_entz.m_refEntity;
					l_item.m_pathElement	=	l_entz.m_instanceEntity;
				}

				l_storageData.m_listofPaths.add(l_item);

			}	// End For
		}	// End Try
		catch (final Exception e)
		{
			e.printStackTrace();
			l_storageData	=	null;
		}
		return	l_storageData;
	}

	//-------------------------------------------------------------------------------------------
	// PRIVATE function that computes the binaries expression and relating paths of an inclusion
	// rule
	//-------------------------------------------------------------------------------------------
	private
	static
	CfgExpressionDBData
		InternalComputeForInclusionRule(final Map v_variables, final String v_constraintLeftTerm,	final String v_constraintRightTerm, final byte[] v_inclusionConstraint)
	{
		// Same flow as InternalCompute, but the native result has five slots and both terms of the
		// rule are kept.
		CfgExpressionDBData	l_storageData	=	null;
		Object[]	l_ComputeResult	=	null;

		try
		{
			//-----------------------------------------------------------------------------
			// The JNI is invoked with the two arrays arr_names and arr_cfgKeys.
			//-----------------------------------------------------------------------------
			final Map	l_vargen	=	generateJNIinput(v_variables);
			final Object[]	l_arr_names	=	(Object[])l_vargen.get("arr_names");
			final Object[]	l_arr_cfgkeys	=	(Object[])l_vargen.get("arr_cfgKeys");

			l_ComputeResult	=	PLMxCfgExpressionGeneration.ComputeConfigInclusionRuleBinaries(l_arr_names,	l_arr_cfgkeys,	v_constraintLeftTerm,	v_constraintRightTerm,	v_inclusionConstraint);
			if (l_ComputeResult == null)
				return	null;

			//---------------------------------------------------------------------------
			// The JNI mechanism provides the following in the specified return elements
			//---------------------------------------------------------------------------
				// 0, dnf.. byte array
				// 1, ioexpr .. byte array
				// 2, leftTerm
				// 3, rightTerm
				// 4, keys of the used variables.. byte matrix

			l_storageData	=	new CfgExpressionDBData();
			l_storageData.m_dnf	=	(byte[])l_ComputeResult[0];
			l_storageData.m_ioexpr	=	(byte[])l_ComputeResult[1];
			final String l_leftTerm	=	(String)l_ComputeResult[2];
			final String l_rightTerm	=	(String)l_ComputeResult[3];
			// Left then right follows the order of the native result slots 2 and 3.
			l_storageData.m_listoflitExpr.add(l_leftTerm);
			l_storageData.m_listoflitExpr.add(l_rightTerm);
			final byte[][]	l_vpmrestype	=	(byte[][])l_ComputeResult[4];

			// Each returned key is converted to a BigInteger whose decimal string is the key
			// of the variable in the input map
			for (int l_index	=	0; l_index < l_vpmrestype.length; l_index++)
			{
				final byte[]	l_UUID	=	l_vpmrestype[l_index];
				final BigInteger l_vpid	=	new BigInteger(l_UUID);

				final CfgSRDependency l_item	=	new CfgSRDependency();
				final CfgVariableEntities l_entz	=	(CfgVariableEntities)v_variables.get(l_vpid.toString());
				if (l_entz.m_isPort)
				{
					// The key refers to a port
					l_item.m_target	=	l_entz.m_portEntity;
					l_item.m_pathElement	=	l_entz.m_instanceEntity;	//	Reference Instance
				} else
				{
					// The key refers to a reference
					l_item.m_target	=	l_entz.m_refEntity;
					l_item.m_pathElement	=	l_entz.m_instanceEntity;
				}

				l_storageData.m_listofPaths.add(l_item);
			}	// End For
		}	// End Try
		catch (final Exception e)
		{
			e.printStackTrace();
			l_storageData	=	null;
		}
		return	l_storageData;
	}

	//-------------------------------------------------------------------------------------------
	// Relation between the TARGET of a path (port or reference) and the path element (the
	// reference instance)
	//-------------------------------------------------------------------------------------------
	public
	static
	class
		CfgSRDependency
	{
		public PLMxEntityDef	m_target;	// Port or reference targeted by the path
		public PLMxEntityDef	m_pathElement;	// Reference instance on the path
	}

	//-------------------------------------------------------------------------------------------
	// Entities behind a single configuration variable: the reference, its instance and, if
	// the variable is a port, the port
	//-------------------------------------------------------------------------------------------
	static
	public
	class
		CfgVariableEntities
	{
		/**
		 * Create passes false with a null port for a variable without ports, and true with the
		 * port otherwise. The reference and the instance are passed in both cases.
		 */
		public
		CfgVariableEntities(final boolean v_isPort, final PLMxPortEntity v_portEntity, final PLMxReferenceEntity v_refEntity,	final PLMxRefInstanceEntity v_instanceEntity)
		{
			m_isPort	=	v_isPort;
			m_portEntity	=	v_portEntity;
			m_refEntity	=	v_refEntity;
			m_instanceEntity	=	v_instanceEntity;
		}

		/**
		 * The only constructor always assigns this field, so the default true never takes effect.
		 */
		public
		boolean m_isPort	=	true;
		public
		PLMxPortEntity m_portEntity;
		public
		PLMxReferenceEntity m_refEntity;
		public
		PLMxRefInstanceEntity m_instanceEntity;
	}

	//-------------------------------------------------------------------------------------------------------------------------------
	// Generation of the input for the JNI call
	//-------------------------------------------------------------------------------------------------------------------------------
	private
	static
	Map
		generateJNIinput(final Map v_variables)
	{
		// -----------------------------------------------------------------------------
		// Elements to pass to the JNI
		// 0,	arr_names
		// 1,	arr_cfgKeys
		Object[]	l_arr_names	=	new Object[0];
		// Returns a map with the keys "arr_names" and "arr_cfgKeys", each an array holding one
		// Object[] per distinct reference. Returns null if grouping throws, for example on an
		// unexpected reference type.
		Object[]	l_arr_cfgKeys	=	new Object[0];

		try
		{
			if (!v_variables.isEmpty())
			{
				// The variables are grouped by the PLM identifier of their reference; every group
				// gives one entry of "arr_names" (external ids) and one of "arr_cfgKeys" (cfg keys),
				// starting with the type tag, then the reference, then its ports

				// Reference and its ports
				class
					EntityMapValue
				{
					public
					PLMxReferenceEntity	m_ref;
					public
					List	m_ports	=	new LinkedList();
				}
				;
				// Keyed by the reference PLM identifier, so variables sharing a reference land in
				// one group. For example, two port variables of one reference give one entry
				// holding both ports.
				final Hashtable	l_entityTable	=	new Hashtable();
				final Iterator	l_iter	=	v_variables.keySet().iterator();
				while (l_iter.hasNext())
				{
					final CfgVariableEntities l_entz	=	(CfgVariableEntities)v_variables.get((String)l_iter.next());
					final String	l_plmid	=	l_entz.m_refEntity.getPLMIdentifier();
					final EntityMapValue l_check	=	(EntityMapValue)l_entityTable.get(l_plmid);
					if (l_check == null)
					{
						final EntityMapValue l_rem	=	new EntityMapValue();
						l_rem.m_ref	=	l_entz.m_refEntity;
						if (l_entz.m_portEntity != null)
							l_rem.m_ports.add(l_entz.m_portEntity);
						// The get above just returned null for this key, so put cannot return a
						// previous value; the check guards that assumption.
						final Object l_result	=	l_entityTable.put(l_plmid,	l_rem);
						if (l_result != null)
							throw	new Exception("UNEXPECTED.");
					} else	/* Reference already registered */
					{
						if (l_entz.m_portEntity != null)
							l_check.m_ports.add(l_entz.m_portEntity);
					}
				}

				// Generate the array of arrays for each reference
				final Collection l_collect	=	l_entityTable.values();
				// Hashtable iteration order is unspecified, so the order of groups is arbitrary.
				// arr_names[i] and arr_cfgKeys[i] are filled from the same group and therefore
				// stay aligned.
				l_arr_names	=	new Object[l_collect.size()];
				l_arr_cfgKeys	=	new Object[l_collect.size()];
				final Iterator	l_iterx	=	l_collect.iterator();
				int	l_cnt	=	0;
				while (l_iterx.hasNext())
				{
					final List l_listofnames	=	new LinkedList();
					final List l_listofcfg	=	new LinkedList();
					final EntityMapValue l_rx	=	(EntityMapValue)l_iterx.next();

					// First we identify the category name from the type of the reference
					final String	l_classrefid	=	l_rx.m_ref.getPLMType();

					// Options and categories are both tagged CATEGORY, and specification values
					// and specifications are both tagged SPECIFICATION. Any other type throws,
					// which makes the whole input null.
					if (l_classrefid.equals("PLMConfigOption/PLMCfgOption"))
					{
						l_listofnames.add("CATEGORY");
						l_listofcfg.add("CATEGORY");
					} else	if (l_classrefid.equals("PLMConfigOption/PLMCfgCategory"))
					{
						l_listofnames.add("CATEGORY");
						l_listofcfg.add("CATEGORY");
					} else	if (l_classrefid.equals("PLMConfigSpecification/PLMCfgSpecificationValue"))
					{
						l_listofnames.add("SPECIFICATION");
						l_listofcfg.add("SPECIFICATION");
					} else	if (l_classrefid.equals("PLMConfigSpecification/PLMCfgSpecification"))
					{
						l_listofnames.add("SPECIFICATION");
						l_listofcfg.add("SPECIFICATION");
					} else	if (l_classrefid.equals("PLMConfigSerial/PLMCfgSerial"))
					{
						l_listofnames.add("SERIAL");
						l_listofcfg.add("SERIAL");
					} else	/* We bound the exp to the above types */
					{
						throw	new Exception("UNEXPECTED type.");
					}
					// Then we take the external id and the cfg key of the reference
					Hashtable	l_entitylist	=	((PLMxEntityDef)l_rx.m_ref).getAttributes();
					String l_externalid	=	(String)l_entitylist.get("PLM_ExternalID");
					byte[]	l_cfgkey	=	(byte[])l_entitylist.get("V_CfgKey");
					l_listofnames.add(l_externalid);
					l_listofcfg.add(l_cfgkey);

					// Followed by the external id and the cfg key of each port
					if (l_rx.m_ports.size() != 0)
					{
						final String[]	l_id	=	new String[l_rx.m_ports.size()];
						final Object[]	l_plmids	=	new Object[l_rx.m_ports.size()];
						final ListIterator l_iterator	=	l_rx.m_ports.listIterator();
						int	l_ctr	=	2;
						while (l_iterator.hasNext())
						{
							l_entitylist	=	((PLMxEntityDef)l_iterator.next()).getAttributes();
							l_externalid	=	(String)l_entitylist.get("PLM_ExternalID");
							l_cfgkey	=	(byte[])l_entitylist.get("V_CfgKey");
							l_listofnames.add(l_externalid);
							l_listofcfg.add(l_cfgkey);
							l_ctr++;
						}
					}
					// The lists mix String and byte[] elements, so each row is passed as an
					// Object[].
					l_arr_names[l_cnt]	=	l_listofnames.toArray();
					l_arr_cfgKeys[l_cnt]	=	l_listofcfg.toArray();
					l_cnt++;
				}
			}
		}
		// End If
		catch (final Exception e)
		{
			e.printStackTrace();
			return	null;
		}

		final Map	l_genCompute	=	new Hashtable();
		l_genCompute.put("arr_names",	l_arr_names);
		l_genCompute.put("arr_cfgKeys",	l_arr_cfgKeys);
		return	l_genCompute;
	}

}
