// Stand-in for NoHttp (renamed): failure passed to onFailed when the server answered 4xx.
package com.galvemex.nohttp.error;

public class ClientError extends Exception {

    public ClientError(String message) {
        super(message);
    }
}
