/*
 * Drives a two-level filter popup: the category list (mBaseAdapter over mLists of MoreDictionary)
 * picks a category, and detailListView with mAdapter shows that category's details. Each
 * MoreDictionary remembers its chosen detail index through getPosition. Index 0 is the default,
 * and any value above 0 counts as a selection. makeData turns those indices into a
 * type-to-detail-key map, and lastParams keeps the last such map. onDismiss compares against it,
 * so the item click listener hears of a dismiss only when the map changed; the OK button also
 * dismisses and notifies.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;
import cn.caldetro.view.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreListPopupUtil extends ListPopupUtil {

	private static final String TAG = MoreListPopupUtil.class.getSimpleName();

	private ListView detailListView;
	private BaseListPopupUtil<BaseDictionary>.PopupWindowAdapter mAdapter;

	private Button ok;
	private Button reset;

	private String houseType;

	/**
	 * Snapshot of makeData output, merged into by setSelection and replaced in onDismiss; an
	 * unequal map on dismiss means a detail choice changed.
	 */
	private HashMap<String, String> lastParams = new HashMap<String, String>();

	public MoreListPopupUtil(Context context, String keyParam, String type) {

		super(context, R.layout.list_popup_main_more, keyParam);
		houseType = type;
		detailListView = (ListView) mPopView.findViewById(R.id.detail_list);
		ok = (Button) mPopView.findViewById(R.id.ok);
		reset = (Button) mPopView.findViewById(R.id.cancel);
		// OK closes the popup first, then reports with null views and -1 position and id, so a
		// listener has to read the state from this popup, passed as the last argument.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick(null, null, -1, -1, anchorView, MoreListPopupUtil.this);
				}
			}
		});
		// The reset button is the view found under R.id.cancel.
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	public MoreListPopupUtil(Context context) {
		this(context, "", "");
	}

	/**
	 * Sets every category's detail index to 0 and pos to -1, then redraws the category list and,
	 * if the category at getPosition has details, the detail list. lastParams is left alone, so
	 * the next onDismiss still sees the change.
	 */
	public void reset() {
		for (BaseDictionary bd : mLists) {
			((MoreDictionary) bd).setPosition(0);
		}
		pos = -1;
		if (mLists.size() > 0) {
			MoreDictionary more = (MoreDictionary) mLists.get(getPosition());
			data = more;
			mBaseAdapter.pos = getPosition();
			mBaseAdapter.notifyDataSetChanged();
			if (more.getDetails() != null && more.getDetails().size() > 0) {
				mAdapter.pos = more.getPosition();
				mAdapter.setData(more.getDetails());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setAnchor(View anchorView) {
		super.setAnchor(anchorView);
		View arrow = anchorView.findViewById(R.id.arrow);
		// Only an anchor that has an arrow view gets the new icon, and only while
		// NewLabelUtil.isShowMoreNew is true for houseType.
		if (null != arrow && NewLabelUtil.isShowMoreNew(mContext, houseType)) {
			arrow.setBackgroundResource(R.drawable.new_icon);
		}
	}

	@Override
	public boolean setSelection(int position) {
		boolean isDone = false;
		// An out-of-range position changes nothing and returns false, but the snapshot below still
		// runs.
		if (position < mLists.size() && position >= 0) {
			data = mLists.get(position);
			mBaseAdapter.pos = position;
			pos = position;
			MoreDictionary more = (MoreDictionary) mLists.get(position);
			List<BaseDictionary> dics = more.getDetails();
			// The detail list reopens at the index this category remembered.
			mAdapter.pos = more.getPosition();
			mAdapter.setData(dics);
			mAdapter.notifyDataSetChanged();
			/** 改变anchor */
			anchorViewProcess(anchorView, false);
			isDone = true;
		}
		Map<String, String> nowParams = makeData(null);
		// putAll merges without clearing, so keys from an earlier snapshot stay; onDismiss clears
		// before refilling.
		lastParams.putAll(nowParams);
		return isDone;
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		Map<String, String> nowParams = makeData(null);
		// Map equality compares keys and values, so opening and closing without changing any
		// detail index sends no callback.
		if (!lastParams.equals(nowParams)) {
			selectCount();
			lastParams.clear();
			lastParams.putAll(nowParams);
			if (itemClickListener != null) {
				itemClickListener.onItemClick(null, null, -1, -1, anchorView, MoreListPopupUtil.this);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, BaseDictionary data, BaseListPopupUtil<BaseDictionary>.PopupWindowAdapter adapter) {

		// Only category rows get custom drawing here; for the detail adapter this returns null.
		if (adapter == mAdapter) {
			return null;
		}
		MoreDictionary md = (MoreDictionary) data;

		TextView key = (TextView) convertView.findViewById(R.id.key);
		ImageView selectImg = (ImageView) convertView.findViewById(R.id.selectImg);
		// A row looks unselected only when its category has no non-default detail and is not the
		// current one; e.g. a category at index 2 that is not current is still drawn white with
		// its tick.
		if (md.getPosition() <= 0 && position != getPosition()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			key.setTextColor(mContext.getResources().getColor(R.color.gray1));
			selectImg.setVisibility(View.INVISIBLE);
		} else {
			adapter.setSelection(convertView, position);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			selectImg.setVisibility(View.VISIBLE);
		}

		if (NewLabelUtil.isShowNew(mContext, md.type, houseType)) {
			Drawable d = mContext.getResources().getDrawable(R.drawable.new_icon);
			// setCompoundDrawables needs bounds already set, so the icon gets its own minimum
			// size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			key.setCompoundDrawables(null, null, d, null);
			key.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.x10));
		}

		return convertView;
	}

	@Override
	public boolean isSelect(MoreDictionary data, int position) {
		// Same rule as the row colouring in getView: a stored index above 0, or being the current
		// category.
		return data.getPosition() > 0 || position == getPosition();
	}

	@Override
	public void setData(List<BaseDictionary> listData) {
		super.setData(listData);
		// Each call builds a new detail adapter and binds it, replacing any earlier one.
		mAdapter = new PopupWindowAdapter();
		detailListView.setAdapter(mAdapter);
		if (listData.size() > 0) {
			MoreDictionary more = (MoreDictionary) mLists.get(0);
			data = more;
			// The first category's details go into the new adapter only when isHasChild is true;
			// otherwise no data is set on it here.
			if (more.isHasChild()) {
				mAdapter.pos = more.getPosition();
				mAdapter.setData(more.getDetails());
				mAdapter.notifyDataSetChanged();
			}
		}

		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 二级滚动列表
				mAdapter.setSelection(view, position);
				// The pick is only stored in the category at getPosition; onDismiss later collects
				// it through makeData.
				MoreDictionary more = (MoreDictionary) mLists.get(getPosition());
				more.setPosition(position);
				// While pos is still -1, as after reset, picking any detail other than the first
				// sets pos to 0.
				if (pos == -1 && position != 0) {
					pos = 0;
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Category tap: mark the row, then switch the detail list to this category's details at
		// its remembered index.
		setSelection(view, position);
		MoreDictionary more = (MoreDictionary) mLists.get(position);
		Log.i(TAG, "#first menu last selected:" + position);
		Log.i(TAG, "#second menu last selected:" + more.getPosition());
		List<BaseDictionary> dics = more.getDetails();
		mAdapter.pos = more.getPosition();
		mAdapter.setData(dics);
		/** 设置该项已读，以后不显示 */
		NewLabelUtil.setShowNew(mContext, more.type, houseType);

		// After this category is marked seen, the arrow keeps the new icon while isShowMoreNew
		// still holds for houseType, and otherwise goes back to ic_up_red.
		if (NewLabelUtil.isShowMoreNew(mContext, houseType)) {
			anchorView.findViewById(R.id.arrow).setBackgroundResource(R.drawable.new_icon);
		} else {
			anchorView.findViewById(R.id.arrow).setBackgroundResource(R.drawable.ic_up_red);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void anchorViewProcess(View childView, boolean isShow) {
		super.anchorViewProcess(childView, isShow);
		TextView tv = (TextView) childView.findViewById(R.id.menuName);
		// The menu title gets the selection count appended, so it stays plain when nothing is
		// chosen.
		tv.setText(anchorText + selectCount());
		tv.setTextColor(mContext.getResources().getColor(isChange(isShow, tv) ? R.color.red_title : R.color.gray3));
		if (NewLabelUtil.isShowMoreNew(mContext, houseType)) {
			childView.findViewById(R.id.arrow).setBackgroundResource(R.drawable.new_icon);
		}
	}

	/**
	 * Counts categories whose stored detail index is above 0 and returns it as text, or an empty
	 * string for zero; e.g. indices 0, 1 and 3 give "2".
	 */
	private String selectCount() {
		int count = 0;
		for (BaseDictionary bd : mLists) {
			MoreDictionary md = (MoreDictionary) bd;
			if (md.getPosition() > 0) {
				count++;
			}
		}
		return count > 0 ? count + "" : "";
	}

	@Override
	public Map<String, String> makeData(Map<String, String> datas) {
		// A null argument gets a new map; otherwise entries are added to the caller's map, and
		// that same map is returned.
		if (datas == null) {
			datas = new HashMap<String, String>();
		}
		for (BaseDictionary bd : mLists) {
			MoreDictionary md = (MoreDictionary) bd;
			List<BaseDictionary> bds = md.getDetails();
			// Only categories with children add an entry, mapping their type to the key of the
			// detail at their stored index: index 0 gives the first detail's key, index 2 the
			// third's.
			if (md.isHasChild()) {
				BaseDictionary detail = bds.get(md.getPosition());
				datas.put(md.type, detail.key);
			}
		}
		return datas;
	}
}
