/*
 * Lists nearby places with a name and a distance in metres. It shows only the first three unless
 * setShowMore(true) has been called. The MapAroundType decides whether a row also shows the
 * entity's address: as an expandable extra line for BUS, or as a sub-name for SUBWAY. The type and
 * show-more flag are read on each getCount and getView call, so changing them takes effect at the
 * next redraw.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.entity.MapAroundEntity;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.map.MapAroundType;

import java.util.List;

public class MapAroundAdapter extends BaseAdapter{
	private Context mContext ;
	private List<MapAroundEntity> mList ;
	private MapAroundType mType ;
	/**
	 * Starts false, so a new adapter shows at most three rows.
	 */
	private boolean isShowMore ;
	
	public MapAroundAdapter(Context context,List<MapAroundEntity> list,MapAroundType type){
		mContext = context ;
		mList = list ;
		mType = type ;
	}
	
	/**
	 * Does not notify the list view. The caller must trigger a redraw, for example through
	 * updateList, before rows reflect the new type.
	 */
	public void setType(MapAroundType type){
		this.mType = type ;
	}
	
	/**
	 * Like setType, it does not redraw by itself. getCount picks up the change only at the next
	 * refresh.
	 */
	public void setShowMore(boolean showMore){
		isShowMore = showMore ;
	}
	
	public void updateList(List<MapAroundEntity> list){
		mList = list ;
		this.notifyDataSetChanged(); 
	}
	
	@Override
	public int getCount() {
		// Caps the count at 3 unless more is requested. For example, 7 entries give 3 while
		// show-more is off and 7 once it is on, and 2 entries give 2 either way.
		int count = mList.size() ;
		if(!isShowMore){
			if(count>3){
				count = 3 ;
			}
		}
		return count;
	}

	@Override
	public MapAroundEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null ){
			convertView = View.inflate(mContext, R.layout.map_around_item, null);
			holder = new ViewHolder() ;
			holder.name = (TextView) convertView.findViewById(R.id.map_around_item_name);
			holder.subName = (TextView) convertView.findViewById(R.id.map_around_item_sub_name);
			holder.distance = (TextView) convertView.findViewById(R.id.map_around_item_distance);
			holder.more = (TextView) convertView.findViewById(R.id.map_around_item_more);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		MapAroundEntity entity = getItem(position);
		holder.name.setText(entity.getName());
		// Both optional lines are hidden first, so a recycled row from another type or a collapsed
		// entry does not keep them visible.
		holder.subName.setVisibility(View.GONE);
		holder.more.setVisibility(View.GONE);
		// Appends "米" (metres) to the distance. For example, 350 becomes "350米".
		holder.distance.setText(new StringBuilder().append(entity.getDistance()).append("米").toString());
		if(mType == MapAroundType.BUS){
			// For bus stops the address line appears only while the entity is marked expanded. Its
			// text is still set either way.
			holder.more.setVisibility(entity.isExpand()?View.VISIBLE:View.GONE);
			holder.more.setText(entity.getAddress());
		}else if(mType == MapAroundType.SUBWAY){
			holder.subName.setVisibility(View.VISIBLE);
			holder.subName.setText(entity.getAddress());
		}
		return convertView;
	}

	private static class ViewHolder{
		TextView name ;
		TextView subName;
		TextView distance ;
		TextView more ;
	}
}
