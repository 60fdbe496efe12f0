package cn.caldetro.view.widget.dialog.iosstyle;

import android.content.Context;
import android.view.View;

/**
 * The iOS-style alert that asks before calling a phone number: the number as the message and up
 * to two buttons, no title. It is an IOSAlertDialog whose setters return this type.
 */
public class IOSMobileAlertDialog extends IOSAlertDialog {

	public IOSMobileAlertDialog(Context context) {
		super(context);
	}

	public IOSMobileAlertDialog builder() {
		return (IOSMobileAlertDialog) super.builder();
	}

	public IOSMobileAlertDialog setMsg(String msg) {
		return (IOSMobileAlertDialog) super.setMsg(msg);
	}

	public IOSMobileAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return (IOSMobileAlertDialog) super.setPositiveButton(text, listener);
	}

	public IOSMobileAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return (IOSMobileAlertDialog) super.setNegativeButton(text, listener);
	}
}
