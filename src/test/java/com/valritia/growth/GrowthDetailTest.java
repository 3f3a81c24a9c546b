package com.valritia.growth;

import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.confirmDialog;
import static com.valritia.growth.GrowthFlow.waitFor;
import static com.valritia.growth.GrowthFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.GrowthDetailActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.popup.MenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GrowthDetailTest {

    private ActivityController<GrowthDetailActivity> open(Store.Growth g) {
        Intent i = new Intent();
        i.putExtra("growth", GrowthFlow.appGrowth(g));
        return Robolectric.buildActivity(GrowthDetailActivity.class, i).setup();
    }

    @Test
    public void commentsPraiseAndReply() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "first steps");
        GrowthDetailActivity a = open(g).get();
        EditText input = a.findViewById(R.id.cgt_et_comment_text);

        // an empty comment sends nothing
        click(a.findViewById(R.id.cgt_ll_comment));
        click(a.findViewById(R.id.cgt_b_comment_send));
        assertTrue(g.comments.isEmpty());

        input.setText("lovely");
        click(a.findViewById(R.id.cgt_b_comment_send));
        waitForToast("评论成功");
        assertEquals("lovely", g.comments.get(0).content);

        // praise toggles the viewer's praise on the server
        click(a.findViewById(R.id.cgt_ll_action));
        waitFor(() -> g.praises.size() == 1);
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.cgt_tv_praise_text)).getText().toString()));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "hello");
        GrowthDetailActivity a = open(g).get();
        ((EditText) a.findViewById(R.id.cgt_et_comment_text)).setText("   ");
        click(a.findViewById(R.id.cgt_b_comment_send));
        Thread.sleep(200);
        assertTrue(g.comments.isEmpty());
    }

    @Test
    public void menuPinUnpinAndDelete() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ANNOUNCEMENT", "Meeting", "at noon");
        GrowthDetailActivity a = open(g).get();

        a.onItemSelected(MenuAction.TOP);
        waitFor(() -> g.top);
        a.onItemSelected(MenuAction.UNTOP);
        waitFor(() -> !g.top);

        a.onItemSelected(MenuAction.READ_LIST);
        assertEquals("com.valritia.activity.GrowthReadListActivity",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onItemSelected(MenuAction.EDIT);
        assertEquals("com.valritia.GrowthEditActivity2",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.onItemSelected(MenuAction.DEL);
        confirmDialog();
        waitFor(() -> g.deleted);
        waitFor(a::isFinishing);
    }

    @Test
    public void enrollmentMenuOpensForms() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "ENROLLMENT", "Trip", "by bus");
        GrowthDetailActivity a = open(g).get();
        click(a.findViewById(R.id.cgt_ll_action));
        Intent self = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.valritia.GrowthEnrollActivity", self.getComponent().getClassName());
        assertTrue(self.getBooleanExtra("isme", false));
        a.onItemSelected(MenuAction.ENROLL_LIST);
        assertEquals("com.valritia.activity.GrowthEnrollmentListActivity",
                org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
