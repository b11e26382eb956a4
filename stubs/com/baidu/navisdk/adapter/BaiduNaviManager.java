// Stand-in for the Baidu navigation SDK: initialises in the app's folder and "plans" a route by checking its nodes; answers on the main looper.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();
    private static boolean sInited;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    /**
     * Needs the folder sdcardRootPath/appFolderName (made when missing) for its data.
     */
    public void init(Activity activity, final String sdcardRootPath, final String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler, Object ttsStatusListener) {
        // No key check happens in this stub: onAuthResult is never called and the TTS arguments
        // are ignored, whereas the SDK reports its authorisation through onAuthResult.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                File folder = sdcardRootPath == null ? null : new File(sdcardRootPath, appFolderName);
                if (folder != null && (folder.isDirectory() || folder.mkdirs())) {
                    sInited = true;
                    BNOuterLogUtil.d("init in " + folder);
                    listener.initSuccess();
                } else {
                    BNOuterLogUtil.d("init failed: no folder " + folder);
                    listener.initFailed();
                }
            }
        });
    }

    /**
     * A route needs an initialised navigator and at least a start and an end node.
     */
    public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
                                boolean isGpsNavi, final RoutePlanListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No route is computed: preference and isGpsNavi are ignored and only the node
                // list is checked, whereas the SDK plans a real route before jumping to the
                // navigator.
                boolean planned = sInited && nodes != null && nodes.size() >= 2 && !nodes.contains(null);
                BNOuterLogUtil.d(planned ? "route of " + nodes.size() + " nodes" : "route planning failed");
                if (planned)
                    listener.onJumpToNavigator();
                else
                    listener.onRoutePlanFailed();
            }
        });
    }
}
