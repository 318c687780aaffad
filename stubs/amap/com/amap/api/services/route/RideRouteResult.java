/*
 * Stand-in for AMap search's RideRouteResult: named by the route listener; the app plans driving
 * routes only, so none is ever delivered.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
