// Stand-in for the Pgyer SDK: the answer to an update check; the app compares the version itself.
package com.pgyersdk.update;

import android.app.Activity;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

    private static String sLastDownloadURL;

    /** result: JSON text with versionCode, releaseNote and downloadURL. */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionCode"), json.optString("releaseNote"),
                    json.optString("downloadURL"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not the JSON of a version: " + result, e);
        }
    }

    /** Nothing is fetched here: the URL is recorded and shown. */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        sLastDownloadURL = downloadURL;
        Toast.makeText(activity, "下载地址：" + downloadURL, Toast.LENGTH_LONG).show();
    }

    /** The URL of the last startDownloadTask, or null. */
    public static String getLastDownloadURL() {
        return sLastDownloadURL;
    }
}
