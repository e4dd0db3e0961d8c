/*
 * Reads and writes a boolean flag kept as the text "TRUE" or "FALSE" in an attribute of the
 * database relationship behind a knowledge-engine instance. Both directions convert the instance
 * to an entity, take the physical ID from its identifier, open a Relationship with that ID, and
 * cast the execution object to the database Context. Failures do not reach the caller: reads fall
 * back to false and writes report status 1.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.EKLEngine.services.lib.OpeningFunctionServices;
import com.lanvebex.knowledge_itfs.IKweAttributeAccess;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweAttributeAccessAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.matrixone.vplm.m1mapping.MappingManager;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Relationship;

public class FixedStatus_Accessor extends KweAttributeAccessAdapter implements IKweAttributeAccess {

    /**
     * The attribute name takes one of two spellings, chosen once at class load by
     * MappingManager.nameMapping(); reads and writes share that choice.
     */
    public static final String V_IsFixedInstance_Attr = MappingManager.nameMapping()?
            "VPLMatt/LPAbstractInstance/V_IsFixedInstance" : "LPAbstractInstance.V_IsFixedInstance";

    protected IKweValue getValueInternal(Object exec, IKweInstance instance, String attributeName) {
        // Starting from the empty string means a null instance, a null entity or any exception all
        // end in a false result.
        String value = "";
        try {
            if (instance != null) {
                Context ctx = (Context) exec;
                PLMxEntityDef entity = OpeningFunctionServices.convertIKweInstanceToPLMxEntityDef(instance);
                if (entity != null) {
                    String docID = PLMIDAnalyser.getPhysicalID(entity.getPLMIdentifier());
                    Relationship relation = new Relationship(docID);
                    if(relation!=null) {
                        value = relation.getAttributeValues(ctx, V_IsFixedInstance_Attr).getValue();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Exception during get FixedStatus on Instance : " + e.toString());
            e.printStackTrace();
        }
        // Only the exact, case-sensitive text "TRUE" yields true; "true", "FALSE" or "" all yield
        // false.
        return KweInterfacesServices.getKweValueFactory().createBoolean(exec, value.equals("TRUE"));
    }

    protected int setValueInternal(Object exec, IKweInstance instance, String attributeName, IKweValue value) {
        // 0 means the write went through and 1 means it failed; it becomes 0 only after
        // setAttributeValues returns without throwing.
        int status = 1;
        try {
            Context ctx = (Context) exec;
            PLMxEntityDef entity = OpeningFunctionServices.convertIKweInstanceToPLMxEntityDef(instance);
            String docID = PLMIDAnalyser.getPhysicalID(entity.getPLMIdentifier());
            Relationship rel = new Relationship(docID);
            AttributeList attributes = new AttributeList();
            // Each branch adds exactly one attribute, so the stored text is "TRUE" or "FALSE", the
            // form the getter tests for.
            if (value.booleanValue()) {
                Attribute newAttribute = new Attribute(new AttributeType(V_IsFixedInstance_Attr), "TRUE");
                attributes.addElement(newAttribute);
            } else {
                Attribute newAttribute = new Attribute(new AttributeType(V_IsFixedInstance_Attr), "FALSE");
                attributes.addElement(newAttribute);
            }
            rel.setAttributeValues(ctx, attributes);
            status = 0;
        } catch (Exception e) {
            // Any exception, including one from a null instance or entity, ends here as status 1
            // instead of reaching the caller.
            System.out.println("Exception during set FixedStatus on Instance : " + e.toString());
            status = 1;
        }
        return status;
    }
}
