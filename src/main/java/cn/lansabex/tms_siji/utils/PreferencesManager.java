/*
 * Reads the saved login token from shared preferences, giving an empty string when none is stored.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import cn.lansabex.core.utils.SharedPreferencesUtil;

public class PreferencesManager {


    public static String getToken(Context context) {
        String token = (String) SharedPreferencesUtil.getData(context, "token", "");
        return token;
    }


}
