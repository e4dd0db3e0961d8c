/*
 * Builds modeler entities from a PLM identifier plus an attribute table, and turns M1 attribute
 * names into PLM attribute names. The reference and representation builders hand lookup to
 * PLMCoreModelerServices.getEntity and cast what it returns. The two instance builders construct
 * core instance objects directly: they take the type name from the identifier and pull a hidden
 * "cestamp" value out of the attributes. convertM1AttributesToPLMAttributes calls
 * fromM1AttributeToPLMAttribute once per key to rename a whole map.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryUnification.publicImplement.IPLMPublicDictionaryImpl;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;

public class PLMCoreEntityFactory
{
    /**
     * A null plmId is rejected and null attributes become an empty table, so getEntity never
     * receives null; the cast raises ClassCastException if the entity found is not a reference.
     */
    public static PLMxReferenceEntity buildReference(Context context, String plmId, Hashtable attributes) throws PLMxModelerException
    {
        if (plmId == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Invalid input PLMIdentifer :" + plmId);
        }

        if (attributes == null)
        {
            attributes = new Hashtable();
        }

        return (PLMxReferenceEntity) PLMCoreModelerServices.getEntity(context, plmId, attributes);
    }

    /**
     * Same checks as buildReference, but the result is cast to a representation entity.
     */
    public static PLMxRepresentationEntity buildRepReference(Context context, String plmId, Hashtable attributes) throws PLMxModelerException
    {
        if (plmId == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Invalid input PLMIdentifer :" + plmId);
        }

        if (attributes == null)
        {
            attributes = new Hashtable();
        }

        return (PLMxRepresentationEntity) PLMCoreModelerServices.getEntity(context, plmId, attributes);
    }

    /**
     * Only plmId and parentEntity are checked; referenceEntity is passed to the instance as given,
     * even if null.
     */
    public static PLMxRefInstanceEntity buildInstance(Context context, PLMxReferenceEntity parentEntity, PLMxReferenceEntity referenceEntity, String plmId, Hashtable attributes) throws PLMxModelerException
    {
        if (plmId == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Invalid input PLMIdentifer :" + plmId);
        }

        if (parentEntity == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Father Entity cannot be null");
        }

        if (attributes == null)
        {
            attributes = new Hashtable();
        }

        // extract hidden attributes from attributes
        String stamp = (String) attributes.remove("cestamp");

        // The earlier remove changes the caller's table, so the instance never sees "cestamp" as
        // an ordinary attribute; when the key is absent the stamp set here is null.
        PLMCoreRefInstanceEntity instance = new PLMCoreRefInstanceEntity(plmId, PLMIDAnalyser.getTypeName(plmId), attributes, parentEntity, referenceEntity);
        instance.setCEStamp(stamp);

        return instance;
    }

    /**
     * Mirrors buildInstance for a representation instance under a reference parent.
     */
    public static PLMxRepInstanceEntity buildRepInstance(Context context, PLMxReferenceEntity parentEntity, PLMxRepresentationEntity representationEntity, String plmId, Hashtable attributes) throws PLMxModelerException
    {
        if (plmId == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Invalid input PLMIdentifer :" + plmId);
        }

        if (parentEntity == null)
        {
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), "Father Entity cannot be null");
        }

        if (attributes == null)
        {
            attributes = new Hashtable();
        }

        // extract hidden attributes from attributes
        String stamp = (String) attributes.remove("cestamp");

        PLMCoreRepInstanceEntity instance = new PLMCoreRepInstanceEntity(plmId, PLMIDAnalyser.getTypeName(plmId), attributes, parentEntity, representationEntity);
        instance.setCEStamp(stamp);

        return instance;
    }

    /**
     * Each key is renamed and keeps its value; if two keys map to one PLM name, for example
     * "Ext.V_x" and "V_x", the later put in keySet order wins. Hashtable rejects null values, so a
     * null value throws NullPointerException.
     */
    public static Hashtable convertM1AttributesToPLMAttributes(Context context, String type, Map<String, Object> m1Attributes) throws PLMxModelerException
    {
        Hashtable plmAttributes = new Hashtable();

        for (String m1Name : m1Attributes.keySet())
        {
            plmAttributes.put(fromM1AttributeToPLMAttribute(context, m1Name), m1Attributes.get(m1Name));
        }

        return plmAttributes;
    }

    /**
     * Traces: "V_Name" gives "V_Name"; "XCADExtension.V_CADOrigin" gives
     * "Ext(XCADAssembly/XCADExtension).V_CADOrigin"; "Other.V_x" gives "V_x"; ".V_x" gives "V_x";
     * "a.b.c" throws. String.split drops trailing empty parts, so "name." yields one part and
     * comes back unchanged.
     */
    public static String fromM1AttributeToPLMAttribute(Context context, String m1Attribute) throws PLMxModelerException
    {
        String plmName = "";

        // the input is written like extension.name or attributeName
        String[] decomposedAttribute = m1Attribute.split("\\.");
        if (decomposedAttribute.length == 1)
        {
            // only the attributeName is provided
            // so the plm name is equal to the m1name
            plmName = m1Attribute;
        }
        else if (decomposedAttribute.length == 2)
        {
            // the input is written "extension.name"
            // so here is the list of the possible mapping between a m1 and the plm attribute name

            // Let's see the XCAD Extension mapping :
            IPLMPublicDictionaryImpl dicoTool = new IPLMPublicDictionaryImpl();
            // It looks like "Ext(XCADAssembly/XCADExtension).V_CADOrigin"
            if( (decomposedAttribute[0].equals("XCADExtension")) &&
                (decomposedAttribute[1].equals("V_CADOrigin")) )
            {
                // This is the only extension/name pair given a qualified form; every other
                // two-part name falls through to the bare name below.
                plmName = "Ext(XCADAssembly/"+ decomposedAttribute[0]+ ")." + decomposedAttribute[1];
                
            }

            // if the mapping is not found, the output should be just attributename
            if (plmName.equals(""))
            {
                // Suppose  it is the attributeName and return it !
                plmName = decomposedAttribute[1];
            }
        }
        else
        {
            // Three or more dot-separated parts cannot be mapped.
            throw new PLMxModelerException(PLMCoreEntityFactory.class.getName(), " The input Matrix One Attribute Name is not supported : " + m1Attribute);
        }
        
        return plmName;
    }
}
