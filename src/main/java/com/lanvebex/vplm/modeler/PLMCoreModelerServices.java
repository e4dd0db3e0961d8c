package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Services of the modeler layer: modelers created by name for a session, and entities built from
 * PLMIDs, result sets and expand nodes.
 */
public class PLMCoreModelerServices
{
	private static boolean _initialized = false;

	/**
	 * Prepares the modeler layer once per run: the core dictionary the modelers read.
	 */
	public static synchronized void initSeagull()
	{
		if (!_initialized)
		{
			VPLMCoreDictionaryFactory.createInstance().getDictionary();
			_initialized = true;
		}
	}

	/**
	 * Creates the modeler of this class name for the session. A name the session already maps (a
	 * modeler package name) gives the class name it was asked by.
	 */
	public static PLMCoreAbstractModeler getModeler(String sessionID, Hashtable packageImpl, String packageName) throws PLMxModelerException
	{
		String className = packageName;
		if (packageImpl != null && packageImpl.get(packageName) != null)
			className = (String) packageImpl.get(packageName);
		try
		{
			PLMCoreAbstractModeler modeler = (PLMCoreAbstractModeler) Class.forName(className).getDeclaredConstructor().newInstance();
			modeler.setSessionID(sessionID);
			return modeler;
		}
		catch (Exception e)
		{
			throw new PLMxModelerException(e, "PLMCoreModelerServices", "Cannot create the modeler [" + className + "]");
		}
	}

	/**
	 * The entity of the PLMID, of the class of its core type, holding the attributes given.
	 */
	public static PLMxEntityDef getEntity(Context context, String plmId, Hashtable attributes) throws PLMxModelerException
	{
		if (plmId == null)
			throw new PLMxModelerException("PLMCoreModelerServices", "Invalid input PLMIdentifer :" + plmId);
		String type = PLMIDAnalyser.getTypeName(plmId);
		if (attributes == null)
			attributes = new Hashtable();
		switch (PLMDictionaryServices.getCoreType(context, type))
		{
			case PLMDictionaryServices.REFERENCE:
				return new PLMCoreReferenceEntity(context, plmId, type, attributes, false);
			case PLMDictionaryServices.REFINSTANCE:
				return new PLMCoreRefInstanceEntity(plmId, type, attributes, reference(context, attributes.get("V_Owner")),
						reference(context, attributes.get("V_InstanceOf")));
			case PLMDictionaryServices.REPRESENTATION:
				return new PLMCoreRepresentationEntity(context, plmId, type, attributes, false);
			case PLMDictionaryServices.REPINSTANCE:
				String rep = attributes.get("V_InstanceOf") == null ? "" : (String) attributes.get("V_InstanceOf");
				String repType = PLMIDAnalyser.getTypeName(rep);
				return new PLMCoreRepInstanceEntity(plmId, type, attributes, reference(context, attributes.get("V_Owner")),
						new PLMCoreRepresentationEntity(context, rep, repType == null ? "PLMCORE/PLMCoreRepReference" : repType, new Hashtable(), false));
			case PLMDictionaryServices.CONNECTION:
				PLMCoreConnectionEntity connection = new PLMCoreConnectionEntity(context, plmId, type, attributes, new PLMxSemanticRelation[0]);
				if (attributes.get("V_Owner") != null)
					connection.setOwner((PLMxEntityDef) reference(context, attributes.get("V_Owner")));
				return connection;
			case PLMDictionaryServices.PORT:
				PLMCorePortEntity port = new PLMCorePortEntity(context, plmId, type, attributes, null);
				if (attributes.get("V_Owner") != null)
					port.setOwner((PLMxEntityDef) reference(context, attributes.get("V_Owner")));
				return port;
			default:
				PLMCoreEntity entity = new PLMCoreEntity(plmId, type, type);
				entity.setAttributes(attributes);
				return entity;
		}
	}

	/** The reference of an owner or instance-of PLMID (an empty core reference when it is not known). */
	private static PLMCoreReferenceEntity reference(Context context, Object plmId)
	{
		String id = plmId == null ? "" : (String) plmId;
		String type = PLMIDAnalyser.getTypeName(id);
		return new PLMCoreReferenceEntity(context, id, type == null ? "PLMCORE/PLMCoreReference" : type, new Hashtable(), false);
	}

	private static String rowPLMID(PLMxJResultSet resultSet)
	{
		try
		{
			return resultSet.extractEntityFromRow().getPLMIdentifier();
		}
		catch (PLMxModelerException e)
		{
			return null;
		}
	}

	/**
	 * The values of the current row of the result set for the attributes named.
	 */
	public static Map getEntityAttributes(PLMxJResultSet resultSet, List<String> attributes)
	{
		Map values = new HashMap();
		for (String name : attributes)
		{
			// the columns are named after the table; the PLMID is read from the row's entity
			Object value = name.equals("PLMID") ? rowPLMID(resultSet)
					: resultSet.getRowValue(name.indexOf('.') == -1 ? resultSet.getTableName() + "." + name : name);
			if (value != null)
				values.put(name, value);
		}
		return values;
	}

	/**
	 * The entities an expand node stands for: its object, then its instance when it has one.
	 */
	public static PLMxEntityDef[] getEntities(Context context, IPLMxExpandNode node) throws PLMxModelerException
	{
		List entities = new ArrayList(2);
		if (node.getPLMID() != null)
			entities.add(getEntity(context, node.getPLMID(), new Hashtable()));
		if (node.getInstPLMID() != null)
			entities.add(getEntity(context, node.getInstPLMID(), new Hashtable()));
		return (PLMxEntityDef[]) entities.toArray(new PLMxEntityDef[entities.size()]);
	}

	/**
	 * The semantic relations of a V_SRs value (an expand node's), in the host's form that the result
	 * set reads; none when the value is not of that form.
	 */
	public static PLMxSemanticRelation[] extractSemanticRelations(Context context, Object semanticRelations, String relationName)
	{
		try
		{
			return new PLMxJResultSet(context).extractSemanticRelations(semanticRelations);
		}
		catch (Exception e)
		{
			return new PLMxSemanticRelation[0];
		}
	}
}
