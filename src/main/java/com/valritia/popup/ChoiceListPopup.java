/*
 * Shows a full-screen popup listing a fixed array of strings. Tapping a row hands that string to
 * the registered OnChoiceSelectedListener and closes the popup, while tapping the cancel area only
 * closes it. The constructor copies the values into items, inflates the layout and builds the
 * adapter before initViews attaches it, and initPopup then wraps the content view in the window.
 * The adapter reads items and context straight from this object. setCallback must be called before
 * a row can be tapped, because onItemClick uses the callback without a null check.
 */
package com.valritia.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valritia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示多个选项的Popup
 * 
 */
public class ChoiceListPopup implements OnClickListener,
		AdapterView.OnItemClickListener {
	private PopupWindow popupWindow;
	private View anchor;
	private ListView list;
	private ChoiceListAdapter adapter;
	/**
	 * Package-visible so ChoiceListAdapter can read it. Each element is a String taken from the
	 * constructor's array.
	 */
	List items = new ArrayList();// 用于显示在列表上的数据
	private LinearLayout cancelLayout;
	/**
	 * Package-visible so the adapter can build its LayoutInflater from it.
	 */
	Context context;
	private View contentView;
	private OnChoiceSelectedListener callback;// 用于记录所选的数据

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            也是执行该Popup的上下文内容
	 * @param anchor
	 *            该Popup附着的View
	 * @param values
	 *            该Popup的列表中所显示的数据
	 */
	public ChoiceListPopup(Context context, View anchor, String[] values) {
		this.context = context;
		this.anchor = anchor;
		// Copies values in order, so a list position maps directly to an index in values. An empty
		// array gives an empty list.
		for (String s : values)
			items.add(s);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_choice_list, null);
		adapter = new ChoiceListAdapter(this);
		initViews();
		initPopup();
	}

	private void initViews() {
		list = (ListView) contentView.findViewById(R.id.popupChoiceListView);
		list.setOnItemClickListener(this);
		cancelLayout = (LinearLayout) contentView
				.findViewById(R.id.cancelLinearLayout);
		cancelLayout.setOnClickListener(this);
		list.setAdapter(adapter);
	}

	private void initPopup() {
		// 该Popup的宽高为全屏
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// A non-null background lets the PopupWindow handle outside touches and the back key on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
	}

	/**
	 * 显示该Popup
	 */
	public void show() {
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
		// Focus and outside-touch are set after the window is shown, so update() is needed to
		// apply them to the window that is already showing.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 设置选择好选项的回调，在Popup消失前调用并传递所选择的数据，一般用于更新所选的数据。
	 * 
	 * @param c
	 *            选项显示监听器
	 */
	public void setCallback(OnChoiceSelectedListener c) {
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
		switch (v.getId()) {
		case R.id.cancelLinearLayout: {
			dismiss();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Position indexes items directly; the adapter's getItem is not used here.
		callback.onChoiceSelected((String) items.get(position));
		dismiss();
	}
}
