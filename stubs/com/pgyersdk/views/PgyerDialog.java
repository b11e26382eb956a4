// Stand-in for the Pgyer SDK: the colours of the feedback dialog's title.
package com.pgyersdk.views;

import android.graphics.Color;

public final class PgyerDialog {

    private static int sTitleBackgroundColor = Color.WHITE;
    private static int sTitleTextColor = Color.BLACK;

    public static void setDialogTitleBackgroundColor(String color) {
        sTitleBackgroundColor = Color.parseColor(color);
    }

    public static void setDialogTitleTextColor(String color) {
        sTitleTextColor = Color.parseColor(color);
    }

    public static int getDialogTitleBackgroundColor() {
        return sTitleBackgroundColor;
    }

    public static int getDialogTitleTextColor() {
        return sTitleTextColor;
    }
}
