// Stand-in for NoHttp (renamed): failure passed to onFailed when connecting or reading timed out.
package com.galvemex.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
