/*
 * Flattens servlet parameters into a map sorted by name, for callers that need a stable order.
 */
package com.blockchain.tron.business.util;

import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

public class HttpUtils {

    /**
     * 取请求的全部参数，按参数名排序
     */
    public static SortedMap<String, String> getAllParams(HttpServletRequest request) {
        SortedMap<String, String> params = new TreeMap<>();
        // Only the first value of a repeated name is kept, so a=1&a=2 gives a=1; an empty value
        // array gives null.
        request.getParameterMap().forEach((name, values) -> params.put(name, values.length > 0 ? values[0] : null));
        return params;
    }
}
