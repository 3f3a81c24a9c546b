package com.valritia;

import android.provider.Settings;

import com.valritia.backend.BackendServer;
import com.valritia.util.PageUrls;
import com.valritia.util.ServerUrls;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Starts the backend stand-in once, on a free loopback port, and points the app at it. */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // A device has an id; the emulated one gets it here, as the host would give it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        ServerUrls.apiUrl = server.url();
        ServerUrls.webUrl = server.url();
        PageUrls.agreementUrl = server.url() + "/pages/agreement";
        PageUrls.questionUrl = server.url() + "/pages/questions";
        return server;
    }

    public static BackendServer backend() {
        return start();
    }
}
