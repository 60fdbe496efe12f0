package cn.caldetro.view.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetro.view.R;

/**
 * A Toast that uses the layout_toast view instead of the platform's default text view.
 */
public class CustomerToast extends Toast {

	
	/**
	 * Construct an empty Toast object. You must call setView() before you can
	 * call show().
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            android.app.Application or android.app.Activity object.
	 */
	public CustomerToast(Context context) {
		super(context);
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            android.app.Application or android.app.Activity object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either LENGTH_SHORT or
	 *            LENGTH_LONG
	 * 
	 */
	public static CustomerToast makeText(Context context, CharSequence text, int duration) {
		// Each call inflates a fresh view. Nothing appears until show() is called.
		CustomerToast result = new CustomerToast(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.layout_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.toastTextView);
		tv.setText(text);

		result.setDuration(duration);
		result.setView(v);
		// The toast is centred and pushed 160 px below the centre, since Toast offsets are in
		// pixels.
		result.setGravity(Gravity.CENTER, 0, 160);
		return result;
	}
	
	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            android.app.Application or android.app.Activity object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either LENGTH_SHORT or
	 *            LENGTH_LONG
	 * 
	 */
	public static CustomerToast makeText(Context context, CharSequence text, int duration,int showY) {
		// The same as above, but showY gives the distance in pixels from the top of the screen.
		CustomerToast result = new CustomerToast(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.layout_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.toastTextView);
		tv.setText(text);

		result.setDuration(duration);
		result.setView(v);
		// Anchored at the top, centred horizontally, so showY measures from the top edge.
		result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, showY);
		return result;
	}

	/**
	 * Make a standard toast that just contains a text view with the text from a
	 * resource.
	 * 
	 * @param context
	 *            The context to use. Usually your
	 *            android.app.Application or android.app.Activity object.
	 * @param resId
	 *            The resource id of the string resource to use. Can be
	 *            formatted text.
	 * @param duration
	 *            How long to display the message. Either LENGTH_SHORT or
	 *            LENGTH_LONG
	 * 
	 * @throws Resources.NotFoundException
	 *             if the resource can't be found.
	 */
	public static CustomerToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
		// getText keeps any styling in the string resource. A missing id throws NotFoundException.
		return makeText(context, context.getResources().getText(resId), duration);
	}

	/**
	 * The same toast as makeText, shown in the middle of the screen.
	 */
	public static CustomerToast makeText_2(Context context, CharSequence text, int duration) {
		CustomerToast result = makeText(context, text, duration);
		result.setGravity(Gravity.CENTER, 0, 0);
		return result;
	}

	/**
	 * makeText_2 with the text from a string resource.
	 */
	public static CustomerToast makeText_3(Context context, int resId, int duration) throws Resources.NotFoundException {
		return makeText_2(context, context.getResources().getText(resId), duration);
	}
}
