/*
 * Shows a wrap-content drop-down menu below an anchor view with two buttons, one opening
 * CreateCircleActivity and one opening SettingActivity. Both buttons route to onClick, which
 * starts the chosen activity, closes the menu and then applies ActivityUtil's transition on the
 * same context.
 */
package com.valritia.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valritia.CreateCircleActivity;
import com.valritia.R;
import com.valritia.SettingActivity;
import com.valritia.util.ActivityUtil;

/**
 * 圈子的下拉菜单
 * 
 */
public class CircleMenuPopup implements OnClickListener {
	private View anchor;// 附着的View
	private PopupWindow popupWindow;
	private Context context;
	private View contentView;// Popup的视图

	/**
	 * Both are looked up in initViews before setListeners runs, since setListeners uses both of
	 * them.
	 */
	private Button createCircleButton, settingButton;

	/**
	 * 构造方法，主要用于初始化View
	 */
	public CircleMenuPopup(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_circle_menu, null);
		initViews();
		initPopup();
	}

	private void initViews() {
		createCircleButton = (Button) contentView
				.findViewById(R.id.popupCircleMenuButtonCreateCircle);
		settingButton = (Button) contentView
				.findViewById(R.id.popupCircleMenuButtonSetting);
		setListeners();
	}

	private void setListeners() {
		createCircleButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
	}

	private void initPopup() {
		// 宽和高都为wrap_content
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches and the back key close the menu on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
	}

	/**
	 * 显示CircleMenuPopup
	 */
	public void show() {
		// Places the menu directly below the anchor, shifted down 2 pixels, with no horizontal
		// shift.
		popupWindow.showAsDropDown(anchor, 0, 2);
		// These are set after showing, so update() applies them to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 隐藏CircleMenuPopup
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Popup中的Button的点击事件
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.popupCircleMenuButtonCreateCircle: {
			context.startActivity(new Intent(context,
					CreateCircleActivity.class));
		}
			break;
		case R.id.popupCircleMenuButtonSetting: {
			context.startActivity(new Intent(context, SettingActivity.class));
		}
			break;
		default:
			break;
		}
		// Runs for every click, including ids that match neither button, so any click closes the
		// menu.
		dismiss();
		// Called after startActivity so that the transition applies to the launch that was just
		// made.
		ActivityUtil.applyTransition(context);
	}
}
