/*
 * Lists the comments on one new building, ten per page, and lets the user upvote a comment or post
 * a new one. The base activity builds the views and then calls init. Refresh and paging change
 * mPageNumber and build a new controller for each request. Each reply is checked against the page
 * it asked for before it touches the list.
 */
package cn.caldetro.view;

import android.text.TextUtils;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.HouseCommentController;
import cn.caldetro.controller.HouseHelpCommitController;
import cn.caldetro.entity.HouseCommentEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.adapter.NewHouseCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 新房评价
 * </pre>
 */
public class NewHouseCommentActivity extends NewHouseHelpBaseActivity implements
		NewHouseCommentAdapter.ConsentListener {
	private NewHouseCommentAdapter mListAdapter;
	private List<HouseCommentEntity> mList;
	/**
	 * The page of the latest list request; each reply compares the page it captured against this
	 * value.
	 */
	private int mPageNumber = 1;

	@Override
	protected void init() {
		setTitle(mHouseName + " · 评价");
		mWantView.setText("我来点评");

		mList = new ArrayList<HouseCommentEntity>();
		mListAdapter = new NewHouseCommentAdapter(this, mList, this);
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
		// Captured so the callback knows which page this reply belongs to, even after mPageNumber
		// changes.
		final int requestPage = mPageNumber;
		param.put("pageSize", "10");
		HouseCommentController controller = new HouseCommentController(this,
				param,
				new AbstractVolleyController.IVolleyControllListener<ArrayList<HouseCommentEntity>, String>() {
					@Override
					public void notifyVolleyResponse(
							ArrayList<HouseCommentEntity> t, String errorCode) {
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
							// A null list with no error code is taken as no more data. With an
							// error code the paging step is undone: a failed request for page 3
							// that is still the latest puts mPageNumber back to 2, so the next
							// scroll asks for page 3 again.
							if (TextUtils.isEmpty(errorCode)) {
								mListView.setCurrentOffset(0);
							} else {
								if (requestPage == mPageNumber && mPageNumber > 1) {
									mPageNumber--;
								}
								SysUtils.showToast(
										NewHouseCommentActivity.this, "网络或服务异常！");
							}
						}
					}
				});
		controller.setRequestStatusListener(mPullRefreshLayout);
		controller.postRequestList(showLoadingDialog);
	}

	@Override
	public void consentPosition(final int position) {
		HashMap<String, String> param = new HashMap<String, String>();
		// position indexes mList as it is now. The callback updates the comment taken here.
		final HouseCommentEntity comment = mList.get(position);
		param.put("commentId", comment.getId() + "");
		HouseHelpCommitController controller = new HouseHelpCommitController(
				this, param, new AbstractVolleyController.IVolleyControllListener<String, String>() {
					@Override
					public void notifyVolleyResponse(String t, String errorCode) {
						// Success is a non-null empty string; the comment is then marked supported
						// and its count raised by one in place, without reloading the list.
						if (t != null && t.length() == 0) {
							comment.setSupport(true);
							comment.setConsentCount(comment.getConsentCount() + 1);
							mListAdapter.notifyDataSetChanged();
						} else {
							SysUtils.showToast(NewHouseCommentActivity.this,
									"服务异常！");
						}
					}
				});
		controller.postRequestConsent(false);
	}

	@Override
	protected int getType() {
		// Type 0 is passed to the commit popup for this comment screen; the question screen uses
		// 1.
		return 0;
	}

	@Override
	protected AbstractVolleyController.IVolleyControllListener<String, String> getVolleyListener() {
		return new AbstractVolleyController.IVolleyControllListener<String, String>() {
			@Override
			public void notifyVolleyResponse(String t, String errorCode) {
				// On success the popup from the most recent click closes; on failure it stays
				// open.
				if (t != null && t.length() == 0) {
					SysUtils.showToast(NewHouseCommentActivity.this, "点评成功！");
					getPopup().dismiss();
				} else {
					SysUtils.showToast(NewHouseCommentActivity.this, "评论失败！");
				}
			}
		};
	}
}
