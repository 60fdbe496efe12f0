package cn.caldetro.view.widget.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web views' chrome client. It hands the page's load progress to the screen's window
 * progress; the title comes through BaseWebViewClient and WebTitleProcessor instead.
 */
public class BaseWebChromeClient extends WebChromeClient {

	private Activity mActivity;

	public BaseWebChromeClient(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The window's progress runs from 0 to 10000, the page's from 0 to 100.
		if (mActivity != null) {
			mActivity.setProgress(newProgress * 100);
		}
	}
}
