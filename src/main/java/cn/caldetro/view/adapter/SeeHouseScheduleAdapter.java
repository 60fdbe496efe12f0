/*
 * Binds a list of SeeScheduleEntity viewing appointments into see_house_schedule_item rows.
 * getView first styles the time icon, time color and indicator from the ScheduleType fixed at
 * construction. It then fills the house fields from the nested SecondhandBuildingEntity and hides
 * each optional field group whose text is empty. The phone view carries the row's mobile number as
 * its tag, so its click listener reads the number of whatever row the view currently shows.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.entity.SeeScheduleEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

import java.util.List;

public class SeeHouseScheduleAdapter extends BaseAdapter {
	/**
	 * Chosen once per adapter: FUTURE_SCHEDULE gives red time text and no indicator, while
	 * BEFORE_SCHEDULE gives gray time text and a padded gray indicator.
	 */
	public enum ScheduleType{
		FUTURE_SCHEDULE,
		BEFORE_SCHEDULE
	}
	
	private Context mContext;
	/**
	 * Held by reference to the caller's list, not copied; getCount and getView read it on every
	 * call.
	 */
	private List<SeeScheduleEntity> houses;
	private LayoutInflater inflater;
	private ScheduleType type;
	private Resources res;

	public SeeHouseScheduleAdapter(Context context,
			List<SeeScheduleEntity> houses, ScheduleType type) {
		mContext = context;
		this.houses = houses;
		inflater = LayoutInflater.from(context);
		this.type = type;
		res = context.getResources();
	}

	@Override
	public int getCount() {
		return houses.size();
	}

	@Override
	public Object getItem(int position) {
		return houses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeeScheduleEntity seeEntity = houses.get(position);
		// A row is inflated only when none is recycled, so every field below is set on each call
		// to overwrite what a reused row showed before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.see_house_schedule_item, null);
		}
		
		ImageView timeImg = ViewHolder.get(convertView, R.id.timeImg);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView timeIndicator = ViewHolder.get(convertView, R.id.timeIndicator);
		
		TextView houseName = ViewHolder.get(convertView, R.id.houseName);
		TextView area = ViewHolder.get(convertView, R.id.area);
		View areaContent = ViewHolder.get(convertView, R.id.areaContent);
		TextView instance = ViewHolder.get(convertView, R.id.instance);
		View instanceContent = ViewHolder.get(convertView, R.id.instanceContent);
		TextView houseType = ViewHolder.get(convertView, R.id.houseType);
		View houseTypeContent = ViewHolder.get(convertView, R.id.houseTypeContent);
		TextView houseSquare = ViewHolder.get(convertView, R.id.houseSquare);
		TextView phone = ViewHolder.get(convertView, R.id.phone);
		TextView serialNumber = ViewHolder.get(convertView, R.id.serialNumber);
		
		if(type.equals(ScheduleType.FUTURE_SCHEDULE)){
			timeImg.setImageResource(R.drawable.ic_time_red);
			time.setTextColor(res.getColor(R.color.red_title));
			timeIndicator.setVisibility(View.GONE);
		}else if(type.equals(ScheduleType.BEFORE_SCHEDULE)){
			timeImg.setImageResource(R.drawable.ic_time_gray);
			time.setTextColor(res.getColor(R.color.gray3));
			timeIndicator.setVisibility(View.VISIBLE);
			//设置状态
			timeIndicator.setBackgroundResource(R.drawable.bg_round_gray1);
			// Padding is applied after the background because setting a background drawable can
			// replace the view's padding.
			timeIndicator.setPadding(res.getDimensionPixelSize(R.dimen.x10), res.getDimensionPixelSize(R.dimen.y6), res.getDimensionPixelSize(R.dimen.x10), res.getDimensionPixelSize(R.dimen.y6));
		}
		
		time.setText(seeEntity.getTime());
		// The number travels on the view's tag, so the listener reads the value bound most
		// recently rather than one captured for an earlier position.
		phone.setTag(seeEntity.getMobile());
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and "", so rows without a mobile number
				// ignore clicks.
				if(!TextUtils.isEmpty((String)v.getTag())){
					SysUtils.call(mContext, (String)v.getTag());
				}
			}
		});
		
		// Must be non-null, since every remaining field reads from it.
		SecondhandBuildingEntity secEntity = seeEntity.getSecondEntity();
		
		houseName.setText(secEntity.getCommunityName());
		
		// Each optional group is hidden when its text is empty, yet the text is still set, so a
		// recycled row never keeps stale text.
		if(TextUtils.isEmpty(secEntity.getArea())){
			areaContent.setVisibility(View.GONE);
		}else{
			areaContent.setVisibility(View.VISIBLE);
		}
		area.setText(secEntity.getArea());
		
		if(TextUtils.isEmpty(secEntity.getInstanceArea())){
			instanceContent.setVisibility(View.GONE);
		}else{
			instanceContent.setVisibility(View.VISIBLE);
		}
		instance.setText(secEntity.getInstanceArea());
		
		if(TextUtils.isEmpty(secEntity.getHouseType())){
			houseTypeContent.setVisibility(View.GONE);
		}else{
			houseTypeContent.setVisibility(View.VISIBLE);
		}
		houseType.setText(secEntity.getHouseType());
		
		houseSquare.setText(secEntity.getHouseArea());
		serialNumber.setText("房源编号 " + secEntity.getSerialNumber());
		hideBottomLine(position, convertView,houses);
		return convertView;
	}
	
	/**
	 * Hides the bottom area and separator only on the last row: with 3 items, position 2 hides
	 * them and positions 0 and 1 show them. Both branches are needed because recycled rows move
	 * between positions.
	 */
	private void hideBottomLine(int position, View convertView, List list) {
		if (position == list.size() - 1) {
			convertView.findViewById(R.id.itemBottomContent).setVisibility(View.GONE);
			convertView.findViewById(R.id.itemBottomLine2).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.itemBottomContent).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.itemBottomLine2).setVisibility(View.VISIBLE);
		}
	}
}
