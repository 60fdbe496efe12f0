/*
 * Shows the detail page of one new building. onCreate reads the building id, small cover and
 * referer from the launching intent, builds the zoomable cover header, looks up every view, wires
 * click handlers, and then posts a detail request whose result arrives in notifyVolleyResponse.
 * That callback stores the entity in mNewBuildingDetailEntity and fills the cover, tags, prices,
 * discount blocks, room-type widget and counts. onClick and clickRightImg2 both read that shared
 * entity and do nothing until it is set. Most navigation clicks first store a referer string in
 * mLastPageRef, which is later passed to the discount popups, and then start another activity with
 * the building id and name.
 */
package cn.caldetro.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.caldetro.cache.CityCache;
import cn.caldetro.controller.AbstractVolleyController;
import cn.caldetro.controller.GetNewBuildingDetailController;
import cn.caldetro.entity.NewBuildingDetailEntity;
import cn.caldetro.entity.RoomStructureEntity;
import cn.caldetro.util.ShareSdkUtil;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.main.BaseActivity;
import cn.caldetro.view.widget.RoomStructureItemWidget;
import cn.caldetro.view.widget.SlidingFinishLayout;
import cn.caldetro.view.widget.popup.NewBuildingBuyHousePop;
import cn.caldetro.view.widget.popup.NewBuildingCaldetroSubsidyPop;
import cn.caldetro.view.widget.pullzoom.PullToZoomScrollViewEx;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

/**
 * 楼盘详情页
 *
 */
public class NewHouseDetailActivity extends BaseActivity implements AbstractVolleyController.IVolleyControllListener<NewBuildingDetailEntity, String>, View.OnClickListener{

	/**
	 * 楼盘详情接口参数
	 */
	public static final String PARAM_HOUSE_ID = "buildingId";

	/**
	 * 楼盘Id
	 */
	public static final String TAG_HOUSE_ID = "house_id";

	/**
	 * 小楼盘封面
	 */
	public static final String TAG_HOUSE_SMALL_COVER = "cover";

	/**
	 * Pull-to-zoom scroll container. initHead sets its header size and zoom view, and initView
	 * takes its inner ScrollView to use as the touch view for swipe-to-finish.
	 */
	private PullToZoomScrollViewEx scrollViewEx;

	/**
	 * 封面
	 */
	private ImageView mNewBuildingCoverImg = null;

	/**
	 * 封面相关的图片数量
	 */
	private TextView mCoverNumTxt = null;

	/**
	 * 楼盘名称
	 */
	private TextView mNewBuildingNameTxt = null;

	/**
	 * 楼盘特色
	 */
	private TextView descShortTxt = null;

	/**
	 * 楼盘交楼时间
	 */
	private TextView othersTimeTxt = null;

	/**
	 * 计算器
	 */
	private TextView mCalculatorTxt = null;

	/**
	 * 均价
	 */
	private TextView mAveragePriceTxt = null;

	/**
	 * 最低价
	 */
	private TextView mLowestPriceTxt = null;

	/**
	 * 楼盘状态
	 */
	private TextView mNewBuilingStateTxt = null;

	/**
	 * 开盘时间
	 */
	private TextView mOpenTimeTxt = null;

	/**
	 * 优惠
	 */
	private TextView mDiscountTxt = null;

	/**
	 * 小区 / 区域
	 */
	private TextView mDistrictTxt = null;

	/**
	 * 楼盘地址
	 */
	private TextView mAddressTxt = null;

	/**
	 * 地图入口
	 */
	private TextView mMapEntryTxt = null;

	/**
	 * 街景入口
	 */
	private TextView mStreetTxt = null;
	
	/**
	 * 查看详细入口
	 */
	private View mNewBuildingDetailView = null;
	
	/**
	 * 楼盘动态
	 */
	private TextView mNewBuildingDynamicView = null;
	
	/**
	 * 楼盘动态时间
	 */
	private TextView mNewBuildingDynamicTimeTxt = null;
	
	
	/**
	 * 相关导购资讯
	 */
	private TextView mNewBuildingOrderInformationTxt = null;
	
	/**
	 * 购房优惠信息
	 */
	private TextView mDiscountContentTxt = null;
	
	/**
	 * 购房优惠截止日期
	 */
	private TextView mDiscountDeadTimeTxt = null;
	
	/**
	 * 团购报名
	 */
	private TextView mDiscountRegisterBtn = null;
	
