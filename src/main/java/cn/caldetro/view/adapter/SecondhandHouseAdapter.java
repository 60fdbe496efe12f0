/*
 * Binds second-hand building entities to list rows with a cover, texts and labels, and adds a
 * followed label and an off-shelf state. getView fills the texts and passes the entity's follow
 * flag to resetLabelLayout. It then switches between showing the off-shelf icon and showing the
 * price. resetLabelLayout may put a fixed followed label first, then fills the remaining slots up
 * to three from the entity's labels through converRoomToLabel. The tag set by setHouseTag decides
 * which label is promoted and drawn in the tag color.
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

public class SecondhandHouseAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<SecondhandBuildingEntity> houses;
    protected LayoutInflater inflater;
    protected ImageLoadUtils mImageLoaderUtils = null;
    /**
     * ARGB values, written as strings such as #ffda5c4f when used as label font colors.
     */
    protected static final int FRAME_COLOR = 0xff74ccd4;
    protected static final int FRAME_TAG_COLOR = 0xffda5c4f;

    //room&building tag
    private String mHouseTag;

    public SecondhandHouseAdapter(final Context context, final List<SecondhandBuildingEntity> houses) {
        mContext = context;
        this.houses = houses;
        inflater = LayoutInflater.from(context);
        mImageLoaderUtils = ImageLoadUtils.getInstance();
    }

    /**
     * Takes effect for rows bound after this call. A null tag highlights nothing and promotes
     * nothing.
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
        final ImageView pullOffShelf = ViewHolder.get(convertView, R.id.pull_off_shelf);
        final FlowLayout labelFlowLayout = ViewHolder.get(convertView, R.id.secondhand_label);

        ImageLoadUtils.displayImage(house.getHousePictureUrl(), cover);
        title.setText(house.getCommunityName());
        // Joins house area, floor and decoration with " · " only between non-empty parts. For
        // example, an empty area, "5/18" and "Furnished" give "5/18 · Furnished".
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
            // Either earlier part being present means a separator is needed before the decoration.
            if (!TextUtils.isEmpty(house.getHouseArea()) || !TextUtils.isEmpty(house.getFloor())) {
                sb.append(" · ");
            }
            sb.append(house.getDecoration());
        }
        address.setText(sb.toString());
        // Set in both branches so that a recycled row never shows the previous item's area.
        if (!TextUtils.isEmpty(house.getArea())) {
            area.setText(house.getArea());
        } else {
            area.setText("");
        }
        price.setText(house.getPrice());
        room_structure.setText(house.getHouseType());
        resetLabelLayout(house.getLabelList(), labelFlowLayout, house.isFollow());

        // Both branches set both views because rows are recycled. The price becomes INVISIBLE and
        // so keeps its space, while the hidden off-shelf icon uses GONE.
        if (house.getIsPullOffShelf()) {
            pullOffShelf.setVisibility(View.VISIBLE);
            price.setVisibility(View.INVISIBLE);
        } else {
            pullOffShelf.setVisibility(View.GONE);
            price.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void resetLabelLayout(ArrayList<String> roomEntityList, FlowLayout flowlayout, boolean isFollow) {
        ArrayList<LabelEntity> labelEntityList = new ArrayList<LabelEntity>();
        // The followed label takes position 0 and counts toward the limit of three, which leaves
        // two slots for the house's own labels. It uses the tag color, and an extra color value is
        // also passed to the drawable factory.
        if (isFollow) {
            LabelEntity labelEntity = new LabelEntity();
            labelEntity.setLabelContent("您已关注");
            labelEntity.setLabelPosition(0);
            labelEntity.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.x23));
            labelEntity.setLabelFontColor("#" + Integer.toHexString(FRAME_TAG_COLOR));
            Drawable bgDrawable = ShapeDrawableFactory.makeRectDrawable(mContext,
                    FRAME_TAG_COLOR, 0xfffff7f5);
            labelEntity.setLabelBorderDrawable(bgDrawable);
            labelEntityList.add(labelEntity);
        }
        // Labels fill the list up to three entries. After that, the first later label that matches
        // the tag replaces one slot and ends the scan. A label list shorter than the free slots is
        // shown in full.
        for (String lebel : roomEntityList) {
            if (labelEntityList.size() < 3) {
                labelEntityList.add(converRoomToLabel(lebel, labelEntityList.size()));
            } else if (lebel.equals(mHouseTag)) {
                // Slot 1 is used when following so that the followed label at 0 is never replaced.
                // With follow on, labels [A, B, T] and tag T, the list [followed, A, B] becomes
                // [followed, T, B]. Without follow, slot 0 is replaced instead.
                if (isFollow) {
                    labelEntityList.set(1, converRoomToLabel(lebel, 1));
                } else {
                    labelEntityList.set(0, converRoomToLabel(lebel, 0));
                }
                break;
            }
        }
        // A new controller is created for each bind. The listener is set before construct(), and
        // its callbacks do nothing.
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
        // The null check keeps equals from throwing. Text equal to the house tag gets the tag
        // color for the font and the drawable, and any other text gets the frame color.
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
