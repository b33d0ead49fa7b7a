package com.yk.unity;

import static com.yk.unity.UnityHost.captureOut;
import static com.yk.unity.UnityHost.startActivity;
import static com.yk.unity.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yk.ad.AdHelper;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdHelper_H5;
import com.yk.ad.AdHelper_Reward;
import com.yk.ad.AdType;
import com.yk.data.AdGlobalData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    @Rule
    public final ExternalResource configServer = UnityHost.configServer();
    private ByteArrayOutputStream out;

    @Before
    public void setUp() {
        out = captureOut();
    }

    @Test
    public void startInitialisesMaxFetchesConfigAndTellsUnityTheMoneyState() {
        startActivity();
        // Redeem is reported open only when the stored config is not empty, so waiting for it
        // means the answer has arrived.
        waitFor(() -> out.toString().contains("AndroidCallUnity.OnRedeemReady(true)"));
        assertTrue(out.toString().contains("MAX initialized: provider max, user segment junkyard, creative debugger false"));
        assertTrue(AdHelperFactory.get(AdType.REWARD) instanceof AdHelper_Reward);
        assertTrue(AdHelperFactory.get(AdType.H5) instanceof AdHelper_H5);

        assertEquals(70, AdGlobalData.getMaxRewardRate());
        assertEquals(2 * 60 * 1000L, AdGlobalData.getLoopH5AdTimeMillis());
        assertEquals("https://ads.example.com/h5/play.html", AdGlobalData.getCustomH5AdUrl(null));
        assertTrue(AdGlobalData.checkCustomH5AdCountryValid("DE"));
        assertFalse(AdGlobalData.checkCustomH5AdCountryValid("FR"));
        assertTrue(AdGlobalData.getH5BannerSwitch());
        assertEquals(30, AdGlobalData.getH5BannerAdRestartTime());
        assertEquals("https://ads.example.com/h5/banner.html", AdGlobalData.getH5BannerAdUrl());
        assertEquals(5, AdGlobalData.getAdsCountLimit());
    }

    @Test
    public void unityReadsTheConfigLimitCountryAndShowsToasts() throws Exception {
        UnityActivity activity = startActivity().get();
        // Unity gets the served text unchanged.
        assertEquals(Files.readString(Path.of("stubs/configserver/config.json")), activity.getServerConfigJson());
        assertEquals(5, activity.adsCountLimit());
        // US is the country of Robolectric's default en-US locale.
        assertEquals("US", activity.getCountry());
        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adCallbackStatesReachUnityAndUnknownNamesDoNothing() {
        UnityActivity activity = startActivity().get();
        activity.setAdCallbackState("INTERSTITIAL", "onLoad");
        // Unknown state and type names are ignored without throwing, and only the valid onLoad
        // reaches Unity.
        activity.setAdCallbackState("INTERSTITIAL", "onNoSuchState");
        activity.setAdCallbackState("NO_SUCH_TYPE", "onLoad");
        activity.loadAd("INTERSTITIAL");
        waitFor(() -> out.toString().contains("Unity <- AndroidCallUnity.AdCallbackOnLoad(INTERSTITIAL)"));
    }

    @Test
    public void lifecycleReachesAdjustAndDestroyDisposesTheAds() {
        ActivityController<UnityActivity> controller = startActivity();
        AdHelper reward = AdHelperFactory.get(AdType.REWARD);
        reward.loadAd();
        waitFor(reward::isReady);
        // Pause and resume reach Adjust in that order.
        controller.pause().resume();
        assertTrue(out.toString().contains("Adjust -> pause\nAdjust -> resume"));
        // Destroying the activity disposes the ads, so the loaded reward helper is no longer
        // ready.
        controller.pause().stop().destroy();
        assertFalse(reward.isReady());
    }
}
