package com.valritia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.backend.Store;
import com.valritia.util.ActivityUtil;
import com.valritia.view.PullDownView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the tests of every area share: the stand-in's state, waiting, tapping (not a test). */
public class TestUi {
    protected TestUi() {
    }

    public static Store store() {
        return TestServer.backend().store();
    }

    /** A comment by uid on the server's post g, made at time (seconds). */
    public static Store.Comment serverComment(Store.Growth g, int uid, String content, long time) {
        synchronized (store()) {
            Store.Comment m = new Store.Comment();
            m.id = store().nextId("comment");
            m.gid = g.id;
            m.uid = uid;
            m.content = content;
            m.time = time;
            g.comments.add(m);
            return m;
        }
    }

    /** Rows of a list, without its header and footer rows. */
    public static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** The text of the given view in each row of a list, header rows left out. */
    public static List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Pulls the list's header down and lets go, as a finger does; returns once the refresh is over. */
    public static void pullDown(PullDownView v) throws InterruptedException {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 610, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 610, 0));
        View header = v.getListView().getAdapter().getView(0, null, v.getListView());
        waitFor(() -> header.getPaddingTop() < 0); // hidden again
    }

    /** Taps "more" in a pull-down view's footer (after the rows); the footer's text once the load is over. */
    public static String more(ListView list) throws Exception {
        ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + rows(list), null, list)).getChildAt(0);
        click(footer);
        TextView text = (TextView) footer.getChildAt(1);
        waitFor(() -> !"加载中...".equals(text.getText().toString()));
        return text.getText().toString();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A tap. The app drops taps within 800 ms of the last one, and the test clock stands still, so
     * the last tap is moved far into the past first.
     */
    public static void click(View view) throws Exception {
        Field f = ActivityUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, -3600_000L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of the latest dialog. */
    public static void confirmDialog() throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
    }

    /** The screen that from started last, built from the intent it sent. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Home's pull refresh, until its loads (the address-book sync among them) are done. */
    public static void refresh(HomeActivity home) throws InterruptedException {
        home.onRefresh();
        waitFor(() -> home.findViewById(R.id.loading_icon).getVisibility() != View.VISIBLE);
    }

    /** The app's start after login: home, once its loads (the address-book sync among them) are done. */
    public static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return home;
    }
}
