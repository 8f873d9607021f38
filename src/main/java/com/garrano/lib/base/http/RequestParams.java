/*
 * Parameter map whose own entries are kept apart from the extra, initially empty params field.
 */
package com.garrano.lib.base.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams extends HashMap<String, Object> {

    public Map<String, Object> params;
    public RequestParams() {
        params = new HashMap<>();
    }
}
