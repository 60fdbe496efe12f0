/*
 * Base screen for paged house lists that post to a server through the Volley wrapper and refresh
 * on a pull-down gesture. onCreate runs the subclass's init() and then setRefreshView(), which
 * binds the pull-refresh layout and the empty-data label and sends each pull to refreshNotifyed().
 * Subclasses send requests with requestDictionary or requestServer. Both register this activity as
 * the response listener and tag the request with ID_DICTIONARY or ID_HOUSE, so one handler can
 * tell the replies apart.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.widget.TextView;

import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.HashMap;

public abstract class HouseListActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener{

	protected static final int ID_DICTIONARY = 0;
	protected static final int ID_HOUSE = 1;
	
	protected int pageNumber = 1;
	protected final int pageSize = 10;
	protected int count;
	public PullRefreshLayout mSwipeLayout;
	protected TextView noData;
	
	private VolleyEncapsulation mEncapsulation;
	protected VolleySocketEncapsulation mSocketEncapsulation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must install a layout that holds id_swipe_ly before setRefreshView() looks it up;
		// otherwise mSwipeLayout is null and setting its listener throws.
		init();
		setRefreshView();
	}
	
	public abstract void init();

	protected void requestDictionary(String url, String type) {
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		mSocketEncapsulation.putSingleData("type", type);
		mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam(ID_DICTIONARY);
	}

	protected void requestServer(HashMap<String, String> params, String url, boolean isShow) {
		// Writes the paging fields into the caller's own map; with pageNumber 3 it sends "3" and
		// the literal "10".
		params.put("pageNumber", pageNumber+"");
		params.put("pageSize", "10");
		mSocketEncapsulation = new VolleySocketEncapsulation(url, isShow);
		mSocketEncapsulation.setDataHashMap(params);
		mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation,
				Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.setRequestStatusListener(mSwipeLayout);
		mEncapsulation.postVolleyParam(ID_HOUSE);
		
	}
	
	/**
	 * 初始化下拉刷新
	 */
	public void setRefreshView() {
		mSwipeLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);
		noData = (TextView) findViewById(R.id.noHistoryDataTxt);

		mSwipeLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                refreshNotifyed();
            }
		});
	}
	
	public abstract void refreshNotifyed();
	
}
