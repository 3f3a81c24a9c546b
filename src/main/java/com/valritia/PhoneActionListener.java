/*
 * Acts on a phone number when a view of its row is clicked: the message icon opens an SMS composer
 * addressed to the number, and any other view starts a call to it.
 */
package com.valritia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PhoneActionListener implements View.OnClickListener {
    public PhoneActionListener(UserActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_icon:
                Uri uri = Uri.parse("smsto:" + this.number);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                this.activity.startActivity(intent);
                break;
            // Any other id, including the phone icon and the value text, starts ACTION_CALL
            // directly rather than opening the dialer.
            default:
                Intent intent1 = new Intent(Intent.ACTION_CALL);
                intent1.setData(Uri
                        .parse("tel:" + this.number));
                this.activity.startActivity(intent1);
                break;
        }
    }

    private String number;
    final UserActivity activity;
}
