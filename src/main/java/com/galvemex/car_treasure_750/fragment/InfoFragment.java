/*
 * Shows the signed-in user's profile page and handles its actions: log out, clear cache, open
 * settings, check for an update through the Pgyer SDK, rename the user, and replace the avatar.
 * The name and account come from preferences. The avatar comes from a per-account local file, or
 * from the server path when that file is absent. Changing the avatar runs as a chain: an action
 * sheet opens the camera or gallery, onActivityResult sends either image through a 150x150 crop,
 * setPicToView uploads the cropped bitmap, and updateInfo stores the returned file name on the
 * profile and saves the bitmap locally under that name. The fields tempFile and photo carry state
 * between these steps. Both AlertViews are created lazily on first use and released in onDestroy.
 */
package com.galvemex.car_treasure_750.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.activity.LoginActivity;
import com.galvemex.car_treasure_750.activity.SettingsActivity;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.UpdateUserInfo;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.UploadJpg;
import com.galvemex.car_treasure_750.manager.DataCleanManager;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.ResponseJpg;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonService;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.car_treasure_750.widget.MeView;
import com.galvemex.car_treasure_750.widget.alertview.AlertView;
import com.galvemex.car_treasure_750.widget.alertview.OnAlertItemClickListener;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.File;

/**
 * Clicks are routed to viewClick, because addListener registers the fragment itself as the
 * listener for each tappable view.
 */
public class InfoFragment extends BaseFragment {

    private ImageView mUserHeadIv;
    private TextView mExitLoginTv;
    private TextView mMobileTv;
    /**
     * MeView rows act as tappable menu entries; only the update row gets text here, the version
     * label set in initData.
     */
    private MeView mUpdateMv;
    private TextView mUserNameTv;
    private MeView mCacheMv;
    private MeView mSettingMv;
    private MeView mChangeUserNameMv;

    private AlertView mChangeHeaderAlertView;//修改头像方式选择框
    private AlertView mChangeNameAlertView;//修改用户名AlertView
    /**
     * Created once, together with the rename dialog. Its text is read when the user taps 完成 and is
     * cleared only after a rename succeeds, so a failed or cancelled entry is still there the next
     * time the dialog opens.
     */
    private EditText mNameEt;//修改用户名输入框

