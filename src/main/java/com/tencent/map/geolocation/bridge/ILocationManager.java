/*
 * Declares no members, so any class can implement it without adding code.
 */
package com.tencent.map.geolocation.bridge;

public interface ILocationManager {
}
