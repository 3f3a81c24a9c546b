/*
 * Walks the growth albums from the circle's growth tab. One post with one uploaded picture, dated
 * by its publish time, must appear as a single year album, then as month and day albums, then in
 * the picture viewer with the post's text. Each later screen is built from the intent the previous
 * screen fired, read through shadowOf(...).getNextStartedActivity().
 */
package com.valritia.growth;

import static com.valritia.TestUi.rows;
import static com.valritia.growth.GrowthFlow.click;
import static com.valritia.growth.GrowthFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.AlbumDayActivity;
import com.valritia.AlbumMonthActivity;
import com.valritia.R;
import com.valritia.backend.Store;
import com.valritia.showBigPic.AlbumImagePagerActivity;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GrowthAlbumsTest {

    /** The first album row of a list, once loaded. */
    private static View firstAlbum(ListView list) throws Exception {
        waitFor(() -> rows(list) >= 1);
        // Position getHeaderViewsCount() is the first row after any headers. A fresh view is taken
        // from the adapter, not from the laid-out list.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /**
     * The month and day screens both keep their albums in a PullDownView with id albumListView.
     */
    private static ListView albumList(Activity a) {
        return ((PullDownView) a.findViewById(R.id.albumListView)).getListView();
    }

    @Test
    public void yearMonthDayAndViewer() throws Exception {
        Store.Circle c = GrowthFlow.signInWithCircle();
        Store.Growth g = GrowthFlow.serverPost(c, "NORMAL", "", "park");
        String picture = GrowthFlow.uploadedPicture(c);
        Store store = GrowthFlow.store();
        synchronized (store) {
            // happen takes the publish time as formatted by Store.time, so the year album's title
            // is that string's first four characters.
            g.happen = Store.time(g.publish);
            g.imageIds.add(store.nextId("image"));
            g.images.add(picture);
        }
        MainTabActivity tabs = GrowthFlow.openGrowthTab();
        click(tabs.findViewById(R.id.personalTabButton));
        View feed = tabs.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertNull(feed.findViewById(R.id.personalTabButton)); // one tab bar: the growth tab's own
        PullDownView yearList = feed.findViewById(R.id.pull_list);
        ListView years = yearList.getListView();
        // The dialog is captured before the wait, so the wait watches this load's dialog and not
        // one opened by a later step.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing()); // the first load, older years asked too

        View year = firstAlbum(years);
        assertEquals(g.happen.substring(0, 4), ((TextView) year.findViewById(R.id.album_title)).getText().toString());
        assertEquals("没有更多了", GrowthFlow.more(years)); // no older year
        assertEquals(1, rows(years));
        GrowthFlow.pullDown(yearList); // the year again, in place of the held one
        assertEquals(1, rows(years));
        click(year.findViewById(R.id.counter)); // the year's photos, by month
        AlbumMonthActivity months = Robolectric.buildActivity(AlbumMonthActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        click(firstAlbum(albumList(months)).findViewById(R.id.counter)); // the month's, by day
        AlbumDayActivity days = Robolectric.buildActivity(AlbumDayActivity.class,
                shadowOf(months).getNextStartedActivity()).setup().get();
        GridView pictures = firstAlbum(albumList(days)).findViewById(R.id.growth_image);
        // Asking the adapter for the first cell starts its image load. GrowthFlow.loaded then
        // looks for the sized URL in the image loader's disk cache.
        pictures.getAdapter().getView(0, null, pictures);
        waitFor(() -> GrowthFlow.loaded(picture + "@200w_200h.jpg")); // the grid's sized copy
        // A click at position 0 opens the viewer on that picture, and the viewer shows the post's
        // content as its description.
        pictures.performItemClick(null, 0, 0);
        AlbumImagePagerActivity viewer = Robolectric.buildActivity(AlbumImagePagerActivity.class,
                shadowOf(days).getNextStartedActivity()).setup().get();
        assertEquals("park", ((TextView) viewer.findViewById(R.id.description_view)).getText().toString());
    }
}
