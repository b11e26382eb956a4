/*
 * Runs the vehicle control screen. It decodes status frames into views for connection state,
 * doors, gear, handbrake, lights, fuel, battery and climate, and it sends remote engine, climate,
 * defrost, seat heat and find car commands. The SocketManager listener set in initData stores each
 * frame, checks it against the last command in checkStateChange, and posts to handler, which
 * redraws views and starts or stops the 5-second polling timers. sendCommand shows a progress
 * dialog, sends once, retries once after 8 seconds and gives up after 20 seconds. The state field
 * gates every command through stateControl, and picking another device in the title popup resets
 * frames, state and timers.
 */
package com.galvemex.car_treasure_750.fragment.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.ConnectEquipmentActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.adapter.ControlDeviceListAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.fragment.BaseFragment;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.multimedia.Sound;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.DateUtils;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.car_treasure_750.widget.SevenClickView;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;
import com.galvemex.library.widget.CheckTextView;
import com.galvemex.library.widget.CustomDialog;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆控制
 */

public class ControlFragment extends BaseFragment {

    /**
     * Request code that showNotBindDialog passes to startActivityForResult; onActivityResult
     * re-runs initView only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_BIND_DEVICE = 1;

    /**
     * Separately inflated popup content that holds the device list; setupView builds it and
     * showPopupWindow anchors it under the title's left view.
     */
    private View contentView;
    /**
     * 定义弹出窗口
     */
    private PopupWindow popupWindow;

    /**
     * Adapter
     */
    private ControlDeviceListAdapter mAdapter;
    /**
     * Message codes for handler; they only need to be distinct. ONLINE_STATE, SLEEP_STATE and
     * CHECK_STATE start polling timers, and the rest redraw views or end a pending command.
     */
    private static final int ONLINE_STATE = 12;
    private static final int SLEEP_STATE = 11;
    private static final int CHECK_STATE = 10;
    private static final int FIND_CAR = 9;
    private static final int B204 = 8;
    private static final int CARSTATE = 2;
    private static final int FIRE_OFF = 5;
    private static final int FIRE_ON = 4;
    private static final int DIALOG_DISMISS = 1;
    /**
     * Posted 20 seconds after each sendCommand. handleMessage acts only if 20 seconds have passed
     * since the latest send, so a message queued by an earlier command does nothing once a newer
     * command has restarted the clock.
     */
    private static final int MSG_SEND_CMD_TIMEOUT = 7;
    private static final int COOL_WIND = 6;
    private static final int NOLOGIN = 3;
    /**
     * 命令发送时间
     */
    private long sendCmdTime;
    /**
     * The last command sent; it stays set after success, and checkStateChange keeps checking
     * frames against it until the device changes.
     */
    private int mCommandId;
    /**
     * Polling timers started from handleMessage. Each field is null while its timer is not
     * running, each task clears its own field when state leaves the value it waits for, and
     * cancelTimer stops all three on stop or device change.
     */
    private Timer sleepTimer;
    private Timer onLineTimer;
    private Timer checkStateTimer;
    /**
     * sendCommand sets this false and checkStateChange sets it true when a frame confirms
     * mCommandId; the 8-second retry in sendCommand resends only while it is still false.
     */
    private boolean cmdSucceed;
    /**
     * Fuel percentage, cached in preferences under the current tbox id so initData and
     * getCurrentStateFail can show the last known value; -1 means nothing is cached and is shown
     * as "--".
     */
    private int residualEnergyStatus;//剩余油量
    /**
     * Previous and current warning flags. A warning dialog appears only when the current frame
     * raises a flag the previous frame did not, so a warning that persists is shown once rather
     * than on every frame.
     */
    private boolean lastLightWarn;
    private boolean currentLightWarn;
    private boolean lastBaterryWarn;
    private boolean currentBaterryWarn;
    /**
     * Read from B204 frames and passed into the offline title through MessageFormat.
     */
    private long time;

    private Context mContext;

    /**
     * These mirror the car state decoded from the latest frame, not the user's taps; the click
     * handlers read them to choose between the on command and the off command.
     */
    private boolean mEngineClick = false;
    private boolean mFrontFrostClick = false;
    private boolean mRearFrostClick = false;
    private boolean mSeatHeatClick = false;
    /**
     * Engine start preconditions taken from the latest frame; the long-press handler on mEngineCiv
     * needs all four true before it sends start.
     */
    private boolean centerControl = false;
    private boolean handBrake = false;
    private boolean gearNull = false;
    private boolean allDoorClose = false;
    /**
     * Connection state, named by the cases in initTitleState: -1 connecting, 0 not connected, 1
     * online, 2 offline, 3 sleeping. B204 frames set it, any status frame forces it to 1, and a
     * device switch puts it back to -1.
     */
    private int state = -1;
    /**
     * Latest and previous status frames. A null mCarStatusBytes blocks every climate, defrost,
     * seat, engine and find car command, because each handler checks it before sending.
     */
    private byte[] mCarStatusBytes;
    private byte[] mLastStateBytes;

    private CheckImageView mEngineCiv;
    private CheckTextView mFrontFrostCtv, mRearFrostCtv, mSeatHeatCtv;
    private SevenClickView mAirScv;
    private TextView mFireTv, mMisFireTv;
    private ListView mDeviceLv;
    private TextView mHandBrakeTv, mGearTv, mLightTv, mCenterControlTv;
    private TextView mDoorTv, mDoorTailTv;
    private TextView mSimTv;
    private TextView mBatteryTv;
    private TextView mPetrol;
    private TextView mFindCarTv;

