/*
 * Builds an iOS-style alert in steps. builder inflates the layout, finds its views and creates the
 * Dialog, so every setter and show must come after it; before that the view fields are null. Each
 * button setter wraps its listener so the dialog closes after it runs, and both update the divider
 * between the buttons. mDialog is protected so subclasses can set window behaviour on it after
 * builder.
 */
package cn.caldetro.view.widget.dialog.iosstyle;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.caldetro.view.R;

/**
 * An iOS-style alert: a title, a message and up to two buttons. Call builder() first; each setter
 * returns this dialog so the calls chain. A button shows only once set, and a click runs its
 * listener and then closes the dialog.
 */
public class IOSAlertDialog {
	private Context mContext;
	protected Dialog mDialog;
	private TextView mTitleView;
	private TextView mMsgView;
	private Button mNegativeButton;
	private Button mPositiveButton;
	private View mButtonLine;

	public IOSAlertDialog(Context context) {
		this.mContext = context;
	}

	public IOSAlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.ios_alert_dialog, null);
		mTitleView = (TextView) view.findViewById(R.id.ios_dialog_title);
		mMsgView = (TextView) view.findViewById(R.id.ios_dialog_msg);
		mNegativeButton = (Button) view.findViewById(R.id.ios_dialog_negative);
		mPositiveButton = (Button) view.findViewById(R.id.ios_dialog_positive);
		mButtonLine = view.findViewById(R.id.ios_dialog_button_line);

		mDialog = new Dialog(mContext, R.style.customDialogStyle);
		// 85% of the screen width
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// On a display 1080 pixels wide the content is 918 pixels wide; its height follows the
		// content.
		int width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.85);
		mDialog.setContentView(view, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public IOSAlertDialog setTitle(String title) {
		// An empty or null title leaves the title view as the layout has it.
		if (!TextUtils.isEmpty(title)) {
			mTitleView.setText(title);
			mTitleView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public IOSAlertDialog setMsg(String msg) {
		// Unlike setTitle, the message shows even when empty.
		mMsgView.setText(msg);
		mMsgView.setVisibility(View.VISIBLE);
		return this;
	}

	public IOSAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the listener, so the listener still sees the dialog showing.
				mDialog.dismiss();
			}
		});
		showButtonLine();
		return this;
	}

	public IOSAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		showButtonLine();
		return this;
	}

	private void showButtonLine() {
		// The line between the buttons shows only when both are there.
		if (mPositiveButton.getVisibility() == View.VISIBLE
				&& mNegativeButton.getVisibility() == View.VISIBLE) {
			// Nothing here hides the divider again, so it stays once both buttons have been set.
			mButtonLine.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		mDialog.show();
	}
}
