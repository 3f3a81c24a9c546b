/*
 * Shares an invitation to a circle, passed in the intent, to QQ or WeChat through ShareSDK.
 * loadShareData runs once in onCreate. It reads the circle's members from database 1, picks the
 * creator's name, an invite code and up to five member names, and stores them in shareData. The
 * getShare* methods build the title, link and text from that map on each click. The platform
 * callbacks are empty, so share outcomes are not reported.
 */
package com.valritia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valritia.BaseActivity;
import com.valritia.R;
import com.valritia.model.Circle;
import com.valritia.model.CircleMembers;
import com.valritia.model.Member;
import com.valritia.db.DbManager;
import com.valritia.util.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleShareActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {
	private Circle circle;
	private ImageView backImg;
	private TextView title;
	private LinearLayout qqLayout, wechatLayout;
	/**
	 * Keys: friends2, creator, code, circle, total. All are filled before any click, because
	 * bindListeners runs after loadShareData.
	 */
	private Map shareData = new HashMap();

	protected void initViews() {
		setContentView(2130903052);
		backImg = (ImageView) findViewById(R.id.backImg);
		title = (TextView) findViewById(R.id.title);
		title.setText("分享圈子");
		qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
		wechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
	}

	protected void bindListeners() {
		backImg.setOnClickListener(this);
		title.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
	}

	protected void loadShareData() {
		// The extra must be present; a null circle throws at getId.
		circle = (Circle) getIntent().getSerializableExtra("circle");
		CircleMembers members = new CircleMembers(circle.getId());
		members.load(DbManager.getDatabase(1));
		List list = members.getMembers();
		String circleCode = "";
		List randoms = new ArrayList();
		String creatorName = "";
		for (int i = 0; i < list.size(); i++) {
			// No break, so the last matching member's name is used. If none matches, the creator
			// stays "".
			if (circle.getCreatorId() == ((Member) list.get(i)).getUid()) {
				creatorName = ((Member) list.get(i)).getName();
			}
			// Takes the first member with a non-empty invite code; the isEmpty check skips the
			// later ones.
			if (circleCode.isEmpty()
					&& !TextUtils.isEmpty(((Member) list.get(i))
							.getInviteCode())) {
				circleCode = ((Member) list.get(i)).getInviteCode();
			}
			// randoms holds the indices 0..n-1 as Integers, which are read back by string-parsing
			// them.
			randoms.add(i);
		}
		// up to five member names; with more members, five are picked at random
		String friend = "";
		if (randoms.size() <= 5) {
			int max = Math.min(5,
					randoms.size());
			for (int i = 0; i < max; i++) {
				friend += (friend.isEmpty() ? "" : "、")
						+ ((Member) list.get(Integer.parseInt(randoms.get(i)
								+ ""))).getName();
			}
		} else {
			for (int i = 0; i < 5; i++) {
				// floor(random × size) lies in 0..size-1. Removing the chosen index keeps the
				// names distinct; with 8 members the pool shrinks 8, 7, 6, 5, 4.
				int index = (int) Math.floor(Math.random() * randoms.size());
				friend += (friend.isEmpty() ? "" : "、")
						+ ((Member) list.get(Integer.parseInt(randoms.get(index)
								+ ""))).getName();
				randoms.remove(index);
			}
		}
		// More than five members adds "等" after the five names, e.g. "A、B、C、D、E等".
		if (list.size() > 5) {
			friend += "等";
		}

		shareData.put("friends2", friend);
		shareData.put("creator", creatorName);
		shareData.put("code", circleCode);
		shareData.put("circle", circle.getName());
		shareData.put("total",
				String.valueOf(list.size()));
	}

	protected String getShareTitle() {
		return "【"
				+ shareData.get("circle")
				+ "】电子通讯录";
	}

	protected String getShareImageUrl() {
		return "http://www.share.example/images/app_logo.png";
	}

	/**
	 * If no member had an invite code, the link ends in "/i/".
	 */
	protected String getShareUrl() {
		return ServerUrls.webUrl
				+ "/i/"
				+ shareData.get("code");
	}

	/**
	 * Example: creator A with 3 members gives "创建者：A， 已加入3人：A、B、C".
	 */
	protected String getShareText() {
		return "创建者："
				+ shareData.get("creator")
				+ "，"
				+ " 已加入"
				+ shareData.get("total")
				+ "人："
				+ shareData.get("friends2");
	}

	protected void shareToQq() {
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setTitle(getShareTitle());
		sp.setTitleUrl(getShareUrl());
		sp.setText(getShareText());
		sp.setImageUrl(getShareImageUrl());
		// QQ receives the same link both as the title URL and as the page URL.
		sp.setUrl(getShareUrl());
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}

	protected void shareToWechat() {
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		// WeChat shares it as a web page card rather than as plain text or an image.
		wechat.setShareType(Platform.SHARE_WEBPAGE);
		wechat.setTitle(getShareTitle());
		wechat.setText(getShareText());
		wechat.setImageUrl(getShareImageUrl());
		wechat.setUrl(getShareUrl());

		Platform wechatPlat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechatPlat.setPlatformActionListener(this);
		wechatPlat.share(wechat);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
		case R.id.title:
			finishActivity();
			break;
		case R.id.qq_layout:
			shareToQq();
			break;
		case R.id.wechat_layout:
			shareToWechat();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadShareData();
		bindListeners();
		// The SDK is initialised at the end of onCreate; shares run only later, from clicks.
		ShareSDK.initSDK(this);
	}
}
