/*
 * A themed dialog that shows either a message or a single-choice list in the same layout,
 * switching which view is visible. setSingleChoiceItems hands the items and the checked index to
 * an inner adapter, which draws a checked or unchecked radio image for each row. Tapping a row
 * records it, redraws the list, dismisses the dialog and then forwards the tap to the caller's
 * listener.
 */
package cn.caldetro.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.view.R;
import cn.caldetro.view.adapter.ViewHolder;

public class CustomerDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Only ever set to true in this class, so the adapter always draws the radio images.
	 */
	private boolean isSingleChoice = true;
	private DialogAdapter adapter;
	private int choiceItem;
	private OnItemClickListener listener;

	private TextView title;
	private TextView message;
	private ListView listView;

	public CustomerDialog(Context context) {
		this(context, R.style.customDialogStyle);
	}

	public CustomerDialog(Context context, int theme) {
		super(context, theme);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The inflated layout gets full width and wraps its height.
		setContentView(getLayoutInflater().inflate(R.layout.customer_dialog, null), lp);

		title = (TextView) findViewById(R.id.title);
		message = (TextView) findViewById(R.id.message);
		listView = (ListView) findViewById(R.id.listView);

		adapter = new DialogAdapter();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#setTitle(java.lang.CharSequence)
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);

		message.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Null or empty items leave the previous adapter, selection and listener in place, but the
	 * list is still shown and the message hidden.
	 */
	public Dialog setSingleChoiceItems(CharSequence[] items, int checkedItem, OnItemClickListener listener) {

		if (items != null && items.length > 0) {
			adapter.items = items;
			choiceItem = checkedItem;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			isSingleChoice = true;
			this.listener = listener;
		}
		message.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter reads choiceItem in getView, so this refresh moves the checked image to the
		// tapped row.
		choiceItem = position;
		adapter.notifyDataSetChanged();

		// Dismisses before calling the listener, so the listener runs after the dialog has started
		// closing.
		dismiss();
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
	}

	private class DialogAdapter extends BaseAdapter {

		public CharSequence[] items;

		@Override
		public int getCount() {
			// Returns zero rows before any items are set, so an unset adapter draws nothing.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; each call resets the text and, in single-choice mode, the
			// image so stale content is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.customer_dialog_item, null);
			}

			TextView choiceText = ViewHolder.get(convertView, R.id.choiceText);
			choiceText.setText(items[position]);

			ImageView choiceImg = ViewHolder.get(convertView, R.id.choiceImg);
			if (isSingleChoice) {
				if (choiceItem == position) {
					choiceImg.setImageResource(R.drawable.ic_radio_check);
				} else {
					choiceImg.setImageResource(R.drawable.ic_radio_normal);
				}
			}
			return convertView;
		}

	}
}
