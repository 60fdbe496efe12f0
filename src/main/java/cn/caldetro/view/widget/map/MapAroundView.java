/*
 * Shows a place and what lies around it. show() writes the coordinates, starts a reverse geocode
 * for the address, and queues one POI search per kind in AROUND_TYPES, adding an AroundSection for
 * each kind in that order. Search answers arrive through notifyPoiSearchResult, which routes them
 * by the type in their param to a section. That section merges them, re-sorts and redraws itself.
 * stopSearch() destroys the current search manager and geocoder both before a new show() and when
 * the view is detached.
 */
package cn.caldetro.view.widget.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.util.map.poisearch.IPoiSearchResultListener;
import cn.caldetro.util.map.poisearch.PoiSearchParam;
import cn.caldetro.util.map.poisearch.PoiSearchRequestMgr;
import cn.caldetro.util.map.poisearch.PoiSearchResult;
import cn.caldetro.view.R;
import cn.caldetro.view.adapter.MapAroundAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 周边配套：一处房源的位置（坐标和地址）及其周边各类场所。
 * Each kind gets a section listing what the POI search found within AROUND_SEARCH_RADIUS, nearest
 * first, three at a time until "查看全部" is tapped (rows come from MapAroundAdapter). Tapping a bus
 * stop shows or hides the lines that stop there; subway stations always show their lines.
 */
public class MapAroundView extends LinearLayout implements IPoiSearchResultListener, OnGetGeoCoderResultListener {

	/** 周边检索半径，单位米，与地图找房的周边配套相同 */
	public static final int AROUND_SEARCH_RADIUS = 2500;
	/**
	 * This value goes to every PoiSearchParam next to the radius, as the page capacity.
	 */
	public static final int AROUND_SEARCH_PAGE_CAPACITY = 20;
	/** 未展开时每类显示的条数，与MapAroundAdapter一致 */
	private static final int DEFAULT_SHOW_COUNT = 3;

	/**
	 * Must stay index-aligned with AROUND_TITLES, because show() pairs them by position. This
	 * order is also the on-screen order of the sections.
	 */
	private static final MapAroundType[] AROUND_TYPES = { MapAroundType.SUBWAY, MapAroundType.BUS,
			MapAroundType.SCHOOL, MapAroundType.HOSPITAL, MapAroundType.BANK, MapAroundType.CATERING,
			MapAroundType.SHOPPING };
	private static final String[] AROUND_TITLES = { "地铁", "公交", "学校", "医院", "银行", "餐饮", "购物" };

	private TextView mPlaceText;
	private TextView mAddressText;
	private LinearLayout mSectionsLayout;

	private PoiSearchRequestMgr mPoiSearchRequestMgr = null;
	private GeoCoder mGeoCoder = null;
	private Map<MapAroundType, AroundSection> mSections = new HashMap<MapAroundType, AroundSection>();

