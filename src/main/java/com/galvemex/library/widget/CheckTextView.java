/*
 * A TextView that keeps a checked flag and shows state as a drawable above its text, with
 * resources read from res-auto XML attributes or library defaults. setChecked and setEnabled both
 * set the top compound drawable and clear the other three sides, so whichever is called last
 * decides what is shown.
 */
package com.galvemex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvemex.library.R;

public class CheckTextView extends TextView {

	private boolean mChecked = false;

	private int checked_normal;
	private int checked_selected;
	private int enabled_false;
	private int enabled_true;

	public CheckTextView(Context context) {
		this(context, null);
	}

	public CheckTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		checked_normal = attrs == null ? R.drawable.checkbox : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_normal",
				R.drawable.checkbox);
		checked_selected = attrs == null ? R.drawable.checkbox_selected : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_selected",
				R.drawable.checkbox_selected);
		// The enabled resources default to colors and are passed as the top drawable id in
		// setEnabled.
		enabled_false = attrs == null ? R.color.white : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "enabled_false",
				R.color.white);
		enabled_true = attrs == null ? R.color.black : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "enabled_true",
				R.color.black);
	}

	public void setChecked(boolean pChecked) {
		mChecked = pChecked;
		if (pChecked) {
			// Passing 0 for left, right and bottom removes any drawable on those sides.
			setCompoundDrawablesWithIntrinsicBounds(0, checked_selected, 0, 0);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, checked_normal, 0, 0);
		}
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		if (pEnabled) {
			setCompoundDrawablesWithIntrinsicBounds(0, enabled_true, 0, 0);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(0, enabled_false, 0, 0);
		}
		super.setEnabled(pEnabled);
	}

}
