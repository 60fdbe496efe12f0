/*
 * Shared screen for a building's comment and question lists. It reads the building name and id
 * from the intent and binds the refresh layout, the list, the empty-data text and the button that
 * opens a commit popup. Subclasses fill the list in init and supply the popup's type and result
 * listener.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.DropDownListView;
import cn.caldetro.view.widget.popup.HouseHelpCommitPopup;
import cn.caldetro.view.widget.pullrefresh.PullRefreshLayout;

import java.util.List;

/**
 * <pre>
 * 新房咨询、评价列表父类
 * </pre>
 */
public abstract class NewHouseHelpBaseActivity extends BaseActivity implements
		PullRefreshLayout.OnRefreshListener, DropDownListView.OnListViewListener {
	protected String mHouseId;
	protected String mHouseName;
	protected PullRefreshLayout mPullRefreshLayout;
	protected TextView mNoDataView;
	protected DropDownListView mListView;
	protected TextView mWantView;
	protected RelativeLayout mCommentEditLayout;
	private HouseHelpCommitPopup mPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_house_comment);
		if (getIntent() != null) {
			mHouseName = getIntent().getStringExtra("building_name");
			mHouseId = getIntent().getStringExtra("buildingId");
		}
		// initView must run before init, because subclasses use mListView, mWantView and the house
		// fields there.
		initView();
		init();
	}

	private void initView() {
		setLeftImg(R.drawable.btn_back);
		mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.id_swipe_ly);
		mPullRefreshLayout.setOnRefreshListener(this);
		mNoDataView = (TextView) findViewById(R.id.new_house_comment_no);
		mListView = (DropDownListView) findViewById(R.id.house_comment_list);
		mListView.clearFooterView();
		mListView.setOnNextPageListener(this);
		mWantView = (TextView) findViewById(R.id.new_house_comment_go);
		mWantView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup();
			}
		});
	}

	/**
	 * Shows the empty-data text when the list is null or has no items, and hides it otherwise.
	 */
	protected void setShowData(List t) {
		if (t != null && t.size() > 0) {
			mNoDataView.setVisibility(View.GONE);
		} else {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	private void showPopup() {
		// A new popup is built on each click, so getPopup returns the one from the latest click,
		// and null before any click.
		mPopup = new HouseHelpCommitPopup(this, getType(), mHouseId,
				getVolleyListener());
		mPopup.show();
	}

	/**
	 * Row taps do nothing on these screens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	protected HouseHelpCommitPopup getPopup() {
		return mPopup;
	}

	protected abstract int getType();

	protected abstract void init();

	protected abstract AbstractVolleyController.IVolleyControllListener<String, String> getVolleyListener();
}
