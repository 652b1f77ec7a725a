/*
 * Holds two insertion-ordered maps by reference, without copying them. Changes made through the
 * getters, or by whoever passed the maps in, are therefore visible here.
 */
package com.zenrivo.easysquare.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters and header fields of one request, as built by EasySquareCallBuilder.
 */
public class EasySquareCall {

    private final LinkedHashMap<String, String> parameters;
    private final LinkedHashMap<String, String> headers;

    public EasySquareCall(LinkedHashMap<String, String> parameters, LinkedHashMap<String, String> headers) {
        this.parameters = parameters;
        this.headers = headers;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> headerFields() {
        return headers;
    }
}
