/* Stand-in for KeepLive (not served here): the work kept alive. */
package com.fanjun.keeplive.config;

public interface KeepLiveService {

    /** Called when the keep-alive work starts. */
    void onWorking();

    /** Called when the keep-alive work is stopped. */
    void onStop();
}
