/* Stand-in for OkGo 3.x (not served here): the cache modes the project names. This stand-in keeps
 * no response cache, so "read the cache when the request fails" finds nothing and the failure is
 * reported as it is. */
package com.lzy.okgo.cache;

public enum CacheMode {
    REQUEST_FAILED_READ_CACHE
}
