/*
 * Shows a two-wheel picker for one of the next 29 days and one of ten hourly slots, then reports
 * the choice to a Handler. showDateTimePicker first builds the day labels, which also fills the
 * parallel array of real dates. It then wires the wheels so their listeners keep the selected
 * indices in fields. The confirm button reads both indices and builds a SecondHandTimeEntity with
 * a display string and a timestamp string. It sends this as a Message whose what is DATE unless
 * the constructor set another code. The indices persist between calls, so reopening preselects the
 * last choice.
 */
package cn.caldetro.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.caldetro.entity.SecondHandTimeEntity;
import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;
import cn.caldetro.view.widget.wheelview.OnWheelChangedListener;
import cn.caldetro.view.widget.wheelview.WheelStringAdapter;
import cn.caldetro.view.widget.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;

public class ChooseTimePickerDialog {

	public static final int DATE = 1000;
	
	private Dialog mChooseTimePickerDialog = null;

	private Context mContext = null;

	private Handler mHandler = null;

	/**
	 * Day labels, where index k means k + 1 days from now; parallel to mRealDateArray.
	 */
	private String[] mDaysWheelStringArray = new String[29];

	private String[] mHourWheelStringArray = new String[] { "上午8:00", "上午9:00",
					"上午10:00", "上午11:00", "上午12:00", "下午1:00", "下午2:00",
					"下午3:00", "下午4:00", "下午5:00" };
	
	/**
	 * Filled only as a side effect of getSpecifiedDateAfterDays, so that must run before confirm
	 * reads it.
	 */
	private Date[] mRealDateArray = new Date[29]; 
	/**
	 * Parallel to mHourWheelStringArray: the same index gives the 24-hour time used in the
	 * timestamp.
	 */
	private String[] mRealHourArray = new String[] { "8:00:00", "9:00:00", "10:00:00",
		"11:00:00", "12:00:00", "13:00:00", "14:00:00", "15:00:00", "16:00:00", "17:00:00" };

	private int mHandlerWaht = DATE;
	
	/**
	 * 当前滚到的那一天
	 */
	private int mCurrentDayIndex = 0;
	
	/**
	 * 当前所滚到的那一小时的下标
	 */
	private int mCurrentHourIndex = 0;

	public ChooseTimePickerDialog(Context context, Handler handler) {
		this.mContext = context; 
		this.mHandler = handler;
	}
	
	public ChooseTimePickerDialog(Context context, Handler handler,int handlerWaht){
		this.mContext = context; 
		this.mHandler = handler;
		this.mHandlerWaht = handlerWaht;
	}
	
	public void showDateTimePicker() {
		// 初始化日数据
		for (int i = 0; i < 29; i++) {
			// Offsets start at 1, so the first entry is tomorrow, not today.
			mDaysWheelStringArray[i] = getSpecifiedDateAfterDays(i + 1);
		}
		mChooseTimePickerDialog = new Dialog(mContext, R.style.myDialogTheme);

		LayoutInflater oLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View oView = oLayoutInflater.inflate(R.layout.time_layout, null);

		final WheelView wv_year = (WheelView) oView.findViewById(R.id.year);

		wv_year.setAdapter(new WheelStringAdapter(mDaysWheelStringArray));
		wv_year.setCyclic(false);
		wv_year.setCurrentItem(mCurrentDayIndex);
		wv_year.setVisibility(View.VISIBLE);
		
		final WheelView wv_month = (WheelView) oView.findViewById(R.id.month);
		wv_month.setAdapter(new WheelStringAdapter(mHourWheelStringArray));
		wv_month.setCyclic(false);
		wv_month.setCurrentItem(mCurrentHourIndex);
		wv_month.setVisibility(View.VISIBLE);

		// The listeners only copy the wheel position; nothing is recalculated until confirm.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentDayIndex = wheel.getCurrentItem();
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentHourIndex = wheel.getCurrentItem();
			}
		};
		
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		
		// 15 sp is converted to pixels once and shared by both wheels.
		int textSize = SysUtils.getSpToPx(mContext, 15);
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) oView.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) oView.findViewById(R.id.btn_datetime_cancel);

		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SecondHandTimeEntity timeEntity = new SecondHandTimeEntity();
				// The display string joins the day label and the hour label with a full-width
				// comma.
				timeEntity.setDayUITime(mDaysWheelStringArray[mCurrentDayIndex] + "，" + mHourWheelStringArray[mCurrentHourIndex]);
				// The date part comes from the stored Date, and formatUITime appends the hour from
				// mCurrentHourIndex.
				timeEntity.setTimeStampTime(formatUITime(mRealDateArray[mCurrentDayIndex]));
				Message msg = Message.obtain();
				msg.what = mHandlerWaht;
				msg.obj = timeEntity;
				mHandler.sendMessage(msg);
				mChooseTimePickerDialog.dismiss();
			}
		});

		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChooseTimePickerDialog.dismiss();
			}
		});

		mChooseTimePickerDialog.setContentView(oView);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();

		Display display = windowManager.getDefaultDisplay();

		WindowManager.LayoutParams lp = mChooseTimePickerDialog.getWindow().getAttributes();

		// The dialog is 95% of the display width; mContext must be an Activity for the window
		// manager cast above.
		lp.width = (int) (display.getWidth() * 0.95);

		mChooseTimePickerDialog.getWindow().setAttributes(lp);

		mChooseTimePickerDialog.show();
	}

	/**
	 * 将UI显示的时间转成时间戳格式
	 * @param date
	 * @return
	 */
	public String formatUITime(Date date) {
		// Date stores years since 1900 and zero-based months, hence the offsets.
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int days = date.getDate();
		// Month and day are not padded: month 3, day 2 and hour index 0 give the year followed by
		// -3-2 8:00:00.
		return year + "-" + month + "-" + days + " " + mRealHourArray[mCurrentHourIndex];
	}

	/**
	 * @param i
	 *            日期下标 从1 开始
	 * @return 指定日期的中文时间
	 */
	public String getSpecifiedDateAfterDays(int i) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(new Date().getTime());
		// Adds calendar days to now, so Calendar handles month and year rollovers.
		c.add(Calendar.DATE, i);
		Date date = new Date(c.getTimeInMillis());
		// Offset 1 lands in slot 0, which keeps this array aligned with the label array.
		mRealDateArray[i - 1] = date;
		int month = date.getMonth() + 1;
		String monthString = "";
		// Pads to two digits, so month 3 becomes 03 followed by the month character.
		if (month < 10) {
			monthString = "0" + month + "月";
		} else {
			monthString = month + "月";
		}
		int days = date.getDate();
		String daysString = "";
		if (days < 10) {
			daysString = "0" + days + "日";
		} else {
			daysString = days + "日";
		}
		// Date.getDay(): 0 为周日
		int weekDay = date.getDay();
		String weekDayString = "";
		switch (weekDay) {
			case 0 :
				weekDayString = "周日";
				break;
			case 1 :
				weekDayString = "周一";
				break;
			case 2 :
				weekDayString = "周二";
				break;
			case 3 :
				weekDayString = "周三";
				break;
			case 4 :
				weekDayString = "周四";
				break;
			case 5 :
				weekDayString = "周五";
				break;
			case 6 :
				weekDayString = "周六";
				break;
		}
		// Offsets 1 and 2 get a tomorrow or day-after-tomorrow suffix; all later offsets have
		// none.
		return i == 1
				? monthString + daysString + weekDayString + "（明天）"
						: i == 2
								? monthString + daysString + weekDayString + "（后天）"
								: monthString + daysString + weekDayString;
	}
}
