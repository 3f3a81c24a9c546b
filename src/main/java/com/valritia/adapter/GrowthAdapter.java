/*
 * Backs the growth list. Each row shows the poster's name and avatar read from the local database,
 * the upload state, the content with an icon for its post type, an image grid, and the like and
 * comment bar. Likes and re-uploads run as background tasks whose callbacks update the row or the
 * list. getCount reports a cached count that changes only in notifyDataSetChanged, so rows added
 * to items in the background stay hidden until the next notify. Many listeners here look growths
 * up by position in the shared items list.
 */
package com.valritia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valritia.GrowthDetailActivity;
import com.valritia.R;
import com.valritia.listener.UserLaunchListener;
import com.valritia.db.DbManager;
import com.valritia.model.Growth;
import com.valritia.model.Member;
import com.valritia.model.enums.PostType;
import com.valritia.util.ActivityUtil;
import com.valritia.view.AvatarView;
import com.valritia.view.GrowthImgGridView;

import java.util.List;

public class GrowthAdapter extends BaseAdapter {
	/**
	 * Shared with the listeners and callbacks, which read it by position; RetryDeleteCallback also
	 * removes entries from it.
	 */
	List items;
	Context context;
	/** Rows shown since the last notify: a load appends to items in the background before it notifies. */
	private int count;

	/**
	 * Seeds count from the initial list, so items must be non-null.
	 */
	public GrowthAdapter(Context con, List items) {
		this.context = con;
		this.items = items;
		this.count = items.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// The count is refreshed before super notifies, so the ListView reads the new size when it
		// redraws.
		count = items.size();
		super.notifyDataSetChanged();
	}

	/**
	 * Only uploaded growths open the detail screen; pending or failed ones do nothing here. The
	 * growth travels as an intent extra.
	 */
	void openDetail(int pos) {
		Growth growth = (Growth) items.get(pos);
		if (growth.isUploaded()) {
			Intent intent = new Intent(context, GrowthDetailActivity.class);
			intent.putExtra("growth", growth);
			context.startActivity(intent);
			ActivityUtil.enterAnimation(context);
		}

	}

	void setCountText(TextView countView, int cnt) {
		countView.setText(String.valueOf(cnt));
	}

	void setLikeIcon(boolean liked, ImageView likeIconView) {
		if (liked) {
			likeIconView.setImageResource(R.drawable.good_done);
		} else {
			likeIconView.setImageResource(R.drawable.good_normal);
		}
	}

	/**
	 * The callback must be set on the task before startTask, or the upload result has nowhere to
	 * go.
	 */
	void refreshGgrowth(Growth growth) {
		UploadTask upTask = new UploadTask(this, growth);
		UploadCallback ucall = new UploadCallback(this, upTask, growth);
		upTask.setCallback(ucall);
		upTask.startTask(new Void[0]);
	}

	/**
	 * Optimistic toggle: the row shows the new count and icon before the server replies. For
	 * example, a liked growth with 5 likes shows 4 and the normal icon. The in-progress flag makes
	 * further clicks do nothing until LikeCallback clears it.
	 */
	void toggleLike(Growth growth, TextView countView, ImageView likeIconView) {
		if (!growth.isLikeInProgress()) {
			int cnt = growth.getLikeCount();
			if (growth.isLiked()) {
				--cnt;
			} else {
				++cnt;
			}
			setCountText(countView, cnt);
			setLikeIcon(!growth.isLiked(), likeIconView);
			growth.setLikeInProgress(true);
			LikeTask task = new LikeTask(this, growth);
			LikeCallback call = new LikeCallback(this, task, growth,
					likeIconView, countView);
			task.setCallback(call);
			task.startTask(new Void[0]);
		}

	}

