/*
 * Shows a confirm/cancel alert whose OK action depends on the type passed to createDialog. Type 1
 * logs out and returns to the login screen, and type 2 clears the app cache. The message must be
 * set through setMessage before createDialog, because the builder reads it only once, at creation.
 */
package com.galvemex.car_treasure_750.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.activity.LoginActivity;
import com.galvemex.car_treasure_750.manager.DataCleanManager;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.pgyersdk.update.PgyUpdateManager;

public class TipDialog {
    private Activity activity;
    private Context context;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The activity is the one finished on logout. The context builds the dialog and is passed to
     * the preferences, the socket manager and the cache cleaner.
     */
    public TipDialog(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    /**
     * 功能：弹出提示对话框
     * 参数：type 1 为退出登录，2 为清除缓存
     */
    public void createDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示")
                .setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any type other than 1 or 2 makes OK just close the dialog.
                switch (type){
                    case 1:
                        EfenceActivity.isAlert = false;
                        PgyUpdateManager.unregister();
                        SocketManager.getInstance(context).destroy();
                        // Storing false here means the login screen opens with its auto-login box
                        // unchecked.
                        PrefUtil.putBoolean(context, "login_is_auto", false);
                        CommonUtil.openActivity(context, LoginActivity.class);
                        // The current screen is finished only after LoginActivity has been
                        // started, so the user lands on the login screen.
                        activity.finish();
                        break;

                    case 2:
                        DataCleanManager.clearAllCache(context);
                        break;
                }

            }
        });

        // The listener is empty, so the button only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

}
