/*
 * Routes click, long-click, touch, drag and item-click events from views to methods of one target
 * object, chosen by name. Each event kind has its own map from view id to method name, filled
 * through the chainable put methods before the listener is attached. On an event,
 * processViewBinding looks up the name by the view's id and finds a method of that name with the
 * exact parameter types. It then invokes that method reflectively on the target and logs any
 * failure rather than throwing it.
 */
package cn.caldetro.util.annotation;

import android.text.TextUtils;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class OnEventListener implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, View.OnDragListener, AdapterView.OnItemClickListener {

	/**
	 * Object on whose runtime class callback methods are looked up and invoked.
	 */
	private Object mInvokeObject = null;

	/**
	 * Keyed by view id; putting the same id again replaces the earlier method name.
	 */
	private Map<Integer, String> mClickCallBackListenerMap = new HashMap<Integer, String>();
	private Map<Integer, String> mLongClickCallBackListenerMap = new HashMap<Integer, String>();
	private Map<Integer, String> mTouchCallBackListenerMap = new HashMap<Integer, String>();
	private Map<Integer, String> mDragCallBackListenerMap = new HashMap<Integer, String>();
	private Map<Integer, String> mItemClickCallBackListenerMap = new HashMap<Integer, String>();

	/**
	 * 参数是回调方法所在的对象
	 * 
	 * @param invokingObject
	 */
	public OnEventListener(Object invokingObject) {
		this.mInvokeObject = invokingObject;
	}

	/**
	 * Each put method returns this, so registrations can be chained, e.g. new
	 * OnEventListener(a).putClickEventListener(1, "x").putLongClickEventListener(1, "y").
	 */
	public OnEventListener putClickEventListener(Integer viewId,
			String eventName) {
		mClickCallBackListenerMap.put(viewId, eventName);
		return this;
	}

	public OnEventListener putLongClickEventListener(Integer viewId,
			String eventName) {
		mLongClickCallBackListenerMap.put(viewId, eventName);
		return this;
	}

	public OnEventListener putTouchEventListener(Integer viewId,
			String eventName) {
		mTouchCallBackListenerMap.put(viewId, eventName);
		return this;
	}

	public OnEventListener putDragEventListener(Integer viewId,
			String eventName) {
		mDragCallBackListenerMap.put(viewId, eventName);
		return this;
	}

	public OnEventListener putItemClickEventListener(Integer viewId,
			String eventName) {
		mItemClickCallBackListenerMap.put(viewId, eventName);
		return this;
	}

	@Override
	public void onClick(View view) {
		// The click callback must take exactly one View parameter.
		processViewBinding(view, mClickCallBackListenerMap,
				new Object[] { view }, new Class<?>[] { View.class });
	}

	@Override
	public boolean onLongClick(View view) {
		processViewBinding(view, mLongClickCallBackListenerMap,
				new Object[] { view }, new Class<?>[] { View.class });
		// Returning true consumes the long press so no click follows it.
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The touch callback must take (View, MotionEvent).
		processViewBinding(view, mTouchCallBackListenerMap, new Object[] { view,
				motionEvent }, new Class<?>[] { View.class, MotionEvent.class });
		// Returning false leaves the touch unconsumed, so the view's normal handling still runs
		// after the callback.
		return false;
	}

	/**
	 * view 方法绑定的View listenerMap 方法和方法名的映射关系 paramArray 方法的参数 methodInvokeClass 方法的参数类型
	 * 
	 * @param view
	 * @param listenerMap
	 * @param paramArray
	 * @param methodInvokeClass
	 */
	private void processViewBinding(View view, Map<Integer, String> listenerMap,
			Object[] paramArray, Class<?>[] methodInvokeClass) {
		if (listenerMap != null && listenerMap.size() > 0) {
			// The lookup is by the view's id; a view with no name registered for its id triggers
			// nothing.
			String callBackMethodName = listenerMap.get(view.getId());
			if (!TextUtils.isEmpty(callBackMethodName)) {
				try {
					// getDeclaredMethod finds only methods declared on the target's own class, not
					// inherited ones. It needs an exact parameter-type match, so a callback
					// declared with a Button parameter would not match View.class.
					Method callBackMethod = mInvokeObject.getClass()
							.getDeclaredMethod(callBackMethodName,
									methodInvokeClass);
					// Allows private callback methods to be invoked.
					callBackMethod.setAccessible(true);
					callBackMethod.invoke(mInvokeObject, paramArray);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onDrag(View view, DragEvent dragEvent) {
		// The drag callback must take (View, DragEvent); returning false leaves the drag event
		// unconsumed.
		processViewBinding(view, mDragCallBackListenerMap, new Object[] { view,
				dragEvent }, new Class<?>[] { View.class, DragEvent.class });
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The lookup uses the AdapterView's id, not the clicked row view's id. The callback must
		// declare its parameters as (AdapterView, View, Integer, Long), because pos and id are
		// passed boxed.
		processViewBinding(
				parent,
				mItemClickCallBackListenerMap,
				new Object[] { parent, view, pos, id },
				new Class<?>[] { AdapterView.class, View.class, Integer.class,
						Long.class });
	}
}
