/*
 * Binds search entries to two-text rows, choosing which entity fields fill the keyword and result
 * texts from the entry's search history type. Rows use the holder pattern. The two TextViews are
 * found once when a row is inflated, stored as the row's tag, and read back from the tag when the
 * row is recycled.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.entity.SearchEntity;
import cn.caldetro.view.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context mContex;
    private LayoutInflater mInflater;
    private List<SearchEntity> mSearchList;

    public SearchAdapter(Context contex, List<SearchEntity> list) {
        super();
        mContex = contex;
        mInflater = LayoutInflater.from(mContex);
        mSearchList = list;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder searchViewHolder = null;
        if (convertView == null) {
            searchViewHolder = new SearchViewHolder();
            convertView = mInflater.inflate(R.layout.search_list_item, null);
            searchViewHolder.mKeyWordTxt = (TextView) convertView.findViewById(R.id.key);

            searchViewHolder.mResultTxt = (TextView) convertView.findViewById(R.id.result);
            // The else branch casts this tag back, so every inflated row must carry a
            // SearchViewHolder.
            convertView.setTag(searchViewHolder);
        } else {
            searchViewHolder = (SearchViewHolder) convertView.getTag();
        }
        SearchEntity searchEntity = mSearchList.get(position);
        // AREA and RECOMMEND_NEW show a building name with its area or price. RECOMMEND_SECOND and
        // HISTORY show a result count beside the building name or the typed keyword; for example,
        // a count of 12 becomes 12个结果.
        switch (searchEntity.getSearchHistory()) {
            case AREA:
                searchViewHolder.mResultTxt.setText(searchEntity.getArea());
                searchViewHolder.mKeyWordTxt.setText(searchEntity.getBuildName());
                break;
            case RECOMMEND_NEW:
                searchViewHolder.mResultTxt.setText(searchEntity.getPrice());
                searchViewHolder.mKeyWordTxt.setText(searchEntity.getBuildName());
                break;
            case RECOMMEND_SECOND:
                searchViewHolder.mResultTxt.setText(String.format("%1$s个结果", searchEntity.getCount()));
                searchViewHolder.mKeyWordTxt.setText(searchEntity.getBuildName());
                break;
            case HISTORY:
                searchViewHolder.mResultTxt.setText(String.format("%1$s个结果", searchEntity.getCount()));
                searchViewHolder.mKeyWordTxt.setText(searchEntity.getKeyword());
                break;
            // Any other type leaves both texts as the recycled row last had them.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds only the view references of one row. Each inflated row gets its own instance.
     */
    private static class SearchViewHolder {
        public TextView mKeyWordTxt;

        public TextView mResultTxt;
    }

}
