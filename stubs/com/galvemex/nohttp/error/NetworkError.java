// Stand-in for NoHttp (renamed): failure passed to onFailed when no connection to the server.
package com.galvemex.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
