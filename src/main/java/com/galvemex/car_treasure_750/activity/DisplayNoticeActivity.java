/*
 * Loads the page named by the "URL" intent extra into a WebView with JavaScript on, and keeps link
 * navigation inside the view. Back steps through the page history before it closes the screen, and
 * the WebView is destroyed along with the activity.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvemex.car_treasure_750.R;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

/**
 * 公告详情：在WebView中显示NoticeActivity传来的URL
 */
public class DisplayNoticeActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_notice);
        initView();
    }

    @Override
    public void initView() {
        initTitleBar(R.string.notice_detail);
        initLeftTv(R.string.notice);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mWebView = UIUtil.findViewById(this, R.id.notice_wv);
    }

    @Override
    public void initData() {
        // A missing extra gives null, which the empty check below turns into a toast, and nothing
        // is loaded.
        String url = getIntent().getStringExtra("URL");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //页面内的链接仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
        if (CommonUtil.isEmptyStr(url)) {
            CommonUtil.showToast(this, "公告地址为空");
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void onBackPressed() {
        // Back first pops the WebView history; only when there is no earlier page does the
        // activity close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity goes away.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void viewClick(View v) {

    }
}
