/*
 * Dialog with an optional title, message and two buttons, filled in from Builder fields when
 * create is called. Setters store strings, and resource ids are resolved immediately through the
 * builder's context. create inflates a fresh layout, hides every part left null, wires each button
 * to its listener and gives the content a fixed 280dp width. The caller still has to call show on
 * the returned dialog.
 */
package com.galvemex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvemex.library.R;
import com.galvemex.library.util.UIUtil;

/**
 * Dialog with a title, a message and up to two buttons, built through Builder.
 */
public class CustomDialog extends Dialog {

	/**
	 * The theme decides the window style; Builder always passes R.style.Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * Fields left null hide the matching part of the dialog in create.
		 */
		private Context context;
		private String title;
		private String message;

		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int pTitleId) {
			// getText may return styled text; toString keeps only the plain characters.
			this.title = context.getText(pTitleId).toString();
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int pMessageId) {
			this.message = context.getText(pMessageId).toString();
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int pPositiveButtonId,
				DialogInterface.OnClickListener listener) {
			// A resource id is resolved right away, so a later setPositiveButton call replaces
			// both the text and the listener.
			return setPositiveButton(context.getText(pPositiveButtonId).toString(), listener);
		}

		public Builder setPositiveButton(String pPositiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = pPositiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int pNegativeButtonId,
				DialogInterface.OnClickListener listener) {
			// Same as the positive button, stored in the negative fields.
			return setNegativeButton(context.getText(pNegativeButtonId).toString(), listener);
		}

		public Builder setNegativeButton(String pNegativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = pNegativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a new layout and a new dialog. A button whose text was never set is
		 * hidden; a button without a listener just dismisses the dialog.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each dialog gets the library's Dialog style.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated with no parent, so the width is set in setContentView below.
			View layout = inflater.inflate(R.layout.dialog_custom, null);

			TextView titleTv = (TextView) layout.findViewById(R.id.dialog_custom_title);
			// A null title hides the title view entirely rather than showing an empty line.
			if (title != null) {
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			TextView messageTv = (TextView) layout.findViewById(R.id.dialog_custom_message);
			if (message != null) {
				messageTv.setText(message);
			} else {
				messageTv.setVisibility(View.GONE);
			}
			// BUTTON_POSITIVE and BUTTON_NEGATIVE are passed along so one listener can tell the
			// two buttons apart.
			setupButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, (TextView) layout.findViewById(R.id.dialog_custom_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// With no parent the root's own layout params are dropped, so the width is given here.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					UIUtil.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
			// Later Builder changes do not affect this dialog; calling create again builds another
			// one.
			return dialog;
		}

		/**
		 * A null text hides the button, and its listener is then never attached.
		 */
		private void setupButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When a listener is set the dialog stays open, so the listener must dismiss
					// it if needed.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
