/*
 * Collects one piece of text for another screen and returns it as an activity result. onCreate
 * copies the extras into the editor and keeps maxLen and alert in fields for onClick. On save,
 * onClick trims the text, checks it only when maxLen is above zero, and returns it under "text"
 * with result code 1003. Back finishes without setting a result here.
 */
package com.valritia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valritia.util.ActivityUtil;
import com.valritia.util.StringHelper;

/**
 * 单行/多行文字输入页。extras: title, initial, hint, maxLen（超出时提示 alert）, minLines；
 * 保存时以结果码 1003 返回 text。
 */
public class SimpleTextInputActivity extends BaseActivity implements View.OnClickListener {
    private EditText input;
    private int maxLen;
    private String alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_text_input);
        Intent intent = getIntent();
        // A missing maxLen gives 0, which turns off both the empty check and the width check in
        // onClick.
        maxLen = intent.getIntExtra("maxLen", 0);
        alert = intent.getStringExtra("alert");
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        input = (EditText) findViewById(R.id.input_text);
        input.setHint(intent.getStringExtra("hint"));
        int minLines = intent.getIntExtra("minLines", 0);
        // With minLines 0 or absent, the editor keeps the line settings from the layout.
        if (minLines > 0) {
            input.setSingleLine(false);
            input.setMinLines(minLines);
        }
        String initial = intent.getStringExtra("initial");
        if (initial != null) {
            input.setText(initial);
            // Puts the cursor after the prefilled text: initial "abc" leaves it at position 3.
            input.setSelection(initial.length());
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.save_button:
                // Because of the trim, input made only of spaces counts as empty.
                String text = input.getText().toString().trim();
                // 名称类输入（有长度限制）不能为空
                if (maxLen > 0 && TextUtils.isEmpty(text)) {
                    ActivityUtil.showToast("内容不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // The limit is compared with StringHelper.measureWidth, not String.length, and the
                // alert extra is the toast text shown when the limit is exceeded.
                if (maxLen > 0 && StringHelper.measureWidth(text) > maxLen) {
                    ActivityUtil.showToast(alert, Toast.LENGTH_SHORT);
                    return;
                }
                // The caller reads the trimmed text back from the "text" extra.
                Intent data = new Intent();
                data.putExtra("text", text);
                setResult(1003, data);
                finishActivity();
                break;
            default:
                break;
        }
    }
}
