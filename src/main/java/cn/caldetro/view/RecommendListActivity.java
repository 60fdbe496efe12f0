/*
 * Pages recommendation entries into a pull-to-refresh list. Before leaving, it reports which
 * unread entries were scrolled into view. Refresh and next-page calls refill the shared params map
 * and post through RecommendListController; results come back to notifyVolleyResponse, which
 * replaces or appends depending on pageNumber. onScroll collects unread ids into recIds. Back or
 * the left image sends those ids through RecommendReadController, whose response finishes the
 * activity; with no ids it finishes at once. Without a login, doRefresh opens the login screen and
 * onActivityResult either refreshes or finishes.
 */
package cn.caldetro.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.RecommendListController;
import cn.caldetro.controller.RecommendReadController;
import cn.caldetro.entity.RecommendEntity;
import cn.caldetro.entity.UserInfo;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.RecommendListAdapter;
import cn.caldetro.view.main.XGLoginBaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 为我推荐列表
 * 
 */
public class RecommendListActivity extends XGLoginBaseActivity implements PullRefreshLayout.OnRefreshListener,
		DropDownListView.OnListViewListener,
		AbstractVolleyController.IVolleyControllListener<ArrayList<RecommendEntity>, String>,
		AbsListView.OnScrollListener
{
	private PullRefreshLayout pullRefreshLayout = null;
	private DropDownListView dropDownListView = null;
	private RecommendListAdapter recommendAdapter;
	private View noData = null;
	private List<RecommendEntity> mRecommendLists = new ArrayList<RecommendEntity>();
	private RecommendListController controller;
	private RecommendReadController readController;
	/**
	 * This same map instance is handed to RecommendListController. makeParams clears and refills
	 * it in place and never replaces it.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	// 网络请求参数
	private int pageNumber = 1;
	private int pageSize = 10;

	private static boolean isRead = false;
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	final private static int GO_LOGIN = 0x11;

	private UserInfo userInfo;

	/**
	 * A set, so an entry scrolled past many times is reported only once.
	 */
	private HashSet<String> recIds = new HashSet<String>();

	@Override
	public void onCreateView(Bundle savedInstanceState)
	{
		setContentView(R.layout.recommend_list);
		setLeftImg(R.drawable.btn_back);
		setTitle("为我推荐");
		initData();
		initView();
	}

	private void initData()
	{
		userInfo = SysUtils.getUserInfo(this);
	}

	public void initView()
	{
		noData = findViewById(R.id.no_data_layout);
		findViewById(R.id.no_data_keeper).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RecommendListActivity.this, ConsultantCenterActivity.class);
				startActivity(intent);
				StatService.onEvent(RecommendListActivity.this, "myself_housekeeper",
						getString(R.string.baidu_stat_myself_housekeeper), 1);
			}
		});
		pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		dropDownListView = (DropDownListView) findViewById(R.id.dropDownListView);

		readController = new RecommendReadController(this,
				new AbstractVolleyController.IVolleyControllListener<Integer, String>()
		{
			@Override
			public void notifyVolleyResponse(Integer result, String serverStatus)
			{
				// Any response finishes the activity, so leaving does not depend on whether the
				// read report succeeded.
				finish();
			}
		});
		recommendAdapter = new RecommendListAdapter(this, mRecommendLists);
		dropDownListView.setAdapter(recommendAdapter);

		pullRefreshLayout.setOnRefreshListener(this);
		dropDownListView.setOnNextPageListener(this);
		dropDownListView.setMyScrollListener(this);
		dropDownListView.clearFooterView();

		controller = new RecommendListController(params, this, this);
		controller.setRequestStatusListener(pullRefreshLayout);
	}

	@Override
	public void doRefresh(boolean isClickRefresh)
	{
		// A click refresh loads without checking login. Otherwise a logged-out user sees the empty
		// view while the login screen opens under GO_LOGIN.
		if (isClickRefresh)
		{
			onRefresh(true);
		}
		else if (SysUtils.isUserLogin(this))
		{
			onRefresh(true);
		}
		else
		{
			noData.setVisibility(View.VISIBLE);
			SysUtils.startLoginActivity(this, GO_LOGIN, "app://home.housing-portal.example/index");
		}
	}

	@Override
	public void onRefresh()
	{
		onRefresh(false);
	}

	public void onRefresh(boolean isLoading)
	{
		// Resetting to page 1 makes notifyVolleyResponse clear the list before adding the result.
		pageNumber = 1;
		makeParams();
		controller.postVolleyRequest(isLoading);
	}

	@Override
	public void onNextPage()
	{
		// The page number is advanced before the request, so the response appends. The existing
		// comment in notifyVolleyResponse describes how a failed page is stepped back.
		pageNumber++;
		makeParams();
		controller.postVolleyRequest(false);
	}

	protected void makeParams()
	{
		params.clear();
		params.put("userId", userInfo.getUserId());
		params.put("pageNumber", pageNumber + "");
		params.put("pageSize", pageSize + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void clickLeftImg()
	{
		// Behaves the same as onBackPressed. Pending read ids are sent first, and the read
		// controller's callback does the finish.
		if(recIds.size()>0)
		{
			System.out.println("#rec read ids:"+ Arrays.deepToString(recIds.toArray()));
			readController.setShowLoading(true);
			readController.requestRecommendRead(recIds);
		}else
		{
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
		if(recIds.size()>0)
		{
			System.out.println("#rec read ids:"+ Arrays.deepToString(recIds.toArray()));
			readController.setShowLoading(true);
			readController.requestRecommendRead(recIds);
		}else
		{
			finish();
		}
	}
	

	@Override
	public void notifyVolleyResponse(ArrayList<RecommendEntity> result, String serverStatus)
	{
		// On page 1 the old entries are dropped before the new ones are added; later pages only
		// append.
		if (pageNumber == 1)
		{
			//1.清空数据
			mRecommendLists.clear();
			recommendAdapter.notifyDataSetChanged();
		}
		if (result != null && result.size() > 0)
		{//2.加载新数据
			dropDownListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			dropDownListView.setCurrentOffset(result.size());
			mRecommendLists.addAll(result);
		}
		else
		{
			if (pageNumber == 1)
			{
				//3.显示无数据，并通知adapter刷新
				noData.setVisibility(View.VISIBLE);
			}
			// An empty page clears the footer; on page 1 the empty view shows as well. A failed
			// later page is asked for again on the next scroll.
			if (result == null && pageNumber > 1)
			{
				pageNumber--;
			}
			dropDownListView.clearFooterView();
		}
		recommendAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		int first = dropDownListView.getFirstVisiblePosition();
		int last = dropDownListView.getLastVisiblePosition();
		int size = mRecommendLists.size();
		// Walks the visible positions, and the i < size guard skips any position past the data.
		// For example, first 3, last 7 and size 6 checks only 3 to 5.
		for(int i=first;i<=last;i++)
		{
			if(i<size)
			{
				if(!mRecommendLists.get(i).isRead())
				{
					recIds.add(mRecommendLists.get(i).getHouseRecommendId());
				}
			}
		}
	}

	public static boolean isRead()
	{
		return isRead;
	}

	public static void setRead(boolean isRead)
	{
		RecommendListActivity.isRead = isRead;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case GO_LOGIN:
				// A cancelled login, or one with no result data, finishes the activity. A success
				// still refreshes only if SysUtils confirms the user is now logged in.
				if(data!=null&&resultCode==Activity.RESULT_OK)
				{
					if(SysUtils.isUserLogin(this))
					{
						noData.setVisibility(View.GONE);
						onRefresh(true);
					}
				}else
				{
					finish();
				}
				break;
		}
	}
}
