/*
 * Tests the server-side material knowledge functions and the clone and delete commands against
 * StandInDatabase. setUp creates a "steel" material with a density and registers the knowledge
 * functions. getMaterial then finds the class registered as "GetMaterial", instantiates it and
 * runs it on one argument. The clone and delete commands are called directly with a context and
 * business objects and checked against what the database holds afterwards.
 */
package com.lanvebex.vplm.mat.knowledge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweInstance;
import com.lanvebex.vplm.modeler.mat.implementation.VPLMCmdMatCloneVersion;
import com.lanvebex.vplm.modeler.mat.implementation.VPLMCmdMatDelete;
import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part121MaterialTest {
    private StandInDatabase db;
    private Context ctx;
    /**
     * The material every test reads, clones or points a connection at; it is recreated for each
     * test.
     */
    private StandInDatabase.Obj material;

    @BeforeEach
    void setUp() throws Exception {
        // Clears the database and builds a connected context and the material before the
        // customization registers its functions.
        StandInDatabase.reset();
        db = StandInDatabase.get();
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        material = db.createObject("dsc_MatRef", "steel", "A", "vplm", "");
        material.attributes.put("density", "7.8");
        // Registers the knowledge functions into the database state "kwe.functions", which
        // getMaterial reads.
        new VPLMMaterialEKLServerCustomization.KweVPLMMaterialEKLServerCustomization().add(ctx);
    }

    /**
     * Looks up "GetMaterial" in "kwe.functions" and takes the first element of its entry as the
     * class name to instantiate reflectively. An argument that is already an IKweInstance passes
     * through as it is. Anything else, such as an id string, is wrapped as a String-typed instance
     * whose real object is the argument. The function is executed with a single value made from
     * that instance.
     */
    private IKweValue getMaterial(Object input) throws Exception {
        Map<String, Object[]> functions = db.state("kwe.functions", HashMap::new);
        IKweSignatureMethod method = (IKweSignatureMethod) Class.forName((String) functions.get("GetMaterial")[0]).getDeclaredConstructor().newInstance();
        IKweInstance instance = input instanceof IKweInstance ? (IKweInstance) input : new StandInKweInstance(KweInterfacesServices.type("String")) {
            public Object getRealObject() {
                return input;
            }
        };
        return method.execute(ctx, new IKweValue[] { KweInterfacesServices.getKweValueFactory().createValueFromInstance(ctx, instance) });
    }

    @Test
    void materialOfAConnectionIdIsTheMaterialItsRelationPointsAt() throws Exception {
        StandInDatabase.Obj cnx = db.createObject("CATMatConnection", "applied", "A", "vplm", "");
        // The connection points at the material through a semantic-relation path with role
        // "Reference".
        db.createPath("SemanticRelation", cnx.id, List.of(material.physicalid)).attributes.put("role", "Reference");

        // Given the connection id as a string, the function returns the material's physicalid as a
        // string.
        assertEquals(material.physicalid, getMaterial(cnx.id).stringValue());
        StandInDatabase.Obj bare = db.createObject("CATMatConnection", "bare", "A", "vplm", "");
        // A connection with no such path makes the function throw KweEvaluationException.
        assertThrows(KweEvaluationException.class, () -> getMaterial(bare.id), "a connection without material");
    }

    @Test
    void materialOfAConnectionEntityIsTheMaterialItsRelationPointsAt() throws Exception {
        StandInDatabase.Obj cnx = db.createObject("CATMatConnection", "applied", "A", "vplm", "");
        db.createPath("SemanticRelation", cnx.id, List.of(material.physicalid)).attributes.put("role", "Reference");
        // Given a PLMEnt, the function returns a PLMIDSet instead of a string.
        IKweValue result = getMaterial(new PLMEnt(ctx, PLMCoreServices.plmidOf(cnx)));
        // The set holds exactly one entry, the material's PLMID in PLMQL form.
        assertEquals(List.of(PLMCoreServices.plmidOf(material).toPLMQLFormat()), List.of(((PLMIDSet) result.getImplementationObject()).toStringTable()));
    }

    @Test
    void cloneCommandCopiesUnderTheNameFromTheAttributesAndDeleteRemoves() throws Exception {
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("name", "steel-copy"));
        attributes.add(new Attribute("density", "7.9"));
        // With options(true) the copy takes its name from the "name" attribute and its density
        // from the list.
        BusinessObject copy = new VPLMCmdMatCloneVersion().executeCommand(ctx, new BusinessObject(material.id), null, "A", attributes, options(true));

        StandInDatabase.Obj made = db.find(copy.getObjectId());
        assertEquals("steel-copy", made.name);
        assertEquals("7.9", made.attributes.get("density"));
        // With options(false) the options ask for a new version instead of a clone, and the
        // command returns null.
        assertNull(new VPLMCmdMatCloneVersion().executeCommand(ctx, new BusinessObject(material.id), "v2", "A", new AttributeList(), options(false)));

        // Delete returns true and the object is gone. A second delete of the same object throws
        // MatrixException.
        assertTrue(new VPLMCmdMatDelete().executeCommand(ctx, copy));
        assertNull(db.find(made.id));
        assertThrows(MatrixException.class, () -> new VPLMCmdMatDelete().executeCommand(ctx, copy));
    }

    /**
     * Options in which clone and new version are always opposite and PLM copy is always off.
     */
    private static ItfVPLMCloneVersionOptions options(boolean clone) {
        return new ItfVPLMCloneVersionOptions() {
            public boolean isClone() {
                return clone;
            }

            public boolean isNewVersion() {
                return !clone;
            }

            public boolean isPLMCopy() {
                return false;
            }
        };
    }
}
