/*
 * Shows a trailing drawable on an EditText while it has focus and holds text, and removes it when
 * focus is lost or the field is empty. It keeps its own reference to the field, plus a Context for
 * loading the drawable.
 */
package com.valritia.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class ClearIconFocusListener implements View.OnFocusChangeListener {
    private EditText editText;
    private Context context;

    public ClearIconFocusListener(final EditText editText,
                                  final Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On losing focus the drawables are cleared on the view passed in, which must be an
        // EditText; on gaining focus the stored field is used instead.
        if (!hasFocus) {
            ((EditText) view).setCompoundDrawables(null, null, null, null);
        } else {

            if (!TextUtils.isEmpty(editText.getText().toString())) {
                // clear icon shown at the right of the input
                Drawable img = context.getResources().getDrawable(
                        2130837568);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so it is
                // sized to its minimum width and height first.
                img.setBounds(0, 0, img.getMinimumWidth(),
                        img.getMinimumHeight());
                editText.setCompoundDrawables(null, null, img, null);
            } else {
                editText.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
