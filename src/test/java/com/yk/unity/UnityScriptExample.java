package com.yk.unity;

import static com.yk.unity.UnityHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays Android and launches UnityActivity, and this class plays a Unity
 * game script. It needs the config stand-in running (see README); mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {

    @Test
    public void play() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        waitFor(() -> activity.getServerConfigJson() != null);
        System.out.println("getServerConfigJson() = " + activity.getServerConfigJson());
        System.out.println("adsCountLimit() = " + activity.adsCountLimit());

        for (String state : new String[]{"onShow", "onReward", "onClose", "onCloseOrEarly"})
            activity.setAdCallbackState("REWARD", state);
        activity.loadAd("REWARD");
        waitFor(() -> activity.adIsReady("REWARD"));
        System.out.println("adIsReady(\"REWARD\") = " + activity.adIsReady("REWARD"));
        activity.showAd("REWARD");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("adIsReady(\"REWARD\") = " + activity.adIsReady("REWARD"));
    }
}
