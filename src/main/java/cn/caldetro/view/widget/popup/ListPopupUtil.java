/*
 * Acts as a drop-down filter menu over a list of BaseDictionary entries. setAnchor makes a tap on
 * the anchor open the popup. Picking a row other than the current one records the selection,
 * writes the entry's value into the anchor label, closes the popup and tells the item-click
 * listener. makeData adds the chosen entry's key to a request map under keyParam. Optional
 * listeners hear when the popup is shown and when it is dismissed.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.entity.MoreDictionary;
import cn.caldetro.view.R;

import java.util.Map;

public class ListPopupUtil extends BaseListPopupUtil<BaseDictionary> implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * This is the map key that makeData uses for the selected entry.
	 */
	public String keyParam;
	/**
	 * This field hides the base class field of the same name, so this class reads and writes only
	 * its own copy.
	 */
	protected String anchorText;
	protected onPopupShowListener showListener;
	protected onPopupDismissListener dismissListener;
	public ListPopupUtil(Context context) {
		this(context, "");
	}
	public ListPopupUtil(Context context,String keyParam) {
		this(context, 0,keyParam);
	}
	public ListPopupUtil(Context context, int mainResId,String keyParam) {
		super(context,mainResId);
		this.keyParam = keyParam;
		// Starts with an empty entry so that makeData never dereferences null before a selection
		// is made.
		data = new BaseDictionary();
	}

	/**
	 * Overrides the adapter hook: the selected row goes through setSelection, other rows turn
	 * gray1, and the same view is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent, BaseDictionary data,
			BaseListPopupUtil<BaseDictionary>.PopupWindowAdapter adapter) {
		if (position == mBaseAdapter.pos) {
			setSelection(convertView, position);
		} else {
			TextView key = (TextView) convertView.findViewById(R.id.key);
			key.setTextColor(mContext.getResources().getColor(R.color.gray1));
		}
		return convertView;
	}
	/**
	 * The anchor's label text is kept as the default caption, which setAnchorText shows again when
	 * position 0 is chosen; an anchor without a menuName view throws here.
	 */
	public void setAnchor(View anchorView) {
		super.setAnchor(anchorView);
		if (anchorView != null) {
			anchorView.setOnClickListener(this);
			TextView menuName = (TextView) anchorView.findViewById(R.id.menuName);
			anchorText = menuName.getText().toString();
		}
	}

	public void onClick(View v) {
		showPopup(v);
	}

	/**
	 * Keeps the adapter's pos, the popup's pos and data in step before redrawing.
	 */
	public void setSelection(View view, int position) {
		mBaseAdapter.pos = position;
		pos = position;
		data = mLists.get(position);
		TextView key = (TextView) view.findViewById(R.id.key);
		key.setTextColor(mContext.getResources().getColor(R.color.red_title));
		mBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * An out-of-range position returns false and changes nothing; with 5 entries, 5 and -1 are
	 * rejected. For position 0 the default caption comes back and the anchor styling is left
	 * alone; for any other position the entry's value is shown and the anchor is restyled as
	 * closed.
	 */
	public boolean setSelection(int position) {
		boolean isDone = false;
		if (position < mLists.size() && position >= 0) {
			data = mLists.get(position);
			mBaseAdapter.pos = position;
			pos = position;
			if (!setAnchorText(data, position, true))
				anchorViewProcess(anchorView, false);
			isDone = true;
		}
		return isDone;
	}
	
	public void showPopup(View v) {
		super.showPopup(v);
		if(showListener != null)
			showListener.onShow(v,this);
	}
	public void onDismiss() {
		if(dismissListener != null)
			dismissListener.onDismiss(anchorView,this);
	}

	/**
	 * This needs anchorView to be set. Position 0 with isInit true shows the original caption and
	 * returns true. Otherwise the entry's value is shown and false is returned, or isInit is
	 * returned unchanged when data is null.
	 */
	public boolean setAnchorText(BaseDictionary data, int position, boolean isInit) {
		TextView menuName = (TextView) anchorView.findViewById(R.id.menuName);
		if (position == 0 && isInit) {
			menuName.setText(anchorText);
			isInit = true;
		} else {
			if (data != null) {
				menuName.setText(data.value);
				System.out.println("#data value:" + data.value);
				isInit = false;
			}
		}
		return isInit;
	}

	/**
	 * Tapping the row that is already selected does nothing. Because pos starts at -1, even the
	 * first tap on row 0 is handled.
	 */
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,final long id) {
		if (position != pos) {
			setSelection(view,position);
			setAnchorText(data, position, true);
			dismissPopup();
			if(itemClickListener != null)
				itemClickListener.onItemClick(parent, view, position, id,anchorView,this);
		}
	}

	/**
	 * Text is red while the popup is shown or while the label differs from the default caption,
	 * and gray3 otherwise. The arrow is up red when shown and down gray when not.
	 */
	public void anchorViewProcess(View childView, boolean isShow) {
		TextView tv = (TextView) childView.findViewById(R.id.menuName);
		ImageView arrow = (ImageView) childView.findViewById(R.id.arrow);
		ImageView view = (ImageView) childView.findViewById(R.id.selectImg);
		tv.setTextColor(mContext.getResources().getColor(
				isChange(isShow, tv) ? R.color.red_title : R.color.gray3));
		arrow.setBackgroundResource(isShow ? R.drawable.ic_up_red
				: R.drawable.ic_down_gray);

	}

	protected boolean isChange(boolean isShow, TextView tv) {
		return isShow || !tv.getText().toString().equals(anchorText);
	}
	public boolean isSelect(MoreDictionary data,int position){
		return false;
	}
	/**
	 * The key is added only when the selected entry's value is non-empty; the same map is returned
	 * so calls can be chained.
	 */
	public Map<String,String> makeData(Map<String,String> datas){
		if(!TextUtils.isEmpty(data.value))
			datas.put(keyParam, data.key);
		return datas;
	}
	public interface   PopupSelectListener{
		void notifySelectItemList(final Map<String,String> datas,boolean isSelected);
	}
	public void setOnDismissListener(onPopupDismissListener listener){
		dismissListener = listener;
	}
	public void setOnShowListener(onPopupShowListener listener){
		showListener = listener;
	}
	public interface onPopupShowListener{
		void onShow(View anchor,ListPopupUtil popup);
	}
	public interface onPopupDismissListener{
		void onDismiss(View anchor,ListPopupUtil popup);
	}

}
