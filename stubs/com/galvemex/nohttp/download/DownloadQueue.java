// Stand-in for NoHttp (renamed): the download queue; the app only creates it.
package com.galvemex.nohttp.download;

public class DownloadQueue {
}
