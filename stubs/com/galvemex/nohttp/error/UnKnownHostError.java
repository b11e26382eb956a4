// Stand-in for NoHttp (renamed): failure passed to onFailed when the host name does not resolve.
package com.galvemex.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
