/*
 * Controller object, not a View, that wires up a map panel of nearby-facility categories. A slider
 * button shows or hides a row of six categories, and a location button reports clicks. Each
 * category is wrapped in a ComplementViewUnit built from the parallel arrays, where index i in
 * every array describes the same category. Selecting a category clears the others, restyles it
 * with its own color and checked icon, and reports its MapAroundType to the listener. Collapsing
 * the panel clears every selection and tells the listener that the layout disappeared.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.view.R;
import cn.caldetro.view.widget.map.MapAroundType;

import java.util.ArrayList;
import java.util.List;

public class MapComplementWidget implements View.OnClickListener {

	/**
	 * Number of categories. The view arrays and every parallel array below must have exactly this
	 * many entries.
	 */
	public static final int NUMBER_COMPLEMENT = 6;
	/**
	 * Text color of every unselected category; it is also the starting value of mSelectedColor.
	 */
	public static final String DEFAULT_COMPLEMENT_UNCHECK_COLOR = "#666666";
	/**
	 * Duration in milliseconds of both the expand and the collapse animation.
	 */
	public static final int COMPLEMENT_SCALE_ANIM_TIME = 200;

	private Context mContext = null;
	private View mComplementRootView = null;
	/**
	 * True while the category row is shown. resetComplementState toggles it, and
	 * closeComplementState clears it.
	 */
	private boolean mComplementSliderExpand = false;
	private LinearLayout mComplementUnitsView = null;// 所有滑动的属性
	private ImageView mComplementSliderBtn = null;// 周围配套动态
	private ImageView mLocationBtn = null;// 定位

	// 配套具体信息
	private TextView[] mComplementTextViews = new TextView[NUMBER_COMPLEMENT];
	private ImageView[] mComplementImgViews = new ImageView[NUMBER_COMPLEMENT];

	/**
	 * One unit per category, in array order. Units walk this list to clear each other's selection.
	 */
	private List<ComplementViewUnit> mComplementViewUnits = new ArrayList<ComplementViewUnit>();

	private int[] mComplementsTexts = { R.string.complement_school,
			R.string.complement_hospital, R.string.complement_bank,
			R.string.complement_dinner, R.string.complement_shopping,
			R.string.complement_bus };

	private int[] mComplementLayouts = { R.id.complement_school_layout,
			R.id.complement_hospital_layout, R.id.complement_bank_layout,
			R.id.complement_dinner_layout, R.id.complement_shopping_layout,
			R.id.complement_bus_layout };

	// 未选中的状态
	private int[] mComplementUnChecks = {
			R.drawable.complement_school_uncheck,
			R.drawable.complement_hospital_uncheck,
			R.drawable.complement_bank_uncheck,
			R.drawable.complement_dinner_uncheck,
			R.drawable.complement_shopping_uncheck,
			R.drawable.complement_bus_uncheck };

	// 处于选中的状态
	private int[] mComplementChecks = { R.drawable.complement_school_check,
			R.drawable.complement_hospital_check,
			R.drawable.complement_bank_check,
			R.drawable.complement_dinner_check,
			R.drawable.complement_shopping_check,
			R.drawable.complement_bus_check };

	// 选中的文字颜色
	private String[] mSelectedTextColors = { "#62be2d", "#ff3000", "#e1ae00",
			"#ff7900", "#ea2155", "#278cfe" };

	/**
	 * Types reported to the listener, lined up by index with the arrays above.
	 */
	private MapAroundType[] mMapArroundTypes = { MapAroundType.SCHOOL,
			MapAroundType.HOSPITAL, MapAroundType.BANK, MapAroundType.CATERING,
			MapAroundType.SHOPPING, MapAroundType.BUS };

	public interface INotifyAroundTypeClickListener {

		public void notifyAroundTypeClick(MapAroundType type);

		public void notifyLocationClick();

		public void notifyComplementLayoutDisappear();
	}

	private INotifyAroundTypeClickListener mNotifyAroundTypeListener = null;

	private ScaleAnimation mComplementScaleAnim = null;// 伸长
	private ScaleAnimation mComplementShortenAnim = null;// 缩短

	/**
	 * Every view is looked up at construction, so complementView must already contain all the ids
	 * used below. A missing id makes findViewById return null, and the following calls on it
	 * throw.
	 */
	public MapComplementWidget(Context context, View complementView) {
		mContext = context;
		mComplementRootView = complementView;
		initComplementViewUnits();
	}

	public void setNotifyAroundTypeListener(
			INotifyAroundTypeClickListener listener) {
		mNotifyAroundTypeListener = listener;
	}

	public INotifyAroundTypeClickListener getNotifyAroundTypeClickListener() {
		return mNotifyAroundTypeListener;
	}

	public void initComplementViewUnits() {
		// 六大配套时候,找到view进行配置
		mComplementUnitsView = (LinearLayout) mComplementRootView
				.findViewById(R.id.complement_layout);
		mComplementSliderBtn = (ImageView) mComplementRootView
				.findViewById(R.id.complement_slider);
		mLocationBtn = (ImageView) mComplementRootView
				.findViewById(R.id.map_house_location);
		mComplementSliderBtn.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);

		mComplementTextViews[0] = (TextView) mComplementRootView
				.findViewById(R.id.complement_school);
		mComplementTextViews[1] = (TextView) mComplementRootView
				.findViewById(R.id.complement_hospital);
		mComplementTextViews[2] = (TextView) mComplementRootView
				.findViewById(R.id.complement_bank);
		mComplementTextViews[3] = (TextView) mComplementRootView
				.findViewById(R.id.complement_dinner);
		mComplementTextViews[4] = (TextView) mComplementRootView
				.findViewById(R.id.complement_shopping);
		mComplementTextViews[5] = (TextView) mComplementRootView
				.findViewById(R.id.complement_bus);

		mComplementImgViews[0] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_school_icon);
		mComplementImgViews[1] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_hospital_icon);
		mComplementImgViews[2] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_bank_icon);
		mComplementImgViews[3] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_dinner_icon);
		mComplementImgViews[4] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_shopping_icon);
		mComplementImgViews[5] = (ImageView) mComplementRootView
				.findViewById(R.id.complement_bus_icon);
		// Scales X from 0 to full while Y stays at 1. With the default pivot at 0,0, the row grows
		// horizontally from its left edge.
		mComplementScaleAnim = new ScaleAnimation(0, 1, 1, 1);// fromX toX
																// fromY toY
		mComplementScaleAnim.setDuration(COMPLEMENT_SCALE_ANIM_TIME);

		mComplementShortenAnim = new ScaleAnimation(1, 0, 1, 1);
		mComplementShortenAnim.setDuration(COMPLEMENT_SCALE_ANIM_TIME);
		// The interpolator is set on the expand animation only.
		mComplementScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

		// 构建所有的view unit，依次加入到列表中
		for (int i = 0; i < mComplementTextViews.length; i++) {
			// Each unit takes entry i from every array. constructViewUnit then applies its label,
			// the unchecked look (defaultCheck is false) and its click listener.
			ComplementViewUnit complementViewUnit = new ComplementViewUnit(
					mComplementTextViews[i], mComplementImgViews[i],
					mContext.getString(mComplementsTexts[i]),
					mComplementUnChecks[i], mComplementChecks[i], false,
					mSelectedTextColors[i], mMapArroundTypes[i],
					mComplementLayouts[i]);
			mComplementViewUnits.add(complementViewUnit);
			complementViewUnit.constructViewUnit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_house_location:
			if (mNotifyAroundTypeListener != null) {
				mNotifyAroundTypeListener.notifyLocationClick();
			}
			break;
		case R.id.complement_slider:
			// The slider button toggles the panel: resetComplementState expands a collapsed row
			// and collapses an expanded one.
			resetComplementState();
			break;
		}
	}

	// 重置配套状态
	public void resetComplementState() {
		if (mComplementSliderExpand) {
			mComplementSliderExpand = false;
			mComplementSliderBtn
					.setImageResource(R.drawable.complement_slider_uncheck);
			mComplementUnitsView.startAnimation(mComplementShortenAnim);
			mComplementUnitsView.setVisibility(View.GONE);
			// 重置选中状态的配套
			for (ComplementViewUnit viewUnit : mComplementViewUnits) {
				viewUnit.resetSelectedState();
				viewUnit.constructViewUnit();
			}
			if (mNotifyAroundTypeListener != null) {
				mNotifyAroundTypeListener.notifyComplementLayoutDisappear();
			}
		} else {
			mComplementSliderExpand = true;
			mComplementSliderBtn
					.setImageResource(R.drawable.complement_slider_check);
			// The row is made visible before the grow animation starts so that the animation is
			// drawn.
			mComplementUnitsView.setVisibility(View.VISIBLE);
			mComplementUnitsView.startAnimation(mComplementScaleAnim);
		}
	}

	// 关闭配套状态(外部调用)
	public void closeComplementState() {
		// Unlike resetComplementState, this always collapses whatever the current state. It
		// cancels any running animation instead of playing the shrink one, and still notifies the
		// listener even if the row was already hidden.
		mComplementSliderExpand = false;
		mComplementSliderBtn
				.setImageResource(R.drawable.complement_slider_uncheck);
		mComplementUnitsView.clearAnimation();
		mComplementUnitsView.setVisibility(View.GONE);
		// 重置选中状态的配套
		for (ComplementViewUnit viewUnit : mComplementViewUnits) {
			viewUnit.resetSelectedState();
			viewUnit.constructViewUnit();
		}
		if (mNotifyAroundTypeListener != null) {
			mNotifyAroundTypeListener.notifyComplementLayoutDisappear();
		}
	}

	public class ComplementViewUnit implements View.OnClickListener {

		private TextView mComplementText = null;
		private String mComplementDesc = null;
		private int mComplementUnCheckRes = -1;
		private int mComplementCheckRes = -1;
		private ImageView mComplementImg = null;
		private LinearLayout mParentLayout = null;
		private boolean mDefaultComplementCheck = false;
		private MapAroundType mMapAroundType = null;
		/**
		 * Parsed with Color.parseColor when the unit is selected, so it must be a format that
		 * method accepts, such as the #rrggbb strings above.
		 */
		private String mSelectedColor = DEFAULT_COMPLEMENT_UNCHECK_COLOR;

		public ComplementViewUnit(final TextView textView,
				final ImageView imgView, final String desc,
				final int unCheckRes, final int checkRes,
				final boolean defaultCheck, final String color,
				final MapAroundType aroundType, final int parentLayoutId) {
			mComplementText = textView;
			mComplementImg = imgView;
			mComplementDesc = desc;
			mComplementUnCheckRes = unCheckRes;
			mComplementCheckRes = checkRes;
			mDefaultComplementCheck = defaultCheck;
			mMapAroundType = aroundType;
			mSelectedColor = color;
			// The container found by this id is the click target, so a tap anywhere inside it
			// selects the category.
			mParentLayout = (LinearLayout) mComplementRootView
					.findViewById(parentLayoutId);
		}

		public void resetSelectedState() {
			mDefaultComplementCheck = false;
		}

		public void constructViewUnit() {
			mComplementText.setText(mComplementDesc);
			mParentLayout.setOnClickListener(this);
			// The checked flag picks the icon and color. The hospital unit, for example, shows
			// complement_hospital_check with "#ff3000" when checked, and otherwise its unchecked
			// drawable with the default color.
			if (mDefaultComplementCheck) {
				mComplementImg.setImageResource(mComplementCheckRes);
				mComplementText.setTextColor(Color.parseColor(mSelectedColor));
			} else {
				mComplementImg.setImageResource(mComplementUnCheckRes);
				mComplementText
						.setTextColor(Color
								.parseColor(MapComplementWidget.DEFAULT_COMPLEMENT_UNCHECK_COLOR));
			}
		}

		@Override
		public void onClick(View v) {
			// Tapping the category that is already selected does nothing; only collapsing the
			// panel clears it. Other units are reset and redrawn first, so at most one stays
			// selected. This one then turns selected and sends its type.
			if (!mDefaultComplementCheck) {
				for (ComplementViewUnit viewUnit : mComplementViewUnits) {
					if (viewUnit != this) {
						viewUnit.resetSelectedState();
						viewUnit.constructViewUnit();
					}
				}
				mDefaultComplementCheck = !mDefaultComplementCheck;
				constructViewUnit();
				if (mNotifyAroundTypeListener != null) {
					mNotifyAroundTypeListener.notifyAroundTypeClick(mMapAroundType);
				}
			}
		}
	}
}
