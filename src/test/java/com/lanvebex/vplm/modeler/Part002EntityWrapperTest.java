/*
 * Tests PLMxKEntityWrapper, which exposes a reference entity's attributes as knowledge values.
 * setUp declares VPMReference with a single integer, a multi-valued string and an inherited name
 * attribute, and gives the entity starting values. The tests read and write through the wrapper
 * and then check the entity's attribute table, including extension attributes found through a
 * database object with the same pid. setValue returns 0 on success and 1 for an unknown attribute.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part002EntityWrapperTest {
    /**
     * Builds the integer, string and real values passed to setValue.
     */
    private final IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();
    private Context ctx;
    private PLMxReferenceEntity entity;

    @BeforeEach
    void setUp() {
        StandInDatabase.reset();
        ctx = new Context("local");
        StandInDatabase db = StandInDatabase.get();
        // VPMReference extends PLMCoreReference in package PRODUCTCFG; the last argument of each
        // attribute declaration makes V_tags multi-valued and V_count single-valued.
        db.declareType("VPMReference", "PLMCoreReference", "PRODUCTCFG");
        db.declareAttribute("VPMReference", "V_count", "Integer", "User", false);
        db.declareAttribute("VPMReference", "V_tags", "String", "User", true);
        db.declareAttribute("PLMCoreReference", "name", "String", "User", false);
        entity = new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference");
        // V_count starts as the string "3"; name starts as "prd-1".
        Hashtable attributes = new Hashtable();
        attributes.put("V_count", "3");
        attributes.put("name", "prd-1");
        entity.setAttributes(attributes);
    }

    @Test
    void attributesAreReadAndWrittenAsKnowledgeValues() throws Exception {
        PLMxKEntityWrapper wrapper = new PLMxKEntityWrapper(ctx, entity);

        // The stored "3" is read back as the integer 3.
        assertEquals(3, wrapper.getValue(ctx, "V_count").intValue());
        assertEquals(0, wrapper.setValue(ctx, "V_count", factory.createInteger(ctx, 5)));
        // Builds a one-item list. Its positions start at 1, as InsertItem(1) here and GetItem(1)
        // below show.
        IKweValue tags = KweInterfacesServices.type("List").createValue(ctx, null);
        ((IKweList) tags.instanceValue()).InsertItem(1, factory.createString(ctx, "a"));
        assertEquals(0, wrapper.setValue(ctx, "V_tags", tags));

        // The entity now holds the number 5, not a string.
        assertEquals(5, entity.getAttributes().get("V_count"));
        // The list is stored on the entity as an Object[] of its items.
        assertArrayEquals(new Object[] { "a" }, (Object[]) entity.getAttributes().get("V_tags"));
        assertEquals("a", ((IKweList) wrapper.getValue(ctx, "V_tags").instanceValue()).GetItem(1).stringValue());
        assertTrue(wrapper.isSupportingType(KweInterfacesServices.type("PLMCoreReference")));
    }

    @Test
    void extensionAttributesOfTheObjectInterfacesAreReadAndWritten() throws Exception {
        // Declares extension XP on package PRODUCTCFG with a real Weight attribute.
        StandInDatabase.get().declareExtension("PRODUCTCFG", "XP");
        StandInDatabase.get().declareAttribute("XP", "Weight", "Double", "User", false);
        StandInDatabase.Obj obj = StandInDatabase.get().createObject("VPMReference", "prd-1", "A", "vplm", "");
        // The database object gets the entity's pid and the XP interface, which is how the wrapper
        // finds the extension for this entity.
        obj.physicalid = PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getPid();
        obj.interfaces.add("XP");

        List extensions = new PLMxKEntityWrapper(ctx, entity).getExtensions();
        PLMxKEntityWrapperExtension xp = (PLMxKEntityWrapperExtension) extensions.get(0);
        assertEquals(0, xp.setValue("Weight", factory.createReal(ctx, 2.5)));

        assertEquals(1, extensions.size());
        // The extension value is written to the entity under the key "Ext(XP).Weight".
        assertEquals(2.5, entity.getAttributes().get("Ext(XP).Weight"));
        assertEquals(2.5, xp.getValue("Weight").realValue());
    }

    @Test
    void basicUnknownAndUntypedAttributesAreRefused() throws Exception {
        PLMxKEntityWrapper wrapper = new PLMxKEntityWrapper(ctx, entity);

        // Writing name throws and leaves the stored value as it was.
        assertThrows(RuntimeException.class, () -> wrapper.setValue(ctx, "name", factory.createString(ctx, "other")));
        assertEquals("prd-1", entity.getAttributes().get("name"));
        // An undeclared attribute gives 1 on write and null on read, with no exception.
        assertEquals(1, wrapper.setValue(ctx, "V_unknown", factory.createString(ctx, "x")));
        assertNull(wrapper.getValue(ctx, "V_unknown"));
        // A type unknown to the dictionary is refused when the wrapper is constructed.
        assertThrows(PLMxModelerException.class, () -> new PLMxKEntityWrapper(ctx, new PLMxReferenceEntity(ctx, "M/Undeclared")));
    }
}
