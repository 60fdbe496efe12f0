package cn.caldetro.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.caldetro.view.widget.webview.BaseWebViewClient;

/**
 * The "webTitle" object of the web pages. BaseWebViewClient has the page run
 * returnTitleForAndroid(), which answers with webTitle.setTitle(title). The title goes onto the
 * title bar and the listener hears that it came, so the client stops asking again.
 */
public class WebTitleProcessor {

	private TextView mTitleTextView;
	private BaseWebViewClient.OnTitleLoadSuccessListener mTitleLoadSuccessListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WebTitleProcessor(TextView titleTextView) {
		this.mTitleTextView = titleTextView;
	}

	public void setTitleLoadSuccessListener(BaseWebViewClient.OnTitleLoadSuccessListener listener) {
		this.mTitleLoadSuccessListener = listener;
	}

	/**
	 * Called from the page's script, off the main thread. An empty title is no answer.
	 */
	@JavascriptInterface
	public void setTitle(final String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mTitleTextView != null) {
					mTitleTextView.setText(title);
				}
				if (mTitleLoadSuccessListener != null) {
					mTitleLoadSuccessListener.notifyTitleLoadSuccess(title);
				}
			}
		});
	}
}
