/*
 * Shows a paged gallery of a building's pictures grouped into categories. On create it reads the
 * building id and requests the category list with that id and type "0". On reply it puts a
 * combined "all" category in front of the server's categories and builds one bottom menu label per
 * category. It then selects the first category. Selecting a category highlights its label, gives
 * the ViewPager a new adapter over that category's pictures, and refreshes the position, total and
 * time labels; page changes refresh the same labels. mCurBuildingCoverCategory,
 * mSecondHandCoverEntityList and mCurCategoryIndex hold the current selection, and the menu label
 * list parallels the category list by index.
 */
package cn.caldetro.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.GetNewBuildingCoverListController;
import cn.caldetro.entity.NewBuildingCoverCategory;
import cn.caldetro.entity.SecondHandCoverEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class NewBuildingCoverScaleActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG_BUILDING_ID = "buildingId";

    public static final String TAG_TYPE = "type";

    private ViewPager mGalleryViewPager = null;

    /**
     * The pager adapter reads this field each time it is called, so replacing it on a category
     * switch changes what the pager shows.
     */
    private ArrayList<SecondHandCoverEntity> mSecondHandCoverEntityList = new ArrayList<SecondHandCoverEntity>();

    private TextView mCurPosTextView = null;

    private TextView mTotalTextView = null;

    private TextView mPublishTime = null;

    private LinearLayout mBottomCategoryMenuLayout = null;

    private TextView mTitleTextView = null;

    private ImageView mDotBackImgeView = null;

    /**
     * Filled by the adapter's getItem with position to fragment; pages from an earlier category
     * stay here under the same position keys.
     */
    private HashMap<Integer, SecondHandCoverFragment> mCoverFragmentMap = new HashMap<Integer, SecondHandCoverFragment>();

    private GetNewBuildingCoverListController mGetCoverListController = null;

    private String mBuildingId = "";

    /**
     * Sent as the "type" parameter; it is fixed at "0" here.
     */
    private String mType = "0";

    /**
     * Index 0 is the combined category and the server's categories follow in their original order.
     */
    private ArrayList<NewBuildingCoverCategory> mNewBuildingCoverCategoryList = new ArrayList<NewBuildingCoverCategory>();

    private LayoutInflater mLayoutInflater = null;

    /**
     * Holds one label per category in the same order as mNewBuildingCoverCategoryList, and
     * processCategoryClick looks labels up by that shared index.
     */
    private ArrayList<TextView> mCoverCategoryTextViewList = new ArrayList<TextView>();

    private TextView mCategoryNameTextView = null;

    /**
     * Starts at -1, so the first selection of a category from the list always differs from the
     * current index and is never skipped.
     */
    private int mCurCategoryIndex = -1;

    private NewBuildingCoverCategory mCurBuildingCoverCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbuilding_cover_scale);
        initViewAndRegisterListener();
    }

    public void initViewAndRegisterListener() {
        // The building id comes from the Intent; it is read here because the request at the end of
        // this method needs it.
        mBuildingId = getIntent().getStringExtra(TAG_BUILDING_ID);
        mLayoutInflater = LayoutInflater.from(this);
        mCategoryNameTextView = (TextView)findViewById(R.id.impression_drawing);
        mPublishTime = (TextView)findViewById(R.id.publish_time);
        mBottomCategoryMenuLayout = (LinearLayout)findViewById(R.id.category_cover);
        mTitleTextView = (TextView)findViewById(R.id.titleText);
        mDotBackImgeView = (ImageView)findViewById(R.id.title_leftImg);
        mDotBackImgeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView.setText("房源相册");
        mDotBackImgeView.setImageResource(R.drawable.btn_back);
        mSecondHandCoverEntityList = new ArrayList<SecondHandCoverEntity>();
        mGalleryViewPager = (ViewPager)findViewById(R.id.viewpager);
        mCurPosTextView = (TextView)findViewById(R.id.cur_cover);
        mTotalTextView = (TextView)findViewById(R.id.total_cover);
        // The list is still empty here, so the total shows "0" until a category is selected.
        mTotalTextView.setText(String.valueOf(mSecondHandCoverEntityList.size()));
        getNewBuildingCoverList();
    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }

    @Override
    public void onPageScrolled(int pos, float start, int end) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Until a category has been selected there is nothing to show, so page events are ignored.
        if (mCurBuildingCoverCategory != null) {
            mCategoryNameTextView.setText(mCurBuildingCoverCategory.getCategoryName());
            // Pager positions start at 0 and the label starts at 1, so position 2 shows "3".
            mCurPosTextView.setText(String.valueOf(pos + 1));
            // The total is the category's declared count, not the size of its picture list.
            mTotalTextView.setText(String.valueOf(mCurBuildingCoverCategory.getCategoryCount()));
            mPublishTime.setText(mCurBuildingCoverCategory.getSecondHandCoverEntityList().get(pos).getAddTime());
        }
    }

    public void getNewBuildingCoverList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put(TAG_BUILDING_ID, mBuildingId);
        paramMap.put(TAG_TYPE, mType);
        mGetCoverListController = new GetNewBuildingCoverListController(this, paramMap, new AbstractVolleyController.IVolleyControllListener<ArrayList<NewBuildingCoverCategory>, String>() {

            @Override
            public void notifyVolleyResponse(ArrayList<NewBuildingCoverCategory> result, String serverStatus) {
                // A null result leaves the gallery and the bottom menu empty.
                if (result != null) {
                    NewBuildingCoverCategory totalNewBuildingCoverCategory = new NewBuildingCoverCategory();
                    // The combined count is the sum of the declared counts; for example,
                    // categories of 3 and 5 give 8.
                    int totalCoverCount = getCoverCount(result);
                    totalNewBuildingCoverCategory.setCategoryCount(totalCoverCount);
                    totalNewBuildingCoverCategory.setCategoryName("全部");
                    // The combined list concatenates every category's pictures in category order,
                    // so the pager for it shows them all one after another.
                    totalNewBuildingCoverCategory.setSecondHandCoverEntityList(getTotalCoverEntityList(result));
                    mNewBuildingCoverCategoryList.add(totalNewBuildingCoverCategory);
                    mNewBuildingCoverCategoryList.addAll(result);
                    // The menu must be built before the first selection, because
                    // processCategoryClick colours labels from mCoverCategoryTextViewList.
                    constructBottomCategoryMenu();
                    // 默认显示第一页
                    processCategoryClick(mNewBuildingCoverCategoryList.get(0));
                }
            }
        });
        mGetCoverListController.postVolleyRequest(true);
    }

    /**
     * Adds up each category's declared count without looking at the actual picture lists.
     */
    public int getCoverCount(ArrayList<NewBuildingCoverCategory> coverCategoryList) {
        int totalCount = 0;
        for (NewBuildingCoverCategory coverCategory : coverCategoryList) {
            totalCount += coverCategory.getCategoryCount();
        }
        return totalCount;
    }

    // 获取全部的详图
    public ArrayList<SecondHandCoverEntity> getTotalCoverEntityList(ArrayList<NewBuildingCoverCategory> result) {
        ArrayList<SecondHandCoverEntity> coverEntityList = new ArrayList<SecondHandCoverEntity>();
        for (NewBuildingCoverCategory coverCategory : result) {
            coverEntityList.addAll(coverCategory.getSecondHandCoverEntityList());
        }
        return coverEntityList;
    }

    public void constructBottomCategoryMenu() {
        for (final NewBuildingCoverCategory coverCategory : mNewBuildingCoverCategoryList) {
            // Each label is inflated with no parent and only then added to the menu layout.
            View coverCategoryView = mLayoutInflater.inflate(R.layout.newbuilding_cover_category_item, null);
            TextView coverCategoryTextView = (TextView)coverCategoryView.findViewById(R.id.category_item_content);
            mCoverCategoryTextViewList.add(coverCategoryTextView);
            coverCategoryTextView.setText(coverCategory.getCategoryName());
            coverCategoryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Captures this loop's category, so each label selects its own category.
                    processCategoryClick(coverCategory);
                }
            });
            mBottomCategoryMenuLayout.addView(coverCategoryView);
        }
    }

    public void processCategoryClick(NewBuildingCoverCategory coverCategory) {
        // indexOf uses equals, and tapping the category that is already selected does nothing.
        if (mCurCategoryIndex != mNewBuildingCoverCategoryList.indexOf(coverCategory)) {
            mCurCategoryIndex = mNewBuildingCoverCategoryList.indexOf(coverCategory);
            for (int i = 0; i < mNewBuildingCoverCategoryList.size(); i++) {
                TextView categoryTextView = mCoverCategoryTextViewList.get(i);
                // The selected label gets the accent colour and every other label is reset to
                // white, so exactly one label stays highlighted.
                if (i == mCurCategoryIndex) {
                    categoryTextView.setTextColor(Color.parseColor("#da5c4f"));
                }
                else {
                    categoryTextView.setTextColor(Color.parseColor("#ffffff"));
                }

            }
            mCurBuildingCoverCategory = coverCategory;
            mSecondHandCoverEntityList = coverCategory.getSecondHandCoverEntityList();
            // A fresh adapter is installed on every switch, so the pager always starts from the
            // new category's pictures.
            mGalleryViewPager.setOnPageChangeListener(this);
            mGalleryViewPager.setAdapter(new FragmentStatePagerAdapter(NewBuildingCoverScaleActivity.this.getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mSecondHandCoverEntityList.size();
                }

                @Override
                public Fragment getItem(int pos) {
                    SecondHandCoverFragment curFramgnet = SecondHandCoverFragment.newInstance(mSecondHandCoverEntityList.get(pos));
                    // Records each fragment the pager creates under its position, overwriting any
                    // earlier one.
                    mCoverFragmentMap.put(pos, curFramgnet);
                    return curFramgnet;
                }

                // 强制刷新
                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }

            });
            // Returns to the first picture of the newly selected category.
            mGalleryViewPager.setCurrentItem(0, true);
            // The labels are set directly rather than by waiting for the pager's page callback, so
            // they refresh as soon as a category is chosen.
            if (mSecondHandCoverEntityList != null && mSecondHandCoverEntityList.size() > 0) {
                onPageSelected(0);
            }
            else {
                // With a null or empty picture list, the labels show the category name, position
                // 0, the declared count and no time.
                mCategoryNameTextView.setText(coverCategory.getCategoryName());
                mCurPosTextView.setText("0");
                mTotalTextView.setText(String.valueOf(coverCategory.getCategoryCount()));
                mPublishTime.setText("");
            }
        }
    }
}
