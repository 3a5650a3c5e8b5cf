/*
 * The constructor takes an int id but stores it in no field.
 */
package com.tencent.map.geolocation.info;

public class TxIdWrapper {

    public TxIdWrapper(int id) {
    }
}
