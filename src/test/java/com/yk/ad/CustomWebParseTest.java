package com.yk.ad;

import static com.yk.unity.UnityHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.yk.data.AdGlobalData;
import com.yk.parse.IWebParseExtend;
import com.yk.unity.R;
import com.yk.unity.UnityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWebParseTest {

    /**
     * Logs each call as the name plus "detail" or "end" into the shared list, so the order of
     * calls can be compared.
     */
    private static IWebParseExtend extend(String name, List<String> calls) {
        return new IWebParseExtend() {
            @Override
            public void parseDetail(Context context, JSONObject json) {
                calls.add(name + " detail");
            }

            @Override
            public void onParseEnd(Context context) {
                calls.add(name + " end");
            }
        };
    }

    @Test
    public void aCallersParserAndExtendsTakeThePlaceOfTheDefaults() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        HttpServer server = UnityHost.startConfigServer(application, application.getString(R.string.app_secret));
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        IWebParseExtend removed = extend("removed", calls);
        // This parser never calls parseDetail and never stores the config, which makes the final
        // null check possible.
        AdHelperFactory.setWebParse((context, response, extendList) ->
                calls.add("parse " + response + " with " + extendList.size()));
        AdHelperFactory.addWebParseExtend(extend("kept", calls));
        AdHelperFactory.addWebParseExtend(removed);
        AdHelperFactory.removeWebParseExtend(removed);
        AdHelperFactory.init(application);
        // Two entries are expected: the parse line and kept's end.
        waitFor(() -> calls.size() == 2);
        server.stop(0);
        String config = Files.readString(Path.of("stubs/configserver/config.json"));
        assertEquals(List.of("parse " + config + " with 1", "kept end"), calls);
        // WebParseDefault would have stored the answer here, so null shows it did not run.
        assertNull(AdGlobalData.gameConfigJson);
    }
}
