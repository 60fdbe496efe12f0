/*
 * Shows a full-screen popup with a community's name, house count and average price above a paged
 * list of its second-hand houses loaded from the portal search API. initView must run first: it
 * builds the views and the PopupWindow, wires the close buttons, pull-to-refresh and next-page
 * paging, and sends the first request. show and dismissWindow do nothing before initView has run.
 * All requests share params, pageNumber and the houses list the adapter displays; page 1 responses
 * replace the list and later pages append to it.
 */
package cn.caldetro.util.map.housefinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.house.HouseJsonUtil;
import cn.caldetro.util.map.housefinder.entity.HouseCommunityEntity;
import cn.caldetro.view.R;
import cn.caldetro.view.SecondHandDetailActivity;
import cn.caldetro.view.adapter.CommunitySecondHandAdapter;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapCommunityHouseWindow implements VolleyEncapsulation.IVolleyEncapsulationListener, DropDownListView.OnListViewListener{
	
	/**
	 * Request ids passed to postVolleyParam; only ID_HOUSE is ever sent, and an ID_DICTIONARY
	 * response is ignored.
	 */
	protected static final int ID_DICTIONARY = 0;
    protected static final int ID_HOUSE = 1;

	private PopupWindow mCommunityHouseWindow = null;
	
	private TextView mCommunityNameTxt = null;
	private TextView mCommunityHouseCounterTxt = null;
	private TextView mCommunityAvgPriceTxt  = null;
	
	private View mCloseWindowImg = null;
	
	private ImageView mCloseImage = null;
	
	private Context mContext = null;
	private View mRootView = null;
	private LayoutInflater mLayoutInflater = null;

	private View mAnchorView = null;

    protected VolleySocketEncapsulation mSocketEncapsulation;
    private VolleyEncapsulation mEncapsulation;
    public PullRefreshLayout mSwipeLayout;
    /**
     * One-based page counter, written into params on every request and rolled back on failed later
     * pages.
     */
    protected int pageNumber = 1;
    /**
     * requestServer sends the literal "10" rather than reading this field.
     */
    protected final int pageSize = 10;
    /**
     * Set from the response's data.count on each successful parse.
     */
    protected int count;
	
	private SearchEntity searchEntity = null;
    private HouseCommunityEntity mHouseCommunityEntity = null;
    private String url = "http://portal.api.house-portal.example/api/tiger/resold-house/search/get-list";
    private DropDownListView secondhandHouseList;
    private SecondhandBuildingEntity house;
    private CommunitySecondHandAdapter houseAdapter;
    private String mKeyword = "";
    private List<SecondhandBuildingEntity> houses;
	
    private PopupWindow.OnDismissListener mOnDismissListener = null;
    
    /**
     * Own copy of the caller's search parameters, so the pageNumber, pageSize and communityId
     * entries added later do not touch the caller's map.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    
	public MapCommunityHouseWindow(Context context, 
			HouseCommunityEntity houseCommunityEntity,
			View anchor,
			HashMap<String, String> searchParam) {
		this.mContext = context;
		this.mHouseCommunityEntity = houseCommunityEntity;
		this.mAnchorView = anchor;
		params.putAll(searchParam);
	}

	/**
	 * Takes effect only if set before initView, which is where it is handed to the PopupWindow.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
	
	public PopupWindow.OnDismissListener getOnDimisssListener() {
		return this.mOnDismissListener;
	}
	
	public void initView() {
		
		mLayoutInflater = LayoutInflater.from(mContext);
		
		mRootView = mLayoutInflater.inflate(R.layout.map_community_house_layout, null);

        mCommunityNameTxt = (TextView)mRootView.findViewById(R.id.community_name);
        mCommunityNameTxt.setText(mHouseCommunityEntity.getHouseCommunityName());

        mCloseWindowImg = mRootView.findViewById(R.id.community_close_layout);
		mCloseImage = (ImageView)mRootView.findViewById(R.id.community_close);

        mCloseWindowImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });

		mCloseImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});

        mCommunityHouseCounterTxt = (TextView)mRootView.findViewById(R.id.community_counter);
        // Shows the count in brackets, e.g. a counter of 12 gives "( 12套 )".
        mCommunityHouseCounterTxt.setText("( " + mHouseCommunityEntity.getCommunityHouseCounter() + "套 )");

        mCommunityAvgPriceTxt = (TextView)mRootView.findViewById(R.id.average_price);
        mCommunityAvgPriceTxt.setText(mHouseCommunityEntity.getAveragePrice() + "元/m²");

        mSwipeLayout = (PullRefreshLayout) mRootView.findViewById(R.id.id_swipe_ly);
        setRefreshView();

        secondhandHouseList = (DropDownListView) mRootView.findViewById(R.id.secondhandHouseList);
        // Full-screen, focusable and with a transparent background, so the inflated layout draws
        // its own backdrop.
        mCommunityHouseWindow = new PopupWindow(mContext);

        mCommunityHouseWindow.setContentView(mRootView);
        mCommunityHouseWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mCommunityHouseWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mCommunityHouseWindow.setFocusable(true);

        ColorDrawable windowBackGround = new ColorDrawable(Color.TRANSPARENT);
        mCommunityHouseWindow.setBackgroundDrawable(windowBackGround);
        
        if (mOnDismissListener != null) {
        	mCommunityHouseWindow.setOnDismissListener(mOnDismissListener);
        }

        // The adapter shares this list, so every change to it is followed by notifyDataSetChanged.
        houses = new ArrayList<SecondhandBuildingEntity>();
        houseAdapter = new CommunitySecondHandAdapter(mContext, houses);
        secondhandHouseList.setAdapter(houseAdapter);
        secondhandHouseList.clearFooterView();
        secondhandHouseList.setOnNextPageListener(this);

        searchEntity = new SearchEntity();
        // The community id serves as the search keyword and is sent as communityId.
        searchEntity.setKeyword(mHouseCommunityEntity.getCommunityId());

        if(searchEntity != null)
        {
            mKeyword = searchEntity.getKeyword();
            house = (SecondhandBuildingEntity)searchEntity.getHouse();
            // With no preset house, the first page is requested with a loading indicator.
            // Otherwise only that one house is shown, and paging and refresh stay off because both
            // check house == null.
            if(house == null)
            {
                params.put("communityId", mKeyword);
                requestServer(params, url, true);
            }
            else
            {
                mKeyword = house.getCommunityName();
                houses.add(house);
                houseAdapter.notifyDataSetChanged();
            }
        }
	}

    @Override
    public void onNextPage() {
        if(house == null)
        {
            // The counter moves ahead before the request; a failure moves it back, so the next
            // scroll retries the same page.
            pageNumber++;
            requestServer(params, url, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the detail screen for the tapped house, passing its id, picture URL and a lastRef
        // path.
        SecondhandBuildingEntity entity = houses.get(position);
        Intent gotoSecondHandIntent = new Intent(mContext, SecondHandDetailActivity.class);
        gotoSecondHandIntent.putExtra("houseId", entity.getId());
        gotoSecondHandIntent.putExtra("house_icon", entity.getHousePictureUrl());
        // The lastRef path is built from the pinyin name of the cached city.
        gotoSecondHandIntent.putExtra("lastRef", String.format("app://portal.house-portal.example/%1$s/resold-house/search/map", new CityCache(mContext).getCityEntity().getCityPinYinName()));
        mContext.startActivity(gotoSecondHandIntent);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject, int id) {
        switch (id)
        {
            case ID_DICTIONARY:
                break;
            case ID_HOUSE:parseSecondhand(jsonObject);break;
            default:break;
        }
    }

    private void parseSecondhand(JSONObject jsonObject) {
        // Page 1 is a fresh load or refresh, so old rows are dropped before the new ones arrive.
        if(pageNumber == 1 && houses != null)
        {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        JSONObject dataObj = jsonObject.getJSONObject("data");
        JSONArray array = null;
        if(dataObj != null)
        {
            // If data is missing, array stays null, length stays 0 and the offset is reset to 0
            // below.
            count = dataObj.getIntValue("count");
            array = dataObj.getJSONArray("houseList");
        }
        List<SecondhandBuildingEntity> list = new ArrayList<SecondhandBuildingEntity>();
        int length = 0;
        if(array != null)
            length = array.size();
        if(length > 0)
        {
            for(int i = 0; i < length;i++)
            {
                JSONObject obj = array.getJSONObject(i);
                SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();
                list.add(HouseJsonUtil.parseSecondhandObj(obj, secEntity));
            }
            // The offset passed is this page's item count, e.g. 10 for a full page and 3 for a
            // short last page.
            secondhandHouseList.setCurrentOffset(length);
            houses.addAll(list);
        }
        else {
            secondhandHouseList.setCurrentOffset(0);
        }
        houseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id) {
        // A failed first page empties the list. A failed later page undoes the increment from
        // onNextPage, e.g. a failed page 3 sets pageNumber back to 2.
        if(pageNumber == 1)
        {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
        else
        {
            pageNumber--;
        }
        secondhandHouseList.setCurrentOffset(0);
    }

	public void refreshNotifyed()
	{
		if(house == null)
		{
			// Pull-to-refresh restarts at page 1 with no loading indicator; parseSecondhand then
			// clears the old rows.
			pageNumber = 1;
			requestServer(params, url, false);
		}
	}

    protected void requestServer(HashMap<String, String> params, String url, boolean isShow)
    {
        // The current page is written into the shared params, so every request carries the latest
        // pageNumber.
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", "10");
        mSocketEncapsulation = new VolleySocketEncapsulation(url, isShow);
        mSocketEncapsulation.setDataHashMap(params);
        mEncapsulation = new VolleyEncapsulation(mContext, mSocketEncapsulation, Request.Method.POST);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        // The swipe layout is told the request status, tying its refresh indicator to this
        // request.
        mEncapsulation.setRequestStatusListener(mSwipeLayout);
        // The ID_HOUSE tag routes the response to parseSecondhand.
        mEncapsulation.postVolleyParam(ID_HOUSE);
    }

    public void setRefreshView()
    {
        // mSwipeLayout must already be found, which initView does just before calling this.
        mSwipeLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshNotifyed();
            }
        });
    }
	public void dismissWindow() {
		// Null until initView runs, so an earlier call does nothing.
		if (mCommunityHouseWindow != null) {
			mCommunityHouseWindow.dismiss();
		}
	}
	
	public void show() {
		if (mCommunityHouseWindow != null) {
			mCommunityHouseWindow.setAnimationStyle(R.style.AnimationPreview);
			// Shown at the bottom centre of the anchor view's window with the preview animation.
			mCommunityHouseWindow.showAtLocation(mAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
