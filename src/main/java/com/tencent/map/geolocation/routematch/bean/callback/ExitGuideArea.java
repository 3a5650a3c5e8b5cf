/*
 * Class with no fields or methods.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class ExitGuideArea {
}
