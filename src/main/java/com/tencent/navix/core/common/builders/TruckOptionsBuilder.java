/*
 * Holds the truck attributes for a drive-route plan in a key/value bundle: each builder setter
 * writes one value under the key that TruckOptions.keyName gives for its Attribute, and the nested
 * model reads it back under the same key. Enum choices are stored as their ordinal ints and turned
 * back into constants through NavEnum.asEnum. The builder and the options it builds share one
 * model instance, and any attribute never set reads back as a fixed default.
 */
package com.tencent.navix.core.common.builders;

import com.tencent.gaya.foundation.api.comps.models.OptionsModel;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.plan.DriveRoutePlanOptions.TruckOptions;

public class TruckOptionsBuilder implements TruckOptions.Builder {
    /**
     * The one model that every setter writes into and build() returns. Because the same instance
     * is handed out, a setter called after build() changes options that were already returned.
     */
    public final TruckOptionsModel options = new TruckOptionsModel();

    @Override
    public TruckOptions.Builder setEnergyType(TruckOptions.EnergyType energyType) {
        // Enum setters store the constant's ordinal, not the constant, so the stored int follows
        // the enum's declaration order. A null argument throws NullPointerException from ordinal()
        // before anything is written.
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.EnergyType), energyType.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setEmissionStandard(TruckOptions.EmissionStandard emissionStandard) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.EmissionStandard), emissionStandard.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setAxisCount(int axisCount) {
        // Stored as given with no range check, so zero or negative counts are kept.
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.AxisCount), axisCount);
        return this;
    }

    @Override
    public TruckOptions.Builder setAxisLoad(float axisLoad) {
        // Float setters store the value unchecked. Because the getters default to 0.0f, an
        // explicit 0 cannot be told apart from a value that was never set.
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.AxisLoad), axisLoad);
        return this;
    }

    @Override
    public TruckOptions.Builder setTrailerType(TruckOptions.TrailerType trailerType) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.TrailerType), trailerType.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setFunctionType(TruckOptions.FunctionType functionType) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.FunctionType), functionType.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setPlateColor(TruckOptions.PlateColor plateColor) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.PlateColor), plateColor.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setPassType(TruckOptions.PassType passType) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.PassType), passType.ordinal());
        return this;
    }

    @Override
    public TruckOptions.Builder setHeight(float height) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.Height), height);
        return this;
    }

    @Override
    public TruckOptions.Builder setLength(float length) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.Length), length);
        return this;
    }

    @Override
    public TruckOptions.Builder setWidth(float width) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.Width), width);
        return this;
    }

    @Override
    public TruckOptions.Builder setWeight(float weight) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.Weight), weight);
        return this;
    }

    @Override
    public TruckOptions.Builder setLoad(float load) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.Load), load);
        return this;
    }

    @Override
    public TruckOptions.Builder setIgnoreWeight(boolean isIgnoreWeight) {
        // Booleans go into the bundle directly; when unset, ignoreWeight() reads false.
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.IgnoreWeight), isIgnoreWeight);
        return this;
    }

    @Override
    public TruckOptions.Builder setNeedExperienceRoute(boolean needExperienceRoute) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.NeedExperienceRoute), needExperienceRoute);
        return this;
    }

    @Override
    public TruckOptions.Builder setTruckType(TruckOptions.TruckType truckType) {
        this.options.asBundle().set(TruckOptions.keyName(TruckOptions.Attribute.TruckType), truckType.ordinal());
        return this;
    }

    @Override
    public TruckOptions build() {
        // Returns the live model rather than a snapshot, so later builder calls still affect it.
        return this.options;
    }

    /**
     * Reads each attribute from the OptionsModel bundle under the key the builder used, with a
     * default when the key is absent: 0.0f for floats, 0 for ints and false for booleans. For
     * example, a builder that only called setWidth(2.5f) yields getWidth() == 2.5f and getHeight()
     * == 0.0f.
     */
    public static class TruckOptionsModel extends OptionsModel implements TruckOptions {
        @Override
        public float getHeight() {
            return this.asBundle().get(TruckOptions.keyName(Attribute.Height), 0.0f);
        }

        @Override
        public float getWidth() {
            return this.asBundle().get(TruckOptions.keyName(Attribute.Width), 0.0f);
        }

        @Override
        public float getLength() {
            return asBundle().get(TruckOptions.keyName(Attribute.Length), 0.0f);
        }

        @Override
        public float getWeight() {
            return asBundle().get(TruckOptions.keyName(Attribute.Weight), 0.0f);
        }

        @Override
        public float getLoad() {
            return asBundle().get(TruckOptions.keyName(Attribute.Load), 0.0f);
        }

        @Override
        public TrailerType getTrailerType() {
            // Enum getters fetch the stored ordinal, or 0 when the key was never set, and pass it
            // with the enum's values() array to NavEnum.asEnum. A value stored by
            // setTrailerType(t) therefore comes back through t.ordinal().
            return NavEnum.asEnum(TrailerType.values(), asBundle().get(TruckOptions.keyName(Attribute.TrailerType), 0));
        }

        @Override
        public FunctionType getFunctionType() {
            return NavEnum.asEnum(FunctionType.values(), asBundle().get(TruckOptions.keyName(Attribute.FunctionType), 0));
        }

        @Override
        public EmissionStandard getEmissionStandard() {
            return NavEnum.asEnum(EmissionStandard.values(), asBundle().get(TruckOptions.keyName(Attribute.EmissionStandard), 0));
        }

        @Override
        public boolean ignoreWeight() {
            return asBundle().get(TruckOptions.keyName(Attribute.IgnoreWeight), false);
        }

        @Override
        public boolean needExperienceRoute() {
            return asBundle().get(TruckOptions.keyName(Attribute.NeedExperienceRoute), false);
        }

        @Override
        public int getAxisCount() {
            return asBundle().get(TruckOptions.keyName(Attribute.AxisCount), 0);
        }

        @Override
        public float getAxisLoad() {
            return asBundle().get(TruckOptions.keyName(Attribute.AxisLoad), 0.0f);
        }

        @Override
        public TruckType getTruckType() {
            return NavEnum.asEnum(TruckType.values(), asBundle().get(TruckOptions.keyName(Attribute.TruckType), 0));
        }

        @Override
        public EnergyType getEnergyType() {
            return NavEnum.asEnum(EnergyType.values(), asBundle().get(TruckOptions.keyName(Attribute.EnergyType), 0));
        }

        @Override
        public PlateColor getPlateColor() {
            return NavEnum.asEnum(PlateColor.values(), asBundle().get(TruckOptions.keyName(Attribute.PlateColor), 0));
        }

        @Override
        public PassType getPassType() {
            return NavEnum.asEnum(PassType.values(), asBundle().get(TruckOptions.keyName(Attribute.PassType), 0));
        }
    }
}
