/*
 * Backs a list of album rows. Each row shows an album's date, its picture total, up to three
 * contributor names looked up in the local database, and a grid of its pictures. getView reuses
 * row views through a holder kept in the view tag. It stores each row's position as a tag on the
 * clickable views, so the shared header listener can find the album again. The albums and growths
 * lists are read by the click listeners when a click happens, so updateData replaces both before
 * redrawing.
 */
package com.valritia.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valritia.R;
import com.valritia.db.DbManager;
import com.valritia.model.AlbumImage;
import com.valritia.model.Growth;
import com.valritia.model.GrowthAlbum;
import com.valritia.model.Member;
import com.valritia.view.GrowthImgGridView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumAdapter extends BaseAdapter {
	protected Context context;
	protected List albums;
	protected List growths;
	protected int growthId;
	/**
	 * Grid column count, applied on every bind; the protected fields below let a subclass change
	 * columns, the row layout and the optional action button.
	 */
	protected int columns = 4;
	protected boolean showAction = false;
	protected String actionText = "";
	protected View.OnClickListener clickListener;
	protected int itemLayout = R.layout.group_album_item;

	public AlbumAdapter(Context context, List albums, List growths,
			int growthId) {
		this.context = context;
		this.albums = albums;
		this.growths = growths;
		this.growthId = growthId;
		// Runs from the constructor, so clickListener is set before the first getView; an override
		// runs before the subclass's own field initializers.
		initListener();
	}

	/**
	 * Collects distinct uploader uids by matching each picture's gid to a growth's server id, and
	 * stops once three names are found; both loops check the size, so the outer loop stops too.
	 * Example: pictures from growths by uids 7, 7 and 9 name two members, and an album total of 5
	 * adds the trailing suffix.
	 */
	private void bindContributors(int pos, TextView contributorsView) {
		Set set = new HashSet();
		String contributors = "";
		GrowthAlbum gAlbum = (GrowthAlbum) albums.get(pos);
		List<AlbumImage> picList = gAlbum.getPics();
		for (AlbumImage pic : picList) {
			for (Growth g : (List<Growth>) growths) {
				if ((pic.getGid() == g.getServerId())
						&& (!set.contains(g.getUid()))) {
					set.add(g.getUid());
					Member member = new Member(this.growthId, 0,
							g.getUid());
					member.read(DbManager.getDatabase(1));
					// The separator goes only between names, so the first name has none in front
					// of it.
					contributors += (contributors.isEmpty() ? "" : "，");
					contributors += member.getName();
					if (set.size() >= 3) {
						break;
					}
				}
			}
			if (set.size() >= 3) {
				break;
			}
		}
		// The suffix is added only when the album reports more contributors than were named.
		if (gAlbum.getContributorsTotal() > set.size()) {
			contributors = "贡献者：" + contributors + "等";
		} else {
			contributors = "贡献者：" + contributors;
		}
		contributorsView.setText(contributors);
	}

	protected void initListener() {
		clickListener = new AlbumHeaderClickListener(this);
	}

	public void updateData(List albums, List growths) {
		this.albums = albums;
		this.growths = growths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, and getItemId always 0; the listeners look rows up in albums by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		AlbumViewHolder holder;
		// A row is inflated only when no recycled view is passed, and its holder rides in the view
		// tag.
		if (convertView == null) {
			holder = new AlbumViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(this.itemLayout,
					null);
			holder.imageGrid = (GrowthImgGridView) convertView
					.findViewById(R.id.growth_image);
			holder.imageGrid.setSelector(new ColorDrawable(0));
			holder.titleView = (TextView) convertView
					.findViewById(R.id.album_title);
			holder.countView = (TextView) convertView
					.findViewById(R.id.counter);
			holder.contributorsView = (TextView) convertView
					.findViewById(R.id.contributors);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.action_button);
			holder.dividerView = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		GrowthAlbum album = (GrowthAlbum) albums.get(pos);
		holder.titleView.setText(album.getFormattedDate());
		holder.countView.setText("大家已经上传" + album.getPicsTotal() + "张照片"
				+ " >");
		// Reset on every bind, because a recycled view still carries the position of the row it
		// showed before.
		holder.countView.setTag(Integer.valueOf(pos));
		holder.countView.setOnClickListener(this.clickListener);
		bindContributors(pos, holder.contributorsView);
		holder.contributorsView.setTag(Integer.valueOf(pos));
		holder.contributorsView.setOnClickListener(this.clickListener);
		holder.imageGrid.setVisibility(View.VISIBLE);
		holder.imageGrid.setNumColumns(columns);
		// A new PhotoAdapter on every bind, built over the album's own picture list.
		holder.imageGrid.setAdapter(new PhotoAdapter(context, album
				.getPics()));
		holder.imageGrid
				.setOnItemClickListener(new AlbumItemClickListener(this, pos));
		// showAction is false by default, so the button stays hidden unless a subclass turns it
		// on.
		if (showAction) {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setText(this.actionText);
			holder.actionButton.setTag(pos);
			holder.actionButton.setOnClickListener(this.clickListener);
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}

		return convertView;
	}

}
