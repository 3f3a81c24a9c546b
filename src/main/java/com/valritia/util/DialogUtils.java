/*
 * Builds the app's dialogs: a loading dialog with a spinning image and a message, and a message
 * dialog with an optional title and one or two buttons, into which every message-dialog overload
 * funnels through the six-argument showCustomDialog. Button clicks go through ConfirmClickListener
 * and CancelClickListener, which call the ActionCallback and dismiss the dialog. showUpdateDialog
 * wires the message dialog to VersionUpdateCallback and shows it; every other method returns its
 * dialog without showing it, so callers must call show().
 */
package com.valritia.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.listener.ActionCallback;
import com.valritia.model.VersionInfo;

public class DialogUtils {
    public static Dialog showLoading(Context context) {
        // The one-argument createLoadingDialog routes back here, so both end in the two-argument
        // builder with the default waiting message.
        return createLoadingDialog(context,"请稍候...");
    }

    public static Dialog createLoadingDialog(Context context) {
        return showLoading(context);
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Outside touches don't close it, but the back key still can, since setCancelable is left
        // at its default.
        loadingDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        ImageView animImgView = (ImageView) v.findViewById(R.id.img_loading);
        // Alpha 100 out of 255 makes the layout background translucent.
        v.getBackground().setAlpha(100);
        loadingDialog.setContentView(v);
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        // The window takes the content's measured size from ViewMeasureUtils instead of the
        // style's default width.
        lp.width = ViewMeasureUtils.measureWidth(v);
        lp.height = ViewMeasureUtils.measureHeight(v);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.add_loading);
        // The animation is started now, before any show() call.
        animImgView.startAnimation(hyperspaceJumpAnimation);
        return loadingDialog;
    }

    public static Dialog showSimpleDialog(Context context, String content,String operator,
                                          ActionCallback callback) {
        // A null title hides the title view, and a null second label leaves one confirm button on
        // a dialog that cannot be cancelled.
        return showCustomDialog(context,null, content, operator, null, callback);
    }
    public static Dialog showTitledDialog(Context context, String content,String operator,String operator2,
                                          ActionCallback callback) {
        // Despite the name this overload passes no title; the second label makes a cancel button.
        return showCustomDialog(context,null, content, operator, operator2, callback);
    }

    // Callers also use the two names the other way round: showCustomDialog without a title,
    // showTitledDialog with one.
    public static Dialog showCustomDialog(Context context, String content,String operator,String operator2,
                                          ActionCallback callback) {
        // Goes to the five-argument showTitledDialog, which passes a null title to the
        // six-argument showCustomDialog, so the chain ends there.
        return showTitledDialog(context, content, operator, operator2, callback);
    }

    public static Dialog showTitledDialog(Context context, String title, String content,String operator,String operator2,
                                          ActionCallback callback) {
        return showCustomDialog(context, title, content, operator, operator2, callback);
    }

    public static Dialog showCustomDialog(Context context, String title, String content,String operator,String operator2,
                                          ActionCallback callback) {
        final Context self = context;
        Dialog dialog = new Dialog(self, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(self).inflate(
                R.layout.dialog_alert_toast, null);
        dialog.setContentView(v);
        TextView titl = (TextView) v.findViewById(R.id.tv_message_title);
        // A null or empty title removes the title view from the layout instead of leaving blank
        // space.
        if (TextUtils.isEmpty(title)){
            titl.setVisibility(View.GONE);
        }
        else {
            titl.setText(title);
        }
        ((TextView) v.findViewById(R.id.tv_message)).setText(content);
        Button textView = ((Button) v.findViewById(R.id.tv_take_photo));
        textView.setText(operator);
        // The first button always confirms: onConfirm if a callback is set, then dismiss.
        textView.setOnClickListener(new ConfirmClickListener(callback, dialog));
        Button cTextView = ((Button) v.findViewById(R.id.tv_take_phone));
        View divider=v.findViewById(R.id.v_btnist);
        // With a second label that button cancels; without one, the button and its divider are
        // hidden and back or outside taps can't close the dialog, so the first button is the only
        // way out.
        if (!TextUtils.isEmpty(operator2)){
            cTextView.setText(operator2);
            cTextView.setOnClickListener(new CancelClickListener(callback, dialog));
        }
        else {
            cTextView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen, e.g. 1080 pixels gives 864; y of -70 shifts the centred
        // window upward.
        lp.width = (int) (ActivityUtil.getScreenWidth(self) * 0.8);
        lp.y = -70;
        window.setAttributes(lp);
        return dialog;
    }

    public static void showUpdateDialog(Context context, VersionInfo info) {
        String version = info.getVersion();
        String updateTip = info.getDescription();
        String msg = "检测到新版本：" + version;
        if (!TextUtils.isEmpty(updateTip)) {
            // Each semicolon-separated piece of the description becomes its own line under the
            // version, e.g. "a;b" adds two lines.
            String[] split = updateTip.split(";");
            for (String str : split) {
                msg += "\n" + str;
            }
        }
        String url = info.getUrl();
        // Confirm starts the download service with the url; cancel only closes the dialog.
        Dialog dialog = showCustomDialog(context,"版本更新", msg, "立即下载", "晚点再说",
                new VersionUpdateCallback(url, context));
        dialog.show();
    }

    public static Dialog showSingleButtonDialog(Context context, String title, String content,
                                                String buttonTitle,ActionCallback callback) {
        // A null second label gives the single-button, non-cancelable form.
        return showCustomDialog(context, title,content, buttonTitle, null, callback);
    }
}
