/*
 * Shows a location from the launching Intent in one of three tabbed views — a map, a panorama or a
 * surroundings view — with only one built at a time inside a shared container. A tab change first
 * shows a cover view, builds the new view after a 100 ms delay, then hides the cover another 100
 * ms later. The Intent also supplies the title's house name and the initial tab.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.map.MapAroundView;
import cn.caldetro.view.widget.map.MapManageView;
import cn.caldetro.view.widget.map.MapPanoramaView;

/**
 * 地图Activity
 */
public class MapAroundActivity extends BaseActivity {

    private RelativeLayout mContentViewLayout;

    private MapManageView mMapManageView;
    private MapPanoramaView mPanoramaView;

    private MapAroundView mAroundView;

    /**
     * Fallback coordinates, replaced in onCreate by the Intent's "latitude" and "longitude" string
     * extras parsed with Double.valueOf.
     */
    private double mLatitude = 31.858322143554688;
    private double mLongitude = 117.21451568603516;

    private String mHouseName;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_map);

        setLeftImg(R.drawable.btn_back);
        RadioGroup rg = (RadioGroup) findViewById(R.id.map_around_tabs);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {

                // The cover stays up while views are swapped; changeTab is posted 100 ms later on
                // the main thread, letting the cover be drawn first.
                mEmptyView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        changeTab(checkedId);
                    }
                }, 100);
            }
        });

        mContentViewLayout = (RelativeLayout) findViewById(R.id.map_around_content);
        mEmptyView = findViewById(R.id.map_empty);

        int checkId = R.id.map_around_tab_map;

        if (getIntent() != null) {
            mHouseName = getIntent().getStringExtra("house_name");
            mLatitude = Double.valueOf(getIntent().getStringExtra("latitude"));
            mLongitude = Double.valueOf(getIntent().getStringExtra("longitude"));

            // A "map" extra of 0, or no extra, opens the map tab; any other value opens the
            // panorama; the surroundings tab is never the first.
            checkId = getIntent().getIntExtra(
                    "map", 0) == 0 ? R.id.map_around_tab_map
                    : R.id.map_around_tab_panorama;
        }

        // String.valueOf writes "null" when no house name was passed, instead of throwing.
        setTitle(new StringBuilder(String.valueOf(mHouseName)).append(" · 周边配套").toString());
        // check fires the listener set above, so the first view is built through the same delayed
        // changeTab path.
        rg.check(checkId);
    }

    @Override
    protected void onDestroy() {
        // Releases the live map or panorama before the activity itself is torn down.
        destroyTabViews();
        super.onDestroy();
    }

    /** Releases the map and the street view, whichever is live. */
    private void destroyTabViews() {
        if (mMapManageView != null) {
            mMapManageView.onDestroy();
            mMapManageView = null;
        }

        if (mPanoramaView != null) {
            mPanoramaView.destory();
            mPanoramaView = null;
        }
    }

    private void changeTab(int id) {
        // The old view is detached and the map or panorama released before a new one is built; the
        // surroundings view has no release call and is simply dropped.
        mContentViewLayout.removeAllViews();
        destroyTabViews();

        mAroundView = null;

        switch (id) {
            case R.id.map_around_tab_map: {
                mMapManageView = new MapManageView(this);
                mContentViewLayout.addView(mMapManageView.getView());
                mMapManageView.show(mLatitude, mLongitude);
            }
                break;

            case R.id.map_around_tab_panorama: {
                mPanoramaView = new MapPanoramaView(this);
                mContentViewLayout.addView(mPanoramaView.getView());
                mPanoramaView.show(mLatitude, mLongitude);
            }
                break;

            case R.id.map_around_tab_around: {
                mAroundView = new MapAroundView(this);
                mContentViewLayout.addView(mAroundView);
                mAroundView.show(mLatitude, mLongitude);
            }
                break;
        }

        // Hides the cover 100 ms after the new view is added; an unknown id leaves the container
        // empty.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mEmptyView.setVisibility(View.GONE);
            }
        }, 100);
    }
}