	/**
	 * Cps优惠截至时间
	 */
	private TextView mCpsEndTime = null;
	
	/**
	 * Cps优惠折扣
	 */
	private TextView mCpsDiscount = null;
	/**
	 * Cps 优惠补贴
	 */
	private TextView mCpsSubsidy = null;
	/**
	 * Cps补贴注册
	 */
	private TextView mCpsRegister = null;
	/**
	 * Cps优惠-补贴、团购
	 */
	private TextView buyHouseDiscountType = null;

	
	/**
	 * 相关户型Widget
	 */
	private RoomStructureItemWidget mRoomStructureWidget = null;
	
	/**
	 * 相关户型描述
	 */
	private TextView mRelatedRoomStructureTxt = null;
	
	/**
	 * 好评信息
	 */
	private TextView mWellAspectContentTxt = null;
	
	/**
	 * 差评信息
	 */
	private TextView mBadAspectContentTxt = null;
	
	/**
	 * 在线评论
	 */
	private TextView mOnLineCommentTxt = null;
	
	/**
	 * 楼盘理念
	 */
	private TextView mNewBuildingConceptTxt = null;
	
	/**
	 * 问答信息
	 */
	private TextView mAnswerAndQuestionTxt = null;
	
	/**
	 * 感兴趣新盘
	 */
	private TextView mInterestNewBuildingTxt = null;

	/**
	 * 相关导购资讯入口
	 * */
	private View mNewBuildingOrderInformationView = null;
	
	/**
	 * 相关户型
	 */
	private View mRelatedRoomStructureView = null;
	
	/**
	 * 点评信息
	 */
	private View mOnLineCommentView = null;

	/**
	 * 点击“查看更多”，“收起”
	 */
	private View mCheckMoreInfoView = null;

	/**
	 * 问答信息
	 */
	private View mAskAndAnswerView = null;

	/**
	 * 感兴趣新盘
	 */
	private View mInterestNewBuildingView = null;
	/**
	 * 咨询售楼处电话
	 * */
	private TextView mTelInfoContentView = null;

	/**
	 * 楼盘标签
	 */
	private View newHouseTagView = null;
	
	/**
	 * 新房详情结果获取
	 */
	private GetNewBuildingDetailController mGetNewBuildingDetailController = null;
	
	/**
	 * 楼盘Id
	 */
	private String mBuildingId = "";
	
	/**
	 * 楼盘基本信息
	 */
	private NewBuildingDetailEntity mNewBuildingDetailEntity = null;
	
	/**
	 * 小图标封面
	 */
	private String mHouseSmallIcon = "";
	
	/**
	 * 楼盘理念是否展开
	 */
	private Boolean mIsHouseConceptOpen = false;
	
	/**
	 * 楼盘支持滑动关闭
	 */
	private SlidingFinishLayout mHouseFinishLayout = null;
	
	/**
	 * 楼盘ScrollView
	 */
	private ScrollView mHouseScrollView = null;
	
