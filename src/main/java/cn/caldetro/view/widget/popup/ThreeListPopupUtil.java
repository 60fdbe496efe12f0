/*
 * Drives a three-level cascading pick list inside one popup: the inherited first list picks a
 * MoreDictionary entry, secondListView shows that entry's details, and thirdListView shows the
 * details of the chosen second-level child. The fields data, lastData and pos hold the current
 * first-level choice. A finishing click in the second or third list commits it into lastData,
 * while onDismiss rolls data back to lastData when the popup closes after only a first-level
 * change. setSelection(int) replays a stored choice into all three lists and the anchor text,
 * makeData turns the final choice into request parameters, and setData must run before any
 * selection because it creates both child adapters.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;
import cn.caldetro.view.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeListPopupUtil extends ListPopupUtil {

	private static final String TAG = ThreeListPopupUtil.class.getSimpleName();

	/** 第二个ListView **/
	private ListView secondListView;
	/** 第三个ListVeiw **/
	private ListView thirdListView;
	/** 第二个列表的适配器 **/
	private PopupWindowAdapter secondAdapter;
	/** 第三个列表的适配器 **/
	private PopupWindowAdapter thirdAdapter;
	/** 置于取消时候，如果第一层又发生点击时，记录数据 **/
	private BaseDictionary lastData;

	public ThreeListPopupUtil(Context context) {
		this(context, "");
	}

	public ThreeListPopupUtil(Context context, String keyParam) {
		super(context, R.layout.list_popup_main_three, keyParam);
		secondListView = (ListView) mPopView.findViewById(R.id.second_list);
		thirdListView = (ListView) mPopView.findViewById(R.id.third_list);
		// Starts with the first row as the selected index and no chosen entry; data is only filled
		// by setData or a selection.
		pos = 0;
		data = null;
	}

	@Override
	public void anchorViewProcess(View childView, boolean isShow) {
		super.anchorViewProcess(childView, isShow);
		TextView tv = (TextView) childView.findViewById(R.id.menuName);
		Resources res = mContext.getResources();
		tv.setTextColor(res.getColor(isChange(isShow, tv) ? R.color.red_title
				: R.color.gray3));
	}
	
	/**
	 * 当位置信息变化的时候执行
	 */
	@Override
	public boolean setSelection(int position) {
		boolean isDone = false;
		// Out-of-range positions, including the -1 that onDismiss can pass from indexOf, leave
		// every list untouched and return false.
		if (position < mLists.size() && position >= 0) {
			data = (MoreDictionary) mLists.get(position);
			// Setting lastData to the same entry means a later onDismiss sees nothing to roll
			// back.
			lastData = data;
			// 设置处理子列表
			// 设置选中信息
			mBaseAdapter.pos = position;
			pos = position;
			MoreDictionary first = (MoreDictionary) data;
			
			// 设置子列表
			secondAdapter.pos = first.getPosition();
			secondAdapter.setData(first.getDetails());
			secondAdapter.notifyDataSetChanged();

			MoreDictionary second = (MoreDictionary) first.getCheckedChildEntity();
			// A stored second-level index of 0 means the entry has no third level, so the anchor
			// text comes from the first-level entry and the third list is hidden.
			if (first.getPosition() == 0) {
				// 不存在第三级
				setAnchorText(first, first.getPosition(), true);
				thirdListView.setVisibility(View.GONE);
			} else if (second != null) {
				thirdListView.setVisibility(View.VISIBLE);
				thirdAdapter.pos = second.getPosition();
				thirdAdapter.setData(second.getDetails());
				thirdAdapter.notifyDataSetChanged();
			}
			// getAllPosition picks the anchor text: -1 keeps the text set above, 0 uses the
			// second-level entry, and any other value uses that entry's checked child.
			if (second != null && second.getAllPosition() != -1) {
				if(second.getAllPosition() == 0){
					setAnchorText(second, second.getPosition(), false);//getPosition 子选择  getAllPosition 第三级选择
				}else{
					setAnchorText(second.getCheckedChildEntity(), second.getPosition(), false);
				}
			}
			// Redraws the anchor in its closed (isShow false) style after the text change.
			anchorViewProcess(anchorView, false);
			isDone = true;
		}
		return isDone;
	}
	
	@Override
	public boolean isSelect(MoreDictionary data, int position) {
		// Only the index matters: the row matching the current first-level position counts as
		// selected, whatever entry is passed.
		return position == getPosition();
	}
	
	/**
	 * 第一个一个菜单中的item点击回掉
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the already selected first-level row does nothing.
		if (pos != position) {
			// Keeps the previous entry so onDismiss can go back to it if no second- or third-level
			// row is chosen afterwards.
			lastData = data;
			setSelection(view, position);

			MoreDictionary first = (MoreDictionary) mLists.get(position);
			Log.i(TAG, "#first menu last selected:" + position);
			Log.i(TAG, "#second menu last selected:" + first.getPosition());

			List<BaseDictionary> dics = first.getDetails();
			// An entry with null or empty details leaves the second and third lists showing their
			// previous contents.
			if (dics != null && !dics.isEmpty()) {
				secondAdapter.pos = first.getPosition();
				secondAdapter.setData(dics);
				secondAdapter.notifyDataSetChanged();
				if (first.getPosition() == 0) {
					// 不存在第三级
					thirdListView.setVisibility(View.GONE);
				} else {
					MoreDictionary second = (MoreDictionary) first.getCheckedChildEntity();
					if (second != null) {
						thirdListView.setVisibility(View.VISIBLE);
						thirdAdapter.pos = second.getPosition();
						thirdAdapter.setData(second.getDetails());
						thirdAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	//第一个列表的视图显示信息块
	@Override
	public View getView(int position, View view, ViewGroup container, BaseDictionary data,
			PopupWindowAdapter adapter) {
		// Only first-list rows are styled here; for the second and third adapters null is
		// returned.
		if (adapter == secondAdapter || adapter == thirdAdapter) {
			view = null;
		} else {
			TextView key = (TextView) view.findViewById(R.id.key);
			ImageView selectImg = (ImageView) view.findViewById(R.id.selectImg);
			// A selected row gets a white background and a visible tick image; others become
			// transparent with gray1 key text, and the image is set INVISIBLE so the row keeps its
			// layout space.
			if (isSelect((MoreDictionary) data, position)) {
				adapter.setSelection(view, position);
				view.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
				selectImg.setVisibility(View.VISIBLE);
			} else {
				view.setBackgroundColor(mContext.getResources().getColor(
						R.color.transparent));
				key.setTextColor(mContext.getResources().getColor(R.color.gray1));
				selectImg.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	/**
	 * 数据设置
	 */
	@Override
	public void setData(List<BaseDictionary> listData) {
		super.setData(listData);
		// Both child adapters are rebuilt on every call, so any earlier second- and third-list
		// state is dropped; listData must not be null because of the size check below.
		secondAdapter = new PopupWindowAdapter();
		secondListView.setAdapter(secondAdapter);
		thirdAdapter = new PopupWindowAdapter();
		thirdListView.setAdapter(thirdAdapter);
		if (listData.size() > 0) {
			MoreDictionary first = (MoreDictionary) mLists.get(0);
			data = first;
			// Only the first entry's children are preloaded; the third list stays empty until a
			// second-level click or setSelection fills it.
			if (first.isHasChild()) {
				secondAdapter.pos = first.getPosition();
				secondAdapter.setData(first.getDetails());
				secondAdapter.notifyDataSetChanged();
			}
		}

		// 二级菜单点击事件
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				secondAdapter.setSelection(view, position);
				// The first-level entry is looked up from the current position, not from data; it
				// records the clicked row as its chosen child before that child's own choice is
				// reset.
				MoreDictionary first = (MoreDictionary) mLists.get(getPosition());
				first.setPosition(position);
				MoreDictionary second = (MoreDictionary) first.getCheckedChildEntity();
				second.resetPosition();

				// Row 0 ends the pick at the second level: the choice is committed to lastData,
				// and the listener is told and the popup closed only when a listener is set.
				if (position == 0) {
					// 不存在第三级
					lastData = data;
					if (itemClickListener != null) {
						setAnchorText(first, position, true);

						itemClickListener.onItemClick(parent, view, position, id, anchorView, ThreeListPopupUtil.this);
						dismissPopup();
					}
					thirdListView.setVisibility(View.GONE);
				} else {
					// Any other row opens the third list with that child's details and keeps the
					// popup open.
					thirdListView.setVisibility(View.VISIBLE);
					List<BaseDictionary> dics = second.getDetails();

					thirdAdapter.pos = second.getPosition();
					thirdAdapter.setData(dics);
					thirdAdapter.notifyDataSetChanged();
				}
			}
		});

		// 三级菜单点击事件 getAllPosition
		thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				thirdAdapter.setSelection(view, position);
				MoreDictionary first = (MoreDictionary) mLists.get(getPosition());
				// A third-level click is final, so data and lastData both take the current
				// first-level entry and onDismiss keeps it.
				ThreeListPopupUtil.this.data = first;
				lastData = data;
				MoreDictionary second = (MoreDictionary) first.getCheckedChildEntity();
				second.setPosition(position);

				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, position, id,
							anchorView, ThreeListPopupUtil.this);
				}
				// Third-level row 0 labels the anchor with the second-level entry; any other row
				// uses that entry's chosen child.
				if(position == 0){
					setAnchorText(second, position, false);
				}else{
					setAnchorText(second.getCheckedChildEntity(), position, false);
				}
				dismissPopup();
			}
		});
	}

	@Override
	public int getColor() {
		// Returns a colour resource id, not a resolved colour value.
		return R.color.gray2;
	}

	@Override
	public void onDismiss() {
		// The catch keeps a failed rollback from stopping super.onDismiss.
		try {
			if(lastData != null){ 
				// A first-level change never committed by a deeper click is undone: data, pos and
				// all three lists are restored from lastData.
				if(lastData != data){
					data = lastData;
					pos = mLists.indexOf(data);
					setSelection(pos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDismiss();
	}

	@Override
	public Map<String, String> makeData(Map<String, String> datas) {
		// A null map is replaced by a new HashMap, which is the one returned.
		if(datas == null)datas = new HashMap<String, String>();
		if(!isBaseEmpty()){
			MoreDictionary first = (MoreDictionary)data;
			MoreDictionary second = (MoreDictionary)first.getCheckedChildEntity();
			if(second!= null){
				// A negative getAllPosition adds nothing. Example: allPosition 0 puts second.type
				// mapped to second.key plus subway_keyword; allPosition 2 puts third.param mapped
				// to third.key plus subway_key and subway_keyword taken from second.
				if(second.getAllPosition() >= 0){
					if(second.getAllPosition() == 0){//设置第二个位置
						datas.put(second.type, second.key);
						datas.put("subway_keyword", second.value);
					}else{
						BaseDictionary third = second.getCheckedChildEntity();
						if(third != null){
							datas.put(third.param, third.key);
							
							datas.put("subway_key",second.key);
							datas.put("subway_keyword",second.value);
						}
					}
				}
			}
		}
		return datas;
	}
	
	
}
