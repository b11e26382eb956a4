/*
 * A Button that keeps its own checked flag and shows it through its background, with the check
 * drawables and the enabled and disabled backgrounds taken from app-namespace attributes.
 * setChecked(true) flips the state, setChecked(false) always clears it, and setEnabled replaces
 * the background outright.
 */
package com.galvemex.car_treasure_750.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.galvemex.car_treasure_750.R;

/**
 * 支付在线业务界面可选中的按钮
 */
public class PayOnlineButton extends Button {
	/**
	 * Starts false; no background from these attributes is applied until setChecked or setEnabled
	 * runs.
	 */
	private boolean checked;
	private int checked_normal;
	private int checked_selected;
	private int enabled_false;
	private int enabled_true;


	public PayOnlineButton(Context context) {
		this(context, null);
	}

	public PayOnlineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获取自定义属性的值
		checked_normal = attrs == null ? R.drawable.checkbox : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checked_normal", R.drawable.checkbox);
		checked_selected = attrs == null ? R.drawable.checkbox_selected : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checked_selected", R.drawable.checkbox_selected);
		enabled_false =	attrs == null ? R.color.white : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "enabled_false", R.color.white);
		enabled_true = attrs == null ? R.color.black : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "enabled_true", R.color.black);
	}
	
	/**
	 * 自定义判断checked的方法
	 */
	public void setChecked(boolean isChecked) {
		// true toggles rather than sets: two setChecked(true) calls in a row leave the button
		// unchecked.
		if (isChecked) {
			if (!checked) { //点击，未选中状态
				setBackgroundResource(checked_selected);
				this.checked = true;
			} else {
				setBackgroundResource(checked_normal);
				this.checked = false;
			}
		} else {
			//默认是checked = false 未选中状态
			setBackgroundResource(checked_normal);
			this.checked = false;
		}
	}

	public boolean getChecked() {

		return this.checked;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if(enabled){
			// The enabled backgrounds default to color resources and overwrite the checkbox
			// drawable, which stays gone until setChecked runs again.
			setBackgroundResource(enabled_true);
		}else{
			setBackgroundResource(enabled_false);
		}
		super.setEnabled(enabled);
	}
}
