package com.yk.ad;

import static com.yk.unity.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.yk.data.AdGlobalData;
import com.yk.parse.IWebParseExtend;
import com.yk.parse.WebParseDefault;
import com.yk.unity.UnityHost;
import com.yk.util.MoneyUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void aWrongSignGets403ThenNothingIsParsedButEachParseEndRuns() throws Exception {
        // Cleared so that MoneyUtil's check finds no config left from an earlier test.
        AdGlobalData.gameConfigJson = null;
        HttpServer server = UnityHost.startConfigServer(application, "another-secret");
        List<Boolean> told = Collections.synchronizedList(new ArrayList<>());
        MoneyUtil.addOpenEvent(told::add);
        AdHelperFactory.init(application);
        waitFor(() -> told.size() == 2);
        server.stop(0);
        assertEquals(List.of(false, false), told);
        // The ads limit stays at -1 because no entry was parsed.
        assertEquals(-1, AdGlobalData.getAdsCountLimit());

        List<Boolean> toldLate = new ArrayList<>();
        // A listener added after the check gets the stored state at once, here false.
        MoneyUtil.addOpenEvent(toldLate::add);
        assertEquals(List.of(false), toldLate);
    }

    @Test
    public void theDefaultParserHandsEachEntryOfAnArrayToEveryExtend() {
        List<String> keys = new ArrayList<>();
        IWebParseExtend extend = new IWebParseExtend() {
            @Override
            public void parseDetail(Context context, JSONObject json) {
                keys.add(json.optString("staticKey"));
            }

            @Override
            public void onParseEnd(Context context) {
            }
        };
        String answer = "[{\"staticKey\": \"a\", \"staticValue\": 1}, {\"staticKey\": \"b\", \"staticValue\": 2}]";
        // Passing the same extend twice shows that each entry goes to every extend in turn: a, a,
        // b, b.
        new WebParseDefault().parse(application, answer, List.of(extend, extend));
        assertEquals(List.of("a", "a", "b", "b"), keys);
        assertEquals(answer, AdGlobalData.gameConfigJson);

        // A single object is not a JSON array, so the JSONArray constructor throws and the error
        // is only logged. The count stays at 4, but gameConfigJson still takes this text because
        // it is stored before parsing.
        new WebParseDefault().parse(application, "{\"staticKey\": \"c\"}", List.of(extend));
        assertEquals(4, keys.size());
    }
}
