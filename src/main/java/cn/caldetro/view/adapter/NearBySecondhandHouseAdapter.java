/*
 * Shows nearby second-hand houses using its own row layout. It reuses the house list, inflater and
 * context from SecondhandHouseAdapter. Compared with the community list, the title is the
 * community name, the middle line joins house area, floor and decoration, and a distance appears
 * when present. resetLabelLayout and converRoomToLabel are overridden so that getView builds at
 * most three labels. The follow label is coloured with FRAME_TAG_COLOR and plain tags with
 * FRAME_COLOR, both taken from the parent class.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.LabelEntity;
import cn.caldetro.entity.SecondhandBuildingEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房adapter
 *
 */
public class NearBySecondhandHouseAdapter extends SecondhandHouseAdapter {
	
	public NearBySecondhandHouseAdapter(Context context, List<SecondhandBuildingEntity> houses) {
		super(context, houses);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SecondhandBuildingEntity house = houses.get(position);
		if (convertView == null) {
			// Inflated without a parent. A recycled row is reused as it is, and each field below
			// is written again, or hidden, for the current house.
			convertView = inflater.inflate(R.layout.secondhand_house_nearby_list_item, null);
		}
		TextView roomStructure = ViewHolder.get(convertView, R.id.room_structure);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView address = ViewHolder.get(convertView, R.id.address);
		TextView price = ViewHolder.get(convertView, R.id.price);
		TextView area = ViewHolder.get(convertView, R.id.area);
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		TextView distance = ViewHolder.get(convertView, R.id.distance);
		final FlowLayout labelFlowLayout = ViewHolder.get(convertView, R.id.secondhand_label);

		ImageLoadUtils.displayImage(house.getHousePictureUrl(), cover);
		// In this layout the structure view gets the house type, and the title gets the community
		// name.
		roomStructure.setText(house.getHouseType());
		title.setText(house.getCommunityName());
		
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.setLength(0);
		// Joins the non-empty values of house area, floor and decoration with " · ". For example,
		// "89㎡", empty floor and "Fine" give "89㎡ · Fine".
		if(!TextUtils.isEmpty(house.getHouseArea())) {
			sbuilder.append(house.getHouseArea());
		}
		if(!TextUtils.isEmpty(house.getFloor())) {
			if(!TextUtils.isEmpty(house.getHouseArea())) 
				sbuilder.append(" · ");	
			
			sbuilder.append(house.getFloor());
		}
		if(!TextUtils.isEmpty(house.getDecoration())) {
			if(!TextUtils.isEmpty(house.getHouseArea())||!TextUtils.isEmpty(house.getFloor())) {
				sbuilder.append(" · ");	
			}
			sbuilder.append(house.getDecoration());
		}
		address.setText(sbuilder.toString());
		// The area is cleared when empty, so a recycled row does not show the previous house's
		// value.
		if(!TextUtils.isEmpty(house.getArea())) {
			area.setText(house.getArea());
		}else {
			area.setText("");
		}
		
		price.setText(house.getPrice());
		// The distance view is hidden when there is no distance and shown again otherwise. This
		// matters because recycled rows may have had it hidden.
		if(!TextUtils.isEmpty(house.getDistance())) {
			distance.setText(house.getDistance());
			distance.setVisibility(View.VISIBLE);
		}else {
			distance.setVisibility(View.GONE);
		}
		
		resetLabelLayout(house.getLabelList(), labelFlowLayout,house.isFollow());
		return convertView;
	}
	
	@Override
	public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout,boolean isFollow){
		ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
		FlowLayoutController mLabelWidgetController = null;
		if(isFollow){
			LabelEntity labelEntity = new LabelEntity();
			labelEntity.setLabelContent("您已关注");
			labelEntity.setLabelPosition(0);
			labelEntity.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.x23));
			// The follow label's font and border use the inherited FRAME_TAG_COLOR, written as "#"
			// plus its hex digits.
			labelEntity.setLabelFontColor("#" + Integer.toHexString(FRAME_TAG_COLOR));
			Drawable bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,FRAME_TAG_COLOR, 0xfffff7f5);
			labelEntity.setLabelBorderDrawable(bgDrawable);
			labelEntityList.add(labelEntity);
		}
		for(int i=0;i<roomEntityList.size();i++){
			if(labelEntityList.size()<3)
				labelEntityList.add(converRoomToLabel(roomEntityList.get(i), labelEntityList.size()));
		}
		mLabelWidgetController = new FlowLayoutController(flowlayout, labelEntityList,mContext);
		mLabelWidgetController.setOperationListener(new FlowLayoutOperationListener() {
			
			@Override
			public void notifyLabelClick(int position) {
			}
			@Override
			public void notifyLabelLongClick(int position) {
				
			}
		});
		// Rebuilds the row's labels after the no-op listener is attached.
		mLabelWidgetController.construct();
	}
	
	@Override
	public LabelEntity converRoomToLabel(String roomentity, int position){
		LabelEntity labelEntity = new LabelEntity();
		labelEntity.setLabelContent(roomentity);
		labelEntity.setLabelPosition(position);
		labelEntity.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.x23));
		labelEntity.setLabelFontColor("#"+Integer.toHexString(FRAME_COLOR));
		Drawable bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,FRAME_COLOR);
		labelEntity.setLabelBorderDrawable(bgDrawable);
		return labelEntity;
	}
}
