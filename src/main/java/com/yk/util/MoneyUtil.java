package com.yk.util;

import android.text.TextUtils;

import com.yk.data.AdGlobalData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Open state of the redeem feature: open once the server's settings arrived.
 */
public class MoneyUtil {

    private static boolean openState = false;
    private static boolean checked = false;
    private static final List<Consumer<Boolean>> OPEN_EVENTS = new ArrayList<>();

    public static synchronized void checkOpenSettingValid() {
        openState = !TextUtils.isEmpty(AdGlobalData.gameConfigJson);
        checked = true;
        for (Consumer<Boolean> event : OPEN_EVENTS)
            event.accept(openState);
    }

    public static boolean getOpenState() {
        return openState;
    }

    /**
     * A listener added after the check is told at once, so a fast answer is not lost.
     */
    public static synchronized void addOpenEvent(Consumer<Boolean> event) {
        OPEN_EVENTS.add(event);
        if (checked)
            event.accept(openState);
    }
}
