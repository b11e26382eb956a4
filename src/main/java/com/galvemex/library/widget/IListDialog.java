/*
 * A Dialog built through a nested Builder that collects a title, a string list with a click
 * callback, and optional cancel text with its listener; create then inflates the list layout and
 * wires them up. Callers set values on the Builder first and call create last, because create
 * reads the fields once. Item clicks go through the file's own OnItemClickListener, which also
 * passes the dialog so the callback can dismiss it.
 */
package com.galvemex.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.library.R;

public class IListDialog extends Dialog {

	public IListDialog(Context context, int theme) {
		super(context, theme);
	}

	public IListDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private OnItemClickListener onItemClickListener;
		private String[] items;

		private String negativeButtonText;
		private android.content.DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param pTitleId
		 */
		public Builder setTitle(int pTitleId) {
			this.title = (String) context.getText(pTitleId);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setItems(String[] items,
				OnItemClickListener onItemClickListener) {
			this.items = items;
			this.onItemClickListener = onItemClickListener;
			return this;
		}

		public Builder setNegativeButton(int pNegativeButtonId,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(pNegativeButtonId);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String pNegativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = pNegativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and layout from the current values, so one Builder can
		 * create several dialogs.
		 */
		public IListDialog create() {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final IListDialog dialog = new IListDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_list_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title

			((TextView) layout.findViewById(R.id.dialog_list_title))
					.setText(title);
			
			
			// set the cancel button
			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.dialog_list_cancel)).setText(negativeButtonText);
				// With no listener the cancel text is shown but tapping it does nothing and the
				// dialog stays open.
				if (negativeButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.dialog_list_cancel))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passes the dialog and BUTTON_NEGATIVE so the listener can tell which
							// button fired and dismiss the dialog if it chooses.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// A null or empty array leaves the ListView with no adapter.
			if (items != null && items.length > 0) {
				// Each row inflates dialog_list_item and puts its string into dialog_item_text.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.dialog_list_item, R.id.dialog_item_text, items);
				ListView listView = ((ListView) layout.findViewById(R.id.dialog_listview));
				listView.setAdapter(adapter);
				if (onItemClickListener != null) {
					listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position is the index into items.
							onItemClickListener.onItemClick(dialog, parent, view, position, id);
						}
					});
				}
			}
			// Sets the same layout as the whole content, replacing what addContentView attached
			// earlier.
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * Like AdapterView's listener, but with the owning dialog passed first.
	 */
	public interface OnItemClickListener {
		void onItemClick(Dialog dialog ,AdapterView<?> parent, View view, int position, long id);
	}
}
