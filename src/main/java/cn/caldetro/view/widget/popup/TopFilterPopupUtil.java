/*
 * Coordinates a row of filter popups, each tied to one anchor view, and merges their selections
 * into one parameter map. addListPopupUtil registers this object as each popup's click, show,
 * dismiss and touch-intercept listener and appends to mAnchors and mPopupUtils, which checkClick
 * reads as parallel lists by index. On an item click, makeUpDatas asks every popup to write its
 * makeData entries into a fresh map, moves the subway keys into extras, and replaces datas only
 * when the result differs; datas is then passed to the PopupSelectListener. getHistorySelect
 * records each popup's current positions as strings, and getHistoryPositionByKey reads one back as
 * an int.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 筛选页面的工具类，通过设置listpopuputil 相应的子类，提示哦该页面的show hide 信息
 */
public class TopFilterPopupUtil implements ListPopupUtil.onPopupDismissListener,
		ListPopupUtil.onPopupShowListener, BaseListPopupUtil.OnPopupItemClickListener, View.OnTouchListener {

	private static final String TAG = TopFilterPopupUtil.class
			.getSimpleName();

	private Context context;

	private ListPopupUtil.PopupSelectListener itemSelectListener;

	/** 基本条件信息 **/
	private TreeMap<String, String> datas = new TreeMap<String, String>();

	/** 地铁相关的查询信息 **/
	private Map<String, String> extras = new HashMap<String, String>();

	/** 里面的锚点信息 **/
	private List<View> mAnchors;

	/** 所有的弹出对象工具 **/
	private List<ListPopupUtil> mPopupUtils;

	public TopFilterPopupUtil(Context context) {
		this.context = context;
		this.mPopupUtils = new ArrayList<ListPopupUtil>();
		this.mAnchors = new ArrayList<View>();
	}

	/**
	 * 获取搜索历史
	 */
	public HashMap<String, String> getHistorySelect() {
		// Maps each popup's keyParam and child type keys to index strings; for example, a plain
		// popup with keyParam k at pos 2 yields k mapped to "2".
		HashMap<String, String> maps = new HashMap<String, String>();
		for (ListPopupUtil popupUtil : mPopupUtils) {
			// The specific types are tested before ListPopupUtil, so the last branch only catches
			// the remaining popups.
			if (popupUtil instanceof MoreListPopupUtil) {
				maps.put(popupUtil.keyParam, popupUtil.pos + "");
				List<BaseDictionary> mds = ((MoreListPopupUtil) popupUtil).mLists;
				for (BaseDictionary bd : mds) {
					MoreDictionary md = (MoreDictionary) bd;
					// Each first-level entry that has children adds its type key with its stored
					// child index.
					if (md.isHasChild()) {
						maps.put(md.type, md.getPosition() + "");
					}
				}
			} else if (popupUtil instanceof ThreeListPopupUtil) {
				// Empty three-level popups are skipped entirely.
				if (popupUtil.isBaseEmpty())
					continue;
				maps.put(popupUtil.keyParam, popupUtil.pos + "");

				MoreDictionary first = (MoreDictionary) popupUtil.mLists.get(popupUtil
						.getPosition());
				MoreDictionary second = (MoreDictionary) first
						.getCheckedChildEntity();
				if (second == null) {
					continue;
				} else if (second.getAllPosition() == -1) {
					maps.put(second.type, first.getPosition() + "");
				} else {
					maps.put(second.type, first.getPosition() + "");

					BaseDictionary third = second.getCheckedChildEntity();
					maps.put(third.param,
							second.getPosition() + "");
				}
			} else if (popupUtil instanceof ListPopupUtil) {
				maps.put(popupUtil.keyParam, popupUtil.pos + "");
			}
		}
		return maps;
	}

	/**
	 * 根据key获取相应的表示位置信息
	 * 
	 * @param maps
	 * @param key
	 * @return
	 */
	public int getHistoryPositionByKey(HashMap<String, String> maps, String key) {
		// Returns -1 for a null or empty map or a missing or empty value; a non-numeric value
		// makes Integer.valueOf throw NumberFormatException.
		int i = -1;
		if (maps != null && !maps.isEmpty()) {
			String pos = maps.get(key);
			if (!TextUtils.isEmpty(pos)) {
				i = Integer.valueOf(pos);
			}
		}
		return i;
	}

	/**
	 * 添加一个 view 用以触发弹出动作
	 * 
	 * @param anchorRoot
	 */
	public void addAnchor(View anchorRoot) {
		// An anchor already in the list is not added again.
		if (!mAnchors.contains(anchorRoot)) {
			mAnchors.add(anchorRoot);
		}
	}

	/**
	 * 添加一个listppopuputil ,用以相应的相应添加锚点以及监听动作
	 * 
	 * @param popup
	 * @param anchorRoot
	 * @param defaultPos
	 */
	public void addListPopupUtil(ListPopupUtil popup, View anchorRoot,
			int defaultPos) {
		popup.setAnchor(anchorRoot);

		addAnchor(anchorRoot);

		popup.setOnItemClickListener(this);
		popup.setOnDismissListener(this);
		popup.setOnShowListener(this);

		// Touches on the popup window go to onTouch, which lets a tap on another anchor switch
		// popups.
		popup.popupWindow.setTouchInterceptor(this);

		// checkClick looks up the popup by its anchor's index in mAnchors, so anchors and popups
		// must be added in the same order.
		mPopupUtils.add(popup);

		// Applies defaultPos as the popup's initial selection once all listeners are attached.
		popup.setSelection(defaultPos);

	}

	/**
	 * 设置每次item 点击后，触发的相应事件
	 * 
	 * @param listener
	 */
	public void setOnPopupItemSelectListener(ListPopupUtil.PopupSelectListener listener) {
		itemSelectListener = listener;
	}

	/**
	 * 清楚各种数据信息
	 */
	public void clear() {
		// Only the two lists are replaced; datas and extras keep their last values.
		this.mPopupUtils = new ArrayList<ListPopupUtil>();
		this.mAnchors = new ArrayList<View>();
	}

	/** 获取相应数据 **/
	public void makeUpDatas() {

		if (mPopupUtils == null)
			return;

		// extras is rebuilt on each pass; when several popups write a subway key, the last one in
		// list order wins.
		extras.clear();
		// 获取到相应更新之后的数据
		HashMap<String, String> tempDatas = new HashMap<String, String>();
		for (ListPopupUtil beanUtil : mPopupUtils) {
			if (beanUtil == null)
				continue;

			beanUtil.makeData(tempDatas);

			// Subway keys are pulled out after each popup, so they never reach datas.
			if (tempDatas.containsKey("subway_keyword")) {
				extras.put("subway_keyword", tempDatas.get("subway_keyword"));
				tempDatas.remove("subway_keyword");
			}
			if (tempDatas.containsKey("subway_key")) {
				extras.put("subway_key", tempDatas.get("subway_key"));
				tempDatas.remove("subway_key");
			}
		}

		// Map.equals compares entries, so an unchanged selection leaves datas as it is and skips
		// the logging.
		if (datas.equals(tempDatas))
			return;

		datas.clear();
		datas.putAll(tempDatas);

		for (Map.Entry<String, String> entry : datas.entrySet()) {
			Log.i(TAG, "makeUpDatas:" + entry.getKey() + "="
					+ entry.getValue());
		}
	}

	/**
	 * 根据key获取相应的附加额外参数
	 * 
	 * @param key
	 * @return
	 */
	public String getExtra(String key) {
		return extras.get(key);
	}

	/** 获取到的最终表示状态 **/
	public Map<String, String> getParamsMap() {
		// Rebuilds from the popups first, so the returned live TreeMap reflects the current
		// choices in key order.
		makeUpDatas();
		return datas;
	}

	/**
	 * 查询结果
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, View anchorView, BaseListPopupUtil<?> utilBean) {
		makeUpDatas();

		if (itemSelectListener != null) {
			// datas is passed even when makeUpDatas found no change.
			itemSelectListener.notifySelectItemList(datas, true);
		}
	}

	@Override
	public void onDismiss(View v, ListPopupUtil beanUtil) {
		// Only anchors registered through addAnchor get their style changed.
		if (mAnchors.indexOf(v) > -1) {
			beanUtil.anchorViewProcess(v, false);
		}
	}

	@Override
	public void onShow(View v, ListPopupUtil utilBean) {
		if (mAnchors.indexOf(v) > -1) {
			utilBean.anchorViewProcess(v, true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return checkClick(event);
	}

	// 点击落在某个锚点上方区域时，切换对应弹窗的显示状态
	private boolean checkClick(MotionEvent event) {

		int index = 0;
		// Coordinates are relative to the shown popup window, so a tap above its top edge has a
		// negative y; the band from minus the anchor height to 0 is treated as the anchor row,
		// with x matched against the anchor's left and right.
		float y = event.getY();
		for (View v : mAnchors) {
			final Rect rect = new Rect();
			v.getHitRect(rect);
			if (event.getX() >= rect.left && event.getX() <= rect.right
					&& y >= -v.getHeight() && event.getY() <= 0) {
				index = mAnchors.indexOf(v);
				ListPopupUtil utilBean = mPopupUtils.get(index);
				if (utilBean != null) {
					// At most one other showing popup is closed, then the tapped anchor's popup
					// toggles.
					for (ListPopupUtil lu : mPopupUtils) {
						if (lu != utilBean && lu.isShowing()) {
							lu.dismissPopup();
							break;
						}
					}
					if (utilBean.isShowing())
						utilBean.dismissPopup();
					else
						utilBean.showPopup(v);
				}
				Log.i(TAG, "#index:" + index);
			}
		}
		// Always returns false, so the window still handles the touch itself.
		return false;
	}

}
