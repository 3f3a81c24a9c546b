/*
 * Checks how UserApi turns bad HTTP answers into failed Results, using a JDK HttpServer on the
 * loopback address. The handler answers every path with status 200 and the current text of
 * answer[0], so the test can change the body between calls. ServerUrls.apiUrl is pointed at this
 * server, then restored in finally while the server is stopped, so later tests reach their usual
 * server.
 */
package com.valritia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valritia.b.result.Result;
import com.valritia.model.UserApi;
import com.valritia.model.enums.ErrorCode;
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

    @Test
    public void emptyAndMalformedAnswersBecomeFailures() throws Exception {
        // A one-element array, so the handler lambda sees later changes to the body.
        String[] answer = {""};
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as "no body"; 0 would mean a chunked body of unknown length.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        broken.start();
        String saved = ServerUrls.apiUrl;
        ServerUrls.apiUrl = "http://127.0.0.1:" + broken.getAddress().getPort();
        try {
            // An empty body must map to ErrorCode.UNKOWN, while the unparsable "{bad" below maps
            // to INVALID.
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
