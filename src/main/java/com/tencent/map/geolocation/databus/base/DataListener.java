/*
 * Concrete class with no members; DataBus registration methods take it as their argument.
 */
package com.tencent.map.geolocation.databus.base;

public class DataListener {
}
