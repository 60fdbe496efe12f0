/*
 * Shows a deal's process as a vertical timeline of completed and waiting steps. initData merges
 * the intent's completed-step list with the full step list into mDataList, and initView hands that
 * list to a private adapter under a text header. The adapter marks each step finished or waiting,
 * draws connector lines between rows, and prefixes the first waiting step it binds as the upcoming
 * one.
 */
package cn.caldetro.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.entity.DealProcessEntity;
import cn.caldetro.view.main.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DealProcessActivity extends BaseActivity {

    private ProcessAdapter mListAdapter;    
    private ListView mListView;
    private List<DealProcessEntity> mDataList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_process);
        setTitle("交易查询");
        setLeftImg(R.drawable.btn_back);    
        mDataList = new ArrayList<DealProcessEntity>();
        initData();
        initView();
    }
    
    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Both extras are read back as ArrayList. If the bundle or either list is missing,
            // mDataList stays empty.
            List<DealProcessEntity> list = (ArrayList<DealProcessEntity>) bundle.getSerializable("processList");
            List<DealProcessEntity> allList = (ArrayList<DealProcessEntity>) bundle.getSerializable("processAllList");
            
            List<DealProcessEntity> tempList = new ArrayList<DealProcessEntity>();
            // j walks the completed list and only moves forward, so both lists must be sorted by
            // the same compareTo for their ids to line up.
            int j = 0;
            if (list != null & allList != null) {
                Collections.sort(list);
                Collections.sort(allList);
                // Example: full list A,B,C,D and completed list A,B. For A, the inner loop adds A
                // as finished and stops at B. For B, it adds B and j reaches 2. C and D are then
                // added as waiting, giving A, B finished and C, D waiting.
                for (int i = 0; i < allList.size(); i++) {
                    DealProcessEntity entity = allList.get(i);
                    if (j < list.size()) {
                        for (; j < list.size(); j++) {
                            DealProcessEntity processEntity = list.get(j);
                            if (entity.getId().equals(processEntity.getId())) {
                                // Finished rows come from the completed list, so their time and
                                // user name are taken from it rather than from the full list.
                                processEntity.setFinish();
                                tempList.add(processEntity);
                            } else {
                                break;
                            }
                        }
                    } else {
                        // Once every completed step has been used, each remaining step of the full
                        // list is marked waiting and added.
                        entity.setWait();
                        tempList.add(entity);
                    }
                }
                
            }
            mDataList.addAll(tempList);
        }
    }
    
    private void initView(){
        mListView = (ListView) findViewById(R.id.deal_process_list);
        TextView tip = new TextView(this);
        tip.setText("进行中的交易");
        tip.setTextColor(getResources().getColor(R.color.gray3));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x24));
        tip.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        tip.setHeight(getResources().getDimensionPixelSize(R.dimen.y46));
        // The ListView handles the header itself, so adapter positions still start at 0 on the
        // first step.
        mListView.addHeaderView(tip);
        mListAdapter = new ProcessAdapter(this, mDataList);
        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }
    
    
    private class ProcessAdapter extends BaseAdapter{
        
        private Context mContext;
        private LayoutInflater mInflater;
        private List<DealProcessEntity> mList;
        /**
         * Position of the upcoming step, -1 until the first waiting row is bound; it is never
         * reset afterwards.
         */
        private int nextPosition = -1;
        
        public ProcessAdapter(Context context, List<DealProcessEntity> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(mContext);
        }
        
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public DealProcessEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DealProcessEntity entity = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.deal_process_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The upper line is hidden on the first step and the lower line on the last, so
            // connectors appear only between steps.
            holder.topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            holder.time.setText(entity.getTime());
            holder.description.setText(entity.getName());
            // Each branch sets the icon, colour, text and time visibility, because recycled rows
            // would otherwise keep the previous row's state.
            if (entity.isWait()) {
                holder.icon.setImageResource(R.drawable.deal_process_wait);
                holder.description.setTextColor(getResources().getColor(R.color.gray3));
                holder.time.setVisibility(View.GONE);
                // The first waiting row bound is recorded, and only that position gets the "即将办理"
                // prefix.
                if (nextPosition == -1) {
                    nextPosition = position;
                } 
                if (nextPosition == position) {
                    holder.description.setText("即将办理" + entity.getName());
                }
            } else {
                holder.icon.setImageResource(R.drawable.deal_process_finish);
                holder.description.setTextColor(getResources().getColor(R.color.gray2));
                holder.description.setText("您已完成" + entity.getName());
                holder.time.setVisibility(View.VISIBLE);
            }
            holder.name.setText(entity.getUserName());
            return convertView;
        }
        
    }
    
    private class ViewHolder{
        View topLine;
        View bottomLine;
        TextView name;
        ImageView icon;
        TextView description;
        TextView time;
        
        /**
         * Looks the child views up once per inflated row; getView stores the holder in the row's
         * tag and reuses it for recycled rows.
         */
        ViewHolder(View parent) {
            topLine = parent.findViewById(R.id.deal_process_item_line_top);
            bottomLine = parent.findViewById(R.id.deal_process_item_line_bottom);
            name = (TextView) parent.findViewById(R.id.deal_process_item_name);
            icon = (ImageView) parent.findViewById(R.id.deal_process_item_icon);
            description = (TextView) parent.findViewById(R.id.deal_process_item_description);
            time = (TextView) parent.findViewById(R.id.deal_process_item_time);
        }
        
    }
    
    
}
