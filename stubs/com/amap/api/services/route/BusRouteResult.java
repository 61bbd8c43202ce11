/* Stand-in for the AMap search SDK (served jar needs AMap's servers): a result type the
   OnRouteSearchListener names; only drive routes are searched, so none is ever made. */
package com.amap.api.services.route;

public class BusRouteResult {
}
