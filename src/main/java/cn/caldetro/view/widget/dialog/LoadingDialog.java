package cn.caldetro.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.caldetro.view.R;

/**
 * The wait dialog shown while a request or a page loads. Touching outside does not close it; the
 * back key does unless showCancelalbe(false) was used.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog_style);
		setContentView(R.layout.loading_dialog);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows the dialog, letting the back key close it or not.
	 */
	public void showCancelalbe(boolean cancelable) {
		setCancelable(cancelable);
		show();
	}
}
