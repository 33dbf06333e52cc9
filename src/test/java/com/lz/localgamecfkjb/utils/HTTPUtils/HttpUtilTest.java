package com.lz.localgamecfkjb.utils.HTTPUtils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.lz.localgamecfkjb.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private GameServer server;
    private final List<String> seen = new ArrayList<>();
    private final HttpUtil.DataCallBack throwing = new HttpUtil.DataCallBack() {
        @Override
        public void requestSuccess(String result) {
            seen.add("success " + result);
            throw new IllegalStateException("cannot read");
        }

        @Override
        public void requestFailure(Request request, IOException e) {
            seen.add("failure on main " + (Looper.myLooper() == Looper.getMainLooper()) + " " + e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsTheCommonFieldsAndSendsEveryProblemToRequestFailureOnTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();
        String userid = TestServer.signIn(server);
        Map<String, String> params = new HashMap<>();
        params.put("action", "addTapTj");
        HttpUtil.getInstance().postFormRequest(app, "https://api.example//webservice/game/tongji.ashx", params, "", null);
        TestServer.waitFor(() -> server.stats.size() == 1);
        assertEquals(userid, server.stats.get(0).get("userid"));
        assertEquals("1", server.stats.get(0).get("vercode"));

        HttpUtil.getInstance().postFormRequest(app, "https://app.example//webservice/game/tongji.ashx", null, "", throwing);
        TestServer.waitFor(() -> seen.size() == 2);
        assertEquals("success {\"status\":0}", seen.get(0));
        assertEquals("failure on main true java.lang.IllegalStateException: cannot read", seen.get(1));

        HttpUtil.getInstance().postFormRequest(app, "https://app.example//webservice/no/such.ashx", null, "", throwing);
        TestServer.waitFor(() -> seen.size() == 3);
        assertEquals("failure on main true HTTP 404", seen.get(2));
    }
}
