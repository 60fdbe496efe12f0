/*
 * Fragment form of the house-list base screen. onCreateView resets paging to page 1, builds the
 * filter DAO and the city helper, and lets the subclass inflate its layout through init(inflater).
 * It then binds the pull-refresh layout and the empty label from that layout, wires up refresh and
 * sets up the top filter menu. When isNeedDown() is true and the DAO has no dictionary rows for
 * getHouseType(), a dictionary request is posted first. List requests go through requestServer
 * tagged ID_HOUSE and dictionary requests are tagged ID_DICTIONARY; this fragment is the Volley
 * listener for both.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caldetro.cache.CitySelectHelper;
import cn.caldetro.db.HouseFilterDao;
import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.util.HouseTopMenuProcessor;
import cn.caldetro.view.main.BaseFragment;
import cn.caldetro.view.widget.FilterTopMenu;
import cn.caldetro.view.widget.popup.ListPopupUtil;
import cn.caldetro.view.widget.popup.TopFilterPopupUtil;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import com.android.volley.Request;
import com.bradetro.volley.wrapper.VolleyEncapsulation;
import com.bradetro.volley.wrapper.VolleySocketEncapsulation;

import java.util.HashMap;
import java.util.List;

public abstract class HouseListFragment extends BaseFragment implements ListPopupUtil.PopupSelectListener, VolleyEncapsulation.IVolleyEncapsulationListener {

	protected static final int ID_DICTIONARY = 0;
	protected static final int ID_HOUSE = 1;
	
	//公共字段
	protected CitySelectHelper citySelectHelper;// 数据服务
	protected HouseFilterDao dao;// 数据服务 
	
	protected int pageNumber = 1;// 请求页码数
	protected final int pageSize = 10;// 每页数据
	protected int count;// 数据总数

	
	//顶部菜单
	public FilterTopMenu topMenus;
	public TopFilterPopupUtil mTopPopupUtil;// Top导航条菜单


	// 下拉刷新容器
	public PullRefreshLayout mSwipeLayout;
	
	// 没有数据提示信息
	protected TextView noData;
	
	private View mParentView = null;
	private VolleyEncapsulation mEncapsulation;
	protected VolleySocketEncapsulation mSocketEncapsulation;
	
	protected HouseTopMenuProcessor mSelectMenuProcessor = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation, so a recreated view starts again at page 1 whatever the
		// old value was.
		pageNumber = 1;
		dao = new HouseFilterDao(getActivity());
		citySelectHelper = CitySelectHelper.getInstance(getActivity());
		// dao and citySelectHelper are already set at this point, so the subclass's init may use
		// them; the view it returns must contain id_swipe_ly and noHistoryDataTxt.
		mParentView = init(inflater);
		mSwipeLayout = (PullRefreshLayout) mParentView.findViewById(R.id.id_swipe_ly);
		noData = (TextView) mParentView.findViewById(R.id.noHistoryDataTxt);
		
        if (isNeedDown()) {
        	List<BaseDictionary> bds = dao.findAll(getHouseType(),"");
			// Only a null or empty local dictionary triggers a download; a non-empty result skips
			// the network call.
			if (bds == null || bds.isEmpty()) {
				requestDictionary("http://portal.api.app.example/api/tiger/common/get-data-map",getDictionaryType());
			}
			System.out.println("#bds:"+(bds == null ? 0 : bds.size()));
		}
        
        setRefreshView();
        initView(mParentView);
		return mParentView;
	}
	
	public abstract String getDictionaryType();
	
	public abstract String getHouseType();

   	/**
   	 * Overrides should call super, because topMenus and mTopPopupUtil are only assigned here.
   	 */
   	protected void initView(View parentView) {
        topMenus = (FilterTopMenu) parentView.findViewById(R.id.filterTopMenus);
        mTopPopupUtil = new TopFilterPopupUtil(getActivity());
    }
	
	public abstract boolean isNeedDown();

	public abstract View init(LayoutInflater inflater);

	protected void requestDictionary(String url, String type) {
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		mSocketEncapsulation.putSingleData("type", type);
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam(ID_DICTIONARY);
	}

	protected void requestServer(HashMap<String, String> params, String url, boolean isShow) {
		// Only pageNumber is added here, unlike the activity version; pageSize and the filter
		// fields must already be in params.
		params.put("pageNumber", pageNumber+"");
		mSocketEncapsulation = new VolleySocketEncapsulation(url, isShow);
		mSocketEncapsulation.setDataHashMap(params);
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation,
				Request.Method.POST);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.setRequestStatusListener(mSwipeLayout);
		mEncapsulation.postVolleyParam(ID_HOUSE);
		Log.v("devlog", "新房参数 = " + params.toString());
	}
	
	/**
	 * 初始化下拉刷新
	 */
	public void setRefreshView() {
		mSwipeLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                refreshNotifyed();
            }
		});
	}
	
	public abstract void refreshNotifyed();
	
}
