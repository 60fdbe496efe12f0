/*
 * Runs a 60-second countdown for a verification-code button. A tap asks the
 * IOnNumberRefreshListener whether to start; if it agrees, a fresh ValidateCodeTask is scheduled
 * once per second on a daemon Timer. Each tick calls the listener on the timer thread, posts the
 * label and colours to the UI thread through the Activity context, and sends start and end
 * messages to mHandler, which lock and unlock an optional phone EditText. ValidateCodeType.LOGIN
 * switches backgrounds between red and grey drawables; the other type falls back to a transparent
 * background when idle.
 */
package cn.caldetro.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码
 */
public class ValidateCodeTextView extends TextView {
	/**
	 * TAG描述
	 */
	public static final String TAG_CLASS_DESC = ValidateCodeTextView.class
			.getSimpleName();

	/**
	 * 最大计数
	 */
	public static final int MAX_COUNTER_NUMBER = 60;

	/**
	 * 信息初始化位
	 */
	private static final int DO_START = 0;

	/**
	 * 信息结束位
	 */
	private static final int DO_END = 1;

	/**
	 * 上下文对象
	 */
	private Context mContext = null;

	/**
	 * 接口
	 */
	private IOnNumberRefreshListener mIONumberRefreshListener = null;

	/**
	 * 计数器
	 */
	private Timer mCountDownTimer;

	/**
	 * 计时器具体任务
	 */
	private ValidateCodeTask mValidateCodeTask;
	
	/**
	 * 手机输入框
	 */
	private EditText mobileET =null;
	
	/**
	 * 验证码类型 默认其他方式
	 */
	private ValidateCodeType mValidateCodeType = ValidateCodeType.OTHER;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ValidateCodeTextView(Context context) {
		super(context);
		mContext = context;
		// The second argument makes the timer thread a daemon, so it does not keep the process
		// alive.
		mCountDownTimer = new Timer(TAG_CLASS_DESC, true);
		// This first task is never scheduled; it only keeps isCounting false until a tap creates a
		// new one.
		mValidateCodeTask = new ValidateCodeTask(MAX_COUNTER_NUMBER);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ValidateCodeTextView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		mCountDownTimer = new Timer(TAG_CLASS_DESC, true);
		mValidateCodeTask = new ValidateCodeTask(MAX_COUNTER_NUMBER);
	}

	/**
	 * 设置验证码类型
	 * @param validateCodeType
	 */
	public void setValidateCodeType(ValidateCodeType validateCodeType)
	{
		mValidateCodeType=validateCodeType;
	}
	
	/**
	 * 获取验证码类型
	 * @return
	 */
	public ValidateCodeType getValidateCodeType()
	{
		 return mValidateCodeType;
	}

