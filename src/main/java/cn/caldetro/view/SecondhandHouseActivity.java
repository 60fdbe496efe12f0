/*
 * Shows a paged list of second-hand house listings fetched from a fixed search endpoint, with a
 * header holding two shortcuts that open web pages and require login first. `init` inflates the
 * layout and `initView` builds the header, the list and its adapter, then sends the first request.
 * Responses come back through `onVolleyResponseSuccess` by id: id 0 fills the filter dictionaries
 * and rebuilds the four top popups, and id 1 parses listings into `houses`. The shared `params`
 * map and the inherited `pageNumber` link the calls. Filter changes and refreshes rebuild `params`
 * and restart at page 1, while `onNextPage` reuses `params` for the next page.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDistionary;
import cn.caldetro.entity.SearchEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.DictionaryUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.SecondhandHouseAdapter;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.popup.ListPopupUtil;
import cn.caldetro.view.widget.popup.MoreListPopupUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bradetro.volley.wrapper.VolleyEncapsulation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecondhandHouseActivity extends HouseListFragment implements DropDownListView.OnListViewListener, VolleyEncapsulation.IVolleyEncapsulationListener, View.OnClickListener
{
    /**
     * Both request codes go to `startLoginActivity` and are matched again in `onActivityResult`,
     * so after login the user lands on the shortcut they tapped.
     */
    public static final int REQUESTCODE_TRANSFER_SERVICE = 17;
    public static final int REQUESTCODE_SELLHOUSE = 18;

    private DropDownListView secondhandHouseList;
    private List<SecondhandBuildingEntity> houses;
    private SecondhandHouseAdapter houseAdapter;
    private TextView editSearch;
    private SearchEntity searchEntity = null;
    /**
     * Every list request uses this endpoint, both for the first page and for later pages.
     */
    private String url = "http://portal.api.housing.example/api/tiger/resold-house/search/get-list";
    private String mKeyword = "";
    /**
     * Query parameters shared by all list requests; `initView` and `notifySelectItemList` clear
     * and rebuild them, and `onNextPage` sends them unchanged so later pages keep the same keyword
     * and filters.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private View view = null;

	private View mSecondHandRoomHeader = null;
	private View mTransferServiceView = null;
	private View mSellHouseView = null;
	private LayoutInflater mLayoutInflater = null;
	
    @Override
    public View init(LayoutInflater inflater)
    {
        view = inflater.inflate(R.layout.secondhand_house_main, null);
        // Must be stored before `initView` runs, because `initView` inflates the list header with
        // this inflater.
        this.mLayoutInflater = inflater;
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle("二手房");
        setRightImg2(R.drawable.ic_search);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// `resultCode` is not checked; each case goes on only if the user is now logged in, so a
    	// cancelled login just stays on this screen.
    	switch (requestCode) 
    	{
		case REQUESTCODE_TRANSFER_SERVICE:
			if (SysUtils.isUserLogin(getActivity())) 
			{
				gotoSecondHandRelatedIntent("http://topic.housing.example/m_guohudaiban");
			}
			break;
		case REQUESTCODE_SELLHOUSE:
			if (SysUtils.isUserLogin(getActivity())) 
			{
				gotoSecondHandRelatedIntent("http://m.housing.example/hf/esf/fabufangyuan");
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * Opens the given URL in `SimpleWebViewActivity` with header value "index"; used both by the
     * header shortcuts and after a successful login.
     */
    public void gotoSecondHandRelatedIntent(String url) 
    {
		Intent secondHandRelatedIntent = new Intent(getActivity(),SimpleWebViewActivity.class);
		secondHandRelatedIntent.putExtra("extra_header_value","index");
		secondHandRelatedIntent.putExtra("url",url);
		startActivity(secondHandRelatedIntent);
	}

    private void initView()
    {
        secondhandHouseList = (DropDownListView) view.findViewById(R.id.secondhandHouseList);
        
        mSecondHandRoomHeader = mLayoutInflater.inflate(R.layout.secondhand_header, null);
        mTransferServiceView = mSecondHandRoomHeader.findViewById(R.id.transfer_agent);
        mSellHouseView = mSecondHandRoomHeader.findViewById(R.id.sell_house);
        
        mTransferServiceView.setOnClickListener(
        		new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// When logged out, the login screen is started with this shortcut's request code,
				// and `onActivityResult` opens the same page afterwards.
				if (!SysUtils.isUserLogin(getActivity())) 
				{
					startLoginActivity(REQUESTCODE_TRANSFER_SERVICE,"app://portal.housing.example/resold-house/index");
				} 
				else 
				{
					gotoSecondHandRelatedIntent("http://topic.housing.example/m_guohudaiban");
				}
			}
		});
        mSellHouseView.setOnClickListener(
        		new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if (!SysUtils.isUserLogin(getActivity())) 
				{
					startLoginActivity(REQUESTCODE_SELLHOUSE,"app://portal.housing.example/resold-house/index");
				} 
				else 
				{
					gotoSecondHandRelatedIntent("http://m.housing.example/hf/esf/fabufangyuan");
				}
			}
		});
        // Adding the header shifts every list position by the header count, which `onItemClick`
        // subtracts before indexing `houses`.
        secondhandHouseList.addHeaderView(mSecondHandRoomHeader);
        houses = new ArrayList<SecondhandBuildingEntity>();
        // The adapter holds this same `houses` list, so code elsewhere changes the list in place
        // and then calls `notifyDataSetChanged` instead of setting a new adapter.
        houseAdapter = new SecondhandHouseAdapter(getActivity(), houses);
        secondhandHouseList.setAdapter(houseAdapter);
        secondhandHouseList.clearFooterView();

        setLeftImg(R.drawable.btn_back);
        secondhandHouseList.setOnNextPageListener(this);
        editSearch = (TextView) view.findViewById(R.id.editSearch);
        editSearch.setOnClickListener(this);

        searchEntity = null;
        if (searchEntity != null)
        {
            mKeyword = searchEntity.getKeyword();
        }
        // The first request carries only the keyword (if there is one) and passes `true` for the
        // last argument, where `refreshNotifyed` passes `false`.
        params.clear();
        setUrlAddKeyword();
        requestServer(params, url, true);
    }
    
    /**
     * Must run after `params.clear()`. A non-empty keyword is shown in the search field and sent
     * as "keyword"; an empty one shows placeholder text and adds no parameter.
     */
    private void setUrlAddKeyword()
    {
        if (!TextUtils.isEmpty(mKeyword))
        {
            editSearch.setText(mKeyword);
            params.put("keyword", mKeyword);
        }
        else
        {
        	editSearch.setText("请输入关键词");
        }
    }

    /**
     * The order of these four labels matters: `initPopup` anchors its popups to `topMenus`
     * children 0 to 3 in the same order.
     */
    @Override
    protected void makeMenus()
    {
        super.makeMenus();
        ArrayList<String> datas = new ArrayList<String>();
        datas.add("区域");
        datas.add("总价");
        datas.add("户型");
        datas.add("更多");

        topMenus.setData(datas);
    }
    /**
     * Clears earlier popups and then adds four, each filled from `dao` under `houseType`. Three
     * are single lists (area, price, house type) and the fourth groups four more dictionaries.
     * Because it reads `dao`, it is only worth calling after dictionary data has been parsed.
     */
    @Override
	protected void initPopup(String houseType) 
	{
		super.initPopup(houseType);
		mTopPopupUtil.clear();
		
		ListPopupUtil popupUtil = new ListPopupUtil(getActivity(),"area");
		popupUtil.setData(dao.findAll(houseType,"area"));
		View anchor = topMenus.getChildAt(0);
		mTopPopupUtil.addListPopupUtil(popupUtil, anchor);
		
		popupUtil = new ListPopupUtil(getActivity(),"price");
		popupUtil.setData(dao.findAll(houseType,"price"));
		anchor = topMenus.getChildAt(1);
		mTopPopupUtil.addListPopupUtil(popupUtil,anchor);
		
		popupUtil = new ListPopupUtil(getActivity(),"houseType");
		popupUtil.setData(dao.findAll(houseType,"houseType"));
		anchor = topMenus.getChildAt(2);
		mTopPopupUtil.addListPopupUtil(popupUtil,anchor);
		
		popupUtil = new MoreListPopupUtil(getActivity());
		List<BaseDictionary> datas = new ArrayList<BaseDictionary>();
		MoreDistionary md = new MoreDistionary("面积", "houseArea");
		md.mDetails = dao.findAll(houseType,"houseArea");
		datas.add(md);
		
		md = new MoreDistionary("物业类型","propertyType");
		md.mDetails = dao.findAll(houseType,"propertyType");
		datas.add(md);
		
		
		md = new MoreDistionary("建筑年代","buildYear");
		md.mDetails = dao.findAll(houseType,"buildYear");
		datas.add(md);
		
		md = new MoreDistionary("装修情况","decoration");
		md.mDetails = dao.findAll(houseType,"decoration");
		datas.add(md);
		
		popupUtil.setData(datas);
		anchor = topMenus.getChildAt(3);
		mTopPopupUtil.addListPopupUtil(popupUtil,anchor);
	}
    @Override
    public void onNextPage()
    {
        // Incremented before the request; `onVolleyResponseError` decrements it on failure so that
        // the next attempt asks for the same page again.
        pageNumber++;
        requestServer(params, url, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	int headerCount = secondhandHouseList.getHeaderViewsCount();
    	int footerCount = secondhandHouseList.getFooterViewsCount();
    	int count = secondhandHouseList.getCount();
    	
    	// Example: with one header, no footer and 11 rows in total, positions 1 to 10 are houses
    	// and position 1 maps to `houses` index 0.
    	if (position >= headerCount && position < count - footerCount) 
    	{
    		position = position - headerCount;
		}
    	else
    	{
    		// header or footer row: no house behind it
    		return;
    	}
    	
		SecondhandBuildingEntity entity = houses.get(position);
		Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
		intent.putExtra("extra_header_value", "index");
		intent.putExtra("url", entity.getHrefUrl());
		intent.putExtra("information_img_url_tag",entity.getHousePictureUrl());
		Log.v("devtrace","#二手房封面地址  = " + entity.getHousePictureUrl());
		intent.putExtra("information_wap_url_tag",entity.getHrefUrl()); //原始分享跳转地址
		// The share text is the title and price joined by a comma.
		intent.putExtra("information_content_tag", entity.getTitle()+","+entity.getPrice()); //分享内容
		intent.putExtra("information_title_tag", entity.getCommunityName());
		intent.putExtra("wap_webview_tag", "secondhand_house");
		startActivity(intent);
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonobject, int id)
    {
        // Any id other than 0 or 1 is ignored.
        switch (id)
        {
            case 0:
            	// The dictionary is parsed into `dao` first, so that `initPopup` reads fresh data.
            	DictionaryUtil.parseHouseDictionary(jsonobject.getJSONObject("data"), dao,
            			DictionaryUtil.SECONDHAND_TYPES, getHouseType());
            	initPopup(getHouseType());
            	System.out.println("#ID_DICTIONARY");
                break;
            case 1:
            	parseSecondhand(jsonobject);
                break;
        }
    }

    private void parseSecondhand(JSONObject jsonobject)
    {
        // A first-page response replaces the rows; later pages append to them.
        if (pageNumber == 1 && houses != null)
        {
            houses.clear();
            houseAdapter.notifyDataSetChanged();
        }
            JSONObject jsonObject = jsonobject.getJSONObject("data");
            count = jsonObject.getIntValue("count");
            JSONArray array = jsonObject.getJSONArray("houseList");
            // A response with no "houseList" array counts as zero rows.
            int length = 0;
            if (array != null)
            {
                length = array.size();
            }

            if (length > 0)
            {
                for (int i = 0; i < length; i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    SecondhandBuildingEntity secEntity = new SecondhandBuildingEntity();
                    secEntity.setArea(obj.getString("area"));
                    secEntity.setHouseArea(obj.getString("houseArea"));
                    secEntity.setProperty(obj.getString("propertyType"));
                    secEntity.setHouseType(obj.getString("houseType"));
                    secEntity.setTitle(obj.getString("name"));
                    secEntity.setPrice(obj.getString("price"));
                    secEntity.setHrefUrl(obj.getString("url"));
                    secEntity.setCommunityName(obj.getString("communityName"));
                    secEntity.setHousePictureUrl(obj.getString("cover"));
                    
                    JSONArray labelListArray = obj.getJSONArray("tagList");
                    boolean hasFeature = false;
                    if (labelListArray != null) 
                    {
						// Only the first three tags are kept. An empty tagList gives the single
						// placeholder label, while a missing tagList gives no labels at all.
						for (int j = 0; j < labelListArray.size() && j < 3; j++) 
						{
							String labelJson = labelListArray.get(j).toString();
							secEntity.addLabel(labelJson);
							hasFeature = true;
						}
						if (!hasFeature) 
						{
							secEntity.addLabel("暂无标签");
						}
					}
                    houses.add(secEntity);
                }
                // Gets the number of rows this response added.
                secondhandHouseList.setCurrentOffset(length);
                mSwipeLayout.setVisibility(View.VISIBLE);
                houseAdapter.notifyDataSetChanged();
            }
            else if (pageNumber == 1)
            {
                // A first page with no rows hides the swipe layout and empties houses.
                mSwipeLayout.setVisibility(View.GONE);
                if (secondhandHouseList != null)
                {
                    houses.clear();
                    secondhandHouseList.clearFooterView();
                    houseAdapter.notifyDataSetChanged();
                }
            }
            else if (secondhandHouseList != null)
            {
                // A later page with no rows ends pagination and keeps the loaded rows.
                secondhandHouseList.setCurrentOffset(0);
            }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr, int id)
    {
        super.onVolleyResponseError(error, errorStr, id);
        // Only a failed later page is rolled back: the footer is cleared and `pageNumber` is set
        // back, so 3 becomes 2 again. A failed first page leaves `pageNumber` at 1.
        if (pageNumber != 1)
        {
            secondhandHouseList.clearFooterView();
            pageNumber--;
        }
    }

    /**
     * Opens the same search screen as tapping the search field, with search type 1 and the current
     * keyword.
     */
    @Override
    protected void clickRightImg2()
    {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("mSearchType", 1);
        intent.putExtra("searchkey", mKeyword);
        
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.editSearch:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("mSearchType", 1);
                intent.putExtra("searchkey", mKeyword);
                
                startActivity(intent);
                break;
            default:
                break;
        }
    }

	@Override
	public void notifySelectItemList(Map<String, String> datas,boolean isShow) 
	{
		// Any filter or refresh starts over at page 1, so `parseSecondhand` then replaces `houses`
		// instead of appending.
		pageNumber = 1;
		params.clear();
		
		setUrlAddKeyword();
		Set<Map.Entry<String, String>> entrys = datas.entrySet();
		for (Map.Entry<String, String> entry : entrys) 
		{
			// Empty values and "0" are left out. Example: keyword "x" with {area:"12", price:"0",
			// houseType:""} gives params {keyword:"x", area:"12"}. A filter entry named "keyword"
			// would overwrite the typed keyword.
			if (!TextUtils.isEmpty(entry.getValue()) && !"0".equals(entry.getValue())) 
			{
				params.put(entry.getKey(), entry.getValue());
			}
		}
		
		requestServer(params, url,isShow);
	}

	@Override
	public String getHouseType() 
	{
		// Key used both for `dao` lookups in `initPopup` and when parsing dictionary responses.
		return "house_secondhand";
	}

	@Override
	public void refreshNotifyed() 
	{
		// Reloads with the selections the popups currently hold, passing `false` where the first
		// load passed `true`.
		notifySelectItemList(mTopPopupUtil.getParamsMap(),false);
	}

	@Override
	public String getDictionaryUrl() 
	{
		return "http://portal.api.housing.example/api/tiger/common/get-data-map";
	}

	@Override
	public String getDictionaryType() 
	{
		return "2";
	}

}