    /**
     * Pay-state banner with its title, message and renew button; checkExpireDate shows it once the
     * tbox has expired, and the paystate event hides it.
     */
    private FrameLayout mlayPayState;//缴费
    private TextView mmTitle;//提示框标题
    private TextView mMessage;//提示消息
    private Button mPositiveButton;//确定

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is created again; onDestroyView
        // detaches it from its old parent so it can be returned here again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_control, container, false);
        }
        // mContext must be set before initView, because setupView, initData and isBound all read
        // it.
        this.mContext = getActivity();
        initView();
        return mRootView;
    }

    /**
     * Wires the screen in a fixed order. setupView must find the views before initData and
     * addListener touch them. After wiring, an unbound user gets the bind dialog and a bound user
     * gets the title for the current state.
     */
    @Override
    public void initView() {
        // initView can run again from onActivityResult, after onStart registered: stay registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initDialog(false);
        initTitleLeft();
        initTitleBar(R.string.title_control);
        setupView();
        initData();
        addListener();
        if (!isBound()) {//没绑定情况下
            //弹出框提示绑定,连接设备
            showNotBindDialog();
        } else {
            initTitleState();
        }
        // Runs whether or not a device is bound; with no tbox list the banner is simply hidden.
        checkExpireDate();//判断TBOX到期时间

    }

    /**
     * 判断TBOX到期时间*
     */
    private void checkExpireDate() {
        // Only the first entry of the tbox list is checked, and an empty expiry string hides the
        // banner without computing anything.
        if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(getActivity()).getTboxinfo())) {
            if (!UserManager.getInstance().getUser(getActivity()).getTboxinfo().get(0).getExpire_date().equals("")) {
                // day is the value DateUtils.getDay returns for the current time and the expiry
                // time in this pattern. Example: "12" shows the renewal dialog with the banner
                // hidden, "0" or "-3" shows the expired banner, and "45" hides everything.
                String day = DateUtils.getDay(DateUtils.getCurrentYMDHMSDate(), UserManager.getInstance().getUser(getActivity()).getTboxinfo().get(0).getExpire_date(), "yyyy/MM/dd HH:mm:ss");
                if (Integer.parseInt(day) <= 30 && Integer.parseInt(day) > 0) {
                    //弹对话框
                    showCustomDialog(R.string.extip);
                    mlayPayState.setVisibility(View.GONE);
                } else if (Integer.parseInt(day) <= 0) {
                    mmTitle.setText(getResources().getString(R.string.tip));
                    mMessage.setText(getResources().getString(R.string.extipErr));
                    mlayPayState.setVisibility(View.VISIBLE);
                } else {
                    mlayPayState.setVisibility(View.GONE);
                }
            } else {
                mlayPayState.setVisibility(View.GONE);
            }
        } else {
            mlayPayState.setVisibility(View.GONE);
        }
    }

    /**
     * Renewal prompt: OK opens PayOnlineActivity for a result with request code 1 and closes the
     * dialog; Cancel only closes it.
     */
    private void showCustomDialog(int res) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.tip).setMessage(res)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.openActivityForResult(getActivity(), PayOnlineActivity.class, 1);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 数据初始化
     */
    @Override
    public void initData() {
        // The cached fuel value is shown before any frame arrives. Above 10 percent uses the
        // normal icon, and 10 or less uses the low icon; for example, a cached 8 shows the low
        // icon with 8%.
        residualEnergyStatus = PrefUtil.getInt(mContext, Method.getTboxId(mContext), -1);
        if (residualEnergyStatus == -1) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量" + ":" + "--");
        } else if (residualEnergyStatus > 10) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%" + "    ");
        } else {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%" + "    ");
        }
        // Registers this fragment's listener on the SocketManager singleton. The callbacks only
        // store frame data in fields and post to handler, so every view change happens in
        // handleMessage.
        SocketManager.getInstance(getContext()).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {
            @Override
            public void onRecv_B500(byte[] buf) {
            }

            @Override
            public void onRecv_A602(List<String> list) {
            }

            @Override
            public void onRecv_B001(int i, byte[] bytes) {

                // A reply whose command text at offset 18 reads "not logged in" posts NOLOGIN,
                // which logs in again and re-requests state and car info.
                if (SocketManager.getCmdString(bytes, 18).equals("没有登录")) {
                    //未登录时重新登录并请求状态
                    handler.sendEmptyMessage(NOLOGIN);
                }
            }

            @Override
            public void onRecv_B601(String error) {
            }

            @Override
            public void onRecv_CarStatus(byte[] buf) {
                // 车辆状态
                mLastStateBytes = mCarStatusBytes;
                // Order matters: the old frame moves to mLastStateBytes before the new one is
                // stored, and checkStateChange runs before the redraw messages, so a command is
                // confirmed against exactly this pair of frames.
                mCarStatusBytes = buf;
                checkStateChange();
                // Receiving any status frame means the car is answering, so state is forced to
                // online; B204 then redraws the title and CARSTATE decodes the frame.
                state = 1;
                handler.sendEmptyMessage(B204);
                handler.sendEmptyMessage(CARSTATE);
            }

            @Override
            public void onRecv_Gps(byte[] buf) {
            }

            @Override
            public void onRecv_ExtrasInfo(byte[] buf) {
            }

            @Override
            public void onRecv_B204(byte[] buf) {
                // 车辆网络状态
                state = SocketManager.G_BYTE(buf, 13);
                // The byte at offset 13 becomes the connection state and the value at offset 14
                // the time shown in the offline title; B204 redraws the title from both.
                time = SocketManager.G_WORD_H(buf, 14);
                handler.sendEmptyMessage(B204);
            }

            @Override
            public void onConnectSuccess() {
                //连接成功后重发
                SocketManager.getInstance(getContext()).sendStateRequest();
                // After a reconnect both requests are sent again, and CHECK_STATE three seconds
                // later starts a 5-second poll that repeats them for as long as state stays -1.
                SocketManager.getInstance(getContext()).getCarInfo();
                handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);
            }
        });
        //查询车辆实时信息
        SocketManager.getInstance(getContext()).getCarInfo();
        // First requests for the current device; the replies arrive through the listener above.
        SocketManager.getInstance(getContext()).sendStateRequest();
    }

    /**
     * 获取当前车辆状态失败
     */
    public void getCurrentStateFail() {
        // Resets every indicator to a fixed default when no data is available. The labels read
        // locked, handbrake up, neutral and doors closed, but centerControl, handBrake, gearNull
        // and allDoorClose are all set false, so engine start is refused until a real frame sets
        // them.
        mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_lock, 0, 0, 0);
        mCenterControlTv.setText("中控已锁");
        centerControl = false;
        mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbake_up, 0, 0, 0);
        mHandBrakeTv.setText("手刹拉起");
        handBrake = false;
        mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_n, 0, 0, 0);
        mGearTv.setText("空档");
        gearNull = false;
        mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal5, 0, 0, 0);
        mSimTv.setText("信号强");
        mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_close, 0, 0, 0);
        mDoorTv.setText("边门关");
        mDoorTailTv.setText("尾门关");
        allDoorClose = false;
        mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_close, 0, 0, 0);
        mLightTv.setText("灯光已关");
        // Engine off swaps the fire and misfire icons and clears the climate toggles, as
        // getCurrentStateSuccess does when the engine bit is 0.
        mEngineClick = false;
        mEngineCiv.setChecked2(mEngineClick);
        MyUtil.setDrawableTop(mContext, mFireTv, R.drawable.misfire);
        MyUtil.setDrawableTop(mContext, mMisFireTv, R.drawable.fire);
        mRearFrostClick = mFrontFrostClick = mSeatHeatClick = false;
        mRearFrostCtv.setChecked(false);
        mFrontFrostCtv.setChecked(false);
        mSeatHeatCtv.setChecked(false);
        mAirScv.setFlag(0);
        // 剩余油量显示
        residualEnergyStatus = PrefUtil.getInt(mContext, Method.getTboxId(mContext), -1);
        // The fuel value is re-read from the cache because no live frame backs this screen state.
        if (residualEnergyStatus == -1) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量" + ":" + "--");
        } else if (residualEnergyStatus > 10) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%" + "    ");
        } else {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%" + "    ");
        }
    }

    /**
     * Clears the three climate toggles and sets the air control to off; called when a frame
     * reports the engine off.
     */
    private void initStates() {
        mRearFrostClick = mFrontFrostClick = mSeatHeatClick = false;
        mRearFrostCtv.setChecked(false);
        mFrontFrostCtv.setChecked(false);
        mSeatHeatCtv.setChecked(false);
        mAirScv.setFlag(0);
    }

    /**
     * 警告提示框
     */
    private void showWarnDialog(String content) {
        // Builds a new AlertDialog with one OK button on every call, so callers invoke it only
        // when a warning first appears.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("警告");
        dialog.setMessage(content);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加按钮点击响应
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 车辆状态获取成功
     */
    public void getCurrentStateSuccess() {
        // Decoding needs a frame. A device switch can null mCarStatusBytes after CARSTATE was
        // posted, and this return covers that gap.
        if (null == mCarStatusBytes) {
            return;
        }
        //GSM信号码
        int signalStatus = SocketManager.G_BYTE(mCarStatusBytes, 6);
        // Turns the signal value into five bars in steps of six: 0 gives 0, 1–6 gives 1, 7–12
        // gives 2, 13–18 gives 3, 19–24 gives 4 and 25–30 gives 5. Example: 20 gives (20+5)/6 = 4,
        // shown as strong. A value of 31 or more yields 6 or higher, which matches no branch and
        // leaves the view as it was.
        int signal = (signalStatus + 5) / 6;
        if (signal == 0) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal0, 0, 0, 0);
            mSimTv.setText("信号无");
        } else if (signal == 1) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal1, 0, 0, 0);
            mSimTv.setText("信号弱");
        } else if (signal == 2) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal2, 0, 0, 0);
            mSimTv.setText("信号弱");
        } else if (signal == 3) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal3, 0, 0, 0);
            mSimTv.setText("信号弱");
        } else if (signal == 4) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal4, 0, 0, 0);
            mSimTv.setText("信号强");
        } else if (signal == 5) {
            mSimTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.signal5, 0, 0, 0);
            mSimTv.setText("信号强");
        }
        //终端主电源状态
        lastBaterryWarn = currentBaterryWarn;
        // Battery reading: 0 is normal and 1 is low; any other value changes neither the flag nor
        // the view. The undervoltage dialog appears only when the flag turns on.
        int baterryStatus = SocketManager.G_BIT(mCarStatusBytes, 8, 0, 1);
        if (baterryStatus == 0) {//正常
            currentBaterryWarn = false;
            mBatteryTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.battery_normal, 0, 0);
            mBatteryTv.setText("电池正常");
        } else if (baterryStatus == 1) {//亏电
            currentBaterryWarn = true;
            if (!lastBaterryWarn) {
                // 0x0901 is the engine start command. No undervoltage dialog appears
                // while the last command was a start attempt.
                if (mCommandId != 0x0901) {
                    showWarnDialog("终端主电源欠压");
                }
            }
            mBatteryTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.battery_bad, 0, 0);
            mBatteryTv.setText("电池亏电");
        }
        //灯光值报警
        lastLightWarn = currentLightWarn;
        // The light warning uses the same edge check, so its dialog appears only on the first
        // frame that reports it.
        int lightWarnStatus = SocketManager.G_BIT(mCarStatusBytes, 8, 1, 1);
        if (lightWarnStatus == 1) {
            if (!lastLightWarn) {
                showWarnDialog("灯光未关");
            }
            currentLightWarn = true;
        } else {
            currentLightWarn = false;
        }
        //剩余油量
        residualEnergyStatus = SocketManager.G_BYTE(mCarStatusBytes, 7);
        // The fuel value from this frame is saved for the current tbox id, so the next initData or
        // getCurrentStateFail starts from it.
        PrefUtil.putInt(mContext, Method.getTboxId(mContext), residualEnergyStatus);
        if (residualEnergyStatus > 10) {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_normal, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%");
        } else {
            mPetrol.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.petrol_low, 0, 0, 0);
            mPetrol.setText("油量" + ":" + residualEnergyStatus + "%");
        }
        // 灯光状态
        int lightState = SocketManager.G_BIT(mCarStatusBytes, 3, 0, 4);
        // Light state: 0 is off and 1 is on; any other value leaves the view as it was.
        switch (lightState) {
            case 0:
                mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_close, 0, 0, 0);
                mLightTv.setText("灯光已关");
                break;
            case 1:
                mLightTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_light_open, 0, 0, 0);
                mLightTv.setText("灯光已开");
                break;
        }
        // 中控状态
        int centerControlState = SocketManager.G_BIT(mCarStatusBytes, 1, 0, 1);
        // Central lock: 1 is locked and sets centerControl, which engine start requires.
        switch (centerControlState) {
            case 0:
                centerControl = false;
                mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_unlock, 0, 0, 0);
                mCenterControlTv.setText("中控未锁");
                break;
            case 1:
                centerControl = true;
                mCenterControlTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.center_control_lock, 0, 0, 0);
                mCenterControlTv.setText("中控已锁");
                break;
        }
        //车门
        String door = "";
        int doorLockState = SocketManager.G_BIT(mCarStatusBytes, 1, 1, 1);
        int door1State = SocketManager.G_BIT(mCarStatusBytes, 1, 2, 1);
        int door2State = SocketManager.G_BIT(mCarStatusBytes, 1, 3, 1);
        int door3State = SocketManager.G_BIT(mCarStatusBytes, 1, 4, 1);
        int door4State = SocketManager.G_BIT(mCarStatusBytes, 1, 5, 1);
        int door5State = SocketManager.G_BIT(mCarStatusBytes, 1, 6, 1);
        SocketManager.G_BIT(mCarStatusBytes, 1, 7, 1);
        // The five door readings are joined in order as digits. Example: readings 1,0,0,0,1 give
        // "10001", which selects left1_tail and shows both side and tail doors open; the fifth
        // digit alone decides the tail door text.
        door = door + door1State + door2State + door3State + door4State + door5State;
        // The reading at offsets 1,1,1 decides whether any door is open: 1 clears allDoorClose and
        // picks the icon from the pattern, and 0 sets allDoorClose and shows everything closed. A
        // pattern with no case, such as "00000" with that reading at 1, leaves the door views
        // unchanged.
        if (doorLockState == 1) {
            allDoorClose = false;
            switch (door) {
                case "10000":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "01000":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right1, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "00100":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "00010":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "00001":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.tail, 0, 0, 0);
                    mDoorTv.setText("边门关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "11000":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right1, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "10100":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "10010":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right2, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "10001":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "01100":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right1, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "01010":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "01001":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right13, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "00110":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right2, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "00101":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "00011":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "11100":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_right1, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "11010":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "11001":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right1_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "10110":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_left12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "10101":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "10011":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right2_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "01110":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "01101":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right1_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "01011":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "00111":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right2_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "11110":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left12_right12, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门关");
                    break;
                case "11101":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right1_left12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "11011":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left1_right12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "10111":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.right2_left12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "01111":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left2_right12_tail, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
                case "11111":
                    mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_open, 0, 0, 0);
                    mDoorTv.setText("边门未关");
                    mDoorTailTv.setText("尾门未关");
                    break;
            }
        } else if (doorLockState == 0) {
            allDoorClose = true;
            mDoorTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.all_close, 0, 0, 0);
            mDoorTv.setText("边门关");
            mDoorTailTv.setText("尾门关");
        }
        // 档位状态
        int gearState = SocketManager.G_BIT(mCarStatusBytes, 0, 4, 4);
        // Gear: 0 is neutral and sets gearNull, and 1 or 3 shows in gear; any other value leaves
        // gearNull and the view as they were.
        switch (gearState) {
            case 0:
                gearNull = true;
                mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_n, 0, 0, 0);
                mGearTv.setText("空档");
                break;
            case 1:
                gearNull = false;
                mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_d, 0, 0, 0);
                mGearTv.setText("在档");
                break;
            case 3:
                gearNull = false;
                mGearTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_gear_d, 0, 0, 0);
                mGearTv.setText("在档");
                break;
        }
        // 手刹状态
        int handBrakeState = SocketManager.G_BIT(mCarStatusBytes, 0, 1, 1);
        // Handbrake: 1 is up and sets handBrake, and 0 is down.
        switch (handBrakeState) {
            case 0:
                handBrake = false;
                mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbrake_down, 0, 0, 0);
                mHandBrakeTv.setText("手刹放下");
                break;
            case 1:
                handBrake = true;
                mHandBrakeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.control_handbake_up, 0, 0, 0);
                mHandBrakeTv.setText("手刹拉起");
                break;
        }
        //引擎状态
        int engineState = SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1);
        // Engine bit: 0 also clears the climate toggles through initStates, and the result drives
        // the fire and misfire icons and the off-forcing checks below.
        switch (engineState) {
            case 0:
                mEngineClick = false;
                mEngineCiv.setChecked2(mEngineClick);
                initStates();
                break;
            case 1:
                mEngineClick = true;
                mEngineCiv.setChecked2(mEngineClick);
                break;
        }
        // The two icons swap with the engine: running puts the fire icon on mFireTv and misfire on
        // mMisFireTv, and stopped does the reverse.
        MyUtil.setDrawableTop(mContext, mFireTv, mEngineClick ? R.drawable.fire : R.drawable.misfire);
        MyUtil.setDrawableTop(mContext, mMisFireTv, mEngineClick ? R.drawable.misfire : R.drawable.fire);
        //前除霜状态
        int frontDefrostState = SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1);
        // Defrost is shown off whenever the engine is off, whatever the frame's bit says; with the
        // engine running it follows the bit.
        if (!mEngineClick) {
            mFrontFrostClick = false;
            mFrontFrostCtv.setChecked(false);
        } else {
            switch (frontDefrostState) {
                case 0:
                    mFrontFrostClick = false;
                    mFrontFrostCtv.setChecked(mFrontFrostClick);
                    break;
                case 1:
                    mFrontFrostClick = true;
                    mFrontFrostCtv.setChecked(mFrontFrostClick);
                    break;
            }
        }
        //后除霜状态
        int rearDefrostState = SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1);
        // Rear defrost follows the same rule: forced off while the engine is off, otherwise taken
        // from the frame.
        if (!mEngineClick) {
            mRearFrostClick = false;
            mRearFrostCtv.setChecked(false);
        } else {
            switch (rearDefrostState) {
                case 0:
                    mRearFrostClick = false;
                    mRearFrostCtv.setChecked(mRearFrostClick);
                    break;
                case 1:
                    mRearFrostClick = true;
                    mRearFrostCtv.setChecked(mRearFrostClick);
                    break;
            }
        }
        // 座椅加热状态
        int seatHeatState = SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4);
        // Any nonzero seat heat level counts as on here, while the seat-heat-on confirmation in
        // checkStateChange needs a level of exactly 1.
        if (!mEngineClick) {
            mSeatHeatClick = false;
            mSeatHeatCtv.setChecked(false);
        } else {
            if (seatHeatState != 0) {
                mSeatHeatClick = true;
                mSeatHeatCtv.setChecked(mSeatHeatClick);
            } else {
                mSeatHeatClick = false;
                mSeatHeatCtv.setChecked(mSeatHeatClick);
            }
        }
        // 冷热风状态
        int tempLevel = SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4);
        // Air control flag: temperature 6, fan 0 or engine off means off (0). Temperature 0 is
        // cold and 10 is warm; fan 1, 3 and 5 give magnitudes 1, 2 and 3, negative for cold.
        // Example: temperature 10 with fan 3 sets flag 2. Any other temperature or fan value
        // leaves the flag as it was.
        int fanLevel = SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3);
        if (tempLevel == 6 || fanLevel == 0 || !mEngineClick) {// 关闭
            mAirScv.setFlag(0);
        } else if (tempLevel == 0) {// 冷风
            switch (fanLevel) {
                case 1:
                    mAirScv.setFlag(-1);
                    break;
                case 3:
                    mAirScv.setFlag(-2);
                    break;
                case 5:
                    mAirScv.setFlag(-3);
                    break;
            }
        } else if (tempLevel == 10) {// 暖风
            switch (fanLevel) {
                case 1:
                    mAirScv.setFlag(1);
                    break;
                case 3:
                    mAirScv.setFlag(2);
                    break;
                case 5:
                    mAirScv.setFlag(3);
                    break;
            }
        }
        // Logs every decoded field through LogUtil.e, then a separator line.
        LogUtil.e("调温档位：" + tempLevel);
        LogUtil.e("风机档位：" + fanLevel);
        LogUtil.e("信号状态：" + signalStatus);
        LogUtil.e("电池状态：" + baterryStatus);
        LogUtil.e("油量状态：" + residualEnergyStatus);
        LogUtil.e("灯光状态：" + lightState);
        LogUtil.e("中控状态：" + centerControlState);
        LogUtil.e("档位状态：" + gearState);
        LogUtil.e("手刹状态：" + handBrakeState);
        LogUtil.e("引擎状态：" + engineState);
        LogUtil.e("前除霜状态：" + frontDefrostState);
        LogUtil.e("后除霜状态：" + rearDefrostState);
        LogUtil.e("座椅状态：" + seatHeatState);
        LogUtil.e("车门状态：" + door);
        LogUtil.e("灯光报警：" + lightWarnStatus);
        LogUtil.e("----------------------------------");
    }

    /**
     * 车辆状态变更校验
     */
    private void checkStateChange() {
        // Checks the new frame against mCommandId. Climate commands 0x0101 to 0x0106 succeed when
        // the current frame alone shows the requested temperature and fan values. Air off,
        // defrost, seat heat, start and stop need a change between mLastStateBytes and
        // mCarStatusBytes. Each success sets cmdSucceed and posts the message that hides the
        // progress dialog.
        switch (mCommandId) {
            case 0x0101:// 冷风1档
                // Example: after 0x0101, a frame with temperature 0 and fan 1 confirms it;
                // temperature 0 with fan 3 would instead match 0x0102.
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0102:// 冷风2档
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 3) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0103:// 冷风3档
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 0 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 5) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0104:// 暖风1档
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0105:// 暖风2档
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 3) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0106:// 暖风3档
                if (SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 10 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 5) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x0107:// 空调关闭
                // Because && binds tighter than ||, this holds when the temperature field changed
                // to 6 or the fan field changed to 0, the same two off conditions
                // getCurrentStateSuccess uses.
                if (SocketManager.G_BIT(mLastStateBytes, 4, 1, 4) != 6 && SocketManager.G_BIT(mCarStatusBytes, 4, 1, 4) == 6
                        || SocketManager.G_BIT(mLastStateBytes, 4, 5, 3) != 0 && SocketManager.G_BIT(mCarStatusBytes, 4, 5, 3) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(COOL_WIND);
                }
                break;
            case 0x010B:// 前除霜开
                if (SocketManager.G_BIT(mLastStateBytes, 3, 6, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010C:// 前除霜关
                if (SocketManager.G_BIT(mLastStateBytes, 3, 6, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 3, 6, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010D:// 后除霜开
                if (SocketManager.G_BIT(mLastStateBytes, 3, 7, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010E:// 后除霜关
                if (SocketManager.G_BIT(mLastStateBytes, 3, 7, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 3, 7, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x010F:// 座椅加热开
                // Seat heat on needs the level to go from exactly 0 to exactly 1 between the two
                // frames.
                if (SocketManager.G_BIT(mLastStateBytes, 5, 0, 4) == 0 && SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x0110:// 座椅加热关
                if (SocketManager.G_BIT(mLastStateBytes, 5, 0, 4) == 1 && SocketManager.G_BIT(mCarStatusBytes, 5, 0, 4) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(DIALOG_DISMISS);
                }
                break;
            case 0x0901:// 启动
                // Start is confirmed only by the engine bit going from 0 to 1 between consecutive
                // frames; FIRE_ON then plays the start sound.
                if (SocketManager.G_BIT(mLastStateBytes, 0, 0, 1) == 0 && SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1) == 1) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(FIRE_ON);
                }
                break;
            case 0x0902:// 熄火
                if (SocketManager.G_BIT(mLastStateBytes, 0, 0, 1) == 1 && SocketManager.G_BIT(mCarStatusBytes, 0, 0, 1) == 0) {
                    cmdSucceed = true;
                    handler.sendEmptyMessage(FIRE_OFF);
                }
                break;
        }
    }

    /**
     * 控件初始化
     */
    @Override
    public void setupView() {
        // Finds every view under mRootView. It must run before initData, addListener and any frame
        // decoding, because all of them dereference these fields.
        mEngineCiv = (CheckImageView) UIUtil.findViewById(mRootView, R.id.control_engine_civ);
        mFindCarTv = (TextView) UIUtil.findViewById(mRootView, R.id.findcar_tv);
        mFireTv = (TextView) UIUtil.findViewById(mRootView, R.id.control_fire_tv);
        mMisFireTv = (TextView) UIUtil.findViewById(mRootView, R.id.control_misfire_tv);
        mFrontFrostCtv = (CheckTextView) UIUtil.findViewById(mRootView, R.id.control_frontdefrost_ctv);
        mRearFrostCtv = (CheckTextView) UIUtil.findViewById(mRootView, R.id.control_reardefrost_ctv);
        mSeatHeatCtv = (CheckTextView) UIUtil.findViewById(mRootView, R.id.control_seatheat_ctv);
        mHandBrakeTv = (TextView) UIUtil.findViewById(mRootView, R.id.handbrake);
        mGearTv = (TextView) UIUtil.findViewById(mRootView, R.id.gear);
        mLightTv = (TextView) UIUtil.findViewById(mRootView, R.id.light);
        mCenterControlTv = (TextView) UIUtil.findViewById(mRootView, R.id.centercontrol);
        mDoorTv = (TextView) UIUtil.findViewById(mRootView, R.id.door);
        mDoorTailTv = (TextView) UIUtil.findViewById(mRootView, R.id.door_tail);
        mSimTv = (TextView) UIUtil.findViewById(mRootView, R.id.signal_tv);
        mPetrol = (TextView) UIUtil.findViewById(mRootView, R.id.petrol);
        mAirScv = (SevenClickView) UIUtil.findViewById(mRootView, R.id.myview);
        mBatteryTv = (TextView) UIUtil.findViewById(mRootView, R.id.control_battery_tv);
        // The device popup is 200 dp wide with wrapped height and is focusable, so it takes
        // touches while it is open.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_control_list, null);
        mDeviceLv = (ListView) UIUtil.findViewById(contentView, R.id.control_list);
        //设备选择窗口
        popupWindow = new PopupWindow(contentView, UIUtil.dip2px(getActivity(), 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Runs before mAdapter is assigned, so on first creation it only sets the click flags; on
        // a later initView it notifies the old adapter just before that adapter is replaced.
        initTboxCheckState();
        mAdapter = new ControlDeviceListAdapter(getActivity());
        mDeviceLv.setAdapter(mAdapter);
        // Sound is created once and kept across initView calls; onDestroy releases it.
        if (mSound == null) {
            mSound = new Sound(mContext);
        }
        /********缴费状态**********/
        mlayPayState = (FrameLayout) UIUtil.findViewById(mRootView, R.id.lay_pay_state);
        mmTitle = (TextView) UIUtil.findViewById(mRootView, R.id.title);
        mMessage = (TextView) UIUtil.findViewById(mRootView, R.id.message);
        mPositiveButton = (Button) UIUtil.findViewById(mRootView, R.id.positiveButton);
    }

    /**
     * Marks only the entry at the selected index Method.getTboxIndex() as clicked, for the device list.
     */
    private void initTboxCheckState() {
        if (isBound()) {
            for (int i = 0; i < UserManager.getInstance().getUser(mContext).getTboxinfo().size(); i++) {
                if (i == Method.getTboxIndex()) {
                    UserManager.getInstance().getUser(mContext).getTboxinfo().get(i).setClicked(true);
                } else {
                    UserManager.getInstance().getUser(mContext).getTboxinfo().get(i).setClicked(false);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the title from state, naming the car by its plate when one is set and otherwise by
     * the last four characters of the tbox id; for example, "ABCDEFG" becomes "DEFG". Not
     * connected, offline and sleeping also reset the indicators through getCurrentStateFail, and
     * online and sleeping queue polling messages five seconds later.
     */
    private void initTitleState() {
        String id = Method.getTboxId(mContext);
        String cPh = Method.getCph(mContext);
        if (id.length() > 4) {
            id = id.substring(id.length() - 4, id.length());
        }
        // Any exception raised while setting the title is logged, and the title is left as it was.
        try {
            switch (state) {
                case -1://连接中
                    if (CommonUtil.isEmptyStr(cPh)) {
                        mTitleTv.setText(getString(R.string.title_control_connectting, id));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_connectting, cPh));
                    }
                    break;
                case 0://未连接
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cPh)) {
                        mTitleTv.setText(getString(R.string.title_control_noline, id));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_noline, cPh));
                    }
                    break;
                case 1://在线状态
                    if (CommonUtil.isEmptyStr(cPh)) {
                        mTitleTv.setText(getString(R.string.title_control_online, id));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_online, cPh));
                    }
                    // ONLINE_STATE polls car info every 5 seconds until the first frame arrives.
                    handler.sendEmptyMessageDelayed(ONLINE_STATE, 5 * 1000);
                    break;
                case 2://离线
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cPh)) {
                        // The offline string is filled through MessageFormat with time as argument
                        // 0 and the car name as argument 1.
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), time, id));
                    } else {
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), time, cPh));
                    }
                    break;
                case 3://休眠状态
                    getCurrentStateFail();
                    if (CommonUtil.isEmptyStr(cPh)) {
                        mTitleTv.setText(getString(R.string.title_control_dormant, id));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_dormant, cPh));
                    }
                    handler.sendEmptyMessageDelayed(SLEEP_STATE, 5 * 1000);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 事件监听
     */
    @Override
    public void addListener() {
        // These taps all go to viewClick through this; the long presses and the air control get
        // their own listeners below.
        mLeftTv.setOnClickListener(this);
        mEngineCiv.setOnClickListener(this);
        mFindCarTv.setOnClickListener(this);
        mFrontFrostCtv.setOnClickListener(this);
        mRearFrostCtv.setOnClickListener(this);
        mSeatHeatCtv.setOnClickListener(this);
        mPositiveButton.setOnClickListener(this);
        mDeviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-selecting the current device does nothing. Method.setTboxIndex must come first so
                // that setServer and every later getTboxId call see the new device.
                if (Method.getTboxIndex() != position) {
                    Method.setTboxIndex(position);
                    // Points SocketManager at the newly selected device's server and closes the
                    // current connection.
                    SocketManager.getInstance(mContext).setServer();
                    SocketManager.getInstance(mContext).close();
                    // Clears the old vehicle's state, frames and last command so neither the title
                    // nor command checks use them for the new device.
                    state = -1;
                    // Because mCarStatusBytes is null, every command handler refuses to send until
                    // a frame from the new device arrives.
                    mCarStatusBytes = null;
                    mLastStateBytes = null;
                    mCommandId = 0;
                    initTitleState();
                    // Pollers for the old device stop here, getCurrentStateFail resets every
                    // indicator, and initTboxCheckState moves the check mark in the list.
                    cancelTimer();
                    getCurrentStateFail();
                    initTboxCheckState();
                    // The new tbox id is also stored under the "tboxid" preference key.
                    PrefUtil.putString(mContext, "tboxid", Method.getTboxId(mContext));
                }
            }
        });
        // Long press sends the engine command after three checks in order: a device is bound,
        // stateControl allows it, and a frame is present. Every branch returns true, which
        // consumes the long press so no click follows it.
        mEngineCiv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (!isBound()) {
                    showTopToast("未绑定车辆");
                    return true;
                }
                if (stateControl()) {
                    return true;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return true;
                }
                if (!mEngineClick) {
                    // Start needs all four preconditions, but only the first failing one is named,
                    // in the order central lock, handbrake, gear, doors. Example: unlocked with
                    // the handbrake down reports only the central lock message.
                    if (centerControl && handBrake && gearNull && allDoorClose) {
                        sendCommand(0x0901);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        if (!centerControl) {
                            builder.append("中控未锁");
                        } else if (!handBrake) {
                            builder.append("手刹未拉起");
                        } else if (!gearNull) {
                            builder.append("档位不是空挡");
                        } else if (!allDoorClose) {
                            builder.append("车门未关闭");
                        }
                        builder.append(",已取消启动指令!");
                        showTopToast(builder.toString());
                    }
                } else {
                    sendCommand(0x0902);
                    // Stopping the engine also calls setChangeSuccess(false) on the air control;
                    // only COOL_WIND sets it back to true.
                    mAirScv.setChangeSuccess(false);
                }
                return true;
            }
        });
        // The air control reports flags -3 to 3. Negative flags send the cold commands (-1 sends
        // 0x0101, -3 sends 0x0103), 0 sends 0x0107 to switch off, and positive flags send 0x0104
        // to 0x0106. All are refused while the engine is off.
        mAirScv.setListener(new SevenClickView.onFlagChangeListener() {
            @Override
            public void onChange(int flag) {
                if (!isBound()) {
                    showTopToast("未绑定车辆");
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return;
                }
                if (mEngineClick) {
                    switch (flag) {
                        case -3:
                            sendCommand(0x0103);
                            break;
                        case -2:
                            sendCommand(0x0102);
                            break;
                        case -1:
                            sendCommand(0x0101);
                            break;
                        case 0:
                            sendCommand(0x0107);
                            break;
                        case 1:
                            sendCommand(0x0104);
                            break;
                        case 2:
                            sendCommand(0x0105);
                            break;
                        case 3:
                            sendCommand(0x0106);
                            break;
                    }
                } else {
                    showTopToast(R.string.carOpen);
                }
            }
        });
        // Find car bypasses sendCommand: it sends 0x090D once with no dialog, retry or
        // confirmation, shows the active label, and FIND_CAR restores the normal label 3 seconds
        // later. It is refused while the engine runs.
        mFindCarTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (!isBound()) {
                    showTopToast("未绑定车辆");
                    return true;
                }
                if (stateControl()) {
                    return true;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return true;
                }
                if (mEngineClick) {
                    showTopToast(R.string.findcar_cancle);
                    return true;
                }
                mFindCarTv.setText(R.string.findcar);
                mFindCarTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.findcar_selected, 0, 0);
                SocketManager.getInstance(getContext()).sendCtrlCar(0x090D);
                handler.sendEmptyMessageDelayed(FIND_CAR, 3 * 1000);
                return true;
            }
        });

    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment; socket callbacks and timers post here so that all view work happens in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CARSTATE:
                    getCurrentStateSuccess();
                    break;
                case DIALOG_DISMISS:
                    // DIALOG_DISMISS, FIRE_ON, FIRE_OFF and COOL_WIND all remove the pending
                    // timeout before hiding the dialog, so a confirmation that arrives first
                    // cancels the timeout toast.
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    hideDialog();
                    break;
                case MSG_SEND_CMD_TIMEOUT:
                    // Example: command A at 0 s and command B at 5 s. A's message at 20 s sees 15
                    // s elapsed and does nothing, and B's message at 25 s hides the dialog and
                    // shows the timeout toast.
                    if (System.currentTimeMillis() - sendCmdTime >= 20000) {
                        hideDialog();
                        showTopToast("发送超时，命令已取消");
                    }
                    break;
                case FIRE_ON:
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    mSound.play(Sound.START);
                    hideDialog();
                    break;
                case FIRE_OFF:
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    mSound.play(Sound.END);
                    hideDialog();
                    break;
                case COOL_WIND:
                    handler.removeMessages(MSG_SEND_CMD_TIMEOUT);
                    mAirScv.setChangeSuccess(true);
                    hideDialog();
                    break;
                case NOLOGIN:
                    //重连
                    SocketManager.getInstance(getContext()).sendA103();
                    // Logs in again through sendA103, then re-requests state and car info.
                    SocketManager.getInstance(getContext()).sendStateRequest();
                    SocketManager.getInstance(getContext()).getCarInfo();
                    break;
                case B204:
                    initTitleState();
                    break;
                case FIND_CAR:
                    mFindCarTv.setText("长按寻车");
                    mFindCarTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.findcar_normal, 0, 0);
                    break;
                case CHECK_STATE:
                    // Each polling timer is created only while its field is null, so repeated
                    // messages never start a second one. The task starts at once, repeats every 5
                    // seconds on the timer's own thread, and clears the field when it stops.
                    if (checkStateTimer == null) {
                        checkStateTimer = new Timer();
                        checkStateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Repeats the requests only while no state has been received; any
                                // other state ends the poll.
                                if (state == -1) {
                                    LogUtil.e("SocketManager", "服务器没响应--重发A203,A204");
                                    SocketManager.getInstance(getContext()).sendStateRequest();
                                    SocketManager.getInstance(getContext()).getCarInfo();
                                } else {
                                    cancel();
                                    checkStateTimer = null;
                                }
                            }
                        }, 0, 5000);
                    }
                    break;
                case SLEEP_STATE:
                    if (sleepTimer == null) {
                        sleepTimer = new Timer();
                        sleepTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Requests state every 5 seconds while the car sleeps, and stops
                                // as soon as state changes.
                                if (state == 3) {
                                    SocketManager.getInstance(getContext()).sendStateRequest();
                                } else {
                                    cancel();
                                    sleepTimer = null;
                                }
                            }
                        }, 0, 5000);
                    }
                    break;
                case ONLINE_STATE:
                    if (onLineTimer == null) {
                        onLineTimer = new Timer();
                        onLineTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Stops once a frame has arrived or state is no longer online.
                                if (state == 1 && mCarStatusBytes == null) {
                                    SocketManager.getInstance(mContext).getCarInfo();
                                } else {
                                    cancel();
                                    onLineTimer = null;
                                }
                            }
                        }, 0, 5000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送车辆控制命令,8秒后未成功则重发一次,20秒超时
     */
    public void sendCommand(int cmdId) {
        // The progress dialog, the reset flag, the command id and the send time are all set before
        // the timeout is queued and the command sent, so checkStateChange and the timeout check
        // both see the new command.
        mDialog.show();
        cmdSucceed = false;
        mCommandId = cmdId;
        sendCmdTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_SEND_CMD_TIMEOUT, 20 * 1000);
        SocketManager.getInstance(getContext()).sendCtrlCar(mCommandId);

        // One-shot timer: after 8 seconds it resends mCommandId unless cmdSucceed is true, then
        // cancels itself. It reads mCommandId when it fires, so whichever command was sent last is
        // the one resent.
        final Timer retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cmdSucceed) {
                    SocketManager.getInstance(getContext()).sendCtrlCar(mCommandId);
                }
                retryTimer.cancel();
            }
        }, 8000);
    }

    /**
     * Returns true, after a toast, when the device is offline (0 or 2) or sleeping (3); connecting
     * (-1) and online (1) let commands through. Callers stop at once on true.
     */
    public boolean stateControl() {//车辆状态
        if (state == 0 || state == 2) {//掉线情况下显示命令取消
            showTopToast(R.string.device_offline);
            return true;
        } else if (state == 3) {//休眠情况下显示正在休眠
            showTopToast(R.string.device_sleeping);
            return true;
        }
        return false;
    }

    @Override
    public void viewClick(View view) {
        // Short taps: the title's left view opens the device popup, or the bind screen if nothing
        // is bound. Engine and find car only hint at long-pressing. The defrost and seat toggles
        // send the off command when shown on and the on command when shown off; for example, front
        // defrost on sends 0x010C.
        switch (view.getId()) {
            case R.id.common_titlebar_left_tv:
                if (!isBound()) {
                    showTopToast(R.string.unbind_car);
                    CommonUtil.openActivity(mContext, ConnectEquipmentActivity.class);
                    return;
                }
                // The adapter gets the user's current tbox list each time, just before the popup
                // is shown.
                mAdapter.refreshData(UserManager.getInstance().getUser(getContext()).getTboxinfo());
                showPopupWindow(view);
                break;
            case R.id.control_engine_civ:
                if (!isBound()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mEngineClick) {
                    showTopToast(R.string.long_click_fireoff);
                } else {
                    showTopToast(R.string.long_click_fireon);
                }
                break;
            case R.id.findcar_tv:
                if (!isBound()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mEngineClick) {
                    showTopToast(R.string.findcar_cancle);
                } else {
                    showTopToast(R.string.long_click_findcar);
                }
                break;
            case R.id.control_frontdefrost_ctv:
                if (!isBound()) {
                    showTopToast("未绑定车辆");
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return;
                }
                if (mEngineClick) {
                    if (mFrontFrostClick) {
                        sendCommand(0x010C);
                    } else {
                        sendCommand(0x010B);
                    }
                } else {
                    showTopToast(R.string.carOpen);
                }
                break;
            case R.id.control_reardefrost_ctv:
                if (!isBound()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return;
                }
                if (mEngineClick) {
                    if (mRearFrostClick) {
                        sendCommand(0x010E);
                    } else {
                        sendCommand(0x010D);
                    }
                } else {
                    showTopToast(R.string.carOpen);
                }
                break;
            case R.id.control_seatheat_ctv:
                if (!isBound()) {
                    showTopToast(R.string.unbind_car);
                    return;
                }
                if (stateControl()) {
                    return;
                }
                if (mCarStatusBytes == null) {
                    showTopToast(R.string.command_cancle);
                    return;
                }
                if (mEngineClick) {
                    if (mSeatHeatClick) {
                        sendCommand(0x0110);
                    } else {
                        sendCommand(0x010F);
                    }
                } else {
                    showTopToast(R.string.carOpen);
                }
                break;
            case R.id.positiveButton://TBOX续费
                CommonUtil.openActivityForResult(getActivity(), PayOnlineActivity.class, 1);
                break;
        }
    }

    private void showPopupWindow(View v) {
        //设置可以触屏
        popupWindow.setTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        //设置获取焦点
        popupWindow.setFocusable(true);
        // Anchored 20 pixels below the tapped view; a call while the popup is already showing does
        // nothing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 20);
        }
    }


    /**
     * Bound means the user's tbox list is non-null and has at least one entry.
     */
    public boolean isBound() {
        if (UserManager.getInstance().getUser(mContext).getTboxinfo() == null) {
            return false;
        }
        if (UserManager.getInstance().getUser(mContext).getTboxinfo().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap. OK starts ConnectEquipmentActivity
     * from the fragment with REQUEST_CODE_BIND_DEVICE, so the result comes back to
     * onActivityResult here.
     */
    private void showNotBindDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.hint)
                .setMessage("您还没有绑定设备,请先绑定设备再使用")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), ConnectEquipmentActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BIND_DEVICE:
                // After a successful bind the whole screen is rebuilt, so views, data and title
                // reflect the new device.
                if (resultCode == getActivity().RESULT_OK) {
                    initView();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels and nulls all three polling timers, so the next ONLINE_STATE, SLEEP_STATE or
     * CHECK_STATE message creates them anew.
     */
    private void cancelTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        if (onLineTimer != null) {
            onLineTimer.cancel();
            onLineTimer = null;
        }
        if (checkStateTimer != null) {
            checkStateTimer.cancel();
            checkStateTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's title string to statistic on every resume.
        statistic(R.string.title_control);//统计
    }

    @Override
    public void onPause() {
        // Hides any top toast that is still showing when the screen leaves the foreground.
        cancelToast();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the fragment is not visible; it resumes only when a later state
        // message starts a timer again.
        cancelTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        //EventBus订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // initView may already have registered this fragment, and registering twice is
            // avoided.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root view from its container so onCreateView can reuse it. The
        // warning flags are cleared so the next frame shows the warnings again.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
        }
        currentBaterryWarn = false;
        currentLightWarn = false;
        EventBus.getDefault().unregister(this);//解除订阅
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mSound != null) {
            mSound.release();
            mSound = null;
        }
        if (handler != null) {
            // Drops every pending message, including the timeout, the find car reset and the timer
            // starts, so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);//解除订阅
        super.onDestroy();

    }

    /**
     * Plays the start and stop sounds on FIRE_ON and FIRE_OFF; onDestroy releases it.
     */
    private Sound mSound;

    /**
     * 显示在头部的Toast
     */
    private Toast mToast;
    /**
     * One Toast and one custom layout are reused for every message, so a new message replaces the
     * text of any toast still visible.
     */
    private View mToastRootView;
    private TextView mToastTv;

    /**
     * Both overloads put the text in the custom view, place the toast 55 dp below the top and
     * clear its view's background. The Toast itself is created only on first use.
     */
    public void showTopToast(int strId) {
        if (mToastRootView == null || mToastTv == null) {
            mToastRootView = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            mToastTv = (TextView) mToastRootView.findViewById(R.id.toast_tv);
        }
        mToastTv.setText(strId);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, strId, Toast.LENGTH_SHORT);
        }
        mToast.setView(mToastRootView);
        int mY = UIUtil.dip2px(mContext, 55);
        mToast.setGravity(Gravity.NO_GRAVITY | Gravity.TOP, 0, mY);
        mToast.getView().setBackgroundResource(R.color.transparent);
        mToast.show();
    }

    public void showTopToast(String msg) {
        if (mToastRootView == null || mToastTv == null) {
            mToastRootView = LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
            mToastTv = (TextView) mToastRootView.findViewById(R.id.toast_tv);
        }
        mToastTv.setText(msg);
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        }
        mToast.setView(mToastRootView);
        int mY = UIUtil.dip2px(mContext, 55);
        mToast.setGravity(Gravity.NO_GRAVITY | Gravity.TOP, 0, mY);
        mToast.getView().setBackgroundResource(R.color.transparent);
        mToast.show();
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * EventBus事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHost(String event) {
        // A "paystate" string event hides the pay banner and clears the payment activity's static
        // paySuccess flag; any other string is ignored. It runs on the main thread, as the
        // subscription declares.
        LogUtil.e("--------Home--收到EventBus", "-----------------Bus");
        if (event.equals("paystate")) {
            WXPayEntryActivity.paySuccess = false;
            mlayPayState.setVisibility(View.GONE);
        }
    }

}
