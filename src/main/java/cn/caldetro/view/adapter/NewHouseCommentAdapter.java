/*
 * Shows the comments on a new-house detail page, one row per HouseCommentEntity. Taps on a
 * comment's consent count or icon are reported to a ConsentListener. The adapter never changes
 * consent state itself: it only passes the position on. A row's supported style and count change
 * only through the entities in the list, which updateList replaces before redrawing.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.HouseCommentEntity;
import cn.caldetro.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房详情点评列表
 */
public class NewHouseCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<HouseCommentEntity> mList;
    /**
     * Receives the row position when a comment that is not yet supported is tapped. It is called
     * without a null check, so it must be non-null whenever rows can be tapped.
     */
    private ConsentListener mListener;
    
    public interface ConsentListener{
        void consentPosition(int p);
    }


    public NewHouseCommentAdapter(Context context,List<HouseCommentEntity> list, ConsentListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(mList == null){
            mList = new ArrayList<HouseCommentEntity>();
        }

    }

    /**
     * Keeps the given reference rather than a copy, applies the same null-to-empty rule as the
     * constructor, and redraws.
     */
    public void updateList(List<HouseCommentEntity> list){
        mList = list;
        if(mList == null){
            mList = new ArrayList<HouseCommentEntity>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HouseCommentEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.house_comment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.house_comment_name);
            viewHolder.consent = (TextView) convertView.findViewById(R.id.house_comment_consent);
            viewHolder.content = (TextView) convertView.findViewById(R.id.house_comment_content);
            viewHolder.support = (ImageView) convertView.findViewById(R.id.house_comment_support);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        HouseCommentEntity entity = getItem(position);
        viewHolder.name.setText(entity.getName() + " · " + entity.getTime());
        viewHolder.consent.setText("" + entity.getConsentCount());
        viewHolder.content.setText(entity.getContent());
        
        // A fresh listener is installed on both the count and the icon on every bind, replacing
        // whatever a recycled row held. It re-reads the entity when the tap happens, so a comment
        // that was marked supported after this bind is not reported again.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseCommentEntity comm = NewHouseCommentAdapter.this.getItem(position);
                if(!comm.isSupport()){
                    mListener.consentPosition(position);
                }
            }
        };
        viewHolder.consent.setOnClickListener(clickListener);
        viewHolder.support.setOnClickListener(clickListener);

        // Both branches set the color and the icon, so a recycled row never keeps the previous
        // comment's style.
        if(entity.isSupport()){
            viewHolder.consent.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            viewHolder.support.setImageResource(R.drawable.house_comment_consent_icon);
        } else {
            viewHolder.consent.setTextColor(mContext.getResources().getColor(R.color.gray2));
            viewHolder.support.setImageResource(R.drawable.house_comment_consent_normal_icon);
        }
        
        return convertView;
    }
    
    private static class ViewHolder {
        public TextView name;
        public TextView consent;
        public TextView content;
        public ImageView support;
    }
}
