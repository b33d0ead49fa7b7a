/*
 * Banner-sized WebView ad that loads the H5 banner URL from AdGlobalData, stays hidden until
 * show() is called, and reports visibility changes through AdflyH5Callback. Create builds the
 * view, returns null when no URL is configured, and pins it over the activity content at the given
 * gravity. A load failure hides the view and schedules reloads 30 seconds apart, at most two per
 * cycle. show() resets that count and refuses to appear if the last load failed. Link clicks and
 * the page's android.jumpUrl bridge both open URLs outside the app.
 */
package com.yk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.util.Util;

public class AdflyH5BannerView extends FrameLayout {

    private Context mContext;

    private String url;

    private WebView webView;
    private boolean isError;
    private AdflyH5Callback callback;
    private final Handler handler = new Handler();
    private final long delayTime = 30 * 1000;//30秒

    public static AdflyH5BannerView Create(Activity activity, int gravity) {
        AdflyH5BannerView adView = new AdflyH5BannerView(activity);
        if (!adView.isValid()) {
            Util.logInfo("view.isValid() = false return null;");
            return null;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Height is 15% of width: a 1080-px-wide portrait screen gives 1080×162, while in
        // landscape the banner takes half the width, so 2400 px gives 1200×180.
        int height = (int) (0.15 * width);

        // 横屏
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            width = (int) (dm.widthPixels / 2.);
            height = (int) (0.15 * width);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = gravity;

        activity.addContentView(adView, params);
        return adView;
    }

    public void registerCallback(AdflyH5Callback callback) {
        this.callback = callback;
    }

    public void close() {
        setVisibility(GONE);
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * If the last load failed, the view is hidden and onClose is reported instead of onShow;
     * resetting reloadCnt first gives the retry cycle a fresh budget.
     */
    public void show() {
        reloadCnt = 0;//重置错误的次数
        if (isError) {
            close();
        } else {
            setVisibility(VISIBLE);
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    /**
     * With a limit of 3, the first and second failure each schedule a reload, and the third stops
     * the cycle until show() resets the counter.
     */
    private final int MaxReloadCnt = 3;//重试加载最大次数
    private int reloadCnt = 0;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adfly_h5_layout, this);
        setVisibility(GONE);

        // The URL is read once here, so later changes to AdGlobalData do not affect an existing
        // view.
        url = AdGlobalData.getH5BannerAdUrl();
        Util.logInfo("initView url:" + url);
        // With no URL the WebView stays null, isValid() is false and Create discards the view.
        if (TextUtils.isEmpty(url)) return;

        findViewById(R.id.adfly_h5_close).setOnClickListener(v -> close());
        webView = findViewById(R.id.adfly_h5_wv);
        //设置背景色为透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Lets page scripts call jumpUrl as android.jumpUrl(url).
        webView.addJavascriptInterface(this, "android");
        loadUrl();
        //页面内的跳转交给系统打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Util.logInfo(String.format("onReceivedError: %s, %s, %s", errorCode, description, failingUrl));
                // Set before close() so a show() during the wait keeps the view hidden until
                // loadUrl runs again and clears it.
                isError = true;
                close();
                reloadCnt++;
                if (reloadCnt < MaxReloadCnt) {
                    handler.postDelayed(AdflyH5BannerView.this::loadUrl, delayTime);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.contains("market://details?id=") || url.contains("play.google.com")) {
                    }
                    // Each navigation is handed to an external ACTION_VIEW activity, and returning
                    // true keeps the WebView on the ad page. If startActivity throws, the default
                    // handling decides instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
    }

    public void loadUrl() {
        if (isValid()) {
            // Cleared before each load, so a retry that raises no error lets show() display the
            // view again.
            isError = false;
            webView.loadUrl(url);
        }
    }

    public boolean isValid() {
        return webView != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view leaves the window when its activity is destroyed: drop any pending reload.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @JavascriptInterface
    public void jumpUrl(String url) {
        Uri uri = Uri.parse(url);
        //程序化一个意图
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        //跳转
        mContext.startActivity(intent);
    }

    // 展示与关闭的回调
    public interface AdflyH5Callback {
        void onClose();

        void onShow();
    }

    public AdflyH5BannerView(Context context) {
        super(context);
        initView(context);
    }

    public AdflyH5BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdflyH5BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AdflyH5BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
