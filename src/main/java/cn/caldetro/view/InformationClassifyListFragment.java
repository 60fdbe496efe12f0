/*
 * Shows one category's news list, with a poster slider as a list header whenever the server
 * returns slider items. Page 1 is requested when the activity is created and on pull-to-refresh,
 * and onNextPage asks for the following page. Each success first clears everything when pageNumber
 * is 1. It then parses "data.sliderList" into the header and lets the base class append
 * "data.newsList". The list's adapter is set only in parsePosters, once it is known whether the
 * header is shown. Taps on list items and on posters both open SimpleWebViewActivity with that
 * entry's URL, cover, abstract and title.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.caldetro.entity.Information;
import cn.caldetro.entity.InformationCategory;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.PosterView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;

/**
 * 每一个分类，显示在ViewPager中
 * 
 */
public class InformationClassifyListFragment extends InformationBaseListFragment implements VolleyEncapsulation.IVolleyEncapsulationListener,
		PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, PosterView.PosterOnClickListener, DropDownListView.OnListViewListener {

	private PullRefreshLayout mSwipeLayout;
	private View headerView;
	private PosterView posterView;
	private ArrayList<PosterView.Poster> posters;
	private View rootView;
	
	public static InformationClassifyListFragment newInstance(InformationCategory category) {
		InformationClassifyListFragment frg = new InformationClassifyListFragment();
		// The category is set on the field directly, and the base onActivityCreated reads it to
		// fill categoryId.
		frg.category = category;
		return frg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// super.onActivityCreated has already set categoryId and run this class's initView, so the
		// params carry the category and the views exist.
		makeParams();
		requestServer("http://portal.api.newsportal.example/api/tiger/news/search/get-list");
	}

	@Override
	protected void initView() {
		super.initView();
		// The header is inflated without a parent and is attached to the list later, in
		// parsePosters.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_poster_view, null);
		posterView = (PosterView) headerView.findViewById(R.id.homePoster);
		mSwipeLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		posters = new ArrayList<PosterView.Poster>();
		
		mSwipeLayout.setOnRefreshListener(this);
		informationListView.setOnItemClickListener(this);
		informationListView.setOnNextPageListener(this);
	}
	
	@Override
	public void onRefresh() {
		// Going back to page 1 makes the success handler clear old items and posters first, so a
		// refresh replaces the list instead of appending to it.
		pageNumber = 1;
		makeParams();
		requestServer("http://portal.api.newsportal.example/api/tiger/news/search/get-list");
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json, int id) {
		System.out.println("#jsonobject:" + json.toJSONString());
		// This must run before parsePosters and the base handler, because both of them append.
		if (pageNumber == 1) {
			reset();
		}
		parsePosters(json);
		
		super.onVolleyResponseSuccess(json, id);
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		try {
			// Exceptions thrown while the base class handles the error are printed instead of
			// propagated.
			super.onVolleyResponseError(error, errorStr, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.information_list, null);
		return rootView;
	}

	@Override
	protected void reset() {
		try {
			// The poster view gets the emptied list so stale posters are no longer shown, and then
			// the base class clears the news items.
			posters.clear();
			posterView.setData(posters, this, true, 5);
			super.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parsePosters(JSONObject json) {
		
		JSONArray array = json.getJSONObject("data").getJSONArray("sliderList");
		if (array != null) {
			int length = array.size();
			if (length > 0) {
				// The header is added only once, and before setAdapter, because older Android
				// ListView versions need headers added before the adapter is set.
				if (informationListView.getHeaderViewsCount() == 0) {
					informationListView.addHeaderView(headerView, null, false);
					informationListView.setAdapter(infoAdapter);
					informationListView.clearFooterView();
				}
				
				System.out.println("#sliderList length:" + length);
				ArrayList<PosterView.Poster> tempPosters = new ArrayList<PosterView.Poster>();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.getJSONObject(i);
					
					Log.v("infoLog", "单条资讯的信息  = "+obj.toJSONString());
					
					PosterView.Poster poster = new PosterView.Poster();
					poster.url = obj.getString("cover");
					poster.href = obj.getString("url");
					poster.title = obj.getString("title");
					if (obj.containsKey("abstract")) {
						poster.mAbstract = obj.getString("abstract");
					}
					tempPosters.add(poster);
				}
				// Parsed posters are appended and the slider redrawn unless posters already
				// contains every one of them, as judged by containsAll.
				if (!posters.containsAll(tempPosters)) {
					posters.addAll(tempPosters);
					posterView.setData(posters, this, true, 5);
				}
				return;
			}
		}
		// no slider data: drop the poster header
		informationListView.removeHeaderView(headerView);
		// With no slider data, the adapter is still set on the first load so the news items show.
		if (informationListView.getAdapter() == null) {
			informationListView.setAdapter(infoAdapter);
			informationListView.clearFooterView();
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("#position:" + position);
		
		// The base onItemClick has already adjusted position for headers, so it indexes infos
		// directly.
		Information info = infos.get(position);
		
		Intent intent = new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra("url", info.getUrl());
		intent.putExtra("extra_header_value", "newsList");
		
		intent.putExtra("information_img_url_tag", info.getCover());
		
		Log.v("infoLog","资讯的封面地址  = "+info.getCover());
		
		intent.putExtra("information_wap_url_tag", info.getUrl());
		intent.putExtra("information_content_tag", info.getDesc());
		intent.putExtra("information_title_tag", info.getTitle());
		intent.putExtra("wap_webview_tag", "information");
		startActivity(intent);
		
	}

	@Override
	public void onPosterclick(int position) {
		
		// position indexes the same posters list that was handed to posterView.setData.
		PosterView.Poster poster = posters.get(position);
		
		Intent intent = new Intent(context, SimpleWebViewActivity.class);
		intent.putExtra("url", poster.href);
		intent.putExtra("extra_header_value", "newsList");
		
		intent.putExtra("information_img_url_tag", poster.url);
		intent.putExtra("information_wap_url_tag", poster.href);
		intent.putExtra("information_content_tag", poster.mAbstract);
		intent.putExtra("information_title_tag", poster.title);
		intent.putExtra("wap_webview_tag", "information");
		startActivity(intent);
	}

	@Override
	public void onNextPage() {
		// If this page fails, the base error handler decrements pageNumber again.
		pageNumber++;
		makeParams();
		requestServer("http://portal.api.newsportal.example/api/tiger/news/search/get-list");
	}
}
