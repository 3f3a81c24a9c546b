/*
 * Robolectric tests of the version check that the home screen runs and of the update download
 * service. Each test sets the backend's version, builds HomeActivity and polls the newest dialog's
 * message until the update prompt appears or the loading dialog closes. Tapping the prompt's
 * button only starts UpdateService, so the test replays that intent by hand and reads the outcome
 * from the install intent or a toast. tearDown puts the shared backend back to version 1.0 so a
 * later test sees no update.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.backend.BackendServer;
import com.valritia.backend.Store;
import com.valritia.model.UserPrefs;
import com.valritia.util.ServerUrls;
import com.valritia.service.UpdateService;
import com.valritia.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    @Before
    public void setUp() throws Exception {
        begin();
    }

    @After
    public void tearDown() {
        // setVersion changes backend state that outlives this test, so it is reset to 1.0 with no
        // notes.
        TestServer.backend().setVersion("1.0", "");
    }

    /** The text of an alert dialog; "" while the newest dialog is still the loading one. */
    private static String message(Dialog dialog) {
        // Both steps are null-tolerant: no dialog yet, or a dialog without the message view, gives
        // "". This lets waitFor poll before the prompt exists.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_message);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void homeOffersNewVersionAndDownloadOpensInstaller() throws Exception {
        signIn("13300000001", "", "secret1");
        // The same login_type value is stored before home is built in each test here that needs
        // the version check.
        PrefsHelper.putInt("login_type", 2);
        // Notes are sent joined by ';' and the prompt puts each on its own line, so the two notes
        // become two lines after the version line.
        TestServer.backend().setVersion("9.9.9", "更快;更稳");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("检测到新版本"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本：9.9.9\n更快\n更稳", message(dialog));
        click(dialog.findViewById(R.id.tv_take_photo));

        // Robolectric records the started service but does not run it. The test checks the action,
        // then builds and starts the service itself with startId 1.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals("com.valritia.service.versionservice", service.getAction());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        // The installer is started on the application context. The poll only peeks so the intent
        // is not consumed, and the next line takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent must point at a downloaded package file that has some bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /** A download that fails (its server is gone once update is tapped) is told, and the service stops. */
    @Test
    public void failedDownloadIsToldAndServiceStops() throws Exception {
        // A second server on a free port (0) serves this test alone, so it can be stopped without
        // touching the shared one.
        BackendServer gone = BackendServer.start(0);
        try {
            // Server threads use this same store, so the user and token are made under its lock.
            // The session is then stored locally so that home calls this server signed in.
            synchronized (gone.store()) { // this server offers the update and has my session
                Store.User u = gone.store().newUser();
                UserPrefs.setUid(String.valueOf(u.uid));
                UserPrefs.setToken(gone.store().newToken(u));
            }
            gone.setVersion("9.9.9", "");
            ServerUrls.apiUrl = gone.url();
            PrefsHelper.putInt("login_type", 2);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("检测到新版本"));
            // The server is stopped after the prompt shows but before the tap. The version check
            // has already succeeded, so only the download meets a dead server.
            gone.stop();
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
            UpdateService service = Robolectric.buildService(UpdateService.class,
                    shadowOf(home).getNextStartedService()).create().startCommand(0, 1).get();
            waitForToast("下载更新文件失败");
            // After the failure toast, the service must have stopped itself.
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            TestServer.start(); // the app talks to the usual server again
        }
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        signIn("13300000002", "", "secret1");
        PrefsHelper.putInt("login_type", 2);
        // "1.0.0" is the installed "1.0" (sorted as text it would look newer)
        TestServer.backend().setVersion("1.0.0", "");
        // The activity is built but not kept, because the test only checks that no prompt follows.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the loading dialog closes when the last home request is done; an update prompt would show after it
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
