// Stand-in for NoHttp (renamed): a request whose result is the body as text.
package com.galvemex.nohttp;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(String charset, byte[] body) throws Exception {
        return new String(body, charset);
    }
}
