/*
 * Shows one deal per row: party name, contract number, house name, structure and area, keeper,
 * time and process step. It adds a buy/sell badge and either an "in progress" badge or a finished
 * mark. The four badge backgrounds are made once in the constructor and shared by all rows.
 * getView keeps the found child views in a ViewHolder stored as the row's tag. updateList swaps in
 * a new list and asks the list view to redraw.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.DealEntity;
import cn.caldetro.util.ShapeDrawableFactory;
import cn.caldetro.view.R;

import java.util.List;

public class DealListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DealEntity> mList;
    private LayoutInflater mInflater;
    /**
     * Shared by every row that shows the badge, rather than a new drawable per row.
     */
    private Drawable buyBGDrawable;
    private Drawable sellBGDrawable;
    private Drawable finishBGDrawable;
    private Drawable processBGDrawable;
    public DealListAdapter(Context context,List<DealEntity> list){
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        // One corner radius, from the x5 dimension, for all four badges. Each badge passes the
        // same colour twice to makeRectDrawable.
        int radius  = mContext.getResources().getDimensionPixelSize(R.dimen.x5);
        buyBGDrawable = ShapeDrawableFactory.makeRectDrawable(mContext, 0xFFED8275,0xFFED8275,radius);
        sellBGDrawable = ShapeDrawableFactory.makeRectDrawable(mContext, 0xFF82C4E3,0xFF82C4E3,radius);
        finishBGDrawable = ShapeDrawableFactory.makeRectDrawable(mContext, 0xFFDDDDDD,0xFFDDDDDD,radius);
        processBGDrawable = ShapeDrawableFactory.makeRectDrawable(mContext, 0xFF62BF2C,0xFF62BF2C,radius);
        
    }
    
    /**
     * Replaces the list reference with the given list and triggers a redraw. The adapter reads
     * this list directly from then on.
     */
    public void updateList(List<DealEntity> list){
        mList = list;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DealEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealEntity entity = getItem(position);
        ViewHolder holder = null;
        if(convertView==null){
            // Inflated against the parent with attachToRoot false, so the row's layout params come
            // from the list view while the list view itself adds the row.
            convertView = mInflater.inflate(R.layout.deal_query_item,parent, false);
            // Only new rows get a ViewHolder. Recycled rows reuse the one stored in their tag, so
            // the tag must never be replaced with anything else.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.name.setText(entity.getName());
        holder.contractNumber.setText(entity.getContractNumber());
        holder.houseName.setText(entity.getHouseName());
        holder.houseStructure.setText(entity.getHouseStructure());
        holder.houseArea.setText(entity.getHouseArea());
        holder.keeper.setText(entity.getKeeper());
        holder.time.setText(entity.getTime());
        holder.process.setText(entity.getProcessName());
        // The type badge reads "卖房" (sell) or "买房" (buy) on its own colour. A finished deal
        // overrides this background below.
        if(entity.isSell()){
            holder.type.setText("卖房");
            holder.type.setBackgroundDrawable(sellBGDrawable);
        }else{
            holder.type.setText("买房");
            holder.type.setBackgroundDrawable(buyBGDrawable);
        }
        Resources res = mContext.getResources();
        // Both visibility states and all text colours are set in each branch, so a recycled row
        // never keeps the look of its previous deal.
        if(entity.isFinish()){
            holder.finish.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            // A finished deal shows a grey type badge whether it is a buy or a sell.
            holder.type.setBackgroundDrawable(finishBGDrawable);
            setTextColor(holder, res.getColor(R.color.gray3));
            
        }else{
            holder.finish.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("进行中");
            holder.status.setBackgroundDrawable(processBGDrawable);
            setTextColor(holder, res.getColor(R.color.gray2));
            // This must run after setTextColor, which has just painted lable gray2. Here lable
            // alone is switched to gray1.
            holder.lable.setTextColor(res.getColor(R.color.gray1));
        }
        return convertView;
    }

    
    /**
     * Holds the child views found once per inflated row. The "Lable" fields are the caption views
     * beside the values, and they are only recoloured, never given text.
     */
    private class ViewHolder {
        TextView type;
        TextView status;
        TextView name;
        TextView contractNumber;
        TextView houseName;
        TextView houseStructure;
        TextView houseArea;
        TextView keeper;
        TextView time;
        TextView process;
        ImageView finish;
        TextView lable;
        TextView nameLable;
        TextView contractNumberLable;
        TextView houseLable;
        TextView keeperLable;
        TextView timeLable;
        TextView processLable;
        ViewHolder(View parent){
            type = (TextView) parent.findViewById(R.id.deal_query_item_type);
            status = (TextView) parent.findViewById(R.id.deal_query_item_status);
            name = (TextView) parent.findViewById(R.id.deal_query_item_name);
            contractNumber = (TextView) parent.findViewById(R.id.deal_query_item_number);
            houseName = (TextView) parent.findViewById(R.id.deal_query_item_house_name);
            houseStructure = (TextView) parent.findViewById(R.id.deal_query_item_house_structure);
            houseArea = (TextView) parent.findViewById(R.id.deal_query_item_house_area);
            keeper = (TextView) parent.findViewById(R.id.deal_query_item_keeper);
            time = (TextView) parent.findViewById(R.id.deal_query_item_time);
            process = (TextView) parent.findViewById(R.id.deal_query_item_process);
            finish = (ImageView) parent.findViewById(R.id.deal_query_item_finish);
            lable = (TextView) parent.findViewById(R.id.deal_query_item_lable);
            nameLable =(TextView) parent.findViewById(R.id.deal_query_item_lable_name);
            contractNumberLable =(TextView) parent.findViewById(R.id.deal_query_item_lable_number);
            houseLable = (TextView) parent.findViewById(R.id.deal_query_item_lable_house);
            keeperLable = (TextView) parent.findViewById(R.id.deal_query_item_lable_keeper);
            timeLable = (TextView) parent.findViewById(R.id.deal_query_item_lable_time);
            processLable =(TextView) parent.findViewById(R.id.deal_query_item_lable_process);
        }
    }
    
    /**
     * Paints the value and caption views in one colour. The type, status and finish views are left
     * out, and houseStructure and houseArea have no caption field here.
     */
    private void setTextColor(ViewHolder holder,int color){
        holder.lable.setTextColor(color);
        holder.name.setTextColor(color);
        holder.nameLable.setTextColor(color);
        holder.contractNumber.setTextColor(color);
        holder.contractNumberLable.setTextColor(color);
        holder.houseName.setTextColor(color);
        holder.houseLable.setTextColor(color);
        holder.houseStructure.setTextColor(color);
        holder.houseArea.setTextColor(color);
        holder.keeper.setTextColor(color);
        holder.keeperLable.setTextColor(color);
        holder.time.setTextColor(color);
        holder.timeLable.setTextColor(color);
        holder.process.setTextColor(color);
        holder.processLable.setTextColor(color);
    }
}
