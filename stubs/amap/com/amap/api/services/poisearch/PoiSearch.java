/*
 * Stand-in for AMap search's PoiSearch: the app only declares fields of these types.
 */
package com.amap.api.services.poisearch;

public class PoiSearch {
    public static class Query {
    }
}
