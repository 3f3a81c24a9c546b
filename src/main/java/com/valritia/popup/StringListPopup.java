/*
 * Shows a full-screen titled list of strings and reports the tapped string to an
 * OnItemSelectedListener before closing. Both constructors fill items, inflate the layout and
 * create the adapter before initViews, since initViews attaches that adapter and sets the title.
 * The list constructor keeps the caller's list itself, while the array constructor copies the
 * values into the default list. setSelectionListener must be called before a row can be tapped, as
 * onItemClick uses the listener directly.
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
import android.widget.TextView;

import com.valritia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示以String[]中的内容显示列表的基本Popup
 * 
 */
public class StringListPopup implements OnClickListener,
		AdapterView.OnItemClickListener {
	private PopupWindow popupWindow;
	/**
	 * The list-based constructor replaces this default list.
	 */
	List items = new ArrayList();// 用于在List中显示的内容
	private String titleText;// Popup的标题的文字
	Context context;
	private View anchor;
	private View contentView;
	private TextView title;
	private ListView list;
	private StringListAdapter adapter;
	private LinearLayout cancelLayout;
	private OnItemSelectedListener listener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            用于实例化LayoutInflater，也是该Popup运行时的上下文内容
	 * @param anchor
	 *            该Popup的附着的View
	 * @param L
	 *            该Popup所显示的列表中所显示的内容
	 * @param titleText
	 *            该Popup的顶部的标题文字
	 */
	public StringListPopup(Context context, View anchor, List L,
			String titleText) {
		this.context = context;
		this.anchor = anchor;
		this.titleText = titleText;
		// The caller's list object is kept, so later changes the caller makes to it appear when
		// the adapter next reads it.
		this.items = L;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_string_list, null);
		adapter = new StringListAdapter(this);
		initViews();
		initPopup();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            用于实例化LayoutInflater，也是该Popup运行时的上下文内容
	 * @param anchor
	 *            该Popup的附着的View
	 * @param values
	 *            该Popup所显示的列表中所显示的内容
	 * @param titleText
	 *            该Popup的顶部的标题文字
	 */
	public StringListPopup(Context context, View anchor, String[] values,
			String titleText) {
		this.context = context;
		this.anchor = anchor;
		this.titleText = titleText;
		// Copies the values in order, so a list position equals the array index.
		for (String s : values)
			items.add(s);
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_string_list, null);
		adapter = new StringListAdapter(this);
		initViews();
		initPopup();
	}

	private void initViews() {
		cancelLayout = (LinearLayout) contentView
				.findViewById(R.id.cancelLinearLayout);
		cancelLayout.setOnClickListener(this);
		title = (TextView) contentView.findViewById(R.id.popupTextViewTitle);
		// The title is set once, when the popup is built.
		title.setText(titleText);
		list = (ListView) contentView
				.findViewById(R.id.popupStringListListView);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	private void initPopup() {
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// A non-null background lets outside touches and the back key close the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
	}

	/**
	 * 用于显示该Popup
	 */
	public void show() {
		// The animation style is set before showAtLocation so it applies to this showing.
		popupWindow.setAnimationStyle(R.style.Popup_Animation);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
		// These are set after showing, so update() applies them to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 为该Popup设置点击监听器
	 * 
	 * @param listener
	 *            点击监听器
	 */
	public void setSelectionListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * 用于隐藏该Popup
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Popup的点击事件主要是隐藏自身
	 */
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
		// Position indexes items directly, and each element must be a String for this cast.
		listener.onItemSelected((String) items.get(position));
		dismiss();
	}
}
