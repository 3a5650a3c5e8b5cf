/*
 * Keeps the switches that layers share and pushes each change to the registered observers, in the
 * order they were added.
 */
package com.tencent.navix.core.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The switches the layers of one layer root share, such as the map's traffic; a change reaches
 * every observer.
 */
public class LayerSharedOptions {
    /**
     * A copy-on-write list lets an observer add or remove observers while a change is being sent.
     * An observer added twice hears each change twice.
     */
    private final List<SwitchConfigObserver> observers = new CopyOnWriteArrayList<>();
    private boolean trafficEnabled = true;

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Observers hear every call, even one that sets the value already held.
        trafficEnabled = enabled;
        for (SwitchConfigObserver observer : observers) {
            observer.onSwitchConfigChange(SwitchConfig.TRAFFIC_ENABLE, enabled);
        }
    }

    public void addSwitchConfigObserver(SwitchConfigObserver observer) {
        observers.add(observer);
    }

    public void removeSwitchConfigObserver(SwitchConfigObserver observer) {
        observers.remove(observer);
    }

    public enum SwitchConfig {
        TRAFFIC_ENABLE
    }

    public interface SwitchConfigObserver {
        void onSwitchConfigChange(SwitchConfig config, boolean enabled);
    }
}
