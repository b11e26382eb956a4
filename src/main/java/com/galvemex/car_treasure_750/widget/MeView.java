/*
 * Builds a settings row by inflating a layout into this RelativeLayout and filling its icon, label
 * and label colour from app-namespace attributes. Labels shorter than four characters get spaces
 * inserted after their first character.
 */
package com.galvemex.car_treasure_750.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.library.util.UIUtil;

/**
 * 设置界面自定义的View
 */
public class MeView extends RelativeLayout{
	private TextView tv_text;
	private ImageView iv_image;
	private ImageView iv_right_arrow;
	
	public MeView(Context context) {
		this(context, null);
	}
	
	public MeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		//拿到要填充的布局
		View view = View.inflate(context, R.layout.view_userinfo_user, this);
		//拿到自定义属性的控件
		iv_image = (ImageView) UIUtil.findViewById(view, R.id.iv_image);
		tv_text = (TextView) UIUtil.findViewById(view, R.id.tv_text);
		iv_right_arrow = (ImageView) UIUtil.findViewById(view, R.id.info_right_arrow);
		
		//拿到自定义属性的值。
		int textId = attrs == null ? R.string.title : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "text", R.string.title);
		// All three attributes are read as resource IDs with defaults, so a missing image falls
		// back to a color resource and a missing text to R.string.title.
		int imageId = attrs == null ? R.color.white : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "image", R.color.white);
		int color = attrs == null ? R.color.info_text : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "textColor", R.color.info_text);
		//设置相应的图片和字
		iv_image.setImageResource(imageId);
		tv_text.setText(textId);
		tv_text.setTextColor(getResources().getColor(color));
		//设置带缩进的字符串。
		String text = getResources().getString(textId);
		//不足四个字的文字在第一个字后插入空格
		if(text.length() < 4){
			// Seven spaces go after the first character, so a two-character label becomes its
			// first character, seven spaces, then its second. The label must be non-empty, or
			// substring(0, 1) throws StringIndexOutOfBoundsException.
			text =  text.substring(0, 1)+"       "+text.substring(1);
			tv_text.setText(text);
		}
	}

	/**
	 * Sets the text as given, without the short-label padding applied in initView.
	 */
	public void setText(String str){
		tv_text.setText(str);
	}
	
	public void setText(int id){
		tv_text.setText(id);
	}

	
	/**
	 * Sets the arrow's background resource, leaving its image source unchanged.
	 */
	public void setIv_right_arrow(int id){
		iv_right_arrow.setBackgroundResource(id);
	}

	
	

}
