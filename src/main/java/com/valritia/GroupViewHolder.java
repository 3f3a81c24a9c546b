/*
 * Holds a group row's icon and name views so CircleGroupAdapter can skip findViewById when it
 * reuses rows.
 */
package com.valritia;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {

    ImageView icon;
    TextView name;
    final CircleGroupAdapter adapter;

    GroupViewHolder(CircleGroupAdapter circlegroupadapter) {
        adapter = circlegroupadapter;
    }
}
