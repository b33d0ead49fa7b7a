package com.yk.ad;

import static com.yk.unity.UnityHost.startActivity;
import static com.yk.unity.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.unity.UnityActivity;
import com.yk.unity.UnityHost;
import com.yk.view.AdflyH5BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5AdTest {

    @Rule
    public final ExternalResource configServer = UnityHost.configServer();

    /**
     * The URL comes from the shadow WebView's last load, so this passes only once the page was
     * requested.
     */
    private static void assertPlaced(View view, int gravity, int width, int height, String url) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(gravity, params.gravity);
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        WebView webView = view.findViewById(R.id.adfly_h5_wv);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The close must hide the view at once. The next show is then awaited within waitFor's ten
     * seconds.
     */
    private static void closeAndWaitForTheNextShow(View view) {
        view.findViewById(R.id.adfly_h5_close).performClick();
        assertEquals(View.GONE, view.getVisibility());
        waitFor(() -> view.getVisibility() == View.VISIBLE);
    }

    @Test
    public void h5AdShowsItsPageCentredAndComesBackAfterClose() {
        startActivity();
        AdHelper_H5 helper = (AdHelper_H5) AdHelperFactory.get(AdType.H5);
        // The view appears after the activity starts, so the wait checks both that it exists and
        // that it is shown.
        waitFor(() -> helper.h5View != null && helper.h5View.getVisibility() == View.VISIBLE);
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The size is two thirds of the width by four fifths of the height, truncated. On a 480 by
        // 800 pixel screen that is 320 by 640.
        assertPlaced(helper.h5View, Gravity.CENTER, (int) (dm.widthPixels / 3. * 2),
                (int) (dm.heightPixels / 5. * 4), "https://ads.example.com/h5/play.html");
        closeAndWaitForTheNextShow(helper.h5View);
    }

    @Test
    public void anH5AdMadeBeforeItsUrlArrivedShowsOnceTheUrlIsThere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdGlobalData.setCustomH5AdUrl("");
        AdHelper_H5 helper = new AdHelper_H5(activity, AdType.H5);
        // With an empty URL the helper is not ready.
        assertFalse(helper.isReady());
        AdGlobalData.setCustomH5AdUrl("https://ads.example.com/h5/play.html");
        // On the main thread, runOnUiThread runs the action at once. AdHelper's retry of onInit
        // therefore sees the new URL, and the view is visible without idling the looper.
        helper.showAd();
        assertEquals(View.VISIBLE, helper.h5View.getVisibility());
    }

    @Test
    public void bannerShowsAtTheBottomOpensLinksAndComesBackAfterClose() {
        UnityActivity activity = startActivity().get();
        AdHelper_H5Banner helper = (AdHelper_H5Banner) AdHelperFactory.get(AdType.H5BANNER);
        waitFor(() -> helper.h5View != null && helper.h5View.getVisibility() == View.VISIBLE);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner spans the full width with a height of 15% of it; a 480-pixel-wide screen
        // gives 72.
        assertPlaced(helper.h5View, Gravity.BOTTOM | Gravity.CENTER, width, (int) (0.15 * width),
                "https://ads.example.com/h5/banner.html");

        WebView webView = helper.h5View.findViewById(R.id.adfly_h5_wv);
        // The page's JavaScript bridge is registered under the name android. Calling jumpUrl as
        // the page would must start an ACTION_VIEW intent for that link.
        AdflyH5BannerView page = (AdflyH5BannerView) shadowOf(webView).getJavascriptInterface("android");
        page.jumpUrl("https://shop.example.com/item");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example.com/item", intent.getDataString());

        closeAndWaitForTheNextShow(helper.h5View);
    }
}
