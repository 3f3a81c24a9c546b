/*
 * Grid adapter that turns a list of MenuAction values into GridMenuItem cells, each with an icon
 * resource and a label, in the order given. The mapping is done once in the constructor, into the
 * adapter's own list, so later changes to the caller's list are not seen. Each cell's
 * MenuItemHolder is given that cell's action when it is bound, and GridPopup reads it back from
 * the view tag on a tap.
 */
package com.valritia.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MenuAdapter extends BaseAdapter {
    /**
     * Holds GridMenuItem objects built from the given actions, not the actions themselves.
     */
    private List items = new ArrayList();
    final GridPopup owner;

    public MenuAdapter(GridPopup owner, List items) {
        super();
        this.owner = owner;
        // Input elements must be MenuAction values; [EDIT, DEL] yields two cells with edit first,
        // and duplicates each become their own cell.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            MenuAction i = (MenuAction) it.next();
            addMenuItem(i);
        }
    }

    private void addMenuItem(MenuAction action) {
        // Every MenuAction constant has a case, so each input value adds exactly one item.
        switch (action) {
            case DEL:
                items.add(new GridMenuItem(owner, 2130837606, "删除",
                        MenuAction.DEL));
                break;
            case EDIT:
                items.add(new GridMenuItem(owner, 2130837609, "编辑",
                        MenuAction.EDIT));
                break;
            case TOP:
                items.add(new GridMenuItem(owner, 2130837647, "置顶",
                        MenuAction.TOP));
                break;
            case UNTOP:
                items.add(new GridMenuItem(owner, 2130837648,
                        "取消置顶", MenuAction.UNTOP));
                break;
            case SHARE:
                items.add(new GridMenuItem(owner, 2130837646,
                        "分享", MenuAction.SHARE));
                break;

            case ENROLL_FOROTHERS:
                items.add(new GridMenuItem(owner, 2130837610,
                        "代人报名", MenuAction.ENROLL_FOROTHERS));
                break;
            case ENROLL_LIST:
                items.add(new GridMenuItem(owner, 2130837611,
                        "报名列表", MenuAction.ENROLL_LIST));
                break;
            case READ_LIST:
                items.add(new GridMenuItem(owner, 2130837640,
                        "已阅列表", MenuAction.READ_LIST));
                break;
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder ih;
        // A cell is inflated and given a holder only when no recycled view is offered; a recycled
        // view brings its holder in its tag.
        if (convertView == null) {
            ih = new MenuItemHolder(owner);
            convertView = LayoutInflater.from(owner.context).inflate(
                    2130903130, null);
            ih.icon = (ImageView) convertView.findViewById(R.id.menuIcon);
            ih.label = (TextView) convertView.findViewById(R.id.popupItemText);
            convertView.setTag(ih);
        } else {
            ih = (MenuItemHolder) convertView.getTag();
        }

        GridMenuItem mi = (GridMenuItem) this.items.get(position);
        ih.icon.setImageDrawable(owner.context.getResources().getDrawable(
                mi.iconRes));
        ih.label.setText(mi.label);
        // The action is rewritten on every bind because recycled cells move between positions; a
        // stale action would make a tap report the wrong entry.
        ih.action = mi.action;

        return convertView;
    }
}