	/**
	 * Only normal posts show the notice label.
	 */
	private void bindNoticeText(Growth growth, GrowthViewHolder holder) {
		if (PostType.NORMAL == growth.getType()) {
			holder.noticeView.setText(growth.getNotice());
			holder.noticeView.setVisibility(View.VISIBLE);
		} else {
			holder.noticeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Growths not yet uploaded only have their status container made invisible, which keeps its
	 * space. The like listener, counts and buttons keep whatever the previous bind set.
	 */
	private void bindActions(Growth growth, GrowthViewHolder holder, int pos) {
		if (!growth.isUploaded()) {
			holder.statusContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.statusContainer.setVisibility(View.VISIBLE);

			// Normal posts and announcements show a like icon and like count; other types show the
			// participant count.
			if ((PostType.NORMAL == growth.getType())
					|| (PostType.ANNOUNCEMENT == growth.getType())) {
				holder.likeIcon.setVisibility(View.VISIBLE);
				holder.sentText.setVisibility(View.GONE);

				if (growth.isLiked()) {
					holder.likeIcon.setImageResource(R.drawable.good_done);
				} else {
					holder.likeIcon.setImageResource(R.drawable.good_normal);
				}

				holder.likeButton
						.setOnClickListener(new LikeClickListener(this, growth,
								holder.creditView, holder.likeIcon));
				setCountText(holder.creditView, growth.getLikeCount());
			} else {
				// Cleared so a recycled row does not keep the previous growth's like listener.
				holder.likeButton.setOnClickListener(null);
				setCountText(holder.creditView, growth.getParticipantCount());
				if (PostType.ENROLLMENT == growth.getType()) {
					holder.likeIcon.setVisibility(View.GONE);
					holder.sentText.setVisibility(View.VISIBLE);
					holder.sentText.setText("已报名");
				} else if (PostType.VOTE == growth.getType()) {
					holder.likeIcon.setVisibility(View.GONE);
					holder.sentText.setVisibility(View.VISIBLE);
					holder.sentText.setText("已投票");
				}
			}

			holder.moreButton.setOnClickListener(new GrowthActionListener(
					this, pos));
			// moreButton holds the comment block view, so comment clicks go to
			// GrowthActionListener too.
			holder.countView.setText(String.valueOf(growth.getCommentCount()));
		}

	}

	public void release() {
	}

	/**
	 * Goes through notifyDataSetChanged, which refreshes count.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The cached count, not items.size().
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		GrowthViewHolder holder;
		// Inflates and caches the row's views only when no recycled view is given.
		if (convertView == null) {
			holder = new GrowthViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.growth_item, null);
			holder.avatar = (AvatarView) convertView
					.findViewById(R.id.user_avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_label);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_label);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_label);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.growth_title);
			holder.creditView = (TextView) convertView
					.findViewById(R.id.credit_count);
			holder.countView = (TextView) convertView
					.findViewById(R.id.comment_count);
			holder.noticeView = (TextView) convertView
					.findViewById(R.id.notice_label);
			holder.moreButton = (LinearLayout) convertView
					.findViewById(R.id.comment_block);
			holder.likeButton = (LinearLayout) convertView
					.findViewById(R.id.like_block);
			holder.imageGrid = (GrowthImgGridView) convertView
					.findViewById(R.id.growth_image);
			holder.imageGrid.setSelector(new ColorDrawable(0));
			holder.actionBar = (LinearLayout) convertView
					.findViewById(R.id.action_bar);
			holder.statusContainer = (LinearLayout) convertView
					.findViewById(R.id.status_container);
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.credit_icon);
			holder.sentText = (TextView) convertView
					.findViewById(R.id.sent_label);
			holder.progressLabel = (TextView) convertView
					.findViewById(R.id.progressLabel);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.failedText = (TextView) convertView
					.findViewById(R.id.failedLabel);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.delete_label);
			convertView.setTag(holder);
		} else {
			holder = (GrowthViewHolder) convertView.getTag();
		}

		Growth growth = (Growth) items.get(pos);
		// A Member is built from the growth's cid and uid, then filled from local database 1 on
		// every bind.
		Member member = new Member(growth.getCid(), 0, growth.getUid());
		member.read(DbManager.getDatabase(1));
		String name = member.getName();
		holder.nameView.setText(name);
		String nameLabel = name;
		// The avatar label is the name's last character; for example, "ABC" gives "C". An empty
		// name is passed through unchanged.
		if (!name.equals("") && name.length() > 0) {
			nameLabel = name.substring(name.length() - 1);
		}
		holder.avatar.setAvatar(member.getAvatar(), nameLabel);
		holder.avatar.setOnClickListener(new UserLaunchListener(context, member
				.getCid(), member.getUid(), member.getPid(), name));
		holder.timeView.setText(growth.getTime());

		// All three status views are hidden first, because a recycled row may still show the
		// previous growth's state.
		holder.progressLabel.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.failedText.setVisibility(View.GONE);
		if (growth.isUploading()) {
			holder.progressLabel.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else if (growth.isUploadFailed()) {
			holder.failedText.setVisibility(View.VISIBLE);
		}

		// The delete label shows only for growths that are uploaded and deletable.
		if (growth.isUploaded()) {
			if (growth.isDeletable()) {
				holder.deleteText.setVisibility(View.VISIBLE);
			} else {
				holder.deleteText.setVisibility(View.GONE);
			}
		} else {
			holder.deleteText.setVisibility(View.GONE);
		}

		String content = growth.getContent();
		if (TextUtils.isEmpty(content)) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			ResourceImageGetter imgGetter = new ResourceImageGetter(this);
			// User text is HTML-escaped first so it is shown literally. A type icon is then added
			// as an img tag whose src is the drawable's resource id in decimal, which
			// ResourceImageGetter parses back. Normal posts keep the plain spanned text.
			content = TextUtils.htmlEncode(content);
			Spanned sp = Html.fromHtml(content);
			if (PostType.ANNOUNCEMENT == growth.getType()) {
				// The non-breaking space separates the icon from the text.
				sp = Html.fromHtml("<img src='" + R.drawable.ic_postnotice
						+ "'>" + "&nbsp;" + content, imgGetter, null);
			} else if (PostType.ENROLLMENT == growth.getType()) {
				sp = Html.fromHtml("<img src='" + R.drawable.ic_postenroll
						+ "'>" + "&nbsp;" + content, imgGetter, null);
			} else if (PostType.VOTE == growth.getType()) {
				sp = Html.fromHtml("<img src='" + R.drawable.ic_post_vote
						+ "'>" + "&nbsp;" + content, imgGetter, null);
			}

			holder.contentView.setText(sp);
		}

		String title = growth.getTitle();
		if (TextUtils.isEmpty(title)) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(title);
		}

		// getImages must be non-null; an empty list hides the grid.
		if (growth.getImages().size() == 0) {
			holder.imageGrid.setVisibility(View.GONE);
		} else {
			holder.imageGrid.setVisibility(View.VISIBLE);
			PhotoAdapter photoAdapter = new PhotoAdapter(context,
					growth.getImages());
			holder.imageGrid.setAdapter(photoAdapter);
			holder.imageGrid.setOnItemClickListener(new GridItemClickListener(
					this, pos));
			// The grid's expand callback opens this growth's detail when the touch direction is
			// negative.
			holder.imageGrid.setCallBack(new GrowthExpandListener(this, pos));
		}

		bindNoticeText(growth, holder);
		bindActions(growth, holder, pos);
		// Set on every row, so a failed growth's action bar also offers retry or delete.
		holder.actionBar.setOnClickListener(new GrowthActionListener(this, pos));
		return convertView;
	}

}
