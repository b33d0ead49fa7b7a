package com.yk.unity;

import static com.yk.unity.UnityHost.captureOut;
import static com.yk.unity.UnityHost.startActivity;
import static com.yk.unity.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.applovin.mediation.ads.MaxFullscreenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {

    @Rule
    public final ExternalResource configServer = UnityHost.configServer();
    private ByteArrayOutputStream out;
    /**
     * This is the same file Util writes to, read here to check the saved daily count.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("yk_ad", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        out = captureOut();
    }

    @After
    public void tearDown() {
        // noFill is static, so it is reset after each test to keep one test from affecting the
        // next.
        MaxFullscreenAd.noFill = false;
    }

    /**
     * Advances the main looper's clock and runs every task due in that span, so timed retries
     * happen without real waiting.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void rewardedAdRewardsCountsAndTellsUnity() {
        UnityActivity activity = startActivity().get();
        // Only registered states are passed on to Unity.
        for (String state : new String[]{"onShow", "onReward", "onClose", "onCloseEarly", "onCloseOrEarly"})
            activity.setAdCallbackState("REWARD", state);
        activity.loadAd("REWARD");
        waitFor(() -> activity.adIsReady("REWARD"));
        out.reset();
        activity.showAd("REWARD", 50, "tips");
        // OnCloseOrEarly is the last expected line, so its arrival means the whole sequence has
        // been printed.
        waitFor(() -> out.toString().contains("OnCloseOrEarly"));
        // MAX's own show lines are removed. onCloseEarly is registered but absent, because a full
        // watch ends with onClose, which AdHelper.invokeCallback follows with onCloseOrEarly.
        assertEquals("Unity <- AndroidCallUnity.AdCallbackOnShow(REWARD)\n"
                + "Adjust -> event rwd4show\n"
                + "Adjust -> ad revenue applovin_max_sdk 0.01 USD\n"
                + "Unity <- AndroidCallUnity.AdCallbackOnReward(REWARD)\n"
                + "Unity <- AndroidCallUnity.AdCallbackOnClose(REWARD)\n"
                + "Unity <- AndroidCallUnity.AdCallbackOnCloseOrEarly(REWARD)\n",
                out.toString().replaceAll("MAX shows .*\n", ""));
        // The completed show raises the count from 0 to 1, both in memory and in preferences.
        assertEquals(1, UnityActivity.todayPlayAdCount);
        assertEquals(1, preferences.getInt(UnityActivity.TodayPlayAdCountKey, 0));
    }

    @Test
    public void rewardedAdAtTheDailyLimitOnlyShowsAToast() {
        UnityActivity activity = startActivity().get();
        activity.loadAd("REWARD");
        waitFor(() -> activity.adIsReady("REWARD"));
        UnityActivity.todayPlayAdCount = 5;
        out.reset();
        activity.showAd("REWARD");
        // Runs the posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No ads load, please try again tomorrow.", ShadowToast.getTextOfLatestToast());
        assertEquals("", out.toString());
    }

    @Test
    public void rewardedAdLoadFailureRetriesLater() {
        UnityActivity activity = startActivity().get();
        MaxFullscreenAd.noFill = true;
        activity.showAd("REWARD");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.adIsReady("REWARD"));
        MaxFullscreenAd.noFill = false;
        // After noFill is cleared, a timed retry within 30 seconds loads the ad.
        idleFor(Duration.ofSeconds(30));
        assertTrue(activity.adIsReady("REWARD"));
    }

    @Test
    public void interstitialShowsClosesAndRetriesAtMostThreeTimes() {
        UnityActivity activity = startActivity().get();
        activity.setAdCallbackState("INTERSTITIAL", "onClose");
        MaxFullscreenAd.noFill = true;
        activity.loadAd("INTERSTITIAL");
        // Loads fail for the first two seconds; a retry in the next second succeeds once noFill is
        // cleared.
        idleFor(Duration.ofSeconds(2));
        MaxFullscreenAd.noFill = false;
        idleFor(Duration.ofSeconds(1));
        assertTrue(activity.adIsReady("INTERSTITIAL"));

        MaxFullscreenAd.noFill = true;
        activity.showAd("INTERSTITIAL");
        waitFor(() -> out.toString().contains("Unity <- AndroidCallUnity.AdCallbackOnClose(INTERSTITIAL)"));
        activity.loadAd("INTERSTITIAL");
        // Reloads fail for four seconds, which uses up the at most three retries. Clearing noFill
        // and waiting ten more seconds therefore leaves the ad not ready.
        idleFor(Duration.ofSeconds(4));
        MaxFullscreenAd.noFill = false;
        idleFor(Duration.ofSeconds(10));
        assertFalse(activity.adIsReady("INTERSTITIAL"));
    }

    @Test
    public void hideAdDisposesAndUnknownTypesReachTheNullHelper() {
        UnityActivity activity = startActivity().get();
        activity.loadAd("REWARD");
        waitFor(() -> activity.adIsReady("REWARD"));
        // Hiding disposes the helper, so it is no longer ready.
        activity.hideAd("REWARD");
        assertFalse(activity.adIsReady("REWARD"));

        // An unknown type reaches the null helper, so these calls do nothing and do not throw.
        activity.loadAd("NO_SUCH_TYPE");
        activity.showAd("NO_SUCH_TYPE");
        activity.hideAd("NO_SUCH_TYPE");
        assertFalse(activity.adIsReady("NO_SUCH_TYPE"));
    }

    @Test
    public void dailyCountSurvivesARestartTheSameDayAndStartsAgainOnANewDay() {
        long now = System.currentTimeMillis();
        // commit writes before returning, so the started activity reads the seeded count and
        // stamp.
        preferences.edit().putInt(UnityActivity.TodayPlayAdCountKey, 3)
                .putString(UnityActivity.TodayTimeStampKey, String.valueOf(now)).commit();
        startActivity();
        assertEquals(3, UnityActivity.todayPlayAdCount);

        // Moving the stamp back 86,400,000 ms, one day, makes it fall on another calendar day. The
        // start therefore resets the count to 0 in memory and in preferences.
        preferences.edit().putString(UnityActivity.TodayTimeStampKey, String.valueOf(now - 86_400_000L)).commit();
        startActivity();
        assertEquals(0, UnityActivity.todayPlayAdCount);
        assertEquals(0, preferences.getInt(UnityActivity.TodayPlayAdCountKey, -1));
    }
}
