package com.valritia.growth;


import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.valritia.HomeActivity;
import com.valritia.R;
import com.valritia.tab.fragment.MainTabActivity;
import com.valritia.view.PullDownView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.valritia.TestServer;
import com.valritia.TestUi;
import com.valritia.backend.Store;
import com.valritia.model.Growth;
import com.valritia.model.GrowthImage;
import com.valritia.model.UserPrefs;
import com.valritia.model.enums.PostType;


import java.io.File;
import java.io.FileOutputStream;

/** Shared steps of the growth tests (not a test). */
final class GrowthFlow extends TestUi {
    private GrowthFlow() {
    }

    /** Signs a fresh user in and gives him a circle of his own. */
    static Store.Circle signInWithCircle() {
        TestServer.start();
        Store store = store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.name = "Me";
            u.cellphone = "137" + (10000000 + u.uid);
            UserPrefs.setUid(String.valueOf(u.uid));
            UserPrefs.setToken(store.newToken(u));
            Store.Circle c = store.newCircle(u.uid);
            c.name = "Family";
            c.description = "";
            store.addMembership(c, u, u.uid, "STATUS_VERIFIED");
            c.managers.add(u.uid);
            return c;
        }
    }

    /** The circle's growth tab (成长), reached as a person does: home, the circle's row, the tab. */
    static MainTabActivity openGrowthTab() throws Exception {
        MainTabActivity tabs = openCircle(home());
        click(tabs.findViewById(R.id.main_tab_notify));
        return tabs;
    }

    /** The first circle's screen, opened from its row on home. */
    static MainTabActivity openCircle(HomeActivity home) {
        ((PullDownView) home.findViewById(R.id.pull_down_view)).getListView().performItemClick(null, 4, 0);
        return started(home, MainTabActivity.class);
    }

    /** Another member of the circle, with a name. */
    static Store.User otherMember(Store.Circle c, String name) {
        Store store = store();
        synchronized (store) {
            Store.User other = store.newUser();
            other.name = name;
            store.addMembership(c, other, other.uid, "STATUS_VERIFIED");
            return other;
        }
    }

    /** A picture uploaded as the app uploads a post's picture; its URL on the server. */
    static String uploadedPicture(Store.Circle c) throws Exception {
        GrowthImage image = new GrowthImage(c.id, 0, 0, picture("up"));
        if (!image.uploadImage().isSuccess()) {
            throw new AssertionError("upload failed");
        }
        return image.getImg();
    }

    /**
     * Taps send, then lays the list out again (as a scroll does) after the send's task has run and
     * before its answer reaches the screen.
     */
    static void sendWhileLaidOut(View send, ListView list) throws Exception {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            click(send);
            tasks.runAll();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            tasks.shutdown();
        }
        // a scroll or a resize of its parent lays the list out without measuring it again
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    /** Whether the image loader got the file at url (it keeps only what it downloaded). */
    static boolean loaded(String url) {
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
    }

    /** A post of mine kept by the server. */
    static Store.Growth serverPost(Store.Circle c, String type, String title, String content) {
        Store store = store();
        synchronized (store) {
            Store.Growth g = new Store.Growth();
            g.id = store.nextId("growth");
            g.cid = c.id;
            g.uid = UserPrefs.getUidAsInt();
            g.type = type;
            g.title = title;
            g.content = content;
            g.location = "";
            g.happen = "";
            g.publish = System.currentTimeMillis() / 1000;
            store.growths.put(g.id, g);
            return g;
        }
    }

    /** The app's copy of a server post, as the timeline hands it to the detail screen. */
    static Growth appGrowth(Store.Growth g) {
        Growth growth = new Growth(g.cid, g.id, g.uid, g.content, g.location, g.happen, Store.time(g.publish));
        growth.setType(PostType.valueOf(g.type));
        growth.setTitle(g.title);
        return growth;
    }

    /** A picture in the phone's media store (the media provider stand-in). */
    static void addPicture(String path, String bucket, long taken) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A small JPEG picture on disk. */
    static String picture(String name) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name + System.nanoTime() + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

}
