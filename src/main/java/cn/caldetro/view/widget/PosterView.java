/*
 * An auto-scrolling banner that inflates a ViewPager and a row of indicator dots into this
 * FrameLayout. setData builds one page per Poster and, when dots are on, one dot per poster, then
 * starts a Thread running this Runnable. That thread sleeps sleepTime seconds and sends a message
 * to handler, whose handleMessage advances one page with rightScroll. With more than two pages the
 * adapter reports Integer.MAX_VALUE positions and maps each position back by modulo, so forward
 * scrolling never reaches an end. PageChangeListener keeps curPosition and the dots in step with
 * the pager, and clearMemory, run on detach, stops the thread and empties the page and dot lists.
 */
package cn.caldetro.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.util.ImageLoadUtils;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class PosterView extends FrameLayout implements Runnable {
	private View mView;

	/**
	 * viewPager adapter
	 */
	class PageAdapter extends PagerAdapter {
		/**
		 * This is the same list object as the outer views field, handed over in the constructor.
		 * setData's clear and add calls change the adapter's contents, and notifyDataSetChanged
		 * makes the pager see them.
		 */
		List<View> views;

		public PageAdapter(List<View> views) {

			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			// The count is 0 for no views and the real count for one or two views. For three or
			// more it is Integer.MAX_VALUE. The result is also stored in maxPage for leftScroll
			// and rightScroll.
			int max = 0;
			if (views != null && !views.isEmpty()) {
				max = views.size();
				if (max > 2) {
					max = Integer.MAX_VALUE;
				}
			}
			maxPage = max;
			return max;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				ViewPager viewPager = (ViewPager) container;
				// The position is mapped onto the real pages by modulo; with 5 views, position 7
				// shows view 2. Adding a view that already has a parent throws
				// IllegalStateException, which this catch swallows, so the view keeps its place
				// and is still returned below.
				View currentView = views.get(position % views.size());
				viewPager.addView(currentView, 0);
			} catch (Exception re) {
			}

			// The key object is the page view itself, matching the identity test in
			// isViewFromObject.
			return views.size() > 0 ? views.get(position % views.size()) : null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public interface PosterOnClickListener {

		void onPosterclick(int index);
	}

	private Context context;

	private PosterOnClickListener clickListener = null;

	// 显示的viewPager
	private ViewPager viewPage = null;

	// adapter
	private PageAdapter adapter = null;

	// 每页显示的view
	private List<View> views = null;

	// 显示图片的集合(存放小圆点)
	private List<ImageView> imgs = null;

	// 事件监听
	private PageChangeListener listener = null;

	// 图片展示小圆点
	private LinearLayout layoutShowPoint = null;

	// 是否显示展示点
	private boolean isPointOut = true;

	// 线程休眠时间(秒)
	private int sleepTime = 1;

	// 当前显示的图片的位置
	private int curPosition = 0;

	// 最大能显示的页数
	private int maxPage = 0;

	// 定义线程(线程控制滚动)
	private Thread thread = null;

	// 线程开关
	private boolean isRun = true;

	// 处理消息
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that built this view, so
			// rightScroll runs there and not on the timer thread. Any message advances one page.
			super.handleMessage(msg);

			rightScroll();
		}
	};

	public PosterView(Context context) {

		this(context, (AttributeSet) null);
	}

	public PosterView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		// attachToRoot is true, so the poster_view children are added to this view and mView is
		// this view.
		mView = LayoutInflater.from(context).inflate(R.layout.poster_view,
				this, true);

		listener = new PageChangeListener();

		viewPage = (ViewPager) mView.findViewById(R.id.showPage);

		// 创建集合对象
		views = new ArrayList<View>();

		int margin20 = context.getResources().getDimensionPixelSize(
				R.dimen.y20);

		// 点的提示
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);

		((RelativeLayout.LayoutParams) layoutShowPoint.getLayoutParams())
				.setMargins(0, 0, 0, margin20);

		// 填充viewPager
		adapter = new PageAdapter(views);

		// The adapter starts with an empty list, so the pager shows nothing until setData fills
		// it.
		viewPage.setAdapter(adapter);

		viewPage.setOnPageChangeListener(listener);
		// This placeholder stays visible until a page other than 0 is selected, at which point
		// onPageSelected removes it.
		this.setBackgroundResource(R.drawable.default_newbuilding_banner);
	}

	/**
	 * 适用于首页，重新设置轮播点的底部边距
	 */
	public void resetLayoutParamsForIndexPage() {
		int margin20 = context.getResources().getDimensionPixelSize(
				R.dimen.y20);
		// 点的提示
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);

		((RelativeLayout.LayoutParams) layoutShowPoint.getLayoutParams())
				.setMargins(0, 0, 0, margin20);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Detaching stops the timer and empties the lists, so a reattached view needs setData
		// again.
		clearMemory();
	}

	/**
	 * 设置点击事件监听
	 * 
	 * @param _Listener
	 */
	public void setMyOnClickListener(PosterOnClickListener _Listener) {

		this.clickListener = _Listener;
	}

	/**
	 * 向左
	 */
	public void leftScroll() {

		if (viewPage != null) {
			curPosition--;
			// Below zero the pager wraps to the last page, but curPosition stays negative until
			// onPageSelected overwrites it. With two pages and curPosition 0, item 1 is shown.
			viewPage.setCurrentItem(curPosition < 0 ? maxPage - 1 : curPosition);
		}

	}

	/**
	 * 向右
	 */
	public void rightScroll() {

		if (viewPage != null) {
			curPosition++;
			// With two pages, curPosition 1 becomes 2, which is not below maxPage, so item 0 is
			// shown and onPageSelected sets curPosition back to 0. With Integer.MAX_VALUE pages
			// the position just keeps growing.
			viewPage.setCurrentItem(curPosition >= maxPage ? 0 : curPosition);
		}
	}

	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();

		while (isRun && !Thread.interrupted()) {
			// A thread ends its loop once the thread field no longer refers to it, which happens
			// after clearMemory or after a later setData starts a new thread.
			if (thisThread != thread) {
				break;
			}
			try {
				// 线程休眠sleepTime秒
				Thread.sleep(sleepTime * 1000);
			} catch (InterruptedException e) {
				// This re-sets the interrupt on the field's thread so the loop test sees it. The
				// message below is still sent after an interrupted sleep.
				if (thread != null) {
					thread.interrupt();
				}
			}

			// 向右滚动
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler));
			}
		}
	}

	/**
	 * 清理缓存(一并消除加载的图片)
	 */
	public void clearMemory() {
		viewPage.removeAllViews();
		// 将开关关闭
		// 释放线程
		if (thread != null) {
			// isRun is cleared before the interrupt so the loop ends even if the thread is
			// mid-sleep.
			isRun = false;
			thread.interrupt();
			thread = null;
		}

		if (views != null) {
			views.clear();

		}

		if (imgs != null) {
			imgs.clear();
		}
	}

	/**
	 * 设置库存png drawable
	 * 
	 * @param listener
	 * @param isPointOut
	 * @param time
	 * @param drawableIdArray
	 */
	public void setDataForDrawableArray(PosterOnClickListener listener,
			boolean isPointOut, int time, int marginBottomTip,
			Integer... drawableIdArray) {

		// Passing 0 for marginBottomTip keeps the dots' current bottom margin.
		if (layoutShowPoint != null && marginBottomTip != 0) {
			((RelativeLayout.LayoutParams) layoutShowPoint.getLayoutParams())
					.setMargins(0, 0, 0, marginBottomTip);
		}

		ArrayList<Poster> posters = new ArrayList<Poster>();
		Poster poster = null;
		for (int i = 0; i < drawableIdArray.length; i++) {
			poster = new Poster();
			poster.bmDrawable = this.context.getResources().getDrawable(
					drawableIdArray[i]);
			posters.add(poster);
		}

		// A margin of -1 tells the main setData to leave the dots' margin unchanged.
		this.setData(posters, listener, isPointOut, time, -1);

	}

	/**
	 * 设置数据
	 * 
	 * @param imgUrls
	 * 
	 * @param listener
	 * @param isPointOut
	 *            是否show出小圆点
	 * @param time
	 *            时间
	 * @deprecated 过期
	 */
	@Deprecated
	public void setData(List<String> imgUrls, PosterOnClickListener listener,
			boolean isPointOut, int time) {
		// 创建集合对象

		ArrayList<Poster> posters = new ArrayList<Poster>();

		for (String urls : imgUrls) {
			Poster pos = new Poster();
			pos.url = urls;
			posters.add(pos);
		}

		this.setData(posters, listener, isPointOut, time, -1);

	}

	public void setData(ArrayList<Poster> posters,
			PosterOnClickListener listener, boolean isPointOut, int time) {
		this.setData(posters, listener, isPointOut, time, -1);
	}

	public void setData(ArrayList<Poster> posters,
			PosterOnClickListener listener, boolean isPointOut) {
		// The default interval is 1 second.
		this.setData(posters, listener, isPointOut, 1, -1);
	}

	public void setData(ArrayList<Poster> posters,
			PosterOnClickListener listener) {
		this.setData(posters, listener, true);
	}

	public void setData(ArrayList<Poster> posters,
			PosterOnClickListener listener, boolean isPointOut, int time,
			int marginBottom) {
		// For null or no posters the whole banner is hidden and the method returns before touching
		// the pages, dots or thread.
		if (null == posters || posters.size() == 0) {
			this.setVisibility(View.GONE);
			return;
		} else {
			this.setVisibility(View.VISIBLE);
		}

		if (marginBottom != -1 && layoutShowPoint != null) {
			((RelativeLayout.LayoutParams) layoutShowPoint.getLayoutParams())
					.setMargins(0, 0, 0, marginBottom);
		}

		// Clearing this list also empties the adapter, because both hold the same object.
		views.clear();

		layoutShowPoint.removeAllViews();
		// set clicklistener
		this.setMyOnClickListener(listener);
		// set isShow or hidden
		this.isPointOut = isPointOut;

		if (!this.isPointOut) {
			if (layoutShowPoint != null) {
				layoutShowPoint.setVisibility(View.GONE);
			}

		} else if (layoutShowPoint != null) {
			layoutShowPoint.setVisibility(View.VISIBLE);
		}

		if (posters != null) {

			mPosters = posters;
			if (this.isPointOut) {
				// The dot list is only rebuilt when dots are shown. Otherwise the old list stays,
				// and onPageSelected skips it because it checks isPointOut.
				imgs = new ArrayList<ImageView>();
			}

			// 添加图片引导
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			int px = SysUtils.getPxByDip(5, context);
			params.setMargins(px, 0, px, 0);

			for (int i = 0; i < mPosters.size(); i++) {

				final Poster poster = posters.get(i);

				View view = View.inflate(context, R.layout.poster_view_item,
						null);
				ImageView imgView = (ImageView) view.findViewById(R.id.showImg);
				TextView title = (TextView) view.findViewById(R.id.showTitle);

				if (!poster.mIsShowTitle) {
					title.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(poster.title)) {

					title.setBackgroundResource(R.drawable.post_view_title_bg);
					title.setText(poster.title);

				}

				// 设置小园点
				if (isPointOut) {

					ImageView img = new ImageView(context);
					// The focused dot follows the kept curPosition; for example, curPosition 7
					// with 3 posters focuses dot 1.
					if (curPosition % mPosters.size() == i) {
						img.setBackgroundResource(R.drawable.page_indicator_focus);

					} else {
						img.setBackgroundResource(R.drawable.page_indicator);
					}
					img.setLayoutParams(params);

					imgs.add(img);

					layoutShowPoint.addView(img);
				}

				final int position = i;
				Drawable bitDrawable = poster.bmDrawable;
				String url = poster.url;

				RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);

				imgView.setLayoutParams(imgParams);

				imgView.setScaleType(ImageView.ScaleType.FIT_XY);

				// 设置默认展示的图片
				int drawableId = poster.defaultDrawableId;
				// A defaultDrawableId of -1 selects the shared default banner. The placeholder
				// stays until the drawable or the loaded URL image replaces it.
				if (drawableId == -1) {
					imgView.setImageResource(R.drawable.default_newbuilding_banner);
				} else {
					imgView.setImageResource(drawableId);
				}
				// A Poster's own drawable wins over its URL, and the URL is only loaded when there
				// is no drawable.
				if (null != bitDrawable) {
					imgView.setImageDrawable(bitDrawable);
				} else if (null != url) {

					ImageLoadUtils
							.displayImageForNewBuildingTopic(url, imgView, drawableId);
				}

				// The handler is only attached when a listener exists at build time. It reads
				// clickListener when tapped, so a later setMyOnClickListener replaces the callback
				// but adds no handler to pages built without one.
				if (null != clickListener) {
					imgView.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
						    StatService.onEvent(context,"headFocus",
	                                context.getString(R.string.baidu_stat_headfocus), 1);
							// The index passed is the poster's index in the list, not the pager
							// position.
							clickListener.onPosterclick(position);
						}
					});
				}

				views.add(view);

			}

			// This makes the pager call getCount again, which also refreshes maxPage.
			adapter.notifyDataSetChanged();

			// curPosition is kept from earlier data, so reloading does not jump back to page 0.
			viewPage.setCurrentItem(curPosition, true);

			this.sleepTime = time;
			isRun = true;
			// Every call starts a new thread, and the earlier one leaves its loop when it sees the
			// thread field changed.
			thread = new Thread(this);
			thread.start();
		}
	}

	public static class Poster {
		public String url; // 图片获取路径
		public String href; // 跳转页面
		public String title; // 顶部文字
		public String type;
		public Drawable bmDrawable;
		public int defaultDrawableId = -1;
		public boolean mIsShowTitle = true;
		public String mAbstract;

		/**
		 * Equality compares bmDrawable, href, title, type and url only; defaultDrawableId,
		 * mIsShowTitle and mAbstract are ignored.
		 */
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null)
				return false;
			if (getClass() != o.getClass())
				return false;
			Poster poster = (Poster) o;
			if (bmDrawable == null) {
				if (poster.bmDrawable != null)
					return false;
			} else if (!bmDrawable.equals(poster.bmDrawable))
				return false;
			if (href == null) {
				if (poster.href != null)
					return false;
			} else if (!href.equals(poster.href))
				return false;
			if (title == null) {
				if (poster.title != null)
					return false;
			} else if (!title.equals(poster.title))
				return false;
			if (type == null) {
				if (poster.type != null)
					return false;
			} else if (!type.equals(poster.type))
				return false;
			if (url == null) {
				if (poster.url != null)
					return false;
			} else if (!url.equals(poster.url))
				return false;
			return true;
		}
	}

	/**
	 * 监听事件(当ViewPager切换时，事件回调)
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// 课改变curPosition
			curPosition = position;

			// The placeholder background is removed for any page other than 0 and is not restored
			// when page 0 returns.
			if (position != 0) {
				// 如果不是首个，则清除背景图片
				setBackgroundDrawable(null);
			}

			if (isPointOut && imgs != null) {
				for (int i = 0; i < imgs.size(); i++) {
					// The dot at position modulo the dot count gets focus; for example, position 8
					// with 3 dots focuses dot 2.
					imgs.get(i).setBackgroundResource(
							position % imgs.size() == i ? R.drawable.page_indicator_focus
									: R.drawable.page_indicator);
				}
			}

		}

	}

    public boolean	onInterceptTouchEvent(MotionEvent ev) {
        if (viewPage != null) {
            // The request is passed up through every ancestor, so an enclosing scrolling container
            // does not take over swipes that start on the banner.
            viewPage.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * These are the posters given to the last setData call that was not empty, and setData's
     * page-building loop counts them.
     */
    private ArrayList<Poster> mPosters;

}
