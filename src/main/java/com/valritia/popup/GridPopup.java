/*
 * Drop-down popup that shows MenuAction entries in a grid under an anchor view and reports the
 * tapped entry's action to an ItemCallback. The constructor inflates the layout, builds the grid
 * with a MenuAdapter and wraps it in a full-width PopupWindow. A tap reads the action from the
 * MenuItemHolder that the adapter stored as the cell's tag, notifies the callback if one is set,
 * and closes the popup.
 */
package com.valritia.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.valritia.R;

import java.util.List;

public class GridPopup implements AdapterView.OnItemClickListener {
    Context context;
    private View anchor;
    private View contentView;
    private PopupWindow popup;
    private GridView gridView;
    private List items;
    private ItemCallback callback = null;

    public GridPopup(Context context, View anchor, List items) {
        super();
        this.context = context;
        this.anchor = anchor;
        this.items = items;
        contentView = LayoutInflater.from(this.context).inflate(
                2130903170, null);
        initGrid();
        initPopup();
    }

    @SuppressWarnings("deprecation")
    private void initGrid() {
        gridView = (GridView) contentView.findViewById(R.id.menuGrid);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(new MenuAdapter(this, items));
        bindItemClick();
    }

    private void bindItemClick() {
        gridView.setOnItemClickListener(this);
    }

    private void initPopup() {
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Gives the window a non-null background, which PopupWindow relies on for outside-touch
        // and back-key dismissal.
        popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
    }

    public void show() {
        popup.showAsDropDown(anchor, 0, 0);
        // Focus and outside-touch flags are set after showing, so update() is needed to apply them
        // to the visible window.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MenuAction action = ((MenuItemHolder) view.getTag()).action;
        if (callback != null) {
            callback.onItemSelected(action);
        }
        dismiss();
    }
}
