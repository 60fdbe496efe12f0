/*
 * Builds a dark, full-size FrameLayout holding one centred white TextView, and keeps one reverse
 * geocoder for the object's life. show() writes the coordinates at once and asks for the address,
 * and onGetReverseGeoCodeResult appends that address under the coordinates. mPendingCount counts
 * the requests still in flight, so when several show() calls overlap, only the answer that brings
 * the count to zero changes the text. destory() releases the geocoder.
 */
package cn.caldetro.view.widget.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Street view of a place (controller, not a View itself). No street imagery is available, so the
 * view names the place: its coordinates, and its address once the reverse geocoder answers.
 */
public class MapPanoramaView implements OnGetGeoCoderResultListener {

	private FrameLayout mRootView;
	private TextView mPlaceText;
	private GeoCoder mGeoCoder;
	/**
	 * Text of the latest show(), kept so the address is appended to the current coordinates rather
	 * than older ones.
	 */
	private String mCoordinateText = "";
	private int mPendingCount = 0;

	public MapPanoramaView(Context context) {
		mRootView = new FrameLayout(context);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRootView.setBackgroundColor(Color.parseColor("#333333"));

		mPlaceText = new TextView(context);
		mPlaceText.setTextColor(Color.WHITE);
		mPlaceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mPlaceText.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		mPlaceText.setPadding(padding, padding, padding, padding);
		mRootView.addView(mPlaceText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
	}

	public View getView() {
		return mRootView;
	}

	public void show(double lat, double lng) {
		mCoordinateText = String.format(Locale.US, "街景\n北纬 %.6f  东经 %.6f", lat, lng);
		mPlaceText.setText(mCoordinateText);
		// A request is counted only when reverseGeoCode returns true, so the count matches the
		// requests the geocoder took.
		if (mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)))) {
			mPendingCount++;
		}
	}

	public void destory() {
		mGeoCoder.destroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Example: two show() calls make the count 2. The first answer drops it to 1 and is
		// ignored, and the second drops it to 0 and is shown.
		if (mPendingCount > 0) {
			mPendingCount--;
		}
		if (mPendingCount > 0) {
			return;
		}
		// A failed lookup leaves only the coordinates on screen.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			mPlaceText.setText(mCoordinateText + "\n" + result.getAddress());
		}
	}
}
