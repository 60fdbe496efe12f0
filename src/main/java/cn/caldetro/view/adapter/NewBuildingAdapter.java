/*
 * Binds new-building entities to newbuilding_list_item rows and styles each row's status label by
 * its status text. The constructor builds two lookup tables keyed by that text, one of background
 * drawables and one of text colors, and getView reads both. getView either reuses the ViewHolder
 * stored in a recycled row's tag or inflates a new row and caches its child views. It then resets
 * every field from the entity at that position, so nothing carries over from the row's previous
 * item.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.NewBuildingEntity;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.view.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房列表的适配器
 */
public class NewBuildingAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This holds the caller's list reference, not a copy, and getCount and getView read it live. A
     * caller that changes the list must call notifyDataSetChanged.
     */
    private List<NewBuildingEntity> mBuildList;
    /**
     * Maps status text to a background drawable. A status not in this map gets resource 0 in
     * getView.
     */
    private Map<String, Integer> mLoupanStatusBackGround;
    /**
     * Has the same four keys as mLoupanStatusBackGround. Any other status falls back to the same
     * color string used for 售罄.
     */
    private Map<String, Integer> mLoupanStatusLableColor;

    /**
     * Caches one inflated row's child views and is stored as that row's tag, so findViewById runs
     * only when a row is first inflated.
     */
    private static class ViewHolder {
        public ImageView mLogoImg;
        public TextView mBuildNameTxt;
        public TextView mBuildStatusTxt;
        public TextView mBuildBehaveTxt;
        public TextView mBuildShowingTxt;
        public TextView mBuildAreaTxt;
        public TextView mBuildAddressTxt;
        public TextView mBuildYouHuiTxt;
        public TextView mBuildPriceTxt;
        public ImageView mRedEnvelopImgView;
    }

    public NewBuildingAdapter(Context context, List<NewBuildingEntity> houses) {
        this.mContext = context;
        this.mBuildList = houses;
        mInflater = LayoutInflater.from(mContext);
        mLoupanStatusBackGround = new HashMap<String, Integer>();
        mLoupanStatusBackGround.put("未开盘", R.drawable.loupan_not_opened);
        mLoupanStatusBackGround.put("在售", R.drawable.loupan_status);
        mLoupanStatusBackGround.put("尾盘", R.drawable.loupan_sold_out);
        mLoupanStatusBackGround.put("售罄", R.drawable.loupan_closing);

        mLoupanStatusLableColor = new HashMap<String, Integer>();
        mLoupanStatusLableColor.put("未开盘", Color.parseColor("#a8cf55"));
        mLoupanStatusLableColor.put("在售", Color.parseColor("#4595f8"));
        mLoupanStatusLableColor.put("尾盘", Color.parseColor("#996c33"));
        mLoupanStatusLableColor.put("售罄", Color.parseColor("#999999"));
    }

    @Override
    public int getCount() {
        return mBuildList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Because the parent is null, the XML root's layout params are not applied to the
            // inflated row.
            convertView = mInflater.inflate(R.layout.newbuilding_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mLogoImg = (ImageView) convertView.findViewById(R.id.logo);
            viewHolder.mBuildNameTxt = (TextView) convertView.findViewById(R.id.build_name);
            viewHolder.mBuildStatusTxt = (TextView) convertView.findViewById(R.id.status);
            viewHolder.mBuildBehaveTxt = (TextView) convertView.findViewById(R.id.behave);
            viewHolder.mBuildShowingTxt = (TextView) convertView.findViewById(R.id.showingTextView);
            viewHolder.mBuildAreaTxt = (TextView) convertView.findViewById(R.id.area);
            viewHolder.mBuildAddressTxt = (TextView) convertView.findViewById(R.id.address);
            viewHolder.mBuildYouHuiTxt = (TextView) convertView.findViewById(R.id.youhui);
            viewHolder.mBuildPriceTxt = (TextView) convertView.findViewById(R.id.price);
            viewHolder.mRedEnvelopImgView = (ImageView) convertView.findViewById(R.id.red_envelop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewBuildingEntity buildingEntity = mBuildList.get(position);
        ImageLoadUtils.displayImage(buildingEntity.getBuildingLogo(), viewHolder.mLogoImg);
        viewHolder.mBuildNameTxt.setText(buildingEntity.getBuildingName());
        String buildStatus = buildingEntity.getBuildingStatus();
        viewHolder.mBuildStatusTxt.setText(buildStatus);
        // Rows are recycled, so a status without a style gets the layout's plain label back.
        Integer statusBackGround = mLoupanStatusBackGround.get(buildStatus);
        viewHolder.mBuildStatusTxt.setBackgroundResource(statusBackGround != null ? statusBackGround : 0);
        Integer statusColor = mLoupanStatusLableColor.get(buildStatus);
        viewHolder.mBuildStatusTxt.setTextColor(statusColor != null ? statusColor : Color.parseColor("#999999"));

        // Each flag is compared as "1".equals(...), so a null flag hides the view instead of
        // throwing. The explicit GONE branch matters because a recycled row may still show the
        // badge from its previous item.
        if ("1".equals(buildingEntity.getBuildingBehave())) {
            viewHolder.mBuildBehaveTxt.setText("团购");
            viewHolder.mBuildBehaveTxt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBuildBehaveTxt.setVisibility(View.GONE);
        }

        if ("1".equals(buildingEntity.getBuildingShowing())) {
            viewHolder.mBuildShowingTxt.setText("看房团");
            viewHolder.mBuildShowingTxt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mBuildShowingTxt.setVisibility(View.GONE);
        }

        // A getBuildingCps value of "1" is the only value that shows the red-envelope icon.
        if ("1".equals(buildingEntity.getBuildingCps())) {
            viewHolder.mRedEnvelopImgView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mRedEnvelopImgView.setVisibility(View.GONE);
        }

        // These text fields are set on every bind, which overwrites text left over from a recycled
        // row.
        viewHolder.mBuildAreaTxt.setText(buildingEntity.getArea());
        viewHolder.mBuildAddressTxt.setText(buildingEntity.getAddress());
        viewHolder.mBuildYouHuiTxt.setText(buildingEntity.getBuildingYouHui());
        viewHolder.mBuildPriceTxt.setText(buildingEntity.getUnitPrice());
        return convertView;
    }


}
