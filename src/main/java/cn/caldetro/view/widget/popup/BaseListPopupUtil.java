/*
 * Shows a full-screen popup holding a list of dictionary entries on top of BasePopupUtil's window.
 * The constructor inflates the layout, finds the list and attaches an inner adapter that holds the
 * same list object as mLists, so setData only has to change that list and call
 * notifyDataSetChanged. The adapter builds each row, colours the row at its own pos as selected,
 * and then passes the row to the four-argument getView hook so a subclass can restyle or replace
 * it. Subclasses supply onItemClick and onClick, because the class is abstract and declares both
 * listener interfaces without defining them.
 */
package cn.caldetro.view.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.entity.BaseDictionary;
import cn.caldetro.view.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPopupUtil<T extends BaseDictionary> extends BasePopupUtil implements
		AdapterView.OnItemClickListener, View.OnClickListener{
	protected ListView mListView;
	protected BaseListPopupUtil<T>.PopupWindowAdapter mBaseAdapter;
	protected T data;
	/**
	 * The adapter holds this exact list object, so it must be changed in place and never
	 * reassigned, or the list view stops seeing new entries.
	 */
	protected List<T> mLists = new ArrayList<T>();
	protected OnPopupItemClickListener itemClickListener;
	public BaseListPopupUtil(Context context) {
		this(context, 0);
	}

	public BaseListPopupUtil(Context context,int mainResId) {
		// A mainResId of 0 picks the default list layout; any other value must contain a ListView
		// with id pop_list.
		super(context,mainResId == 0?R.layout.list_popup_main:mainResId);
		mBaseAdapter = new PopupWindowAdapter();
		mListView = (ListView) mPopView.findViewById(R.id.pop_list);
		mBaseAdapter.setData(mLists);
		mListView.setAdapter(mBaseAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	public ListView getListView(){
		return mListView;
	}

	/**
	 * A null or empty argument clears the rows, but a non-empty one is appended to what is already
	 * there: calling setData twice with 3 items leaves 6 rows.
	 */
	public void setData(List<T> listData) {
		if(listData == null || listData.isEmpty())
			mLists.clear();
		else
			mLists.addAll(listData);
		mBaseAdapter.notifyDataSetChanged();
	}
	public void setOnItemClickListener(OnPopupItemClickListener listener){
		this.itemClickListener = listener;
	}

	public void onDismiss() {
	}

	public int getColor() {
		return R.color.gray2;
	}

	/**
	 * The adapter calls this after building each row; returning null, as here, keeps the adapter's
	 * own row.
	 */
	public View getView(int position, View convertView, ViewGroup parent, BaseDictionary data,
			PopupWindowAdapter adapter) {
		return null;
	}
	
	/**
	 * True when there are no entries or no current entry has been picked into data.
	 */
	public boolean isBaseEmpty(){
		return mLists == null || mLists.isEmpty() || data == null;
	}
	public  interface OnPopupItemClickListener{
		void onItemClick(final AdapterView<?> parent, final View view, final int position,final  long id,View anchorView,BaseListPopupUtil<?> popup);
	}
	
	protected class PopupWindowAdapter extends BaseAdapter {
		private List<T> list;
		public T data;
		/**
		 * An int field starts at 0, so the first row is drawn as selected before anything is
		 * chosen.
		 */
		public int pos;

		public void setData(List<T> list) {
			this.list = list;
		}

		public List<T> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Records the row and its entry, paints its text red and then redraws every row; getView
		 * calls this for the selected row each time it binds that row.
		 */
		public void setSelection(View v, int position) {
			pos = position;
			data = list.get(position);
			TextView key = (TextView) v.findViewById(R.id.key);
			key.setTextColor(mContext.getResources().getColor(R.color.red_title));
			
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_popup_item, null);
			TextView key = (TextView) convertView.findViewById(R.id.key);
			BaseDictionary data = (BaseDictionary) list.get(position);
			key.setText(data.value);
			// Only the row whose index equals the adapter's pos goes through setSelection; all
			// other rows get the colour from getColor().
			if (position == pos) {
				setSelection(convertView, position);
			} else {
				key.setTextColor(mContext.getResources().getColor(getColor()));
			}
			// Lets a subclass restyle the row or swap in another view; a null result falls back to
			// convertView.
			View v = BaseListPopupUtil.this.getView(position, convertView, parent, data, this);
			if(v == null)
				v = convertView;
			return v;
		}
	}
}
