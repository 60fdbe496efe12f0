/*
 * Pages through a list of house photos in full screen, starting at a chosen index and showing a
 * current/total counter. initViewAndRegisterListener reads the list and the start index from the
 * intent, sets the counter, builds a fragment adapter over the list and jumps to the start page.
 * onPageSelected then keeps the counter in step as the user swipes. The list extra must be
 * present, because its size is read right away.
 */
package cn.caldetro.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.entity.SecondHandCoverEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondHandCoverScaleActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Extra key for the zero-based position of the photo to open first; it defaults to 0 when
	 * absent.
	 */
	public static final String TAG_COVER_ENTITY_INDEX = "cover_entity_index";
	public static final String TAG_COVER_ENTITY_LIST = "cover_entity_list";
	private ViewPager mGalleryViewPager = null;
	private ArrayList<SecondHandCoverEntity> mSecondHandCoverEntityList = new ArrayList<SecondHandCoverEntity>();
	private TextView mCurPosTextView = null;
	private TextView mTotalTextView = null;
	private int mCurrentSelectedIndex = 0;
	private TextView mTitleTextView = null;
	private ImageView mDotBackImgeView = null;
	/**
	 * getItem fills this map with each fragment it creates, keyed by page position.
	 */
	private HashMap<Integer, SecondHandCoverFragment> mCoverFragmentMap = new HashMap<Integer, SecondHandCoverFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_cover_scale);
		initViewAndRegisterListener();
	}

	public void initViewAndRegisterListener() {

		mTitleTextView = (TextView) findViewById(R.id.titleText);
		mDotBackImgeView = (ImageView) findViewById(R.id.title_leftImg);
		mDotBackImgeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView.setText("房源相册");
		mDotBackImgeView.setImageResource(R.drawable.btn_back);

		mSecondHandCoverEntityList = (ArrayList<SecondHandCoverEntity>) this.getIntent().getSerializableExtra(TAG_COVER_ENTITY_LIST);
		mCurrentSelectedIndex = this.getIntent().getIntExtra(TAG_COVER_ENTITY_INDEX, 0);
		mGalleryViewPager = (ViewPager) findViewById(R.id.viewpager);
		mCurPosTextView = (TextView) findViewById(R.id.cur_cover);
		mTotalTextView = (TextView) findViewById(R.id.total_cover);
		// The counter is one-based, so a start index of 2 shows 3 over the list size.
		mCurPosTextView.setText(String.valueOf(mCurrentSelectedIndex + 1));
		mTotalTextView.setText(String.valueOf(mSecondHandCoverEntityList.size()));

		mGalleryViewPager.setOnPageChangeListener(this);
		mGalleryViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mSecondHandCoverEntityList.size();
			}

			@Override
			public Fragment getItem(int pos) {
				// Each page gets a new fragment built from the photo entity at that position.
				SecondHandCoverFragment curFramgnet = SecondHandCoverFragment.newInstance(mSecondHandCoverEntityList.get(pos));
				mCoverFragmentMap.put(pos, curFramgnet);
				return curFramgnet;
			}
		});
		// Jumps to the start page with a smooth scroll; the counter was already set above for this
		// index.
		mGalleryViewPager.setCurrentItem(mCurrentSelectedIndex, true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		// Converts the zero-based page to the one-based counter, so page 0 shows 1.
		mCurPosTextView.setText(String.valueOf(position + 1));
		mTotalTextView.setText(String.valueOf(mSecondHandCoverEntityList.size()));
	}
}
