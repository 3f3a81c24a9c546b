/*
 * Shows a full-screen search popup over an anchor view for finding members across circles. Typing
 * is handled by SearchTextWatcher, which replaces results and either creates or refreshes the
 * adapter. The adapter and onItemClick both use findMemberById to look up a result's circle in the
 * list given to the constructor. Tapping a member of a joined circle opens UserActivity in
 * read-only mode; otherwise a toast is shown. The soft keyboard is raised when the popup opens.
 */
package com.valritia.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.R;
import com.valritia.UserActivity;
import com.valritia.model.Circle;
import com.valritia.model.Member;
import com.valritia.model.enums.MemberStatus;
import com.valritia.util.ActivityUtil;
import com.valritia.view.SearchEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 成员搜索框
 * 
 */
public class MemberSearchPopup implements OnClickListener,
		AdapterView.OnItemClickListener {
	private PopupWindow popupWindow;
	private View anchor;// 附着的view
	private View contentView;// Popup内容的视图
	/**
	 * Package-visible, like the fields below it, so SearchTextWatcher and MemberSearchAdapter can
	 * read or replace them.
	 */
	LinearLayout containerLayout;// 搜索的内容容器
	ListView resultList;// 搜索结果列表
	SearchEditText searchInput;// 搜索框
	/**
	 * Stays null until the first non-empty search creates it.
	 */
	MemberSearchAdapter adapter;// 搜索结果列表的适配器
	List results = new ArrayList();// 搜索的结果
	/**
	 * Elements are read as Circle objects, and this list is searched by circle id.
	 */
	private List members = null;
	private TextView cancelText;
	Context context;

	/**
	 * 构造方法，用于显示初始数据以及初始化用于显示的View容器
	 */
	public MemberSearchPopup(Context context, View anchor, List members) {
		this.context = context;
		this.anchor = anchor;
		this.members = members;
		initViews();
		initPopup();
	}

	/**
	 * 根据Id寻找圈子
	 * 
	 * @param id
	 *            欲寻找圈子的Id
	 * @return null为没找到，Circle为找到
	 */
	final Circle findMemberById(int id) {
		// A linear scan that returns the first circle with a matching id, or null when there is
		// none or the list is empty.
		for (Iterator iterator = members.iterator(); iterator.hasNext();) {
			Circle m = (Circle) iterator.next();
			if (id == m.getId()) {
				return m;
			}
		}
		return null;
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_circle_search, null);
		containerLayout = (LinearLayout) contentView
				.findViewById(R.id.popupCircleSearchLinearLayoutContainer);
		searchInput = (SearchEditText) contentView
				.findViewById(R.id.popupCircleSearchEditTextInput);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		resultList = (ListView) contentView
				.findViewById(R.id.popupCircleSearchListViewResult);
		cancelText = (TextView) contentView
				.findViewById(R.id.popupCircleSearchTextViewCancel);
		setListeners();
	}

	private void setListeners() {
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		cancelText.setOnClickListener(this);
		containerLayout.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
	}

	private void initPopup() {
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources()));
	}

	/**
	 * 用于显示该Popup
	 */
	public void show() {
		// The negative y offset equal to the anchor's height lifts the popup so its top lines up
		// with the anchor's top. For example, a 48-pixel anchor gives an offset of -48.
		popupWindow.showAsDropDown(anchor, 0, anchor.getHeight() * -1);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// The keyboard is requested after the popup is shown.
		ActivityUtil.showSoftInput(context);
	}

	/**
	 * 用于隐藏该Popup
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupCircleSearchTextViewCancel: {
			dismiss();
		}
			break;
		case R.id.popupCircleSearchLinearLayoutContainer: {
			// Tapping the background closes the popup only when the search box is blank or only
			// spaces. When text is present, the tap does nothing.
			if (TextUtils.isEmpty(searchInput.getText().toString().trim()))
				dismiss();
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Member m = (Member) results.get(position);
		Circle cm = findMemberById(m.getCircleId());
		// Uses the same lookup as the adapter, so the same rule applies: the circle id must be
		// present in the list.
		MemberStatus status = cm.getStatus();
		if (!MemberStatus.isJoined(status)) {
			ActivityUtil.showToast("亲，您需要加入该圈子才能看到详细内内容哦！", Toast.LENGTH_SHORT);
		} else {
			Intent i = new Intent();
			i.setClass(context, UserActivity.class);
			Bundle b = new Bundle();
			// The Member travels as a Serializable under "user", and "noedit" is set to true.
			b.putSerializable("user", m);
			b.putBoolean("noedit", true);
			i.putExtras(b);
			context.startActivity(i);
			ActivityUtil.applyTransition(context);
		}
	}

}
