package com.fenlaza.mapnotes;

/**
 * Reports a reroute failure message in the diagnostics area and ends the reroute.
 */
class RerouteFailedTask implements Runnable {
    final MainActivity activity;
    final ReroutePlanCallback parent;
    final String msg;
    RerouteFailedTask(ReroutePlanCallback callback, String msg) {
        this.parent = callback;
        this.msg = msg;
        // Borrows the activity reference from the enclosing route callback.
        activity = this.parent.activity;
    }

    public void run() {
        activity.appendDiag("\u91cd\u65b0\u89c4\u5212\u5931\u8d25: " + msg);
        activity.rerouting = false;
    }
}
