/*
 * Lists the questions and answers about one new building, ten per page, and lets the user post a
 * question through the base class's popup. Paging and refresh work as on the comment screen. Each
 * request captures its page, and outdated replies are dropped. Page 1 replaces the list, and later
 * pages are appended to it.
 */
package cn.caldetro.view;

import android.text.TextUtils;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.HouseQAController;
import cn.caldetro.entity.HouseQAEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.NewHouseQAAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 新房问答
 * </pre>
 */
public class NewHouseQAActivity extends NewHouseHelpBaseActivity {
	private NewHouseQAAdapter mListAdapter;
	private List<HouseQAEntity> mList;
	private int mPageNumber = 1;

	@Override
	protected void init() {
		setTitle(mHouseName + " · 问答");
		mWantView.setText("我要咨询");

		mList = new ArrayList<HouseQAEntity>();
		mListAdapter = new NewHouseQAAdapter(this, mList);
		mListView.setAdapter(mListAdapter);
		mPageNumber = 1;
		queryList(true);
	}

	@Override
	public void onRefresh() {
		mPageNumber = 1;
		queryList(false);
	}

	@Override
	public void onNextPage() {
		mPageNumber++;
		queryList(false);
	}

	private void queryList(boolean showLoadingDialog) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("buildingId", mHouseId + "");
		param.put("pageNumber", mPageNumber + "");
		// Captured per request, so the callback can tell its own page apart from the current
		// mPageNumber.
		final int requestPage = mPageNumber;
		param.put("pageSize", "10");

		HouseQAController controller = new HouseQAController(this, param,
				new AbstractVolleyController.IVolleyControllListener<ArrayList<HouseQAEntity>, String>() {
					@Override
					public void notifyVolleyResponse(
							ArrayList<HouseQAEntity> t, String errorCode) {
						// A reply to a request sent before the last refresh is outdated and ignored.
						if (requestPage > mPageNumber) {
							return;
						}
						if (t != null) {
							if (requestPage == 1) {
								mList.clear();
							}
							mList.addAll(t);
							mListAdapter.updateList(mList);
							mListView.setCurrentOffset(t.size());
							setShowData(mList);
						} else {
							// No list and no error code means there is nothing more to load. An
							// error code instead undoes the paging step when this was the latest
							// request past page 1: page 2 failing returns mPageNumber to 1.
							if (TextUtils.isEmpty(errorCode)) {
								mListView.setCurrentOffset(0);
							} else {
								if (requestPage == mPageNumber && mPageNumber > 1) {
									mPageNumber--;
								}
								SysUtils.showToast(NewHouseQAActivity.this,
										"网络或服务异常！");
							}
						}
					}
				});
		controller.setRequestStatusListener(mPullRefreshLayout);
		controller.postRequestList(showLoadingDialog);
	}

	@Override
	protected int getType() {
		// Type 1 marks the popup as a question, where the comment screen uses 0.
		return 1;
	}

	@Override
	protected AbstractVolleyController.IVolleyControllListener<String, String> getVolleyListener() {
		return new AbstractVolleyController.IVolleyControllListener<String, String>() {
			@Override
			public void notifyVolleyResponse(String t, String errorCode) {
				// A non-null empty string means the question was accepted, and only then is the
				// popup closed.
				if (t != null && t.length() == 0) {
					SysUtils.showToast(NewHouseQAActivity.this, "提问成功");
					getPopup().dismiss();
				} else {
					SysUtils.showToast(NewHouseQAActivity.this, "提问失败");
				}
			}
		};
	}
}
