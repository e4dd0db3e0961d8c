/*
 * Tests the partial loader's database reads, with each test rebuilding its own in-memory database
 * and connected context. Models are looked up by name, product states by name, type and revision,
 * and configuration features by name under the model that owns the product they hang from. Every
 * object found is recorded in a map from physical id to "Y". The inputs are modelData and
 * modelItemData beans filled field by field, and an expression with no criteria must report no
 * unknown entries.
 */
package com.lanvebex.vplm.config.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

/** The partial loader of 084 reads models and product states by name from an in-memory database. */
class Part084PartialLoaderTest {

    @Test
    void modelsAndProductStatesAreReadByTheirNames() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        Context ctx = new Context("");
        ctx.setUser("creator");
        ctx.connect();
        StandInDatabase.Obj model = db.createObject("Model", "M1", "A", "vplm", "");
        // M2 is absent from the models map, so it must not be read.
        db.createObject("Model", "M2", "A", "vplm", "");
        StandInDatabase.Obj state = db.createObject("Products", "P1", "B", "vplm", "");
        // A second P1 at revision A exists so the lookup must honour itemRevision "B".
        db.createObject("Products", "P1", "A", "vplm", "");
        Map<String, modelData> models = new HashMap<>();
        models.put("M1", new modelData());
        modelItemData item = new modelItemData();
        item.itemName = "P1";
        item.itemRevision = "B";
        item.itemType = "Products";
        ConfigPartialLoaderDatabaseAccess loader = new ConfigPartialLoaderDatabaseAccess(false);
        Map<String, String> found = new HashMap<>();

        // The empty maps and nulls fill readAllModels' other parameters; only the found map is
        // checked.
        loader.readAllModels(ctx, false, models, new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), found, null, null);
        // The item list is copied into an ArrayList because List.of alone gives an unmodifiable
        // list.
        loader.readSomeProductStates(ctx, false, new ArrayList<>(List.of(item)), found, null);

        // Only M1 and the B revision of P1 are found, each marked "Y".
        assertEquals(Map.of(model.physicalid, "Y", state.physicalid, "Y"), found);
    }

    @Test
    void aConfigurationFeatureIsReadUnderTheModelOfItsProduct() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        Context ctx = new Context("");
        ctx.setUser("creator");
        ctx.connect();
        StandInDatabase.Obj model = db.createObject("Model", "M1", "A", "vplm", "");
        StandInDatabase.Obj product = db.createObject("Products", "P1", "A", "vplm", "");
        StandInDatabase.Obj feature = db.createObject("Configuration Feature", "F1", "A", "vplm", "");
        db.connect("Main Product", model.id, product.id);
        // The feature is reachable only through the chain model, "Main Product", product,
        // "Configuration Features", feature.
        db.connect("Configuration Features", product.id, feature.id);
        modelData modelItem = new modelData();
        modelItem.modelPID = model.physicalid;
        modelItemData item = new modelItemData();
        item.itemName = "F1";
        item.itemType = "Configuration Feature";
        // The parent model is given to the loader by its physical id alone.
        item.parentModels.add(modelItem);
        Map<String, String> found = new HashMap<>();

        new ConfigPartialLoaderDatabaseAccess(false).readAllConfigFeatures(ctx, false, new ArrayList<>(List.of(item)), found, null);

        // The loader writes the physical id of the feature it found back onto the item.
        assertEquals(feature.physicalid, item.itemPID);
        assertEquals(1, found.size());
    }

    @Test
    void anExpressionWithoutCriteriaReadsNothing() throws Exception {
        java.util.Set<String> unknown = new java.util.HashSet<>();
        // With null passed where an expression would go, nothing is read and the unknown set stays
        // empty.
        new ConfigPartialLoaderDatabaseAccess(false).readExpressionCfgData(new Context(""), new ConfigPartialDictionaryLoader(false), null,
                null, new HashMap<>(), new HashMap<>(), false, null, null, unknown);
        assertEquals(java.util.Set.of(), unknown);
    }
}
