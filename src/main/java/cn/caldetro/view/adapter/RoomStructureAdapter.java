/*
 * Binds a list of RoomStructureEntity items to list rows, one inflated item layout per row.
 * getView fills the cover image, the sell state, name, area and orientation texts. It then passes
 * the entity's label strings to resetLabelLayout, which turns each one into a LabelEntity through
 * converRoomToLabel and lays them out with a new FlowLayoutController. The backing list is held by
 * reference, so its current size and order drive getCount, getItem and the position returned as
 * item id.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.LabelEntity;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.flowlayout.FlowLayout;
import cn.caldetro.view.widget.flowlayout.FlowLayoutController;
import cn.caldetro.view.widget.flowlayout.FlowLayoutOperationListener;

import java.util.ArrayList;
import java.util.List;

public class RoomStructureAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<RoomStructureEntity> houses;
    protected Resources res;

    public RoomStructureAdapter(final Context context, final List<RoomStructureEntity> houses) {
        mContext = context;
        this.houses = houses;
        inflater = LayoutInflater.from(context);
        // Resources are fetched once here and reused for the padding lookups on every bind.
        res = mContext.getResources();
    }

    @Override
    public int getCount() {
        return houses.size();
    }

    @Override
    public Object getItem(final int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final RoomStructureEntity house = houses.get(position);

        // Only a missing row is inflated. A recycled row is reused, and every text and image below
        // is set again so none of the previous item's values remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.roomstructure_list_item, null);
        }

        final ImageView cover = ViewHolder.get(convertView, R.id.room_cover);
        final TextView sell_state = ViewHolder.get(convertView, R.id.sell_state);
        final TextView room_structure_name = ViewHolder.get(convertView, R.id.room_structure_name);
        final TextView room_square = ViewHolder.get(convertView, R.id.room_square);
        final TextView room_orentation = ViewHolder.get(convertView, R.id.room_orentation);
        final FlowLayout labelFlowLayout = ViewHolder.get(convertView, R.id.roomstructure_label);

        ImageLoadUtils.displayImage(house.getRoomStructureCover(), cover);


        sell_state.setText(house.getRoomSellState());
        int color;
        // The entity's color string may be absent or malformed. In that case parseColor throws,
        // and the row falls back to a fixed color instead of the whole list failing.
        try {
            color = Color.parseColor(house.getRoomSellStateColor());
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.parseColor("#4595f8");
        }
        // The same color goes to the drawable from ShapeDrawableFactory and to the text color set
        // below.
        sell_state.setBackgroundDrawable(ShapeDrawableFactory.makeRectDrawable(mContext, color));
        // Padding is applied after the background because assigning a background drawable can
        // replace the view's padding with the drawable's own.
        sell_state.setPadding(res.getDimensionPixelSize(R.dimen.x8), res.getDimensionPixelSize(R.dimen.y3), res.getDimensionPixelSize(R.dimen.x8), res.getDimensionPixelSize(R.dimen.y3));
        sell_state.setTextColor(color);

        room_structure_name.setText(house.getRoomStructureName());
        room_square.setText(house.getRoomStructureArea());
        room_orentation.setText(house.getRoomStructureOrentation());
        resetLabelLayout(house.getRoomLabel(), labelFlowLayout);
        return convertView;
    }

    public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout) {
        ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
        // Each label keeps its list index as its position, so three strings get positions 0, 1 and
        // 2. An empty list yields no labels.
        for (int i = 0; i < roomEntityList.size(); i++) {
            labelEntityList.add(converRoomToLabel(roomEntityList.get(i), i));
        }
        // A new controller is created on every bind for the reused FlowLayout and the fresh label
        // list. The listener is attached before construct() builds the labels, and both of its
        // callbacks do nothing.
        FlowLayoutController mLabelWidgetController = new FlowLayoutController(flowlayout, labelEntityList, mContext);
        mLabelWidgetController.setOperationListener(new FlowLayoutOperationListener() {
            @Override
            public void notifyLabelLongClick(int labelId) {
            }

            @Override
            public void notifyLabelClick(int labelId) {
            }
        });
        mLabelWidgetController.construct();
    }

    /**
     * Every label built here gets the same gray font color and frame drawable; only the text and
     * the position differ.
     */
    public LabelEntity converRoomToLabel(String roomentity, int position) {
        LabelEntity labelEntity = new LabelEntity();
        labelEntity.setLabelContent(roomentity);
        labelEntity.setLabelFontColor("#999999");
        labelEntity.setLabelPosition(position);
        labelEntity.setLabelBorderDrawable(mContext.getResources().getDrawable(R.drawable.secondlist_frame));
        return labelEntity;
    }
}
