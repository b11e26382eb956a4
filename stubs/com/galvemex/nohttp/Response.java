// Stand-in for NoHttp (renamed): the reply of a successful request.
package com.galvemex.nohttp;

import java.util.List;
import java.util.Map;

public class Response<T> {

    private final T result;
    private final byte[] body;
    private final Map<String, List<String>> headers;

    Response(T result, byte[] body, Map<String, List<String>> headers) {
        this.result = result;
        this.body = body;
        this.headers = headers;
    }

    /**
     * The parsed body; for a string request the body text ("" when empty).
     */
    public T get() {
        return result;
    }

    public byte[] getByteArray() {
        return body;
    }

    /**
     * The named reply headers, one "Name: value" line each, then the body text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() == null)
                continue;
            for (String value : header.getValue())
                sb.append(header.getKey()).append(": ").append(value).append('\n');
        }
        sb.append('\n').append(result);
        return sb.toString();
    }
}
