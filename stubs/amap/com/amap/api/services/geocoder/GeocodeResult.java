/*
 * Stand-in for AMap search's GeocodeResult: named by the geocode listener; the app makes no
 * address-to-point look-ups, so none is ever delivered.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
