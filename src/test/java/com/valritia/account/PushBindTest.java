package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pushservice.PushManager;
import com.valritia.HomeActivity;
import com.valritia.backend.Store;
import com.valritia.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushBindTest {
    @Before
    public void setUp() throws Exception {
        begin();
    }

    @Test
    public void homeRegistersPushChannelWithServer() throws Exception {
        Store.User u = signIn("13400000001", "", "secret1");
        PrefsHelper.putInt("login_type", 2);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> !u.channelId.isEmpty());
        Context ctx = RuntimeEnvironment.getApplication();
        String channelId = ctx.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).getString("channel_id", null);
        assertEquals(channelId, u.channelId);
    }

    @Test
    public void forceQuitMessageMarksForcedLogout() throws Exception {
        PrefsHelper.putInt("Force_Quit", 0);
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"FORCE_QUIT\"}", "");
        waitFor(() -> PrefsHelper.getInt("Force_Quit") == 1);
    }
}
