/* Stand-in for OkGo 3.x (not served here): request parameters, plain values and files, in the order
 * they were put. put replaces the earlier values of a key unless false is passed as isReplace; a null
 * value is left out. */
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        putValue(key, value, isReplace);
    }

    public void put(String key, int value, boolean... isReplace) {
        putValue(key, String.valueOf(value), isReplace);
    }

    public void put(String key, FileWrapper fileWrapper) {
        List<FileWrapper> files = new ArrayList<>();
        files.add(fileWrapper);
        fileParamsMap.put(key, files);
    }

    /** Adds all of another set's values and files (copies of its value lists). */
    public void put(HttpParams params) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        fileParamsMap.putAll(params.fileParamsMap);
    }

    public void clear() {
        urlParamsMap.clear();
        fileParamsMap.clear();
    }

    private void putValue(String key, String value, boolean... isReplace) {
        if (value == null) {
            return; // a parameter without a value is not sent (CarAddAndDetailsActivity passes unset pictures)
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    /** A file to send as a multipart part. */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        @Override
        public String toString() {
            return "FileWrapper{file=" + file + ", fileName=" + fileName + ", contentType=" + contentType + "}";
        }
    }
}
