/*
 * Binds second-hand building entities to list rows showing a cover, the community name, a joined
 * detail line, area, price, house type and at most three labels. getView formats the texts and
 * calls resetLabelLayout. That method picks which labels to show and converts each through
 * converRoomToLabel into a colored LabelEntity for a new FlowLayoutController. The tag set through
 * setHouseTag is state shared by both label methods: a label equal to it is pulled into view and
 * drawn in the tag color instead of the frame color.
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

public class SecondHandSwipeAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<SecondhandBuildingEntity> houses;
    protected LayoutInflater inflater;

    /**
     * ARGB ints. converRoomToLabel turns them into font color strings such as #ff74ccd4 through
     * Integer.toHexString.
     */
    protected static final int FRAME_COLOR = 0xff74ccd4;
    private static final int FRAME_TAG_COLOR = 0xffda5c4f;

    //room&building tag
    private String mHouseTag;
    protected ImageLoadUtils mImageLoaderUtils = null;

    public SecondHandSwipeAdapter(final Context context, final List<SecondhandBuildingEntity> houses) {
        mContext = context;
        this.houses = houses;
        inflater = LayoutInflater.from(context);
        mImageLoaderUtils = ImageLoadUtils.getInstance();
    }

    /**
     * Affects only rows bound after this call. A null tag matches no label, so nothing is
     * highlighted or promoted.
     */
    public void setHouseTag(String tag) {
        mHouseTag = tag;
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
        final SecondhandBuildingEntity house = houses.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.secondhand_house_list_item, null);
        }

        final TextView room_structure = ViewHolder.get(convertView, R.id.room_structure);
        final TextView title = ViewHolder.get(convertView, R.id.title);
        final TextView address = ViewHolder.get(convertView, R.id.address);
        final TextView area = ViewHolder.get(convertView, R.id.area);
        final TextView price = ViewHolder.get(convertView, R.id.price);
        final ImageView cover = ViewHolder.get(convertView, R.id.cover);
        final FlowLayout labelFlowLayout = ViewHolder.get(convertView, R.id.secondhand_label);

        ImageLoadUtils.displayImage(house.getHousePictureUrl(), cover);
        title.setText(house.getCommunityName());
        // Joins house area, floor and decoration, skipping empty values and placing a separator
        // only between present parts. For example, "89 m²", an empty floor and "Furnished" give
        // "89 m² · Furnished".
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        if (!TextUtils.isEmpty(house.getHouseArea())) {
            sb.append(house.getHouseArea());
        }

        if (!TextUtils.isEmpty(house.getFloor())) {
            if (!TextUtils.isEmpty(house.getHouseArea())) {
                sb.append(" · ");
            }
            sb.append(house.getFloor());
        }

        if (!TextUtils.isEmpty(house.getDecoration())) {
            // Both earlier parts are checked, because either one being present means something
            // already precedes the decoration.
            if (!TextUtils.isEmpty(house.getHouseArea()) || !TextUtils.isEmpty(house.getFloor())) {
                sb.append(" · ");
            }
            sb.append(house.getDecoration());
        }
        address.setText(sb.toString());
        // Cleared explicitly so that a recycled row does not keep the previous item's area.
        if (!TextUtils.isEmpty(house.getArea())) {
            area.setText(house.getArea());
        } else {
            area.setText("");
        }
        price.setText(house.getPrice());
        room_structure.setText(house.getHouseType());
        resetLabelLayout(house.getLabelList(), labelFlowLayout);
        return convertView;
    }

    public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout) {
        ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
        // The first three labels are kept in order. Once the list is full, the first later label
        // equal to the house tag replaces slot 0 and the scan stops. Labels [A, B, C, T] with tag
        // T become [T, B, C]. With fewer than three labels, all of them are shown.
        for (String lebel : roomEntityList) {
            if (labelEntityList.size() < 3) {
                labelEntityList.add(converRoomToLabel(lebel, labelEntityList.size()));
            } else if (lebel.equals(mHouseTag)) {
                labelEntityList.set(0, converRoomToLabel(lebel, 0));
                break;
            }
        }
        // A new controller is built on every bind. Its listener is set before construct(), and
        // both click callbacks do nothing.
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

    public LabelEntity converRoomToLabel(String roomentity, int position) {
        LabelEntity labelEntity = new LabelEntity();
        labelEntity.setLabelContent(roomentity);
        labelEntity.setLabelPosition(position);
        labelEntity.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.x23));
        Drawable bgDrawable = null;
        // Null content is checked first so the equals call cannot throw. Matching text gets the
        // tag color for both the font and the drawable.
        if (roomentity != null && roomentity.equals(mHouseTag)) {
            labelEntity.setLabelFontColor("#" + Integer.toHexString(FRAME_TAG_COLOR));
            bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,
                    FRAME_TAG_COLOR);
        } else {
            labelEntity.setLabelFontColor("#" + Integer.toHexString(FRAME_COLOR));
            bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,
                    FRAME_COLOR);
        }
        labelEntity.setLabelBorderDrawable(bgDrawable);
        return labelEntity;
    }
}
