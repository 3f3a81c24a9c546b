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

import com.valritia.LoginActivity;
import com.valritia.R;
import com.valritia.TestServer;
import com.valritia.b.result.MapResult;
import com.valritia.model.UserApi;
import com.valritia.model.VersionInfo;
import com.valritia.service.UpdateService;
import com.valritia.util.DialogUtils;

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

    @Test
    public void newVersionPromptDownloadsAndOpensInstaller() throws Exception {
        signIn("13300000001", "", "secret1");
        TestServer.backend().setVersion("9.9.9", "更快;更稳");
        VersionInfo info = (VersionInfo) ((MapResult) UserApi.checkVersion()).getValue("version");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        DialogUtils.showUpdateDialog(activity, info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本：9.9.9\n更快\n更稳", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        click(dialog.findViewById(R.id.tv_take_photo));

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.valritia.service.versionservice", service.getAction());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);

        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
