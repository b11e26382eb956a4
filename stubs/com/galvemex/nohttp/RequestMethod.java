// Stand-in for NoHttp (renamed): the HTTP methods the app uses.
package com.galvemex.nohttp;

public enum RequestMethod {
    GET, POST
}
