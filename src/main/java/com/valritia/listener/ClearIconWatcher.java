/*
 * Keeps an EditText's trailing drawable in step with its text after each edit, and tells a
 * StateCallback whether the text counts as empty. Only afterTextChanged does work; the other two
 * TextWatcher hooks are empty. Two flags are fixed by the constructors. showIcon decides whether
 * non-empty text gets the drawable, and trimInput decides whether whitespace-only text counts as
 * empty.
 */
package com.valritia.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ClearIconWatcher implements TextWatcher {
    private EditText editText;
    private Context context;
    private StateCallback listener;
    private boolean showIcon = true;
    private boolean trimInput = false;

    /**
     * The shorter constructors chain to the full one, defaulting showIcon to true and trimInput to
     * false.
     */
    public ClearIconWatcher(final EditText editText, final Context context,
                            final StateCallback listener) {
        this(editText, context, listener, true);
    }

    public ClearIconWatcher(final EditText editText, final Context context,
                            final StateCallback listener, final boolean showIcon) {
        this(editText, context, listener, showIcon, false);
    }

    public ClearIconWatcher(final EditText editText, final Context context,
                            final StateCallback listener, final boolean showIcon, final boolean trimInput) {
        this.editText = editText;
        this.context = context;
        this.listener = listener;
        this.showIcon = showIcon;
        this.trimInput = trimInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String rawResult = s.toString();
        // With trimInput on, "  " trims to "" and takes the empty branch, so the drawable is
        // cleared and onEmptyChanged(true) is sent; with it off, the same text has length 2 and
        // counts as non-empty.
        String result = this.trimInput ? rawResult.trim() : rawResult;
        if (result.length() > 0) {
            if (this.showIcon) {
                // clear icon shown at the right of the input
                Drawable img = context.getResources().getDrawable(
                        2130837568);
                // Bounds must be set, or setCompoundDrawables shows nothing.
                img.setBounds(0, 0, img.getMinimumWidth(),
                        img.getMinimumHeight());
                editText.setCompoundDrawables(null, null, img, null);
            } else {
                editText.setCompoundDrawables(null, null, null, null);
            }
            // The listener is optional, and the empty state is reported on every edit, not only
            // when it flips.
            if (listener != null)
                listener.onEmptyChanged(false);
        } else {
            editText.setCompoundDrawables(null, null, null, null);
            if (listener != null)
                listener.onEmptyChanged(true);
        }
    }
}
