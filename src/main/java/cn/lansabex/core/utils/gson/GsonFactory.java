package cn.lansabex.core.utils.gson;

import com.google.gson.Gson;

/**
 * The one Gson the app parses server data with.
 */
public class GsonFactory {

    private static volatile Gson sGson;

    /**
     * cannot be instantiated
     */
    private GsonFactory() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
