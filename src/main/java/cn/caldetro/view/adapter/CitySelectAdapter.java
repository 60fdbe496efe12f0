/*
 * Feeds a list view from a list of CityEntity, one row each with the city's name; getView reuses
 * recycled rows and finds the name view through ViewHolder.get, which caches it in the row's tag.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.entity.CityEntity;
import cn.caldetro.view.R;

import java.util.List;

/**
 * One row per open city, showing its name. The list is kept by reference, not copied.
 */
public class CitySelectAdapter extends BaseAdapter {
	private List<CityEntity> mCitys = null;
	private LayoutInflater mLayoutInflater = null;

	public CitySelectAdapter(Context context, List<CityEntity> citys) {
		this.mCitys = citys;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position is its id, so an id follows the position and not a particular city.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is none to recycle; a recycled row already holds
			// the city_select_item layout.
			convertView = mLayoutInflater.inflate(R.layout.city_select_item, null);
		}
		TextView cityName = ViewHolder.get(convertView, R.id.city_select_name);
		cityName.setText(mCitys.get(position).getCityName());
		return convertView;
	}
}
