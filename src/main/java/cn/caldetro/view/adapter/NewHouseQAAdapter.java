/*
 * Shows a house's questions and answers in a list, one house_qa_item row per HouseQAEntity. The
 * data can be swapped through updateList, which applies the constructor's null-to-empty rule and
 * then asks the list view to redraw. getView reuses a recycled row's holder from its tag. It
 * writes the name and time line and the question prefixed with 问：, and shows the answer line only
 * for answered questions.
 */
package cn.caldetro.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.entity.HouseQAEntity;
import cn.caldetro.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房详情问答列表: asker and time, the question, and the answer when there is one.
 */
public class NewHouseQAAdapter extends BaseAdapter {
    private Context mContext;
    private List<HouseQAEntity> mList;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public NewHouseQAAdapter(Context context, List<HouseQAEntity> list) {
        this.mContext = context;
        this.mList = list;
        if (mList == null) {
            mList = new ArrayList<HouseQAEntity>();
        }
    }

    /**
     * This replaces the list reference with the same null-to-empty rule, then redraws.
     */
    public void updateList(List<HouseQAEntity> list) {
        // The caller's list is kept by reference, so later edits to that list only show after
        // notifyDataSetChanged.
        mList = list;
        if (mList == null) {
            mList = new ArrayList<HouseQAEntity>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HouseQAEntity getItem(int position) {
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
            convertView = View.inflate(mContext, R.layout.house_qa_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.house_qa_name);
            viewHolder.question = (TextView) convertView.findViewById(R.id.house_qa_question);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.house_qa_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HouseQAEntity entity = getItem(position);
        // Name and time are joined by " · ", e.g. "Li · 3 days ago"; string concatenation turns a
        // null part into the text "null".
        viewHolder.name.setText(entity.getName() + " · " + entity.getTime());
        viewHolder.question.setText("问：" + entity.getQuestions());
        // A question not answered yet shows no answer line.
        if (TextUtils.isEmpty(entity.getAnswers())) {
            // Both branches set the visibility, because a recycled row may come from an answered
            // item and must lose its answer line, or from an unanswered one and must show it
            // again.
            viewHolder.answer.setVisibility(View.GONE);
        } else {
            viewHolder.answer.setVisibility(View.VISIBLE);
            viewHolder.answer.setText("答：" + entity.getAnswers());
        }
        return convertView;
    }

    /**
     * One row's three text views, found once when the row is inflated.
     */
    private static class ViewHolder {
        public TextView name;
        public TextView question;
        public TextView answer;
    }
}
