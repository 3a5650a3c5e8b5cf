package com.tencent.map.fusionlocation.model;

/**
 * A location of the fusion engine; the route matcher keeps the last one and logs it.
 */
public class TencentGeoLocation {
}
