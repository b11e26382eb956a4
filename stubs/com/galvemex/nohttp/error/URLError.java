// Stand-in for NoHttp (renamed): failure passed to onFailed when the URL cannot be used.
package com.galvemex.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
