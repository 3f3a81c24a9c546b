/*
 * Lets the user invite circle members who are still being invited, by SMS or email, and share the
 * circle to QQ or WeChat through the inherited share methods. The intent supplies a params map of
 * template values and one receiver Member; the receiver picks the channel (phone if it has one,
 * else email) and seeds selectedIds. Circle members load lazily on the first receiver selection,
 * and until then the send, receiver-chip and preview methods fall back to that single receiver.
 * selectedIds, members and params are shared state that the picker result, the receiver chips and
 * fillTemplate read or change.
 */
package com.valritia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.valritia.CircleMemberSelectActivity;
import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.CircleMembers;
import com.valritia.model.Member;
import com.valritia.model.enums.MemberStatus;
import com.valritia.util.ActivityUtil;
import com.valritia.util.DialogUtils;
import com.valritia.util.PrefsHelper;
import com.valritia.util.ServerUrls;
import com.valritia.view.AutomaticWrapLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MemberInvitationActivity
 * @Description: 邀请短信
 */
public class MemberInvitationActivity extends CircleShareActivity implements
		View.OnClickListener, PlatformActionListener {
	private ImageView backButton2;
	private TextView titleView2;
	private AutomaticWrapLayout receiverLayout;
	private TextView receiverLabel;
	private TextView contentView;
	private LinearLayout leftShareLayout;
	private LinearLayout rightShareLayout;
	private ImageView selectButton;
	private Button sendButton;
	/** short message or email */
	private ContactType inviteType = ContactType.PHONE;

	private Member receiver = null;

	/**
	 * Holds the template values from the intent; fillTemplate also writes "name" into it, so the
	 * last name filled stays in the map.
	 */
	private Map params = new HashMap();

	/**
	 * Empty until openReceiverSelect loads the circle; its emptiness is what switches the send,
	 * chip and preview methods to the single-receiver path.
	 */
	protected List members = new ArrayList();
	/**
	 * Ids of chosen recipients as Integer values, replaced as a whole by the picker result.
	 */
	protected List selectedIds = new ArrayList();

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_sms_contact);
		backButton2 = (ImageView) findViewById(R.id.saveBackImgBt);

		titleView2 = (TextView) findViewById(R.id.title);
		receiverLayout = (AutomaticWrapLayout) findViewById(R.id.receiver_layout);
		receiverLayout.setMargins(5);

		receiverLabel = (TextView) findViewById(R.id.receiver_label);
		contentView = (TextView) findViewById(R.id.content_edit_text);
		selectButton = (ImageView) findViewById(R.id.select_receiver_btn);

		sendButton = (Button) findViewById(R.id.send_sms_btn);

		leftShareLayout = (LinearLayout) findViewById(R.id.left_share_layout);
		rightShareLayout = (LinearLayout) findViewById(R.id.right_share_layout);
	}

	@Override
	protected void bindListeners() {
		backButton2.setOnClickListener(this);
		titleView2.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		leftShareLayout.setOnClickListener(this);
		rightShareLayout.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void loadShareData() {
		params = (Map) getIntent().getSerializableExtra("params");
		receiver = (Member) getIntent().getSerializableExtra("receiver");
		// The receiver is selected from the start, so sending works before the picker is ever
		// opened.
		selectedIds.add(receiver.getId());

		// A receiver with any phone number gets SMS; only one without a phone falls to email.
		if (!TextUtils.isEmpty(receiver.getPhone())){
			titleView2.setText("短信邀请好友");
			sendButton.setText("发送短信");
			inviteType = ContactType.PHONE;
		} else {
			titleView2.setText("邮件邀请好友");
			sendButton.setText("发送邮件");
			inviteType = ContactType.EMAIL;
		}
		refreshReceiverViews();
		updateContentText();
	}

	@Override
	protected String getShareTitle() {
		return "【" + (String) params.get("circle") + "】电子通讯录";
	}
	
	@Override
	protected String getShareImageUrl() {
		return "http://www.invite-app.example/images/app_logo.png";
	}

	@Override
	protected String getShareUrl() {
		return ServerUrls.webUrl + "/i/" + (String) params.get("code");
	}

	@Override
	protected String getShareText() {
		String creator = (String) params.get("creator");
		// When the creator is given as the literal "我", the inviter's name is shown instead.
		creator = "我".equals(creator) ? (String) params.get("inviter") : creator;

		String desc = "创建者：" + creator + "， 已加入" + (String) params.get("total") + "人："
				+ (String) params.get("friends2");
		return desc;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the picker opened with request code 1234 that returns result code 1
		// and data replaces the selection; any other result leaves it as it was.
		if (data != null && requestCode == 1234 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			selectedIds = (List) bundle.getSerializable("selectedPids");
			refreshReceiverViews();
			updateContentText();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_receiver_btn:
			openReceiverSelect();
			break;
		case R.id.saveBackImgBt:
		case R.id.title:
			finishActivity();
			break;
		case R.id.send_sms_btn:
			// An empty selection, e.g. after every chip is removed, stops here with a toast.
			if (selectedIds.size() <= 0) {
				ActivityUtil.showToast("请设置收件人", Toast.LENGTH_SHORT);
				return;
			}

			if (ContactType.PHONE == inviteType) {
				sendSms();
			} else  {
				sendEmail();
			}

			break;
		case R.id.left_share_layout:
			shareToQq();
			break;
		case R.id.right_share_layout:
			shareToWechat();
			break;
		default:
			break;
		}
	}

	private void openReceiverSelect() {
		// Members are read from the database once; later calls reuse the loaded list.
		if (members.size() <= 0) {
			CircleMembers circleMembers = new CircleMembers(
					receiver.getCircleId());
			circleMembers.loadMembers(DbManager.getDatabase(1));
			this.members = circleMembers.getMembers();
		}

		List receivers = new ArrayList();
		if (ContactType.PHONE == inviteType) {
			for (Iterator it = members.iterator(); it.hasNext();) {
				Member member = (Member) it.next();
				// Only members still in the inviting status with a non-empty address for the
				// current channel are offered.
				if (MemberStatus.STATUS_INVITING == member.getStatus()
						&& !member.getPhone().isEmpty()) {
					receivers.add(member);
				}
			}
		} else {
			for (Iterator it = members.iterator(); it.hasNext();) {
				Member member = (Member) it.next();
				if (MemberStatus.STATUS_INVITING == member.getStatus()
						&& !member.getEmail().isEmpty()) {
					// For email the shown contact is switched to the email address; this changes
					// the shared Member objects held in members.
					member.setContact(member.getEmail());
					receivers.add(member);
				}
			}
		}

		Intent intent = new Intent();
		intent.putExtra("members", (Serializable) receivers);
		intent.putExtra("checked", (Serializable) selectedIds);
		intent.putExtra("title", "选择收件人");
		intent.setClass(this, CircleMemberSelectActivity.class);
		// Request code 1234 is the one onActivityResult checks.
		startActivityForResult(intent, 1234);
		ActivityUtil.openTransition(this);
	}

	private void sendSms() {
		if (members.size() > 0) {
			Dialog progressDialog = DialogUtils.showLoading(this);
			// With two or more recipients the messages go through the two-argument
			// ActivityUtil.sendSms under a loading dialog followed by a toast; a single recipient
			// goes through the overload that takes this activity.
			boolean isBatch = selectedIds.size() > 1;
			if (isBatch) {
				progressDialog.show();
			}

			for (Iterator it = selectedIds.iterator(); it.hasNext();) {
				// Each id is matched to a loaded member by id; ids with no match send nothing, and
				// each message is filled with that member's own name.
				int receiverId = (Integer) it.next();

				for (Iterator it2 = members.iterator(); it2.hasNext();) {
					Member member = (Member) it2.next();
					if (member.getId() == receiverId) {
						String address = member.getPhone();
						String content = fillTemplate(member.getName());
						sendMessage(content, address, isBatch);
						break;
					}
				}
			}

			if (isBatch) {
				progressDialog.dismiss();
				ActivityUtil.showToast("短信已通过系统后台成功发出！", Toast.LENGTH_LONG);
			}
		} else {
			String address = receiver.getPhone();
			String content = fillTemplate(receiver.getName());
			sendMessage(content, address, false);
		}
	}

	private void sendEmail() {
		if (members.size() > 0) {
			List<String> addresses = new ArrayList<String>();
			String firstAddress = null;
			String name = "";
			int receiverId;
			for (Iterator<Integer> it = selectedIds.iterator(); it.hasNext();) {
				receiverId = it.next();

				for (Iterator it2 = members.iterator(); it2.hasNext();) {
					Member member = (Member) it2.next();
					if (member.getId() == receiverId) {
						// The first matched address becomes the mailto target, and every matched
						// address also goes into EXTRA_EMAIL.
						if (addresses.size() <= 0) {
							firstAddress = member.getEmail();
						}
						addresses.add(member.getEmail());
						// name ends as the last matched member's name and is replaced by "hi" once
						// more than one address is collected.
						name = member.getName();
						break;
					}
				}
			}

			// No selected id matched a member, so nothing is sent.
			if (firstAddress == null) {
				return;
			}

			if (addresses.size() > 1) {
				name = "hi";
			}

			Uri uri = Uri.parse("mailto:" + firstAddress);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

			if (addresses.size() > 0) {
				intent.putExtra(Intent.EXTRA_EMAIL,
						addresses.toArray(new String[addresses
								.size()]));
			}

			intent.putExtra(Intent.EXTRA_SUBJECT, buildEmailSubject(name));
			intent.putExtra(Intent.EXTRA_TEXT, fillTemplate(name));
			startActivity(intent);
			ActivityUtil.openTransition(this);

		} else {
			// With no members loaded, the mail goes to the original receiver only.
			String subject = buildEmailSubject(receiver.getName());
			String content = fillTemplate(receiver.getName());
			ActivityUtil.sendEmail(this, receiver.getEmail(), subject, content);
		}
	}

	private void sendMessage(String content, String address, boolean isBatch) {
		if (isBatch) {
			ActivityUtil.sendSms(content, address);
		} else {
			ActivityUtil.sendSms(this, content, address);
		}
	}

	private void refreshReceiverViews() {
		int children = receiverLayout.getChildCount();
		// The child at index 0 is kept and every later child is removed; removing at index 1 each
		// time works because the rest shift down, e.g. four children give three removals.
		for (int i = 1; i < children; i += 1) {
			receiverLayout.removeViewAt(1);
		}

		if (members.size() > 0) {
			for (Iterator it = selectedIds.iterator(); it.hasNext();) {
				int receiverId = (Integer) it.next();

				for (Iterator it2 = members.iterator(); it2.hasNext();) {
					Member member = (Member) it2.next();
					if (member.getId() == receiverId) {
						addReceiverView(member);
						break;
					}
				}
			}
		} else {
			addReceiverView(receiver);
		}

		updateReceiverLabel();
	}

	private void addReceiverView(Member member) {
		TextView receiversView = new TextView(this);
		receiversView.setText(" " + member.getName() + " ");
		receiversView.setTextSize(13f);
		receiversView.setGravity(Gravity.CENTER_VERTICAL);
		receiversView.setTextColor(getResources().getColor(
				2131099655));
		Drawable drawable = getResources().getDrawable(R.drawable.closeicon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		receiversView.setCompoundDrawables(null, null, drawable, null);
		receiversView.setBackgroundResource(R.drawable.round_rect);
		// The tag carries the member id for the chip's click listener.
		receiversView.setTag(member.getId());
		receiversView
				.setOnClickListener(new MemberInvitationClickListener(this));
		receiverLayout.addView(receiversView);
	}

	public void removeReceiver(int id) {
		// remove(Object) with a boxed Integer removes the id value, not the element at index id;
		// label and preview update only if the id was present.
		if (selectedIds.remove(Integer.valueOf(id))) {
			updateReceiverLabel();
			updateContentText();
		}
	}

	private void updateReceiverLabel() {
		// e.g. three recipients put the count 3 into the label; one or none shows the plain label.
		if (selectedIds.size() > 1) {
			receiverLabel.setText("收件人（" + selectedIds.size() + "）：");
		} else {
			receiverLabel.setText("收件人：");
		}
	}

	private void updateContentText() {
		// The placeholder stays when several or no ids are selected or the single id has no
		// matching member, so the preview then shows it in place of a name.
		String text = "[收件人姓名]";
		if (members.size() > 0) {
			if (selectedIds.size() == 1) {
				for (Iterator it2 = members.iterator(); it2.hasNext();) {
					Member member = (Member) it2.next();
					if (member.getId() == (Integer) selectedIds.get(0)) {
						text = member.getName();
						break;
					}
				}
			}
		} else {
			text = receiver.getName();
		}
		contentView.setText(fillTemplate(text));
	}

	private String fillTemplate(String name) {
		// Every "[key]" in the stored template is replaced with params' value for that key, e.g.
		// "[name]" with the name passed in and "[circle]" with the circle value.
		String text = PrefsHelper.getString("inviteTemplate");
		params.put("name", name);

		for (Iterator it2 = params.keySet().iterator(); it2.hasNext();) {
			String key = (String) it2.next();
			text = text.replace("[" + key + "]", (CharSequence) params.get(key));
		}
		return text;
	}

	private String buildEmailSubject(String name) {
		// The subject joins the recipient name, the inviter and the circle name from params.
		return name + "，"
				+ (String) params.get("inviter") + "邀请您加入【"
				+ (String) params.get("circle") + "】云端电子通讯录";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
}
