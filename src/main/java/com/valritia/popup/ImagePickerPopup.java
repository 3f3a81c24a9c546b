/*
 * Shows a bottom sheet for getting an image from the gallery or the camera. The count given to the
 * second constructor chooses the gallery route. A negative value, such as the default -1, uses the
 * system ACTION_PICK picker with request code 0, while zero or more opens SelectPhotoActivity with
 * that count under request code 4. The camera route builds a new .jpg path, reports it through
 * OnImagePathSelectedListener, and starts the camera with request code 1 writing to that file. The
 * context must be an Activity for these launches that expect a result.
 */
package com.valritia.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valritia.R;
import com.valritia.chooseImage.SelectPhotoActivity;
import com.valritia.util.FileNames;

import java.io.File;

/**
 * 用于选择图片的Popup
 *
 */
public class ImagePickerPopup implements OnClickListener {
    private PopupWindow popupWindow;
    private Context context;
    private View anchor;
    /**
     * cancelButton is looked up with the id growthReleaseMenuCancel, so popup_image_picker must
     * define a Button with that id.
     */
    private Button cancelButton, albumButton, cameraButton;
    private View contentView;
    private OnImagePathSelectedListener callback;
    /**
     * Holds the most recent camera path and stays empty until the camera option is chosen.
     */
    private String photoPath = "";
    /**
     * -1 means no count was given, which selects the system picker.
     */
    private int count = -1;

    public ImagePickerPopup(Context context, View anchor) {
        super();
        this.context = context;
        this.anchor = anchor;
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.popup_image_picker, null);
        initViews();
        initPopup();
    }

    public ImagePickerPopup(Context context, View anchor,int count) {
        // Delegates inflation and setup to the two-argument constructor, then replaces the default
        // count.
        this(context,anchor);
        this.count=count;
    }

    private void initViews() {
        cancelButton = (Button) contentView
                .findViewById(R.id.growthReleaseMenuCancel);
        albumButton = (Button) contentView.findViewById(R.id.imagePickerAlbum);
        cameraButton = (Button) contentView
                .findViewById(R.id.imagePickerCamera);
        cancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    private void initPopup() {
        // Full width but only as tall as its content, so the sheet sits at the bottom instead of
        // covering the screen.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context
                .getResources()));
        popupWindow.setAnimationStyle(R.style.GrowthSelectionAnimation);
    }

    public void show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void setCallback(OnImagePathSelectedListener c) {
        this.callback = c;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Closes the popup on every click. Cancel has no case of its own and relies on this call.
        dismiss();
        Intent intent;
        switch (v.getId()) {
            case R.id.imagePickerAlbum: {
                // Boundary example: a count of 0 is not negative, so it takes the
                // SelectPhotoActivity branch.
                if (count<0) {
                    intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, 0);
                }else{
                    intent = new Intent();
                    intent.putExtra("count",count);
                    intent.setClass(context,SelectPhotoActivity.class);
                    ((Activity) context).startActivityForResult(intent, 4);
                }
            }
            break;
            case R.id.imagePickerCamera: {
                String photoName = FileNames.newFileName() + ".jpg";
                photoPath = FileNames.getImageDir() + File.separator
                        + photoName;
                // The listener is optional. The camera still starts when none is set, but the host
                // is then not told the path.
                if (callback != null) {
                    callback.onImagePathSelected(photoPath);
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Uri.fromFile gives the camera a file URI to write the photo to.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(photoPath)));
                ((Activity) context).startActivityForResult(intent, 1);
            }
            break;
            default:
                break;
        }
    }

}