	/**
	 * 来源页面的referer
	 */
	private String mLastPageRef = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_datail);
		setTitle("楼盘详情");
		setLeftImg(R.drawable.btn_back);
		// The second right image is the share button, and a tap on it reaches clickRightImg2.
		setRightImg2(R.drawable.share);
		
		// getStringExtra returns null when an extra is missing, so mBuildingId, mHouseSmallIcon
		// and mLastPageRef can be null here despite their empty-string defaults.
		mBuildingId = getIntent().getStringExtra(TAG_HOUSE_ID);
		mHouseSmallIcon = getIntent().getStringExtra(TAG_HOUSE_SMALL_COVER);
		mLastPageRef = getIntent().getStringExtra("lastRef");
		
		// Order matters. initHead creates scrollViewEx, which initView uses. registerClickListener
		// needs the views found by initView. The request goes last so the callback finds every
		// view ready.
		initHead();
		
		initView();
		
		registerClickListener();
		
		
		getNewBuildingDetailInfo();
	}
	
	/**
	 * 初始化楼盘封面
	 */
	private void initHead(){
		scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.new_house_zoom);
		// The header height comes from the x412 dimension, the same height used when scaling both
		// the placeholder and the downloaded cover.
		scrollViewEx.setHeaderViewSize(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x412));
		mNewBuildingCoverImg = (ImageView)findViewById(R.id.secondhand_cover_layout);
		// Decodes the empty placeholder and scales it to the window width by the header height.
		// The unscaled source is recycled because only the scaled copy is shown.
		Bitmap bmp = BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_empty);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp,SysUtils.getWindowWidth(this),getResources().getDimensionPixelSize(R.dimen.x412),false);
		bmp.recycle();
		mNewBuildingCoverImg.setImageBitmap(scaledBmp);
		((ViewGroup) mNewBuildingCoverImg.getParent()).removeView(mNewBuildingCoverImg);
		scrollViewEx.setZoomView(mNewBuildingCoverImg);
		// Parallax is off and zoom is on, so pulling down stretches the cover image.
		scrollViewEx.setParallax(false);
		scrollViewEx.setZoomEnabled(true);
	}
	
	/**
	 * 初始化控件
	 */
	public void initView(){
		mHouseFinishLayout = (SlidingFinishLayout) findViewById(R.id.house_finish_layout);
		// The sliding layout is linked to the zoom view and, as its touch view, to the inner
		// ScrollView, so swipes can be recognised over scrolling content. A completed swipe
		// finishes the activity.
		scrollViewEx.setSlidingFinishLayout(mHouseFinishLayout);
		mHouseScrollView = scrollViewEx.getPullRootView();
		mHouseFinishLayout.setTouchView(mHouseScrollView); 
		mHouseFinishLayout.setOnSildingFinishListener(new SlidingFinishLayout.OnSildingFinishListener() {
	    	@Override
	        public void onSildingFinish() {
	        	finish();
	        }
	    });
		
		mTelInfoContentView = (TextView)findViewById(R.id.telinfo);
		
		mCoverNumTxt = (TextView)findViewById(R.id.secondhand_cover_num);
		
		mNewBuildingNameTxt = (TextView)findViewById(R.id.newhouse_house_name);
		
		descShortTxt = (TextView)findViewById(R.id.descShort);
		
		othersTimeTxt = (TextView)findViewById(R.id.othersTime);
		
		mCalculatorTxt = (TextView)findViewById(R.id.calculator_btn);
		
		mAveragePriceTxt = (TextView)findViewById(R.id.avarage_content);
		
		mLowestPriceTxt = (TextView)findViewById(R.id.lowest_content);
		
		mNewBuilingStateTxt = (TextView)findViewById(R.id.state_content);
		
		mOpenTimeTxt = (TextView)findViewById(R.id.openningtime);
		
		mDiscountTxt = (TextView)findViewById(R.id.discount);
		
		mDistrictTxt = (TextView)findViewById(R.id.district);
		
		mAddressTxt = (TextView)findViewById(R.id.addressContent);
		
		mMapEntryTxt = (TextView)findViewById(R.id.mapEntry);
		
		mStreetTxt = (TextView)findViewById(R.id.streetEntry);
		
		mCpsEndTime = (TextView)findViewById(R.id.buyhouse_cps_endtime);
		mCpsDiscount = (TextView)findViewById(R.id.buyhouse_cps_discount);
		mCpsSubsidy = (TextView)findViewById(R.id.buyhouse_cps_subsidy);
		mCpsRegister = (TextView)findViewById(R.id.buyhouse_cps_register);
		buyHouseDiscountType = (TextView)findViewById(R.id.buyHouseDiscountType);
		
		// Despite its id, onClick treats this view as the entry to the full building content page.
		mNewBuildingDetailView = findViewById(R.id.house_traffic_more_info);
		
		mNewBuildingDynamicView = (TextView)findViewById(R.id.houseDetailHtmlInfo);
		
		mNewBuildingDynamicTimeTxt = (TextView)findViewById(R.id.house_update_time);
		
		mNewBuildingOrderInformationTxt = (TextView)findViewById(R.id.house_information_content);
		
		mDiscountContentTxt = (TextView)findViewById(R.id.buy_house_discount);
		
		mDiscountDeadTimeTxt = (TextView)findViewById(R.id.buy_house_discount_time);
		
		mDiscountRegisterBtn = (TextView)findViewById(R.id.buy_house_discount_register);
		
		mRoomStructureWidget = (RoomStructureItemWidget)findViewById(R.id.room_structure_widget);
		
		mRelatedRoomStructureTxt = (TextView)findViewById(R.id.room_structure_content);
		
		mWellAspectContentTxt = (TextView)findViewById(R.id.well_aspect);
		mBadAspectContentTxt = (TextView)findViewById(R.id.bad_aspect);
		mOnLineCommentTxt = (TextView)findViewById(R.id.comment_online__content);
		mNewBuildingConceptTxt = (TextView)findViewById(R.id.houseConceptHtmlInfo);
		mAnswerAndQuestionTxt = (TextView)findViewById(R.id.qustion_online__content);
		mInterestNewBuildingTxt = (TextView)findViewById(R.id.interest__content);
		mNewBuildingOrderInformationView  = findViewById(R.id.house_information);
		mRelatedRoomStructureView = findViewById(R.id.room_structure_information);
		mOnLineCommentView = findViewById(R.id.comment_online_information);
		
		// Wraps the see-more/collapse label. A click toggles the concept text through
		// processClickSeeMoreBtn.
		mCheckMoreInfoView = findViewById(R.id.checkSeeMoreLayout);
		mAskAndAnswerView = findViewById(R.id.qustion_online_information);
		mInterestNewBuildingView = findViewById(R.id.interest_information);
		// Container that notifyVolleyResponse searches by view tag for up to four tag slots.
		newHouseTagView = findViewById(R.id.newHouseTagLayout);
	}
	
	
	/**
	 * 获取新房详情数据
	 */
	public void getNewBuildingDetailInfo(){
		// The request carries a single parameter: buildingId mapped to mBuildingId, which may be
		// null if the intent lacked it.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		Log.v("devtag", "当前的buildingId = " + mBuildingId);
		paramMap.put(NewHouseDetailActivity.PARAM_HOUSE_ID, mBuildingId);
		// The activity serves as both context and listener, so the parsed result comes back to
		// notifyVolleyResponse.
		mGetNewBuildingDetailController = new GetNewBuildingDetailController(this, paramMap, this);
		mGetNewBuildingDetailController.postVolleyRequest(true);
	};

	@Override
	public void notifyVolleyResponse(NewBuildingDetailEntity result, String serverStatus) {
		
		// Assigned before the null check, so a null result clears any earlier entity, and clicks
		// and sharing then do nothing.
		mNewBuildingDetailEntity = result;
		
		if(result == null){
			return;
		}

		mNewBuildingDetailEntity = result;
		// The cover loads asynchronously. Until onLoadingComplete runs, the scaled placeholder
		// from initHead stays visible, and the empty failure and cancel handlers leave it in
		// place.
		ImageLoader.getInstance().loadImage(mNewBuildingDetailEntity.getCoverUrl(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Scales the download to the cover view's current width and the header height,
				// then recycles the original unless it is already recycled.
				if(loadedImage != null){
					//才真正进行显示
					mNewBuildingCoverImg.setImageBitmap(Bitmap.createScaledBitmap(loadedImage,mNewBuildingCoverImg.getWidth(),getResources().getDimensionPixelSize(R.dimen.x412),false));
					if (!loadedImage.isRecycled()) {
						loadedImage.recycle();
					}
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
		// The count is followed by the unit 张, so a count of 12 shows as "12张".
		mCoverNumTxt.setText(String.valueOf(mNewBuildingDetailEntity.getConverNum()) + "张");
		
		mNewBuildingNameTxt.setText(mNewBuildingDetailEntity.getNewBuildingName());

		//取出最多4个tag
		List<String> tags = mNewBuildingDetailEntity.getTags();
		// Each tag's index picks its slot. For example, the third tag has index 2 and fills
		// layout_tag3 and tag3. Index 4 or more ends the loop, so at most four slots are made
		// visible, and unused slots keep their layout visibility.
		for (String tag : tags) {
			int i = tags.indexOf(tag);
			if (i > 3){
				break;
			}
			String layout_tag = "layout_tag" + (i+1);
			String tagId = "tag" + (i+1);
			View tagLayout = newHouseTagView.findViewWithTag(layout_tag);
			tagLayout.setVisibility(View.VISIBLE);
			TextView tagText = (TextView) tagLayout.findViewWithTag(tagId);
			tagText.setText(tag);
		}
		
		mAveragePriceTxt.setText(mNewBuildingDetailEntity.getAveragePrice());
		
		mLowestPriceTxt.setText(mNewBuildingDetailEntity.getLowestPrice());
		
		mNewBuilingStateTxt.setText(mNewBuildingDetailEntity.getSellState());
		
		mOpenTimeTxt.setText(mNewBuildingDetailEntity.getOpenningTime());
		
		mDiscountTxt.setText(mNewBuildingDetailEntity.getDiscount());

		/*
		 * 设置标题
		 */
		setTitle(mNewBuildingDetailEntity.getNewBuildingName());
		
		// Joins community and district with a slash, so community A in district B shows as "A /
		// B".
		mDistrictTxt.setText(mNewBuildingDetailEntity.getCommunityName() + " / " + mNewBuildingDetailEntity.getDistrict());
		
		mAddressTxt.setText(mNewBuildingDetailEntity.getAddress());
		
		mNewBuildingDynamicView.setText(mNewBuildingDetailEntity.getLatestDynamicContent());
		
		mNewBuildingDynamicTimeTxt.setText(mNewBuildingDetailEntity.getLatestDynamicTime());
		
		// For example, a building named X with 5 articles shows "X相关导购资讯(5)".
		mNewBuildingOrderInformationTxt.setText(mNewBuildingDetailEntity.getNewBuildingName() + "相关导购资讯(" + mNewBuildingDetailEntity.getOrderInfomationNum() + ")");
		
		mDiscountContentTxt.setText(mNewBuildingDetailEntity.getBuyHouseDiscount());
		
		mDiscountDeadTimeTxt.setText(mNewBuildingDetailEntity.getBuyHouseDiscountTime() + "截止");
		
		//设置房型信息
		mRoomStructureWidget.setRoomStructureListener(new RoomStructureItemWidget.IRoomStructureClickListener() {
			@Override
			public void notifyRoomStructureClick(RoomStructureEntity roomStructureEntity) {
				
				String cityPinYinName = new CityCache(NewHouseDetailActivity.this).getCityEntity().getCityPinYinName();
				mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/house-type", cityPinYinName, mBuildingId);
				Intent roomStructureIntent = new Intent(NewHouseDetailActivity.this, RoomStructureDetailActivity.class);
				roomStructureIntent.putExtra("extra_housetype_entity", roomStructureEntity);
				roomStructureIntent.putExtra("building_name",mNewBuildingDetailEntity.getNewBuildingName());
				startActivity(roomStructureIntent);
			}
		});
		// The hot room type list is set before construct() is called.
		mRoomStructureWidget.setRoomStructureLabelList(mNewBuildingDetailEntity.getHotRoomStructureList());
		mRoomStructureWidget.construct();
		
		// For example, 8 room types give "查看全部8个户型".
		mRelatedRoomStructureTxt.setText("查看全部" +  mNewBuildingDetailEntity.getHotRoomStructureNum() + "个户型");
		
		mWellAspectContentTxt.setText(mNewBuildingDetailEntity.getWellComment());
		
		mBadAspectContentTxt.setText(mNewBuildingDetailEntity.getBadComment());

		try{
			// The count is a string. Only a positive number replaces the label text. Zero, a
			// negative or a non-numeric value leaves the label as it was. A null string also fails
			// to parse, and the NumberFormatException is caught and printed.
			if (Integer.valueOf(mNewBuildingDetailEntity.getCommentNum()) > 0){
				mOnLineCommentTxt.setText("网友评价(" + mNewBuildingDetailEntity.getCommentNum() + ")");
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		mNewBuildingConceptTxt.setText(mNewBuildingDetailEntity.getNewBuildingConcept());
		
		/*
		 * 处理‘查看更多’和收起
		 */
		processClickSeeMoreBtn(true, mNewBuildingConceptTxt, (TextView)findViewById(R.id.checkSeeMore), mNewBuildingDetailEntity.getNewBuildingConcept());

		try{
			// Applies the same positive-number rule as the comment count, here to the Q&A label.
			if (Integer.valueOf(mNewBuildingDetailEntity.getQuestionAndAnswerNum()) > 0){
				mAnswerAndQuestionTxt.setText("楼盘问答(" + mNewBuildingDetailEntity.getQuestionAndAnswerNum() + ")");
			}
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		//设置售楼处电话文字
		mTelInfoContentView.setText("咨询售楼处："+mNewBuildingDetailEntity.getTel400());

		// The short description and delivery time fill the two lines under the building name.
		descShortTxt.setText(mNewBuildingDetailEntity.getDescShort());
		othersTimeTxt.setText(mNewBuildingDetailEntity.getDeviveryTime());

		// The CPS texts are filled even when there is no CPS id. The block below decides whether
		// they are visible.
		mCpsEndTime.setText(mNewBuildingDetailEntity.getCpsEndTime()+"截止");
		mCpsDiscount.setText("房价折扣："+mNewBuildingDetailEntity.getCpsDiscount());
		mCpsSubsidy.setText("购房补贴："+mNewBuildingDetailEntity.getCpsSubsidy());


		//团购&补贴控制逻辑
		/*
		 * 1.只有团购
		 * 2.只有补贴
		 * 3.都没有
		 * 4.都有
		 */
		String cpsId = mNewBuildingDetailEntity.getCpsId();
		// Only whether these two ids are empty decides which discount views appear.
		String groupId = mNewBuildingDetailEntity.getGroupId();

		// With no CPS id: if both ids are empty, the registration layout and the type label are
		// hidden; if only a group id exists, both are shown with the label 团购. Either way the CPS
		// block is hidden and the method returns. With a CPS id, the label reads 领补贴 and the CPS
		// block is shown whatever the group id is, and the registration layout keeps its layout
		// visibility.
		if (TextUtils.isEmpty(cpsId)){
			//没有补贴
			if (TextUtils.isEmpty(groupId)){
				findViewById(R.id.buyhouse_register_layout).setVisibility(View.GONE);
				buyHouseDiscountType.setVisibility(View.GONE);
			}else {
				findViewById(R.id.buyhouse_register_layout).setVisibility(View.VISIBLE);
				buyHouseDiscountType.setVisibility(View.VISIBLE);
				buyHouseDiscountType.setText("团购");
			}
			findViewById(R.id.buyhouse_discount_layout).setVisibility(View.GONE);
			return;
		}else {
			//有补贴
			buyHouseDiscountType.setText("领补贴");
			buyHouseDiscountType.setVisibility(View.VISIBLE);
			findViewById(R.id.buyhouse_discount_layout).setVisibility(View.VISIBLE);
		}
    
	}
	
	/**
	 * 注册各种点击事件
	 */
	public void registerClickListener(){
		// Every view here must already have been found by initView. All of them route to onClick,
		// which dispatches on the view id.
		mCalculatorTxt.setOnClickListener(this);
		mMapEntryTxt.setOnClickListener(this);
		mStreetTxt.setOnClickListener(this);
		mNewBuildingDetailView.setOnClickListener(this);
		mDiscountRegisterBtn.setOnClickListener(this);
		mCpsRegister.setOnClickListener(this);
		mInterestNewBuildingView.setOnClickListener(this);
		mNewBuildingOrderInformationView.setOnClickListener(this);
		mRelatedRoomStructureView.setOnClickListener(this);
		mOnLineCommentView.setOnClickListener(this);
		mCheckMoreInfoView.setOnClickListener(this);
		mAskAndAnswerView.setOnClickListener(this);
		mInterestNewBuildingView.setOnClickListener(this);
		mNewBuildingCoverImg.setOnClickListener(this);
		mTelInfoContentView.setOnClickListener(this);
		buyHouseDiscountType.setOnClickListener(this);
	}


	@Override
	public void clickRightImg2() {
		// Sharing needs loaded details. It passes the share web URL, address, concept, the small
		// cover from the intent, the cover URL and the share_bg image view to ShareSdkUtil.
		super.clickRightImg2();

		if(mNewBuildingDetailEntity != null){
			ShareSdkUtil shareSdkUtil = new ShareSdkUtil(this, mNewBuildingDetailEntity.getShareWebUrl(), mNewBuildingDetailEntity.getAddress(), mNewBuildingDetailEntity.getNewBuildingConcept(), mHouseSmallIcon, mNewBuildingDetailEntity.getCoverUrl(), (ImageView)findViewById(R.id.share_bg));
			shareSdkUtil.share();
		}
	}

	@Override
	public void onClick(View v) {
		
		// Guarded so that no click acts before the detail response has arrived.
		if(mNewBuildingDetailEntity != null){

			// The city pinyin name fills the first slot of each referer format and the building id
			// fills the second. The name is read from the city cache on every click.
			String cityPinYinName = new CityCache(this).getCityEntity().getCityPinYinName();

			switch (v.getId()) {
				case R.id.telinfo: {
					//调用打电话
					try {
						// An empty or null number skips dialling. Any exception raised while
						// dialling is caught and printed, so the click cannot crash the page.
						if (!TextUtils.isEmpty(mNewBuildingDetailEntity.getTel400())){
							// At most the first 12 characters are dialled. A shorter number is
							// dialled whole.
							String tel400 = mNewBuildingDetailEntity.getTel400();
							SysUtils.call(this,tel400.substring(0,Math.min(12, tel400.length())));
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
				case R.id.calculator_btn:
					//弹出计算器页面
					mLastPageRef = "app://home.estate-app.example/caculator/index";
					gotoCalcultorWebPage();
					break;
				case R.id.mapEntry:
					if (mNewBuildingDetailEntity != null) {
						// Differs from the street entry only in its referer and in the map extra,
						// which is 0 here and 1 there. Both pass the coordinates and the building
						// name.
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/map/index"
								, cityPinYinName, mBuildingId);
						//电子地图入口
						Intent intent = new Intent(this, MapAroundActivity.class);
						intent.putExtra("map", 0);
						intent.putExtra("latitude", mNewBuildingDetailEntity.getMapLat());
						intent.putExtra("longitude", mNewBuildingDetailEntity.getMapLong());
						intent.putExtra("house_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.streetEntry:
					if (mNewBuildingDetailEntity != null) {
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/map/streetview"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, MapAroundActivity.class);
						intent.putExtra("map", 1);
						intent.putExtra("latitude", mNewBuildingDetailEntity.getMapLat());
						intent.putExtra("longitude", mNewBuildingDetailEntity.getMapLong());
						intent.putExtra("house_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.house_traffic_more_info:
					// Opens the full content page with the building id and name.
					if (mBuildingId != null) {
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/detail"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, NewBuildingContentActivity.class);
						intent.putExtra("buildingId", mBuildingId);
						intent.putExtra("building_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.buy_house_discount_register:
					//团购
					if (!TextUtils.isEmpty(mNewBuildingDetailEntity.getGroupId())){
						// The group buying popup opens only when a group id exists. It receives
						// the current mLastPageRef, which is the value stored by the last
						// navigation click, or the intent's referer if there has been none.
						NewBuildingBuyHousePop newBuildingBuyHousePos = new NewBuildingBuyHousePop(this, findViewById(R.id.tel_view),mBuildingId, mLastPageRef);
						newBuildingBuyHousePos.show();
					}
					break;
				case R.id.buyhouse_cps_register:
					//注册CPS补贴
					if (!TextUtils.isEmpty(mNewBuildingDetailEntity.getCpsId())){
						// The subsidy popup opens only when a CPS id exists. It also receives the
						// CPS read URL and the current referer.
						NewBuildingCaldetroSubsidyPop pop = new NewBuildingCaldetroSubsidyPop(this, findViewById(R.id.tel_view),mBuildingId,mNewBuildingDetailEntity.getCpsReadUrl(), mLastPageRef);
						pop.show();
					}
					break;
				case R.id.house_information:
					if (mBuildingId != null) {
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/news"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, HouseInformationListActivity.class);
						intent.putExtra("buildingId", mBuildingId);
						intent.putExtra("building_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.room_structure_information:
					if (mBuildingId != null) {

						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/house-type"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, RoomStructureListActivity.class);
						intent.putExtra("buildingId", mBuildingId);
						intent.putExtra("building_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.comment_online_information:
					if (mBuildingId != null) {
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/comment"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, NewHouseCommentActivity.class);
						intent.putExtra("buildingId", mBuildingId);
						intent.putExtra("building_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				case R.id.qustion_online_information:
					if (mBuildingId != null) {
						mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/question"
								, cityPinYinName, mBuildingId);
						Intent intent = new Intent(this, NewHouseQAActivity.class);
						intent.putExtra("buildingId", mBuildingId);
						intent.putExtra("building_name", mNewBuildingDetailEntity.getNewBuildingName());
						startActivity(intent);
					}
					break;
				// Passes the current state so that processClickSeeMoreBtn flips it: an open text
				// collapses and a closed text expands.
				case R.id.checkSeeMoreLayout:
					/*
					 * 点击“查看更多”，“收起”
					 */
					processClickSeeMoreBtn(mIsHouseConceptOpen, mNewBuildingConceptTxt, (TextView)findViewById(R.id.checkSeeMore), mNewBuildingDetailEntity.getNewBuildingConcept());
					break;
				case R.id.interest_information:
					// Opens the simple building list titled 您可能感兴趣的楼盘 with this building's area
					// code.
					mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/recommend"
							, cityPinYinName, mBuildingId);
					Intent intent = new Intent();
					intent.setClass(this, NewBuildingSimpleListActivity.class);
					intent.putExtra("extra_title", "您可能感兴趣的楼盘");
					intent.putExtra("extra_areacode", mNewBuildingDetailEntity.getAreaCode());
					startActivity(intent);
					break;
				// Tapping the zoomable cover opens the album page for this building id.
				case R.id.secondhand_cover_layout:
					mLastPageRef = String.format("app://portal.estate-app.example/%1$s/new-house/%2$s/album"
							, cityPinYinName, mBuildingId);
					//楼盘封面
					Intent gotoBuildCoverIntent = new Intent(this, NewBuildingCoverScaleActivity.class);
					gotoBuildCoverIntent.putExtra("buildingId", mBuildingId);
					startActivity(gotoBuildCoverIntent);
					break;
				case R.id.buyHouseDiscountType:
					//领补贴（Cps）
					if (!TextUtils.isEmpty(mNewBuildingDetailEntity.getCpsId())){
						NewBuildingCaldetroSubsidyPop pop = new NewBuildingCaldetroSubsidyPop(this, findViewById(R.id.tel_view),mBuildingId,mNewBuildingDetailEntity.getCpsReadUrl(), mLastPageRef);
						pop.show();
						return;
					}

					//领团购（Group）
					if (!TextUtils.isEmpty(mNewBuildingDetailEntity.getGroupId())){
						NewBuildingBuyHousePop newBuildingBuyHousePos = new NewBuildingBuyHousePop(this, findViewById(R.id.tel_view),mBuildingId, mLastPageRef);
						newBuildingBuyHousePos.show();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 处理点击‘查看更多’和收起
	 * @param isHouseConceptOpen : 是否展开状态
	 * @param contentTextView : 相关内容TextView
	 * @param checkSeeMoreTextView : 查看更多、收起Textview
	 * @param content : 相关内容
	 */
	public void processClickSeeMoreBtn(Boolean isHouseConceptOpen, TextView contentTextView, TextView checkSeeMoreTextView, String content){
		// When the text is not open, it expands: the height wraps content with a 1000-line cap,
		// the label becomes 收起 and an up arrow is shown. The flag is updated here so that the next
		// click collapses it.
		if(isHouseConceptOpen == false){
			mIsHouseConceptOpen = true;
			ViewGroup.LayoutParams linearParams = contentTextView.getLayoutParams();
			linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;           
			contentTextView.setMaxLines(1000);
			checkSeeMoreTextView.setText("收起");
			Drawable drawable= getResources().getDrawable(R.drawable.ic_up_arrow);
			// setCompoundDrawables draws only drawables that have bounds, so the bounds are set
			// from the arrow's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			checkSeeMoreTextView.setCompoundDrawables(null,null,drawable,null);
		}else{
			// When the text is open, it collapses: the label becomes 展开查看更多 with a down arrow, and
			// the flag is reset so that the next click expands it.
			mIsHouseConceptOpen = false;
			int length = content.length();
			// Collapsed height is estimated at about 23 characters per line, and half of those
			// lines are shown. For example, 100 characters gives 100 / 23 = 4 lines, so 2 lines
			// are shown. Integer division means content under 46 characters gives 0, so at least
			// 1 line is shown.
			int lines = length / 23;
			int onShowLines = Math.max(1, lines / 2);
			ViewGroup.LayoutParams linearParams = contentTextView.getLayoutParams();
			linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;           
			// setLines fixes the height at the computed line count and replaces the 1000-line cap
			// set when the text was expanded.
			contentTextView.setLines(onShowLines);
			checkSeeMoreTextView.setText("展开查看更多");
			Drawable drawable= getResources().getDrawable(R.drawable.ic_down_arrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			checkSeeMoreTextView.setCompoundDrawables(null,null,drawable,null);
		}
	}
	
	/**
	 * 跳转到计算器页面
	 */
	public void gotoCalcultorWebPage(){
		// Opens the loan calculator in the simple web view, passing a second URL and the interest
		// rate table title as extras alongside the main URL and title.
		Intent calculatorIntent = new Intent(this, SimpleWebViewActivity.class);
		calculatorIntent.putExtra("url",  "http://m.estate-app.example/hf/tool/shangyedaikuan");
		calculatorIntent.putExtra("extra_other",  "http://m.estate-app.example/hf/tool/lilvbiao");
		calculatorIntent.putExtra("extra_header_value",  "index");
		calculatorIntent.putExtra("title", "房贷计算器");
		calculatorIntent.putExtra("title_extra_other", R.string.interest_rate_table);
		startActivity(calculatorIntent);
	}
}
