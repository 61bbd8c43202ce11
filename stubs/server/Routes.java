/* Part of the stand-in server (stubs/server) that replaces the app's backend here: one area of
 * paths. */
package server;

import java.util.Map;

/**
 * An area of paths (sign-in, files, orders, ...). Each area puts its handlers into the table under
 * their route key: the part of the app's URL after the API version segment, e.g.
 * ".../index.php/driverApi/V1_0_6/index/takeHome" has the key "index/takeHome"; URLs outside the API
 * (uploads, files) use their path without the leading slash. A key ending in "/" matches every path
 * that starts with it ({@link Call#rest} holds the remainder). Areas are listed in
 * {@link StandInServer}.
 */
public interface Routes {
    void register(Map<String, Handler> table);
}
