/*
 * Collects the settings the nav SDK starts with and hands them out through getters. The
 * constructor is private, so a config comes only from builder() or builder(config); the Builder
 * writes into one config instance and build() returns that instance itself. builder(config) first
 * copies the seven fields into a new config, so a builder started from an existing config replaces
 * references on the copy and leaves the original alone. Fields that no setter touched stay at Java
 * defaults (false or null), except experiment, which starts as Experiment(false, false).
 */
package com.tencent.navix.api;

/**
 * How the nav SDK is started: the user's privacy consent, the developer key, the device, the
 * service URLs and the location service's config. Made by {@link #builder()}.
 */
public class NavigatorConfig {
    private boolean userAgreedPrivacy;
    private String developerKey;
    private String deviceId;
    private String deviceModel;
    /**
     * Starts with both switches off, so getExperiment is non-null unless setExperiment(null) is
     * called.
     */
    private Experiment experiment = new Experiment(false, false);
    private ServiceConfig serviceConfig;
    private LocationConfig locationConfig;

    private NavigatorConfig() {
    }

    public static Builder builder() {
        return new Builder(new NavigatorConfig());
    }

    /**
     * A builder starting from a copy of config.
     */
    public static Builder builder(NavigatorConfig config) {
        // The copy is shallow: the Experiment, ServiceConfig and LocationConfig objects are
        // shared, which is harmless because their fields are final. A null config throws
        // NullPointerException here.
        NavigatorConfig copy = new NavigatorConfig();
        copy.userAgreedPrivacy = config.userAgreedPrivacy;
        copy.developerKey = config.developerKey;
        copy.deviceId = config.deviceId;
        copy.deviceModel = config.deviceModel;
        copy.experiment = config.experiment;
        copy.serviceConfig = config.serviceConfig;
        copy.locationConfig = config.locationConfig;
        return new Builder(copy);
    }

    public boolean isUserAgreedPrivacy() {
        return userAgreedPrivacy;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Experiment getExperiment() {
        return experiment;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    public static class Builder {
        /**
         * The config being built; every setter writes straight into it and returns this for
         * chaining.
         */
        private final NavigatorConfig config;

        private Builder(NavigatorConfig config) {
            this.config = config;
        }

        /**
         * Privacy consent stays false until this is called with true.
         */
        public Builder setUserAgreedPrivacy(boolean agreed) {
            config.userAgreedPrivacy = agreed;
            return this;
        }

        public Builder setDeveloperKey(String developerKey) {
            config.developerKey = developerKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            config.deviceModel = deviceModel;
            return this;
        }

        /**
         * Passing null here replaces the default Experiment, so getExperiment then returns null.
         */
        public Builder setExperiment(Experiment experiment) {
            config.experiment = experiment;
            return this;
        }

        public Builder setServiceConfig(ServiceConfig serviceConfig) {
            config.serviceConfig = serviceConfig;
            return this;
        }

        public Builder setLocationConfig(LocationConfig locationConfig) {
            config.locationConfig = locationConfig;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy, so calling a setter after build()
         * also changes configs already returned.
         */
        public NavigatorConfig build() {
            return config;
        }
    }

    /**
     * Switches for trying things out: one map shared by all navigators, and debug logging.
     */
    public static class Experiment {
        /**
         * Both switches are final, so a shared Experiment cannot change under any config holding
         * it.
         */
        private final boolean useSharedMap;
        private final boolean debug;

        public Experiment(boolean useSharedMap, boolean debug) {
            this.useSharedMap = useSharedMap;
            this.debug = debug;
        }

        public boolean getUseSharedMap() {
            return useSharedMap;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    /**
     * Service URLs that replace the nav core's own, in the order of JCUrlConfig; one left null
     * keeps the core's.
     */
    public static class ServiceConfig {
        private final String driveRouteUrl;
        private final String driveTrafficUrl;
        private final String uploadLocationUrl;
        private final String walkRouteUrl;
        private final String actionUrl;
        private final String refluxUrl;
        private final String enlargedMapUrl;
        private final String tollStationUrl;
        private final String trafficLightUrl;
        private final String guidanceUrl;

        /**
         * Ten String parameters in a fixed order: passing two URLs in swapped places still
         * compiles, so match the order field by field.
         */
        public ServiceConfig(String driveRouteUrl, String driveTrafficUrl, String uploadLocationUrl, String walkRouteUrl, String actionUrl, String refluxUrl, String enlargedMapUrl, String tollStationUrl, String trafficLightUrl, String guidanceUrl) {
            this.driveRouteUrl = driveRouteUrl;
            this.driveTrafficUrl = driveTrafficUrl;
            this.uploadLocationUrl = uploadLocationUrl;
            this.walkRouteUrl = walkRouteUrl;
            this.actionUrl = actionUrl;
            this.refluxUrl = refluxUrl;
            this.enlargedMapUrl = enlargedMapUrl;
            this.tollStationUrl = tollStationUrl;
            this.trafficLightUrl = trafficLightUrl;
            this.guidanceUrl = guidanceUrl;
        }

        public String getDriveRouteUrl() {
            return driveRouteUrl;
        }

        public String getDriveTrafficUrl() {
            return driveTrafficUrl;
        }

        public String getUploadLocationUrl() {
            return uploadLocationUrl;
        }

        public String getWalkRouteUrl() {
            return walkRouteUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getRefluxUrl() {
            return refluxUrl;
        }

        public String getEnlargedMapUrl() {
            return enlargedMapUrl;
        }

        public String getTollStationUrl() {
            return tollStationUrl;
        }

        public String getTrafficLightUrl() {
            return trafficLightUrl;
        }

        public String getGuidanceUrl() {
            return guidanceUrl;
        }
    }

    /**
     * Where the location service's config is: a file path (from 2) or an asset name (from -1).
     */
    public static class LocationConfig {
        private final String path;
        /**
         * No check ties from to the two documented values; any int is stored as given.
         */
        private final int from;

        public LocationConfig(String path, int from) {
            this.path = path;
            this.from = from;
        }

        public String getPath() {
            return path;
        }

        public int getFrom() {
            return from;
        }
    }
}
