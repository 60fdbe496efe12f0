/*
 * A dialog for error messages whose plain show() does not display it; it opens the no-network
 * activity instead. Only showForServerError shows the dialog itself, with a server error text.
 * Tapping the error layout dismisses it.
 */
package cn.caldetro.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.caldetro.view.NoNetWorkTipActivity;
import cn.caldetro.view.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public ErrorDialog(Context context) {
        super(context, R.style.loading_dialog_style);
        setContentView(R.layout.layout_error);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click handler is attached in onCreate, after the content view set in the constructor
        // exists.
        findViewById(R.id.errorLayout).setOnClickListener(this);

    }

    @Override
    public void show() {

        // Starts the activity only from an Activity context and only when its static running flag
        // is false. The reorder flag brings an existing instance forward.
        if (mContext != null && mContext instanceof Activity && !NoNetWorkTipActivity.IS_RUNNING) {
            Intent gotoNetWorkErrorIntent = new Intent(mContext, NoNetWorkTipActivity.class);
            gotoNetWorkErrorIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mContext.startActivity(gotoNetWorkErrorIntent);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showForServerError() {
        ((TextView) findViewById(R.id.text_error)).setText("服务器内部异常\n请稍后重试！");
        // Calls super.show directly to get past the overridden show, which never displays the
        // dialog.
        super.show();
    }

    public Context getDialogContext() {
        return mContext;
    }
}
