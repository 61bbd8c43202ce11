/*
 * Describes one request: a label in name, the URL in api, and form fields in params.
 */
package cn.lansabex.tms_siji.server;

import androidx.collection.ArrayMap;

import java.util.Map;

public class Data {
    public String name;
    public String api;
    public Map<String, String> params = new ArrayMap<>();

    public Data(String name, String api) {
        this.name = name;
        this.api = api;
    }
}
