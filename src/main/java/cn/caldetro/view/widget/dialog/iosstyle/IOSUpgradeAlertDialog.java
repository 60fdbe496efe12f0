package cn.caldetro.view.widget.dialog.iosstyle;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The iOS-style upgrade prompt: a title, the version notes and up to two buttons, as an
 * IOSAlertDialog whose setters return this type. A forced upgrade cannot be closed by a touch
 * outside; the back key still cancels it, which the cancel listener hears.
 */
public class IOSUpgradeAlertDialog extends IOSAlertDialog {
	private boolean mIsForceUpdate;

	public IOSUpgradeAlertDialog(Activity context, boolean isForceUpdate) {
		super(context);
		this.mIsForceUpdate = isForceUpdate;
	}

	public IOSUpgradeAlertDialog builder() {
		super.builder();
		mDialog.setCanceledOnTouchOutside(!mIsForceUpdate);
		return this;
	}

	public IOSUpgradeAlertDialog setTitle(String title) {
		return (IOSUpgradeAlertDialog) super.setTitle(title);
	}

	public IOSUpgradeAlertDialog setMsg(String msg) {
		return (IOSUpgradeAlertDialog) super.setMsg(msg);
	}

	public IOSUpgradeAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return (IOSUpgradeAlertDialog) super.setPositiveButton(text, listener);
	}

	public IOSUpgradeAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return (IOSUpgradeAlertDialog) super.setNegativeButton(text, listener);
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