	public MapAroundView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View.inflate(context, R.layout.map_around_view_layout, this);
		mPlaceText = (TextView) findViewById(R.id.map_around_view_place);
		mAddressText = (TextView) findViewById(R.id.map_around_view_address);
		mSectionsLayout = (LinearLayout) findViewById(R.id.map_around_view_sections);
	}

	/**
	 * Shows the place and starts the searches around it; sections fill in as answers arrive. A
	 * later call drops what an earlier one was still waiting for.
	 */
	public void show(double lat, double lng) {
		// Destroys the manager and geocoder of a previous call before the new ones are created.
		stopSearch();

		mPlaceText.setText(String.format(Locale.US, "北纬 %.6f  东经 %.6f", lat, lng));
		mAddressText.setText("");
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));

		// The map and the views are cleared together, so notifyPoiSearchResult can only find
		// sections that belong to the current place.
		mSectionsLayout.removeAllViews();
		mSections.clear();
		mPoiSearchRequestMgr = new PoiSearchRequestMgr(this);
		for (int i = 0; i < AROUND_TYPES.length; i++) {
			AroundSection section = new AroundSection(AROUND_TYPES[i], AROUND_TITLES[i]);
			mSections.put(AROUND_TYPES[i], section);
			mSectionsLayout.addView(section.mRootView);
			// The type goes into the param so that its result can be routed back to this section.
			mPoiSearchRequestMgr.addPoiSearchTask(new PoiSearchParam(AROUND_TYPES[i].getName(), lat, lng,
					AROUND_SEARCH_RADIUS, AROUND_SEARCH_PAGE_CAPACITY, 0, AROUND_TYPES[i]));
		}
		// The manager runs the queued tasks one after another.
		mPoiSearchRequestMgr.executePoiSearch();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSearch();
	}

	private void stopSearch() {
		if (mPoiSearchRequestMgr != null) {
			mPoiSearchRequestMgr.destroy();
			mPoiSearchRequestMgr = null;
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			mGeoCoder = null;
		}
	}

	@Override
	public void notifyPoiSearchResult(PoiSearchResult poiSearchResult) {
		PoiSearchParam param = poiSearchResult.getPoiSearchParam();
		if (param == null) {
			return;
		}
		// A result whose type has no section, such as SUBWAY_LINE, is dropped here.
		AroundSection section = mSections.get(param.getMapArroundType());
		if (section != null) {
			// A null list is still passed on, because its finished flag lets the section switch
			// from searching to none found.
			section.addResult(poiSearchResult.getMapAroundEntityList(), param.isTaskFinish());
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// If the reverse geocode fails, the address line stays empty as show() left it.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			mAddressText.setText(result.getAddress());
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * One kind of place: a title with the count, the rows, and a line that reports the search state
	 * or shows/hides the rows beyond the first three.
	 */
	private class AroundSection {
		private MapAroundType mType;
		private String mTitle;
		private List<MapAroundEntity> mEntities = new ArrayList<MapAroundEntity>();
		private MapAroundAdapter mAdapter;
		/**
		 * Whether rows beyond the first DEFAULT_SHOW_COUNT are shown; the state line toggles it.
		 */
		private boolean mShowMore = false;
		/**
		 * Becomes true once any result reports its task finished and is never cleared. It only
		 * decides which text an empty section shows.
		 */
		private boolean mFinished = false;

		private LinearLayout mRootView;
		private TextView mTitleView;
		private LinearLayout mRowsLayout;
		private TextView mStateView;

		AroundSection(MapAroundType type, String title) {
			mType = type;
			mTitle = title;
			// The adapter is handed mEntities itself, and render() passes the same list again
			// through updateList.
			mAdapter = new MapAroundAdapter(getContext(), mEntities, type);

			mRootView = new LinearLayout(getContext());
			mRootView.setOrientation(VERTICAL);
			mRootView.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rootParams.topMargin = dp(10);
			mRootView.setLayoutParams(rootParams);

			mTitleView = new TextView(getContext());
			mTitleView.setTextColor(Color.parseColor("#333333"));
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mTitleView.setPadding(dp(15), dp(10), dp(15), dp(6));
			mTitleView.setText(mTitle);
			mRootView.addView(mTitleView);

			mRowsLayout = new LinearLayout(getContext());
			mRowsLayout.setOrientation(VERTICAL);
			mRootView.addView(mRowsLayout);

			mStateView = new TextView(getContext());
			mStateView.setTextColor(Color.parseColor("#999999"));
			mStateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			mStateView.setPadding(dp(15), dp(8), dp(15), dp(10));
			mStateView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping does nothing at DEFAULT_SHOW_COUNT entries or fewer, where the line
					// shows a search state or is hidden.
					if (mEntities.size() > DEFAULT_SHOW_COUNT) {
						mShowMore = !mShowMore;
						render();
					}
				}
			});
			mRootView.addView(mStateView);
			render();
		}

		void addResult(List<MapAroundEntity> entities, boolean finished) {
			if (entities != null) {
				mEntities.addAll(entities);
			}
			// The list is re-sorted after every merge so the nearest places come first across
			// pages. For example, distances 800, then 150 and 400 become 150, 400, 800.
			Collections.sort(mEntities, new Comparator<MapAroundEntity>() {
				@Override
				public int compare(MapAroundEntity lhs, MapAroundEntity rhs) {
					return lhs.getDistance() - rhs.getDistance();
				}
			});
			// The OR keeps the flag set, so a later result that is not marked finished cannot
			// bring back the searching text.
			mFinished = mFinished || finished;
			render();
		}

		void render() {
			mTitleView.setText(mEntities.isEmpty() ? mTitle : mTitle + "（" + mEntities.size() + "）");

			mAdapter.setShowMore(mShowMore);
			mAdapter.updateList(mEntities);
			// Rows are rebuilt from scratch on every render and getView gets no convertView, so
			// each row and its listener are fresh.
			mRowsLayout.removeAllViews();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View row = mAdapter.getView(i, null, mRowsLayout);
				// Only bus rows get a tap handler. It flips the entity's expand flag and redraws
				// the whole section.
				if (mType == MapAroundType.BUS) {
					final MapAroundEntity entity = mAdapter.getItem(i);
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							entity.setExpand(!entity.isExpand());
							render();
						}
					});
				}
				mRowsLayout.addView(row);
			}

			if (mEntities.isEmpty()) {
				// An empty section shows 正在查找… until a finished result arrives, then a none-found
				// text such as 周边2500米内暂无学校信息.
				mStateView.setText(mFinished ? "周边" + AROUND_SEARCH_RADIUS + "米内暂无" + mTitle + "信息" : "正在查找…");
			} else if (mEntities.size() > DEFAULT_SHOW_COUNT) {
				// With more than DEFAULT_SHOW_COUNT entries the line offers the toggle, for
				// example 查看全部7个 or 收起.
				mStateView.setText(mShowMore ? "收起" : "查看全部" + mEntities.size() + "个");
			} else {
				mStateView.setText("");
			}
			// The line is hidden only for 1 to DEFAULT_SHOW_COUNT entries, where there is neither
			// a state to report nor anything to toggle.
			mStateView.setVisibility(mEntities.isEmpty() || mEntities.size() > DEFAULT_SHOW_COUNT ? View.VISIBLE : View.GONE);
		}
	}
}
