/*
 * Loads one category's news list page by page and shows it in a DropDownListView. Subclasses fill
 * the shared request map with makeParams and then call requestServer. The shared callbacks parse
 * "data.newsList" into the infos list, refresh the adapter, and then either move the list's
 * next-page offset or drop its footer. pageNumber is the paging state that every step shares: page
 * 1 turns on the loading dialog, and a failed later page steps the number back. onItemClick
 * removes the header rows from a clicked position before passing it to onListItemClick.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.caldetro.entity.Information;
import cn.caldetro.entity.InformationCategory;
import cn.caldetro.view.adapter.InformationAdapter;
import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.DropDownListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯列表基类Fragment
 * 
 */
public class InformationBaseListFragment extends BaseFragment implements VolleyEncapsulation.IVolleyEncapsulationListener, AdapterView.OnItemClickListener {

	/**
	 * Paging starts at 1, and page 1 also marks a fresh load for requestServer and the error
	 * handler.
	 */
	protected int pageNumber = 1;
	protected String categoryId = "";
	protected int pageSize = 10;

	protected InformationAdapter infoAdapter;
	protected DropDownListView informationListView;
	protected List<Information> infos;
	private TextView noDataTextView;
	protected InformationCategory category;
	
	private VolleyEncapsulation mEncapsulation;
	private VolleySocketEncapsulation mSocketEncapsulation;
	
	/**
	 * Every request reuses this one map, and makeParams rebuilds it, so makeParams must run before
	 * requestServer or the previous page's values are sent again.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (category != null) {
			// Turns the numeric id into the string sent as the "categoryId" parameter; without a
			// category the value stays empty.
			categoryId = "" + category.categoryId;
		}
		initView();
	}
	
	protected void makeParams() {
		params.clear();
		params.put("categoryId", categoryId);
		params.put("pageNumber", "" + pageNumber);
		params.put("pageSize", "" + pageSize);
	}

	protected void requestServer(String url) {
		
		// Only a first-page request asks for the loading dialog, and only when the request objects
		// are first built.
		boolean isLoading = false;
		if (pageNumber == 1) {
			isLoading = true;
		}
		
		System.out.println("#url:" + url);
		if (mSocketEncapsulation == null) {
			mSocketEncapsulation = new VolleySocketEncapsulation(url, isLoading);
			mEncapsulation = new VolleyEncapsulation(context, mSocketEncapsulation, Request.Method.POST);
			mEncapsulation.setIVolleyEncapsulationListener(this);
		} else {
			// later pages load without the loading dialog
			mSocketEncapsulation.setSupportLoadingDlg(false);
		}
		mSocketEncapsulation.setDataHashMap(params);
		mEncapsulation.postVolleyParam();
	}

	protected void reset() {
		pageNumber = 1;
		// Clears the shared list in place, so the adapter that holds the same list sees it
		// emptied.
		infos.clear();
		infoAdapter.notifyDataSetChanged();
	}

	protected void initView() {
		informationListView = (DropDownListView) findViewById(R.id.informationList);
		noDataTextView = (TextView) findViewById(R.id.noDataTextView);

		infos = new ArrayList<Information>();
		infoAdapter = new InformationAdapter(context, infos);
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json, int id) {

		// parseInfos has already appended these items to infos and updated the no-data view.
		List<Information> infoList = parseInfos(json);

		// 刷新完成，设置下次刷新位置
		if (infoList.size() > 0) {
			// Passes the count of newly added items so the list knows where the next page starts;
			// an empty page means no more data, so the footer is removed.
			informationListView.setCurrentOffset(infoList.size());
		} else {
			informationListView.clearFooterView();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
		// A failed first page empties the list, and a failed later page undoes the increment made
		// before the request. For example, a failure on page 3 leaves pageNumber at 2, so the next
		// scroll asks for page 3 again.
		if (pageNumber == 1) {
			reset();
		} else {
			pageNumber--;
		}
		informationListView.clearFooterView();
		processNoDataView();
	}

	protected List<Information> parseInfos(JSONObject json) {
		List<Information> infoList = new ArrayList<Information>();
		JSONArray array = json.getJSONObject("data").getJSONArray("newsList");
		System.out.println("#newList size:" + (array != null ? array.size() : 0));
		int length = 0;
		// A missing "newsList" array counts as zero items.
		if (array != null) {
			length = array.size();
		}
		for (int i = 0; i < length; i++) {
			JSONObject obj = array.getJSONObject(i);
			Information info = new Information(obj.getString("cover"), obj.getString("title"), obj.getString("abstract"), obj.getString("url"));
			infoList.add(info);
		}
		// The whole page is appended to infos, and the returned list holds only this page, which
		// the caller uses for the offset.
		infos.addAll(infoList);
		processNoDataView();
		return infoList;
	}

	private void processNoDataView() {
		// An empty infos shows the placeholder; otherwise the placeholder is hidden and the
		// adapter redrawn.
		if (infos.size() == 0) {
			noDataTextView.setVisibility(View.VISIBLE);
		} else {
			noDataTextView.setVisibility(View.GONE);
			infoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		int headerCount = informationListView.getHeaderViewsCount();
		int footerCount = informationListView.getFooterViewsCount();
		int count = informationListView.getCount();
		// 正确位置
		int tempPosition = position;
		// Only rows inside the data range are shifted, so clicks on header or footer rows keep the
		// raw position. With 1 header, 10 items and 1 footer (count 12), position 3 becomes 2,
		// while 0 and 11 stay unchanged.
		if (position >= headerCount && position < count - footerCount) {
			tempPosition = position - headerCount;
		}
		onListItemClick(parent, view, tempPosition, id);
	}

	/**
	 * Hook for subclasses that receives the index into infos for data rows; it does nothing here.
	 */
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
