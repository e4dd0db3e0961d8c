/*
 * Covers the translation services: the language catalogue built from declared language interfaces,
 * and translations of a process reference that are created, listed in bulk, read back, checked for
 * synchronization and removed. Setup resets the database, loads a revision sequence for the
 * translation policy, declares French and German language interfaces with their codes, and creates
 * the reference whose V_Name is translated. The services address languages by the numeric id given
 * as LanguageCode1, such as 12 for Language_fr and 7 for Language_de, and address the reference by
 * its physical id.
 */
package com.lanvebex.vplm.Implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.Itf.IVPLMLanguageMngt;
import com.lanvebex.platform.model.Itf.IVPLMTranslationMngt;
import com.lanvebex.platform.model.Itf.TranslationErrorCode;
import com.lanvebex.platform.model.Itf.TranslationException;
import com.lanvebex.platform.model.services.IVPLMTranslationProvider;
import com.lanvebex.platform.model.services.TranslatedObjectsInfo;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part047TranslationTest {
    private Context ctx;
    private String ref;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        // The policy's revision sequence starts at A, which is the revision the created
        // translation is checked to have.
        db.load(new StringReader("{\"settings\": {\"revision.PLMTranslation_Policy\": \"A,B,C\"}}"));
        db.declareType("MyProcess", "DELLmiAbstractProductionEntity");
        IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
        // Each row gives an interface name, the numeric language id and three more code
        // properties; the country lookup later finds Language_de from "DE".
        String[][] languages = { { "Language_fr", "12", "fre", "FR", "fr" }, { "Language_de", "7", "ger", "DE", "de" } };
        for (String[] l : languages) {
            db.declareType(l[0], "PLMTranslationLanguageAbstract");
            dico.declareProperty(l[0], "LanguageCode1", l[1]);
            dico.declareProperty(l[0], "LanguageCode2", l[2]);
            dico.declareProperty(l[0], "LocalCode", l[3]);
            dico.declareProperty(l[0], "ReferencialCode", l[4]);
        }
        StandInDatabase.Obj o = db.createObject("MyProcess", "p1", "A", "vplm", "");
        o.attributes.put("PLMEntity.V_Name", "Drill");
        // The services take the physical id; the instance test uses find(ref).id when it needs the
        // object id for relationships.
        ref = o.physicalid;
        ctx = new Context("standin");
        ctx.setUser("writer");
        ctx.connect();
    }

    @Test
    void languageCatalogueComesFromTheLanguageInterfaces() throws Exception {
        IVPLMLanguageMngt languages = IVPLMTranslationProvider.getLanguageMngtItf();
        assertEquals("Language_fr", languages.getLanguageInterfaceFromLanguageID(ctx, 12));
        assertEquals(Integer.valueOf(7), languages.getLanguageIDFromLanguageInterface(ctx, "Language_de"));
        assertEquals(Arrays.asList("Language_de"), new VPLMLanguageMngt().getAllLanguageInterfaceRelatedToCountryCode(ctx, "DE"));
    }

    @Test
    void translationIsCreatedReadBackAndRemoved() throws Exception {
        IVPLMTranslationMngt translations = IVPLMTranslationProvider.getTranslationMngtItf();
        TranslatedObjectsInfo info = new TranslatedObjectsInfo(ref);
        // Each attribute entry holds the source value and its translation, and they are read back
        // in that order.
        info.SetTranslationForReference("PLMEntity.V_Name", "Drill", "Percer");
        String id = translations.createTranslation(ctx, info, 12, "PLMTranslation_Policy");

        StandInDatabase.Obj created = StandInDatabase.get().find(id);
        assertEquals("A", created.revision);
        // The first translation into language 12 is named tra-fr-0000001.
        assertEquals("tra-fr-0000001", created.name);
        // Both bulk lookups map each key to a list: a reference to its translation ids, and a
        // translation id to the objects it translates.
        assertEquals(Arrays.asList(id), translations.getTranslations_Bulk(ctx, Arrays.asList(ref), Arrays.asList(12)).get(ref));
        assertEquals(Arrays.asList(ref), translations.getTranslatedObjets_Bulk(ctx, Arrays.asList(id)).get(id));
        Map<String, List<String>> content = translations.getTranslationContent(ctx, id, null).GetTranslationForReference();
        assertEquals(Arrays.asList("Drill", "Percer"), content.get("PLMEntity.V_Name"));
        assertEquals(Boolean.TRUE, translations.getTranslationSynchroStatus(ctx, ref, id).get("PLMEntity.V_Name"));

        // A second translation of the same reference into the same language is refused with an
        // error code and creates no second object.
        TranslationException again = assertThrows(TranslationException.class, () -> translations.createTranslation(ctx, info, 12, "PLMTranslation_Policy"));
        assertEquals(TranslationErrorCode.TranslationAlreadyExist, again.getErrorCode());

        translations.removeTranslation(ctx, id);
        // After removal the reference has no entry at all, so the map gives null rather than an
        // empty list.
        assertEquals(null, translations.getTranslations_Bulk(ctx, Arrays.asList(ref), Arrays.asList(12)).get(ref));
    }

    @Test
    void aTranslationCarryingAnotherInterfaceIsStillFound() throws Exception {
        IVPLMTranslationMngt translations = IVPLMTranslationProvider.getTranslationMngtItf();
        TranslatedObjectsInfo info = new TranslatedObjectsInfo(ref);
        info.SetTranslationForReference("PLMEntity.V_Name", "Drill", "Percer");
        String id = translations.createTranslation(ctx, info, 12, "PLMTranslation_Policy");
        // An extra interface added directly on the stored translation does not stop the bulk
        // lookup from finding it.
        StandInDatabase.get().find(id).interfaces.add("MyExtension");
        assertEquals(Arrays.asList(id), translations.getTranslations_Bulk(ctx, Arrays.asList(ref), Arrays.asList(12)).get(ref));
    }

    @Test
    void instanceTranslationLinksTheTranslationToEachInstance() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        String part = db.createObject("MyProcess", "p2", "A", "vplm", "").id;
        TranslatedObjectsInfo info = new TranslatedObjectsInfo(ref);
        info.SetTranslationForReference("PLMEntity.V_Name", "Drill", "Percer");
        java.util.Set<String> instances = new java.util.HashSet<>();
        for (String name : Arrays.asList("i1", "i2")) {
            // Each instance connects the reference's object id to part, and its own V_Name
            // translation is registered under the instance id.
            String inst = db.connect("MyInstance", db.find(ref).id, part).id;
            instances.add(inst);
            info.SetTranslationForInstance(inst, "PLMEntity.V_Name", name, name + "-fr");
        }
        String id = IVPLMTranslationProvider.getTranslationMngtItf().createTranslation(ctx, info, 12, "PLMTranslation_Policy");

        java.util.Set<String> linked = new java.util.HashSet<>();
        // Only relationships of the linking type that start at the translation's object id count,
        // and their targets must equal the instance ids exactly.
        for (StandInDatabase.Rel r : db.relationships())
            if (r.type.equals("LinkOnInstanceToBeTranslated") && r.from.equals(db.find(id).id))
                linked.add(r.to);
        assertEquals(instances, linked);
    }
}