    /**
     * Set in initData. Used to hide the keyboard when a rename button is tapped, and to check
     * whether the input method is active when lifting the dialog.
     */
    private InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once per fragment instance. initView still runs on every
        // onCreateView, so views are looked up and listeners attached again each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_userinfo_user, null);
        }

        initView();

        return mRootView;
    }

    @Override
    public void initView() {
        initTitleBar(R.string.title_info);
        initDialog(R.string.efence_tip);
        // setupView must run before initData, initHeaderImg and addListener, because those read
        // the view fields it fills.
        setupView();
        initData();
        initHeaderImg();
        addListener();
    }

    @Override
    public void onResume() {
        statistic(R.string.title_info);
        super.onResume();
    }

    @Override
    public void setupView() {
        mUserHeadIv = UIUtil.findViewById(mRootView, R.id.userinfo_head_iv);
        mExitLoginTv = UIUtil.findViewById(mRootView, R.id.user_exit_login_tv);
        mMobileTv = UIUtil.findViewById(mRootView, R.id.userinfo_mobile_tv);
        mUpdateMv = UIUtil.findViewById(mRootView, R.id.userinfo_update_mv);
        mUserNameTv = UIUtil.findViewById(mRootView, R.id.userinfo_username_tv);
        mCacheMv = UIUtil.findViewById(mRootView, R.id.userinfo_clearcache_mv);
        mSettingMv = UIUtil.findViewById(mRootView, R.id.userinfo_setting_mv);
        mChangeUserNameMv = UIUtil.findViewById(mRootView, R.id.userinfo_changename_mv);
    }

    @Override
    public void initData() {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//键盘管理器，如果页面没有关闭，可全局使用
        // The default is an empty string, so a user with no stored name sees the label with
        // nothing after the colon.
        String userName = PrefUtil.getString(getContext(), "username", "");
        mUserNameTv.setText("用户名:" + userName);
        // When no login phone is stored, the account label falls back to the R.string.username
        // resource.
        String account = PrefUtil.getString(getContext(), "login_phone", getString(R.string.username));
        mMobileTv.setText("帐号:" + account);
        mUpdateMv.setText(getString(R.string.version, MyUtil.getVersionInfo(getContext(), getContext().getPackageName())));
    }

    /**
     * Prefers a locally cached avatar file and falls back to the server URL. Returns early when
     * the user has no image URL.
     */
    private void initHeaderImg() {
        // With no image URL the default avatar from the layout stays in place.
        String imgurl = UserManager.getInstance().getUser(getContext()).getImgurl();
        if (CommonUtil.isEmptyStr(imgurl))
            return;

        // The login phone is appended straight onto HEADER_IMG_PATH with no separator added. The
        // camera handler and updateInfo build the same directory, so all three must change
        // together.
        String dirPath = Constant.HEADER_IMG_PATH + PrefUtil.getString(getContext(), "login_phone", "");
        // Takes the segment after the first "/" as the file name, e.g. "head/abc.jpg" gives
        // "abc.jpg". A URL with no "/" throws here.
        File headFile = new File(dirPath, imgurl.split("/")[1]);

        if (headFile.exists()) {
            LogUtil.e("file exists");
            Glide.with(this).load(headFile).into(mUserHeadIv);
        } else {
            LogUtil.e("file not exists");
            // The system property api.base supplies the prefix, with a built-in default when it is
            // unset. The relative image path from the user record is appended to it unchanged.
            String imgUrl = System.getProperty("api.base", "http://img-server.example/") + UserManager.getInstance().getUser(getContext()).getImgurl();
            Glide.with(this).load(imgUrl).into(mUserHeadIv);
        }
    }

    @Override
    public void addListener() {
        mUserHeadIv.setOnClickListener(this);
        mExitLoginTv.setOnClickListener(this);
        mUpdateMv.setOnClickListener(this);
        mCacheMv.setOnClickListener(this);
        mSettingMv.setOnClickListener(this);
        // The rename row and the user-name text both lead to the same rename dialog.
        mChangeUserNameMv.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.user_exit_login_tv://退出登录
                // The type codes 1 and 2 must match the switch cases inside showAlertDialog.
                showAlertDialog("退出登录", 1);
                break;
            case R.id.userinfo_clearcache_mv://清除缓存
                showAlertDialog("清除缓存", 2);
                break;
            case R.id.userinfo_setting_mv://系统设置
                CommonUtil.openActivity(getContext(), SettingsActivity.class);
                break;
            case R.id.userinfo_update_mv://检查更新
                // Each tap registers a new update check with the Pgyer SDK; logout unregisters it.
                checkVersion();
                break;
            case R.id.userinfo_head_iv://修改头像
                showChangeHeaderAlertView();
                break;
            case R.id.userinfo_changename_mv:
            case R.id.userinfo_username_tv://修改用户名
                showChangeNameAlertView();
                break;
        }
    }

    /**
     * 弹框显示 退出登录 或者 清除缓存
     *
     * @param type 1_退出登录 2_清除缓存
     */
    private void showAlertDialog(String msg, final int type) {
        // Only the positive button acts; the negative button's empty listener just lets the dialog
        // close.
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (type) {
                    case 1://退出登录
                        EfenceActivity.isAlert = false;
                        PgyUpdateManager.unregister();//解除更新检查注册

                        //退出登录 断开和服务器的socket 连接
                        SocketManager.getInstance(getContext()).destroy();

                        PrefUtil.putBoolean(getContext(), "login_is_auto", false);
                        CommonUtil.openActivity(getContext(), LoginActivity.class);
                        // Finishing the host activity removes it from the back stack, so Back from
                        // the login screen does not return here.
                        getActivity().finish();
                        break;
                    case 2://清除缓存
                        DataCleanManager.clearAllCache(getContext());
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    /**
     * 检查软件版本
     */
    private void checkVersion() {
        // The file_provider string is passed as the provider authority, and the listener below
        // receives the check result.
        PgyUpdateManager.register(getActivity(), getString(R.string.file_provider), new UpdateManagerListener() {
            @Override
            public void onNoUpdateAvailable() {
                new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("当前已是最新版本").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }

            @Override
            public void onUpdateAvailable(String s) {
                // Parses the JSON text the SDK hands to onUpdateAvailable into version code,
                // release note and download URL.
                final AppBean appBean = getAppBeanFromString(s);
                // The dialog appears only when the remote code is strictly greater than the
                // installed one. For example, remote "12" against installed 11 shows the release
                // note, while 11 against 11 shows nothing at all.
                if (Integer.parseInt(appBean.getVersionCode()) > CommonUtil.getVersionCode(getActivity(), getContext().getPackageName())) {
                    new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(appBean.getReleaseNote()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming starts the download from the URL in the parsed AppBean.
                            startDownloadTask(getActivity(), appBean.getDownloadURL());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 弹框修改用户名
     */
    private void showChangeNameAlertView() {
        // The dialog and its input field are built once and reused on later taps.
        if (mChangeNameAlertView == null) {
            mChangeNameAlertView = new AlertView("修改用户名", null, "取消", null, new String[]{"完成"}, getContext(), AlertView.Style.Alert, new OnAlertItemClickListener() {
                @Override
                public void onItemClick(AlertView o, int position) {
                    // The keyboard is hidden and the margin reset for both buttons, before the
                    // cancel check.
                    imm.hideSoftInputFromWindow(mNameEt.getWindowToken(), 0); //强制隐藏键盘
                    mChangeNameAlertView.setMarginBottom(0);
                    if (position != AlertView.CANCEL_POSITION) {
                        String newName = mNameEt.getText().toString().trim();
                        // The name is trimmed first, so input of only spaces, such as "  ",
                        // becomes "" and is rejected with a toast.
                        if (CommonUtil.isEmptyStr(newName)) {
                            CommonUtil.showToast(getActivity(), "用户名不能为空");
                            return;
                        }
                        changeName(newName);
                    }
                }
            });
            View alertExtView = LayoutInflater.from(getContext()).inflate(R.layout.alertview_change_name_et, null);
            mNameEt = UIUtil.findViewById(alertExtView, R.id.name_et);
            mNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    //输入框出来则往上移动
                    boolean isOpen = imm.isActive();
                    // The dialog is lifted by 120 only while the input method is active and the
                    // field has focus; otherwise the margin returns to 0.
                    mChangeNameAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                    System.out.println(isOpen);
                }
            });

            // The extra view is attached only inside the creation branch, so it is added exactly
            // once.
            mChangeNameAlertView.addExtView(alertExtView);
        }
        mChangeNameAlertView.show();
    }

    /**
     * 修改用户名
     *
     * @param newName
     */
    private void changeName(final String newName) {
        // The request sends the login phone, the new name, the stored truename and an empty image
        // argument.
        UpdateUserInfo requestData = new UpdateUserInfo(PrefUtil.getString(getActivity(), "login_phone", ""), newName, PrefUtil.getString(getActivity(), "truename", ""), "");
        // R.id.userinfo_username_tv is passed as the request id and comes back as what in each
        // callback.
        CallServerManager.PostServer(R.id.userinfo_username_tv, GsonUtil.toJson(requestData), "UpdateUserInfo", new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                // The name is saved to preferences so initData shows it the next time the view is
                // built.
                PrefUtil.putString(getActivity(), "username", newName);
                mUserNameTv.setText("用户名:" + newName);
                mNameEt.setText("");
            }

            @Override
            public void onFailed(int what) {

            }

            @Override
            public void onStart(int what) {
                showDialog();
            }

            @Override
            public void onFinish(int what) {
                hideDialog();
            }
        });
    }

    /**
     * 弹框显示 修改头像方式
     */
    private void showChangeHeaderAlertView() {
        // Built on first use; the button array sets the positions, 0 for 拍照 and 1 for 从相册中选择.
        if (mChangeHeaderAlertView == null) {
            mChangeHeaderAlertView = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, getContext(), AlertView.Style.ActionSheet, new OnAlertItemClickListener() {
                @Override
                public void onItemClick(AlertView o, int position) {
                    if (position == 0) {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes to its own file in the avatar folder, not over the cached avatar.
                        if (tempFile == null) {
                            // tempFile is created once per fragment instance, so each later
                            // capture writes over the same camera.jpg.
                            tempFile = new File(Constant.HEADER_IMG_PATH + PrefUtil.getString(getContext(), "login_phone", ""), "camera.jpg");
                        }
                        // Creates the per-account folder so the camera app has somewhere to write;
                        // the return value is not checked.
                        tempFile.getParentFile().mkdirs();

                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

                        // The photo is read back from tempFile in onActivityResult rather than
                        // from the returned intent.
                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                    } else if (position == 1) {
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                    }
                }
            });
        }
        mChangeHeaderAlertView.show();
    }

    /* 请求识别码 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Request code for the crop activity, whose result holds the final bitmap.
     */
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Shared between launching the camera and handling its result; it must still be set when
     * PHOTO_REQUEST_TAKEPHOTO returns.
     */
    private File tempFile;
    /**
     * Holds the cropped bitmap from setPicToView until updateInfo shows and saves it; it is
     * recycled in onDestroy.
     */
    private Bitmap photo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as the user cancelling, is ignored for all three request
        // codes.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Camera and gallery images both pass through the same crop step, with a side
                    // of 150.
                    startPhotoZoom(Uri.fromFile(tempFile), 150);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    // The gallery returns the chosen image's URI in data.
                    if (data != null)
                        startPhotoZoom(data.getData(), 150);
                    break;

                case PHOTO_REQUEST_CUT:
                    // The crop result carries the bitmap that setPicToView uploads.
                    if (data != null)
                        setPicToView(data);
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        // With size 150 and a 1:1 aspect ratio, the output is a 150x150 square.
        intent.putExtra("outputY", size);
        // With return-data set to true, the crop activity puts the bitmap in the result extras
        // under "data", which is where setPicToView reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The bitmap is kept in the photo field so updateInfo can show and save it after the
            // server accepts the new file name.
            photo = extras.getParcelable("data");
            // 上传头像到服务器
            String headerPic = Base64.encodeToString(MyUtil.Bitmap2Bytes(photo), Base64.DEFAULT);

            // The Base64 text of the bitmap bytes goes in as the second argument.
            UploadJpg requestData = new UploadJpg("", headerPic);
            CallServerManager.PostServer2(R.id.userinfo_head_iv, GsonUtil.toJson(requestData), "UploadJpg", new HttpCallback<String>() {
                @Override
                public <E> void onSuccess(int what, Response<E> response) {
                    Log.e("response uploadjpg", response.toString());
                    ResponseJpg responseJpg = GsonService.parseJson(response.get().toString(), ResponseJpg.class);
                    // An errcode of 0 chains straight into updateInfo with the file name the
                    // server returned.
                    if (responseJpg.getErrcode() == 0) {
                        // The file name must contain a "/". Both updateInfo and initHeaderImg take
                        // the segment after the first slash as the local file name, so
                        // "head/abc.jpg" is saved and later found as abc.jpg.
                        updateInfo(responseJpg.getFilename());
                    } else {
                        CommonUtil.showToast(getContext(), "更新失败");
                        hideDialog();
                    }
                }

                @Override
                public void onFailed(int what) {
                    CommonUtil.showToast(getContext(), "更新失败");
                    hideDialog();
                }

                @Override
                public void onStart(int what) {
                    showDialog();
                }

                @Override
                public void onFinish(int what) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * 修改用户头像
     *
     * @param imgUrl
     */
    private void updateInfo(final String imgUrl) {
        // Sends an empty name argument together with the new image path, the login phone and the
        // stored truename.
        UpdateUserInfo requestData = new UpdateUserInfo(PrefUtil.getString(getContext(), "login_phone", ""), "", PrefUtil.getString(getContext(), "truename", ""), imgUrl);
        // Unlike changeName, this request does not show the loading dialog in onStart. The dialog
        // opened by the upload is closed in the branches below.
        CallServerManager.PostServer(273, GsonUtil.toJson(requestData), "UpdateUserInfo", new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                Log.e("response updateUserInfo", response.toString());
                BaseModel baseModel = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                // On errcode 0, the new avatar is shown, saved under the same name and folder that
                // initHeaderImg reads, and set on the user record held by UserManager.
                if (baseModel.getErrcode() == 0) {
                    if (photo != null) {
                        mUserHeadIv.setImageBitmap(photo);
                        // The trailing false is passed through to saveBmpToFile unchanged.
                        MyUtil.saveBmpToFile(photo, imgUrl.split("/")[1], Constant.HEADER_IMG_PATH + PrefUtil.getString(getContext(), "login_phone", ""), false);
                        UserManager.getInstance().getUser(getContext()).setImgurl(imgUrl);
                    }
                } else {
                    CommonUtil.showToast(getContext(), "更新失败");
                }
                hideDialog();
            }

            @Override
            public void onFailed(int what) {
                CommonUtil.showToast(getContext(), "更新失败");
                hideDialog();
            }

            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle frees the bitmap's pixel memory, so photo must not be drawn after this point.
        if (photo != null) {
            photo.recycle();
        }
        // The dialogs are dismissed and set to null, so a later view of this fragment builds them
        // fresh.
        if (mChangeHeaderAlertView != null) {
            mChangeHeaderAlertView.dismiss();
            mChangeHeaderAlertView = null;
        }
        if (mChangeNameAlertView != null) {
            mChangeNameAlertView.dismiss();
            mChangeNameAlertView = null;
        }
    }
}
