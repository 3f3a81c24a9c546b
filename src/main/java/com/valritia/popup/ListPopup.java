/*
 * Full-screen popup that lists Group objects under an anchor view and reports the chosen group's
 * id to an IndexCallback. The constructor inflates the layout, wires the list and the cancel
 * button to this object, and attaches a ListAdapter that reads the items field and the context
 * directly. It then creates the PopupWindow. Tapping a row closes the popup before notifying the
 * callback; the cancel button only closes it.
 */
package com.valritia.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valritia.R;
import com.valritia.model.Group;

import java.util.List;

public class ListPopup implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    private View anchor;
    private View contentView;
    private PopupWindow popup;
    private View cancelButton;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Package-visible so ListAdapter can read it; it must hold Group objects, since both the
     * adapter and onItemClick cast each element to Group.
     */
    List items;
    private IndexCallback callback;

    public ListPopup(Context context, View anchor, List items) {
        super();
        this.context = context;
        this.anchor = anchor;
        contentView = LayoutInflater.from(this.context).inflate(
                2130903169, null);
        this.items = items;
        initViews();
        initPopup();
    }

    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        cancelButton = contentView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        adapter = new ListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initPopup() {
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    }

    public void show() {
        // The -1 vertical offset lifts the popup one pixel, over the anchor's bottom edge.
        popup.showAsDropDown(anchor, 0, -1);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void setCallback(IndexCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (callback != null) {
            // The Group's own id is reported, not the row position.
            callback.onIndexSelected(((Group) items.get(position)).getId());
        }
    }
}
