/*
 * Interface that declares no members.
 */
package com.tencent.map.geolocation.databus;

public interface DataProListener {
}
