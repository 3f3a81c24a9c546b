package com.valritia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valritia.GrowthShareActivity;
import com.valritia.R;
import com.valritia.applation.CLXApplication;
import com.valritia.model.Growth;
import com.valritia.showBigPic.GrowthImagePagerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: toasts, soft keyboard, screen transitions, device and
 * app facts, input validation, list section letters and the intents for SMS, mail, share and
 * the image viewer.
 */
public class ActivityUtil {

    /** Mainland-China mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Any phone number (landlines too): digits only, at least 3. */
    private static final Pattern PHONE = Pattern.compile("^\\d{3,}$");

    /** Two clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 800;
    private static long lastClickTime = 0;

    // ---- toast and keyboard ----

    public static void showToast(String text, int duration) {
        Toast.makeText(CLXApplication.getInstance(), text, duration).show();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context) {
        View decor = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    /** Register steps call this where the find-password steps hide the keyboard. */
    public static void debounce(View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(Activity activity) {
        showSoftInput(activity);
    }

    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** True when called again within FAST_CLICK_INTERVAL of the last call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Sizes a list to all its rows, for a list inside a scroll view. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // ---- screen transitions: forward after startActivity, back after finish ----

    private static void forward(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    private static void back(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    public static void afterStartActivity(Context context) { forward(context); }
    public static void animateForward(Context context) { forward(context); }
    public static void animateIn(Context context) { forward(context); }
    public static void applyEnterTransition(Context context) { forward(context); }
    public static void applyStartTransition(Context context) { forward(context); }
    public static void applyTransition(Context context) { forward(context); }
    public static void enterAnim(Context context) { forward(context); }
    public static void enterAnimation(Context context) { forward(context); }
    public static void enterTransition(Context context) { forward(context); }
    public static void openTransition(Context context) { forward(context); }
    public static void playEnterAnimation(Context context) { forward(context); }
    public static void startActivityAnim(Context context) { forward(context); }
    public static void startAnimation(Context context) { forward(context); }
    public static void startTransition(Context context) { forward(context); }
    public static void transitionForward(Context context) { forward(context); }

    public static void animateBack(Context context) { back(context); }
    public static void animateFinish(Context context) { back(context); }
    public static void closeTransition(Context context) { back(context); }
    public static void exitAnim(Context context) { back(context); }
    public static void exitTransition(Context context) { back(context); }
    public static void finishAnimation(Context context) { back(context); }
    public static void finishWithAnimation(Context context) { back(context); }
    public static void playExitAnimation(Context context) { back(context); }
    public static void transitionBack(Context context) { back(context); }

    // ---- device and app ----

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(CLXApplication.getInstance());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getOs() {
        return "android";
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The "key" sent with find-password and register requests. Its meaning is not known from the
     * code; it is taken as a stable per-device string, here the device id.
     */
    public static String getKey(Context context) {
        return getDeviceId(context);
    }

    // ---- validation ----

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isPhoneNumber(String s) { return isMobile(s); }
    public static boolean isPhone(String s) { return isMobile(s); }
    public static boolean isValidPhone(String s) { return isMobile(s); }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isEmailAddress(String s) { return isEmail(s); }
    public static boolean isValidEmail(String s) { return isEmail(s); }

    /** strict: a mainland mobile number; otherwise any phone number (digits after normalizing). */
    public static boolean isValidContact(String phone, boolean strict) {
        String p = normalizePhone(phone);
        return strict ? isMobile(p) : p != null && PHONE.matcher(p).matches();
    }

    /** Drops everything but digits, then a leading 86 country code before an 11-digit number. */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    // ---- section letters of sorted lists ----

    /** Upper-case first letter of the sort key, or "#" when it is not a letter A-Z. */
    public static String getSectionLetter(String sortKey) {
        if (sortKey == null || sortKey.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(sortKey.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    public static String getInitial(String sortKey) { return getSectionLetter(sortKey); }
    public static String getSectionHeader(String sortKey) { return getSectionLetter(sortKey); }

    // ---- intents ----

    /** Opens the SMS app; several addresses are joined with ";". */
    public static void sendSms(Context context, String body, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /** Sends the text in the background, without the SMS app. */
    public static void sendSms(String body, String address) {
        SmsManager sms = SmsManager.getDefault();
        ArrayList<String> parts = sms.divideMessage(body);
        sms.sendMultipartTextMessage(address, null, parts, null, null);
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /** Asks the media scanner to add the file so the gallery shows it. */
    public static void notifyGallery(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static void shareGrowth(Activity activity, Growth growth) {
        Intent intent = new Intent(activity, GrowthShareActivity.class);
        intent.putExtra("growth", growth);
        activity.startActivity(intent);
    }

    public static void openShare(Activity activity, Growth growth) {
        shareGrowth(activity, growth);
    }

    public static void showImages(Context context, int position, List images, Growth growth) {
        showImages(context, position, images, growth, false);
    }

    /** Opens the growth image viewer at position; hideOps hides its save, praise, detail and share buttons. */
    public static void showImages(Context context, int position, List images, Growth growth,
                                  boolean hideOps) {
        Intent intent = new Intent(context, GrowthImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) images);
        bundle.putSerializable("growth", growth);
        intent.putExtras(bundle);
        intent.putExtra("image_index", position);
        intent.putExtra("hide_ops", hideOps);
        context.startActivity(intent);
    }

    public static void showGrowthImages(Context context, int position, List images,
                                        Growth growth, boolean hideOps) {
        showImages(context, position, images, growth, hideOps);
    }
}
