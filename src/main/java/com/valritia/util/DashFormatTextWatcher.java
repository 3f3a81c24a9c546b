/*
 * Text watcher for an EditText that inserts a dash after the third and seventh typed digits,
 * removes a trailing dash when deleting back to it, and shows a clear icon on the right while the
 * field holds any text.
 */
package com.valritia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valritia.R;

/**
 * 格式化输入的电话号码
 */
public class DashFormatTextWatcher implements TextWatcher {

	private EditText editText;

	private Context context;
	public DashFormatTextWatcher(EditText editText, Context mContext) {
		this.editText = editText;
		this.context = mContext;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.toString().length()>0){
			// setCompoundDrawables does not size the drawable itself, so its bounds are set to its
			// own minimum size first.
			Drawable drawable = context.getResources().getDrawable(R.drawable.btn_input_clear);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			editText.setCompoundDrawables(null, null, drawable, null);  
		}else{
			editText.setCompoundDrawables(null, null, null, null);  
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		StringBuffer sb = new StringBuffer(s);
		
		// count == 1 means one character was just added: typing into "123" gives "1234", which
		// becomes "123-4" with the cursor at index 5, after the 4.
		if (count == 1) {
			if (s.length() == 4) {
				sb.insert(3, "-");
				editText.setText(sb.toString());
				editText.setSelection(5);
			}
			if (s.length() == 9) {
				sb.insert(8, "-");
				editText.setText(sb.toString());
				editText.setSelection(10);
			}
		} else if (count == 0) {
			if (s.length() == 4 && s.charAt(3) == '-') {
				editText.setText(s.subSequence(0, s.length() - 1));
				editText.setSelection(3);
			}
			if (s.length() == 9 && s.charAt(8) == '-') {
				editText.setText(s.subSequence(0, s.length() - 1));
				editText.setSelection(8);
			}
		}
	}
}
