// Stand-in for the JPush SDK internals: the download callback, as ServiceDownloadListener implements it.
package cn.jpush.android.service;

interface DownloadListener {

    void onProgress(long current, long total);

    void onFinished(int status);

    void onComplete(String basePath, boolean error);
}
