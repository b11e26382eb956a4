/*
 * Runs a verification-code countdown on a TextView, holding the timer and a tick counter in static
 * fields shared by every caller. Each tick lowers the counter and shows it in the label; finishing
 * restores the label, re-enables the view and resets the counter through timerCancel.
 */
package com.galvemex.car_treasure_750.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;

public class TimerUtil {

    private static CountDownTimer timer;
    /**
     * Lowered once per tick whatever the interval, so the first tick always shows 59; the number
     * shown follows the tick count, not millisUntilFinished.
     */
    private static int Count = 60;

    public static void timerCancel() {
        if (timer != null) {
            timer.cancel();
            Count = 60;
        }
    }

    public static void createTimer(long millisInFuture, long countDownInterval, final TextView tv_code, final Context context) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Count--;
                tv_code.setText("重新发送(" + Count + ")");
                tv_code.setTextColor(context.getResources().getColor(R.color.login_text_color));
            }

            @Override
            public void onFinish() {
                tv_code.setText("获取验证码");
                Count = 60;
                tv_code.setEnabled(true);
                tv_code.setTextColor(context.getResources().getColor(R.color.control_seven_click));
                timerCancel();
            }
        }.start();
    }

}
