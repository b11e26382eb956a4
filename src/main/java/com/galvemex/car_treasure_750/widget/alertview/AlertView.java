/*
 * Builds a dialog entirely in code: a full-screen translucent mask holds a white panel with an
 * optional title and message, an extension area and the buttons. The constructor builds every view
 * up front, so show, dismiss, addExtView and setMarginBottom only act on views that already exist.
 * A button first reports its position to the listener and then closes the dialog; tapping the mask
 * closes it without any callback. An Alert with at most two buttons lays them out side by side;
 * every other case stacks them.
 */
package com.galvemex.car_treasure_750.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿iOS的提示框：Alert居中显示，ActionSheet从底部显示。
 * 点击按钮后回调OnAlertItemClickListener并关闭，取消按钮的位置为-1，
 * 其余按钮按 destructive、others 的顺序从0开始。
 */
public class AlertView {

    /**
     * Alert centres a panel four fifths of the screen wide; ActionSheet spans the full width at
     * the bottom with 15 dp margins.
     */
    public enum Style {
        ActionSheet,
        Alert
    }

    /**
     * Position reported for the cancel button, outside the 0-based range used by the other
     * buttons.
     */
    public static final int CANCEL_POSITION = -1;

    /**
     * ARGB colours; only the mask has an alpha below 0xFF, so the screen behind it shows through.
     */
    private static final int COLOR_MASK = 0x80000000;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;
    private static final int COLOR_PRESSED = 0xFFE0E0E0;
    private static final int COLOR_TITLE = 0xFF333333;
    private static final int COLOR_MSG = 0xFF666666;
    private static final int COLOR_OTHERS = 0xFF1E88E5;
    private static final int COLOR_DESTRUCTIVE = 0xFFE53935;
    private static final int COLOR_CANCEL = 0xFF555555;

    private Context context;
    private Style style;
    private String title;
    private String msg;
    private String cancel;
    private String[] destructive;
    private String[] others;
    private OnAlertItemClickListener onItemClickListener;

