/*
 * Plate number entry screen that uses an on-screen grid keyboard instead of the soft keyboard.
 * Keys append to the end of mInputText, and delete_tv removes the character before the cursor.
 * Saving has two modes chosen by the changeCPH extra. When it is true, a non-empty plate that
 * passes RegexUtil.checkLicenseno is posted as UpdateTboxInfo for the tboxid extra, and the result
 * is returned only from onSuccess. Otherwise an empty or valid plate is returned at once. The
 * activity is its own HttpCallback for the post.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.KeyboardAdapter;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.UpdateTboxInfo;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

/*输入车牌号*/
public class InputCphActivity extends BaseActivity implements HttpCallback {

    private TextView mTitleSaveTv;
    private GridView mKeyboardView;
    private KeyboardAdapter mAdapter;
    private EditText mInputText;
    private TextView mDeleteTv;
    /**
     * Plate sent with the last update request, held so that onSuccess returns it even if the field
     * has changed since.
     */
    private String mPostedCph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_cph);
        initView();
        // Keeps the system keyboard hidden at start, since input comes from the grid.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    @Override
    protected void onResume() {
        statistic(R.string.binduser_cph_hint);
        super.onResume();
    }
    @Override
    public void setupView() {
        mTitleSaveTv = (TextView) UIUtil.findViewById(this, R.id.save_tv);//保存
        mTitleSaveTv.setVisibility(View.VISIBLE);
        mDeleteTv = (TextView) UIUtil.findViewById(this, R.id.delete_tv);
        mInputText = (EditText) findViewById(R.id.input_edit);
        mKeyboardView = (GridView) findViewById(R.id.keyboard_grid);
        initKeyboard();
    }

    /** 键盘点击增加文字 */
    private void addCharToEditText(String text) {
        // Always appends at the end, whatever the cursor position, then moves the cursor to the
        // end: "AB" plus "C" gives "ABC" with the cursor at 3.
        String oldText = mInputText.getText().toString();
        String newText = oldText + text;
        mInputText.setText(newText);
        mInputText.setSelection(newText.length());//设置光标
    }

    /** 删除文字  */
    private void deleteEditText() {
        // Removes the character just before the cursor: "AB12" with the cursor at 4 becomes "AB1"
        // with the cursor at 3, and a cursor at 2 gives "A12" with the cursor at 1.
        int selectionIndex = mInputText.getSelectionStart(); // 获取光标位置
        String oldText = mInputText.getText().toString();
        // There is nothing before the cursor to remove; this also keeps substring from getting an
        // end index of -1.
        if (selectionIndex == 0) {
            return;
        }
        String front = oldText.substring(0, selectionIndex - 1);
        String end = oldText.substring(selectionIndex, oldText.length());
        String newText = front + end;
        mInputText.setText(newText);
        mInputText.setSelection(selectionIndex - 1);//设置光标
        // When the field becomes empty, the adapter is told through setDataChange(1).
        if (TextUtils.isEmpty(newText)) {
            mAdapter.setDataChange(1);
        }
    }

    private void initKeyboard() {
        mAdapter = new KeyboardAdapter(this);
        mAdapter.setKeyboardListener(new KeyboardAdapter.KeyboardListener() {
            @Override
            public void onClick(String text) {
                addCharToEditText(text);
            }
        });
        mKeyboardView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Resets the shared static Constant.KEY_BOARD flag each time the screen is set up.
        Constant.KEY_BOARD = false;
    }

    @Override
    public void addListener() {
        mDeleteTv.setOnClickListener(this);
        mTitleSaveTv.setOnClickListener(this);
        mTitleSaveTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTitleBar(R.string.binduser_cph_hint);
        initLeftTv(R.string.back);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.delete_tv:
                deleteEditText();
                break;
            case R.id.save_tv:
                String cph = mInputText.getText().toString().trim();
                Intent intent = getIntent();
                // Defaults to false, so a caller that passes no changeCPH extra gets the
                // direct-return mode.
                boolean changeCph = intent.getBooleanExtra("changeCPH", false);
                if (changeCph) {//changeCPH
                    if (cph.equals("")) {
                        CommonUtil.showToast(this, "车牌号不能为空");
                    } else {
                        if (RegexUtil.checkLicenseno(cph)) {
                            String tboxId = intent.getStringExtra("tboxid");
                            // Saved before posting, since onSuccess reads it.
                            mPostedCph = cph;
                            UpdateTboxInfo updateTboxInfo = new UpdateTboxInfo(tboxId, cph);
                            LogUtil.d("updateTboxInfo-->" + updateTboxInfo);
                            CallServerManager.PostServer(R.id.save_tv, GsonUtil.toJson(updateTboxInfo),
                                    "UpdateTboxInfo", this);
                        } else {
                            CommonUtil.showToast(this, "车牌号格式错误");
                        }
                    }
                } else {
                    // In this mode an empty plate is accepted and returned as an empty cph; only a
                    // non-empty plate that fails the format check is rejected.
                    if (cph.equals("") || RegexUtil.checkLicenseno(cph)) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("cph", cph);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } else {
                        CommonUtil.showToast(this, "车牌号格式错误");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The result is the plate that was posted. onFailed does nothing, so a failed update leaves
     * the screen open with no message.
     */
    @Override
    public void onSuccess(int what, Response response) {
        Intent mIntent = new Intent();
        mIntent.putExtra("cph", mPostedCph);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFailed(int what) {
    }

    @Override
    public void onFinish(int what) {
    }
}
