package com.tencent.map.fusionlocation;

/**
 * Receives high-frequency locations; the route matcher only passes it on.
 */
public interface HighFreqLocInfoListener {
}
