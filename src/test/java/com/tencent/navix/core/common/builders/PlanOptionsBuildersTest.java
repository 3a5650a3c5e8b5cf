/*
 * Checks that each TruckOptions builder setter comes back unchanged through build and its getter,
 * and what an empty builder defaults to. It also checks that the ride and walk factories build
 * their own option types.
 */
package com.tencent.navix.core.common.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.navix.api.plan.DriveRoutePlanOptions.TruckOptions;
import com.tencent.navix.api.plan.RideRoutePlanOptions;
import com.tencent.navix.api.plan.WalkRoutePlanOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanOptionsBuildersTest {
    @Test
    public void everyAttributeReadsBackThroughTheBuiltOptions() {
        // An empty builder gives Diesel energy, zero height and ignoreWeight false.
        TruckOptions unset = TruckOptions.newBuilder().build();
        assertEquals(TruckOptions.EnergyType.Diesel, unset.getEnergyType());
        // A delta of 0 asks for an exact float match.
        assertEquals(0f, unset.getHeight(), 0f);
        assertFalse(unset.ignoreWeight());

        // Each setter returns the builder, so the chain yields one object. The values differ from
        // the defaults checked above, so a getter that returns a default instead of the stored
        // value fails.
        TruckOptions o = TruckOptions.newBuilder()
                .setEnergyType(TruckOptions.EnergyType.Electric)
                .setEmissionStandard(TruckOptions.EmissionStandard.EuroVI)
                .setAxisCount(3).setAxisLoad(10.5f)
                .setTrailerType(TruckOptions.TrailerType.FullTrailer)
                .setFunctionType(TruckOptions.FunctionType.DangerousGoods)
                .setPlateColor(TruckOptions.PlateColor.YellowGreen)
                .setPassType(TruckOptions.PassType.NonResident)
                .setHeight(4.2f).setLength(12.5f).setWidth(2.5f).setWeight(30f).setLoad(18f)
                .setIgnoreWeight(true).setNeedExperienceRoute(true)
                .setTruckType(TruckOptions.TruckType.Heavy)
                .build();
        assertEquals(TruckOptions.EnergyType.Electric, o.getEnergyType());
        assertEquals(TruckOptions.EmissionStandard.EuroVI, o.getEmissionStandard());
        assertEquals(3, o.getAxisCount());
        // An exact match is required: the stored floats must come back bit for bit.
        assertEquals(10.5f, o.getAxisLoad(), 0f);
        assertEquals(TruckOptions.TrailerType.FullTrailer, o.getTrailerType());
        assertEquals(TruckOptions.FunctionType.DangerousGoods, o.getFunctionType());
        assertEquals(TruckOptions.PlateColor.YellowGreen, o.getPlateColor());
        assertEquals(TruckOptions.PassType.NonResident, o.getPassType());
        assertEquals(4.2f, o.getHeight(), 0f);
        assertEquals(12.5f, o.getLength(), 0f);
        assertEquals(2.5f, o.getWidth(), 0f);
        assertEquals(30f, o.getWeight(), 0f);
        assertEquals(18f, o.getLoad(), 0f);
        assertTrue(o.ignoreWeight());
        assertTrue(o.needExperienceRoute());
        assertEquals(TruckOptions.TruckType.Heavy, o.getTruckType());
    }

    @Test
    public void rideAndWalkBuildersComeFromTheFactory() {
        // instanceof proves that build returns the option type of the factory that was called.
        assertTrue(RideRoutePlanOptions.newBuilder().build() instanceof RideRoutePlanOptions);
        assertTrue(WalkRoutePlanOptions.newBuilder().build() instanceof WalkRoutePlanOptions);
    }
}
