/*
 * Hosts a web page in a WebView created in code. The page is loaded from HttpControl's base URL
 * plus the relative path passed by intentActivity. Page script calls back through the
 * "JavaScriptInterface" bridge: callPhone and GoBackApp post messages to mHandler, which on the
 * main thread either shows a dial confirmation dialog or finishes the screen. Dialing checks the
 * CALL_PHONE permission; when a grant is needed, it continues in onRequestPermissionsResult using
 * the stored phone field. Back presses step through the WebView history before the screen closes.
 */
package com.velvatro.yilusfc.activity_common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.tools.DisplayUtil;

public class Html5Activity extends BaseActivity {


    private WebView mWebView;
    private LinearLayout llWebViewContent;
    private WebSettings webSettings;
    private ProgressBar loadingBar;
    /**
     * The number from the last callPhone message, kept so the permission callback can dial it
     * after access is granted.
     */
    private String phone;
    private Dialog callPhoneDialog;
    /**
     * Bridge methods run on a WebView background thread, so they only post messages here, and all
     * UI work happens on the main thread.
     */
    private Handler mHandler;
    private String path;

    @Override
    protected int getLayout() {
        return R.layout.activity_kefu;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        llWebViewContent = findViewById(R.id.ll_webview);
        loadingBar = findViewById(R.id.loading_progressbar);
        // Replaces BaseActivity's listener, so the header back button goes back one page while
        // history exists.
        base_back.setOnClickListener((v) -> {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else {
                finish();
            }
        });
        // Must run before loadUrl below, because it creates mWebView.
        initWebView();
        base_title.setText(getIntent().getStringExtra("title"));
        path = getIntent().getStringExtra("url");

        // 页面与接口同一服务器地址（sfcApplication 启动时设置）
        mWebView.loadUrl(HttpControl.getBaseUrl() + path);
        ViseLog.d(mWebView.getUrl());

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 comes from callPhone with the number in obj; message 2 comes from
                // GoBackApp.
                switch (msg.what) {
                    case 1: {
                        phone = (String) msg.obj;

                        callPhoneDialog = new Dialog(
                                Html5Activity.this, R.style.custom_dialog_dim_enabled);
                        callPhoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View view = LayoutInflater.from(Html5Activity.this).inflate(R.layout.dialog_hint_info, null);
                        // The width is multiplied before it is divided, so integer math keeps its
                        // precision: x = 1080 gives 1080 * 9 / 11 = 883, while computing 9 / 11
                        // first would give 0.
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                DisplayUtil.getDisplayMetrics().x * 9 / 11,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        callPhoneDialog.setContentView(view, params);
                        TextView tvContent = callPhoneDialog
                                .findViewById(R.id.tv_content);
                        tvContent.setText(phone);
                        Button btnConfirm = callPhoneDialog
                                .findViewById(R.id.btn_confirm);
                        btnConfirm.setText("拨号");
                        btnConfirm.setOnClickListener((confirmView) -> {
                            callPhoneDialog.dismiss();
                            call(phone);
                        });
                        Button btnCancel = callPhoneDialog.findViewById(R.id.btn_cancel);
                        btnCancel.setText("取消");
                        btnCancel.setOnClickListener((cancelView) -> {
                            callPhoneDialog.dismiss();
                        });

                        // Only the two buttons can close the dialog.
                        callPhoneDialog.setCanceledOnTouchOutside(false);
                        callPhoneDialog.show();
                        break;
                    }
                    case 2:
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * The url is a path relative to HttpControl.getBaseUrl(), because initViews puts that prefix
     * in front of it.
     */
    public static void intentActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    private void initWebView() {
        // Created in code and added to ll_webview, so onDestroy must detach it from that parent.
        mWebView = new WebView(this);
        llWebViewContent.addView(mWebView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webSettings = mWebView.getSettings();

        //support javascript
        webSettings.setJavaScriptEnabled(true);


        //set cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许js自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //set  database
        webSettings.setDatabaseEnabled(true);
        // 使用localStorage则必须打开
        webSettings.setDomStorageEnabled(true);
        //定位的支持
        webSettings.setGeolocationEnabled(true);
        // Location data is stored in the app-private "database" directory.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);

        webSettings.setBuiltInZoomControls(true);
        mWebView.requestFocus();
        // Exposes the inner class to page script under the name "JavaScriptInterface"; only its
        // @JavascriptInterface methods can be called from the page.
        mWebView.addJavascriptInterface(new JavaScriptInterface(),"JavaScriptInterface");


        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is shown when each page starts loading and hidden in
                // onPageFinished.
                loadingBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }



        });
        //网页请求定位时直接授权
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants every origin's location request without asking; retain is false, so the
                // grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mWebView.loadUrl(path);
        }
        // Code 2 matches the request made in call(); once it is granted, the saved phone number is
        // dialed.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            call(phone);
        }
    }

    //打电话
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        // Without CALL_PHONE this only asks for the permission; dialing then happens in
        // onRequestPermissionsResult if access is granted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and clears its history before the view is detached and destroyed;
            // setting the field to null afterwards makes later bridge calls return early.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the header back button: it goes back one page while
        // history exists and otherwise uses the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public void callPhone(String phone) {
            // Ignores calls after onDestroy has set mWebView to null, and calls with an empty
            // number.
            if (mWebView == null || TextUtils.isEmpty(phone)) {
                return;
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = phone;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void GoBackApp(){
            // Also ignored after destruction, so finish() is not posted for a WebView that has
            // already been torn down.
            if(mWebView == null){
                return;
            }
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

    }


}
