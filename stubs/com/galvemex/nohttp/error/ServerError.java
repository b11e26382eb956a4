// Stand-in for NoHttp (renamed): failure passed to onFailed when the server answered 5xx.
package com.galvemex.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
