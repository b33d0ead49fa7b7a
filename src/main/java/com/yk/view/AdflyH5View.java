/*
 * Centered, near-full-screen WebView ad that shows the custom H5 ad URL from AdGlobalData. It
 * stays hidden until show() and reports onShow and onClose through its callback. After a load
 * error it hides and retries up to two times, 30 seconds apart, and it drops pending reloads on
 * detach. Create returns null when no URL is configured. No link handling is overridden, so
 * navigation stays inside the WebView.
 */
package com.yk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.util.Util;

public class AdflyH5View extends FrameLayout {

    private String url;

    private WebView webView;
    private boolean isError;
    private AdflyH5Callback callback;
    private final Handler handler = new Handler();
    private final long delayTime = 30 * 1000;//30秒

    public static AdflyH5View Create(Activity activity) {
        AdflyH5View adView = new AdflyH5View(activity);
        if (!adView.isValid()) {
            Util.logInfo("view.isValid() = false return null;");
            return null;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Two thirds of the width and four fifths of the height, e.g. 1080×1920 gives 720×1536.
        int width = (int) (dm.widthPixels / 3. * 2);
        int height = (int) (dm.heightPixels / 5. * 4);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;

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

    public void show() {
        reloadCnt = 0;//重置错误的次数
        // Resetting reloadCnt renews the retry budget; if the last load failed, the view is hidden
        // and onClose is reported instead of onShow.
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
     * The first and second failures each schedule a reload; the third stops the cycle until show()
     * resets the counter.
     */
    private final int MaxReloadCnt = 3;//重试加载最大次数
    private int reloadCnt = 0;

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.adfly_h5_layout, this);
        setVisibility(GONE);

        // The URL is read once, so later config changes do not reach an existing view.
        url = AdGlobalData.getCustomH5AdUrl(context);
        // Without a URL the WebView stays null, so isValid() is false and Create returns null.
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
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        loadUrl();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set before close() so a show() during the 30-second wait keeps the view hidden.
                isError = true;
                close();
                reloadCnt++;
                if (reloadCnt < MaxReloadCnt) {
                    handler.postDelayed(AdflyH5View.this::loadUrl, delayTime);
                }
            }
        });
    }

    public void loadUrl() {
        if (isValid()) {
            // Cleared before each load, so a retry that raises no error lets the next show()
            // display the view.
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

    // 展示与关闭的回调
    public interface AdflyH5Callback {
        void onClose();

        void onShow();
    }

    /**
     * All constructors run initView, so a view inflated from XML also loads its URL at once.
     */
    public AdflyH5View(Context context) {
        super(context);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AdflyH5View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
