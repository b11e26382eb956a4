// Stand-in for the Pgyer SDK: the feedback dialog is a plain dialog; nothing is sent.
package com.pgyersdk.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.pgyersdk.views.PgyerDialog;

public final class PgyFeedback {

    private static PgyFeedback sInstance;

    public static PgyFeedback getInstance() {
        if (sInstance == null) {
            sInstance = new PgyFeedback();
        }
        return sInstance;
    }

    public void showDialog(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        TextView title = new TextView(context);
        title.setText("意见反馈");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(PgyerDialog.getDialogTitleBackgroundColor());
        title.setTextColor(PgyerDialog.getDialogTitleTextColor());
        EditText content = new EditText(context);
        content.setHint("请输入您的意见或建议");
        // Both buttons only close the dialog and the typed text is dropped, whereas Pgyer's dialog
        // submits the feedback.
        new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
    }
}
