// Stand-in for the JPush SDK public API: records alias and tags and answers on the main looper; no push service runs.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    private static String sAlias;
    private static Set<String> sTags;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        sAlias = alias;
        sTags = tags == null ? null : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /** The alias last set, or null. */
    public static String getAlias() {
        return sAlias;
    }

    /** The tags last set, or null. */
    public static Set<String> getTags() {
        return sTags;
    }
}
