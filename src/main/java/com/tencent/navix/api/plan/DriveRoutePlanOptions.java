/*
 * Declares the truck options of a drive route plan: size and load figures, two flags, and enums
 * with integer codes. An instance comes from a Builder that newBuilder obtains from
 * NavigatorZygote, and ObjectFactory maps that builder type to TruckOptionsBuilder. Each setter
 * has a matching Attribute constant, and keyName turns that constant into a string key.
 */
package com.tencent.navix.api.plan;

import com.tencent.gaya.framework.interfaces.IBuilder;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavEnum;

/**
 * Options of a drive route plan.
 */
public interface DriveRoutePlanOptions {

    /**
     * A truck's size, load and kind, for routes that keep to the roads it may use. Made by
     * {@link #newBuilder()}. Each enum's code is its ordinal.
     */
    interface TruckOptions {
        /**
         * Codes follow declaration order: Diesel 0, Gasoline 1, Electric 2, Hybrid 3, NaturalGas
         * 4; inserting or reordering constants shifts the code of every constant after the change.
         */
        enum EnergyType implements NavEnum<Integer> {
            Diesel, Gasoline, Electric, Hybrid, NaturalGas;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * Unknown takes code 0, so EuroI is 1 and EuroVI is 6, and each Euro number equals its
         * code.
         */
        enum EmissionStandard implements NavEnum<Integer> {
            Unknown, EuroI, EuroII, EuroIII, EuroIV, EuroV, EuroVI;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * None is 0, SemiTrailer 1 and FullTrailer 2.
         */
        enum TrailerType implements NavEnum<Integer> {
            None, SemiTrailer, FullTrailer;

            public Integer asValue() {
                return ordinal();
            }
        }

        enum FunctionType implements NavEnum<Integer> {
            Normal, DangerousGoods;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * Blue is 0 and YellowGreen, last of the six, is 5.
         */
        enum PlateColor implements NavEnum<Integer> {
            Blue, Yellow, Black, White, Green, YellowGreen;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * None is 0 here as in TrailerType; Resident is 1 and NonResident 2.
         */
        enum PassType implements NavEnum<Integer> {
            None, Resident, NonResident;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * Mini is 0 through Heavy at 3.
         */
        enum TruckType implements NavEnum<Integer> {
            Mini, Light, Medium, Heavy;

            public Integer asValue() {
                return ordinal();
            }
        }

        /**
         * Names the bundle key of each option (see keyName).
         */
        enum Attribute {
            /**
             * Sixteen constants, one for each builder setter and each getter; the constant's name
             * is copied into its key, so it is part of the key text.
             */
            EnergyType, EmissionStandard, AxisCount, AxisLoad, TrailerType, FunctionType, PlateColor, PassType,
            Height, Length, Width, Weight, Load, IgnoreWeight, NeedExperienceRoute, TruckType
        }

        /**
         * The key is the nested class name with "KEY_" and the constant name appended and no
         * separator. Renaming a constant changes its key.
         */
        public static String keyName(DriveRoutePlanOptions.TruckOptions.Attribute attr) {
            // Example: getName gives the binary name with a dollar sign for nesting, so
            // keyName(Height) is
            // com.tencent.navix.api.plan.DriveRoutePlanOptions$TruckOptionsKEY_Height.
            return DriveRoutePlanOptions.TruckOptions.class.getName() + "KEY_" + attr.name();
        }

        public static DriveRoutePlanOptions.TruckOptions.Builder newBuilder() {
            // The requested type's binary name, ending in $TruckOptions$Builder, is the key
            // ObjectFactory looks up.
            return NavigatorZygote.with(NavigatorZygote.applicationContext).object(DriveRoutePlanOptions.TruckOptions.Builder.class);
        }

        float getHeight();

        float getWidth();

        float getLength();

        float getWeight();

        float getLoad();

        float getAxisLoad();

        int getAxisCount();

        boolean ignoreWeight();

        boolean needExperienceRoute();

        TrailerType getTrailerType();

        FunctionType getFunctionType();

        EmissionStandard getEmissionStandard();

        TruckType getTruckType();

        EnergyType getEnergyType();

        PlateColor getPlateColor();

        PassType getPassType();

        interface Builder extends IBuilder {
            Builder setEnergyType(EnergyType energyType);

            Builder setEmissionStandard(EmissionStandard emissionStandard);

            Builder setAxisCount(int axisCount);

            Builder setAxisLoad(float axisLoad);

            Builder setTrailerType(TrailerType trailerType);

            Builder setFunctionType(FunctionType functionType);

            Builder setPlateColor(PlateColor plateColor);

            Builder setPassType(PassType passType);

            Builder setHeight(float height);

            Builder setLength(float length);

            Builder setWidth(float width);

            Builder setWeight(float weight);

            Builder setLoad(float load);

            Builder setIgnoreWeight(boolean isIgnoreWeight);

            Builder setNeedExperienceRoute(boolean needExperienceRoute);

            Builder setTruckType(TruckType truckType);

            /**
             * Narrows IBuilder's build to return TruckOptions, so callers need no cast.
             */
            @Override
            TruckOptions build();
        }
    }
}
