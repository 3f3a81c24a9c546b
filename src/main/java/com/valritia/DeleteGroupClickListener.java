/*
 * Click handler for a group row's icon. It reads the row position from the clicked view's tag and
 * shows a titled confirmation dialog whose confirm action is a ConfirmDeleteCallback for that
 * position.
 */
package com.valritia;

import android.view.View;

import com.valritia.util.DialogUtils;

class DeleteGroupClickListener implements android.view.View.OnClickListener {

    final CircleGroupAdapter adapter;

    DeleteGroupClickListener(CircleGroupAdapter circlegroupadapter) {
        adapter = circlegroupadapter;
    }

    public void onClick(View view) {
        int i;
        // The tag must be the Integer set by CircleGroupAdapter.getView, otherwise the cast
        // throws.
        i = ((Integer) view.getTag()).intValue();
        DialogUtils.showTitledDialog(
                adapter.activity.context,
                "\u786e\u5b9a\u5220\u9664\u8be5\u5206\u7ec4\uff1f",
                "\u786e\u5b9a",
                "\u53d6\u6d88",
                new ConfirmDeleteCallback(this, i)).show();
    }
}
