/*
 * Renders TopMenuChooseEntity items as top_menu_item rows, each showing the entity's text, an
 * optional divider and a text color for selection. getView uses a MenuViewHolder stored in the
 * row's tag, so view lookups run once per inflated row and recycled rows reuse them. The adapter
 * reads the selection and divider flags from the entities on every bind.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.entity.TopMenuChooseEntity;
import cn.caldetro.view.R;

import java.util.ArrayList;

public class TopMenuAdapter extends BaseAdapter {
	private ArrayList<TopMenuChooseEntity> mTopMenuChooseEntities = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;

	public TopMenuAdapter(Context context,
			ArrayList<TopMenuChooseEntity> menulist) {
		this.mTopMenuChooseEntities = menulist;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.mTopMenuChooseEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mTopMenuChooseEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {

		MenuViewHolder menuViewHolder = null;
		TopMenuChooseEntity topMenuChooseEntity = mTopMenuChooseEntities
				.get(position);

		// A recycled view is assumed to come from this method, so its tag is a MenuViewHolder.
		if (convertview == null) {
			convertview = mLayoutInflater.inflate(R.layout.top_menu_item, null);
			menuViewHolder = new MenuViewHolder();
			menuViewHolder.mMenuContentTextView = (TextView) convertview
					.findViewById(R.id.top_menu_content);
			menuViewHolder.mDivideLine = convertview
					.findViewById(R.id.menu_divide);
			convertview.setTag(menuViewHolder);
		} else {
			menuViewHolder = (MenuViewHolder) convertview.getTag();
		}

		menuViewHolder.mMenuContentTextView.setText(topMenuChooseEntity
				.getMenuContent());

		// Both states are set because a recycled row may carry the other one.
		if (topMenuChooseEntity.getShowDivideLine()) {
			menuViewHolder.mDivideLine.setVisibility(View.VISIBLE);
		} else {
			menuViewHolder.mDivideLine.setVisibility(View.GONE);
		}

		// The selected item uses the theme color; all others use white.
		if (topMenuChooseEntity.isIsSelected()) {
			menuViewHolder.mMenuContentTextView.setTextColor(mContext
					.getResources().getColor(R.color.theme_color));
		} else {
			menuViewHolder.mMenuContentTextView.setTextColor(Color
					.parseColor("#ffffff"));
		}

		return convertview;
	}

	/**
	 * Filled once when a row is inflated and read back from the view tag afterwards.
	 */
	public static class MenuViewHolder {
		public TextView mMenuContentTextView = null;
		public View mDivideLine = null;
	}
}
