/*
 * Stand-in for AMap search's WalkRouteResult: named by the route listener; the app plans driving
 * routes only, so none is ever delivered.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
