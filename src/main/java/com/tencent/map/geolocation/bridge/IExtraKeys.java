/*
 * Interface with no members, so it can only serve as a marker type.
 */
package com.tencent.map.geolocation.bridge;

public interface IExtraKeys {
}
