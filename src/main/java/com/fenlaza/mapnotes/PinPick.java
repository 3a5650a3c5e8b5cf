/*
 * Lets the user drag a pin view and turns the pin's centre into latitude and longitude. attach
 * moves the view with the finger and, on release, reflectively calls updateCenterHint on the given
 * activity. computeTarget projects the pin centre through the map's projection, falling back to
 * the camera target and then to null.
 */
package com.fenlaza.mapnotes;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

public class PinPick {
    public static void attach(View pin, Object map, Object activity) {
        if (pin == null) return;
        pin.setOnTouchListener(new View.OnTouchListener() {
            // Captured at touch-down; moves are applied as raw screen deltas from these, so the
            // pin follows the finger whatever its current position.
            private float pinStartX, pinStartY, rawX, rawY;
            @Override public boolean onTouch(View v, MotionEvent e) {
                int a = e.getActionMasked();
                if (a == MotionEvent.ACTION_DOWN) {
                    rawX = e.getRawX(); rawY = e.getRawY();
                    pinStartX = v.getX(); pinStartY = v.getY();
                    // Consuming the down event is what lets this listener receive the move and up
                    // events.
                    return true;
                }
                if (a == MotionEvent.ACTION_MOVE) {
                    // E.g. pin at x 100, finger down at raw x 300 and now at 340 gives x 140.
                    v.setX(pinStartX + (e.getRawX() - rawX));
                    v.setY(pinStartY + (e.getRawY() - rawY));
                    return true;
                }
                if (a == MotionEvent.ACTION_UP) {
                    try {
                        if (activity != null) activity.getClass().getMethod("updateCenterHint").invoke(activity);
                    } catch (Throwable ignored) { }
                    return true;
                }
                // Other actions, including cancel, are left unconsumed and do not call
                // updateCenterHint.
                return false;
            }
        });
    }

    public static double[] computeTarget(View pin, Object map) {
        try {
            if (pin != null && map != null) {
                int[] loc = new int[2];
                pin.getLocationOnScreen(loc);
                // the projection takes points of the map view, which fills the pin's parent
                int[] org = new int[2];
                ((View) pin.getParent()).getLocationOnScreen(org);
                // Centre in parent coordinates, e.g. pin at screen (200, 500), parent at (0, 150),
                // size 40 by 60 gives (220, 380).
                Point p = new Point(loc[0] - org[0] + pin.getWidth() / 2, loc[1] - org[1] + pin.getHeight() / 2);
                Object proj = map.getClass().getMethod("getProjection").invoke(map);
                if (proj != null) {
                    Object ll = proj.getClass().getMethod("fromScreenLocation", Point.class).invoke(proj, p);
                    if (ll != null) return new double[]{num(ll, "latitude"), num(ll, "longitude")};
                }
            }
        } catch (Throwable ignored) { }
        // fall back to the camera centre
        try {
            if (map != null) {
                Object cp = map.getClass().getMethod("getCameraPosition").invoke(map);
                if (cp != null) {
                    Object t = cp.getClass().getField("target").get(cp);
                    if (t != null) return new double[]{num(t, "latitude"), num(t, "longitude")};
                }
            }
        } catch (Throwable ignored) { }
        // Null only when map is null or both lookups fail.
        return null;
    }

    // Reads a numeric property via its getter, or via a public field if the getter fails.
    private static double num(Object o, String n) {
        try {
            String up = "get" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
            Object v = o.getClass().getMethod(up).invoke(o);
            // A getter returning null skips the field lookup, which runs only when the getter call
            // throws.
            if (v != null) return ((Number) v).doubleValue();
        } catch (Throwable ignored) {
            try {
                Object v = o.getClass().getField(n).get(o);
                if (v != null) return ((Number) v).doubleValue();
            } catch (Throwable ignored2) { }
        }
        // Zero here cannot be told apart from a real zero coordinate.
        return 0;
    }
}
