/*
 * Fills each list row with one second-hand house: its cover image, type, a line joining floor,
 * decoration and direction, area, price, house area, and up to three tag labels in a FlowLayout.
 * getView takes a recycled or newly inflated row and finds its child views through ViewHolder.get.
 * It writes every field, then passes the entity's label strings and follow flag to
 * resetLabelLayout. resetLabelLayout turns them into LabelEntity objects, using converRoomToLabel
 * for the plain tags, and builds a new FlowLayoutController over the row's FlowLayout. The house
 * list is stored as passed in, with no copy, so rows show whatever the caller's list holds when
 * they are drawn.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 小区对应的二手房adapter
 *
 */
public class CommunitySecondHandAdapter extends BaseAdapter {

	/**
	 * Text and border colour of ordinary tag labels. As a font colour it becomes "#ff74ccd4",
	 * because Integer.toHexString prints this negative int as eight two's-complement hex digits.
	 */
	private static final int FRAME_COLOR = 0xFF74CCD4;
	
	protected Context mContext;
	/**
	 * Stored as passed in. getCount and getView index straight into it, so any position the list
	 * view asks for must exist here.
	 */
	protected List<SecondhandBuildingEntity> houses;
	protected LayoutInflater inflater;
	protected ImageLoadUtils mImageLoaderUtils = null;

	public CommunitySecondHandAdapter(Context context, List<SecondhandBuildingEntity> houses) {
		mContext = context;
		this.houses = houses;
		inflater = LayoutInflater.from(context);
		mImageLoaderUtils = ImageLoadUtils.getInstance();
		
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
		// The id is just the position, so ids do not follow an item when the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SecondhandBuildingEntity house = houses.get(position);
		if (convertView == null) {
			// Inflated with no parent, so the layout params on the item layout's root are not
			// resolved against a parent. A recycled row is reused as it is, which is why every
			// field below is written again each time.
			convertView = inflater.inflate(R.layout.secondhand_house_list_item, null);
		}
		TextView roomStructure = ViewHolder.get(convertView, R.id.room_structure);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView address = ViewHolder.get(convertView, R.id.address);
		TextView area = ViewHolder.get(convertView, R.id.area);
		TextView price = ViewHolder.get(convertView, R.id.price);	
		ImageView cover = ViewHolder.get(convertView, R.id.cover);
		final FlowLayout labelFlowLayout = ViewHolder.get(convertView, R.id.secondhand_label);

		ImageLoadUtils.displayImage(house.getHousePictureUrl(), cover);
	
		title.setText(house.getHouseType());
		
		// Joins only the non-empty parts with " · " between them. For example, floor "5/18", empty
		// decoration and direction "South" give "5/18 · South", and all three empty gives "".
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.setLength(0);
		if(!TextUtils.isEmpty(house.getFloor())) {
			sbuilder.append(house.getFloor());
		}
		if(!TextUtils.isEmpty(house.getDecoration())) {
			if(!TextUtils.isEmpty(house.getFloor())) {
				sbuilder.append(" · ");	
			}
			sbuilder.append(house.getDecoration());
		}
		if(!TextUtils.isEmpty(house.getDirection())) {
			// A separator is needed only if floor or decoration was already written. This keeps
			// the line from starting with " · ".
			if(!TextUtils.isEmpty(house.getDecoration())||!TextUtils.isEmpty(house.getFloor())) {
				sbuilder.append(" · ");		
			}
			sbuilder.append(house.getDirection());
		}
		address.setText(sbuilder.toString());
		// The area is cleared rather than skipped, so a recycled row does not keep the previous
		// house's area.
		if(!TextUtils.isEmpty(house.getArea())) {
			area.setText(house.getArea());
		}else {
			area.setText("");
		}
		
		price.setText(house.getPrice());
		// The room-structure view shows getHouseArea, while the title above shows getHouseType.
		roomStructure.setText(house.getHouseArea());
		
		resetLabelLayout(house.getLabelList(), labelFlowLayout,house.isFollow());
		return convertView;
	}
	/**
	 * Builds a fresh list of at most three labels for one row and rebuilds the given FlowLayout
	 * from it on every call. When isFollow is true, a fixed follow label takes the first slot,
	 * leaving room for two tags.
	 */
	public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout,boolean isFollow){
		ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
		FlowLayoutController mLabelWidgetController = null;
		if(isFollow){
			LabelEntity labelEntity = new LabelEntity();
			labelEntity.setLabelContent("您已关注");
			labelEntity.setLabelPosition(0);
			labelEntity.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.x23));
			// The follow label uses its own fixed red-on-pale styling, not FRAME_COLOR.
			labelEntity.setLabelFontColor("#ffda5c4f");
			Drawable bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,0xffda5c4f, 0xfffff7f5);
			labelEntity.setLabelBorderDrawable(bgDrawable);
			labelEntityList.add(labelEntity);
		}
		// Each tag's position is the list size at the moment it is added, so positions run 0, 1, 2
		// with no gaps. Once three labels exist, the remaining strings are skipped, though the
		// loop still runs over all of them.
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
		// Called after the listener is set, so construct sees the listener.
		mLabelWidgetController.construct();
	}
	/**
	 * Wraps one tag string as a LabelEntity at the given slot. It uses the x23 text size and
	 * FRAME_COLOR for both the font and the rectangle border drawable.
	 */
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
