/*
 * Answers the update SDK's check result with a dialog: either one saying no newer version exists,
 * or one showing the release note of the available version. Confirming the second dialog stores
 * true under the "update" preference and starts the download through the inherited
 * startDownloadTask, while cancelling stores false.
 */
package com.galvemex.car_treasure_750.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvemex.library.util.PrefUtil;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.UpdateManagerListener;

public class MyUpdateManagerListener extends UpdateManagerListener {

    /**
     * activity is handed to startDownloadTask when the user confirms; context builds both dialogs
     * and writes the preference.
     */
    private Activity activity;
    private Context context;

    /**
     * Arguments come as context then activity; context must be able to host a dialog, as an
     * Activity does.
     */
    public MyUpdateManagerListener( Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onNoUpdateAvailable() {
        // 没有更新是回调此方法
        new AlertDialog.Builder(context)
                .setTitle("更新")
                .setMessage("当前已是最新版本")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onUpdateAvailable(String result) {
        // 将新版本信息封装到AppBean中

        final AppBean appBean = getAppBeanFromString(result);
        // The "确定" choice is placed on the negative button and "取消" on the positive one, so their
        // on-screen positions follow those button slots rather than their labels.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("更新")
                .setMessage(appBean.getReleaseNote()).setNegativeButton(
                        "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is written before startDownloadTask is called, so it
                                // reads true from the moment the download is requested.
                                PrefUtil.putBoolean(context, "update", true);
                                startDownloadTask(activity, appBean.getDownloadURL());
                            }
                        });
        // 显示更新框
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefUtil.putBoolean(context, "update", false);
            }
        }).show();
    }
}
