/*
 * Stand-in for AMap search's AMapException: the result code that listeners get on success.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
