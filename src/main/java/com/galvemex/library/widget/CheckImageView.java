/*
 * An ImageView that keeps a checked flag and shows it with resources read from res-auto XML
 * attributes, falling back to library defaults. setChecked shows the state as the background,
 * setChecked2 as the image content, and setEnabled also replaces the image content, so setEnabled
 * and setChecked2 overwrite each other's image.
 */
package com.galvemex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvemex.library.R;

public class CheckImageView extends ImageView {


	/**
	 * Changed only by setChecked and setChecked2; setEnabled leaves it as it is.
	 */
	private boolean mChecked = false;

	private int checked_normal;
	private int checked_selected;
	private int enabled_false;
	private int enabled_true;

	public boolean isChecked() {
		return mChecked;
	}

	public CheckImageView(Context context) {
		this(context, null);
	}

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read as raw resource references from the XML attributes; an absent attribute, or none
		// when made in code, falls back to the library default.
		checked_normal = attrs == null ? R.drawable.checkbox : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_normal",
				R.drawable.checkbox);
		checked_selected = attrs == null ? R.drawable.checkbox_selected : attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res-auto", "checked_selected",
				R.drawable.checkbox_selected);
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
			setBackgroundResource(checked_selected);
		} else {
			setBackgroundResource(checked_normal);
		}
	}
	/**
	 * Sets the image rather than the background, so a checked drawable set here is replaced by the
	 * next setEnabled call.
	 */
	public void setChecked2(boolean pChecked) {
		mChecked = pChecked;
		if (pChecked) {
			setImageResource(checked_selected);
		} else {
			setImageResource(checked_normal);
		}
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		if (pEnabled) {
			setImageResource(enabled_true);
		} else {
			setImageResource(enabled_false);
		}
		// The image is swapped before the base call, so it is set again even when the enabled
		// state doesn't change.
		super.setEnabled(pEnabled);
	}

}
