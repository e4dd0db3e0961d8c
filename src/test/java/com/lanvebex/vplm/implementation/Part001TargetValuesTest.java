package com.lanvebex.vplm.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.knowledge_instantiation.DELDataCollectPlanDelegateInstanciation;
import com.lanvebex.knowledge_itfs.KweInstanciationContext;
import com.lanvebex.knowledge_itfs.StandInKweMagnitude;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMSampleSizeAndFrequency;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues.BoundProperty;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMDataCollectPlanProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part001TargetValuesTest {
    private Context ctx;
    private IVPLMDataCollectPlan plan;
    /**
     * The single row created in `setUp`; every call passes this list, so every result list has one
     * entry.
     */
    private List<INavBusObject> rows;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("DELWkiDataCollectPlanReference", "PLMCoreReference");
        db.declareType("PLMSpecifyHowToCollectDataCnx", "PLMConnection");
        db.declareType("DELExtTargetValuesWithRangeAbstract", "DELExtTargetValuesAbstract");
        db.declareType("DELExtTargetValuesLENGTH", "DELExtTargetValuesWithRangeAbstract");
        db.declareType("DELExtControlLimitsLENGTH", "DELExtControlLimitsAbstract");
        db.declareType("DELExtSampleSizeLength", "DELExtSampleSizeAbstract");
        db.declareType("DELExtSampleFrequencyInteger", "DELExtSampleFrequencyAbstract");
        // The third value is 1 for metre and 0.001 for millimetre, so a value of 10mm corresponds
        // to 0.01 in metres.
        StandInKweMagnitude.declare("LENGTH", new Object[] { "Meter", "m", 1 }, new Object[] { "Millimeter", "mm", 0.001 });
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        // The plan is created through the delegate, as the knowledge engine would, and
        // `getRealObject` unwraps it to the bus object.
        INavBusObject ref = (INavBusObject) new DELDataCollectPlanDelegateInstanciation().createNewObject(ctx, null, null,
                "DELWkiDataCollectPlanReference", new KweInstanciationContext(null)).getRealObject();
        plan = IVPLMDataCollectPlanProvider.getDataCollectPlanItf();
        // Creates one row with three extension types: LENGTH target values, a length sample size
        // and an integer sample frequency. The null is left unset, and "LENGTH" is the row's
        // magnitude.
        rows = plan.createDataCollectPlanRows(ctx, ref, Arrays.asList(Arrays.asList("DELExtTargetValuesLENGTH", "DELExtSampleSizeLength",
                "DELExtSampleFrequencyInteger")), null, Arrays.asList("LENGTH"));
    }

    @Test
    void unitOfARowIsLookedUpInItsMagnitude() throws Exception {
        // "mm" is looked up as a unit symbol in LENGTH, and the read-back at the next lines gives
        // the unit's name, "Millimeter", not its symbol.
        plan.setDCPlanRowUnit(ctx, rows, Arrays.asList("mm"));
        assertEquals(Arrays.asList("LENGTH"), IVPLMGenericExtensionsProvider.getDataTypeMagUnit().getTypeOrMagnitude(ctx, rows));
        assertEquals(Arrays.asList("Millimeter"), plan.getDCPlanRowUnit(ctx, rows));
        assertEquals(Arrays.asList(true), IVPLMGenericExtensionsProvider.getDataTypeMagUnit().doSupportTargetValues(ctx, rows));
        // "kg" is not a unit of LENGTH, so setting it as the row unit throws.
        assertThrows(Exception.class, () -> plan.setDCPlanRowUnit(ctx, rows, Arrays.asList("kg")));
    }

    @Test
    void targetValuesAndControlLimitsAreStoredInMksAndReadInTheRowUnit() throws Exception {
        plan.setDCPlanRowUnit(ctx, rows, Arrays.asList("mm"));
        IVPLMTargetValues tv = IVPLMGenericExtensionsProvider.getTargetValuesItf();
        assertEquals(Arrays.asList(true), tv.hasTargetValues(ctx, rows));
        // Before any bound is set, the min bound reads `NotSet`.
        assertEquals(Arrays.asList(BoundProperty.NotSet), tv.getMinBoundProperty(ctx, rows));
        tv.setMinBoundProperty(ctx, rows, Arrays.asList(BoundProperty.Included));
        tv.setMaxBoundProperty(ctx, rows, Arrays.asList(BoundProperty.Excluded));
        // The unit in each value string must match the row unit. 10mm reads back as "10.0 mm" and
        // 25mm as "25.0 mm".
        tv.setMinWithUnit(ctx, rows, Arrays.asList("10mm"));
        tv.setMaxWithUnit(ctx, rows, Arrays.asList("25mm"));
        assertEquals(Arrays.asList("10.0 mm"), tv.getMinWithUnit(ctx, rows));
        assertEquals(Arrays.asList("25.0 mm"), tv.getMaxWithUnit(ctx, rows));
        assertEquals(Arrays.asList(BoundProperty.Excluded), tv.getMaxBoundProperty(ctx, rows));
        // a value in another unit than the row's is refused, not converted
        Exception refused = assertThrows(Exception.class, () -> tv.setMinWithUnit(ctx, rows, Arrays.asList("1m")));
        assertTrue(refused.getMessage().contains("not the same"));

        // The control limit status is set before its value, in the same order as the bounds above.
        tv.setMinControlLimitStatus(ctx, rows, Arrays.asList(BoundProperty.Included));
        tv.setMinControlLimitWithUnit(ctx, rows, Arrays.asList("12mm"));
        assertEquals(Arrays.asList("12.0 mm"), tv.getMinControlLimitWithUnit(ctx, rows));
        // `hasControlLimits` is checked only after a limit has been set.
        assertEquals(Arrays.asList(true), tv.hasControlLimits(ctx, rows));
    }

    @Test
    void sampleSizeIsReadInTheRowUnitAndFrequencyRemoved() throws Exception {
        plan.setDCPlanRowUnit(ctx, rows, Arrays.asList("mm"));
        IVPLMSampleSizeAndFrequency sample = IVPLMGenericExtensionsProvider.getSampleSizeAndFrequencyItf();
        assertEquals(Arrays.asList(true), sample.hasSampleSize(ctx, rows));
        sample.setSampleSizeWithUnit(ctx, rows, Arrays.asList("50mm"));
        // The sample size is read back in the row unit: 50mm gives "50.0 mm".
        assertEquals(Arrays.asList("50.0 mm"), sample.getSampleSizeWithUnit(ctx, rows));
        assertEquals(Arrays.asList(true), sample.hasSampleFrequency(ctx, rows));
        // `removeSampleFrequency` takes one row, not a list, while `hasSampleFrequency` still
        // takes the list.
        sample.removeSampleFrequency(ctx, rows.get(0));
        assertEquals(Arrays.asList(false), sample.hasSampleFrequency(ctx, rows));
    }
}
