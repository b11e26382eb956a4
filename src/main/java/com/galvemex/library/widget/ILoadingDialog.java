/*
 * A loading Dialog made through a nested Builder: create inflates the loading layout, starts the
 * loading animation on its image, and shows either a message or a caller-supplied view. setMessage
 * and setContentView must come before create, which reads them once.
 */
package com.galvemex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.library.R;

public class ILoadingDialog extends Dialog {
	public ILoadingDialog(Context context) {
		super(context);
	}

	public ILoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void hide() {
		super.hide();
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String message;
		/**
		 * Used only when no message is set; it replaces every child of content_layout.
		 */
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Looks the text up through the Builder's context.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public ILoadingDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ILoadingDialog dialog = new ILoadingDialog(context, R.style.loading_dialog_style);
			View layout = inflater.inflate(R.layout.dialog_loading, null);

			// implement animation
			ImageView imgAnimationView = (ImageView) layout
					.findViewById(R.id.img);
			Animation ani = AnimationUtils.loadAnimation(context,
					R.anim.loading_animation);
			// The animation starts at create time, before the dialog is shown.
			imgAnimationView.startAnimation(ani);

			// Below, a message takes priority: if both are set the content view is ignored, and
			// with neither the layout stays as inflated.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the message
			if (this.message != null) {
				((TextView) layout.findViewById(R.id.tip_textview))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content_layout))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content_layout))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// The layout is attached only through addContentView, with full width and wrapped
			// height.
			return dialog;
		}

	}
}