	/**
	 * 设置手机输入框
	 * @param mobileET
	 */
	public void setMobileEdit(EditText mobileET)
	{
		this.mobileET=mobileET;
		if(null!=mobileET)
		mobileET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (!mValidateCodeTask
						.isCounting(MAX_COUNTER_NUMBER)) {
					// While no countdown runs, 11 or more characters turn the text red (and, for
					// LOGIN, the background red), and fewer turn it grey. During a countdown,
					// edits leave the look unchanged.
					if (s.length() >= 11) {
						setTextColor(getResources().getColor(R.color.red_title));
						  if (mValidateCodeType == ValidateCodeType.LOGIN)
		                  {
							  setBackgroundResource(R.drawable.login_select_red);
							  resetPadding();
		                  }
					} else {
						  setTextColor(getResources().getColor(R.color.gray3));
						   if (mValidateCodeType == ValidateCodeType.LOGIN)
		                    {
							   setBackgroundResource(R.drawable.login_unselect_gray);
							   resetPadding();
		                    }  
					}
				}
				
			}
			
		});
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setIOnNumberRefreshListener(
			IOnNumberRefreshListener listener) {
		mIONumberRefreshListener = listener;
		// 设置点击监听器
		this.setOnClickListener(new OnClickListener() {

			// isStartCount decides whether this tap starts a countdown; returning false leaves the
			// button as it is.
			@Override
			public void onClick(View v) {
				// 如果是监听器环境
				if (mIONumberRefreshListener.isStartCount()) {
					// 重新设置任务
					if (mValidateCodeTask
							.isCounting(MAX_COUNTER_NUMBER)) {
						// A TimerTask can be scheduled only once, so a running task is cancelled
						// and a new one is created instead of being rescheduled. purge drops
						// cancelled tasks from the timer's queue.
						mValidateCodeTask.cancel();
					}
					if(null!=mobileET)
						SysUtils.lostFocus(mobileET);
					mCountDownTimer.purge();
					mValidateCodeTask = new ValidateCodeTask(MAX_COUNTER_NUMBER);
					// With no initial delay and a 1000 ms period, the first run fires at once and
					// shows 60 seconds.
					mCountDownTimer.schedule(mValidateCodeTask, 0, 1000);
				}
			}
		});
	}

	/**
	 * 获取监听器
	 * 
	 * @return
	 */
	public IOnNumberRefreshListener getIOnNumberRefreshListener() {
		return mIONumberRefreshListener;
	}

	/**
	 * 取消倒记时
	 */
	public void cancel() {
		try {
			if (mValidateCodeTask != null) {
				mValidateCodeTask.cancel();
			}
			mCountDownTimer.purge();
			// Refreshing with 0 restores the idle label and colours at once, because the cancelled
			// task never reaches its end step. Any exception, including a failed Activity cast in
			// the refresh, is caught and printed.
			refreshValidateCodeArrow(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新验证按钮箭头
	 */
	private void refreshValidateCodeArrow(final int secondLeft) {
		// 通过runOnUiThread()方法回到主线程修改UI
		((Activity) mContext).runOnUiThread(new Runnable() {
			// This runs on the UI thread through the Activity cast above, so the context must be
			// an Activity.
			@Override
			public void run() {
				// A positive value disables taps and shows the seconds left. Zero re-enables the
				// button, unlocks the phone field and colours the button by whether
				// SysUtils.isPhoneNum accepts the field's trimmed text.
				if (secondLeft > 0) {
					setClickable(false);
					setText("发送(" + secondLeft + "秒)");
					
					if (mValidateCodeType == ValidateCodeType.LOGIN)
                    {
						setBackgroundResource(R.drawable.login_unselect_gray);
						  resetPadding();
                    }
					setTextColor(getResources().getColor(R.color.gray3));
				} else {
					setClickable(true);
					if(null!=mobileET)
					{
						mobileET.setEnabled(true);
						String phone = mobileET.getText().toString().trim();
						if (SysUtils.isPhoneNum(phone)) {
							if (mValidateCodeType == ValidateCodeType.LOGIN)
		                    {
								  setBackgroundResource(R.drawable.login_select_red);
								  resetPadding();
		                    }
							setTextColor(getResources().getColor(
									R.color.theme_color));
							
						} else {
							  if (mValidateCodeType == ValidateCodeType.LOGIN)
			                    {
								  setBackgroundResource(R.drawable.login_unselect_gray);
								  resetPadding();
			                    }
							setTextColor(getResources()
									.getColor(R.color.gray3));
						}

					}
				
					setText("获取验证码");
					if (mValidateCodeType != ValidateCodeType.LOGIN)
                    {
						setBackgroundColor(Color.TRANSPARENT);
                    }
				}
			}
		});
	}
	
    /**
     * 重新设置padding
     * 
     */
    private void  resetPadding()
    {
    	int padding= getResources().getDimensionPixelSize(R.dimen.x10);
    	// Setting a background resource can replace the view's padding with the drawable's own, so
    	// each background change is followed by this call to restore the x10 inset on all sides.
    	setPadding(padding, padding, padding, padding);
    }

	/**
	 * 计数变化监听器
	 */
	public interface IOnNumberRefreshListener {
		/**
		 * 通知计数初始化
		 */
		public void notifyNumberCountStart();

		/**
		 * 通知计数结束
		 */
		public void notifyNumberCountEnd();

		/**
		 * 通知计数变更
		 */
		public void notifyNumberRefresh(int seconds);

		/**
		 * 开启计数
		 * 
		 * @return
		 */
		public boolean isStartCount();
	}

	/**
	 * 具体任务执行
	 * 
	 */
	public class ValidateCodeTask extends TimerTask {

		/**
		 * 剩余计数时间
		 */
		public int countSec = 0;

		/**
		 * 
		 * Constructor
		 * 
		 * @param count
		 */
		public ValidateCodeTask(final int count) {
			initTime(count);
		}

		/**
		 * 初始化计数时间
		 * 
		 * @param itime
		 */
		public void initTime(int itime) {
			countSec = itime;
		}

		/**
		 * 是否正在计数
		 * 
		 * @return
		 */
		public synchronized boolean isCounting(int imaxTime) {
			// Counting means the task has ticked at least once and has not been cancelled: 60 is
			// the untouched start value and -1 marks cancel.
			if (countSec != imaxTime && countSec != -1) {
				return true;
			}
			return false;
		}

		@Override
		public boolean cancel() {
			// Setting -1 makes isCounting false from now on, whatever ticks remain.
			countSec = -1;
			return super.cancel();
		}

		@Override
		public void run() {
			// Trace for 60: the first run takes the last branch (start notice and DO_START) and
			// shows 60, decrementing to 59. Later runs report 59 down to 1. When countSec reaches
			// 0, the end notice and DO_END are sent, cancel sets -1, and the refresh receives 0.
			synchronized (this) {
				// 如果小于等于0
				if (countSec <= 0) {
					// 停止
					if (mIONumberRefreshListener != null) {
						mIONumberRefreshListener.notifyNumberCountEnd();
						// Start and end messages are sent only when a listener is set, so without
						// one the phone field is never locked.
						mHandler.obtainMessage(DO_END).sendToTarget();
					}
					cancel();
				} else if (countSec > 0 && countSec < MAX_COUNTER_NUMBER) {
					if (mIONumberRefreshListener != null) {
						mIONumberRefreshListener.notifyNumberRefresh(countSec);
					}
				} else {
					if (mIONumberRefreshListener != null) {
						mIONumberRefreshListener.notifyNumberCountStart();
						mHandler.obtainMessage(DO_START).sendToTarget();
					}
				}
				// 刷新验证码按钮
				refreshValidateCodeArrow(countSec > 0 ? countSec-- : 0);
			}
		}
	}

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		// The Handler binds to the Looper of the thread that constructs this view, so these view
		// changes run there.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case DO_START:
				setTextColor(getResources().getColor(R.color.gray3));
				  if (mValidateCodeType == ValidateCodeType.LOGIN)
                  {
					  setBackgroundResource(R.drawable.login_select_red);
					  resetPadding();
                  }
				  if(null!=mobileET)
					  mobileET.setEnabled(false);
				break;
			case DO_END:
				  setTextColor(getResources().getColor(R.color.red_title));
				 if (mValidateCodeType == ValidateCodeType.LOGIN)
                {
					 setBackgroundResource(R.drawable.login_unselect_gray);
					 resetPadding();
                }
				 if(null!=mobileET)
				 mobileET.setEnabled(true);
				 // DO_END restores the padding for every type, not only LOGIN.
				 resetPadding();
				break;
			default:
				break;
			}
		}
	};

	public enum ValidateCodeType
	{
		LOGIN,OTHER;
	}
}
