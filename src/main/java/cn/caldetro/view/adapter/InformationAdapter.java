/*
 * Binds each Information of a list to an information_list_item row: the cover is loaded through
 * ImageLoadUtils, and the title and summary are set as text. getView inflates a row only when none
 * is recycled and stores its three child views in a private holder on the row's tag. Later binds
 * read the holder back from the tag, so each row looks up its views once.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.Information;
import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表: one row per Information with its cover, title and summary. The adapter keeps the
 * caller's list itself, so changes to it show after notifyDataSetChanged().
 */
public class InformationAdapter extends BaseAdapter {
    private Context mContext;
    private List<Information> mList;

    public InformationAdapter(Context context, List<Information> list) {
        this.mContext = context;
        this.mList = list;
        // With no list given, an empty one is used, and since no setter exists the adapter then
        // always shows no rows.
        if (mList == null) {
            mList = new ArrayList<Information>();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Information getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.information_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.information_item_cover);
            viewHolder.title = (TextView) convertView.findViewById(R.id.information_item_title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.information_item_desc);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row was inflated by this method with the same layout, so its tag is the
            // holder set above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Information info = getItem(position);
        // Every bind asks ImageLoadUtils for this item's cover, whether the row is new or
        // recycled.
        ImageLoadUtils.displayImage(info.getCover(), viewHolder.cover);
        viewHolder.title.setText(info.getTitle());
        viewHolder.desc.setText(info.getDesc());
        return convertView;
    }

    /**
     * Keeps one row's child views between binds; being static, it holds no reference to the
     * adapter.
     */
    private static class ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView desc;
    }
}
