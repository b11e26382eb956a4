/*
 * Wraps another InputConnection and refuses to commit any text made up entirely of CJK ideographs,
 * returning false for it. All other text, key events and selection changes go straight to the
 * wrapped connection.
 */
package com.galvemex.car_treasure_750.widget;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class mInputConnecttion extends InputConnectionWrapper implements
		InputConnection {
	
	public mInputConnecttion(InputConnection target, boolean mutable) {
		super(target, mutable);
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// matches needs the whole string to be in U+4E00–U+9FA5, so mixed text such as "a中" and
		// the empty string are passed through.
		if (text.toString().matches("[\u4E00-\u9FA5]+")) {
			return false;
		}
		return super.commitText(text, newCursorPosition);
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		
		return super.sendKeyEvent(event);
	}

	@Override
	public boolean setSelection(int start, int end) {
		return super.setSelection(start, end);
	};
	
	
}