    /**
     * Dialog, panel and extension area are created once in initViews and used by every later call.
     */
    private Dialog dialog;
    private LinearLayout contentContainer;
    private LinearLayout extContainer;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnAlertItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        // Null arrays become empty ones, so the later length sums and loops need no null test.
        this.destructive = destructive == null ? new String[0] : destructive;
        this.others = others == null ? new String[0] : others;
        this.context = context;
        // A null style falls back to Alert.
        this.style = style == null ? Style.Alert : style;
        this.onItemClickListener = onItemClickListener;
        // Views are built here, so every field above has to be set before this call.
        initViews();
    }

    private void initViews() {
        // A translucent theme without a title bar lets the mask fill the whole window.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        // 半透明背景，点击背景关闭
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(COLOR_MASK);
        // A tap on the mask closes the dialog without calling the listener.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // Making the panel clickable makes it consume taps, so they don't fall through to the mask
        // and close the dialog.
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams params;
        int margin = dp(15);
        if (style == Style.Alert) {
            // E.g. a screen 1080 px wide gives an 864 px panel.
            int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            // Only the ActionSheet gets outer margins; setMarginBottom adds to this 15 dp base.
            params.setMargins(margin, margin, margin, margin);
        }
        root.addView(contentContainer, params);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(Color.WHITE);
        contentContainer.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (title != null) {
            TextView titleTv = createText(title, 18, COLOR_TITLE);
            titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            header.addView(titleTv);
        }
        if (msg != null) {
            header.addView(createText(msg, 15, COLOR_MSG));
        }
        // Stays empty until addExtView fills it; it sits under the message with 15 dp side
        // padding.
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        extContainer.setPadding(margin, 0, margin, 0);
        header.addView(extContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel button counts only when it has text, e.g. a cancel plus one other button
        // gives 2, which means a horizontal row.
        int buttonCount = destructive.length + others.length + (cancel == null ? 0 : 1);
        // An Alert with three or more buttons, and every ActionSheet, takes the vertical branch.
        if (style == Style.Alert && buttonCount <= 2) {
            // 按钮横向排列，取消在左
            header.addView(createDivider(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The row runs cancel, destructive, others, each with its own position; e.g.
            // destructive {"Delete"} and others {"Save"} give Delete 0 and Save 1.
            if (cancel != null) {
                addRowButton(row, createButton(cancel, COLOR_CANCEL, CANCEL_POSITION));
            }
            for (int i = 0; i < destructive.length; i++) {
                addRowButton(row, createButton(destructive[i], COLOR_DESTRUCTIVE, i));
            }
            for (int i = 0; i < others.length; i++) {
                // Other buttons continue numbering after the destructive ones.
                addRowButton(row, createButton(others[i], COLOR_OTHERS, destructive.length + i));
            }
            header.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // 按钮纵向排列，ActionSheet的取消按钮单独显示在下方
            for (int i = 0; i < destructive.length; i++) {
                addColumnButton(header, createButton(destructive[i], COLOR_DESTRUCTIVE, i));
            }
            for (int i = 0; i < others.length; i++) {
                addColumnButton(header, createButton(others[i], COLOR_OTHERS, destructive.length + i));
            }
            if (cancel != null) {
                TextView cancelBtn = createButton(cancel, COLOR_CANCEL, CANCEL_POSITION);
                cancelBtn.setTypeface(Typeface.DEFAULT_BOLD);
                // The ActionSheet cancel button sits in its own block 10 dp below the white
                // header, inside the panel; an Alert keeps it last in the column.
                if (style == Style.ActionSheet) {
                    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cancelParams.topMargin = dp(10);
                    contentContainer.addView(cancelBtn, cancelParams);
                } else {
                    addColumnButton(header, cancelBtn);
                }
            }
        }
        // MATCH_PARENT makes the mask cover the whole window, so any tap outside the panel reaches
        // it.
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createText(String text, int sizeSp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        // Size is set in sp, so the text follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(15), dp(12), dp(15), dp(8));
        return tv;
    }

    private TextView createButton(String text, int color, final int position) {
        TextView button = createText(text, 17, color);
        // Replaces the padding from createText with 10 dp at the sides and 13 dp at top and
        // bottom.
        button.setPadding(dp(10), dp(13), dp(10), dp(13));
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first match and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(COLOR_PRESSED));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        button.setBackground(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog closes afterwards, whatever the listener
                // does; with a null listener the tap only closes the dialog.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        return button;
    }

    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        return divider;
    }

    private void addRowButton(LinearLayout row, TextView button) {
        // Dividers go only between buttons, never before the first one.
        if (row.getChildCount() > 0) {
            row.addView(createDivider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Zero width with weight 1 splits the row equally among the buttons.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void addColumnButton(LinearLayout column, TextView button) {
        // Each stacked button gets a 1 px divider above it, the first one included, which
        // separates it from the header text.
        column.addView(createDivider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        column.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 15 dp at density 2.75 is 41.25, plus 0.5 gives 41.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 在消息下方加入自定义View（如输入框）
     */
    public AlertView addExtView(View extView) {
        // Adding a view that already has a parent throws, so each view can be added only once.
        extContainer.addView(extView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 设置内容距底部的距离（像素），弹出键盘时上移
     */
    public void setMarginBottom(int marginBottom) {
        // The cast holds because initViews added the panel to a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // The ActionSheet keeps its 15 dp base, e.g. a 300 px keyboard at density 2 gives a 330 px
        // margin; an Alert starts from 0.
        int base = style == Style.ActionSheet ? dp(15) : 0;
        params.bottomMargin = base + marginBottom;
        contentContainer.setLayoutParams(params);
    }

    public void show() {
        // The isShowing checks mean that repeated calls to show or dismiss do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
