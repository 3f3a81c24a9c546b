/*
 * Tests the push path. The home screen must register its push channel id with the backend.
 * Messages handed to PushManager.deliverMessage are acted on by their type field: one sets the
 * forced-quit flag, one posts a notification plus a circle broadcast, and one broadcasts a kickout
 * with no notification. Results are polled with waitFor, because handling may finish after
 * deliverMessage returns.
 */
package com.valritia.account;

import static com.valritia.account.AccountFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

import java.util.List;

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
        // An empty channel id on the backend record means home has not yet sent its registration.
        waitFor(() -> !u.channelId.isEmpty());
        Context ctx = RuntimeEnvironment.getApplication();
        // The id the push library saved under its prefs must be the one the backend received.
        String channelId = ctx.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).getString("channel_id", null);
        assertEquals(channelId, u.channelId);
    }

    @Test
    public void forceQuitMessageMarksForcedLogout() throws Exception {
        // The flag starts from 0, so reaching 1 proves the message set it.
        PrefsHelper.putInt("Force_Quit", 0);
        PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"FORCE_QUIT\"}", "");
        waitFor(() -> PrefsHelper.getInt("Force_Quit") == 1);
    }

    /**
     * Returns the first recorded broadcast with the action, or null if none has been sent yet.
     */
    private static Intent broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void growthMessageUpdatesCirclePromptAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.deliverMessage(app,
                "{\"type\":\"NEW_GROWTH\",\"cid\":7,\"title\":\"新成长\",\"description\":\"小明发布了新成长\"}", "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until any notification is posted, then checks the first one in the list.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新成长", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小明发布了新成长", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The cid 7 from the JSON must reach the broadcast; 0 would be the default if the extra
        // were missing.
        assertEquals(7, broadcast("com.valritia.updateCirclePromptAtHome").getIntExtra("cid", 0));
    }

    @Test
    public void kickoutMessageBroadcastsWithoutNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.deliverMessage(app, "{\"type\":\"KICKOUT_NOTICE\",\"cid\":9}", "");
        waitFor(() -> broadcast("com.valritia.kickoutCircle") != null);
        assertEquals(9, broadcast("com.valritia.kickoutCircle").getIntExtra("cid", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The absence of a notification is checked only after the broadcast was seen.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
