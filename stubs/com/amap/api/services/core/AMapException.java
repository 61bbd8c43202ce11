/* Stand-in for the AMap search SDK (served jar needs AMap's servers): its result codes; 1000 is
   success. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
