/*
 * Shows a fixed group-buying web page inside a WrapperWebView under the title 热门团购. The web view
 * is set up with a BaseWebViewClient that owns a LoadingDialog, then the page URL is loaded.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.webview.BaseWebViewClient;
import cn.caldetro.view.widget.webview.WrapperWebView;

public class PreferentialFragment extends BaseFragment
{
	private static final String PREFERENTIAL_URL = "http://m.housing-portal.example/hf/group";
	private WrapperWebView webView;

	/**
	 * The setup runs here rather than in onCreateView because findViewById needs the view that
	 * onCreateView inflated.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.setTitle("热门团购");
		initView();
	}

	private void initView()
	{
		// When BaseFragment has no context yet, MainActivity's activity is used instead, so the
		// LoadingDialog below always gets one.
		if(context==null)
		{
			context = MainActivity.getFragmentActivity();
		}
		webView = (WrapperWebView) findViewById(R.id.webView);
		webView.initWebViewSetting();
		webView.setWebViewClient(new BaseWebViewClient(new LoadingDialog(context), webView, "index"));
		webView.loadFirstUrl(PREFERENTIAL_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.webview_preferential, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

}
