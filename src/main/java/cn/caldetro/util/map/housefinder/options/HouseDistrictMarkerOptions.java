/*
 * Draws a district marker: a vertical layout with the district name above its house count, both in
 * white on the district background. The caller sets the entity, the position through
 * setShowMarkerLatLng and optionally the z-index, then calls createHouseMarkerOptions. That call
 * renders the layout to a bitmap, builds MarkerOptions from the stored position, icon and z-index,
 * and adds the marker to the map. There is no selected icon. The stored Marker, options and bitmap
 * are returned by the getters.
 */
package cn.caldetro.util.map.housefinder.options;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.util.map.housefinder.IHouseMarkerOption;
import cn.caldetro.util.map.housefinder.entity.HouseDistrictEntity;
import cn.caldetro.view.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class HouseDistrictMarkerOptions implements IHouseMarkerOption<HouseDistrictEntity> {

    //操作的板块图层的Entity信息
    private HouseDistrictEntity mHouseDistrictEntity = null;

    //板块图层标记
    private MarkerOptions mHouseDistrictMarkerOptions = null;

    //板块图标控件
    private View mDistrictMarkerContentView = null;

    //板块图层Bitmap
    private BitmapDescriptor mDistrictMarkerBitmap = null;

    //板块图层的经纬度信息
    private LatLng mDistrictMarkerLatLng = null;

    //板块图层的ZIndex信息
    private int mDistrictMarkerZIndex = 0;

    //板块的Marker信息
    private Marker mDistrictHouseMarker = null;

    //百度地图对象
    private BaiduMap mDistrictMarkerBaiduMap = null;

    private Context mContext = null;

    public HouseDistrictMarkerOptions(Context context,BaiduMap baiduMap){
        mContext = context;
        mDistrictMarkerBaiduMap = baiduMap;
    }

    @Override
    public BitmapDescriptor getShowMarkerBitmap() {
        return mDistrictMarkerBitmap;
    }

    @Override
    public void setShowMarkerBitmap(BitmapDescriptor bitmapDescriptor) {
        mDistrictMarkerBitmap = bitmapDescriptor;
    }

    @Override
    public LatLng getShowMarkerLatLng() {
        return mDistrictMarkerLatLng;
    }

    /**
     * createHouseMarkerOptions places the marker at this value rather than deriving it from the
     * entity, so set it before that call.
     */
    @Override
    public void setShowMarkerLatLng(LatLng latLng) {
        mDistrictMarkerLatLng = latLng;
    }

    @Override
    public int getMarkerZIndex() {
        return mDistrictMarkerZIndex;
    }

    /**
     * Read only while the options are built, so set it before createHouseMarkerOptions.
     */
    @Override
    public void setMarkerZIndex(int zIndex) {
        mDistrictMarkerZIndex = zIndex;
    }

    @Override
    public MarkerOptions getHouseMarkerOptions() {
        return mHouseDistrictMarkerOptions;
    }

    @Override
    public void setHouseMarkerOptions(MarkerOptions markerOptions) {
        mHouseDistrictMarkerOptions = markerOptions;
    }

    @Override
    public BaiduMap getHouseBaiduMap() {
        return mDistrictMarkerBaiduMap;
    }

    @Override
    public void setHouseBaiduMap(BaiduMap baiduMap) {
        mDistrictMarkerBaiduMap = baiduMap;
    }



    /**
     * District markers have no selected-state icon, so null is returned.
     */
    @Override
    public BitmapDescriptor getSelectedMarkerBitmap(){return null;}

    /**
     * Needs the entity, position and map to be set; a null entity throws while the name is read.
     * Each call adds a further marker and replaces the stored reference without removing the
     * earlier one.
     */
    @Override
    public void createHouseMarkerOptions() {
        LinearLayout districtLayout = new LinearLayout(mContext);
        districtLayout.setBackgroundResource(R.drawable.map_district_marker);
        districtLayout.setOrientation(LinearLayout.VERTICAL);
        TextView DistrictNameContent = new TextView(mContext);
        TextView DistrictHouseCounterContent = new TextView(mContext);
        DistrictNameContent.setTextSize(11);
        // A maximum width of three ems at size 11 makes names longer than about three characters
        // wrap onto more lines instead of widening the marker.
        DistrictNameContent.setMaxEms(3);
        DistrictNameContent.setGravity(Gravity.CENTER);
        DistrictNameContent.setTextColor(Color.parseColor("#ffffff"));
        DistrictHouseCounterContent.setTextSize(11);
        DistrictHouseCounterContent.setTextColor(Color.parseColor("#ffffff"));
        DistrictNameContent.setText(mHouseDistrictEntity.getHouseDistrictName());
        // The count is followed by 套, so a district with 35 houses shows 35套.
        DistrictHouseCounterContent.setText(mHouseDistrictEntity.getDistrictHouseCounter()+"套");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        //TextView的布局属性
        layoutParams.setMargins(0,mContext.getResources().getDimensionPixelSize(R.dimen.y6),0,0);
        // The name gets zero margins. The count, through the params above, sits a y6 dimension gap
        // below the name.
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams.setMargins(0,0,0,0);
        DistrictHouseCounterContent.setLayoutParams(layoutParams);
        DistrictNameContent.setLayoutParams(nameLayoutParams);
        // Views are added in order, which stacks the name on top and the count below in the
        // vertical layout.
        districtLayout.addView(DistrictNameContent);
        districtLayout.addView(DistrictHouseCounterContent);
        // Centers both lines within the background so the short count line sits under the middle
        // of the name.
        districtLayout.setGravity(Gravity.CENTER);
        mDistrictMarkerContentView = districtLayout;

        //生成Bitmap对象
        mDistrictMarkerBitmap = BitmapDescriptorFactory.fromView(mDistrictMarkerContentView);

        //生成Marker对象
        mHouseDistrictMarkerOptions = new MarkerOptions().position(mDistrictMarkerLatLng).icon(mDistrictMarkerBitmap).zIndex(mDistrictMarkerZIndex);

        //添加Marker，返回Marker对象
        mDistrictHouseMarker = (Marker)mDistrictMarkerBaiduMap.addOverlay(mHouseDistrictMarkerOptions);

    }

    @Override
    public HouseDistrictEntity getOperationHouseEntity() {
        return mHouseDistrictEntity;
    }

    @Override
    public Marker getHouseMarker() {
        return mDistrictHouseMarker;
    }

    @Override
    public void setOperationHouseEntity(HouseDistrictEntity entity) {
        mHouseDistrictEntity = entity;
    }
}
