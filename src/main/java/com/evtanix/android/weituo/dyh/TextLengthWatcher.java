/*
 * Keeps an EditText at or below maxLength characters after each edit. The field is held only
 * weakly, so the watcher does not keep the view alive.
 */
package com.evtanix.android.weituo.dyh;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class TextLengthWatcher implements TextWatcher {
	/**
	 * 控件最大输入长度
	 */
	public int maxLength;
	/**
	 * 对监听的控件的弱引用
	 */
	public WeakReference<EditText> editText;

	public TextLengthWatcher(EditText editText, int maxLength) {
		super();
		this.editText = new WeakReference<EditText>(editText);
		this.maxLength = maxLength;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length is counted after trim. When it is over the limit, the field gets the first
		// maxLength trimmed characters and the cursor moves to the end. Example: max 3 and " abcd"
		// become "abc". The setText inside fires this watcher again, but the new text is within
		// the limit, so it stops.
		String editable = s.toString().trim();
		int len = editable.length();
		if (len > maxLength) {
			String str = editable.substring(0, maxLength);
			if (editText.get() != null) {
				editText.get().setText(str);
				Editable newable = editText.get().getEditableText();
				int newLen = str.length();
				Selection.setSelection(newable, newLen);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
