/*
 * A search screen for new or secondhand housing whose field mSearchType (0 new, 1 secondhand)
 * drives every branch. With an empty input it shows the stored history for the current type, and
 * falls back to server recommendations when there is none. Each text change goes through mHandler:
 * a non-empty keyword fetches paged results, by Volley POST for type 0 or through recHttpUtil for
 * type 1. Picking a history row, a result or a typed search opens the matching result activity and
 * saves the entry to history. Result callbacks are dropped once the input is empty, and
 * recommendation callbacks are dropped once the type has changed.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.SearchRecommendHttp;
import cn.caldetro.db.SearchHistoryDao;
import cn.caldetro.entity.CityEntity;
import cn.caldetro.entity.House;
import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.entity.TopMenuChooseEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.view.adapter.SearchAdapter;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.dialog.LoadingDialog;
import cn.caldetro.view.widget.popup.TopMenuPopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		TopMenuPopupWindow.OnMenuItemClickListener, VolleyEncapsulation.IVolleyEncapsulationListener,
		DropDownListView.OnListViewListener, SearchRecommendHttp.SearchRecommendListener {

	/**
	 * Request code passed when login is started from the recommend button, and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_CONSULTANT = 4;
	private TextView mSearchTypeTxt;
	private ImageView searchImg;
	private EditText mSearchInputEdit;
	private ArrayList<TopMenuChooseEntity> mTopMenuChooseEntityList;
	private TopMenuPopupWindow mTopMenuPopupWindow;
	private SearchAdapter mSearchAdapter;
	private List<SearchEntity> mSearchList;
	private SearchHistoryDao mSearchHistoryDao;
	private DropDownListView mSearchResultListView;
	private ListView mSearchHistoryListView;
	private TextView noHistoryDataTxt;	
	/**
	 * Also the menu id of the popup entries built in initPopuData, so a menu pick can be copied
	 * straight into this field.
	 */
	private int mSearchType = 0;// 0:新房查询;1：二手房查询
	private View mListViewfooter;
	private VolleySocketEncapsulation mSocketEncapsulation;
	private VolleyEncapsulation Encapsulation;
	/**
	 * Page of results being requested, starting at 1; the text handler resets it, onNextPage
	 * raises it and an error rolls it back.
	 */
	private int pageNumber = 1;
	private long mTextChangedLastTime = 0;
	private String mSearchTypeStr = "新房";
	private String mSearchKeyWord = "";
	/**
	 * One map reused by every request; requestServer clears it first, so no key is carried over
	 * from an earlier keyword.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private LoadingDialog recDialog;// 加载框、
	private SearchRecommendHttp recHttpUtil;// 接口请求

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_main);
		Log.v("searchdev", "进入搜索结果的页面-----");
		// The extra is read with the current value as default, so a missing extra keeps type 0.
		mSearchType = getIntent().getIntExtra("mSearchType", mSearchType);
		mSearchTypeStr = mSearchType == 0 ? "新房"
				: "二手房";
		mSearchList = new ArrayList<SearchEntity>();
		// The helper is given the type here and again in notifyMenuItemClick, so the two stay in
		// step.
		recHttpUtil = new SearchRecommendHttp(this, mSearchType);
		recHttpUtil.setSearchRecommendListener(this);
		recDialog = new LoadingDialog(this);
		initTitle();
		initView();
	}

	protected void onResume() {
		super.onResume();
		// checkKeyword is true when the input is empty, so history is reloaded on each resume
		// unless a keyword is typed.
		if (checkKeyword()) {
			createData();
		}
	}

	// 初始化title
	protected void initTitle() {
		super.initTitle();
		titleText.setVisibility(View.GONE);
		titleRoot.findViewById(R.id.title_search_layout).setVisibility(
				View.VISIBLE);// 搜索栏
		ImageView searchView = (ImageView) titleRoot
				.findViewById(R.id.search_title_previous_icon);
		searchView.setVisibility(View.GONE);
		searchView = (ImageView) titleRoot
				.findViewById(R.id.search_title_behind_icon);
		searchView.setImageResource(R.drawable.ic_fang_search);
		searchView.setOnClickListener(this);
		mSearchInputEdit = (EditText) titleRoot.findViewById(R.id.title_edit);
		// The hint follows the type and is set again in createData after a type switch.
		mSearchInputEdit
				.setHint(getString(mSearchType == 0 ? R.string.hint_new_search
						: R.string.hint_second_search));
		setLeftImg(R.drawable.btn_back);
		setRightImg1(R.drawable.btn_back);
		rightImg1.setVisibility(View.INVISIBLE);
	}
	
	private void initView(){
		mSearchHistoryDao = new SearchHistoryDao(this);
		mSearchHistoryListView = (ListView) findViewById(R.id.searchList);
		mSearchAdapter = new SearchAdapter(this, mSearchList);
		// 删除搜索历史
		mListViewfooter = View.inflate(this, R.layout.search_footer, null);
		mListViewfooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing history empties the adapter and deletes the stored rows for the current
				// type only, then asks for recommendations to fill the space.
				mSearchList.clear();
				mSearchAdapter.notifyDataSetChanged();
				mSearchHistoryDao.delete(mSearchType);
				isSearchHistoryListShow(false);
				recHttpUtil.requestUrl();// 请求推荐
				recDialog.show();
			}
		});
		mSearchHistoryListView.addFooterView(mListViewfooter);
		mSearchHistoryListView.setAdapter(mSearchAdapter);
		
		// 暂时没有搜索历史记录
		noHistoryDataTxt = (TextView) findViewById(R.id.noHistoryDataTxt);
		mSearchHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes mSearchList directly; the only footer follows the rows,
						// so a row position matches its list index.
						SearchEntity searchEntity = mSearchList.get(position);
						searchEntity.setKeyword(searchEntity.getKeyword());
						searchEntity.setSearchType(mSearchType);
						startHouseActivity(searchEntity);
					}
				});
		// 搜索结果
		mSearchResultListView =  (DropDownListView) findViewById(R.id.searchResultList);
		mSearchResultListView.setOnNextPageListener(this);
		mSearchResultListView.setAdapter(mSearchAdapter);
		// Both list views share one adapter and one backing list, and visibility decides which of
		// them the user sees.
		mSearchResultListView.clearFooterView();
		mSearchTypeTxt = (TextView) findViewById(R.id.search_type);
		mSearchTypeTxt.setText(mSearchTypeStr);
		mSearchTypeTxt.setOnClickListener(this);
		mTopMenuChooseEntityList = new ArrayList<TopMenuChooseEntity>();
		initPopuData();
		searchImg = (ImageView) findViewById(R.id.ic_search);
		searchImg.setOnClickListener(this);
		// Text input with suggestions turned off and capital letters requested from the keyboard.
		int type = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
		mSearchInputEdit.setInputType(type);
		mSearchInputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean dealt = false;
				// Some keyboards send an Enter key event rather than the Done action, so both
				// trigger the search.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// An empty field shows history again; otherwise an AREA entry is opened and
					// startHouseActivity fills its keyword from the input text.
					if ("".equals(v.getText()
							.toString())) {
						createData();
					} else {
						SearchEntity searchEntity = new SearchEntity();
						searchEntity.setSearchType(mSearchType);
						searchEntity.setSearchHistory(SearchEntity.SearchHistory.AREA);
						startHouseActivity(searchEntity);
					}
					dealt = true;
				}
				return dealt;
			}
		});
		mSearchInputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable ss) {
				String key = ss.toString();
				// Every edit is posted as a message holding the whole current text, and mHandler
				// handles it on the main thread.
				Message msg = Message.obtain();
				msg.obj = key;
				mHandler.sendMessage(msg);
			}
		});
		mSearchKeyWord = getIntent().getStringExtra("searchkey");
		// A keyword passed in hides history, and setText fires the text watcher, so the search
		// starts through mHandler as if it had been typed.
		if (!TextUtils.isEmpty(mSearchKeyWord)) {
			mSearchHistoryListView.setVisibility(View.GONE);
			mSearchInputEdit.setText(mSearchKeyWord);
		}
	}
	
	//隐藏推荐，无数据时显示提示文字
	private void isShowNoData(String text) {
		// The recommend panel is always hidden here; isShowRecommend runs afterwards on the result
		// paths to show it again when needed.
		View recommendLayout = findViewById(R.id.recommendLayout);
		recommendLayout.setVisibility(View.GONE);
		if (mSearchList.size() == 0) {
			noHistoryDataTxt.setVisibility(View.VISIBLE);
			noHistoryDataTxt.setText(text);
		} else {
			noHistoryDataTxt.setVisibility(View.GONE);
		}
	}
	
	//搜索结果为空时显示查看更多或为我推荐按钮
	private void isShowRecommend() {
		View recommendLayout = findViewById(R.id.recommendLayout);
		TextView recommendText = (TextView) recommendLayout
				.findViewById(R.id.recommendText);
		if (mSearchType == 0) {// 新房查看更多按钮显示
			if (mSearchList.size() == 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				recommendText.setText("查看更多");
				recommendText.setOnClickListener(this);
			} else {
				recommendLayout.setVisibility(View.GONE);
			}
		} else {// 二手房为我推荐按钮显示
			if (mSearchList.size() == 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				recommendText.setText("为我推荐");
				recommendText.setOnClickListener(this);
			} else {
				recommendLayout.setVisibility(View.GONE);
			}

		}
	}
	
	// 判断历史搜索是否显示
	private void isSearchHistoryListShow(boolean isShowFooter) {
		// An empty list also removes the footer so a lone clear-history button is never shown; the
		// footer is added back only when requested and absent, which keeps it from being added
		// twice.
		if (mSearchList.size() == 0) {
			mSearchHistoryListView.removeFooterView(mListViewfooter);
			mSearchHistoryListView.setVisibility(View.GONE);

		} else {
			mSearchHistoryListView.setVisibility(View.VISIBLE);
			if (isShowFooter) {
				if (mSearchHistoryListView.getFooterViewsCount() == 0) {
					mSearchHistoryListView.addFooterView(mListViewfooter);
				}
			}
		}
	}
	
	// 加载首页数据
	private void createData() {
		// Switches back from the result list to the history list.
		if (mSearchHistoryListView.getVisibility() == View.GONE) {
			mSearchHistoryListView.setVisibility(View.VISIBLE);
			mSearchResultListView.setVisibility(View.GONE);
		}
		mSearchInputEdit
				.setHint(getString(mSearchType == 0 ? R.string.hint_new_search
						: R.string.hint_second_search));
		mSearchList.clear();
		mSearchAdapter.notifyDataSetChanged();
		// A failing history read is only printed, which leaves the list empty and so leads to the
		// recommendation request below.
		try {
			mSearchList.addAll(mSearchHistoryDao.findAll(mSearchType));
		} catch (Exception e) {
			e.printStackTrace();
		}
		isShowNoData("暂时没有搜索历史记录");
		isSearchHistoryListShow(true);
		// The loading dialog shown here is dismissed by either recommendation callback.
		if (mSearchList.isEmpty()) {
			recHttpUtil.requestUrl();// 请求推荐
			recDialog.show();
		} else {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_behind_icon:
			// Same rule as the keyboard Done action: an empty input shows history, and text starts
			// an AREA search.
			if (mSearchInputEdit.getText().toString()
					.equals("")) {
				createData();
			} else {
				SearchEntity searchEntity = new SearchEntity();
				searchEntity.setSearchType(mSearchType);
				searchEntity.setSearchHistory(SearchEntity.SearchHistory.AREA);
				startHouseActivity(searchEntity);
			}
			break;
		case R.id.search_type:
			showPopuSearchType();
			break;
		case R.id.recommendText:
			if (mSearchType == 0) {// 查看更多
				// Asks the main activity to select menu index 1; any exception is caught so that
				// finish still runs.
				try {
					((MainActivity) MainActivity.getFragmentActivity())
							.onSetMenuSelected(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			} else {// 为我推荐
				//判断是否登陆
				if (SysUtils.isUserLogin(this)) {
					Intent gotoConsultantIntent = new Intent(this,
							ConsultantCenterActivity.class);
					startActivity(gotoConsultantIntent);
				} else {
					finish();
					SysUtils.startLoginActivity(MainActivity.getFragmentActivity(),
							REQUEST_CODE_CONSULTANT, "app://portal.example/search/index");
				}
			}
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data for REQUEST_CODE_CONSULTANT, from a user who is now logged
		// in, opens the consultant page.
		if (data == null)
			return;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CONSULTANT:
				//跳转到咨询师页面
				if (SysUtils.isUserLogin(this)) {
					Intent gotoConsultantIntent = new Intent(this,
							ConsultantCenterActivity.class);
					startActivity(gotoConsultantIntent);
				}
				break;
			}
		}
	}

	// 显示下拉搜索选项
	private void showPopuSearchType() {
		// Marks the entry whose menu id equals the current type as selected, so the popup
		// highlights the active type.
		if (mTopMenuChooseEntityList != null && mTopMenuChooseEntityList.size() > 0) {
			for (TopMenuChooseEntity entity : mTopMenuChooseEntityList) {
				if (entity.getMenuId() == mSearchType) {
					entity.setIsSelected(true);
				} else {
					entity.setIsSelected(false);
				}
			}
		}
		// A new popup is built on every open, using the list as it was just marked.
		mTopMenuPopupWindow = new TopMenuPopupWindow(this, mTopMenuChooseEntityList,
				this, mSearchTypeTxt,
				5, null);
		mTopMenuPopupWindow.showAsDown();
	}

	// 初始化下拉菜单的数据
	private void initPopuData() {
		CityCache cityCache = new CityCache(this);
		CityEntity entity = cityCache.getCityEntity();
		// The new-house entry exists only when the cached city supports it, while the secondhand
		// entry is always added; with no new-house support the popup has a single entry.
		if (entity.isSupportNewHouse()) {
			TopMenuChooseEntity menuEntity = new TopMenuChooseEntity();
			menuEntity.setMenuContent("新房");
			menuEntity.setMenuId(0);
			mTopMenuChooseEntityList.add(menuEntity);
		}
		TopMenuChooseEntity secondEntity = new TopMenuChooseEntity();
		secondEntity.setMenuContent("二手房");
		secondEntity.setMenuId(1);
		mTopMenuChooseEntityList.add(secondEntity);
	}

	@Override
	public void notifyMenuItemClick(TopMenuChooseEntity menuentity) {
		// A type switch updates the helper too, so its later callbacks are checked against the new
		// type.
		mSearchType = menuentity.getMenuId();
		recHttpUtil.setSearchType(mSearchType);
		mSearchTypeTxt.setText(menuentity.getMenuContent());
		mSearchList.clear();
		mSearchAdapter.notifyDataSetChanged();
		// Emptying the input also fires the text watcher, whose queued message leads to createData
		// through mHandler.
		mSearchInputEdit.setText("");//清除之前的信息
		createData();
	}

	@Override
	public void notifyPopupWindowDismiss(View animview) {

	}
	
	//请求网络
	private void requestServer() {
		// Type 0 posts to the server through Volley and is answered in onVolleyResponseSuccess;
		// type 1 asks recHttpUtil with a page size of 10.
		if (mSearchType == 0) {	
			String url = "http://portal.api.example/api/tiger/new-house/search/get-list";
			params.clear();
			params.put("keyword", mSearchKeyWord);
			params.put("pageNumber", pageNumber + "");
			// A search still in flight is stopped, so its late answer can't replace this one's.
			if (Encapsulation != null) {
				Encapsulation.stop();
			}
			mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
			mSocketEncapsulation.setDataHashMap(params);
			Encapsulation = new VolleyEncapsulation(this,
					mSocketEncapsulation, Request.Method.POST);
			Encapsulation.setIVolleyEncapsulationListener(this);
			// The current type is passed as the request id; onVolleyResponseSuccess reads
			// buildingList for id 0 and houseList for any other id.
			Encapsulation.postVolleyParam(mSearchType);
		} else {
			params.clear();
			params.put("keyword", mSearchKeyWord);
			params.put("pageNumber", pageNumber + "");
			params.put("pageSize", "10");
			recHttpUtil.requestSecondhandSearchRecommend(params);
		}
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
		// An answer that arrives after the input was emptied is ignored, so it cannot replace the
		// history now shown.
		if (!checkKeyword()) {
			// Page 1 replaces the list, and later pages append to it: for example, after 10 rows a
			// page-2 answer with 10 more leaves 20.
			if (pageNumber == 1) {
				mSearchList.clear();
				mSearchAdapter.notifyDataSetChanged();
			}
			System.out.println("#jsonobject:" + jsonObject.toJSONString());
			// The total count from data is stored on every entity built from this page.
			int count = jsonObject.getJSONObject("data").getIntValue("count");
			JSONObject data = jsonObject.getJSONObject("data");
			JSONArray buildingList;
			if (id == 0) {
				buildingList = data.getJSONArray("buildingList");
			} else {
				buildingList = data.getJSONArray("houseList");
			}
			int size = 0;
			// A missing array counts as zero rows, which still leads to the no-data text and the
			// recommend panel.
			if (buildingList != null) {
				size = buildingList.size();
			}
			String buildingName;
			String searchName;
			String area;
			House house;
			List<SearchEntity> list = new ArrayList<SearchEntity>();
			if (size > 0) {
				for (int i = 0; i < buildingList.size(); i++) {
					JSONObject detail = (JSONObject) buildingList.get(i);
					if (id == 0) {
						buildingName = detail.getString("buildingName");
						searchName = buildingName;
						house = new NewBuildingEntity();
						HouseJsonUtil.parseNewBuildingObj(detail, (NewBuildingEntity)house);
					} else {
						buildingName = detail.getString("name");
						searchName = detail.getString("communityName");
						// The secondhand display name falls back to the listing name when
						// communityName is empty.
						searchName = TextUtils.isEmpty(searchName) ? buildingName : searchName;
						house = new SecondhandBuildingEntity();
						HouseJsonUtil.parseSecondhandObj(detail, (SecondhandBuildingEntity)house);
					}
					area = detail.getString("area");
					SearchEntity searchEntity = new SearchEntity();
					searchEntity.setArea(area);
					searchEntity.setBuildName(buildingName);
					searchEntity.setSearchName(searchName);
					searchEntity.setCount(count);
					searchEntity.setSearchHistory(SearchEntity.SearchHistory.AREA);
					searchEntity.setHouse(house);
					list.add(searchEntity);
				}
			}
			mSearchList.addAll(list);
			// The list view is told how many rows this page added; zero is passed on when the page
			// was empty.
			mSearchResultListView.setCurrentOffset(list.size());
			isShowNoData("暂无内容");
			isShowRecommend();
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
		super.onVolleyResponseError(error, errorStr, id);
		// Undoes the increment from onNextPage so the same page is asked for again: a failed page
		// 3 sets the number back to 2, and the next scroll requests 3 once more. Page 1 is never
		// lowered.
		if (pageNumber > 1) {
			pageNumber--;
		}
	}

	@Override
	public void onNextPage()
	{
		pageNumber++;
		requestServer();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each text change restarts paging at 1 and clears the shown rows before the new
			// keyword is handled.
			mTextChangedLastTime = SystemClock.currentThreadTimeMillis();
			pageNumber = 1;
			mSearchResultListView.setVisibility(View.VISIBLE);
			mSearchHistoryListView.setVisibility(View.GONE);
			noHistoryDataTxt.setVisibility(View.GONE);
			mSearchList.clear();
			mSearchAdapter.notifyDataSetChanged();
			mSearchKeyWord = (String) msg.obj;
			// Clearing the text goes back to history, and any other text starts a server search.
			if (mSearchKeyWord.equals("")) {
				createData();
			} else {
				requestServer();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchEntity searchEntity = mSearchList.get(position);
		searchEntity.setSearchType(mSearchType);
		startHouseActivity(searchEntity);
		
	}
	
	private void startHouseActivity(SearchEntity searchEntity) {
		Intent intent;
		// The result activity is chosen by the entry's own type. The keyword comes from the search
		// name for a recommendation of the matching type, or from the input text for AREA; any
		// other kind keeps its stored keyword.
		if (searchEntity.getSearchType() == 0) {
			intent = new Intent(this, NewBuildingResultActivity.class);
			if (searchEntity.getSearchHistory() == SearchEntity.SearchHistory.RECOMMEND_NEW) {
				searchEntity.setKeyword(searchEntity.getSearchName());
			} else if (searchEntity.getSearchHistory() == SearchEntity.SearchHistory.AREA) {
				searchEntity.setKeyword(mSearchInputEdit.getText().toString());
			}
		} else {
			intent = new Intent(this, SecondhandHouseResultActivity.class);
			if (searchEntity.getSearchHistory() == SearchEntity.SearchHistory.RECOMMEND_SECOND) {
				searchEntity.setKeyword(searchEntity.getSearchName());
			} else if (searchEntity.getSearchHistory() == SearchEntity.SearchHistory.AREA) {
				searchEntity.setKeyword(mSearchInputEdit.getText().toString());
			}
		}
		intent.putExtra("searchEntity", searchEntity);
		System.out.println("#searchEntity keyword:" + searchEntity.getKeyword());
		startActivity(intent);
		// The entry is written to history after the activity starts, with the keyword just set.
		mSearchHistoryDao.insert(searchEntity);
	}

	@Override
	public void getNewBuildingRecommendListener(List<SearchEntity> searchList) {
		// An answer that comes after the type was switched is dropped, so it can't overwrite the
		// other type's list.
		if (mSearchType != 0) {
			recDialog.dismiss();
			return;
		}
		// Recommendations replace the list, and a null list leaves it empty.
		mSearchList.clear();
		if (searchList != null) {
			mSearchList.addAll(searchList);
		}
		recDialog.dismiss();
		isShowNoData("暂无内容");
		// No footer is shown, because these rows are recommendations rather than history that
		// could be cleared.
		isSearchHistoryListShow(false);
		mSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void getSecondhandRecommendListener(List<SearchEntity> searchList) {
		// An answer that comes after the type was switched is dropped, so it can't overwrite the
		// other type's list.
		if (mSearchType != 1) {
			recDialog.dismiss();
			return;
		}
		mSearchList.clear();
		if (searchList != null) {
			mSearchList.addAll(searchList);
		}
		recDialog.dismiss();
		isShowNoData("暂无内容");
		isSearchHistoryListShow(false);
		mSearchAdapter.notifyDataSetChanged();
	}
	
	// 判断关键字为空
	private boolean checkKeyword() {
		// Returns true when the input is empty; the callers read true as "show history" and false
		// as "show results".
		boolean keywordIsEmpty = TextUtils.isEmpty(mSearchInputEdit.getText()
				.toString());
		if (keywordIsEmpty) {
			return true;
		}
		return false;
	}

	@Override
	public void getSecondhandSearchRecommendListener(List<SearchEntity> searchList) {
		if (!checkKeyword()) {
			// Same paging rule as onVolleyResponseSuccess: page 1 replaces the list, and later
			// pages append.
			if (pageNumber == 1) {
				mSearchList.clear();
				mSearchAdapter.notifyDataSetChanged();
			}
			if (searchList != null) {
				mSearchList.addAll(searchList);
				mSearchResultListView.setCurrentOffset(searchList.size());
			} else {
				mSearchResultListView.setCurrentOffset(0);
			}
			isShowNoData("暂无内容");
			isShowRecommend();
			mSearchAdapter.notifyDataSetChanged();
		}
	}

}
