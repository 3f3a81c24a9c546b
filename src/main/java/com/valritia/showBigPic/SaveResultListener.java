/*
 * Completion callback for the BitmapSaveTask started by the save button: it re-enables the button
 * disabled in onClick and shows a success toast.
 */
package com.valritia.showBigPic;

import android.widget.Toast;

import com.valritia.task.SaveListener;
import com.valritia.util.ActivityUtil;

class SaveResultListener implements SaveListener {
    final GrowthImagePagerActivity activity;

    SaveResultListener(GrowthImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.saveButton.setEnabled(true);
        ActivityUtil.showToast("保存成功", Toast.LENGTH_SHORT);
    }
}
