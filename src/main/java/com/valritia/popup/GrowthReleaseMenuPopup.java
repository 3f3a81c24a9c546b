/*
 * Shows a full-screen sheet of posting options for one circle; the circle's id is kept in courseId
 * and passed on to the posting screens. Each option first closes the popup and then launches its
 * target. That target is the photo picker or the camera with a result back to the host activity,
 * GrowthReleaseActivity with an empty image list, or GrowthReleaseActivity2 with a PostType. For
 * the camera, the file path is built here and reported through OnPathSelectedListener before the
 * camera starts, so the host knows where the photo will be saved. The context must be an Activity,
 * since the launching cases cast it.
 */
package com.valritia.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valritia.GrowthReleaseActivity;
import com.valritia.GrowthReleaseActivity2;
import com.valritia.R;
import com.valritia.chooseImage.SelectPhotoActivity;
import com.valritia.model.enums.PostType;
import com.valritia.util.FileNames;

import java.io.File;
import java.util.ArrayList;

/**
 * 用于发表相册或帖子的Popup
 * 
 */
public class GrowthReleaseMenuPopup implements OnClickListener {

	private PopupWindow popupWindow;
	private Context context;
	private View anchor;// 附着的View
	private View contentView;// Popup所显示的内容
	private LinearLayout albumLayout;// 相册
	private LinearLayout cameraLayout;// 照相
	private LinearLayout releaseLayout;// 发帖子
	private Button cancelButton;// 取消
	/**
	 * Optional; the camera case skips it when it is null.
	 */
	private OnPathSelectedListener callback;// 用于记录所选的文件路径

	// 发布公告，发布报名
	private LinearLayout announcementLayout, enrollmentLayout, dismissLayout;
	/**
	 * Sent as the "cid" extra to GrowthReleaseActivity and GrowthReleaseActivity2.
	 */
	private int courseId;// 用于记录发布到哪个圈子的Id

	public GrowthReleaseMenuPopup(Context context, View anchor, int cid) {
		this.context = context;
		this.anchor = anchor;
		this.courseId = cid;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_growth_release_menu, null);
		initViews();
		initPopup();
	}

	private void initViews() {
		albumLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuAlbum);
		cameraLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuCamera);
		releaseLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuTextAndImage);
		announcementLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuAnnouncement);
		enrollmentLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuEnrollment);
		dismissLayout = (LinearLayout) contentView
				.findViewById(R.id.growthReleaseMenuDismiss);
		cancelButton = (Button) contentView
				.findViewById(R.id.growthReleaseMenuCancel);
		albumLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);
		announcementLayout.setOnClickListener(this);
		enrollmentLayout.setOnClickListener(this);
		// Clicks on dismissLayout match no case in onClick, so they only close the popup.
		dismissLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void initPopup() {
		// Popup充满全屏
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
		// The animation style is used when the window is shown and hidden.
		popupWindow.setAnimationStyle(R.style.GrowthSelectionAnimation);
	}

	/**
	 * 显示该Popup
	 */
	public void show() {
		// Anchored to the bottom centre of the window that holds anchor. With FILL_PARENT size,
		// the content covers the whole screen.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 设置拍照时照片路径的回调
	 * 
	 * @param c
	 *            路径回调
	 */
	public void setCallback(OnPathSelectedListener c) {
		this.callback = c;
	}

	/**
	 * 让Popup消失
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch means every option closes the popup, including cancel and
		// any unmatched id.
		dismiss();
		Intent intent;
		switch (v.getId()) {
		case R.id.growthReleaseMenuAlbum: {
			intent = new Intent();
			// The host activity receives album picks in onActivityResult with request code 4.
			intent.setClass(context, SelectPhotoActivity.class);
			((Activity) context).startActivityForResult(intent, 4);
		}
			break;
		case R.id.growthReleaseMenuCamera: {
			// The photo file gets a name from FileNames plus a .jpg suffix and is placed in
			// FileNames' image directory.
			String photoName = FileNames.newFileName() + ".jpg";
			String photoPath = FileNames.getImageDir() + File.separator
					+ photoName;
			// The listener learns the path before the camera launches, so the host can find the
			// file when the result comes back with request code 1.
			if (callback != null) {
				callback.onPathSelected(photoPath);
			}
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定照片的保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoPath)));
			((Activity) context).startActivityForResult(intent, 1);
		}
			break;
		case R.id.growthReleaseMenuTextAndImage: {
			intent = new Intent();
			intent.setClass(context, GrowthReleaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", courseId);
			// An empty list is sent under "imgPath", so the posting screen starts with no images.
			// ArrayList is Serializable, which lets it go into the Bundle.
			ArrayList imgs = new ArrayList();
			bundle.putSerializable("imgPath", imgs);
			intent.putExtras(bundle);
			((Activity) context).startActivity(intent);
		}
			break;
		case R.id.growthReleaseMenuAnnouncement: {
			intent = new Intent();
			intent.setClass(context, GrowthReleaseActivity2.class);
			// The announcement and enrollment options both open GrowthReleaseActivity2 and differ
			// only in the "type" extra. Here cid is an int extra set directly on the intent rather
			// than in a Bundle.
			intent.putExtra("cid", courseId);
			intent.putExtra("type", PostType.ANNOUNCEMENT);
			((Activity) context).startActivity(intent);
		}
			break;
		case R.id.growthReleaseMenuEnrollment: {
			intent = new Intent();
			intent.setClass(context, GrowthReleaseActivity2.class);
			intent.putExtra("cid", courseId);
			intent.putExtra("type", PostType.ENROLLMENT);
			((Activity) context).startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
