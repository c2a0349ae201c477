/*
 * Stand-in for com.lidroid.xutils.http.RequestParams of xUtils 2, an HTTP library that can't be had
 * here. Only the member the app calls: files sent as parts of a multipart/form-data body.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    /** The files by part name, in the order added; read by HttpUtils when it builds the body. */
    public Map<String, File> getFiles() {
        return files;
    }
}
