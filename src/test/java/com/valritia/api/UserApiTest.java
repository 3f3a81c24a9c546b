package com.valritia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valritia.TestServer;
import com.valritia.b.result.MapResult;
import com.valritia.b.result.Result;
import com.valritia.model.SearchService;
import com.valritia.model.UserApi;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.ErrorCode;
import com.valritia.task.AsyncCallbackTask;
import com.valritia.task.DetailQueryTask;
import com.valritia.task.KeyDetailQueryTask;
import com.valritia.task.PairQueryTask;
import com.valritia.util.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /** Runs a query task as the register screens do and hands back what its callback got. */
    private static Object run(AsyncCallbackTask task, SearchService s) throws InterruptedException {
        Object[] got = new Object[1];
        task.setCallback(r -> got[0] = r);
        task.startTask((Object[]) new SearchService[] {s}); // as the register steps pass it
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (got[0] == null) fail("task gave no result");
        return got[0];
    }

    @Test
    public void registeredUserLogsInWithItsPasswordOnly() throws Exception {
        TestServer.start();
        SearchService s = new SearchService();
        s.setPhone("13700000901");
        assertEquals(ErrorCode.NONE, run(new KeyDetailQueryTask(""), s));
        assertEquals(ErrorCode.NONE, run(new DetailQueryTask(TestServer.backend().lastCode("13700000901")), s));
        MapResult reg = (MapResult) run(new PairQueryTask("secret1", "王五"), s);
        String regToken = (String) reg.getValue("token");

        assertEquals(ErrorCode.WRONG_PASSWORD, UserApi.login("13700000901", "", "secret2", "1.0").getError());
        MapResult login = (MapResult) UserApi.login("13700000901", "", "secret1", "1.0");
        assertEquals(reg.getValue("uid"), login.getValue("uid"));

        // The new login replaced the registration's session, so its token is stale now.
        UserPrefs.setToken(regToken);
        assertEquals(ErrorCode.TOKEN_INVALID, UserApi.logout().getError());
    }

    @Test
    public void emptyAndMalformedAnswersBecomeFailures() throws Exception {
        String[] answer = {""};
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        broken.start();
        String saved = ServerUrls.apiUrl;
        ServerUrls.apiUrl = "http://127.0.0.1:" + broken.getAddress().getPort();
        try {
            Result empty = UserApi.logout();
            assertTrue(empty.isFailure());
            assertEquals(ErrorCode.UNKOWN, empty.getError());
            answer[0] = "{bad";
            Result bad = UserApi.checkVersion();
            assertTrue(bad.isFailure());
            assertEquals(ErrorCode.INVALID, bad.getError());
        } finally {
            ServerUrls.apiUrl = saved;
            broken.stop(0);
        }
    }
}
