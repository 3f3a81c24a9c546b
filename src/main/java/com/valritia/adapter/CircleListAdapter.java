/*
 * Adapter for the circle list. Each row shows the circle's logo or a bundled image, a badge, the
 * formatted name and a subtitle. The static cache maps the ids -1, -2 and -3 to drawable resources
 * used when a circle has no logo. New circles show the badge text new and a subtitle built from
 * the inviter name. Other circles show their unread count as the badge, hidden at zero, and a
 * subtitle with the total and joined counts.
 */
package com.valritia.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valritia.model.Circle;
import com.valritia.util.StringHelper;
import com.valritia.view.AvatarView;

import java.util.List;

public class CircleListAdapter extends BaseAdapter {

    /**
     * The cache is keyed by circle id; the SparseIntArray keeps int keys without boxing.
     */
    private static final SparseIntArray cache;
    private Context context;
    private List items;

    static {
        cache = new SparseIntArray();
        cache.put(-1, 0x7f02003a);
        cache.put(-2, 0x7f020039);
        cache.put(-3, 0x7f02003b);
    }

    public CircleListAdapter(Context context1, List mitems) {
        context = context1;
        items = mitems;
    }

    /**
     * Replaces the list and redraws; null shows an empty list because getCount treats null as
     * zero.
     */
    public void setItems(List mitems) {
        items = mitems;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int i) {
        // Out-of-range positions give null, which getItemId turns into id 0.
        if (i < 0 || i >= getCount()) {
            return null;
        } else {
            return (Circle) items.get(i);
        }
    }

    public long getItemId(int i) {
        com.valritia.model.Circle circle = (Circle) getItem(i);
        if (circle != null) {
            return circle.getId();
        } else {
            return 0L;
        }
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        MemberViewHolder memberviewholder;
        if (view == null) {
            memberviewholder = new MemberViewHolder(this);
            view = LayoutInflater.from(context).inflate(0x7f030056, null);
            memberviewholder.contentView = (TextView) view.findViewById(0x7f05010f);
            memberviewholder.nameView = (TextView) view.findViewById(0x7f050110);
            memberviewholder.timeView = (TextView) view.findViewById(0x7f050111);
            memberviewholder.avatar = (AvatarView) view.findViewById(0x7f0500e2);
            view.setTag(memberviewholder);
        } else {
            memberviewholder = (MemberViewHolder) view.getTag();
        }
        Circle circle = (Circle) getItem(i);
        if (!circle.hasLogo()) {
            // Built-in circles (negative ids) use a bundled image
            int res = cache.get(circle.getId(), 0);
            // A circle with no logo and an id not in the cache gets null content, so a recycled
            // row drops its old image.
            if (res != 0) {
                memberviewholder.avatar.setResource(res);
            } else {
                memberviewholder.avatar.setContent(null);
            }
        } else {
            memberviewholder.avatar.setContent(circle.getLogo());
        }
        if (circle.isNew()) {
            memberviewholder.contentView.setText("new");
            memberviewholder.contentView.setVisibility(View.VISIBLE);
        } else {
            // Unread counts appear only for circles that are not new; for example, 3 unread shows
            // 3, and 0 hides the badge.
            int unread = circle.getStats().getUnreadCount();
            if (unread > 0) {
                memberviewholder.contentView.setText(String.valueOf(unread));
                memberviewholder.contentView.setVisibility(View.VISIBLE);
            } else {
                memberviewholder.contentView.setVisibility(View.GONE);
            }
        }
        memberviewholder.nameView.setText(StringHelper.formatName(circle.getName()));
        // The joined count is total minus unjoined; for example, 10 total with 4 unjoined gives 6,
        // placed between fixed literal text.
        CharSequence subtitle =
                "\u5171" + circle.getTotalCount() + "\u4eba\uff0c\u5df2\u52a0\u5165 " + (circle.getTotalCount() - circle.getUnjoinedCount()) + " \u4eba";
        if (circle.isNew()) {
            // For new circles, the count text is replaced by the inviter name followed by fixed
            // text.
            subtitle = (new StringBuilder(String.valueOf(circle.getInviterName()))).append("\u9080\u8bf7\u4f60\u52a0\u5165\uff0c\u5feb\u70b9\u51fb\u52a0\u5165\u5427").toString();
        }
        memberviewholder.timeView.setText(subtitle);
        return view;
    }
}
