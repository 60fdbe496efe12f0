/*
 * Lists the user's deals through DealController and opens the step-by-step process of a deal that
 * is still in progress. The controller's callback replaces the data list, and notifyUIRefresh
 * either shows the no-data view or pushes the rows to the adapter. Tapping a deal that is not
 * finished passes its two process lists as serializable extras to DealProcessActivity.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.DealController;
import cn.caldetro.entity.DealEntity;
import cn.caldetro.view.adapter.DealListAdapter;
import cn.caldetro.view.main.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DealListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        AbstractVolleyController.IVolleyControllListener<List<DealEntity>, String> {

    private DealController mDealController;
    private List<DealEntity> mDataList;
    private DealListAdapter mListAdapter;
    private TextView mNoDataView;
    private ListView mListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_list);
        setTitle("交易查询");
        setLeftImg(R.drawable.btn_back);
        initView();
        requestServer(true);
    }

    private void initView() {
        mNoDataView = (TextView) findViewById(R.id.deal_query_no_data);
        mListView = (ListView) findViewById(R.id.deal_query_listview);
        // An empty header view shifts every data row down by one, so onItemClick ignores position
        // 0 and subtracts 1.
        mListView.addHeaderView(new View(this));
        mListView.setOnItemClickListener(this);

        mDataList = new ArrayList<DealEntity>();
        mListAdapter = new DealListAdapter(this, mDataList);
        mListView.setAdapter(mListAdapter);
    }

    private void notifyUIRefresh() {
        // An empty list shows the no-data view, and the adapter is updated only when there are
        // rows.
        if (mDataList.size() <= 0) {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mListAdapter.updateList(mDataList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position != 0) {
            // Tapping the first deal gives position 1, which maps to adapter item 0.
            DealEntity entity = mListAdapter.getItem(position - 1);
            // Tapping a finished deal opens nothing.
            if (!entity.isFinish()) {
                Intent intent = new Intent(this, DealProcessActivity.class);
                Bundle bundle = new Bundle();
                // These casts require both process lists to be Serializable; DealProcessActivity
                // reads them back as ArrayList.
                bundle.putSerializable("processList",
                        (Serializable) entity.getProcessList());
                bundle.putSerializable("processAllList",
                        (Serializable) entity.getProcessAllList());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    protected void requestServer(boolean asyn) {
        // The controller is created on the first request and reused for later ones.
        if (mDealController == null) {
            mDealController = new DealController(this, this);
        }
        mDealController.postRequest(asyn);
    }

    @Override
    public void notifyVolleyResponse(List<DealEntity> result,
            String serverStatus) {
        // A null result keeps the previous rows; a non-null result, even an empty one, replaces
        // them.
        if (result != null) {
            mDataList.clear();
            mDataList.addAll(result);
        }
        notifyUIRefresh();
    }

}
