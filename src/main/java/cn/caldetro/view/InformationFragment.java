/*
 * Hosts the news screen: a ViewPager with one InformationClassifyListFragment per category,
 * TabPageIndicator tabs, and a category popup opened from an arrow view. Categories come from
 * InfoCategoryFilterDao when it has any. Otherwise they are fetched from the server, parsed from
 * "data.categoryList", stored through the dao, and then used to build the pages.
 * refreshFragmentAndTab rebuilds listFragment from categorys and notifies both the adapter and the
 * tabs. The adapter reads both lists, which are kept in step. Selecting a page records a
 * statistics event and updates the popup's labels.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.caldetro.db.InfoCategoryFilterDao;
import cn.caldetro.entity.InformationCategory;
import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;
import cn.caldetro.view.widget.popup.InfoPopupUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯Fragment
 * 
 */
public class InformationFragment extends BaseFragment implements VolleyEncapsulation.IVolleyEncapsulationListener, ViewPager.OnPageChangeListener, FlowLayoutOperationListener {

	private TabPageIndicator indicator;
	private TabPageIndicatorAdapter adapter;
	/**
	 * Kept parallel to categorys, so page i shows the fragment for category i.
	 */
	private List<Fragment> listFragment;
	private List<InformationCategory> categorys;
	private ViewPager pager;
	private InfoCategoryFilterDao dao;
	private InfoPopupUtil infoPopupUtil;
	private View rootView;
	private View arrowContent;
	
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("资讯");
		// initView must run first, because it creates listFragment, the adapter and the views that
		// later steps use.
		initView();
		// Falls back to the main activity when the inherited context is not yet set, because the
		// dao and the popup both need one.
		if (context == null) {
			context = MainActivity.getFragmentActivity();
		}
		dao = new InfoCategoryFilterDao(context);
		// Replaces the empty list made in initView with the stored categories.
		categorys = dao.findAll();
		infoPopupUtil = new InfoPopupUtil(context);
		arrowContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoPopupUtil.showPopup(indicator);
			}
		});
		infoPopupUtil.setFlowLayoutOperationListener(this);
		infoPopupUtil.setAnchor(arrowContent);
		// Any exception thrown while fetching or building the tabs is swallowed here.
		try {
			// use cached categories if present, otherwise fetch them
			if (categorys == null || categorys.isEmpty()) {
				requestServer("http://portal.api.newsportal.example/api/tiger/news/category/get-list");
			} else {
				refreshFragmentAndTab();
			}
		} catch (Exception e) {

		}
	}

	private void refreshFragmentAndTab() {
		// The popup gets the same category list, so its labels match the tabs.
		infoPopupUtil.setData(categorys);
		// Clearing first means repeated calls do not duplicate pages.
		listFragment.clear();
		for (InformationCategory category : categorys) {
			Fragment fragment = InformationClassifyListFragment.newInstance(category);
			listFragment.add(fragment);
		}
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
	}

	private void requestServer(String url) {
		
		if (context == null) {
			context = MainActivity.getFragmentActivity();
		}
		
		// Each call builds a new request pair with the loading dialog off and no parameters set.
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		mEncapsulation = new VolleyEncapsulation(context, mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	private void initView() {
		categorys = new ArrayList<InformationCategory>();
		listFragment = new ArrayList<Fragment>();
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		arrowContent = findViewById(R.id.arrowContent);
		
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json, int id) {
		
		// The server list replaces the in-memory one, and each category is also inserted through
		// the dao so a later start can skip the fetch.
		categorys.clear();
		
		JSONArray array = json.getJSONObject("data").getJSONArray("categoryList");
		int length = array.size();
		for (int i = 0; i < length; i++) {
			
			InformationCategory category;
			JSONObject jsonObject = array.getJSONObject(i);
			category = new InformationCategory(jsonObject.getIntValue("categoryId"), jsonObject.getString("name"));
			categorys.add(category);
			dao.insert(category);
		}
		refreshFragmentAndTab();
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.information_main, null);
		return rootView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("#onPageSelected:" + position);
		// Records a "newsLable" event labelled with the tab string resource, with a count of 1.
		StatService.onEvent(getActivity(), "newsLable", getActivity().getString(R.string.baidu_stat_news_tab), 1);
		// Keeps the popup's selected label in step with the current page.
		infoPopupUtil.resetLabelLayout(position);
	}

	@Override
	public void notifyLabelClick(int position) {

	}

	@Override
	public void notifyLabelLongClick(int position) {

	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Returns a fragment built earlier in refreshFragmentAndTab; no fragment is created
			// here.
			return listFragment.get(index);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps the index within categorys; when both lists are the same length it
			// equals position, so with 5 categories position 3 gives 3.
			return categorys.get(position % categorys.size()).name;
		}

		@Override
		public int getCount() {
			// The page count follows listFragment, so tabs appear only after refreshFragmentAndTab
			// fills it.
			return listFragment.size();
		}
	}
}
