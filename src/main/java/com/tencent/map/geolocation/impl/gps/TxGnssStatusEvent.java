/*
 * Class with no fields or methods.
 */
package com.tencent.map.geolocation.impl.gps;

public class TxGnssStatusEvent {
}
