// Stand-in for NoHttp (renamed): a request, its URL, method and form fields.
package com.galvemex.nohttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Adds a form field: the body of a POST, the query string of a GET.
     */
    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }

    String url() {
        return url;
    }

    RequestMethod method() {
        return method;
    }

    /**
     * The fields as application/x-www-form-urlencoded text in UTF-8.
     */
    String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] param : params) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
                if (param[1] != null)
                    sb.append(URLEncoder.encode(param[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Turns the body of a successful reply into the result type.
     */
    protected abstract T parseResponse(String charset, byte[] body) throws Exception;
}
