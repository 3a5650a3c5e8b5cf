package com.tencent.map.geolocation.bridge;

/**
 * Declares no members; implementing classes need write nothing.
 */
public interface IRouteMatch {
}
