/*
 * Collects a layer's child views into observer groups and passes the map API to those that draw on
 * the map. registerView sorts a view by the listener interfaces it implements. Every view joins
 * navEventObservers, and it joins the other groups only when its type matches. onMapApiInjected
 * keeps the API and dispatches it, and registerView hands the kept API to a view that arrives
 * later, so a view gets the API whichever of the two calls comes first.
 */
package com.tencent.navix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.core.map.NavMapApi;
import com.tencent.navix.core.view.NavigatorLayerBinder;
import com.tencent.navix.ui.internal.DayNightStatusListener;
import com.tencent.navix.ui.internal.MapBindingListener;
import com.tencent.navix.ui.internal.NavLifecycleListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The base of the navigation layers: the root their layouts inflate into. Each child view given
 * to registerView joins the observer groups of the listener types it implements, and gets the map
 * API injected if it binds to the map.
 */
public abstract class NavigatorLayerView<T extends Navigator> extends FrameLayout implements NavigatorLayerBinder<T> {
    /**
     * Null until onMapApiInjected runs; registerView checks it to inject views registered after
     * the map arrived.
     */
    protected NavMapApi mapPrivateApi;
    /**
     * Takes every registered view, whatever it implements, so a dispatch on it must filter by
     * type.
     */
    protected final ObserverGroup<Object> navEventObservers = new ObserverGroup<>();
    protected final ObserverGroup<Object> dayNightModeObservers = new ObserverGroup<>();
    protected final ObserverGroup<NavLifecycleListener> navModeObservers = new ObserverGroup<>();
    /**
     * Private: only registerView fills it and only onMapApiInjected reads it.
     */
    private final ObserverGroup<MapBindingListener> mapBindingObservers = new ObserverGroup<>();

    public NavigatorLayerView(Context context) {
        super(context);
    }

    public NavigatorLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigatorLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void registerView(View view) {
        navEventObservers.add(view);
        if (view instanceof DayNightStatusListener) {
            dayNightModeObservers.add(view);
        }
        if (view instanceof NavLifecycleListener) {
            navModeObservers.add((NavLifecycleListener) view);
        }
        // A view registered before the map arrived waits for the dispatch in onMapApiInjected; a
        // view registered after it gets the kept API right away.
        if (view instanceof MapBindingListener) {
            mapBindingObservers.add((MapBindingListener) view);
            if (mapPrivateApi != null) {
                ((MapBindingListener) view).onMapApiInjected(mapPrivateApi);
            }
        }
    }

    @Override
    public void onMapApiInjected(NavMapApi mapApi) {
        // Stored before dispatching, so a view registered from inside a listener's callback still
        // gets the API in registerView.
        mapPrivateApi = mapApi;
        mapBindingObservers.dispatch(MapBindingListener.class, listener -> listener.onMapApiInjected(mapApi));
    }

    /**
     * Registered observers in order; dispatch reaches those of the given type.
     */
    protected static final class ObserverGroup<E> implements Iterable<E> {
        /**
         * Copy-on-write: each dispatch walks a snapshot, so adding during a dispatch throws no
         * ConcurrentModificationException, and the new observer is first reached on the next
         * dispatch.
         */
        private final List<E> observers = new CopyOnWriteArrayList<>();

        void add(E observer) {
            // Null, and anything equal to an observer already held, is ignored, so registering a
            // view twice leaves one entry.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public <L> void dispatch(Class<L> type, Consumer<? super L> action) {
            for (E observer : observers) {
                // Skips observers not of the type; for example, dispatch(MapBindingListener.class,
                // ...) over navEventObservers reaches only the views that bind to the map.
                if (type.isInstance(observer)) {
                    action.accept(type.cast(observer));
                }
            }
        }

        @Override
        public Iterator<E> iterator() {
            // The snapshot iterator of the copy-on-write list, which does not support remove.
            return observers.iterator();
        }
    }
}
